/*
 * Wraps a GLContext that was created elsewhere as an ILcdGLExternalDrawable. No JOGL drawable
 * drives events here: the owner calls init, display, reshape and dispose, and each call is relayed
 * to the registered listeners with this object as the drawable. Each relay iterates over a copy of
 * the listener list, and reshape stores the width and height that getSize later reports. GL and
 * GLU adapters are built on first use; destroy releases and destroys the context and clears the
 * fields, after which isRealized is false. invokeLater and invokeAndWait always throw.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLExternalDrawable;
import com.luciad.view.opengl.binding.ILcdGLRunnable;
import com.luciad.view.opengl.binding.ILcdGLU;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.glu.GLU;

/**
 * Implementation of <code>ILcdGLExternalDrawable</code>
 * that gets wrapped around a GLContext object.
 */
public class ExternalDrawable implements ILcdGLExternalDrawable {
  private GLContext glContext;
  private ILcdGL gl;
  private ILcdGLU glu;
  private Properties glInformation;
  /**
   * Listeners in order of adding; duplicates are kept and each gets every event.
   */
  private List<ILcdGLEventListener> listeners = new ArrayList<ILcdGLEventListener>();
  /**
   * Both sizes stay 0 until the first reshape, so getSize gives 0 x 0 before that.
   */
  private int fHeight;
  private int fWidth;

  public ExternalDrawable(GLContext aGLContext) {
    glContext = aGLContext;
  }

  public synchronized void addGLEventListener(ILcdGLEventListener aListener) {
    listeners.add(aListener);
  }

  public synchronized void removeGLEventListener(ILcdGLEventListener aListener) {
    listeners.remove(aListener);
  }

  public void init() {
    glInformation = getGLInformation();
    // Iterating a copy lets a listener add or remove listeners during the callback without a
    // ConcurrentModificationException; changes take effect from the next relay.
    List<ILcdGLEventListener> copy = new ArrayList<ILcdGLEventListener>(listeners);
    for (ILcdGLEventListener listener : copy) {
      listener.init(this);
    }
  }

  public void display() {
    List<ILcdGLEventListener> copy = new ArrayList<ILcdGLEventListener>(listeners);
    for (ILcdGLEventListener listener : copy) {
      listener.display(this);
    }
  }

  public void reshape(int aX, int aY, int aWidth, int aHeight) {
    // Stored before listeners run, so getSize inside a reshape callback already returns the new
    // size; reshape(0, 0, 800, 600) makes getSize 800 x 600.
    fWidth = aWidth;
    fHeight = aHeight;
    List<ILcdGLEventListener> copy = new ArrayList<ILcdGLEventListener>(listeners);
    for (ILcdGLEventListener listener : copy) {
      listener.reshape(this, aX, aY, aWidth, aHeight);
    }
  }

  public void dispose() {
    List<ILcdGLEventListener> copy = new ArrayList<ILcdGLEventListener>(listeners);
    for (ILcdGLEventListener listener : copy) {
      listener.dispose(this);
    }
  }

  public Dimension getSize() {
    return new Dimension(fWidth, fHeight);
  }

  public GLContext getGLContext() {
    return glContext;
  }

  @Override
  public ILcdGL getGL() {
    //lazy initialization
    if (gl == null) {
      // Unlike the auto-drawable wrapper, nothing here resets this adapter on init; only destroy
      // or setGL replace it.
      gl = new LcdGLAdapter(glContext.getGL().getGL2());
    }
    return gl;
  }

  public void setGL(ILcdGL aGL) {
    gl = aGL;
  }

  public ILcdGLU getGLU() {
    //lazy initialization
    if (glu == null) {
      glu = new LcdGLUAdapter(new GLU());
    }
    return glu;
  }

  public void setGLU(ILcdGLU aGLU) {
    glu = aGLU;
  }

  public Properties getGLInformation() {
    return glInformation;
  }

  public boolean canMakeCurrent() {
    return true;
  }

  public void makeCurrent() {
    glContext.makeCurrent();
  }

  public void release() {
    // The null check makes release after destroy do nothing.
    if (glContext != null) {
      glContext.release();
    }
  }

  public boolean isCurrent() {
    // True only on the thread where this context is current.
    return GLContext.getCurrent() == glContext;
  }
  @Override
  public boolean isRealized() {
    // The context is handed in already made; it is gone once destroy has run.
    return glContext != null && glContext.isCreated();
  }


  public void destroy() {
    // A second destroy returns at once because the field is already null.
    if (glContext == null) {
      return;
    }
    if (isCurrent()) {
      release();
    }
    // This destroys the context that was passed in, so it ends for every holder of that GLContext.
    glContext.destroy();
    glContext = null;
    gl = null;
    glu = null;
  }

  public ILcdGLCapabilities getChosenGLCapabilities() {
    // Capabilities come from the context's drawable, copied with cloneMutable so changes through
    // the wrapper stay local.
    return new CapabilitiesWrapper((GLCapabilities) glContext.getGLDrawable().getChosenGLCapabilities().cloneMutable());
  }

  public void invokeLater(ILcdGLRunnable glRunnable) {
    // There is no drawable here to schedule work on, so both invoke methods always throw.
    throw new UnsupportedOperationException("invokeLater() is not supported for external drawables.");
  }

  public void invokeAndWait(ILcdGLRunnable glRunnable) {
    throw new UnsupportedOperationException("invokeAndWait() is not supported for external drawables.");
  }
}
