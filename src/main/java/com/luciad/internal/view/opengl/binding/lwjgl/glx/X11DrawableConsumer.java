/*
 * Callback taking an X11 display, drawable and visual ID.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

public interface X11DrawableConsumer {
    void accept(long display, long drawable, long visualID);
}
