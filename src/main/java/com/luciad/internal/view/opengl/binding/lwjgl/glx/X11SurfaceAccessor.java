/*
 * Reads the X11 platform data from a component's locked AWT drawing surface and hands its display,
 * drawable and visual ID to the consumer while the lock is held.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import com.luciad.internal.view.opengl.binding.lwjgl.surface.AwtSurfaceBase;

import java.awt.Component;

import org.lwjgl.system.jawt.JAWTX11DrawingSurfaceInfo;

class X11SurfaceAccessor extends AwtSurfaceBase {
    void withDrawable(Component component, X11DrawableConsumer prog) {
        withDrawingSurfaceInfo(component, drawingSurfaceInfo -> {
            JAWTX11DrawingSurfaceInfo info = JAWTX11DrawingSurfaceInfo.create(drawingSurfaceInfo.platformInfo());
            prog.accept(info.display(), info.drawable(), info.visualID());
        });
    }
}
