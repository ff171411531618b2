/*
 * Network request callback: success receives the result text; failed also receives the
 * IOException.
 */
package com.mayisdk.core;

import java.io.IOException;

/**
 * 网络请求回调，在主线程回调
 */
public interface RequestCallBack {
    void success(String result) throws IOException;

    void failed(String result, IOException e);
}
