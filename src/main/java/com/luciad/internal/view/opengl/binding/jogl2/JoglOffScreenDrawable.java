package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.ILcdGLRunnable;
import com.luciad.view.opengl.binding.ILcdGLU;
import com.luciad.view.opengl.binding.TLcdGLBindingLog;
import com.luciad.view.opengl.binding.TLcdGLInformationUtil;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.media.nativewindow.AbstractGraphicsDevice;
import javax.media.opengl.DefaultGLCapabilitiesChooser;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesChooser;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.GLRunnable;
import javax.media.opengl.glu.GLU;

/**
 * JOGL 2 based implementation of the ILcdGLOffScreenDrawable interface.
 */
public class JoglOffScreenDrawable implements ILcdGLOffScreenDrawable {

  // The GL and GLU instances
  private ILcdGL fGL;
  private ILcdGLU fGLU;

  private Properties glInformation;

  private ListenerDispatcher listenerDispatcher;

  private GLAutoDrawable autoDrawable;
  private BufferedImage fImage;
  /**
   * The off-screen buffer is at least 600x600 and only ever grows, so shrinking the logical size
   * never recreates it.
   */
  private int fBufferWidth = 600;
  private int fBufferHeight = 600;
  /**
   * Logical size reported to listeners and read back into the image; it may be smaller than the
   * buffer.
   */
  private int fWidth, fHeight;
  private GLCapabilities fCapabilities;
  private GLCapabilitiesChooser fCapabilitiesChooser;
  private ILcdGLDrawable fShareWith;

  private boolean fTransparent = false;

  /**
   * Holds fBufferWidth * fHeight ints of read-back pixels and is reallocated together with fImage.
   */
  private int[] fPixelBuffer;

  // Cached pixel store state, restored after reading the pixels
  private int[] fSavedPixelState0 = new int[1];
  private int[] fSavedPixelState1 = new int[1];
  private int[] fSavedPixelState2 = new int[1];
  private int[] fSavedPixelState3 = new int[1];
  private int[] fSavedPixelState4 = new int[1];

  private int fPixelFormat;
  private int fPixelType;

  public JoglOffScreenDrawable(GLCapabilities aCapabilities,
                               int aWidth,
                               int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
    fCapabilities = aCapabilities;
    // We need a listener dispatcher to implement the interface's add/remove
    // semantics
    listenerDispatcher = new ListenerDispatcher();
    fCapabilitiesChooser = new DefaultGLCapabilitiesChooser();
    createDrawable();
  }

  public JoglOffScreenDrawable(GLCapabilities aCapabilities,
                               GLCapabilitiesChooser aCapabilitiesChooser,
                               int aWidth,
                               int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
    fCapabilities = aCapabilities;
    fCapabilitiesChooser = aCapabilitiesChooser;
    // We need a listener dispatcher to implement the interface's add/remove
    // semantics
    listenerDispatcher = new ListenerDispatcher();
    createDrawable();
  }

  public JoglOffScreenDrawable(GLCapabilities aCapabilities,
                               GLCapabilitiesChooser aCapabilitiesChooser,
                               int aWidth,
                               int aHeight,
                               ILcdGLDrawable aShareWith) {
    fWidth = aWidth;
    fHeight = aHeight;
    fCapabilities = aCapabilities;
    fCapabilitiesChooser = aCapabilitiesChooser;
    // We need a listener dispatcher to implement the interface's add/remove
    // semantics
    listenerDispatcher = new ListenerDispatcher();
    // The drawable whose context is shared with the created drawable
    fShareWith = aShareWith;
    createDrawable();
  }

  private void createDrawable() {
    // Releases the previous drawable and drops the GL, GLU, image and information cached for its
    // context.
    dispose();
    // Cloned so that switching off double buffering does not alter the caller's capabilities.
    GLCapabilities caps = (GLCapabilities) fCapabilities.clone();
    // Force single-buffered rendering
    caps.setDoubleBuffered(false);
    // Grow the buffer so that it fits the requested size
    if (fBufferWidth < fWidth) {
      fBufferWidth = fWidth;
    }
    if (fBufferHeight < fHeight) {
      fBufferHeight = fHeight;
    }
    // Stays null when there is nothing to share with or its type is not one of those below; the
    // new context is then not shared.
    GLContext shareContext = null;
    if (fShareWith != null) {
      if (fShareWith instanceof AutoDrawableWrapper) {
        shareContext = ((AutoDrawableWrapper) fShareWith).getAutoDrawable().getContext();
      } else if (fShareWith instanceof JoglOffScreenDrawable) {
        shareContext = ((JoglOffScreenDrawable) fShareWith).getAutoDrawable().getContext();
      } else {
        if (fShareWith instanceof ExternalDrawable) {
          shareContext = ((ExternalDrawable) fShareWith).getGLContext();
        }
      }
    }

    final GLProfile profile = GLProfile.get( GLProfile.GL2 );
    final GLDrawableFactory factory = GLDrawableFactory.getFactory( profile );

    if (!factory.canCreateGLPbuffer(null, profile)) {
      throw new UnsupportedOperationException("Creation of offscreen drawables not supported, device does not support PBuffers");
    }

    this.autoDrawable = createAutoDrawable(factory, null, caps, fCapabilitiesChooser, fBufferWidth, fBufferHeight, shareContext);
    TLcdGLBindingLog.debug("Created off-screen drawable [" + this.autoDrawable +"]");
    // The same dispatcher is attached to every recreated drawable, so listeners added earlier
    // survive a resize and get init again on the new context.
    this.autoDrawable.addGLEventListener(listenerDispatcher);
  }

  /**
   * Creates an offscreen auto drawable depending on the value of the "com.luciad.view.lightspeed.fboOffScreenDrawable" property
   * @param aDrawableFactory the GLDrawableFactory
   * @param aGraphicsDevice the graphics device
   * @param aCaps the GLCapabilities object
   * @param aCapabilitiesChooser the GLCapabilitiesChooser
   * @param aInitialWidth the initial width of the drawable
   * @param aInitialHeight the initial height of the drawable
   * @param aShareWith the context to share with
   * @return a GLAutoDrawable
   */
  public static GLAutoDrawable createAutoDrawable(GLDrawableFactory aDrawableFactory, AbstractGraphicsDevice aGraphicsDevice, GLCapabilities aCaps, GLCapabilitiesChooser aCapabilitiesChooser, int aInitialWidth, int aInitialHeight, GLContext aShareWith) {
    // Uses a PBuffer unless the system property asks for a generic offscreen drawable
    if (Boolean.getBoolean("com.luciad.view.lightspeed.fboOffScreenDrawable")) {
      return aDrawableFactory.createOffscreenAutoDrawable(aGraphicsDevice, aCaps, aCapabilitiesChooser, aInitialWidth, aInitialHeight, aShareWith);
    } else {
      return aDrawableFactory.createGLPbuffer(aGraphicsDevice, aCaps, aCapabilitiesChooser, aInitialWidth, aInitialHeight, aShareWith);
    }
  }

  public GLAutoDrawable getAutoDrawable() {
    return autoDrawable;
  }

  @Override
  public void dispose() {
    // Does nothing once the drawable is gone, so it can be called repeatedly.
    if (autoDrawable != null) {
      doDispose();
    }
  }

  private void doDispose() {
    if (autoDrawable != null) {
      autoDrawable.destroy();
      autoDrawable.removeGLEventListener(listenerDispatcher);
      autoDrawable = null;
    }
    fImage = null;
    fGL = null;
    fGLU = null;
    glInformation = null;
  }

  /**
   * Adds the given GLEventListener to this ILcdGLDrawable's
   * internal list of event listeners.
   */
  @Override
  public synchronized void addGLEventListener(ILcdGLEventListener aListener) {
    listenerDispatcher.addGLEventListener(aListener);
  }

  /**
   * Removes the given GLEventListener from this ILcdGLDrawable's
   * internal list of event listeners.
   */
  @Override
  public synchronized void removeGLEventListener(ILcdGLEventListener aListener) {
    listenerDispatcher.removeGLEventListener(aListener);
  }

  public Dimension getSize() {
    return new Dimension(fWidth, fHeight);
  }

  @Override
  public void setSize(int aWidth,
                      int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
    // If we need to resize the image, throw it away
    if (fImage != null) {
      if ((fImage.getWidth() != fWidth) ||
          (fImage.getHeight() != fHeight)) {
        fImage = null;
      }
    }
    // Example: with a 600x600 buffer, setSize(800, 500) recreates it as 800x600, and a later
    // setSize(300, 300) keeps that buffer.
    if ((fWidth > fBufferWidth) ||
        (fHeight > fBufferHeight)) {
      // Need to recreate pbuffer
      createDrawable();
    }
  }

  @Override
  public boolean isTransparent() {
    return fTransparent;
  }

  @Override
  public void setTransparent(boolean aTransparent) {
    if (aTransparent != fTransparent) {
      fTransparent = aTransparent;
      fImage = null;
      // The image is reallocated with the matching format on the next read
    }
  }

  /**
   * Returns the ILcdGL associated with this instance.
   */
  public ILcdGL getGL() {
    if (fGL == null) {
      // Created lazily and cleared on dispose, so after recreation it wraps the new drawable's GL.
      fGL = new LcdGLAdapter(autoDrawable.getGL().getGL2());
    }
    return fGL;
  }

  /**
   * Sets the instance of ILcdGL to be associated with this instance.
   */
  public void setGL(ILcdGL aGL) {
    fGL = aGL;
  }

  /**
   * Returns the GLU associated with this instance.
   */
  public ILcdGLU getGLU() {
    if (fGLU == null) {
      fGLU = new LcdGLUAdapter(new GLU());
    }
    return fGLU;
  }

  /**
   * Sets the instance of ILcdGLU to be associated with this instance.
   */
  public void setGLU(ILcdGLU aGLU) {
    fGLU = aGLU;
  }

  /**
   * Displays the wrapped drawable, if there is one.
   */
  public void display() {
    if( autoDrawable != null ) {
      autoDrawable.display();
    }
  }

  public Properties getGLInformation() {
    return glInformation;
  }

  /**
   * Returns a BufferedImage of the current contents of this display. If
   * isTransparent() is true, the image will have an alpha channel,
   * otherwise it will not.
   */
  public Image getImage() {
    // The GL reads in updateImage need this drawable's context current on the calling thread.
    makeCurrent();
    updateImage();
    release();
    // Null when the width or height is zero or below, since no image is allocated then.
    return fImage;
  }

  /**
   * Updates the BufferedImage
   */
  private void updateImage() {
    // If the image is null, we need to allocate it and cached values
    // for subsequent pixel reads
    if (fImage == null && fWidth > 0 && fHeight > 0) {
      int awtFormat = 0;
      if (fTransparent) {
        awtFormat = BufferedImage.TYPE_INT_ARGB;
      } else {
        awtFormat = BufferedImage.TYPE_INT_RGB;
      }
      int hwGLFormat = 33639; // GL_UNSIGNED_INT_8_8_8_8_REV
      fImage = new BufferedImage(fWidth, fHeight, awtFormat);
      fPixelFormat = 32993; // GL_BGRA
      fPixelType = hwGLFormat;
      // Rows are read at full buffer width, so the array holds fBufferWidth ints per row but only
      // fHeight rows.
      fPixelBuffer = new int[fBufferWidth * fHeight];
    }

    if (fImage != null) {
      ILcdGL gl = getGL();
      // Store cached values of GL state for later restoration
      gl.glGetIntegerv(3328, IntBuffer.wrap(fSavedPixelState0)); // GL_PACK_SWAP_BYTES
      gl.glGetIntegerv(3330, IntBuffer.wrap(fSavedPixelState1)); // GL_PACK_ROW_LENGTH
      gl.glGetIntegerv(3331, IntBuffer.wrap(fSavedPixelState2)); // GL_PACK_SKIP_ROWS
      gl.glGetIntegerv(3332, IntBuffer.wrap(fSavedPixelState3)); // GL_PACK_SKIP_PIXELS
      gl.glGetIntegerv(3333, IntBuffer.wrap(fSavedPixelState4)); // GL_PACK_ALIGNMENT

      // Read the pixels from the pbuffer
      gl.glPixelStorei(3328, 0);
      // Row length equal to the buffer width makes each row start exactly fBufferWidth ints after
      // the previous one, matching srcIncr below.
      gl.glPixelStorei(3330, fBufferWidth);
      gl.glPixelStorei(3331, 0);
      gl.glPixelStorei(3332, 0);
      // Alignment 1 means no padding between rows.
      gl.glPixelStorei(3333, 1);
      // The front buffer holds the rendering because the drawable was created single-buffered.
      gl.glReadBuffer(1028); // GL_FRONT
      IntBuffer buf = IntBuffer.wrap(fPixelBuffer);
      gl.glReadPixels(0,
                      0,
                      fBufferWidth,
                      fHeight,
                      fPixelFormat,
                      fPixelType,
                      buf);
      // Restore the GL state
      gl.glPixelStorei(3328, fSavedPixelState0[0]);
      gl.glPixelStorei(3330, fSavedPixelState1[0]);
      gl.glPixelStorei(3331, fSavedPixelState2[0]);
      gl.glPixelStorei(3332, fSavedPixelState3[0]);
      gl.glPixelStorei(3333, fSavedPixelState4[0]);
      if (fPixelBuffer != null) {
        // Copy the rows into the image, flipping it vertically
        Object src = null;
        Object dst = null;
        int srcIncr = 0;
        int dstIncr = 0;
        src = fPixelBuffer;
        dst = ((DataBufferInt) fImage.getRaster().getDataBuffer()).getData();
        srcIncr = fBufferWidth;
        dstIncr = fImage.getWidth();
        int currentSrc = 0;
        // GL returns rows bottom-up and the image stores them top-down. Example: buffer width 600,
        // image 400x300: source row r at r*600 goes to offset (299-r)*400, copying only its first
        // 400 ints.
        int currentDst = (fImage.getHeight() - 1) * dstIncr;
        // Stops after the top image row is written at offset 0, so exactly fHeight rows are
        // copied.
        while (currentDst >= 0) {
          System.arraycopy(src, currentSrc, dst, currentDst, dstIncr);
          currentSrc += srcIncr;
          currentDst -= dstIncr;
        }
      }
    }
  }

  // The context of an off-screen drawable can always be made current
  @Override
  public boolean canMakeCurrent() {
    return true;
  }

  @Override
  public void makeCurrent() {
    autoDrawable.getContext().makeCurrent();
  }

  @Override
  public void release() {
    autoDrawable.getContext().release();
  }

  @Override
  public boolean isCurrent() {
    // Identity check against the context current on the calling thread.
    return GLContext.getCurrent() == autoDrawable.getContext();
  }
  @Override
  public boolean isRealized() {
    // destroy drops the JOGL drawable, so a destroyed drawable is no longer realized.
    return autoDrawable != null && autoDrawable.isRealized();
  }


  /**
   * Unlike dispose, this also closes the device and does not clear the cached state.
   */
  public void destroy() {
    autoDrawable.destroy();
    autoDrawable.removeGLEventListener(listenerDispatcher);
    // Close the graphics device the drawable was created on
    AbstractGraphicsDevice aDevice;
    try {
      aDevice = autoDrawable.getNativeSurface().getGraphicsConfiguration().getScreen().getDevice();
    } catch (Exception ex) {
      // Any failure to reach the device just skips closing it.
      aDevice = null;
    }

    final AbstractGraphicsDevice finalDevice = aDevice; // captured by the runnable below
    if (aDevice != null) {
      Runnable r = new Runnable() {
        public void run() {
          try {
            // Closed under the device lock; the finally block releases the lock even if close
            // throws.
            finalDevice.lock();
            finalDevice.close();
          } finally {
            finalDevice.unlock();
          }
        }
      };
      // Runs on the calling thread, not posted elsewhere.
      r.run();
    }
  }

  public ILcdGLCapabilities getChosenGLCapabilities() {
    return new CapabilitiesWrapper((GLCapabilities) autoDrawable.getChosenGLCapabilities().cloneMutable());
  }
   /**
   * Invokes the <code>run</code> method of the supplied <code>ILcdGLRunnable</code> asynchronously
   * with the GL context of this drawable made current. The invocation happens from within the
   * next {@link GLEventListener#display(javax.media.opengl.GLAutoDrawable)} callback of this
   * drawable.
   * <p/>
   * This method only invokes the <code>run</code> method once.
   *
   * @param aRunnable the ILcdGLRunnable for which the <code>run</code> method is to be invoked
   */
  public void invokeLater(ILcdGLRunnable aRunnable) {
    // The listener runs on the next display and then detaches itself, so nothing runs until
    // display is called.
    autoDrawable.addGLEventListener(new OneShotListener(aRunnable));
  }

  /**
   * Invokes the <code>run</code> method of the supplied <code>ILcdGLRunnable</code> with the GL
   * context of this drawable made current, and waits until the <code>run</code> method
   * has been invoked.
   *
   * @param aRunnable the ILcdGLRunnable for which the <code>run</code> method is to be invoked
   */
  public void invokeAndWait(final ILcdGLRunnable aRunnable) {
    // Passing true makes the call block until the runnable has run; its result is returned to
    // JOGL.
    autoDrawable.invoke(true, new GLRunnable() {
      public boolean run(GLAutoDrawable drawable) {
        return aRunnable.run(JoglOffScreenDrawable.this);
      }
    });
  }

  /**
   * Forwards JOGL callbacks to the ILcdGLEventListeners in registration order, with this drawable
   * as argument.
   */
  private class ListenerDispatcher implements GLEventListener {
    private List listeners = new ArrayList();

    public ListenerDispatcher() {
    }

    public void addGLEventListener(ILcdGLEventListener aListener) {
      listeners.add(aListener);
    }

    public void removeGLEventListener(ILcdGLEventListener aListener) {
      listeners.remove(aListener);
    }

    public void init(GLAutoDrawable aDrawable) {
      // Recomputed on each init, so a recreated context gets fresh information.
      glInformation = TLcdGLInformationUtil.createGLInformation(JoglOffScreenDrawable.this);
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.init(JoglOffScreenDrawable.this);
      }
    }

    public void display(GLAutoDrawable aDrawable) {
      // The viewport covers only the logical size in the lower-left corner of the possibly larger
      // buffer, the same rows updateImage reads.
      getGL().glViewport(0, 0, fWidth, fHeight);
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.display(JoglOffScreenDrawable.this);
      }
    }

    public void reshape(GLAutoDrawable aDrawable, int aX, int aY, int aWidth, int aHeight) {
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        // Listeners get the logical size, not the buffer size JOGL reports.
        listener.reshape(JoglOffScreenDrawable.this, aX, aY, fWidth, fHeight);
      }
    }

    public void dispose(GLAutoDrawable aGLAutoDrawable) {
      for (int i = 0; i < listeners.size(); i++) {
        ILcdGLEventListener listener = (ILcdGLEventListener) listeners.get(i);
        listener.dispose(JoglOffScreenDrawable.this);
      }
    }

  }

  private class OneShotListener implements GLEventListener {
    private ILcdGLRunnable runnable;
    /**
     * Guards against running twice in display calls that happen before the queued removal takes
     * effect.
     */
    private boolean done;

    public OneShotListener(ILcdGLRunnable aRunnable) {
      runnable = aRunnable;
      done = false;
    }

    public void init(GLAutoDrawable drawable) {
    }

    public void dispose(GLAutoDrawable drawable) {
    }

    public void display(GLAutoDrawable drawable) {
      if (!done) {
        runnable.run(JoglOffScreenDrawable.this);
        // Drops the reference so the runnable can be garbage collected while the listener is still
        // attached.
        runnable = null;
        final GLEventListener thiz = this;
        Runnable removal = new Runnable() {
          public void run() {
            // The drawable may have been disposed in the meantime
            if (autoDrawable != null) {
              autoDrawable.removeGLEventListener(thiz);
            }
          }
        };
        // Removal is posted to the AWT event queue instead of happening inside this display
        // callback.
        EventQueue.invokeLater(removal);
        done = true;
      }
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
    }
  }
}
