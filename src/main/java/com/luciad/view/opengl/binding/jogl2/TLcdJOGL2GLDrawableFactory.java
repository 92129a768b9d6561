/*
 * Creates JOGL 2 drawables for the view layer: heavyweight AWT canvases, lightweight Swing panels,
 * off-screen drawables, and drawables over an OpenGL context made current outside JOGL. The canvas
 * overloads and the panel overloads each fill omitted arguments with null and end in one full
 * method. That method turns the ILcdGL capabilities and chooser into their JOGL counterparts and
 * finds a JOGL context to share OpenGL objects with. When a heavyweight canvas is given no
 * drawable to share with and the platform supports pbuffers, a 1 by 1 pbuffer drawable is
 * displayed once to obtain a context. That drawable is then handed to the canvas, which destroys
 * it together with itself. The canvas and Swing panel subclasses pass each event they process on
 * to registered listeners, and the GL panels route events, printing and hierarchy additions to a
 * view operator.
 */
package com.luciad.view.opengl.binding.jogl2;

import com.luciad.internal.view.opengl.binding.ILinAWTDispatcher;
import com.luciad.internal.view.opengl.binding.ILinAWTListener;
import com.luciad.internal.view.opengl.binding.ILinGLDrawableFactory;
import com.luciad.internal.view.opengl.binding.ILinGLPanel;
import com.luciad.internal.view.opengl.binding.ILinGLPanelViewOperator;
import com.luciad.internal.view.opengl.binding.jogl2.ExternalDrawable;
import com.luciad.internal.view.opengl.binding.jogl2.AutoDrawableWrapper;
import com.luciad.internal.view.opengl.binding.jogl2.CapabilitiesWrapper;
import com.luciad.internal.view.opengl.binding.jogl2.JoglOffScreenDrawable;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLExternalDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLBindingLog;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.TLcdGLDrawableHolder;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.util.List;
import java.util.Vector;

import javax.media.nativewindow.AbstractGraphicsDevice;
import javax.media.nativewindow.CapabilitiesImmutable;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesChooser;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.JPanel;

/**
 * This is the JOGL 2.0 implementation of ILcdGLDrawableFactory.
 */
public class TLcdJOGL2GLDrawableFactory implements ILcdGLDrawableFactory, ILinGLDrawableFactory {

  static {
    System.setProperty("jogamp.gluegen.UseTempJarCache", "false");
  }

  // Determines JOGL2 should run in debug mode.
  private static boolean contextDebug = Boolean.parseBoolean(System.getProperty("com.luciad.opengl.context.debug", "false"));

  /**
   * Capabilities passed to the create methods of this factory must come from here, because those
   * methods cast them to CapabilitiesWrapper to reach the JOGL capabilities.
   */
  @Override
  public ILcdGLCapabilities createGLCapabilities() {
    return new CapabilitiesWrapper();
  }

  @Override
  public boolean isContextSharingSupported() {
    // Every drawable of this factory can be given another one to share its OpenGL objects with;
    // JOGL does that through its desktop OpenGL factory.
    return GLDrawableFactory.getDesktopFactory() != null;
  }

  /**
   * JOGL 2 paints only in AWT and Swing components and off-screen buffers, not in JavaFX nodes:
   * a JavaFX view needs another binding.
   *
   * @throws UnsatisfiedLinkError always, as this binding has no JavaFX surface
   */
  @Override
  public ILcdGLDrawable createJavaFXDrawable() {
    throw new UnsatisfiedLinkError("The JOGL 2 OpenGL binding cannot paint in JavaFX; use a binding that supports JavaFX");
  }

  /**
   * The shorter heavyweight overloads pass null for each omitted argument. The full method then
   * falls back to JOGL's default profile, a TLcdGLCapabilitiesChooser and its own pbuffer for
   * sharing.
   */
  @Override
  public TLcdGLDrawableHolder createGLDrawable() {
    return createGLDrawable(null, null, null);
  }

  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities) {
    return createGLDrawable(aGLCapabilities, null, null);
  }

  @Override
  public TLcdGLDrawableHolder createGLDrawable(GraphicsDevice aGraphicsDevice) {
    return createGLDrawable(null, null, aGraphicsDevice);
  }

  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, GraphicsDevice aGraphicsDevice) {
    return createGLDrawable(aGLCapabilities, null, aGraphicsDevice);
  }

  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser) {
    return createGLDrawable(aGLCapabilities, aGLCapabilitiesChooser, null);
  }

  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice) {
    return createGLDrawable(aGLCapabilities, aGLCapabilitiesChooser, aGraphicsDevice, null);
  }

  /**
   * Builds a heavyweight canvas. It vets aShareWith and converts capabilities and chooser to JOGL
   * types. It then picks the context to share: that of aShareWith, else one from a pbuffer made
   * here, else none. Finally it creates the canvas through createAWTDrawable and returns it
   * wrapped in an AutoDrawableWrapper, with the canvas as the holder's component.
   */
  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith) {
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL drawable");
    // Only drawables of the three types this factory creates are accepted, because
    // getSharingContext reads their JOGL context by type. A wrapper or off-screen drawable whose
    // context is still null is refused below, since there is nothing to share yet.
    if (aShareWith != null) {
      if (!(aShareWith instanceof AutoDrawableWrapper || aShareWith instanceof JoglOffScreenDrawable || aShareWith instanceof ExternalDrawable)) {
        throw new IllegalArgumentException("The shared context must be created by the drawable factory itself. Custom ILcdGLDrawable implementations are not supported.");
      }
      // No such check is made for an ExternalDrawable, whose context is taken as given.
      if (aShareWith instanceof AutoDrawableWrapper && ((AutoDrawableWrapper) aShareWith).getAutoDrawable().getContext() == null) {
        throw new IllegalArgumentException("The given sharing context [" + aShareWith + "] does not have a context. This is possibly due to " +
                                           "it not being initialized properly. To remedy the situation, please add the component of this " +
                                           "drawable to a visible GUI component (such as a Frame). Context can not be shared with drawables that " +
                                           "haven't been initialized.");
      } else if (aShareWith instanceof JoglOffScreenDrawable && ((JoglOffScreenDrawable) aShareWith).getAutoDrawable().getContext() == null) {
        throw new IllegalArgumentException("The given sharing context [" + aShareWith + "] does not have a context. This is possibly due to " +
                                           "it not being initialized properly. A typical cause is that the destroy method of some views was not called.");
      }
    }
    // Get the GLCapabilities
    GLCapabilities capabilities;
    // A non-null value that is not a CapabilitiesWrapper fails at this cast with a
    // ClassCastException.
    if (aGLCapabilities != null) {
      capabilities = ((CapabilitiesWrapper) aGLCapabilities).getGLCapabilities();
    } else {
      // With no capabilities given, JOGL's default profile is used, whereas the lightweight path
      // asks for the GL2 profile by name.
      capabilities = new GLCapabilities(GLProfile.getDefault());
    }
    // Get the chooser
    ILcdGLCapabilitiesChooser chooser = aGLCapabilitiesChooser;
    if (chooser == null) {
      chooser = new TLcdGLCapabilitiesChooser();
    }

    // Here we're going to create a pbuffer for the exclusive purpose of sharing the OpenGL context
    // of all the canvases that we create.
    GLAutoDrawable autoDrawable = null;
    GLContext sharingContext = null;
    boolean isStereo = capabilities.getStereo();
    // The pbuffer is tried only when no sharing drawable is given and the desktop factory reports
    // it can create a pbuffer for this profile. Otherwise sharingContext stays null or comes from
    // aShareWith below.
    if (aShareWith == null && GLDrawableFactory.getDesktopFactory().canCreateGLPbuffer(null, capabilities.getGLProfile())) {
      try {
        // The sharing drawable is off-screen and 1 by 1, so stereo is turned off for it. The
        // finally block restores the caller's stereo flag on the same capabilities object the
        // canvas is created with, whether creation succeeded or threw.
        capabilities.setStereo(false);
        autoDrawable = JoglOffScreenDrawable.createAutoDrawable(GLDrawableFactory.getDesktopFactory(),
                                                            null,
                                                            capabilities,
                                                            new GLCapabilitiesChooserAdapter(chooser),
                                                            1,
                                                            1,
                                                            null);
        if (contextDebug) {
          autoDrawable.setContextCreationFlags(GLContext.CTX_OPTION_DEBUG);
        }
        // Displaying once makes JOGL create the drawable's context, so getContext returns a
        // context rather than null.
        autoDrawable.display();
        sharingContext = autoDrawable.getContext();
      } catch (Throwable t) {
        // Any Throwable, native errors included, is logged and not rethrown, so a failed pbuffer
        // does not stop the canvas from being created.
        TLcdGLBindingLog.debug(this, "Failed to create pbuffer for context sharing: " + t.getMessage());
        sharingContext = null;
      } finally {
        capabilities.setStereo(isStereo);
      }
    }

    // A given sharing drawable takes precedence; otherwise the pbuffer drawable's context is used
    // when that drawable exists. With neither, sharingContext stays null.
    if (aShareWith != null || autoDrawable != null) {
      sharingContext = aShareWith == null ? autoDrawable.getContext() : getSharingContext(aShareWith);
    }

    // The pbuffer drawable goes in as the canvas's hook; it is null when aShareWith was given or
    // no pbuffer was made. With the default createAWTDrawable, the hook lives as long as the
    // canvas and is destroyed by AWTCanvas.destroy. From here on the variable refers to the
    // canvas.
    autoDrawable = createAWTDrawable(capabilities, new GLCapabilitiesChooserAdapter(chooser), sharingContext, aGraphicsDevice, autoDrawable);

    if (contextDebug) {
      autoDrawable.setContextCreationFlags(GLContext.CTX_OPTION_DEBUG);
    }

    AutoDrawableWrapper drawable = new AutoDrawableWrapper(autoDrawable);
    // The holder pairs the component to place in the user interface with the wrapper used for
    // rendering. An override of createAWTDrawable must return a Component, or this cast fails.
    return new TLcdGLDrawableHolder((Component) autoDrawable, drawable);
  }

  /**
   * Creates a heavyweight drawable in a GL panel: a Swing panel that the drawable's canvas fills.
   */
  @Override
  public TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith, ILinGLPanelViewOperator aViewOperator) {
    TLcdGLDrawableHolder canvasHolder = createGLDrawable(aGLCapabilities, aGLCapabilitiesChooser, aGraphicsDevice, aShareWith);
    // This cast needs createAWTDrawable to return an AWTCanvas. An override returning another
    // GLAutoDrawable still works with the four-argument method but fails here.
    AWTGLPanel panel = new AWTGLPanel((AWTCanvas) canvasHolder.getComponent(), aViewOperator);
    return new TLcdGLDrawableHolder(panel, canvasHolder.getGLDrawable());
  }

  /**
   * Creates a lightweight drawable, a Swing GL panel that hands its events to the view operator.
   */
  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith, ILinGLPanelViewOperator aViewOperator) {
    // The cast on the next line needs createSwingDrawable to return a SwingPanel.
    TLcdGLDrawableHolder holder = createLightweightGLDrawable(aGLCapabilities, aGLCapabilitiesChooser, aGraphicsDevice, aShareWith);
    ((SwingPanel) holder.getComponent()).setViewOperator(aViewOperator);
    return holder;
  }

  /**
   * Reads the JOGL context out of a drawable made by this factory. For an auto drawable or
   * off-screen drawable the result is null until that drawable has a context; the heavyweight path
   * rejects that case beforehand, while the lightweight path passes the value on as is.
   */
  private GLContext getSharingContext(ILcdGLDrawable aShareWith){
    if (aShareWith instanceof AutoDrawableWrapper) {
      return ((AutoDrawableWrapper) aShareWith).getAutoDrawable().getContext();
    } else if (aShareWith instanceof JoglOffScreenDrawable) {
      return ((JoglOffScreenDrawable) aShareWith).getAutoDrawable().getContext();
    } else if (aShareWith instanceof ExternalDrawable) {
      return ((ExternalDrawable) aShareWith).getGLContext();
    } else {
      throw new IllegalArgumentException("Context sharing not supported: not a JOGL 2 drawable.");
    }
  }

  /**
   * As with the heavyweight overloads, each omitted argument becomes null and is resolved in the
   * four-argument lightweight method.
   */
  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable() {
    return createLightweightGLDrawable(null, null, null);
  }

  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities) {
    return createLightweightGLDrawable(aGLCapabilities, null, null);
  }

  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(GraphicsDevice aGraphicsDevice) {
    return createLightweightGLDrawable(null, null, aGraphicsDevice);
  }

  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, GraphicsDevice aGraphicsDevice) {
    return createLightweightGLDrawable(aGLCapabilities, null, aGraphicsDevice);
  }

  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser) {
    return createLightweightGLDrawable(aGLCapabilities, aGLCapabilitiesChooser, null);
  }

  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice) {
    return createLightweightGLDrawable(aGLCapabilities,aGLCapabilitiesChooser,aGraphicsDevice,null);
  }

  /**
   * Unlike the heavyweight path, no pbuffer is made: the panel shares the context of aShareWith,
   * or no context when it is null. A drawable not made by this factory makes getSharingContext
   * throw IllegalArgumentException.
   */
  @Override
  public TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith) {
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL drawable");
    // Get the GLCapabilities
    GLCapabilities capabilities;
    if (aGLCapabilities != null) {
      capabilities = ((CapabilitiesWrapper) aGLCapabilities).getGLCapabilities();
    } else {
      capabilities = new GLCapabilities(GLProfile.get("GL2"));
    }
    // Get the chooser
    ILcdGLCapabilitiesChooser chooser = aGLCapabilitiesChooser;
    if (chooser == null) {
      chooser = new TLcdGLCapabilitiesChooser();
    }

    GLAutoDrawable autoDrawable = createSwingDrawable(capabilities,
                                                      new GLCapabilitiesChooserAdapter(chooser),
                                                      aShareWith == null ? null : getSharingContext(aShareWith));

    if(contextDebug){
      autoDrawable.setContextCreationFlags(GLContext.CTX_OPTION_DEBUG);
    }

    AutoDrawableWrapper drawable = new AutoDrawableWrapper(autoDrawable);
    // The cast holds with the default createSwingDrawable, whose SwingPanel is a GLJPanel and so a
    // Component.
    return new TLcdGLDrawableHolder((Component) autoDrawable, drawable);
  }

  /**
   * Creates the AWTCanvas used for the AWT based drawable.
   *
   * @param aC            The capabilities
   * @param aChooser      The capabilities chooser
   * @param aSharingContext The context to share texture with
   * @param aHook         The drawable holding the shared context, destroyed together with the canvas
   * @return The canvas
   */
  protected GLAutoDrawable createAWTDrawable(GLCapabilities aC,
                                             GLCapabilitiesChooser aChooser,
                                             GLContext aSharingContext,
                                             GraphicsDevice aGraphicsDevice,
                                             GLAutoDrawable aHook) {
    return new AWTCanvas(aC, aChooser, aSharingContext, aGraphicsDevice, aHook);
  }

  /**
   * Creates the SwingPanel used for the Swing based drawable.
   *
   * @param aC               The capabilities
   * @param aChooser         The capabilities chooser
   * @param aSharingContext The context to share texture with
   * @return The Swing panel.
   */
  protected GLAutoDrawable createSwingDrawable(GLCapabilities aC,
                                               GLCapabilitiesChooser aChooser,
                                               GLContext aSharingContext) {
    return new SwingPanel(aC, aChooser, aSharingContext);
  }

  @Override
  public ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight) {
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL offscreen drawable");
    // With no capabilities given, the GL2 profile is used, as in the lightweight path, and no
    // sharing context is passed.
    return new JoglOffScreenDrawable(new GLCapabilities(GLProfile.get("GL2")), aWidth, aHeight);
  }

  @Override
  public ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities) {
    // aGLCapabilities must be a CapabilitiesWrapper; a null value or another implementation fails
    // at the cast or at getGLCapabilities.
    CapabilitiesWrapper caps = (CapabilitiesWrapper) aGLCapabilities;
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL offscreen drawable");
    return new JoglOffScreenDrawable(caps.getGLCapabilities(), aWidth, aHeight);
  }

  @Override
  public ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser) {
    // aGLCapabilitiesChooser must not be null, because the adapter forwards each choice to it
    // without a check. The capabilities must be a CapabilitiesWrapper, as above.
    CapabilitiesWrapper caps = (CapabilitiesWrapper) aGLCapabilities;
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL offscreen drawable");
    return new JoglOffScreenDrawable(caps.getGLCapabilities(), new GLCapabilitiesChooserAdapter(aGLCapabilitiesChooser), aWidth, aHeight);
  }

  @Override
  public ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, ILcdGLDrawable aShareWith) {
    CapabilitiesWrapper caps = (CapabilitiesWrapper) aGLCapabilities;
    TLcdGLBindingLog.debug(this, "Creating JOGL2 based OpenGL offscreen drawable");
    // aShareWith goes to JoglOffScreenDrawable as given, without the type and context checks made
    // in createGLDrawable.
    return new JoglOffScreenDrawable(caps.getGLCapabilities(), new GLCapabilitiesChooserAdapter(aGLCapabilitiesChooser), aWidth, aHeight, aShareWith);
  }

  @Override
  public ILcdGLExternalDrawable createExternalGLDrawable() {
    // JOGL's external context wraps the context current on the calling thread, so this must be
    // called while a context made outside JOGL is current.
    GLContext context = GLDrawableFactory.getDesktopFactory().createExternalGLContext();
    return new ExternalDrawable(context);
  }

  /**
   * An adapter for ILcdGLCapabilitiesChooser to GLCapabilitiesChooser
   */
  private static class GLCapabilitiesChooserAdapter implements GLCapabilitiesChooser {
    private ILcdGLCapabilitiesChooser chooser;

    public GLCapabilitiesChooserAdapter(ILcdGLCapabilitiesChooser aChooser) {
      chooser = aChooser;
    }

    /**
     * Wraps JOGL's desired and available capabilities so the chooser works on ILcdGL types, and
     * returns its answer unchanged as an index into aAvailable. Null entries stay null in place so
     * indexes line up: for an available list [A, null, B] the array is [wrapped A, null, wrapped
     * B], and a returned 2 selects B. The casts require JOGL to pass GLCapabilities instances.
     */
    public int chooseCapabilities(CapabilitiesImmutable aDesired, List aAvailable, int aRecommended) {
      CapabilitiesWrapper desired = new CapabilitiesWrapper((GLCapabilities) aDesired);
      CapabilitiesWrapper[] available = new CapabilitiesWrapper[aAvailable.size()];
      for (int i = 0; i < available.length; i++) {
        available[i] = (aAvailable.get(i) != null ? new CapabilitiesWrapper((GLCapabilities) aAvailable.get(i)) : null);
      }
      return chooser.chooseGLCapabilities(desired, available, aRecommended);
    }
  }

  /**
   * A heavyweight canvas that passes each event it processes to its listeners after GLCanvas has
   * handled it. It also owns the pbuffer drawable that supplied its shared context and destroys it
   * in destroy.
   */
  private static class AWTCanvas extends GLCanvas implements ILinAWTDispatcher {
    private Vector<ILinAWTListener> awtListeners = new Vector<>();
    private GLAutoDrawable resourceProtector;

    /**
     * aResourceProtector is null when the canvas shares the context of a given drawable or shares
     * none.
     */
    public AWTCanvas(GLCapabilities aC, GLCapabilitiesChooser aGLCapabilitiesChooser, GLContext aGLContext, GraphicsDevice aGraphicsDevice, GLAutoDrawable aResourceProtector) {
      super(aC, aGLCapabilitiesChooser, aGLContext, aGraphicsDevice);
      resourceProtector = aResourceProtector;
    }

    @Override
    public void addAWTListener(ILinAWTListener aAWTListener) {
      awtListeners.add(aAWTListener);
    }

    @Override
    public void removeAWTListener(ILinAWTListener aAWTListener) {
      awtListeners.remove(aAWTListener);
    }

    protected void processEvent(AWTEvent e) {
      // GLCanvas's handling comes first, so the standard AWT listeners of the canvas see each
      // event before the ILinAWTListeners do.
      super.processEvent(e);
      handleEvent(e);
    }

    private void handleEvent(AWTEvent aEvt) {
      for (ILinAWTListener listener : awtListeners) {
        listener.handleEvent(aEvt);
      }
    }

    /**
     * Looks up the native devices of the protector and of the canvas while both surfaces still
     * exist. Closing is queued on the AWT event thread, the protector is destroyed at once, and
     * then GLCanvas destroys the canvas.
     */
    public void destroy() {
      if (resourceProtector != null) {
        AbstractGraphicsDevice device1;
        try {
          device1 = resourceProtector.getNativeSurface().getGraphicsConfiguration().getScreen().getDevice();
        } catch (Exception e) {
          device1 = null;
        }
        AbstractGraphicsDevice device2;
        try {
          device2 = getNativeSurface().getGraphicsConfiguration().getScreen().getDevice();
        } catch (Exception e) {
          device2 = null;
        }

        final AbstractGraphicsDevice finalDevice1 = device1;
        final AbstractGraphicsDevice finalDevice2 = device2;
        // Close the devices only after the AWT event queue has handled the pending events.
        Runnable device1Closer = new DeviceCloser(finalDevice1);
        Runnable device2Closer = new DeviceCloser(finalDevice2);
        EventQueue.invokeLater(device1Closer);
        EventQueue.invokeLater(device2Closer);
        // Cleared so that a second destroy call only runs GLCanvas's destroy.
        resourceProtector.destroy();
        resourceProtector = null;
      }
      super.destroy();
    }

    /**
     * Closes one native device between lock and unlock, with the unlock in finally so the lock is
     * released even if close throws. A null device, from a failed lookup, is skipped.
     */
    private static class DeviceCloser implements Runnable {
      private final AbstractGraphicsDevice device;

      public DeviceCloser(AbstractGraphicsDevice aFinalDevice1) {
        device = aFinalDevice1;
      }

      @Override
      public void run() {
        if(device != null){
          try{
            device.lock();
            device.close();
          }finally {
            device.unlock();
          }
        }
      }
    }
  }

  /**
   * A lightweight GL panel that passes each processed event to its listeners after GLJPanel has
   * handled it. Once setViewOperator has been called, it also hands printing, paint suppression
   * while printing, and addNotify to the view operator.
   */
  private static class SwingPanel extends GLJPanel implements ILinAWTDispatcher, ILinGLPanel {
    private Vector<ILinAWTListener> awtListeners = new Vector<>();
    private ILinGLPanelViewOperator viewOperator;
    private boolean protectedResources = false;

    public SwingPanel(GLCapabilities aC, GLCapabilitiesChooser aGLCapabilitiesChooser, GLContext aGLContext) {
      super(aC, aGLCapabilitiesChooser, aGLContext);
    }

    /**
     * Hands the events of this panel, its printing and its being added to a hierarchy to the view.
     */
    void setViewOperator(ILinGLPanelViewOperator aViewOperator) {
      viewOperator = aViewOperator;
      // The listener reads the field at each event, so it reaches whichever operator was set last;
      // each call adds one more listener.
      addAWTListener(new ILinAWTListener() {
        @Override
        public void handleEvent(AWTEvent aEvent) {
          viewOperator.handleAWTEvent(aEvent);
        }
      });
    }

    @Override
    public void configure(ILcdGLDrawable aDrawableProtector) {
      // Only whether a protector is given is kept; the drawable itself is not stored.
      protectedResources = aDrawableProtector != null;
    }

    /**
     * Added to a hierarchy, the panel gets a new context; unless a protecting drawable keeps them,
     * the view's GL resources are gone and the view has to release them.
     */
    @Override
    public void addNotify() {
      super.addNotify();
      // viewOperator is null for panels made by the four-argument createLightweightGLDrawable,
      // which never calls setViewOperator.
      if (viewOperator != null && !protectedResources) {
        viewOperator.addNotify();
      }
    }

    @Override
    public void print(Graphics aGraphics) {
      // With a view operator the view does all the printing; otherwise GLJPanel prints itself as
      // usual.
      if (viewOperator != null) {
        viewOperator.print(aGraphics);
      } else {
        super.print(aGraphics);
      }
    }

    /**
     * While the view is printed, the panel leaves its GL content alone.
     */
    @Override
    protected void paintComponent(Graphics aGraphics) {
      if (viewOperator == null || !viewOperator.isPrinting()) {
        super.paintComponent(aGraphics);
      }
    }

    @Override
    public void addAWTListener(ILinAWTListener aAWTListener) {
      awtListeners.add(aAWTListener);
    }

    @Override
    public void removeAWTListener(ILinAWTListener aAWTListener) {
      awtListeners.remove(aAWTListener);
    }

    @Override
    public void processEvent(AWTEvent e) {
      // GLJPanel's handling comes first, so the panel's standard AWT listeners see each event
      // before the ILinAWTListeners do.
      super.processEvent(e);
      handleEvent(e);
    }

    private void handleEvent(AWTEvent aEvt) {
      for (ILinAWTListener listener : awtListeners) {
        listener.handleEvent(aEvt);
      }
    }
  }

  /**
   * The GL panel of a heavyweight drawable: a Swing panel that its canvas always fills. Other
   * components added to it (such as a view's overlay components) are laid out by its layout manager
   * behind the canvas. The canvas's events go to the view operator; a child that is an
   * {@link ILinAWTListener} gets them first.
   */
  private static class AWTGLPanel extends JPanel implements ILinGLPanel {
    private final AWTCanvas canvas;
    private final ILinGLPanelViewOperator viewOperator;
    private boolean protectedResources = false;

    AWTGLPanel(AWTCanvas aCanvas, ILinGLPanelViewOperator aViewOperator) {
      canvas = aCanvas;
      viewOperator = aViewOperator;
      setOpaque(false);
      // The panel takes the keyboard focus, so that the key bindings of the view work.
      setFocusable(true);
      canvas.setFocusable(false);
      add(canvas);
      canvas.addAWTListener(new ILinAWTListener() {
        @Override
        public void handleEvent(AWTEvent aEvent) {
          // Runs for each event the canvas processes; listening children are called in component
          // order before the view operator.
          for (Component component : getComponents()) {
            if (component != canvas && component instanceof ILinAWTListener) {
              ((ILinAWTListener) component).handleEvent(aEvent);
            }
          }
          viewOperator.handleAWTEvent(aEvent);
        }
      });
    }

    @Override
    public void configure(ILcdGLDrawable aDrawableProtector) {
      protectedResources = aDrawableProtector != null;
    }

    /**
     * Added to a hierarchy, the canvas gets a new context; unless a protecting drawable keeps them,
     * the view's GL resources are gone and the view has to release them.
     */
    @Override
    public void addNotify() {
      super.addNotify();
      // Unlike in SwingPanel there is no null check, because the operator is set once in the
      // constructor.
      if (!protectedResources) {
        viewOperator.addNotify();
      }
    }

    @Override
    public void doLayout() {
      super.doLayout();
      // After the layout manager places the children, the canvas is set to cover the whole panel.
      // For example, an 800 by 600 panel gives the canvas bounds 0, 0, 800, 600, whatever the
      // layout chose.
      canvas.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void processEvent(AWTEvent aEvent) {
      // Events of the panel itself go straight to the view operator, without reaching the child
      // listeners that canvas events pass through.
      super.processEvent(aEvent);
      viewOperator.handleAWTEvent(aEvent);
    }

    @Override
    public void print(Graphics aGraphics) {
      // Neither JPanel's own print nor the children run; the view draws the whole printout.
      viewOperator.print(aGraphics);
    }
  }
}
