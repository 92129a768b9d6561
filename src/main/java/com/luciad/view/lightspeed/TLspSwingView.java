/*
 * Hosts a lightspeed view in Swing, either in a lightweight GL panel or, when the configured
 * resolution scale factor is not 1, in an off-screen drawable whose host and overlay components
 * come from a low-resolution bridge. The constructor picks one of these paths and then initializes
 * the view support and GL host in that order. Repaint requests either repaint the panel or
 * schedule a single display of the drawable on the Swing thread. PanelViewOperator receives the
 * panel's callbacks: it routes events to the view's dispatcher, paints only within the OpenGL size
 * limits, and reports the printing flag that this view toggles.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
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
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An ALspAWTView implementation based on a Swing JPanel.
 *
 */
public class TLspSwingView extends ALspAWTView {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSwingView.class);

  /**
   * A one-pixel minimum so the panel can never be laid out at zero size.
   */
  private static final Dimension minimumSize = new Dimension(1, 1);

  /**
   * Null on the scaled path, which is why the keyboard registration methods check it before use.
   */
  private final ILinGLPanel glPanel;

  /**
   * True between beginPrinting and endPrinting and during each print call;
   * PanelViewOperator.isPrinting reports it.
   */
  private boolean printing;

  /**
   * Non-null only when the scale factor is not 1; the host and overlay components are then taken
   * from it.
   */
  private final LowResViewBridge offscreenHolder;

  /**
   * Another view that is redisplayed before this panel paints; contentInvalidated is set by its
   * invalidation listener and cleared by paintComponent once that redisplay has happened.
   */
  private TLspSwingView offscreenContent;
  private boolean contentInvalidated;

  /**
   * Creates a new Swing view.
   *
   * @throws UnsatisfiedLinkError If this view creation method is not supported by the runtime environment,
   *                              for example because the right version of the OpenGL binaries cannot be loaded.
   */
  public TLspSwingView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  void setOffscreenContent(TLspSwingView aOffscreenContent) {
    offscreenContent = aOffscreenContent;
    // The listener only sets a flag; the actual display of the content is deferred to the next
    // paintComponent.
    offscreenContent.addViewInvalidationListener(new ILcdViewInvalidationListener() {
      @Override
      public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
        contentInvalidated = true;
      }
    });
  }

  /**
   * With a scale factor of 0.5, a buffer drawable is created with no panel and a LowResViewBridge
   * is installed; with exactly 1.0, a panel drawable is built, sharing a context when the binding
   * supports it.
   */
  TLspSwingView(TLinViewConfiguration aConfig) {
    ILcdGLDrawable drawable;
    ILcdGLDrawable drawableProtector;

    double resolutionScaleFactor = aConfig.getResolutionScaleFactor();
    if (resolutionScaleFactor != 1.0) {
      drawable = GLBufferUtilities.createDrawable(aConfig, true);
      drawableProtector = null;
      glPanel = null;
    } else {
      TLcdGLDrawableHolder drawableHolder;
      if (ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
        TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> protectedGLDrawable = createContextSharingDrawable(aConfig);
        drawableProtector = protectedGLDrawable.getKey();
        drawableHolder = protectedGLDrawable.getValue();
      } else {
        drawableProtector = null;
        drawableHolder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), null);
      }

      drawable = drawableHolder.getGLDrawable();
      glPanel = (ILinGLPanel) drawableHolder.getComponent();
      glPanel.setLayout(new TLcdOverlayLayout());
      glPanel.setMinimumSize(minimumSize);
      // This branch only runs with a factor of 1.0, so the preferred size is the configured width
      // and height, truncated to int.
      glPanel.setPreferredSize(new Dimension((int) (aConfig.getWidth() * resolutionScaleFactor), (int) (aConfig.getHeight() * resolutionScaleFactor)));
    }

    // Initialize the view support
    initViewSupport(aConfig);

    // Finish the initialization of the view support with the drawable
    initGLHost(drawable, drawableProtector, aConfig);

    // If we're doing offscreen rendering / low resolution, add the bridge to low-res painting
    if (resolutionScaleFactor != 1) {
      offscreenHolder = new LowResViewBridge();
      offscreenHolder.installLowResView(aConfig, this);
    } else {
      offscreenHolder = null;
    }

    // Checked only when assertions are enabled; both construction paths must leave the services
    // initialized for the drawable.
    assert ((ILinInternalViewServices) getServices()).isInitializedForDrawable();
  }

  /**
   * Builds a 1x1 off-screen drawable that shares with the configured context, displays it once,
   * then creates the panel drawable sharing that off-screen drawable; the pair is the protector
   * and the panel holder.
   */
  TLcdPair<ILcdGLDrawable, TLcdGLDrawableHolder> createContextSharingDrawable(TLinViewConfiguration aConfig) {
    ILcdGLDrawableFactory drawableFactory = ALcdGLBinding.getInstance().getGLDrawableFactory();

    // Off-screen drawable whose GL context the panel's drawable shares
    ILcdGLOffScreenDrawable glDrawableProtector = drawableFactory.createGLOffScreenDrawable(
        1,
        1,
        aConfig.getGLCapabilities(),
        new TLcdGLCapabilitiesChooser(),
        aConfig.getShareWith());

    // Display the off-screen drawable once before it is shared
    glDrawableProtector.display();

    TLcdGLDrawableHolder glDrawableHolder = createGLDrawable(aConfig.getGLCapabilities(), aConfig.getGraphicsDevice(), glDrawableProtector);

    return new TLcdPair<>(glDrawableProtector, glDrawableHolder);
  }

  /**
   * Each call attaches a new PanelViewOperator as the panel's event and paint handler; the
   * holder's component is the panel the constructor casts to ILinGLPanel.
   */
  protected TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aCapabilities, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith) throws UnsatisfiedLinkError {
    PanelViewOperator eventHandler = new PanelViewOperator();
    ILinGLDrawableFactory factory = (ILinGLDrawableFactory) ALcdGLBinding.getInstance().getGLDrawableFactory();
    return factory.createLightweightGLDrawable(
        aCapabilities,
        new TLcdGLCapabilitiesChooser(),
        aGraphicsDevice,
        aShareWith,
        eventHandler
    );
  }

  /**
   * A one-element array so the anonymous Runnable can clear it. If there are three repaint
   * invalidations before the Swing thread runs, the first runnable displays and clears the flag,
   * and the other two find it false and skip.
   */
  private boolean[] pendingDisplay = new boolean[]{false};

  /**
   * Always forwards to super; a repaint is scheduled only when aRepaint is true.
   */
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    super.invalidate(aRepaint, aSource, aMessage);

    if (aRepaint) {
      if (glPanel != null) {
        glPanel.repaint();
      } else {
        final ILcdGLDrawable glDrawable = getGLDrawable();
        if (glDrawable != null) {
          pendingDisplay[0] = true;

          TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
            public void run() {
              if (pendingDisplay[0]) {
                pendingDisplay[0] = false;
                glDrawable.display();
              }
            }
          });
        }
      }
    }
  }

  /**
   * Returns the low-resolution component when the bridge exists, otherwise the GL panel itself.
   */
  public JComponent getHostComponent() {
    if (offscreenHolder != null) {
      return (JComponent) offscreenHolder.getLowResComponent();
    }
    return (JComponent) glPanel;
  }

  public JComponent getOverlayComponent() {
    if (offscreenHolder != null) {
      return (JComponent) offscreenHolder.getOverlayComponent();
    }
    return (JComponent) glPanel;
  }

  @Override
  void setPaintEnabled(boolean aOverlayRendering) {
    // Shows or hides every child of the panel, such as overlay components, according to the
    // argument.
    for (Component component : glPanel.getComponents()) {
      component.setVisible(aOverlayRendering);
    }
  }

  void processEvent(AWTEvent aAWTEvent) {
    glPanel.processEvent(aAWTEvent);
  }


  Object registerKeyboardAction(KeyStroke aKeyStroke, Action anAction) {
    // The new binding object is the action-map key and the token returned for unregistering;
    // registering the same keystroke again replaces its input-map entry with the newer key.
    KeyStrokeBinding key = new KeyStrokeBinding(aKeyStroke);

    if (glPanel != null) {
      glPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(aKeyStroke, key);
      glPanel.getActionMap().put(key, anAction);
    }

    return key;
  }

  void unregisterKeyboardAction(Object aKey) {
    // Expects the token returned by registerKeyboardAction; any other object fails this cast.
    KeyStroke keyStroke = ((KeyStrokeBinding) aKey).keyStroke;

    if (glPanel != null) {
      glPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(keyStroke);
      glPanel.getActionMap().remove(aKey);
    }
  }

  /**
   * Prepares the view for printing. After this call, <code>print(...)</code> and
   * <code>endPrinting()</code> are expected to be called.
   */
  public void beginPrinting() {
    // Set before calling super, so isPrinting already returns true during super.beginPrinting.
    printing = true;
    super.beginPrinting();
  }

  public void endPrinting() {
    super.endPrinting();

    // Cleared only after super.endPrinting has returned.
    printing = false;
  }

  /**
   * Prints the content onto the device specified by the print settings.
   *
   * @param aGraphics       The Graphics to which the representation is drawn.
   * @param aPrintSettings  The settings for the printing operation.
   */
  @Override
  public void print(Graphics2D aGraphics, TLspViewPrintSettings aPrintSettings) {
    // Restores the previous value rather than false, so a print inside a beginPrinting/endPrinting
    // session leaves the flag set; the finally also restores it when printing throws.
    boolean wasPrinting = printing;
    try {
      printing = true;
      super.print(aGraphics, aPrintSettings);
    } finally {
      printing = wasPrinting;
    }
  }

  private static class KeyStrokeBinding {

    private final KeyStroke keyStroke;

    private KeyStrokeBinding(KeyStroke aKeyStroke) {
      keyStroke = aKeyStroke;
    }
  }

  private class PanelViewOperator implements ILinGLPanelViewOperator {

    /**
     * Makes the size-limit warning log once; it is re-armed after a paint within the limits.
     */
    private boolean printingWarned = false;

    public void handleAWTEvent(java.awt.AWTEvent aEvent) {
      // Requests the focus on mouse presses and on events with id 13378
      int eventId = aEvent.getID();
      if ((eventId == MouseEvent.MOUSE_PRESSED ||
          eventId == 13378)) {
        if (!glPanel.isFocusOwner()) {
          glPanel.requestFocusInWindow();
        }
      }
      //dispatch to the event dispatcher from the ALcdView, except if the event
      //has been consumed within the glPanel
      if (!(aEvent instanceof InputEvent) || !((InputEvent) aEvent).isConsumed()) {
        eventDispatchSupport.fireAWTEvent(aEvent);
      }
    }

    /**
     * The view is printed with the flag set, then the flag is restored and the overlay's child
     * components are printed onto the same graphics.
     */
    public void print(Graphics aGraphics) {
      boolean wasPrinting = printing;
      try {
        printing = true;
        TLspViewPrintingSupport.print(TLspSwingView.this, (Graphics2D) aGraphics);
      } finally {
        printing = wasPrinting;
      }
      getOverlayComponent().printComponents(aGraphics);
    }

    public void addNotify() {
      // Called when the panel is added to a component hierarchy; GL resources are released at that
      // point.
      releaseGLResources();
    }

    public void paintComponent(Graphics aGraphics, Consumer<Graphics> aPaintHandler) {
      // The content is redisplayed if it was invalidated or is still painting, so this panel
      // paints over current content.
      if (offscreenContent != null && (contentInvalidated || !offscreenContent.isPaintingFinished2())) {
        // Repaint the off-screen content when it was invalidated or has not finished painting
        offscreenContent.getGLDrawable().display();
        contentInvalidated = false;
      }

      int width = getWidth();
      int height = getHeight();
      int maxWidth = getViewSupport().getMaxWidth();
      int maxHeight = getViewSupport().getMaxHeight();
      // For example, a 5000x3000 view with a 4096x4096 limit logs one warning and skips the paint
      // handler; a later paint within the limits runs the handler and re-arms the warning.
      if (width > maxWidth || height > maxHeight) {
        if (!printingWarned) {
          sLogger.warn(String.format("View dimensions [%dx%d] exceed OpenGL implementation limits [%dx%d]", width, height, maxWidth, maxHeight));
          printingWarned = true;
        }
      } else {
        aPaintHandler.accept(aGraphics);
        printingWarned = false;
      }
    }

    public boolean isPrinting() {
      // Reads the enclosing view's flag, so it reflects both the print session and individual
      // print calls.
      return printing;
    }
  }
}
