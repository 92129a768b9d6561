/*
 * Holds the listeners and pending tasks of one GLBindingHost and drives them through the
 * lifecycle: init, reshape, the display passes, then destroy. Copy-on-write lists let other
 * threads add or remove entries while a pass iterates over a snapshot. Properties are null until
 * init runs, and the GL view is created lazily from the host's binding.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.view.opengl.binding.GLListener;
import com.luciad.view.opengl.binding.GLPendingTask;
import com.luciad.view.opengl.binding.GLU;
import com.luciad.view.opengl.binding.GLUtils;
import com.luciad.view.opengl.binding.GlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

class GLListenerDispatcher {

    private GLBindingHost drawableHost;
    private GlView glContext;
    private Properties properties;
    private List<GLListener> listeners = new CopyOnWriteArrayList<GLListener>();
    private List<GLPendingTask> pendingTasks = new CopyOnWriteArrayList<GLPendingTask>();

    GLListenerDispatcher(GLBindingHost drawableHost) {
        this.drawableHost = drawableHost;
    }

    /**
     * Created on first call from the host's binding and cached. Setting it to null through
     * setGLContext makes the next call build a fresh one.
     */
    GlView getGLContext() {
        if (glContext == null) {
            glContext = LwjglGL.createGL(drawableHost.getBinding());
        }
        return glContext;
    }

    void setGLContext(GlView glContext) {
        this.glContext = glContext;
    }

    /**
     * GLU is unsupported here; both accessor and setter always throw.
     */
    GLU getGLU() {
        throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
    }

    void setGLU(GLU glu) {
        throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
    }

    /**
     * Null until init has run.
     */
    public Properties getProperties() {
        return properties;
    }

    void addListener(GLListener listener) {
        listeners.add(listener);
    }

    void removeListener(GLListener listener) {
        listeners.remove(listener);
    }

    void init() {
        // Properties are filled before any onInit, so listeners can already read them during
        // initialisation.
        properties = GLUtils.createProperties(drawableHost);
        for (GLListener glListener : listeners) {
            glListener.onInit(drawableHost);
        }
    }

    void reshape(int x, int y, int width, int height) {
        // The viewport is set before listeners are told, so onReshape sees the new viewport
        // already in effect.
        drawableHost.getGLContext().glViewport(x, y, width, height);
        for (GLListener glListener : listeners) {
            glListener.onReshape(drawableHost, x, y, width, height);
        }
    }

    void runPendingTasks() {
        // Tasks run in the order they were added and are removed only after the loop. A task added
        // during the loop is not in the iterator's snapshot and waits for the next pass. If a task
        // throws, removeAll is skipped and the tasks that already ran stay queued to run again.
        List<GLPendingTask> completedTasks = new ArrayList<>(pendingTasks.size());
        for (GLPendingTask pendingTask : pendingTasks) {
            pendingTask.run(drawableHost);
            completedTasks.add(pendingTask);
        }
        pendingTasks.removeAll(completedTasks);

        // Three separate loops: every listener's onPreDisplay finishes before any onDisplay, and
        // likewise for onPostDisplay.
        for (GLListener glListener : listeners) {
            glListener.onPreDisplay(drawableHost);
        }

        for (GLListener glListener : listeners) {
            glListener.onDisplay(drawableHost);
        }

        for (GLListener glListener : listeners) {
            glListener.onPostDisplay(drawableHost);
        }
    }

    /**
     * Only notifies listeners; both lists keep their contents.
     */
    void destroy() {
        for (GLListener glListener : listeners) {
            glListener.onDispose(drawableHost);
        }
    }

    void addPendingTask(GLPendingTask glPendingTask) {
        pendingTasks.add(glPendingTask);
    }
}
