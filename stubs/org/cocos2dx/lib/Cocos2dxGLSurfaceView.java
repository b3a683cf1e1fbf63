// Stand-in for the Cocos2d-x engine's game surface (the renderer is not rebuilt): a focusable view.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance()
    {
        return instance;
    }
}
