package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.OffScreenDrawableFactory;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.opengl.binding.ILinGLDrawableFactory;
import com.luciad.internal.view.opengl.binding.ILinGLPanel;
import com.luciad.internal.view.opengl.binding.ILinGLPanelViewOperator;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.TLcdGLDrawableHolder;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * An ILcdView backed by the LightSpeed rendering engine, and implemented using
 * Swing components.
 * <p/>
 * <strong>Requires native library</strong>: This class relies on native code. An UnsatisfiedLinkError
 * is thrown when the native code cannot be loaded.
 */
public class TLspSwingView extends ALspAWTView {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSwingView.class);
  // Minimum size of the GL panel
  private static final Dimension minimumSize = new Dimension(1, 1);

  // The GL-panel holding the OpenGL content - may be null in cases where an offscreen-panel is used
  private final ILinGLPanel glPanel;

  // The view bridge used to compose OpenGL and overlay components - only used when scaling is used
  private final OffscreenViewBridge overlayHost;

  // The offscreen view associated with this view in case the resolution scaling
  // mode is used
  private TLspSwingView offscreenContent;

  // flag set when the offscreen content was invalidated
  private boolean invalidated;

  /**
   * Creates a Lightspeed view with the default configuration.
   * <p/>
   * <strong>Note</strong>: May only be called on the Swing context
   *
   * @throws UnsatisfiedLinkError the required native libraries could not be loaded
   */
  public TLspSwingView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  /**
   * Any invalidation of the offscreen content marks this view invalidated so it knows to refresh.
   */
  void setOffscreenContent(TLspSwingView aOffscreenContent) {
    offscreenContent = aOffscreenContent;
    offscreenContent.addViewInvalidationListener(new ILcdViewInvalidationListener() {
      public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
        TLspSwingView.this.invalidated = true;
      }
    });
  }

  TLspSwingView(TLinViewConfiguration aConfig) {
    // Must be constructed on the Swing event thread.
    assert (EventQueue.isDispatchThread());

    double resolutionScaleFactor = aConfig.getResolutionScaleFactor();
    ILcdGLDrawable drawable;
    ILcdGLDrawable drawableProtector;

    // A scale factor other than 1.0 renders into an offscreen drawable and has no onscreen panel,
    // so glPanel stays null in that mode.
    if (resolutionScaleFactor != 1.0) {
      drawable = OffScreenDrawableFactory.createOffScreenDrawable(aConfig, true);
      drawableProtector = null;
      glPanel = null;
    } else {
      // If the GL context can be shared, a dedicated offscreen drawable protects the context holding
      // the shared resources, so the view can release its resources while that context is still valid.
      TLcdGLDrawableHolder drawableHolder;
      if (ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
        // create a GLOffscreenDrawable to house the resources in a safe context
        TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> protectedGLDrawable = createProtectedGLDrawable(aConfig);
        drawableProtector = protectedGLDrawable.getKey();
        drawableHolder = protectedGLDrawable.getValue();
      } else {
        // if we can't protect the resources, no protector is used
        drawableProtector = null;
        drawableHolder = this.createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), null);
      }

      drawable = drawableHolder.getGLDrawable();
      glPanel = (ILinGLPanel) drawableHolder.getComponent();
      glPanel.setLayout(new TLcdOverlayLayout());
      glPanel.setMinimumSize(minimumSize);
      // The preferred size is scaled down by the graphics density factor of the component
      double densityFactor = TLinViewUtil.graphicsDensityFactor(drawableHolder.getComponent());
      // For example a width of 800 with scale 1.0 and density 2.0 gives a preferred width of 400.
      int preferredWidth = (int) (aConfig.getWidth() * resolutionScaleFactor / densityFactor);
      int preferredHeight = (int) (aConfig.getHeight() * resolutionScaleFactor / densityFactor);
      glPanel.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
    }

    // The view is initialized before the drawable is attached, and the assert below requires both
    // to have completed.
    initialize(aConfig);
    attachGLDrawable(drawable, drawableProtector, aConfig);

    // The overlay bridge exists exactly when the offscreen mode was chosen above.
    if (resolutionScaleFactor != 1.0) {
      overlayHost = new OffscreenViewBridge();
      overlayHost.createMirrorView(aConfig, this);
    } else {
      overlayHost = null;
    }

    assert (((ILinInternalViewServices) getServices()).isInitializedForDrawable());
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> createProtectedGLDrawable(TLinViewConfiguration aConfig) {
    ILcdGLDrawableFactory drawableFactory = ALcdGLBinding.getInstance().getGLDrawableFactory();

    // create a GLOffscreenDrawable to house the resources in a safe context
    ILcdGLOffScreenDrawable glDrawableProtector = drawableFactory.createGLOffScreenDrawable(1, 1, aConfig.getGLCapabilities(), new TLcdGLCapabilitiesChooser(), aConfig.getShareWith());
    // Displayed immediately so its GL context exists before the panel drawable is created to share
    // with it.
    glDrawableProtector.display();

    // create a panel-based interface for the view to work with
    TLcdGLDrawableHolder glDrawableHolder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), glDrawableProtector);
    return new TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder>(glDrawableProtector, glDrawableHolder);
  }

  /**
   * Creates a GL panel instance, to be used as the container for the rendering target.
   *
   * @param aCapabilities the requested GL capabilities for the underlying GL context
   * @param aGraphicsDevice the graphics device on which this drawable will be located.
   * @param aShareWith the drawable to share resources with.
   *
   * @return the GL panel instance
   */
  protected TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aCapabilities, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith) throws UnsatisfiedLinkError {
    GLPanelViewOperator eventHandler = this.new GLPanelViewOperator();
    ILinGLDrawableFactory factory = (ILinGLDrawableFactory) ALcdGLBinding.getInstance().getGLDrawableFactory();
    return factory.createLightweightGLDrawable(aCapabilities, new TLcdGLCapabilitiesChooser(), aGraphicsDevice, aShareWith, (ILinGLPanelViewOperator) eventHandler);
  }

  private class GLPanelViewOperator implements ILinGLPanelViewOperator {
    private boolean pending = false;
    private boolean printing = false;

    public void handleAWTEvent(AWTEvent aEvent) {
      // Presses and events with id 13378 take keyboard focus for the panel so key bindings reach it.
      int eventId = aEvent.getID();
      if ((eventId == MouseEvent.MOUSE_PRESSED || eventId == 13378) && !glPanel.isFocusOwner()) {
        glPanel.requestFocusInWindow();
      }
      // Events consumed within the panel are not dispatched to the view.
      if (!(aEvent instanceof InputEvent) || !((InputEvent) aEvent).isConsumed()) {
        eventDispatchSupport.fireAWTEvent(aEvent);
      }
    }

    public void print(Graphics aGraphics) {
      boolean wasPrinting = printing;
      try {
        printing = true;
        TLspViewPrintingSupport.print(TLspSwingView.this, (Graphics2D) aGraphics);
      } finally {
        printing = wasPrinting;
      }
      // Overlay components are printed after the view, so they appear on top.
      getHostComponent().printComponents(aGraphics);
    }

    public boolean isPrinting() {
      return printing;
    }

    public void addNotify() {
      // Called when the panel is added to a hierarchy, where it gets a new GL context.
      releaseGLResources();
    }
  }

  /**
   * A one-element array so the anonymous runnable can read and reset the flag; repeated
   * invalidations before it runs collapse into one display call.
   */
  private boolean[] repaintPending2 = new boolean[]{false};

  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    super.invalidate(aRepaint, aSource, aMessage);
    if (aRepaint) {
      if (glPanel != null) {
        TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
          @Override
          public void run() {
            glPanel.repaint();
          }
        });
      } else {
        // The glPanel is only set to null if the render image is used to paint rather than an onscreen panel;
        // the drawable is then displayed later on the Swing thread
        final ILcdGLDrawable glDrawable = getGLDrawable();
        if (glDrawable != null) {
          repaintPending2[0] = true;
          TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
            public void run() {
              if (repaintPending2[0]) {
                // Clearing before display lets an invalidation raised during display schedule
                // another repaint.
                repaintPending2[0] = false; // reset flag now, so this can be called from rendering thread
                glDrawable.display();
              }
            }
          });
        }
      }
    }
  }

  @Override
  public JComponent getHostComponent() {
    if (overlayHost != null) {
      return (JComponent) overlayHost.getHostComponent();
    } else {
      return (JComponent) glPanel;
    }
  }

  @Override
  void updateAutoUpdate(boolean aOverlayRendering) {
    // Only valid when an onscreen panel exists; in offscreen mode glPanel is null.
    for (Component c : glPanel.getComponents()) {
      c.setVisible(aOverlayRendering);
    }
  }

}
