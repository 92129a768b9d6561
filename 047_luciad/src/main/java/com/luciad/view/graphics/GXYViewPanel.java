/*
 * Swing panel that acts as a layered GXY view. Most of its methods pass their arguments straight
 * to one GXYViewSupport delegate, which receives the layer, model, scale, origin, rotation,
 * painting, invalidation and listener calls; the panel itself adds the Swing integration. The
 * constructor creates the delegate, attaching to a host when one is given. It then names the panel
 * from a static counter, sets size and background, initializes the delegate and re-fires the
 * delegate's property changes from the panel. Each AWT event reaches the delegate before normal
 * Swing processing, and the delegate does the painting and printing. A panel registers with
 * BeanManager at construction when allowed, or later when added to a displayable hierarchy.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.beanedit.BeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.InputEventListener;
import com.luciad.input.InputEventSource;
import com.luciad.internal.samples.common.ColorDefaults;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.SelectionListener;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayeredView;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.ViewHost;
import com.luciad.view.ViewListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.JPanel;

/**
 * A <code>JPanel</code> view that delegates its view behaviour to a <code>GXYViewSupport</code>.
 *
 * @see GXYViewSupport
 */
public class GXYViewPanel extends JPanel implements InputEventSource,
                                                    com.luciad.model.ModelProducerListener,
                                                    StatusSource,
                                                    ILcdGXYView,
                                                    RotatableGXYView,
                                                    LayeredView {

  /**
   * Shared by every panel; isTraceOn and addNotify read its trace level.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYViewPanel.class.getName());
  /**
   * Instance counter, used to build the default name and display name.
   */
  private static int instanceCount = 1;

  /**
   * Assigned once in the constructor, but still null while the superclass constructor runs, which
   * is why setBackground and getBackground check it for null.
   */
  private final GXYViewSupport delegate;

  /**
   * Static switch that sets tracing for the GXYViewSupport class as a whole.
   */
  public static void setClassTraceOn(boolean bool) {
    GXYViewSupport.setClassTraceOn(bool);
  }

  /**
   * Affects only this panel's delegate; isTraceOn reports this class's logger.
   */
  public void setTraceOn(boolean bTrace) {
    delegate.setTraceOn(bTrace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * No host, and the panel registers itself with BeanManager once it is built.
   */
  public GXYViewPanel() {
    this(true);
  }

  @Override
  protected void processEvent(AWTEvent e) {
    // The delegate sees each event first; standard Swing processing then dispatches it to the
    // panel's own listeners.
    delegate.processEvent(e);
    super.processEvent(e);
  }

  /**
   * Creates a GXYViewPanel for the given host.
   *
   * @param host the host of this view, or null
   */
  public GXYViewPanel(ViewHost host) {
    // A null layout manager, so child components are not laid out automatically.
    super(null);
    // With a host, the four-argument constructor builds the delegate, the host is set afterwards
    // and the host is asked to attach this panel; without one, the three-argument form receives
    // the null host.
    if (host != null) {
      delegate = new GXYViewSupport(this, this, null, false);
      delegate.setViewHost(host);
      host.attachView(this);
    }
    else {
      delegate = new GXYViewSupport(this, this, host);
    }
    // Name and display name share one counter value: the first panel gets GXYViewJPanel1 for both,
    // and only the second call increments the counter, to 2.
    setName("GXYViewJPanel" + instanceCount);
    setDisplayName("GXYViewJPanel" + instanceCount++);
    setDoubleBuffered(true);
    // Starts at 450 by 450 in layouts that honour preferred sizes.
    setPreferredSize(new Dimension(450, 450));
    // Reads super.getBackground because the overridden getBackground now asks the delegate; the
    // component's own colour, or the default when it has none, is passed through setBackground
    // into the delegate.
    setBackground(super.getBackground() != null ? super.getBackground() : ColorDefaults.getDefaultBackground());
    // Called once the delegate has its host, and the panel has its names and background.
    delegate.initialize();
    // From here on, property changes reported by the delegate are re-fired from this panel and
    // reach listeners added through addPropertyChangeListener.
    delegate.addPropertyChangeListener(new ViewPropertyForwarder(this));
  }

  /**
   * this(null) selects the ViewHost constructor, giving a panel with no host; registration happens
   * here only when canRegister is true, otherwise it waits for addNotify.
   */
  public GXYViewPanel(boolean canRegister) {
    this(null);

    if (canRegister) {
      registerInstance();
    }
  }

  @Override
  public void pan(int x, int y, boolean useAnimation) {
    delegate.pan(x, y, useAnimation);
  }

  public void runInView(Runnable runnable) {
    delegate.runInView(runnable);
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    // super.paintComponent is not called, so JPanel's own background fill is skipped and all
    // drawing comes from the delegate.
    paintView(graphics);
  }

  @Override
  public void paintView(Graphics graphics) {
    // Public painting entry point for any Graphics; paintComponent routes Swing repaints through
    // it.
    delegate.paint(graphics);
  }

  @Override
  protected void printComponent(Graphics graphics) {
    // Printing uses the delegate's separate print method instead of paintView.
    delegate.print(graphics);
  }

  protected void registerInstance() {
    // Subclasses can override this to change construction-time registration; addNotify calls
    // BeanManager directly instead.
    BeanManager.registerComponent(this);
  }

  public ILcdGXYView asGXYView() {
    // Returns the panel itself, typed as the GXY view interface.
    return this;
  }

  public void setDisplayName(String s) {
    // The display name is kept by the delegate, while setName keeps the Swing component name
    // separately.
    delegate.setDisplayName(s);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    // Registers panels built with canRegister false the first time they join a displayable
    // hierarchy; the containsBean check avoids registering a panel that BeanManager already holds,
    // for example on later re-adds.
    if (!BeanManager.containsBean(this)) {
      BeanManager.registerComponent(this);
    }
  }

  @Override
  public void addModel(com.luciad.model.ILcdModel model) {
    delegate.addModel(model);
  }

  @Override
  public void removeModel(com.luciad.model.ILcdModel model) {
    delegate.removeModel(model);
  }

  @Override
  public void addLayeredListener(com.luciad.view.LayeredListener layeredListener) {
    delegate.addLayeredListener(layeredListener);
  }

  @Override
  public void removeLayeredListener(com.luciad.view.LayeredListener layeredListener) {
    delegate.removeLayeredListener(layeredListener);
  }

  @Override
  public int getLayerCount() {
    return delegate.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration getLayerEnumeration() {
    return delegate.getLayerEnumeration();
  }

  @Override
  public com.luciad.view.ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    // Declared to throw ArrayIndexOutOfBoundsException; the panel passes the index on without
    // checking it.
    return delegate.getLayer(index);
  }

  @Override
  public com.luciad.view.ILcdLayer getLayerByModel(com.luciad.model.ILcdModel model) throws NoSuchElementException {
    // Declared to throw NoSuchElementException; no lookup is done here, and the model goes
    // straight to the delegate.
    return delegate.getLayerByModel(model);
  }

  @Override
  public int indexOfLayer(com.luciad.view.ILcdLayer layer) throws NoSuchElementException {
    return delegate.indexOfLayer(layer);
  }

  @Override
  public void addLayer(int index, com.luciad.view.ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Index and layer are passed on unchecked, so the declared exceptions can only come from the
    // delegate.
    delegate.addLayer(index, layer);
  }

  @Override
  public void removeLayer(com.luciad.view.ILcdLayer layer) {
    delegate.removeLayer(layer);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer(com.luciad.view.ILcdLayer layer) {
    return delegate.containsLayer(layer);
  }

  @Override
  public void setCornerIcon(ILcdIcon icon, int index) {
    // Icon and corner index reach the delegate with no range check here.
    delegate.setCornerIcon(icon, index);
  }

  public ILcdIcon getCornerIcon(int index) {
    return delegate.getCornerIcon(index);
  }

  @Override
  public boolean addLayer(ILcdGXYLayer gxyLayer) {
    // The single-argument form leaves the fit decision to the delegate's overload.
    return delegate.addLayer(gxyLayer);
  }

  /**
   * Adds a GXY layer to this view.
   *
   * @param gxyLayer layer to be add
   * @param fitLayer whether the view should get the layer's bounds to fit itself
   */
  @Override
  public boolean addLayer(ILcdGXYLayer gxyLayer, boolean fitLayer) {
    return delegate.addLayer(gxyLayer, fitLayer);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int i) {
    // The count is stored by the delegate, with no bounds check in the panel.
    delegate.setNumberOfCachedBackgroundLayers(i);
  }

  @Override
  public boolean isPaintPending() {
    return delegate.isPaintPending();
  }

  @Override
  public Image paintToImage() {
    return delegate.paintToImage();
  }

  @Override
  public void setBackground(Color color) {
    // The colour is always kept on the Swing component, and is copied to the delegate only once
    // the delegate exists, since this override can run while the superclass constructor is still
    // executing.
    super.setBackground(color);
    if (delegate != null) {
      delegate.setBackground(color);
    }
  }

  @Override
  public Color getBackground() {
    // Before the delegate exists, the component's own colour is returned; afterwards the
    // delegate's colour is returned, even if it differs from the component's.
    return delegate == null ? super.getBackground() : delegate.getBackground();
  }

  @Override
  public void setScale(double d) {
    // Scale setters forward values and flags untouched; any clamping to the min and max scale is
    // left to the delegate.
    delegate.setScale(d);
  }

  @Override
  public void setScaleAnimated(double d, boolean animate) {
    delegate.setScaleAnimated(d, animate);
  }

  @Override
  public void setScale(double d, boolean gradual, boolean sync) {
    delegate.setScale(d, gradual, sync);
  }

  @Override
  public void setScaleXY(double d1, double d2, boolean gradual, boolean sync) {
    // Separate scale values for x and y.
    delegate.setScaleXY(d1, d2, gradual, sync);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void setMinScale(double d) {
    delegate.setMinScale(d);
  }

  @Override
  public double getMinScale() {
    return delegate.getMinScale();
  }

  @Override
  public void setMaxScale(double d) {
    delegate.setMaxScale(d);
  }

  @Override
  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint point2) {
    // All world-origin and view-origin overloads forward directly, keeping each gradual and sync
    // flag as passed.
    delegate.setWorldOrigin(point2);
  }

  @Override
  public void setWorldOrigin(ILcdPoint point2, boolean gradual) {
    delegate.setWorldOrigin(point2, gradual);
  }

  @Override
  public void setWorldOrigin(ILcdPoint point2, boolean gradual, boolean sync) {
    delegate.setWorldOrigin(point2, gradual, sync);
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setViewOrigin(Point point) {
    delegate.setViewOrigin(point);
  }

  @Override
  public void setViewOrigin(Point point, boolean gradual) {
    delegate.setViewOrigin(point, gradual);
  }

  @Override
  public void setViewOrigin(Point point, boolean gradual, boolean sync) {
    delegate.setViewOrigin(point, gradual, sync);
  }

  @Override
  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  public void setRotation(double angle, boolean gradual, boolean sync) {
    // This three-argument form is public here but not marked as an override, unlike the one- and
    // two-argument forms.
    delegate.setRotation(angle, gradual, sync);
  }

  @Override
  public void setRotation(double angle) {
    delegate.setRotation(angle);
  }

  @Override
  public void setRotation(double angle, boolean gradual) {
    delegate.setRotation(angle, gradual);
  }

  @Override
  public ViewTransform getViewTransform() {
    // The panel keeps no transform of its own; this is the delegate's.
    return delegate.getViewTransform();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference reference) {
    // World-reference overloads pass the centring and animation flags through unchanged.
    delegate.setXYWorldReference(reference);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference reference, boolean isWorldCenter) {
    delegate.setXYWorldReference(reference, isWorldCenter);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference reference, boolean worldCenter, boolean animated) {
    delegate.setXYWorldReference(reference, worldCenter, animated);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setGXYController(GXYInteraction gxyInteractionController) {
    // Nothing is stored on the panel; the getter returns whatever the delegate holds.
    delegate.setGXYController(gxyInteractionController);
  }

  @Override
  public GXYInteraction getGXYController() {
    return delegate.getGXYController();
  }

  @Override
  public ViewNavigator getViewNavigator() {
    return delegate.getViewNavigator();
  }

  public void setViewNavigator(ViewNavigator viewSettings) {
    delegate.setViewNavigator(viewSettings);
  }

  @Override
  public void setPaintingMode(int renderQuality) {
    // The painting mode integer is passed on without validation.
    delegate.setPaintingMode(renderQuality);
  }

  @Override
  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  @Override
  public void invalidate(boolean onEDT, Object source, String msg) {
    // Whole-view invalidation reuses the region call with a null rectangle; the cast fixes which
    // overload receives the null.
    delegate.invalidateRegion((Rectangle) null, onEDT, source, msg);
  }

  @Override
  public void invalidateAndWait(boolean onEdt, Object source, String msg) {
    // Waiting counterpart of invalidate, again with a null region.
    delegate.invalidateRegionAndWait((Rectangle) null, onEdt, source, msg);
  }

  @Override
  public void invalidateRegion(Rectangle bounds, boolean onEDT, Object source, String msg) {
    delegate.invalidateRegion(bounds, onEDT, source, msg);
  }

  @Override
  public void invalidateRegionAndWait(Rectangle bounds, boolean onEdt, Object source, String msg) {
    delegate.invalidateRegionAndWait(bounds, onEdt, source, msg);
  }

  @Override
  public void invalidateLayer(ILcdGXYLayer layer, boolean onEDT, Object source, String msg) {
    delegate.invalidateLayer(layer, onEDT, source, msg);
  }

  @Override
  public void invalidateLayerAndWait(ILcdGXYLayer layer, boolean onEdt, Object source, String msg) {
    delegate.invalidateLayerAndWait(layer, onEdt, source, msg);
  }

  @Override
  public void invalidateSelection(boolean onEDT, Object source, String msg) {
    // Selection invalidation likewise uses a null region for the whole view.
    delegate.invalidateRegionSelection(null, onEDT, source, msg);
  }

  @Override
  public void invalidateSelectionAndWait(boolean onEdt, Object source, String msg) {
    delegate.invalidateRegionSelectionAndWait(null, onEdt, source, msg);
  }

  @Override
  public void invalidateRegionSelection(Rectangle bounds, boolean onEDT, Object source, String msg) {
    delegate.invalidateRegionSelection(bounds, onEDT, source, msg);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle bounds, boolean onEdt, Object source, String msg) {
    delegate.invalidateRegionSelectionAndWait(bounds, onEdt, source, msg);
  }

  @Override
  public void setAutoUpdate(boolean b) {
    delegate.setAutoUpdate(b);
  }

  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  /**
   * Delegates to {@link GXYViewSupport#setInteractive(boolean)}
   */
  public void setInteractive(boolean b) {
    delegate.setInteractive(b);
  }

  /**
   * Delegates to {@link GXYViewSupport#isInteractive()}
   */
  public boolean isInteractive() {
    return delegate.isInteractive();
  }

  /**
   * Forwards to the same method on the GXYViewSupport. Check the GXYViewSupport for more details.
   */
  @Override
  public void setBackgroundCachingEnabled(boolean enabled) {
    delegate.setBackgroundCachingEnabled(enabled);
  }

  /**
   * Forwards to the same method on the GXYViewSupport. Check the GXYViewSupport for more details.
   */
  @Override
  public boolean isBackgroundCachingEnabled() {
    return delegate.isBackgroundCachingEnabled();
  }

  /**
   * See {@link GXYViewSupport#setPaintSuspended(boolean)} for details.
   */
  public void setPaintSuspended(boolean ignorePaint) {
    delegate.setPaintSuspended(ignorePaint);
  }

  /**
   * See {@link GXYViewSupport#isPaintSuspended()} for details.
   */
  public boolean isPaintSuspended() {
    return delegate.isPaintSuspended();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // These listeners are kept on the panel itself, not on the delegate; they hear delegate
    // changes through the forwarder added in the constructor.
    super.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
  }

  public void setGXYViewLabelPainter(GXYPainter2 painter) {
    // The label painter and the label placer are both held by the delegate.
    delegate.setGXYViewLabelPainter(painter);
  }

  @Override
  public GXYPainter2 getGXYViewLabelPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  @Override
  public LabelingAlgorithm getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  @Override
  public void setGXYViewLabelPlacer(LabelingAlgorithm labelPlacer) {
    delegate.setGXYViewLabelPlacer(labelPlacer);
  }

  public void setLayerFactory(ILcdGXYLayerFactory factory) {
    // The layer factory is held by the delegate; the panel never uses it directly.
    delegate.setLayerFactory(factory);
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return delegate.getLayerFactory();
  }

  @Override
  public void addStatusListener(StatusListener statusListener) {
    // Status, model and selection listeners are all registered on the delegate, so the events they
    // get come from it.
    delegate.addStatusListener(statusListener);
  }

  @Override
  public void removeStatusListener(StatusListener statusListener) {
    delegate.removeStatusListener(statusListener);
  }

  @Override
  public void modelProduced(com.luciad.model.ModelProducedEvent event) {
    // As a model-producer listener, the panel hands each produced model event to the delegate.
    delegate.modelProduced(event);
  }

  @Override
  public void addModelListener(ILcdModelListener modelListener) {
    delegate.addModelListener(modelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener modelListener) {
    delegate.removeModelListener(modelListener);
  }

  @Override
  public void addSelectionListener(SelectionListener selectionListener) {
    delegate.addSelectionListener(selectionListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener selectionListener) {
    delegate.removeSelectionListener(selectionListener);
  }

  public void setRepaintPending(boolean b) {
    // The repaint-pending flag is set and read on the delegate; isPaintPending is a separate
    // delegate query.
    delegate.setRepaintPending(b);
  }

  public boolean isRepaintPending() {
    return delegate.isRepaintPending();
  }

  /**
   * See {@link GXYViewSupport#setOffscreen(boolean)} for details.
   */
  @Override
  public boolean isOffscreen() {
    return delegate.isOffscreen();
  }

  /**
   * See {@link GXYViewSupport#setOffscreen(boolean)} for details.
   */
  @Override
  public void setOffscreen(boolean b) {
    delegate.setOffscreen(b);
  }

  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  @Override
  public void setPaintExceptionHandler(PaintExceptionHandler paintExceptionHandler) {
    delegate.setPaintExceptionHandler(paintExceptionHandler);
  }

  @Override
  public LayerGroup getLayerTree() {
    return delegate.getLayerTree();
  }

  @Override
  public void addEventListener(InputEventListener eventListener) {
    // Input event listeners go to the delegate, which also receives each AWT event first in
    // processEvent.
    delegate.addEventListener(eventListener);
  }

  @Override
  public void removeEventListener(InputEventListener eventListener) {
    delegate.removeEventListener(eventListener);
  }

  GXYViewSupport getDelegate() {
    // Package-private access to the delegate for other classes in this package.
    return delegate;
  }

  @Override
  public void addViewInvalidationListener(ViewListener listener) {
    // View invalidation listeners are registered on the delegate.
    delegate.addViewInvalidationListener(listener);
  }

  @Override
  public void removeViewInvalidationListener(ViewListener listener) {
    delegate.removeViewInvalidationListener(listener);
  }

  @Override
  public boolean isAsynchronousAllowed() {
    // The asynchronous-allowed flag is held by the delegate.
    return delegate.isAsynchronousAllowed();
  }

  public void setAsynchronousAllowed(boolean b) {
    delegate.setAsynchronousAllowed(b);
  }

  @Override
  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  public void setAntiAliased(boolean aa) {
    delegate.setAntiAliased(aa);
  }
}
