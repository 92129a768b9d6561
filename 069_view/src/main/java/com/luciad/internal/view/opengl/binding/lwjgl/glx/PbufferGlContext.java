/*
 * Creates an offscreen GLX context on its own X display connection. A small pbuffer serves as the
 * drawable, and a ContextThread framebuffer object of the requested size is the render target.
 * Every operation goes through runInContext, which makes the context current, creates the
 * ContextThread on first use, runs the work with or without the framebuffer object bound, and
 * restores the previous context. The pooled SharedContextPool context, when used, is acquired in
 * the constructor and released in destroy.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import static org.lwjgl.opengl.GLX.GLX_ALPHA_SIZE;
import static org.lwjgl.opengl.GLX.GLX_BLUE_SIZE;
import static org.lwjgl.opengl.GLX.GLX_DEPTH_SIZE;
import static org.lwjgl.opengl.GLX.GLX_DOUBLEBUFFER;
import static org.lwjgl.opengl.GLX.GLX_GREEN_SIZE;
import static org.lwjgl.opengl.GLX.GLX_RED_SIZE;
import static org.lwjgl.opengl.GLX.GLX_STENCIL_SIZE;
import static org.lwjgl.opengl.GLX13.GLX_DRAWABLE_TYPE;
import static org.lwjgl.opengl.GLX13.GLX_PBUFFER_BIT;
import static org.lwjgl.opengl.GLX13.GLX_PBUFFER_HEIGHT;
import static org.lwjgl.opengl.GLX13.GLX_PBUFFER_WIDTH;
import static org.lwjgl.opengl.GLX13.glXChooseFBConfig;
import static org.lwjgl.opengl.GLX13.glXCreatePbuffer;
import static org.lwjgl.opengl.GLX13.glXDestroyPbuffer;
import static org.lwjgl.opengl.GLXARBCreateContext.glXCreateContextAttribsARB;
import static org.lwjgl.system.linux.X11.False;
import static org.lwjgl.system.linux.X11.None;
import static org.lwjgl.system.linux.X11.XCloseDisplay;
import static org.lwjgl.system.linux.X11.XFree;
import static org.lwjgl.system.linux.X11.XOpenDisplay;

import com.luciad.internal.view.opengl.binding.lwjgl.surface.ContextThread;
import com.luciad.view.opengl.binding.GlFormatSettings;

import org.lwjgl.PointerBuffer;

public class PbufferGlContext extends BaseGlContext {
    private final GlFormatSettings attributes;
    private final boolean shareContexts;
    private ContextThread framebuffer = null;

    private long display;

    public PbufferGlContext(int width, int height, GlFormatSettings fmt) {
        this(width, height, fmt, true);
    }

    public PbufferGlContext(int width, int height, GlFormatSettings fmt, boolean shareContexts) {
        // fmt is dereferenced below, so it must not be null.
        attributes = fmt;
        this.shareContexts = shareContexts;
        PbufferGlContext shared = null;
        if (this.shareContexts) {
            shared = SharedContextPool.getSharedPool().acquire();
        }
        // This connection is owned by this instance and is closed in destroy.
        display = XOpenDisplay((String) null);
        int screen = 0;
        int[] attr = new int[]{
                GLX_DOUBLEBUFFER, False,
                GLX_RED_SIZE, fmt.getRedBits(),
                GLX_GREEN_SIZE, fmt.getGreenBits(),
                GLX_BLUE_SIZE, fmt.getBlueBits(),
                GLX_ALPHA_SIZE, fmt.getAlphaBits(),
                GLX_DEPTH_SIZE, fmt.getDepthBits(),
                GLX_STENCIL_SIZE, fmt.getStencilBits(),
                GLX_DRAWABLE_TYPE, GLX_PBUFFER_BIT,
                None
        };
        PointerBuffer pbuf = glXChooseFBConfig(display, screen, attr);
        if (pbuf == null || pbuf.capacity() == 0) {
            throw new RuntimeException("Unable to find a suitable FB config");
        }
        long fbc = pbuf.get(0);
        // Empty attribute list for context creation: just the zero terminator.
        int[] pbba = new int[1];
        pbba[0] = 0;
        long sharedContext = shared != null ? shared.getContext() : 0;
        long ctx = glXCreateContextAttribsARB(display, fbc, sharedContext, true, pbba);
        if (ctx == 0) {
            throw new RuntimeException("Unable to create GL context");
        }
        // The pbuffer stays 32 by 32 whatever size is requested; it only gives the context a
        // drawable, while width and height go to the framebuffer object.
        attr = new int[]{
                GLX_PBUFFER_WIDTH, 32,
                GLX_PBUFFER_HEIGHT, 32,
                0
        };
        long drawable = glXCreatePbuffer(display, fbc, attr);
        XFree(pbuf);
        init(display, drawable, ctx);
        // Runs with bind false, so after allocate the default framebuffer is bound again.
        runInContext(() -> {
            framebuffer.allocate(attributes, width, height, false);
        }, false);
    }

    @Override
    public void destroy() {
        // Order matters: the framebuffer object is deleted while the context still exists, then
        // the pbuffer and context go, and the display, used by all earlier calls, is closed last.
        runInContext(framebuffer::delete, false);
        glXDestroyPbuffer(getDisplay(), getDrawable());
        super.destroy();
        if (shareContexts) {
            SharedContextPool.getSharedPool().release();
        }
        XCloseDisplay(display);
        display = 0;
    }

    @Override
    public void execute(Runnable prog) {
        // true binds the framebuffer object around prog, so the caller's drawing lands there and
        // the previous binding is restored afterwards.
        runInContext(prog, true);
    }

    @Override
    public void resize(int width, int height) {
        runInContext(() -> {
            framebuffer.resize(attributes, width, height);
        }, false);
    }

    private void runInContext(Runnable prog, boolean mgr) {
        if (!makeCurrent()) {
            throw new RuntimeException("Error making context current");
        }
        // Created only after makeCurrent succeeded, because its constructor asks for the GPU
        // vendor, which is known only once this context has been current.
        if (framebuffer == null) {
            framebuffer = new ContextThread(this);
        }
        framebuffer.runBound(prog, mgr);
        popContext();
    }
}
