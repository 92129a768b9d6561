/*
 * An off-screen drawable of a given size whose platform GlContext is built by GLBindingFactory at
 * construction. Listener and task handling is delegated to a GLListenerDispatcher that calls back
 * into this object as host. runInContext wraps work in binding.execute, running listener init once
 * and a reshape whenever the size has changed before the actual work. setSize only marks the
 * reshape, which the next runInContext applies.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.util.GLDebugFlags;
import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GLImageReader;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.opengl.binding.GLDrawable;
import com.luciad.view.opengl.binding.GLListener;
import com.luciad.view.opengl.binding.GLPendingTask;
import com.luciad.view.opengl.binding.GLU;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.opengl.binding.GlView;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Properties;

class OffscreenGLDrawable implements GLBindingHost, GLDrawable {

    /**
     * Assigned only in the constructor, so isBound is false only if the factory returned null.
     */
    private GlContext binding;
    private int fWidth;
    private int fHeight;
    private GLListenerDispatcher drawableHost;
    private boolean initialized = false;
    /**
     * True from the start, so the first runInContext sets the viewport to the initial size.
     */
    private boolean reshapeNeeded = true;
    private GlFormatSettings capabilities;

    public OffscreenGLDrawable(int width, int height, GlFormatSettings capabilities) {
        // A null format falls back to DefaultFormat's settings.
        if (capabilities == null) {
            capabilities = new DefaultFormat();
        }
        this.capabilities = capabilities;
        this.drawableHost = new GLListenerDispatcher(this);
        this.fWidth = width;
        this.fHeight = height;

        // Created last, after the dispatcher exists; uses the off-screen factory overload.
        this.binding = GLBindingFactory.create(width, height, capabilities);
    }

    @Override
    public synchronized void addListener(GLListener listener) {
        drawableHost.addListener(listener);
    }

    public synchronized void removeListener(GLListener listener) {
        drawableHost.removeListener(listener);
    }

    @Override
    public void runPendingTasks() {
        // Runs queued tasks and the three display passes inside the context, after any pending
        // init and reshape.
        runInContext(drawableHost::runPendingTasks);
    }

    public Dimension getSize() {
        return new Dimension(fWidth, fHeight);
    }

    public Dimension getSize2() {
        return getSize();
    }

    @Override
    public GlView getGLContext() {
        // Only checked with assertions enabled; it passes if the debug flag is set or this context
        // is current.
        assert GLDebugFlags.contextChecks || isCurrent() : "ILcdGL must only be used when the ILcdGLDrawable is current.";
        return drawableHost.getGLContext();
    }

    @Override
    public void setGLContext(GlView glContext) {
        drawableHost.setGLContext(glContext);
    }

    public GLU getGLU() {
        return drawableHost.getGLU();
    }

    public void setGLU(GLU glu) {
        drawableHost.setGLU(glu);
    }

    @Override
    public Properties getProperties() {
        return drawableHost.getProperties();
    }

    @Override
    public boolean isCurrent() {
        return this.binding.isCurrent();
    }

    @Override
    public void destroy() {
        // Listeners' onDispose runs inside the context before the context is destroyed, while GL
        // calls are still possible.
        binding.execute(drawableHost::destroy);
        binding.destroy();
    }

    @Override
    public GlFormatSettings getFormat() {
        return capabilities;
    }

    @Override
    public void addPendingTask(GLPendingTask glPendingTask) {
        drawableHost.addPendingTask(glPendingTask);
    }

    @Override
    public void runOrQueue(GLPendingTask task) {
        // Runs the task at once inside the context when a binding exists; otherwise it waits for
        // the next runPendingTasks.
        if (isBound()) {
            runInContext(() -> task.run(OffscreenGLDrawable.this));
        } else {
            addPendingTask(task);
        }
    }

    public boolean isBound() {
        return binding != null;
    }

    public Image readImage() {
        // The one-element array lets the lambda hand back its result. ret[0] holds the image only
        // if execute has run the task by the time it returns.
        final BufferedImage[] ret = new BufferedImage[1];
        runInContext(() -> ret[0] = GLImageReader.read(OffscreenGLDrawable.this));
        return ret[0];
    }

    @Override
    public void setSize(int newWidth, int newHeight) {
        // The change check uses the requested values and clamping comes after. For example, asking
        // for 0x0 while the size is 1x1 still calls resize with 1x1.
        if (newWidth != fWidth || newHeight != fHeight) {
            newWidth = Math.max(1, newWidth);
            newHeight = Math.max(1, newHeight);
            binding.resize(newWidth, newHeight);
            fWidth = newWidth;
            fHeight = newHeight;
            // The viewport update is deferred to the next runInContext, which happens inside the
            // context.
            reshapeNeeded = true;
        }
    }

    /**
     * Transparency is unsupported; the getter and setter both always throw.
     */
    public boolean isTransparent() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setTransparent(boolean transparent) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Same effect as destroy.
     */
    public void dispose() {
        destroy();
    }

    private void runInContext(final Runnable runnable) {
        binding.execute(() -> {
            // Each flag is cleared before its call, so init runs at most once and always precedes
            // the first reshape.
            if (!initialized) {
                initialized = true;
                drawableHost.init();
            }
            if (reshapeNeeded) {
                reshapeNeeded = false;
                // The viewport always covers the whole drawable, from the origin to the current
                // width and height.
                drawableHost.reshape(0, 0, fWidth, fHeight);
            }
            runnable.run();
        });
    }

    @Override
    public GpuVendor getBinding() {
        return binding.getBinding();
    }
}
