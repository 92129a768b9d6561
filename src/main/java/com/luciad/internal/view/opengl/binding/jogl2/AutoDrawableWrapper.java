/*
 * Adapts a JOGL GLAutoDrawable to the ILcdGLDrawable interface. The constructor registers one
 * inner dispatcher as a GLEventListener on the JOGL drawable. The dispatcher relays init, display,
 * reshape and dispose to the registered ILcdGLEventListeners, passing this wrapper in place of the
 * JOGL drawable. GL and GLU adapters are built on first use and cached; each init clears the
 * cached GL and rebuilds the GL information properties. invokeLater adds a one-shot listener that
 * runs on the next display, while invokeAndWait hands the work to JOGL's invoke and blocks.
 * destroy detaches the dispatcher, releases the context if it is current on the calling thread,
 * destroys the JOGL drawable and clears the fields.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLRunnable;
import com.luciad.view.opengl.binding.ILcdGLU;
import com.luciad.view.opengl.binding.TLcdGLInformationUtil;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLRunnable;
import javax.media.opengl.glu.GLU;

/**
 * Simple wrapper that exposes a GLAutoDrawable as an ILcdGLDrawable object.
 */
public class AutoDrawableWrapper implements ILcdGLDrawable {

  /**
   * The wrapped JOGL drawable; destroy sets it to null, which isRealized, destroy and the queued
   * RunOnceListener removal all check for.
   */
  private GLAutoDrawable autoDrawable;
  /**
   * Cached GL adapter, null until the first getGL; the dispatcher's init and destroy both reset
   * it, and setGL may replace it.
   */
  private ILcdGL gl;
  private ILcdGLU glu;
  /**
   * Set only when JOGL calls init through the dispatcher, so getGLInformation returns null before
   * the first init.
   */
  private Properties glInformation;
  private ListenerDispatcher dispatcher;

  public AutoDrawableWrapper(GLAutoDrawable aGLDrawable) {
    autoDrawable = aGLDrawable;
    dispatcher = new ListenerDispatcher();
    // Registering once here means listeners added later only touch the dispatcher's list, not the
    // JOGL drawable.
    autoDrawable.addGLEventListener(dispatcher);
  }

  public synchronized void addGLEventListener(ILcdGLEventListener aListener) {
    // the dispatcher forwards the GLAutoDrawable events to aListener
    dispatcher.addGLEventListener(aListener);
  }

  public synchronized void removeGLEventListener(ILcdGLEventListener aListener) {
    // List.remove drops only the first equal entry, so a listener added twice still gets events
    // once after one removal.
    dispatcher.removeGLEventListener(aListener);
  }

  public Dimension getSize() {
    // The size is read from JOGL on every call and returned in a fresh Dimension, so callers may
    // change it freely.
    return new Dimension(autoDrawable.getWidth(), autoDrawable.getHeight());
  }

  public GLAutoDrawable getAutoDrawable() {
    return autoDrawable;
  }

  @Override
  public ILcdGL getGL() {
    // lazy initialization
    if (gl == null) {
      // The adapter is bound to the GL object current at the first call; init clears it so a new
      // context gets a new adapter.
      gl = new LcdGLAdapter(autoDrawable.getGL().getGL2());
    }
    return gl;
  }

  public void setGL(ILcdGL aGL) {
    gl = aGL;
  }

  public ILcdGLU getGLU() {
    if (glu == null) {
      // GLU is not tied to a context, so unlike gl it survives init and is cleared only by
      // destroy.
      glu = new LcdGLUAdapter(new GLU());
    }
    return glu;
  }

  public void setGLU(ILcdGLU aGLU) {
    glu = aGLU;
  }

  public void display() {
    autoDrawable.display();
  }

  public Properties getGLInformation() {
    return glInformation;
  }

  public boolean canMakeCurrent() {
    return true;
  }

  public void makeCurrent() {
    autoDrawable.getContext().makeCurrent();
  }

  public void release() {
    // The null check allows release before JOGL has created a context.
    if (autoDrawable.getContext() != null) {
      autoDrawable.getContext().release();
    }
  }

  public boolean isCurrent() {
    // Identity check against the calling thread's current context, so this is true only on the
    // thread that made it current.
    return GLContext.getCurrent() == autoDrawable.getContext();
  }
  @Override
  public boolean isRealized() {
    // destroy drops the JOGL drawable, so a destroyed drawable is no longer realized.
    return autoDrawable != null && autoDrawable.isRealized();
  }


  public void destroy() {
    if (autoDrawable == null) {
      return;
    }
    // The dispatcher goes first, so nothing JOGL fires during the teardown below reaches this
    // wrapper's listeners.
    autoDrawable.removeGLEventListener(dispatcher);
    dispatcher = null;
    // Only release the context if this thread holds it; releasing on another thread is not
    // attempted.
    if (isCurrent()) {
      release();
    }
    autoDrawable.destroy();
    autoDrawable = null;
    gl = null;
    glu = null;
  }

  public ILcdGLCapabilities getChosenGLCapabilities() {
    // cloneMutable gives a copy, so changes through the returned wrapper leave the drawable's
    // chosen capabilities as they were.
    return new CapabilitiesWrapper((GLCapabilities) autoDrawable.getChosenGLCapabilities().cloneMutable());
  }

  public void invokeLater(final ILcdGLRunnable glRunnable) {
    // Returns at once; the runnable runs inside the next display of the JOGL drawable, and its
    // boolean result is ignored.
    autoDrawable.addGLEventListener(new RunOnceListener(glRunnable));
  }

  public void invokeAndWait(final ILcdGLRunnable glRunnable) {
    // The true argument makes JOGL block the caller until the runnable has run with the context
    // current; its result is returned to JOGL.
    autoDrawable.invoke(true, new GLRunnable() {
      public boolean run(GLAutoDrawable drawable) {
        return glRunnable.run(AutoDrawableWrapper.this);
      }
    });
  }

  /**
   * This is a listener which is added using invokeLater. It runs its runnable on the first display call
   * and then removes itself from the drawable on the AWT event queue.
   */
  private class RunOnceListener implements GLEventListener {

    private ILcdGLRunnable runnable;
    /**
     * Guards against a second run, since the listener stays registered until the queued AWT
     * removal runs and more display calls may come first.
     */
    private boolean done;

    public RunOnceListener(ILcdGLRunnable aGlRunnable) {
      runnable = aGlRunnable;
      done = false;
    }

    public void init(GLAutoDrawable drawable) {
    }

    public void dispose(GLAutoDrawable drawable) {
    }

    public void display(GLAutoDrawable drawable) {
      if (!done) {
        runnable.run(AutoDrawableWrapper.this);
        // Drops the runnable so it can be collected while the listener waits for removal.
        runnable = null;
        final GLEventListener thiz = this;
        Runnable removal = new Runnable() {
          @Override
          public void run() {
            // destroy may already have run and cleared the drawable before this queued removal
            // executes.
            if (autoDrawable != null) {
              autoDrawable.removeGLEventListener(thiz);
            }
          }
        };
        // Removal is deferred to the AWT event queue instead of happening inside this display
        // callback; done is set so repeated displays do nothing meanwhile.
        EventQueue.invokeLater(removal);
        done = true;
      }
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
    }
  }

  private class ListenerDispatcher implements GLEventListener {
    /**
     * Raw list of ILcdGLEventListener in order of adding; duplicates are kept, so a listener added
     * twice gets each event twice.
     */
    private List listeners;

    public ListenerDispatcher() {
      listeners = new ArrayList();
    }

    public void addGLEventListener(ILcdGLEventListener aListener) {
      listeners.add(aListener);
    }

    public void removeGLEventListener(ILcdGLEventListener aListener) {
      listeners.remove(aListener);
    }

    public void init(GLAutoDrawable aGLAutoDrawable) {
      // Clears the cached GL so the next getGL wraps the GL of the context just initialised; the
      // information is built before listeners run so they can read it.
      gl = null;
      glInformation = TLcdGLInformationUtil.createGLInformation(AutoDrawableWrapper.this);
      // The index loop reads size on each pass and works on the live list, not a copy.
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.init(AutoDrawableWrapper.this);
      }
    }

    public void display(GLAutoDrawable aGLAutoDrawable) {
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.display(AutoDrawableWrapper.this);
      }
    }

    public void reshape(GLAutoDrawable aDrawable,
                        int aX,
                        int aY,
                        int aWidth,
                        int aHeight) {
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.reshape(AutoDrawableWrapper.this, aX, aY, aWidth, aHeight);
      }
    }

    public void dispose(GLAutoDrawable aGLAutoDrawable) {
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.dispose(AutoDrawableWrapper.this);
      }
    }

  }
}
