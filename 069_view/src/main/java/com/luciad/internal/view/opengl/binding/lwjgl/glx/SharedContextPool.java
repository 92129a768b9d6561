/*
 * Holds one process-wide, reference-counted 1 by 1 pbuffer context used as share source; it is
 * built without sharing, so its own creation never acquires from this pool.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.internal.view.opengl.binding.lwjgl.surface.LazyHolder;

public class SharedContextPool {
    private static final LazyHolder<PbufferGlContext> sharedPool = new LazyHolder<>(() -> {
        return new PbufferGlContext(1, 1, new DefaultFormat(), false);
    });

    public static LazyHolder<PbufferGlContext> getSharedPool() {
        return SharedContextPool.sharedPool;
    }
}
