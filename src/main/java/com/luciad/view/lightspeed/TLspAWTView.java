/*
 * Builds the GL drawable behind a lightspeed view and the AWT component that shows it. When the
 * configured resolution scale factor is 1.0, a GL panel is the host, optionally sharing its
 * context with a 1x1 off-screen protector drawable and topped by an overlay component. For any
 * other factor, a separate drawable is shown through a low-resolution bridge and no panel exists.
 * Repaints are coalesced: `invalidate` raises a flag under `repaintLock` and queues at most one
 * pending `display` on the AWT event queue.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.opengl.binding.ILinGLDrawableFactory;
import com.luciad.internal.view.opengl.binding.ILinGLPanel;
import com.luciad.internal.view.opengl.binding.ILinGLPanelViewOperator;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.TLcdGLDrawableHolder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The AWT implementation of an {@link ILspAWTView ILspAWTView}.
 *
 * @see ILspView
 */
public class TLspAWTView extends ALspAWTView {

  private static final Dimension minimumSize = new Dimension(1, 1);

  private ILinGLPanel glPanel;
  private OverlayComponentHolder overlayHolder;

  private RepaintScheduler repaintScheduler;

  /**
   * Guarded by `repaintLock`; set by `invalidate` and cleared by `displayUntilPaintingFinished` to
   * detect invalidations made while it displays.
   */
  private boolean needsRepaint = false;
  private final Object repaintLock = new Object();

  /**
   * Only non-null when the scale factor differs from 1.0, and in that case `glPanel` stays null.
   */
  private LowResViewBridge scaledView;

  static {
    // The property defaults to "true" when unset; the workaround runs only on Linux with a Java
    // version string starting with "1.7", "1.8" or "9".
    boolean useWorkAround = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.multipleScreenWorkAroundForLinuxJava7Enabled", "true"));
    String javaVersion = System.getProperty("java.version");
    if (useWorkAround && javaVersion != null
        && (javaVersion.startsWith("1.7") || javaVersion.startsWith("1.8") || javaVersion.startsWith("9"))
        && TLcdSystemPropertiesUtil.isLinux()) {
      // Any `Throwable`, such as the class being absent, leaves the workaround unapplied, so
      // loading this class does not fail here.
      try {
        Class awtAccessorClass = TLspAWTView.class.getClassLoader().loadClass("sun.awt.AWTAccessor");
        if (awtAccessorClass != null) {
          // The AWT accessor is available, so the work around can be applied
          AwtAccessorWorkaround.applyWorkaround();
        }
      } catch (Throwable e) {
        // Don't apply workaround
      }
    }
  }

  public TLspAWTView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  TLspAWTView(TLinViewConfiguration aConfig) {
    double resolutionScaleFactor = aConfig.getResolutionScaleFactor();
    final ILcdGLDrawable drawable;
    final ILcdGLDrawable drawableProtector;

    // For example, a factor of 0.5 takes this branch: no panel or protector is made, so the
    // overlay setup below is skipped and the host component comes from `scaledView`.
    if (resolutionScaleFactor != 1.0) {
      drawable = GLBufferUtilities.createDrawable(aConfig, true);
      drawableProtector = null;
    } else {
      final TLcdGLDrawableHolder drawableHolder;
      // A protector drawable is created only when the factory supports context sharing; otherwise
      // the panel's drawable shares with nothing.
      if (ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
        TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> protectedGLDrawable = createProtectedGLDrawable(aConfig);
        drawableProtector = protectedGLDrawable.getKey();
        drawableHolder = protectedGLDrawable.getValue();
      } else {
        drawableProtector = null;
        drawableHolder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), null);
      }
      drawable = drawableHolder.getGLDrawable();
      glPanel = (ILinGLPanel) drawableHolder.getComponent();
      // Receives null when no protector was created.
      glPanel.configure(drawableProtector);

      glPanel.setMinimumSize(minimumSize);
      glPanel.setPreferredSize(new Dimension(aConfig.getWidth(), aConfig.getHeight()));
    }
    repaintScheduler = new RepaintScheduler();

    initViewSupport(aConfig);
    initGLHost(drawable, drawableProtector, aConfig);

    // The overlay holder is also a GL event listener on the drawable and fills the whole panel
    // through the center of a `BorderLayout`.
    if (glPanel != null && aConfig.isOverlayComponents()) {
      overlayHolder = new OverlayComponentHolder(this);
      overlayHolder.getComponent().setLayout(new TLcdOverlayLayout());
      getGLDrawable().addGLEventListener(overlayHolder);
      glPanel.setLayout(new BorderLayout());
      glPanel.add(overlayHolder, BorderLayout.CENTER);
    } else {
      overlayHolder = null;
    }

    if (resolutionScaleFactor != 1.0) {
      scaledView = new LowResViewBridge();
      scaledView.installLowResView(aConfig, this);
    }

    // Make sure the constructor runs in the correct thread.
    getViewSupport().assertCurrentThread(false);
    // With assertions enabled, checks that `initGLHost` left the services initialized for the
    // drawable.
    assert ((ILinInternalViewServices) getServices()).isInitializedForDrawable();
  }

  @Override
  public JComponent getOverlayComponent() {
    getViewSupport().assertCurrentThread(false);
    // The scaled view takes precedence; null is returned when neither a scaled view nor an overlay
    // exists.
    if (scaledView != null) {
      return (JComponent) scaledView.getOverlayComponent();
    } else if (overlayHolder != null) {
      return overlayHolder.getComponent();
    }
    return null;
  }

  TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> createProtectedGLDrawable(TLinViewConfiguration aConfig) {
    // The capabilities are cloned so that turning stereo off affects only the 1x1 off-screen
    // protector, not the configuration's own capabilities.
    ILcdGLCapabilities capabilitiesClone = (ILcdGLCapabilities) aConfig.getGLCapabilities().clone();
    capabilitiesClone.setStereo(false);

    ILcdGLDrawableFactory drawableFactory = ALcdGLBinding.getInstance().getGLDrawableFactory();
    ILcdGLOffScreenDrawable glDrawableProtector = drawableFactory.createGLOffScreenDrawable(1, 1, capabilitiesClone, new TLcdGLCapabilitiesChooser(), aConfig.getShareWith());
    glDrawableProtector.display();

    TLcdGLDrawableHolder glDrawableHolder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), glDrawableProtector);

    // Key is the protector and value is the panel holder, matching how the constructor unpacks it.
    return new TLcdPair(glDrawableProtector, glDrawableHolder);
  }

  protected TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aCapabilities, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith) throws UnsatisfiedLinkError {
    // The operator routes the panel's AWT events, printing and `addNotify` back into this view.
    ILinGLPanelViewOperator viewOperator = new GLPanelOperator();

    ALcdGLBinding glBinding = ALcdGLBinding.getInstance();
    ILinGLDrawableFactory drawableFactory = (ILinGLDrawableFactory) glBinding.getGLDrawableFactory();

    return drawableFactory.createGLDrawable(aCapabilities, new TLcdGLCapabilitiesChooser(), aGraphicsDevice, aShareWith, viewOperator);
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    super.invalidate(aRepaint, aSource, aMessage);
    // The flag is raised even when `aRepaint` is false, so `displayUntilPaintingFinished` still
    // sees the invalidation.
    synchronized (repaintLock) {
      needsRepaint = true;
    }
    if (aRepaint) {
      repaintScheduler.schedule();
    }
  }

  @Override
  void displayUntilPaintingFinished() {
    // Does nothing before the view support exists; otherwise it displays until painting reports
    // finished. If painting is finished after the first pass and nothing invalidates meanwhile,
    // exactly one `display` runs.
    if (getViewSupport() != null) {
      invalidate(true, this, "");
      // Clearing the flag before each display lets an invalidation raised during that display be
      // detected afterwards.
      synchronized (repaintLock) {
        needsRepaint = false;
      }
      getGLDrawable().display();
      while (!isPaintingFinished2()) {
        synchronized (repaintLock) {
          needsRepaint = false;
        }
        getGLDrawable().display();
      }
      boolean invalidated;
      synchronized (repaintLock) {
        invalidated = needsRepaint;
        needsRepaint = false;
      }

      // One extra pass picks up an invalidation that arrived during the last display of the loop.
      if (invalidated) {
        getGLDrawable().display();
      }
    }

  }

  @Override
  boolean isPaintingFinished2() {
    return getViewSupport().isPaintingFinished();
  }

  @Override
  public Component getHostComponent() {
    getViewSupport().assertCurrentThread(false);

    if (scaledView != null) {
      return scaledView.getLowResComponent();
    } else {
      return (Component) glPanel;
    }
  }

  @Override
  void setPaintEnabled(boolean aOverlayRendering) {
    if (overlayHolder != null) {
      overlayHolder.setPaintEnabled(aOverlayRendering);
    }
  }

  /**
   * Coalesces requests: any number of `schedule` calls before the event queue runs the task yield
   * a single `display`.
   */
  private final class RepaintScheduler implements Runnable {

    /**
     * Whether a repaint is already pending on the event queue.
     */
    private boolean scheduled;

    @Override
    public void run() {
      // Cleared before displaying, so an invalidation during the display queues a fresh run
      // instead of being lost.
      synchronized (this) {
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
        // Check-and-set happens under the lock, while `invokeLater` is called outside it.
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

  @Override
  void processEvent(AWTEvent aAWTEvent) {
    // With a scaled view `glPanel` is null and the event is dropped.
    if (glPanel != null) {
      glPanel.processEvent(aAWTEvent);
    }
  }

  @Override
  Object registerKeyboardAction(KeyStroke aKeyStroke, Action anAction) {
    // A new token per registration serves as the action-map key and is returned so the caller can
    // unregister it.
    KeyBinding key = new KeyBinding(aKeyStroke);
    if (overlayHolder != null) {
      // The overlay binding fires when the focus is on the overlay or any of its descendants.
      overlayHolder.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(aKeyStroke, key);
      overlayHolder.getActionMap().put(key, anAction);
    }
    if (glPanel != null) {
      glPanel.getInputMap().put(aKeyStroke, key);
      glPanel.getActionMap().put(key, anAction);
    }

    return key;
  }

  @Override
  void unregisterKeyboardAction(Object aKey) {
    // `aKey` must be a token returned by `registerKeyboardAction`, else the cast fails; removing
    // by keystroke clears that stroke's input-map entry even if a later registration reused it.
    KeyStroke keyStroke = ((KeyBinding) aKey).keyStroke;
    if (overlayHolder != null) {
      overlayHolder.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(keyStroke);
      overlayHolder.getActionMap().remove(aKey);
    }
    if (glPanel != null) {
      glPanel.getInputMap().remove(keyStroke);
      glPanel.getActionMap().remove(aKey);
    }
  }

  private static class KeyBinding {
    final KeyStroke keyStroke;

    private KeyBinding(KeyStroke aKeyStroke) {
      keyStroke = aKeyStroke;
    }
  }

  private class GLPanelOperator implements ILinGLPanelViewOperator {

    @Override
    public void handleAWTEvent(AWTEvent aEvent) {
      if (glPanel != null) {
        int eventId = aEvent.getID();
        // A mouse press or the other listed event id moves focus to the panel when it lacks it;
        // the event is forwarded in either case.
        if ((eventId == MouseEvent.MOUSE_PRESSED || eventId == 13378) && !glPanel.isFocusOwner()) {
          glPanel.requestFocusInWindow();
        }

        eventDispatchSupport.fireAWTEvent(aEvent);
      }
    }

    @Override
    public void print(Graphics aGraphics) {
      // Print the view as a whole.
      TLspAWTView.this.print((Graphics2D) aGraphics, TLspViewPrintSettings.newBuilder().build());
    }

    @Override
    public boolean isPrinting() {
      // Always throws for this view.
      throw new UnsupportedOperationException("Printing check not available on AWT view");
    }

    @Override
    public void addNotify() {
      // Called when the panel is added to a hierarchy; GL resources are released at that point.
      releaseGLResources();
    }
  }
}
