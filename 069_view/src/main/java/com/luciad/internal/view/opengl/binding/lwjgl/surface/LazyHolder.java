/*
 * Reference-counted lazy holder: the first acquire builds the resource and runs a colour clear in
 * it, later acquires return the same one, and the release that brings the count to zero destroys
 * it.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.surface;

import com.luciad.internal.view.opengl.binding.lwjgl.GlContext;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.lwjgl.opengl.GL11;

public final class LazyHolder<C extends GlContext> {
    private final Supplier<C> factory;
    private final AtomicInteger refCount = new AtomicInteger(0);
    private C resource = null;

    public LazyHolder(Supplier<C> factory) {
        this.factory = factory;
    }

    public synchronized C acquire() {
        if (refCount.getAndIncrement() == 0) {
            resource = factory.get();
            resource.execute(() -> GL11.glClear(GL11.GL_COLOR_BUFFER_BIT));
        }
        return resource;
    }

    public synchronized void release() {
        // Must be paired with acquire; the count is not clamped at zero.
        if (refCount.decrementAndGet() == 0) {
            if (resource != null) {
                resource.destroy();
                resource = null;
            }
        }
    }

}
