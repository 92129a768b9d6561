/*
 * A Canvas that hands almost every view operation to one GXYViewSupport held in delegate: layers,
 * models, scale, origins, rotation, world reference, painting, invalidation and listener
 * registration. The constructor builds the support, calls install, and then attaches a
 * CanvasPropertyForwarder, so that property changes reported by the support are fired again by
 * this canvas to listeners registered on it. readObject repeats these steps after deserialization.
 * AWT painting (paint, update, print) and event processing are routed into the support too.
 * Locally the canvas keeps only the size hints, a static display counter and a static logger.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.beanedit.BeanManager;
import com.luciad.display.ViewComponent;
import com.luciad.display.ViewEventListener;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ObservableView;
import com.luciad.util.SelectionListener;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.Reference;
import com.luciad.view.ViewConfig;
import com.luciad.view.ViewContainer;
import com.luciad.view.ViewListener;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p/>
 * A Canvas containing a view support class to which it delegates.
 * The property changes of the support class are fired by the
 * <code>GXYViewCanvas</code> itself.
 * </p>
 *
 */
public class GXYViewCanvas extends Canvas implements ViewComponent, ModelProducerListener, ObservableView, ILcdGXYView, RotatableGXYView, ViewContainer {

  /**
   * The logger is shared by all instances, and isTraceOn reads its level rather than the flag that
   * setTraceOn passes to this instance's support.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYViewCanvas.class.getName());

  /**
   * Goes to a static setting on GXYViewSupport, so it is not tied to any single canvas.
   */
  public static void setClassTraceOn(boolean traceOn) {
    GXYViewSupport.setClassTraceOn(traceOn);
  }

  /**
   * Only this canvas's support receives the flag; isTraceOn does not read it back.
   */
  public void setTraceOn(boolean b) {
    delegate.setTraceOn(b);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * <p>Constructor.</p>
   * Creates a new <code>GXYViewCanvas</code>.
   */
  public GXYViewCanvas() {
    // Same as constructing with a null ViewConfig, and no BeanManager registration happens here.
    this(null);
  }

  /**
   * <p>Constructor.</p>
   * Creates a new <code>GXYViewCanvas</code>.
   *
   * @param registerInstance a boolean indicating if this instance should be registered
   */
  public GXYViewCanvas(boolean registerInstance) {
    // Registration is done only after the delegating constructor has finished, so BeanManager
    // receives a canvas whose support is already installed.
    this(null);
    if (registerInstance) {
      registerInstance();
    }
  }

  /**
   * The order matters: the support must exist before setDisplayName, which writes to it.
   * displayCounter is read for the name and then post-incremented by the display name. For
   * example, the first canvas gets "GXYViewCanvas1" for both names and leaves the counter at 2.
   * The forwarder is added after install.
   */
  public GXYViewCanvas(ViewConfig aViewConfig) {
    super();
    delegate = new GXYViewSupport(this, this, aViewConfig);
    setName("GXYViewCanvas" + displayCounter);
    setDisplayName("GXYViewCanvas" + displayCounter++);
    delegate.install();
    delegate.addPropertyChangeListener(new CanvasPropertyForwarder(this));
  }

  /**
   * delegate is transient, so default deserialization leaves it null and it must be rebuilt here.
   * This path uses the two-argument support constructor without a ViewConfig, resets preferredSize
   * to 450x450, and sets no display name.
   */
  private void readObject(java.io.ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();
    delegate = new GXYViewSupport(this, this);
    preferredSize = new Dimension(450, 450);
    delegate.install();
    delegate.addPropertyChangeListener(new CanvasPropertyForwarder(this));
  }

  /**
   * Called by the boolean constructor. Subclasses may override it to change how registration is
   * done.
   */
  protected void registerInstance() {
    BeanManager.registerComponent(this);
  }

  @Override
  public void addNotify() {
    // Registration is checked on every addNotify, which covers canvases that were never registered
    // at construction. The containsBean test prevents a second registration for one built with
    // registerInstance true.
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    if (!BeanManager.containsBean(this)) {
      BeanManager.registerComponent(this);
    }
  }

  /**
   * These defaults are returned by the getters without copying, so changing a returned Dimension
   * changes the canvas's own hint.
   */
  private Dimension preferredSize = new Dimension(450, 450);
  private Dimension maximumSize = new Dimension(2000, 2000);
  private Dimension minimumSize = new Dimension(150, 150);

  @Override
  public void paint(Graphics aGraphics) {
    // The AWT paint callback and the ViewComponent paintView entry point share the support's paint
    // routine.
    paintView(aGraphics);
  }

  @Override
  public void paintView(Graphics aGraphics) {
    delegate.paint(aGraphics);
  }


  @Override
  public void update(Graphics aGraphics) {
    // Overrides Component.update, which would otherwise fill the background before calling paint.
    // The support draws the whole area itself.
    paintView(aGraphics);
  }


  /**
   * Transient because the support is rebuilt in readObject rather than serialized. displayCounter
   * is static and numbers canvases across the whole process.
   */
  private transient GXYViewSupport delegate;
  private static int displayCounter = 1;

  /**
   * <p>
   * Returns this instance.
   * </p>
   *
   * @return this instance
   */
  public ILcdGXYView getGXYView() {
    return this;
  }

  @Override
  public boolean isDoubleBuffered() {
    // Always true, regardless of any setting on the support.
    return true;
  }

  public void setDisplayName(String aDisplayName) {
    delegate.setDisplayName(aDisplayName);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }


  @Override
  public boolean isDoubleBuffered2() {
    // Reports the support's asynchronous-allowed flag, which is the same flag that setValid
    // writes.
    return delegate.isAsynchronousAllowed();
  }

  public void setValid(boolean aValid) {
    delegate.setAsynchronousAllowed(aValid);
  }

  @Override
  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  public void setAntiAliased(boolean antiAliased) {
    delegate.setAntiAliased(antiAliased);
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
  public void addViewListener(ILcdLayeredListener aLayeredListener) {
    delegate.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeViewListener(ILcdLayeredListener aLayeredListener) {
    delegate.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int getLayerTotal() {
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
  public ILcdLayer getLayerAt(int aIndex) throws
          ArrayIndexOutOfBoundsException {
    // An out-of-range index surfaces as ArrayIndexOutOfBoundsException from the support, as the
    // throws clause declares.
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer getLayerForModel(ILcdModel aModel) throws
          NoSuchElementException {
    return delegate.getLayerByModel(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOfLayer(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws
          NoSuchElementException,
          ArrayIndexOutOfBoundsException {
    // Implemented as the support's indexed addLayer, so moving a layer means inserting it at
    // aIndex.
    delegate.addLayer(aIndex, aLayer);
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
  public void attachTo(ILcdIcon aIcon2, int aInt) {
    // The int selects the corner. getLayerFactoryAt reads the icon back with the same index.
    delegate.setCornerIcon(aIcon2, aInt);
  }

  public ILcdIcon getLayerFactoryAt(int aIndex) {
    return delegate.getCornerIcon(aIndex);
  }

  @Override
  public boolean removeLayer2(ILcdGXYLayer aLayer) {
    // Delegates to the support's single-argument addLayer and returns its boolean result.
    return delegate.addLayer(aLayer);
  }

  @Override
  public boolean addLayer(ILcdGXYLayer aLayer, boolean aFit) {
    return delegate.addLayer(aLayer, aFit);
  }


  @Override
  public int getPaintCount() {
    // The paint count and the repaint delay both map to the support's number of cached background
    // layers, so one overwrites the other.
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setRepaintDelay(int aPaintCount) {
    delegate.setNumberOfCachedBackgroundLayers(aPaintCount);
  }

  @Override
  public boolean isPaintPending() {
    // Returns the support's isValid result unchanged.
    return delegate.isValid();
  }

  @Override
  public Image getBuffer() {
    // Each call asks the support to paint into an image and returns that image.
    return delegate.paintToImage();
  }

  @Override
  public int getWidth() {
    // Width and height come from the support, not from AWT's bounds for this component.
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  @Override
  public void setPreferredSize(Dimension aDimension) {
    // The given Dimension is stored by reference, so later changes by the caller affect layout.
    // The other size setters below work the same way.
    preferredSize = aDimension;
  }

  @Override
  public Dimension getMaximumSize() {
    return maximumSize;
  }

  @Override
  public void setMaximumSize(Dimension aDimension) {
    maximumSize = aDimension;
  }

  @Override
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  @Override
  public void setMinimumSize(Dimension aDimension) {
    minimumSize = aDimension;
  }


  @Override
  public void setBackground(Color aColor) {
    // The background is stored on both the AWT component and the support, but getBackground reads
    // only the support's value.
    super.setBackground(aColor);
    delegate.setBackground(aColor);
  }

  @Override
  public Color getBackground() {
    return delegate.getBackground();
  }


  @Override
  public void setScale(double aScale) {
    delegate.setScale(aScale);
  }

  @Override
  public void setScaleAnimated(double aScale, boolean aAnimate) {
    // The setScale variants map to the support's setScale, setScale2, setScaleImpl and setScaleXY;
    // the flags are passed through unchanged.
    delegate.setScale2(aScale, aAnimate);
  }

  @Override
  public void setScaleAt(double aScale, boolean aAnimate, boolean aViewOriginOnly) {
    delegate.setScaleImpl(aScale, aAnimate, aViewOriginOnly);
  }

  @Override
  public void setScaleBetween(double aScaleX, double aScaleY, boolean aAnimate, boolean aViewOriginOnly) {
    delegate.setScaleXY(aScaleX, aScaleY, aAnimate, aViewOriginOnly);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void setMapScaleMin(double aMinScale) {
    delegate.setMinScale(aMinScale);
  }

  @Override
  public double getMapScaleMin() {
    return delegate.getMinScale();
  }

  @Override
  public void setMapScaleMax(double aMaxScale) {
    delegate.setMaxScale(aMaxScale);
  }

  @Override
  public double getMapScaleMax() {
    return delegate.getMaxScale();
  }

  @Override
  public void setVisibleArea(ILcdPoint aPoint2) {
    // The visible-area setters set the support's world origin, and the center-point setters below
    // set its view origin.
    delegate.setWorldOrigin(aPoint2);
  }

  @Override
  public void setVisibleAreaAnimated(ILcdPoint aPoint2, boolean aAnimate) {
    delegate.setWorldOrigin(aPoint2, aAnimate);
  }

  @Override
  public void setVisibleAreaAt(ILcdPoint aPoint2, boolean aAnimate, boolean aViewOriginOnly) {
    delegate.setWorldOriginImpl(aPoint2, aAnimate, aViewOriginOnly);
  }

  @Override
  public ILcdPoint getVisibleArea() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setCenterPoint(Point aPoint) {
    delegate.setViewOrigin(aPoint);
  }

  @Override
  public void setCenterPointAnimated(Point aPoint, boolean aAnimated) {
    delegate.setViewOrigin(aPoint, aAnimated);
  }

  @Override
  public void setCenterPointAt(Point aPoint, boolean aAnimated, boolean aViewOriginOnly) {
    delegate.setViewOriginImpl(aPoint, aAnimated, aViewOriginOnly);
  }

  @Override
  public Point getCenterPoint() {
    return delegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  /**
   * Despite its name, this sets the rotation through setRotationImpl, with the same animate and
   * view-origin-only flags as the other Impl calls.
   */
  public void setScaleAndCenter(double aRotation, boolean aAnimate, boolean aViewOriginOnly) {
    delegate.setRotationImpl(aRotation, aAnimate, aViewOriginOnly);
  }

  @Override
  public void setRotation(double aRotation) {
    delegate.setRotation(aRotation);
  }

  @Override
  public void setRotationAnimated(double aRotation, boolean aAnimate) {
    delegate.setRotation2(aRotation, aAnimate);
  }

  @Override
  public ViewTransform getViewTransform() {
    return delegate.getTransformation();
  }

  @Override
  public void setReference(Reference aReference) {
    // The three overloads go to the support's XY world reference setters with the same argument
    // pattern as scale and origin.
    delegate.setXYWorldReference(aReference);
  }

  @Override
  public void setReferenceWith(Reference aReference, boolean aAnimate) {
    delegate.setXYWorldReference(aReference, aAnimate);
  }

  @Override
  public void setReferenceWithAnimation(Reference aReference, boolean aAnimate, boolean aViewOriginOnly) {
    delegate.setXYWorldReferenceImpl(aReference, aAnimate, aViewOriginOnly);
  }

  @Override
  public Reference getReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setGXYController(GXYInteraction aGXYInteraction) {
    delegate.setGXYController(aGXYInteraction);
  }

  @Override
  public GXYInteraction getGXYController() {
    return delegate.getGXYController();
  }

  @Override
  public GXYPen getRenderContext() {
    // The render context is the support's view settings object, and addGXYLayout replaces it.
    return delegate.getViewSettings();
  }

  public void addGXYLayout(GXYPen aGXYLayout) {
    delegate.setViewSettings(aGXYLayout);
  }


  @Override
  public void setRenderQuality(int aRenderQuality) {
    // The render quality integer is passed to the support as its painting mode without any range
    // check here.
    delegate.setPaintingMode(aRenderQuality);
  }

  @Override
  public int getRenderQuality() {
    return delegate.getPaintingMode();
  }

  @Override
  public void logInfo(boolean aRepaint, Object aRequested, String aDebugInfo) {
    // The log methods map to invalidation. Info and Warning invalidate a region, with Warning
    // calling the variant that waits. Layer variants invalidate one layer. Debug and Trace
    // invalidate a region's selection. The forms without a region pass a null Rectangle.
    delegate.invalidateRegion((Rectangle) null, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logWarning(boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegionAndWait((Rectangle) null, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logRegionInfo(Rectangle aRegion, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegion(aRegion, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logRegionWarning(Rectangle aRegion, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegionAndWait(aRegion, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logLayerInfo(ILcdGXYLayer aLayer, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateLayer(aLayer, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logLayerWarning(ILcdGXYLayer aLayer, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateLayerAndWait(aLayer, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logDebug(boolean aRepaint, Object aRequested, String aDebugInfo) {
    // A plain null is passed here and in logTrace, while the region-less Info and Warning cast
    // null to Rectangle.
    delegate.invalidateRegionSelection(null, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logTrace(boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegionSelectionAndWait(null, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logRegionDebug(Rectangle aRegion, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegionSelection(aRegion, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void logRegionTrace(Rectangle aRegion, boolean aRepaint, Object aRequested, String aDebugInfo) {
    delegate.invalidateRegionSelectionAndWait(aRegion, aRepaint, aRequested, aDebugInfo);
  }

  @Override
  public void setDirty(boolean b) {
    // The dirty flag is the support's auto-update flag, so isDirty reports auto-update.
    delegate.setAutoUpdate(b);
  }

  @Override
  public boolean isDirty() {
    return delegate.isAutoUpdate();
  }

  public void setGridVisible(boolean aGridVisible) {
    // The grid flag is stored as the support's interactive flag, which differs from the
    // repaint-pending flag that setInteractive below writes.
    delegate.setInteractive(aGridVisible);
  }

  public boolean isGridVisible() {
    return delegate.isInteractive();
  }

  @Override
  public void setLabelingEnabled(boolean aLabelingCodingEnabled) {
    // Labeling on or off switches the support's background caching.
    delegate.setBackgroundCachingEnabled(aLabelingCodingEnabled);
  }

  @Override
  public boolean isLabelingEnabled() {
    return delegate.isBackgroundCachingEnabled();
  }

  public void setBufferValid(boolean aIsBufferValid) {
    // Writes the support's paint-suspended flag, which isBufferValid reads back.
    delegate.setPaintSuspended(aIsBufferValid);
  }

  public boolean isBufferValid() {
    return delegate.isPaintSuspended();
  }


  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners are stored in Component's own registry, which is what firePropertyChange below
    // fires to. The support's changes arrive here through the forwarder.
    super.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    super.removePropertyChangeListener(aListener);
  }

  // Makes firing property changes reachable for the forwarder in this package.
  @Override
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    // Overrides with the same protected access, which CanvasPropertyForwarder can call because it
    // is in the same package.
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  public void setGXYPainterStatus(GXYPainter2 aGXYLabelCodingStyle) {
    delegate.setGXYViewLabelPainter(aGXYLabelCodingStyle);
  }

  @Override
  public GXYPainter2 getPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  @Override
  public LabelingAlgorithm getLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  @Override
  public void setLabelPlacer(LabelingAlgorithm aGXYViewLabelPlacer) {
    // The label placer is passed to the support's addEventListener, while getLabelPlacer reads the
    // support's label placer.
    delegate.addEventListener(aGXYViewLabelPlacer);
  }

  public void setLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    delegate.setLayerFactory(aGXYLayerFactory);
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return delegate.getLayerFactory();
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    delegate.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    delegate.removeStatusListener(aStatusListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent aModelProducedEvt) {
    // The canvas is a ModelProducerListener, so produced models go to the support to handle.
    delegate.modelProduced(aModelProducedEvt);
  }

  @Override
  public void addSelectionListener(SelectionListener aSelectionListener) {
    delegate.addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener aSelectionListener) {
    delegate.removeSelectionListener(aSelectionListener);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener) {
    delegate.addModelListener(aModelChangeListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener) {
    delegate.removeModelListener(aModelChangeListener);
  }

  public void setInteractive(boolean aInteractive) {
    // Maps to the support's repaint-pending flag, not to its interactive flag.
    delegate.setRepaintPending(aInteractive);
  }

  public boolean isInteractive() {
    return delegate.isRepaintPending();
  }

  @Override
  public boolean isAutoLabeling() {
    // Auto-labeling is the support's offscreen flag, so both accessors read and write that flag.
    return delegate.isOffscreen();
  }

  @Override
  public void setAutoLabelingEnabled(boolean aEnabled) {
    delegate.setOffscreen(aEnabled);
  }

  @Override
  public void addViewInvalidationListener(ViewListener aViewListener) {
    delegate.addViewInvalidationListener(aViewListener);
  }

  @Override
  public void removeViewInvalidationListener(ViewListener aViewListener) {
    delegate.removeViewInvalidationListener(aViewListener);
  }

  /**
   * <p>
   * Returns the handler for the exceptions that are thrown in a
   * Canvas's <code>paint(Graphics)</code>-method.
   *
   * @return the exception handler of this view.
   */
  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getExceptionHandler();
  }


  /**
   * <p>
   * Registers a handler for the exceptions that are thrown in a
   * Canvas's <code>paint(Graphics)</code>-method.
   *
   * @param aExceptionHandler the exception handler for this view.
   */
  @Override
  public void setPaintExceptionHandler(PaintExceptionHandler aExceptionHandler) {
    delegate.setExceptionHandler(aExceptionHandler);
  }

  @Override
  public LayerGroup getSelectionState() {
    // Returns the support's layer tree.
    return delegate.getLayerTree();
  }

  @Override
  public void addViewEventListener(ViewEventListener aViewEventListener) {
    delegate.addViewEventListener(aViewEventListener);
  }

  @Override
  public void removeViewEventListener(ViewEventListener aViewEventListener) {
    delegate.removeViewEventListener(aViewEventListener);
  }

  /**
   * Package-private so other classes in this package can reach the support directly.
   */
  GXYViewSupport getDelegate() {
    return delegate;
  }

  @Override
  protected void processEvent(AWTEvent aEvent) {
    // The support sees each event first. super.processEvent then dispatches it to the AWT
    // listeners registered on the canvas.
    delegate.processEvent(aEvent);
    super.processEvent(aEvent);
  }

  public void invokeLater(Runnable aRunnable) {
    // The runnable goes to the support's runInView rather than to the AWT event queue.
    delegate.runInView(aRunnable);
  }

  @Override
  public void panBy(int aDx, int aDy, boolean aAnimate) {
    delegate.pan(aDx, aDy, aAnimate);
  }

  @Override
  public void print(Graphics aGraphics) {
    // Printing uses the support's print routine rather than paint, so it can differ from on-screen
    // drawing.
    delegate.print(aGraphics);
  }
}
