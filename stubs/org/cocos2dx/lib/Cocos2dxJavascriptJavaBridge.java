package org.cocos2dx.lib;

/** Stand-in for the Cocos2d-x JavaScript bridge; AppActivity only names the type. */
public class Cocos2dxJavascriptJavaBridge {
}
