/*
 * Holds a GLX display, drawable and context and switches the calling thread to them and back.
 * makeCurrent saves the thread's current GLX context, surfaces and LWJGL capabilities on three
 * stacks before switching, and popContext restores them from those stacks, so calls must be paired
 * and may nest. Capabilities and the GPU vendor are computed on the first successful switch and
 * reused afterwards.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.internal.view.opengl.binding.lwjgl.GlContext;

import java.util.Stack;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.GLX;
import org.lwjgl.opengl.GLX13;

abstract class BaseGlContext implements GlContext {

    private long display;
    private long drawable;
    private long context;

    /**
     * The three stacks grow and shrink together: each makeCurrent pushes one entry onto each, and
     * each popContext pops one from each.
     */
    private Stack<Long> contextStack = new Stack<>();
    private Stack<long[]> surfaceStack = new Stack<>();
    private Stack<GLCapabilities> capsStack = new Stack<>();
    private GLCapabilities capabilities = null;
    private GpuVendor vendor = null;

    protected BaseGlContext() {
        super();
    }

    protected final void init(long display, long drawable, long context) {
        this.display = display;
        this.drawable = drawable;
        this.context = context;
    }

    /**
     * Get GLX handle to display associated with this context.
     *
     * @return Pointer to display structure
     */
    public long getDisplay() {
        return display;
    }

    /**
     * Get GL context handle
     *
     * @return GLX context
     */
    public long getContext() {
        return context;
    }

    /**
     * Get GLX drawable associated with this context. For PbufferGlContext, this is a pixel buffer
     * (GLXPbuffer). For AwtGlContext, it's a window (Window).
     *
     * @return GLX drawable (pbuffer or window)
     */
    public long getDrawable() {
        return drawable;
    }

    @Override
    public void destroy() {
        GLX.glXDestroyContext(display, context);
        context = 0;
    }

    protected boolean makeCurrent() {
        contextStack.push(GLX.glXGetCurrentContext());
        surfaceStack.push(new long[] {GLX13.glXGetCurrentDisplay(), GLX.glXGetCurrentDrawable(),
                                      GLX13.glXGetCurrentReadDrawable()});
        try {
            // If reading the thread's capabilities throws, null is pushed, so popContext later
            // sets null again.
            capsStack.push(GL.getCapabilities());
        } catch (Exception e) {
            capsStack.push(null);
        }
        // Already current: no switch is made, but the entries pushed above still let popContext
        // restore the same state.
        if (!isCurrent()) {
            boolean ok = GLX13.glXMakeContextCurrent(display, drawable, drawable, context);
            if (ok) {
                if (capabilities == null) {
                    capabilities = GL.createCapabilities();
                }
                GL.setCapabilities(capabilities);
                if (vendor == null) {
                    // getBinding throws until this line has run once, so anything that calls it
                    // must first make this context current.
                    vendor = GpuVendor.fromVendorString(GL11.glGetString(GL11.GL_VENDOR));
                }
            }
            return ok;
        } else {
            return true;
        }
    }

    protected void popContext() {
        long context = contextStack.pop();
        long[] surface = surfaceStack.pop();
        // A zero saved context means nothing was current before, so the thread is released from
        // any context instead of being restored.
        if (context == 0) {
            GLX13.glXMakeContextCurrent(display, 0L, 0L, 0L);
        } else {
            GLX13.glXMakeContextCurrent(surface[0], surface[1], surface[2], context);
        }
        GL.setCapabilities(capsStack.pop());
    }

    @Override
    public boolean isCurrent() {
        return GLX.glXGetCurrentContext() == context;
    }

    @Override
    public void initialize() {
        GLX.glXSwapBuffers(display, drawable);
    }

    @Override
    public GpuVendor getBinding() {
        if (vendor == null) {
            throw new RuntimeException("GPU vendor not yet determined for this GL context");
        }
        return vendor;
    }

}
