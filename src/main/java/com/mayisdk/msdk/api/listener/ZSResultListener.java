/*
 * Two-way result callback: onSuccess with a Bundle, or onFailture with a message. AccountAdapter
 * also uses onFailture to report a deletion.
 */
package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

public interface ZSResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(String msg);
}
