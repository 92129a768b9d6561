package com.luciad.view.lightspeed;

import com.luciad.gui.swing.FillLayout;
import com.luciad.internal.lightspeed.ViewRenderer;
import com.luciad.internal.view.EdtExecutor;
import com.luciad.internal.view.ScaleUtil;
import com.luciad.internal.view.ViewTracker;
import com.luciad.internal.view.lightspeed.OffscreenContexts;
import com.luciad.internal.view.lightspeed.ViewCreationParameters;
import com.luciad.internal.view.opengl.binding.GLComponent;
import com.luciad.internal.view.opengl.binding.GLComponentFactory;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.context.DefaultGLChooser;
import com.luciad.view.opengl.context.GLComponentPeer;
import com.luciad.view.opengl.context.GLEnvironment;
import com.luciad.view.opengl.context.GLFormat;
import com.luciad.view.opengl.context.OffscreenPaintContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>
 * View that renders with OpenGL into a Swing component.
 * </p>
 */
public class LightspeedView extends LightspeedViewBase {

  static final Logger LOGGER = LoggerFactory
      .getLogger(LightspeedView.class);
  /**
   * One-element array so that RepaintTask can clear the flag through the shared reference; it
   * collapses queued off-screen repaints into one.
   */
  boolean[] pendingRepaint = {false};
  private final static Dimension MIN_SIZE = new Dimension(1, 1);

  /**
   * The OpenGL component of this view, or null when the view is rendered off-screen.
   */
  final GLComponent component;

  /**
   * View whose invalidations are tracked by this view.
   */
  LightspeedView primaryView;

  /**
   * True if the primary view was invalidated and still needs to be painted.
   */
  boolean invalidated;

  /**
   * True while this view is being painted.
   */
  boolean painting;

  /**
   * Wrapper that provides the components when the view is rendered off-screen.
   */
  private final ScaledViewWrapper wrapper;

  /**
   * Creates a view with the default creation parameters.
   *
   * @throws java.lang.UnsatisfiedLinkError
   *          when the native libraries could not be initialized properly.
   */
  public LightspeedView() throws UnsatisfiedLinkError {
    this(ViewCreationParameters.createDefault());
  }

  /**
   * Sets the primary view and listens to its invalidations.
   */
  void setPrimaryView(LightspeedView aPrimaryView) {
    primaryView = aPrimaryView;
    aPrimaryView.addViewListener(new InvalidationListener(this));
  }

  LightspeedView(ViewCreationParameters aCreationParameters) {
    // Must be constructed on the event dispatch thread, since it creates and sizes Swing
    // components.
    assert EventQueue.isDispatchThread();

    final double worldScale = aCreationParameters.getWorldScale();

    ILcdGLDrawable childContext;
    ILcdGLDrawable parentContext;

    // A world scale other than 1 renders off-screen, with no component; the wrapper then supplies
    // the Swing components.
    if (worldScale != 1.0) {
      childContext = OffscreenContexts.create(aCreationParameters, true);
      parentContext = null;
      component = null;
    } else {
      GLComponentPeer peer;
      // Some context factories need an off-screen parent context before an on-screen component can
      // be created.
      if (GLEnvironment.getInstance().getContextFactory().requiresOffscreenParent()) {
        TLcdPair<ILcdGLDrawable, GLComponentPeer> parentC2DPair = createOffscreenPair(aCreationParameters);
        parentContext = parentC2DPair.getKey();
        peer = parentC2DPair.getValue();
      } else {
        parentContext = null;
        peer = createComponent(aCreationParameters.getFormat(), aCreationParameters.getGraphicsDevice(), null);
      }

      childContext = peer.getPaintContext();
      component = (GLComponent) peer.getComponent();

      component.setLayout(new FillLayout());
      component.setMinimumSize(MIN_SIZE);
      double guiScaleFactor = ScaleUtil.getScaleFactor(peer.getComponent());
      // The preferred size is in GUI units. For example, a width of 1000 at a GUI scale of 2.0
      // gives 500.
      int width = (int) (aCreationParameters.getWidth() * worldScale / guiScaleFactor);
      int height = (int) (aCreationParameters.getHeight() * worldScale / guiScaleFactor);
      component.setPreferredSize(new Dimension(width, height));
    }

    // Creation parameters are applied before initialize, which uses the contexts created above.
    applyCreationParameters(aCreationParameters);
    initialize(childContext, parentContext, aCreationParameters);

    if (worldScale != 1.0) {
      this.wrapper = new ScaledViewWrapper();
      wrapper.install(aCreationParameters, this);
    } else {
      wrapper = null;
    }

    // initialize must leave the renderer ready before the view is tracked.
    assert ((ViewRenderer) getRenderer()).isInitialized();
    ViewTracker.track(this, true);

  }

  /**
   * Creates an off-screen parent paint context, and a component peer that uses it as parent context.
   */
  TLcdPair<ILcdGLDrawable, GLComponentPeer> createOffscreenPair(ViewCreationParameters aCreationParameters) {
    OffscreenPaintContext parentContext = GLEnvironment.getInstance().getContextFactory()
        .createOffscreenContext(1, 1, aCreationParameters.getFormat(), new DefaultGLChooser(), aCreationParameters.getContextOptions());
    // The parent context is displayed once before the child peer is created from it.
    parentContext.display();

    GLComponentPeer peer = createComponent(aCreationParameters.getFormat(), aCreationParameters.getGraphicsDevice(), parentContext);
    return new TLcdPair<>(parentContext, peer);
  }

  protected GLComponentPeer createComponent(GLFormat aFormat, GraphicsDevice aDevice, ILcdGLDrawable aParentContrext) throws UnsatisfiedLinkError {
    // --- Listener for the peer ---
    GLBindingHandler handler = new GLBindingHandler(this);
    return ((GLComponentFactory) GLEnvironment.getInstance().getContextFactory()).createComponent(aFormat, new DefaultGLChooser(),
                                                         aDevice, aParentContrext, handler);
  }

  @Override
  public void onViewInvalidated(boolean aRepaintRequested, Object aHint, String aReason) {
    super.onViewInvalidated(aRepaintRequested, aHint, aReason);

    if (aRepaintRequested) {
      if (component != null) {
        // Repaint is posted to the event dispatch thread because Swing must be touched there.
        EdtExecutor.execute(component::repaint);
      } else {
        final ILcdGLDrawable childContext = getPaintContext();
        if (childContext != null) {
          // The flag is set before posting, so many invalidations before the task runs lead to a
          // single display.
          pendingRepaint[0] = true;
          EdtExecutor.execute(new RepaintTask(this, childContext));
        }
      }
    }
  }

  /**
   * Returns the top-level <code>{@link javax.swing.JComponent}</code> for this view.
   *
   * @return the top-level <code>JComponent</code> for this view.
   */
  public JComponent getComponent() {
    if (wrapper != null) {
      // When rendering off-screen the wrapper's component is returned, since component is null
      // then.
      return (JComponent) wrapper.getComponent();
    } else {
      return (JComponent) component;
    }
  }

  public JComponent getPrintableComponent() {
    if (wrapper != null) {
      return (JComponent) wrapper.getPrintableComponent();
    } else {
      return (JComponent) component;
    }
  }

  @Override
  void setChildrenVisible(boolean aVisible) {
    // Assumes an on-screen view; component is null when rendering off-screen.
    final java.awt.Component[] comps
        = component.getComponents();
    for (java.awt.Component c : comps) {
      c.setVisible(aVisible);
    }
  }

  @Override
  void processEvent(AWTEvent aEvent) {
    component.processEvent(aEvent);
  }

  @Override
  Object registerKeyBinding(KeyStroke aKeyStroke, Action aAction) {
    KeyStrokeBinding binding = new KeyStrokeBinding(aKeyStroke);
    if (component != null) {
      // Bound while any descendant of the component has focus, so child widgets do not block the
      // key.
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(aKeyStroke, binding);
      component.getActionMap().put(binding, aAction);
    }
    // The binding is returned even without a component, so unregisterKeyBinding can be called with
    // it later.
    return binding;
  }

  @Override
  void unregisterKeyBinding(Object aActionKey) {
    KeyStroke keyStroke = ((KeyStrokeBinding) aActionKey).stroke;
    if (component != null) {
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(keyStroke);
      component.getActionMap().remove(aActionKey);
    }
  }

  @Override
  public void beginPaint() {
    painting = true;
    super.beginPaint();
  }

  @Override
  public void endPaint() {
    super.endPaint();
    painting = false;
  }

  /**
   * Paints the contents of this view on the specified graphics context.
   *
   * @param aG     a graphics context.
   * @param aClips a reference to a {@link SurfaceClips} object.
   */
  @Override
  public void paintOn(Graphics2D aG, SurfaceClips aClips) {
    // The previous state is restored rather than cleared, so nested paint calls keep the outer
    // painting flag.
    boolean wasPainting = this.painting;
    try {
      painting = true;
      super.paintOn(aG, aClips);
    } finally {
      painting = wasPainting;
    }
  }

  @Override
  public Container getSwingHost() {
    return getPrintableComponent();
  }

  @Override
  public Component getHostComponent() {
    return getComponent();
  }
}
