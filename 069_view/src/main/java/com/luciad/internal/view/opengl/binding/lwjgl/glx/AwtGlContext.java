/*
 * Renders OpenGL into an AWT component on X11 through GLX. Each execute locks the component's
 * drawing surface through an X11SurfaceAccessor. It builds the context on first use, or rebuilds
 * it when the surface handles change, then makes it current around the caller's code and restores
 * the previous context afterwards. With sharing on, each created context shares objects with the
 * SharedContextPool context; each creation acquires the pool once and each destroy releases it
 * once.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import static org.lwjgl.opengl.GLX.GLX_BLUE_SIZE;
import static org.lwjgl.opengl.GLX.GLX_DEPTH_SIZE;
import static org.lwjgl.opengl.GLX.GLX_DOUBLEBUFFER;
import static org.lwjgl.opengl.GLX.GLX_GREEN_SIZE;
import static org.lwjgl.opengl.GLX.GLX_RED_SIZE;
import static org.lwjgl.opengl.GLX.GLX_STENCIL_SIZE;
import static org.lwjgl.opengl.GLX13.GLX_DRAWABLE_TYPE;
import static org.lwjgl.opengl.GLX13.GLX_RENDER_TYPE;
import static org.lwjgl.opengl.GLX13.GLX_RGBA_BIT;
import static org.lwjgl.opengl.GLX13.GLX_RGBA_TYPE;
import static org.lwjgl.opengl.GLX13.GLX_TRUE_COLOR;
import static org.lwjgl.opengl.GLX13.GLX_WINDOW_BIT;
import static org.lwjgl.opengl.GLX13.GLX_X_RENDERABLE;
import static org.lwjgl.opengl.GLX13.GLX_X_VISUAL_TYPE;
import static org.lwjgl.opengl.GLX13.glXChooseFBConfig;
import static org.lwjgl.opengl.GLX13.glXCreateNewContext;
import static org.lwjgl.system.linux.X11.None;
import static org.lwjgl.system.linux.X11.True;
import static org.lwjgl.system.linux.X11.XDefaultScreen;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Component;

import org.lwjgl.PointerBuffer;

public class AwtGlContext extends BaseGlContext {

    private final Component component;
    private final boolean shareContexts;
    private final GlFormatSettings attributes;
    private X11SurfaceAccessor accessor = null;
    private long display = 0;
    /**
     * Last display, drawable and third X11DrawableConsumer value seen; updateHandles compares
     * against them, and a zero drawable2 means no context has been built yet.
     */
    private long drawable2 = 0, context2 = 0;

    /**
     * Read once at class load: when this system property is true, sharing is off for every
     * instance whatever the constructor argument says.
     */
    private static final boolean sharingDisabled = Boolean.getBoolean("com.luciad.view.lightspeed.disableContextSharingForAWTViewsOnLinux");

    public AwtGlContext(Component component, boolean shareContexts, GlFormatSettings fmt) {
        this.component = component;
        this.shareContexts = shareContexts && !sharingDisabled;
        // A null format falls back to DefaultFormat, so createContext can always query channel
        // bits from attributes.
        this.attributes = (fmt == null) ? new DefaultFormat() : fmt;
    }

    private void updateHandles(long display, long drawable, long context) {
        // Example: on the first call all fields are zero and the real handles differ, so no
        // destroy runs (drawable2 is zero) and a context is created; a later call with identical
        // handles does nothing.
        if (this.display != display || drawable2 != drawable || context2 != context) {
            if (drawable2 != 0) {
                // Handles updated, so destroy previous context
                destroy();
            }
            this.display = display;
            drawable2 = drawable;
            context2 = context;
            createContext();
        }
    }

    private void createContext() {
        if (accessor == null) {
            accessor = new X11SurfaceAccessor();
        }
        // Acquired before the context exists so its GLX context can be passed as the share source;
        // destroy releases it, which keeps acquire and release paired across rebuilds.
        PbufferGlContext shared = shareContexts ? SharedContextPool.getSharedPool().acquire() : null;
        accessor.withDrawable(component, (display, drawable, context) -> {
            this.display = display;
            drawable2 = drawable;
            context2 = context;
            int screen = XDefaultScreen(this.display);
            int[] attr = new int[]{
                    GLX_X_RENDERABLE, True,
                    GLX_DRAWABLE_TYPE, GLX_WINDOW_BIT,
                    GLX_RENDER_TYPE, GLX_RGBA_BIT,
                    GLX_X_VISUAL_TYPE, GLX_TRUE_COLOR,
                    GLX_DOUBLEBUFFER, True,
                    GLX_RED_SIZE, attributes.getRedBits(),
                    GLX_GREEN_SIZE, attributes.getGreenBits(),
                    GLX_BLUE_SIZE, attributes.getBlueBits(),
                    GLX_DEPTH_SIZE, attributes.getDepthBits(),
                    GLX_STENCIL_SIZE, attributes.getStencilBits(),
                    // The attribute list is terminated by None
                    None
            };
            PointerBuffer pbuf = glXChooseFBConfig(this.display, screen, attr);
            if (pbuf == null || pbuf.capacity() == 0) {
                throw new RuntimeException("Unable to find a suitable FB config");
            }
            long fbc = pbuf.get(0);
            long sharedContext = shared != null ? shared.getContext() : 0;
            long ctx = glXCreateNewContext(this.display, fbc, GLX_RGBA_TYPE, sharedContext, true);
            if (ctx == 0) {
                throw new RuntimeException("Unable to create GL context");
            }
            init(this.display, drawable2, ctx);
        });
    }

    @Override
    public void execute(Runnable prog) {
        if (accessor == null) {
            accessor = new X11SurfaceAccessor();
        }
        // Rebuild, caller code and restore of the previous context all run inside the locked
        // drawing-surface callback.
        accessor.withDrawable(component, (display, drawable, context) -> {
            updateHandles(display, drawable, context);
            if (!makeCurrent()) {
                throw new RuntimeException("Error making context current");
            }
            prog.run();
            popContext();
        });
    }

    @Override
    public void destroy() {
        // Destroys the GLX context first, then drops this instance's hold on the shared pool and
        // frees the JAWT state; the next execute creates a fresh accessor.
        super.destroy();
        if (shareContexts) {
            SharedContextPool.getSharedPool().release();
        }
        if (accessor != null) {
            accessor.dispose();
            accessor = null;
        }

    }
}
