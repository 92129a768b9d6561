/*
 * Builds an OpenGL-backed view whose AWT component can be placed in a Swing layout. If the
 * resolution scale factor is 1, the constructor creates a GL panel through the binding's drawable
 * factory. When the factory supports context sharing, that panel shares a context with a 1x1
 * off-screen drawable. For any other scale factor it renders off-screen and an OffscreenViewBridge
 * supplies the host component. Invalidations set a flag under a lock, and repaint requests are
 * merged by RepaintScheduler into one display call posted to the AWT event queue.
 * paintUntilFinished uses the same flag to paint once more after invalidations that arrive while
 * painting.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.OffScreenDrawableFactory;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.opengl.binding.ILinGLDrawableFactory;
import com.luciad.internal.view.opengl.binding.ILinGLPanel;
import com.luciad.internal.view.opengl.binding.ILinGLPanelViewOperator;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.TLcdGLDrawableHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;

/**
 * <p>
 * This {@link ILspView} is an implementation that directly renders using OpenGL.
 * It contains a {@link Component}, which can be added to your application.
 * </p>
 *
 * <p>
 * The view must be created on the AWT event thread.
 * </p>
 *
 * @see ILspView
 * @see ALspAWTView
 */
public class TLspAWTView extends ALspAWTView {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspAWTView.class);

  /**
   * Shared by every view and used as the panel's minimum size, so layout managers can shrink the
   * panel to a single pixel but not to zero.
   */
  private static final Dimension minimumSize = new Dimension(1, 1);
  /**
   * Stays null for scaled views. getHostComponent then returns the bridge's component instead.
   */
  private ILinGLPanel glPanel;
  /**
   * Non-null only when overlay components are configured and the GL panel is heavyweight.
   */
  private OverlayPanel overlay;
  private RepaintScheduler repaintScheduler;
  /**
   * Guarded by lock. invalidate sets it and paintUntilFinished clears it to detect invalidations
   * that happen during a display.
   */
  private boolean invalidated = false;
  private final Object lock = new Object();
  /**
   * Non-null only when the resolution scale factor differs from 1.
   */
  private OffscreenViewBridge scaledHost;

  /**
   * Creates a view with the default configuration.
   *
   * @throws UnsatisfiedLinkError when the OpenGL drawable could not be created.
   */
  public TLspAWTView() throws UnsatisfiedLinkError
  {
    this(TLinViewConfiguration.defaults());
  }

  TLspAWTView(TLinViewConfiguration aConfig) {
    // Checked only when assertions are enabled. The constructor and the Swing calls below expect
    // the AWT event thread.
    assert (EventQueue.isDispatchThread());

    double s = aConfig.getResolutionScaleFactor();
    ILcdGLDrawable dsh = null;
    ILcdGLDrawable d;
    if (s != 1.) {
      // A scaled view renders off-screen and is shown through a separate host component
      d = OffScreenDrawableFactory.createOffScreenDrawable(aConfig, true);
    } else {

      TLcdGLDrawableHolder holder;
      if (ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
        TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> pair = createSharedDrawable(aConfig);
        // The 1x1 drawable is kept so it can be handed to configure and attachGLDrawable. Without
        // context sharing dsh stays null.
        dsh = pair.getKey();
        holder = pair.getValue();
      } else {
        holder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), null);
      }

      d = holder.getGLDrawable();
      glPanel = (ILinGLPanel) holder.getComponent();
      glPanel.configure(dsh);
      glPanel.setMinimumSize(minimumSize);

      // The configured size is in device pixels and the preferred size is in component units. For
      // example, 800x600 with a density factor of 2 gives a preferred size of 400x300, and the int
      // casts truncate fractions.
      double factor = TLinViewUtil.graphicsDensityFactor(holder.getComponent());
      glPanel.setPreferredSize(new Dimension((int) (aConfig.getWidth() / factor), (int) (aConfig.getHeight() / factor)));
    }
    // Must exist before any invalidate call with a repaint request, because invalidate
    // dereferences it without a null check.
    repaintScheduler = new RepaintScheduler();

    initialize(aConfig);
    attachGLDrawable(d, dsh, aConfig);

    // A lightweight panel can host overlay components directly. A heavyweight panel gets a
    // separate OverlayPanel filling its centre, which is also registered to receive the drawable's
    // GL events.
    if ((glPanel != null) && (aConfig.isOverlayComponents()) && ((Component) glPanel).isLightweight()) {
      glPanel.setLayout(new TLcdOverlayLayout());
    }
    else if ((glPanel != null) && (aConfig.isOverlayComponents())) {
      overlay = new OverlayPanel(this);
      overlay.getContentContainer().setLayout(new TLcdOverlayLayout());
      getGLDrawable().addGLEventListener((ILcdGLEventListener) overlay);
      glPanel.setLayout(new BorderLayout());
      glPanel.add(overlay, BorderLayout.CENTER);
    } else {
      overlay = null;
    }

    if (s != 1.) {
      scaledHost = new OffscreenViewBridge();
      // Created only after attachGLDrawable, so the mirror is built from a fully attached view.
      scaledHost.createMirrorView(aConfig, this);
    }

    getViewSupport().assertCurrentThread(false);
    assert (((ILinInternalViewServices) getServices()).isInitializedForDrawable());


    TLinDestroyableObjectCounter.objectCreated(this);
  }

  TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> createSharedDrawable(TLinViewConfiguration aConfig) {
    // The capabilities are cloned so that turning stereo off for the 1x1 drawable leaves the
    // configuration's own capabilities unchanged.
    ILcdGLCapabilities caps = (ILcdGLCapabilities) aConfig.getGLCapabilities().clone();
    caps.setStereo(false);
    ILcdGLDrawableFactory factory = ALcdGLBinding.getInstance().getGLDrawableFactory();
    ILcdGLOffScreenDrawable dsh = factory.createGLOffScreenDrawable(1, 1, caps, new TLcdGLCapabilitiesChooser(), aConfig.getShareWith());
    // The off-screen drawable is displayed once before the on-screen drawable that shares with it
    // is created.
    dsh.display();
    TLcdGLDrawableHolder holder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), dsh);
    return new TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder>(dsh, holder);
  }

  protected TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aCapabilities, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith)
      throws UnsatisfiedLinkError {
    // Each panel created here gets its own operator instance.
    ILinGLPanelViewOperator operator = new GLPanelViewOperator();
    ALcdGLBinding glBinding = ALcdGLBinding.getInstance();
    ILinGLDrawableFactory drawableFactory = (ILinGLDrawableFactory) glBinding.getGLDrawableFactory();
    return drawableFactory.createGLDrawable(aCapabilities, new TLcdGLCapabilitiesChooser(), aGraphicsDevice, aShareWith, operator);
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aReason) {
    super.invalidate(aRepaint, aSource, aReason);
    // The flag is set after the superclass has handled the invalidation.
    synchronized (lock) {
      invalidated = true;
    }
    if (aRepaint) {
      repaintScheduler.schedule();
    }
  }

  /**
   * Paints until the view support has finished painting, then paints once more if the view was invalidated meanwhile.
   */
  @Override
  void paintUntilFinished() {
    if (getViewSupport() != null) {
      // Besides forcing an invalidation, this also posts a deferred display through the scheduler.
      // The flag it sets is cleared at once, so only invalidations during the following displays
      // count.
      invalidate(true, this, "");
      synchronized (lock) {
        invalidated = false;
      }
      getGLDrawable().display();
      while (!isPaintingFinished()) {
        synchronized (lock) {
          invalidated = false;
        }
        getGLDrawable().display();
      }
      // The local variable shadows the field so that reading and clearing happen together inside
      // one locked block.
      boolean invalidated;
      synchronized (lock) {
        invalidated = this.invalidated;
        this.invalidated = false;
      }
      if (invalidated) {
        getGLDrawable().display();
      }
    }
  }

  /**
   * Returns {@code true} if the view support has finished painting.
   */
  @Override
  boolean isPaintingFinished() {
    return getViewSupport().isPaintingFinished();
  }

  /**
   * Returns the host component on which this view is rendered.
   *
   * @see ILspView#getGLDrawable
   */
  @Override
  public java.awt.Component getHostComponent() {
    getViewSupport().assertCurrentThread(false);
    if (scaledHost != null) {
      return scaledHost.getHostComponent();
    }
    return (java.awt.Component) glPanel;
  }

  @Override
  void updateAutoUpdateState(boolean aOverlayRendering) {
    if (overlay != null) {
      overlay.updateAutoUpdateState(aOverlayRendering);
    }
  }

  /**
   * Merges repaint requests. For example, three invalidate(true, ...) calls before the event queue
   * runs this produce one display call.
   */
  private final class RepaintScheduler implements Runnable {
    private boolean scheduled;

    @Override
    public void run() {
      synchronized (this) {
        // The flag is cleared before displaying, so an invalidation raised during display posts a
        // fresh run instead of being lost.
        scheduled = false;
      }
      ILcdGLDrawable glDrawable = getGLDrawable();
      if (glDrawable != null) {
        glDrawable.display();
      }
    }

    public void schedule() {
      boolean schedule;
      synchronized (this) {
        if (!scheduled) {
          scheduled = true;
          schedule = true;
        } else {
          schedule = false;
        }
      }
      if (schedule) {
        EventQueue.invokeLater(this);
      }
    }
  }

  private class GLPanelViewOperator implements ILinGLPanelViewOperator {

    private boolean busy = false;
  }
}
