/*
 * Manages one framebuffer object with an RGBA8 colour renderbuffer and a combined 24-bit depth,
 * 8-bit stencil renderbuffer in the current GL context. allocate builds and checks it, resize
 * rebuilds it only when the size changes, delete frees it, and runBound runs code with it
 * temporarily bound. The bound flag records whether bind was the last binding call made through
 * this object; resize and runBound rely on it.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.surface;

import static org.lwjgl.opengl.GL11.GL_RGBA8;
import static org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0;
import static org.lwjgl.opengl.GL30.GL_DEPTH24_STENCIL8;
import static org.lwjgl.opengl.GL30.GL_DEPTH_STENCIL_ATTACHMENT;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_BINDING;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_RENDERBUFFER;

import com.luciad.internal.view.opengl.binding.lwjgl.GlContext;
import com.luciad.internal.view.opengl.binding.lwjgl.LwjglGL;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.opengl.api.GlView;

public class ContextThread {
    private final GlView gl;

    // Cached framebuffer dimensions so we can re-allocate FB when either one changes
    private int fWidth = -1, fHeight = -1;

    private int framebufferId = 0;
    private int colorBuffer = 0;
    private int depthBuffer = 0;
    private boolean bound = false;

    public ContextThread(GlContext ctx) {
        // Needs the context's vendor, so the context must already have been made current.
        gl = LwjglGL.createGL(ctx.getBinding());
    }

    public void allocate(GlFormatSettings fmt, int width, int height, boolean bind) {
        // Zero or negative sizes are rejected before any GL object is created.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Framebuffer dimensions must be strictly positive.");
        }
        int[] fbi = new int[1];
        gl.glGenFramebuffers(1, fbi);
        framebufferId = fbi[0];
        bind();
        gl.glBindFramebuffer(GL_FRAMEBUFFER, framebufferId);
        if (fmt.isMultisampled()) {}
        int[] rbi = new int[2];
        gl.glGenRenderbuffers(2, rbi);
        colorBuffer = rbi[0];
        depthBuffer = rbi[1];
        gl.glBindRenderbuffer(GL_RENDERBUFFER, colorBuffer);
        gl.glRenderbufferStorage(GL_RENDERBUFFER, GL_RGBA8, width, height);
        gl.glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_RENDERBUFFER, colorBuffer);
        gl.glBindRenderbuffer(GL_RENDERBUFFER, depthBuffer);
        gl.glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH24_STENCIL8, width, height);
        gl.glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_STENCIL_ATTACHMENT,
                GL_RENDERBUFFER, depthBuffer);
        int status = gl.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer status " + status);
        }
        // With bind false the default framebuffer 0 is bound again, leaving the new object
        // unbound.
        if (!bind) {
            bindFramebuffer(0);
        }
        fWidth = width;
        fHeight = height;
    }

    public void delete() {
        if (bound) {
            bindFramebuffer(0);
        }
        gl.glDeleteFramebuffers(1, new int[]{framebufferId});
        gl.glDeleteRenderbuffers(2, new int[]{colorBuffer, depthBuffer});
        depthBuffer = colorBuffer = framebufferId = 0;
    }

    public void bind() {
        gl.glBindFramebuffer(GL_DRAW_FRAMEBUFFER, framebufferId);
        gl.glBindFramebuffer(GL_READ_FRAMEBUFFER, framebufferId);
        bound = true;
    }

    /**
     * Binds the given id for both drawing and reading, and clears bound even when f is this
     * object's own id.
     */
    public void bindFramebuffer(int f) {
        gl.glBindFramebuffer(GL_DRAW_FRAMEBUFFER, f);
        gl.glBindFramebuffer(GL_READ_FRAMEBUFFER, f);
        bound = false;
    }

    public void resize(GlFormatSettings fmt, int width, int height) {
        // Example: allocated at 800 by 600, a resize to 800 by 600 does nothing, while 800 by 601
        // deletes and reallocates, keeping it bound if it was.
        if (width != fWidth || height != fHeight) {
            boolean wasBound = bound;
            delete();
            allocate(fmt, width, height, wasBound);
        }
    }

    public void runBound(Runnable r, boolean bind) {
        int[] fb = new int[1];
        boolean temp = false;
        // If already bound, r runs as is and no binding changes. Otherwise the current framebuffer
        // binding is saved, ours is bound, and the saved one is restored after r.
        if (bind && !bound) {
            gl.glGetIntegerv(GL_FRAMEBUFFER_BINDING, fb);
            bind();
            temp = true;
        }
        r.run();
        if (temp) {
            bindFramebuffer(fb[0]);
        }
    }
}
