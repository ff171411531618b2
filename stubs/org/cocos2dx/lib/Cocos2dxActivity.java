/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It is a plain
 * Activity; the game itself runs in the WebView that AppActivity adds.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {

    /** The engine asks the game for its GL surface; this stand-in never renders one. */
    public abstract Cocos2dxGLSurfaceView onCreateView();
}
