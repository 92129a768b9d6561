package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.DefaultThreadAccess;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.SelectionListener;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.view.BoundsSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainerHolder;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.PaintExecutor;
import com.luciad.view.ViewLayerContainer;
import com.luciad.view.ViewListener;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>
 * A GXY view that renders into an offscreen image instead of onto the screen.
 * </p>
 * <p>
 * This view does not support controllers.
 * </p>
 */


public class BufferedImageGXYView implements ModelProducerListener, StatusSource, ILcdGXYView, HasViewTransform,
                                             RotatableGXYView, ViewLayerContainer {

  /**
   * Nearly every method forwards to this support object, which holds the actual view state.
   */
  private GXYViewSupport delegate;
  private static Logger sLogger = LoggerFactory.getLogger(BufferedImageGXYView.class.getName());

  /**
   * Instance number counter, to give each instance a different name.
   */
  private static int nameCounter = 1;

  /**
   * Sets a class trace feature on or off for this class.
   *
   * @see GXYViewSupport#setClassTraceOn
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // Static forward, so this is not limited to one view instance.
    GXYViewSupport.setClassTraceOn(aTraceOn);
  }

  /**
   * Sets a specific instance trace feature on or off for this class.
   *
   * @see GXYViewSupport#setTraceOn
   */
  public void setTraceOn(boolean aTraceOn) {
    delegate.setTraceOn(aTraceOn);
  }

  /**
   * Returns whether trace logging is enabled for this class.
   */
  public boolean isTraceOn() {
    // Reads the logger's level, independent of setTraceOn and setClassTraceOn.
    return sLogger.isTraceEnabled();
  }

  public BufferedImageGXYView() {
    // This default image type has no alpha channel.
    this(BufferedImage.TYPE_INT_RGB);
  }

  public BufferedImageGXYView(int aType) {
    this(aType, null, null);
  }

  public BufferedImageGXYView(int aType, IndexColorModel aColorModel) {
    this(aType, aColorModel, null);
  }

  public BufferedImageGXYView(int aType, LayerContainerHolder aLayeredList) {
    this(aType, null, aLayeredList);
  }

  public BufferedImageGXYView(int aType, IndexColorModel aColorModel, LayerContainerHolder aLayeredList) {
    // Must be created first, because every following call except setName forwards to it. No AWT
    // component is passed, since this view paints into an image.
    delegate = new BufferedImageGXYViewPainter(this, this, null, aLayeredList);
    // The counter is incremented only after both names have used it, so the first instance is
    // "GXYViewBufferedImage1" for both names.
    setName("GXYViewBufferedImage" + nameCounter);
    setDisplayName("GXYViewBufferedImage" + nameCounter++);
    // The image type and colour model are set before install().
    delegate.setImageType(aType, aColorModel);
    delegate.install();
    // The view starts with asynchronous painting and auto-update switched off; callers must enable
    // them explicitly.
    setOffscreenEnabled(false);
    setAutoUpdate(false);
  }

  /**
   * Read only by BufferedImageGXYViewPainter.paintStatusText, so it gates the status text and not
   * the other painting.
   */
  private boolean paintEnabled = true;

  /**
   * <p>Determines whether to paint this view or not.</p>
   *
   * <p>This can be used to prevent that the view gets drawn, in order to increase performance.</p>
   *
   * @param aPaintEnabled true to paint this view
   */
  public void setPaintEnabled(boolean aPaintEnabled) {
    // No repaint is triggered here. The change shows on the next paint.
    paintEnabled = aPaintEnabled;
  }

  /**
   * returns whether this view is painting its content
   *
   * @return true iff this view is painting its content
   */
  public boolean isPaintEnabled() {
    return paintEnabled;
  }

  /**
   * Pans the view over the specified distances.
   * @param aDeltaX horizontal delta
   * @param aDeltaY vertical delta
   * @param aAnimate animation
   */
  @Override
  public void panBy(int aDeltaX, int aDeltaY, boolean aAnimate) {
    delegate.pan(aDeltaX, aDeltaY, aAnimate);
  }

  /**
   * paint, paintGXYView and update all paint through the delegate; update does not clear first.
   */
  public void paint(Graphics graphics) {
    paintGXYView(graphics);
  }

  @Override
  public void paintGXYView(Graphics aGraphics) {
    delegate.paint(aGraphics);
  }

  public void update(Graphics g) {
    delegate.paint(g);
  }

  public void print(Graphics g) {
    delegate.print(g);
  }

  /**
   * Returns self.
   *
   * @return this
   */
  public ILcdGXYView getGXYView() {
    return this;
  }


  /**
   * Sets the display name for the view.
   *
   * @param aDisplayName the new display name
   */
  public void setDisplayName(String aDisplayName) {
    delegate.setDisplayName(aDisplayName);
  }

  /**
   * Returns the current display name for the view.
   *
   * @return the display name
   */
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  /**
   * Always returns true.
   */
  public boolean isDoubleBuffered() {
    // A constant that does not depend on the painting mode.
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
  public int getLayerCount() {
    return delegate.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layerElements() {
    return delegate.getLayerEnumeration();
  }

  @Override
  public ILcdLayer getLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer findLayerForModel(ILcdModel aModel) throws NoSuchElementException {
    return delegate.getLayerByModel(aModel);
  }

  @Override
  public int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOfLayer(aLayer);
  }

  @Override
  public void insertLayer(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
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
  public void attachTo(ILcdIcon aComponent, int aDirection) {
    delegate.setCornerIcon(aComponent, aDirection);
  }

  /**
   * Retrieves one of the corner components of this view based on the supplied index.
   *
   * @param aDirection the index of the corner
   * @return the corner component
   * @see Icon2
   */
  public ILcdIcon getLayerComponent(int aDirection) {
    return delegate.getCornerIcon(aDirection);
  }

  @Override
  public boolean removeLayer2(ILcdGXYLayer aLayer) {
    return delegate.addLayer(aLayer);
  }

  @Override
  public boolean addLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return delegate.addLayer(aLayer, aRepaint);
  }

  @Override
  public int getPaintCount() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setRepaintDelay(int aDelay) {
    // Only zero is accepted; any other delay throws IllegalArgumentException before the delegate
    // is touched.
    if (aDelay != 0) {
      throw new IllegalArgumentException("This view implementation does not cache background layers");
    }

    delegate.setNumberOfCachedBackgroundLayers(aDelay);
  }

  @Override
  public boolean isPaintPending() {
    return delegate.isValid();
  }

  @Override
  public Image getBuffer() {
    return delegate.paintToImage();
  }

  /**
   * Method to change the width of the view.
   *
   * @param aWidth the new width
   */
  public void setViewWidth(int aWidth) {
    delegate.setViewWidth(aWidth);
  }

  /**
   * Retrieves the width of the view.
   *
   * @return the width of the view
   */
  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  /**
   * Method to change the height of the view.
   *
   * @param aHeight the new height
   */
  public void setViewHeight(int aHeight) {
    delegate.setViewHeight(aHeight);
  }

  /**
   * Retrieves the height of the view.
   *
   * @return the height of the view
   */
  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  /**
   * Defaults used when no size has been set. The getters return the stored objects themselves, so
   * a caller mutating one changes this view's value. The setters store whatever they receive,
   * including null.
   */
  private Dimension preferredSize = new Dimension(450, 450);
  private Dimension maximumSize = new Dimension(2000, 2000);
  private Dimension minimumSize = new Dimension(150, 150);

  /**
   * Retrieves the preferred size of this component.
   */
  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  /**
   * Sets the preferred size of this component.
   */
  public void setPreferredSize(Dimension aPreferredSize) {
    preferredSize = aPreferredSize;
  }

  /**
   * Retrieves the maximum size of this component.
   */
  public Dimension getMaximumSize() {
    return maximumSize;
  }

  /**
   * Sets the maximum size of this component.
   */
  public void setMaximumSize(Dimension aMaximumSize) {
    maximumSize = aMaximumSize;
  }

  /**
   * Retrieves the minimum size of this component.
   */
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  /**
   * Sets the minimum size of this component.
   */
  public void setMinimumSize(Dimension aMinimumSize) {
    minimumSize = aMinimumSize;
  }

  @Override
  public void setCursor(Cursor aCursor) {
    // Cursors are not used by this view.
  }

  @Override
  public void setBackground(Color aBackGround) {
    delegate.setBackground(aBackGround);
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
    delegate.setScale2(aScale, aAnimate);
  }

  @Override
  public void setScaleAt(double aScale, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setScaleImpl(aScale, aAnimate, aJoinAnimation);
  }

  @Override
  public void setScaleBetween(double aMinimumScale, double aMaximumScale, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setScaleXY(aMinimumScale, aMaximumScale, aAnimate, aJoinAnimation);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  public double getMinimumScale() {
    return delegate.getScaleX();
  }

  public double getMaximumScale() {
    return delegate.getScaleY();
  }

  @Override
  public void setMapScaleMin(double aScale) {
    delegate.setMinScale(aScale);
  }

  @Override
  public double getMapScaleMin() {
    return delegate.getMinScale();
  }

  @Override
  public void setMapScaleMax(double aScale) {
    delegate.setMaxScale(aScale);
  }

  @Override
  public double getMapScaleMax() {
    return delegate.getMaxScale();
  }

  @Override
  public void setVisibleArea(ILcdPoint aArea) {
    delegate.setWorldOrigin(aArea);
  }

  @Override
  public void showArea(ILcdPoint aPoint2, boolean aAnimate) {
    delegate.setWorldOrigin(aPoint2, aAnimate);
  }

  @Override
  public void showAreaAnimated(ILcdPoint aPoint2, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setWorldOriginImpl(aPoint2, aAnimate, aJoinAnimation);
  }

  @Override
  public ILcdPoint getVisibleArea() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setCenterPoint(Point aCenterPoint) {
    delegate.setViewOrigin(aCenterPoint);
  }

  @Override
  public void centerOnPoint(Point aPoint, boolean aAnimate) {
    delegate.setViewOrigin(aPoint, aAnimate);
  }

  @Override
  public void centerOnPointAnimated(Point aPoint, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setViewOriginImpl(aPoint, aAnimate, aJoinAnimation);
  }

  @Override
  public Point getCenterPoint() {
    return delegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  public void setRotationAnimated(double aNewRotation, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setRotationImpl(aNewRotation, aAnimate, aJoinAnimation);
  }

  @Override
  public void setRotation(double aNewAngle) {
    delegate.setRotation(aNewAngle);
  }

  @Override
  public void setRotationAnimated(double aNewRotation, boolean aAnimate) {
    delegate.setRotation2(aNewRotation, aAnimate);
  }

  @Override
  public ViewTransform getViewTransform() {
    return delegate.getTransformation();
  }

  @Override
  public void setReference(BoundsSource aBoundsSource) {
    delegate.setXYWorldReference(aBoundsSource);
  }

  @Override
  public void setReferenceWith(BoundsSource aBoundsSource, boolean aAnimate) {
    delegate.setXYWorldReference(aBoundsSource, aAnimate);
  }

  @Override
  public void setReferenceWithAnimation(BoundsSource aBoundsSource, boolean aAnimate, boolean aJoinAnimation) {
    delegate.setXYWorldReferenceImpl(aBoundsSource, aAnimate, aJoinAnimation);
  }

  @Override
  public BoundsSource getReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setGXYController(GXYInteraction aGXYController) {
    // Always throws, whatever argument is given.
    throw new UnsupportedOperationException("This view does not support controllers. Consult the class javadoc for more information on adding controller support.");
  }

  @Override
  public GXYInteraction getGXYController() {
    // Always null, consistent with the setter above refusing controllers.
    return null;
  }

  @Override
  public GXYPen getRenderContext() {
    return delegate.getViewSettings();
  }

  /**
   * Sets the GXYPen of this view.
   *
   * @param aStyleSheet the new viewing properties
   */
  public void setStyleSheet(GXYPen aStyleSheet) {
    delegate.setViewSettings(aStyleSheet);
  }

  /* ============================================================
   *  Quality control
   *  ============================================================
   */

  @Override
  public void setRenderQuality(int aQuality) {
    delegate.setPaintingMode(aQuality);
  }

  @Override
  public int getRenderQuality() {
    return delegate.getPaintingMode();
  }

  /* ============================================================
   *  Paint operation of the view
   *  ============================================================
   */

  /**
   * Invalidates all layers in this view.
   *
   * @param aForcedPaint whether the paint is forced
   * @param aInitiator   debugging information: the initiator of the repaint operation
   * @param aReason      debugging information: the reason for the repaint operation
   */
  @Override
  public void invalidate(boolean aForcedPaint, Object aInitiator, String aReason) {
    // The cast selects the Rectangle overload for the null argument. A null region covers the
    // whole view.
    delegate.invalidateRegion((Rectangle)null, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates all layers in this view.
   *
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logWarning(boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegion((Rectangle)null, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates a region of all layers of this view.
   *
   * @param aDirtyRegion  the dirty region
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logRegionInfo(Rectangle aDirtyRegion, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegion(aDirtyRegion, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates a region of all layers of this view.
   *
   * @param aDirtyRegion  the dirty region
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logRegionWarning(Rectangle aDirtyRegion, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegion(aDirtyRegion, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates a layer in this view.
   *
   * @param aLayer        the invalidated layer
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logLayerInfo(ILcdGXYLayer aLayer, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateLayer(aLayer, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates a layer in this view.
   *
   * @param aLayer        the invalidated layer
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logLayerWarning(ILcdGXYLayer aLayer, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateLayer(aLayer, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates the selection in the whole view.
   *
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logDebug(boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegionSelection(null, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates the selection in the whole view.
   *
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logTrace(boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegionSelection(null, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates the selection in a region of this view.
   *
   * @param aDirtyRegion  the dirty region
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logRegionDebug(Rectangle aDirtyRegion, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegionSelection(aDirtyRegion, aForcedPaint, aInitiator, aReason);
  }

  /**
   * Invalidates the selection in a region of this view.
   *
   * @param aDirtyRegion  the dirty region
   * @param aForcedPaint  whether the paint is forced
   * @param aInitiator    debugging information: the initiator of the repaint operation
   * @param aReason       debugging information: the reason for the repaint operation
   */
  @Override
  public void logRegionTrace(Rectangle aDirtyRegion, boolean aForcedPaint, Object aInitiator, String aReason) {
    delegate.invalidateRegionSelection(aDirtyRegion, aForcedPaint, aInitiator, aReason);
  }

  @Override
  public void setAutoUpdate(boolean aValue) {
    delegate.setAutoUpdate(aValue);
  }

  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  @Override
  public void setBackgroundCachingEnabled(boolean aEnabled) {
    delegate.setBackgroundCachingEnabled(aEnabled);
  }

  @Override
  public boolean isBackgroundCachingEnabled() {
    return delegate.isBackgroundCachingEnabled();
  }

  /**
   * Temporarily suspends the painting of this view.
   * @param aPaintSuspended if true, painting is suspended
   */
  public void setPaintSuspended(boolean aPaintSuspended) {
    delegate.setPaintSuspended(aPaintSuspended);
  }


  /**
   * Returns if the view is suspended from painting.
   * @return true if painting is suspended.
   * @see #setPaintSuspended
   */
  public boolean isPaintSuspended() {
    return delegate.isPaintSuspended();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    delegate.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    delegate.removePropertyChangeListener(aListener);
  }

  public void setCursorPolicy(GXYPainter2 aPolicy) {
    delegate.setGXYViewLabelPainter(aPolicy);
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
  public void setLabelPlacer(LabelingAlgorithm labelPlacer) {
    delegate.addEventListener(labelPlacer);
  }

  /**
   * Sets a new layer factory on this view.
   *
   * @param aGXYLayerFactory the {@link ILcdGXYLayerFactory} that is set to this view.
   */
  public void setLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    delegate.setLayerFactory(aGXYLayerFactory);
  }

  /**
   * Returns the currently configured {@link ILcdGXYLayerFactory} instance.
   *
   * @return the currently configured {@link ILcdGXYLayerFactory} instance.
   */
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
  public void modelProduced(ModelProducedEvent aModelProducedEvent) {
    delegate.modelProduced(aModelProducedEvent);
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
  public void addSelectionListener(SelectionListener aSelectionListener) {
    delegate.addChangeListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener aSelectionListener) {
    delegate.removeChangeListener(aSelectionListener);
  }

  /**
   * Enables or disables the caching of paint traffic.
   * @param aCachingEnabled state of caching mechanism
   */
  public void setCachingEnabled(boolean aCachingEnabled) {
    delegate.setRepaintPending(aCachingEnabled);
  }

  /**
   * Queries the caching mechanism of paint traffic.
   * @return true iff paint-caching is enabled
   * @see #setCachingEnabled(boolean)
   */
  public boolean isCachingEnabled() {
    return delegate.isRepaintPending();
  }

  @Override
  public void repaint() {
    // Repaint requests are ignored.
  }

  @Override
  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    // The requested area is ignored; the call goes to the no-op above.
    repaint();
  }


  @Override
  public Color getForeground() {
    return delegate.getForeground();
  }

  @Override
  public void setForeground(Color aForegroundColor) {
    // The foreground cannot be changed here; only a warning is logged, and getForeground keeps
    // reading the delegate.
    sLogger.warn("setForeground not implemented");
  }

  private String name;

  /**
   * Sets the name of the view. This name is for technical use only,
   * for display to the user, use {@link #setDisplayName(String)}.
   * @param aName name of the view
   */
  public void setName(String aName) {
    // Independent of the display name, which lives in the delegate. The constructor sets both.
    name = aName;
  }

  /**
   * Returns technical name of the view, set with {@link #setName}.
   * @return name name of the view, may be null
   */
  public String getName() {
    return name;
  }


  @Override
  public Graphics getGraphics() {
    return delegate.getGraphics();
  }

  /**
   * Painting in the background is not supported for this view.
   * @return false
   */
  @Override
  public boolean isAutoLabeling() {
    return false;
  }

  /**
   * Painting in the background is not supported for this view.
   * @throws UnsupportedOperationException always
   */
  @Override
  public void setAutoLabelingEnabled(boolean aBackgroundPainting) {
    throw new UnsupportedOperationException("Painting in the background is not supported for this view.");
  }

  /**
   * Returns the {@link PaintExceptionHandler} for this view.
   * @see #setPaintExceptionHandler
   */
  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getExceptionHandler();
  }

  /**
   * Sets the {@link PaintExceptionHandler} for this view.
   * @see #getPaintExceptionHandler
   */
  @Override
  public void setPaintExceptionHandler(PaintExceptionHandler aPaintExceptionHandler) {
    delegate.setExceptionHandler(aPaintExceptionHandler);
  }

  @Override
  public void addViewInvalidationListener(ViewListener aViewListener) {
    delegate.addViewInvalidationListener(aViewListener);
  }

  @Override
  public void removeViewInvalidationListener(ViewListener aViewListener) {
    delegate.removeViewInvalidationListener(aViewListener);
  }

  @Override
  public LayerGroup getModel() {
    return delegate.getLayerTree();
  }

  /**
   * Returns the current {@link PaintExecutor}.
   * By default this is a {@link DefaultThreadAccess}.
   * @see #setRenderer
   */
  public PaintExecutor getRenderer() {
    return renderer;
  }

  /**
   * Sets the {@link PaintExecutor} for this view.
   * @see #getRenderer
   */
  public void setRenderer(PaintExecutor aRenderer) {
    // Only stored in this class; it is not passed to the delegate here.
    renderer = aRenderer;
  }

  /**
   * Each view gets its own DefaultThreadAccess at construction.
   */
  private PaintExecutor renderer = new DefaultThreadAccess();


  /**
   * Returns whether asynchronous painting is allowed for this view.
   * @return true iff asynchronous painting is allowed
   */
  @Override
  public boolean isDoubleBuffered2() {
    return delegate.isAsynchronousAllowed();
  }

  /**
   * Method to enable offscreen rendering.
   * @param aBooleanState true iff asynchronous painting behaviour should be made possible
   */
  public void setOffscreenEnabled(boolean aBooleanState) {
    // The constructor sets this to false.
    delegate.setAsynchronousAllowed(aBooleanState);
  }

  @Override
  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  public void setAntiAliased(boolean aAntiAliased) {
    delegate.setAntiAliased(aAntiAliased);
  }

  GXYViewSupport getDelegate() {
    // Package-private access to the support object for classes in this package.
    return delegate;
  }
}
