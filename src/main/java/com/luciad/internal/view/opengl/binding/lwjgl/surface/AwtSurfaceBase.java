/*
 * Wraps JAWT access to an AWT component's native drawing surface. The constructor obtains the JAWT
 * function table, and withDrawingSurfaceInfo gives a callback the surface info under the surface
 * lock. dispose frees the JAWT structure, after which the instance must not be used.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.surface;

import java.awt.Component;
import java.util.function.Consumer;

import org.lwjgl.system.jawt.JAWT;
import org.lwjgl.system.jawt.JAWTDrawingSurface;
import org.lwjgl.system.jawt.JAWTDrawingSurfaceInfo;
import org.lwjgl.system.jawt.JAWTFunctions;

public abstract class AwtSurfaceBase {
    private final JAWT jawt;

    protected AwtSurfaceBase() {
        jawt = JAWT.calloc();
        jawt.version(65540);

        if (!JAWTFunctions.JAWT_GetAWT(jawt)) {
            throw new IllegalStateException("JAWT_GetAWT() failed");
        }
    }

    protected final void withDrawingSurfaceInfo(Component component, Consumer<JAWTDrawingSurfaceInfo> prog) {
        // Checked before the try, since there is nothing to free when no surface was returned.
        JAWTDrawingSurface drawingSurface = JAWTFunctions.JAWT_GetDrawingSurface(component, jawt.GetDrawingSurface());
        if (drawingSurface == null) {
            throw new IllegalStateException("JAWT_GetDrawingSurface() failed");
        }
        // Nested finally blocks undo each acquired step in reverse order: info freed, surface
        // unlocked, surface released, even when prog throws.
        try {
            // The lock result is a bit mask; only the error bit makes it fail.
            if ((JAWTFunctions.JAWT_DrawingSurface_Lock(drawingSurface, drawingSurface.Lock()) & JAWTFunctions.JAWT_LOCK_ERROR) != 0) {
                throw new IllegalStateException("JAWT_DrawingSurface_Lock() failed");
            }
            try {
                JAWTDrawingSurfaceInfo drawingSurfaceInfo = JAWTFunctions.JAWT_DrawingSurface_GetDrawingSurfaceInfo(
                        drawingSurface, drawingSurface.GetDrawingSurfaceInfo());

                if (drawingSurfaceInfo == null) {
                    throw new IllegalStateException("JAWT_DrawingSurface_GetDrawingSurfaceInfo() failed");
                }
                try {
                    prog.accept(drawingSurfaceInfo);
                } finally {
                    JAWTFunctions.JAWT_DrawingSurface_FreeDrawingSurfaceInfo(drawingSurfaceInfo, drawingSurface.FreeDrawingSurfaceInfo());
                }
            } finally {
                JAWTFunctions.JAWT_DrawingSurface_Unlock(drawingSurface, drawingSurface.Unlock());
            }
        } finally {
            JAWTFunctions.JAWT_FreeDrawingSurface(drawingSurface, jawt.FreeDrawingSurface());
        }
    }

    public final void dispose() {
        jawt.free();
    }
}
