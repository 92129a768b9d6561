/*
 * Adapts an AWT Panel into a GXY view by forwarding almost every view, layer, listener and
 * painting call to a transient ViewSupport delegate, which the constructors and readObject each
 * build, initialize and wire with a property change forwarder before any other method can run. The
 * panel itself keeps only its AWT size hints, a display name and a static counter that numbers new
 * instances. Painting, printing and input events enter through the AWT overrides and reach the
 * delegate. Property changes raised by the delegate are re-fired as this component's own events,
 * so listeners registered on the panel through the standard AWT methods receive them.
 */
package com.luciad.view.gxy;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelProducerListener;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * AWT panel that implements {@link ILcdGXYView} by delegating all view behaviour
 * to a transient view support object.
 * <p>
 * Layers can be added with {@link #addGXYLayer(com.luciad.view.gxy.ILcdGXYLayer) addGXYLayer}.
 * </p>
 */
public class TLcdGXYViewPanel extends Panel implements ILcdAWTEventSource, ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered, ILcdGXYView {

  /**
   * Shared by all instances; isTraceOn and addNotify read its trace level.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewPanel.class.getName());
  /**
   * Static instance counter that supplies the numeric suffix of default names. It is read and
   * incremented without synchronization, so panels constructed concurrently may share a number.
   */
  private static int fNextNumber = 1;

  /**
   * Transient, so it is null after default deserialization until readObject rebuilds it. Nearly
   * every public method dereferences it.
   */
  private transient ViewSupport delegate;
  /**
   * The three size fields are handed out and stored by reference, not copied, so a caller that
   * mutates a returned or passed Dimension changes this panel's size hint directly.
   */
  private Dimension preferredSize = new Dimension(450, 450);
  private Dimension maximumSize = new Dimension(2000, 2000);
  private Dimension minimumSize = new Dimension(150, 150);
  private String fDisplayName = "TLcdGXYViewPanel";

  /**
   * Forwards all property change events from the delegate view support to listeners of this panel.
   * It is registered with {@code delegate} at construction only; after deserialization
   * no forwarder is registered with the new delegate.
   */
  private class PropertyChangeForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Uses Component.firePropertyChange, which skips notification when the old and new values
      // are both non-null and equal, so the delegate's no-op changes are not re-fired to this
      // panel's listeners.
      firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  /**
   * Enables or disables performance tracing for all TLcdGXYViewPanel instances.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Static and forwarded to ViewSupport, so the setting affects every panel, including ones
    // already constructed.
    ViewSupport.setClassTraceOn(aClassTraceOn);
  }

  /**
   * Enables or disables performance tracing on this TLcdGXYViewPanel.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Only the delegate's flag changes here; isTraceOn does not read it back.
    delegate.setTraceOn(aTraceOn);
  }

  /**
   * Returns a boolean indicating whether or not performance tracing is enabled on this TLcdGXYViewPanel.
   */
  public boolean isTraceOn() {
    // The result comes from the class logger's trace level, so it is the same for every instance
    // and is independent of setTraceOn.
    return sLogger.isTraceEnabled();
  }

  public TLcdGXYViewPanel() {
    // Uses a null tree layered support, leaving the delegate to choose its own. The instance is
    // not registered with the bean manager here, although addNotify registers it later.
    this(null);
  }

  /**
   * @param aRegisterInstance if <code>true</code>, this GXY view panel is added to the global GXY view bean manager.
   *                          if <code>false</code>, this GXY view panel is not added to the
   *                          global GXY view bean manager.
   */
  public TLcdGXYViewPanel(boolean aRegisterInstance) {
    // Builds the panel fully through the tree-layered constructor before registering, so the bean
    // manager receives an instance that already has its delegate and names.
    this(null);
    if (aRegisterInstance) {
      // Explicit registration makes the panel known to the bean manager before it is ever
      // displayed. Without it, registration happens only in addNotify.
      registerInstance();
    }
  }

  public TLcdGXYViewPanel(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // A null layout manager means any child components are not laid out automatically.
    super(null);
    // The delegate must exist before anything else, because setName and setDisplayName can fire
    // property events and later calls all go through it.
    delegate = new ViewSupport(this, this, aTreeLayeredSupport);
    // Name and display name share one number: the first panel gets GXYViewPanel1 for both and
    // leaves the counter at 2, because only the second expression increments it.
    setName("GXYViewPanel" + fNextNumber);
    setDisplayName("GXYViewPanel" + fNextNumber++);

    // The forwarder is added only after initialize returns, so property changes the delegate fires
    // during initialization do not reach this panel's listeners.
    delegate.initialize();
    delegate.addPropertyChangeListener(new PropertyChangeForwarder());
  }


  /**
   * Rebuilds the transient delegate after default field restore, since it is not serialized. This
   * uses the two-argument ViewSupport constructor, so any tree layered support given at
   * construction is not restored.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Restores the non-transient fields first: the three size hints and the display name. The
    // delegate is still null at this point.
    in.defaultReadObject();

    // Because of the two-argument constructor, a deserialized panel uses whatever layered
    // structure the delegate builds by default.
    delegate = new ViewSupport(this, this);
    delegate.initialize();
    // Registers a fresh forwarder on the rebuilt delegate, so property changes reach this panel's
    // listeners after deserialization as they do after construction.
    delegate.addPropertyChangeListener(new PropertyChangeForwarder());
  }

  /**
   * Paint the contents of the view.
   */
  @Override
  public void paint(Graphics aGraphics) {
    // Goes through paintGXYView rather than the delegate directly, so a subclass that overrides
    // paintGXYView changes what paint draws, but not what update draws.
    paintGXYView(aGraphics);
  }

  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    delegate.pan(aDeltaX, aDeltaY, aRepaint);
  }

  @Override
  public void paintGXYView(Graphics aGraphics) {
    // Shared painting entry used by paint; AWT repaint requests arrive here by way of update or
    // paint.
    delegate.paint(aGraphics);
  }

  /**
   * Paints the view directly, without first clearing the component as the default
   * <code>update</code> method of <code>Component</code> does; clearing first may result in flickering.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint
   */
  @Override
  public void update(Graphics aGraphics) {
    // Calls the delegate directly and bypasses paintGXYView, so overrides of paintGXYView have no
    // effect on repaints that arrive through update.
    delegate.paint(aGraphics);
  }

  @Override
  public void print(Graphics aGraphics) {
    // Printing has its own delegate entry point, separate from on-screen painting.
    delegate.print(aGraphics);
  }

  /**
   * EVENTS: user input events
   */
  @Override
  protected void processEvent(AWTEvent e) {
    // The delegate sees each event before Component.processEvent dispatches it to this component's
    // registered AWT listeners; reversing the order would let those listeners act first.
    delegate.processEvent(e);
    super.processEvent(e);
  }

  /**
   * Registers this instance to the global GXY view bean manager.
   */
  protected void registerInstance() {
    // Unconditional, unlike addNotify, which checks isRegistered first.
    TLcdBeanManager.register(this);
  }

  public ILcdGXYView asGXYView() {
    // Returns the panel itself, since it already implements ILcdGXYView.
    return this;
  }

  public void setDisplayName(String newDisplayName) {
    // Stored only on the panel, not in the delegate; the value is used in addNotify trace
    // messages.
    fDisplayName = newDisplayName;
  }

  public String getDisplayName() {
    return fDisplayName;
  }

  @Override
  public void addNotify() {
    // Calls super first so the native peer exists before any further work.
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    // Registration is guarded, so a panel that was registered by the boolean constructor or by an
    // earlier addNotify is not registered again when it is re-added to a hierarchy.
    if (!TLcdBeanManager.isRegistered(this)) {
      TLcdBeanManager.register(this);
    }
  }

  @Override
  public boolean isDoubleBuffered() {
    // Always true, regardless of any delegate setting.
    return true;
  }

  @Override
  public void addModel(ILcdModel aModel) {
    delegate.addModel(aModel);
  }

  @Override
  public void removeModel(ILcdModel aModel) {
    delegate.removeModel(aModel);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return delegate.layerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    // Index bounds come from the delegate; an out-of-range index may raise
    // ArrayIndexOutOfBoundsException, as the signature declares.
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    // Throws NoSuchElementException, per the signature, when the delegate finds no layer for the
    // model.
    return delegate.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Both exceptions come from the delegate: an unknown layer or an out-of-range target index.
    delegate.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return delegate.containsLayer(aLayer);
  }

  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    delegate.putCornerIcon(aCornerIcon, aPosition);
  }

  public ILcdIcon getCornerIcon(int aPosition) {
    return delegate.getCornerIcon(aPosition);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    // The boolean result is the delegate's answer on whether the layer was added.
    return delegate.addGXYLayer(aLayer);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    // Same as the one-argument form, but the caller decides whether the delegate repaints.
    return delegate.addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    // The count and its allowed range are handled entirely by the delegate.
    delegate.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  @Override
  public boolean hasValidImage() {
    return delegate.hasValidImage();
  }

  @Override
  public Image getImage() {
    // Returns the delegate's image; hasValidImage reports whether it is current.
    return delegate.getImage();
  }

  @Override
  public int getWidth() {
    // Width and height come from the delegate rather than from Component, so view size queries
    // follow the delegate's view of the panel size.
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  /**
   * Returns the preferred size of this view.
   * The default implementation returns width=450, height=450.
   */
  @Override
  public Dimension getPreferredSize() {
    // Returns the stored object itself, 450 by 450 unless replaced, and returns null if null was
    // set.
    return preferredSize;
  }

  @Override
  public void setPreferredSize(Dimension aDimension) {
    // Stores the reference as given, including null. Unlike Component.setPreferredSize, no
    // property change event is fired.
    preferredSize = aDimension;
  }

  /**
   * Returns the maximum size of this view.
   * The default implementation returns width=2000, height=2000.
   */
  @Override
  public Dimension getMaximumSize() {
    // Returns the stored object itself, 2000 by 2000 unless replaced.
    return maximumSize;
  }

  @Override
  public void setMaximumSize(Dimension aDimension) {
    // Stores the reference as given, with no validation against the minimum or preferred size.
    maximumSize = aDimension;
  }

  /**
   * Returns the minimum size of this view.
   * The default implementation returns width=150, height=150.
   */
  @Override
  public Dimension getMinimumSize() {
    // Returns the stored object itself, 150 by 150 unless replaced.
    return minimumSize;
  }

  @Override
  public void setMinimumSize(Dimension aDimension) {
    // Stores the reference as given, with no validation against the maximum or preferred size.
    minimumSize = aDimension;
  }

  @Override
  public void setBackground(Color aColor) {
    // Sets the AWT background first, then the delegate's; getBackground reads only the delegate,
    // so the two must be kept in step through this method.
    super.setBackground(aColor);
    delegate.setBackground(aColor);
  }

  @Override
  public Color getBackground() {
    // Reads the delegate's color, not Component's, so code that sets the background through the
    // delegate is reflected here.
    return delegate.getBackground();
  }

  @Override
  public void setScale(double aScale) {
    delegate.setScale(aScale);
  }

  @Override
  public void setScale(double aScale, boolean aRepaint) {
    delegate.setScale(aScale, aRepaint);
  }

  @Override
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    // Separate horizontal and vertical scales. This overload is not an override and is reachable
    // only through this panel type.
    delegate.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void setMinScale(double aMinScale) {
    delegate.setMinScale(aMinScale);
  }

  @Override
  public double getMinScale() {
    return delegate.getMinScale();
  }

  @Override
  public void setMaxScale(double aMaxScale) {
    delegate.setMaxScale(aMaxScale);
  }

  @Override
  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    // The one- and two-argument forms leave repaint and adjusting behaviour to the delegate's own
    // overloads.
    delegate.setWorldOrigin(aWorldOrigin);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setViewOrigin(Point aViewOrigin) {
    delegate.setViewOrigin(aViewOrigin);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    delegate.setViewOrigin(aViewOrigin, aRepaint);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  @Override
  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    // The transformation comes from the delegate, so world and view conversions follow its current
    // scale and origins.
    return delegate.getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    delegate.setXYWorldReference(aXYWorldReference);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    delegate.setXYWorldReference(aXYWorldReference, aRepaint);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting) {
    delegate.setXYWorldReference(aXYWorldReference, aRepaint, aAdjusting);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    delegate.setGXYController(aGXYViewController);
  }

  @Override
  public ILcdGXYController getGXYController() {
    return delegate.getGXYController();
  }

  @Override
  public ILcdGXYPen getDefaultPen() {
    return delegate.getDefaultPen();
  }

  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    delegate.setDefaultPen(aDefaultPen);
  }

  @Override
  public void setPaintingMode(int aPaintingMode) {
    delegate.setPaintingMode(aPaintingMode);
  }

  @Override
  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // A whole-view invalidate is expressed as a region invalidate with a null clip; the delegate
    // decides what a null clip covers.
    delegate.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // Same null-clip mapping as invalidate, but goes through the delegate's waiting variant.
    delegate.invalidateRegionAndWait(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegion(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayerAndWait(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    // Selection invalidation maps to the region-selection form with a null clip, like invalidate.
    delegate.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // Waiting counterpart of invalidateSelection, again with a null clip.
    delegate.invalidateRegionSelectionAndWait(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelectionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    delegate.setAutoUpdate(aAutoUpdate);
  }

  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    delegate.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  @Override
  public boolean isDrawOffScreenImageOnPaint() {
    return delegate.isDrawOffScreenImageOnPaint();
  }

  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    delegate.setUpdateLabelsOnSelectionChanged(aUpdateLabelsOnSelectionChanged);
  }

  public boolean isUpdateLabelsOnSelectionChanged() {
    return delegate.isUpdateLabelsOnSelectionChanged();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners are kept by Component, which is where PropertyChangeForwarder fires, so they
    // receive the delegate's property changes as well as this component's own.
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Removes only from Component's list; the forwarder on the delegate stays registered.
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    delegate.setGXYViewLabelPainter(aGXYViewLabelPainter);
  }

  @Override
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    delegate.setGXYViewLabelPlacer(aGXYViewLabelPlacer);
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory newGXYLayerFactory) {
    delegate.setGXYLayerFactory(newGXYLayerFactory);
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return delegate.getGXYLayerFactory();
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegate.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    delegate.removeStatusListener(aStatusListener);
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // Forwarded so the delegate handles produced models, as the panel is itself registered as a
    // model producer listener.
    delegate.modelProduced(aModelProducerEvent);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.addLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.removeLayerSelectionListener(aSelectionListener);
  }

  public void setWaitCursorOn(boolean aWaitCursorOn) {
    delegate.setWaitCursorOn(aWaitCursorOn);
  }

  public boolean isWaitCursorOn() {
    return delegate.isWaitCursorOn();
  }

  @Override
  public boolean isPaintInBackground() {
    return delegate.isPaintInBackground();
  }

  @Override
  public void setPaintInBackground(boolean aUpdateInBackground) {
    delegate.setPaintInBackground(aUpdateInBackground);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    // This listener registration is kept by the delegate, unlike property change listeners, which
    // Component keeps.
    delegate.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.removeViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    delegate.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    // The root of the layer tree is owned by the delegate, built from the tree layered support
    // given at construction, or by its default after deserialization.
    return delegate.getRootNode();
  }

  @Override
  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    // These AWT event listeners are held by the delegate and are separate from the AWT listeners
    // managed by Component.
    delegate.addAWTEventListener(aAWTEventListener);
  }

  @Override
  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    delegate.removeAWTEventListener(aAWTEventListener);
  }

  public boolean isAsynchronousAllowed() {
    return delegate.isAsynchronousAllowed();
  }

  public void setAsynchronousAllowed(boolean aAsynchronousAllowed) {
    // Whether painting may run asynchronously is decided by the delegate.
    delegate.setAsynchronousAllowed(aAsynchronousAllowed);
  }

  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  public void setAntiAliased(boolean aAntiAliased) {
    // Anti-aliasing is a delegate setting and is not stored on the panel.
    delegate.setAntiAliased(aAntiAliased);
  }
}
