/*
 * Builds a platform-specific GlContext, either bound to an AWT component or off-screen at a given
 * pixel size. Both public methods wrap each candidate construction in a lambda and hand the three
 * lambdas to PlatformDispatch.dispatchByPlatform, which decides which one runs. A context class is
 * constructed only when its lambda is invoked.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.lwjgl.context.cgl.CglContext;
import com.luciad.internal.view.opengl.binding.lwjgl.glx.AwtGlContext;
import com.luciad.internal.view.opengl.binding.lwjgl.glx.PbufferGlContext;
import com.luciad.internal.view.opengl.binding.lwjgl.window.WglArbContext;
import com.luciad.internal.view.opengl.binding.lwjgl.window.WglPbufferContext;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Component;

/**
 * This class is a central place for OpenGL binding creation
 */
public class GLBindingFactory {

    /**
     * Package-private constructor; every factory method is static, so callers never need an
     * instance.
     */
    GLBindingFactory() {
    }

    /**
     * Creates an OpenGL binding based on AWT component / widget
     */
    public static GlContext create(final Component component, final GlFormatSettings capabilities) {
        // Each lambda captures the arguments unchanged. The third option always throws
        // UnsupportedOperationException, so component-based creation fails wherever the dispatcher
        // selects it.
        return PlatformDispatch.dispatchByPlatform(
            () -> createComponentBinding(component, capabilities),
            () -> createWindowBinding(component, capabilities),
            () -> createUnsupportedBinding(component, capabilities));
    }

    /**
     * Despite the method name, this builds a WglArbContext around the component with the requested
     * format.
     */
    private static GlContext createComponentBinding(final Component component, final GlFormatSettings capabilities) {
        return new WglArbContext(component, capabilities);
    }

    /**
     * The boolean passed to AwtGlContext is fixed to true for every component binding made here.
     */
    private static GlContext createWindowBinding(final Component component, final GlFormatSettings capabilities) {
        return new AwtGlContext(component, true, capabilities);
    }

    /**
     * Never returns normally; the declared return type only lets it fit the dispatcher's lambda
     * shape.
     */
    private static GlContext createUnsupportedBinding(final Component component, final GlFormatSettings capabilities) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Creates an off-screen OpenGL binding of the given size
     */
    public static GlContext create(final int width, final int height, final GlFormatSettings capabilities) {
        // Off-screen counterpart of the component overload. Unlike that overload, all three
        // options here construct a context, each from width, height and format.
        return PlatformDispatch.dispatchByPlatform(
                () -> createOffscreenCanvasBinding(width, height, capabilities),
                () -> createPbufferBinding(width, height, capabilities),
                () -> createFrameBufferBinding(width, height, capabilities));
    }

    private static GlContext createOffscreenCanvasBinding(final int width, final int height, final GlFormatSettings capabilities) {
        return new WglPbufferContext(width, height, capabilities);
    }

    private static GlContext createPbufferBinding(final int width, final int height, final GlFormatSettings capabilities) {
        return new PbufferGlContext(width, height, capabilities);
    }

    private static GlContext createFrameBufferBinding(final int width, final int height, final GlFormatSettings capabilities) {
        return new CglContext(width, height, capabilities);
    }

}
