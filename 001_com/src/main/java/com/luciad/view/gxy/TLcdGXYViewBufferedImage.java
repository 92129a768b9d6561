package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.TLinThreadInvocationUtil;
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
import com.luciad.view.ALcdPaintExecutorService;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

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
 * <p>A Generic X/Y view that paints into a BufferedImage instead of onto the screen.</p>
 *
 * <p>This view offers no user interaction: controllers cannot be set on it.</p>
 */
public class TLcdGXYViewBufferedImage
    implements ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered, ILcdGXYView,
               ILcdGXYViewXYWorldTransformationProvider, ILcdRotationCapableGXYView {
  /**
   * Shared by all instances of this view.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewBufferedImage.class.getName());

  // Counter used to give each view a distinct default name.
  private static int instanceCount = 1;
  private BufferedImageViewDelegate delegate;
  private String fName;
  private boolean copyrightNoticeEnabled = true;
  /**
   * Size hints only: the image size is set through setWidth and setHeight. getPreferredSize
   * returns this same object, so a caller that mutates it changes the hint for this view.
   */
  private Dimension preferredSize = new Dimension(450, 450);
  /**
   * Not read by any method of this class.
   */
  private Dimension maximumSize = new Dimension(2000, 2000);
  private Dimension minimumSize = new Dimension(150, 150);

  /**
   * Constructs a new TLcdGXYViewBufferedImage
   * of type {@link java.awt.image.BufferedImage#TYPE_INT_RGB}.
   */
  public TLcdGXYViewBufferedImage() {
    // Defaults to an RGB buffer with no index color model and no tree layered support passed on.
    this(BufferedImage.TYPE_INT_RGB);
  }

  /**
   * Constructs a new TLcdGXYViewBufferedImage
   * of a given type, for example {@link java.awt.image.BufferedImage#TYPE_BYTE_INDEXED}.
   *
   * @param aBufferedImageType the type of BufferedImage to render to.
   */
  public TLcdGXYViewBufferedImage(int aBufferedImageType) {
    // Passes null for both the color model and the tree layered support; how null is handled is up
    // to the delegate.
    this(aBufferedImageType, null, null);
  }

  /**
   * Constructs a new TLcdGXYViewBufferedImage
   * with a given type, color model and tree layered support.
   *
   * @param aBufferedImageType   the type of BufferedImage to render to.
   * @param aIndexColorModel     the optional color model to use for the image.
   * @param aTreeLayeredSupport an {@link com.luciad.view.ILcdTreeLayeredSupport} to use.
   */
  public TLcdGXYViewBufferedImage( int aBufferedImageType,
                                   IndexColorModel aIndexColorModel,
                                   ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    delegate = new BufferedImageViewDelegate(this, null, aTreeLayeredSupport) {
      @Override
      void paintCopyrightNotice(Graphics aGraphics) {
        // Qualified this reaches the outer view from inside the anonymous delegate subclass.
        if (TLcdGXYViewBufferedImage.this.isCopyrightNoticeEnabled()) {
          super.paintCopyrightNotice(aGraphics);
        }
      }
    };

    // Name and display name share one counter value: the first view becomes
    // "GXYViewBufferedImage1" for both, and the post-increment on the next line moves the counter
    // to 2 only after both strings are built. The counter is a plain static int, so views built
    // concurrently on several threads can end up with the same number.
    setName("GXYViewBufferedImage" + instanceCount);
    setDisplayName("GXYViewBufferedImage" + instanceCount++);
    // The delegate must know the image type and color model before initializeBuffer allocates the
    // buffer; swapping these two calls would build the buffer without them.
    delegate.initialize(aBufferedImageType, aIndexColorModel);
    delegate.initializeBuffer();
    // Painting is forced synchronous and manual from construction on: callers must invalidate or
    // paint explicitly, since auto-update is off and repaint() does nothing in this class.
    setAsynchronousAllowed(false);
    setAutoUpdate(false);
  }

  /**
   * Returns whether the copyright notice is drawn on the view.
   *
   * @return <code>true</code> if the copyright notice is enabled, false otherwise.
   */
  public boolean isCopyrightNoticeEnabled() {
    return copyrightNoticeEnabled;
  }

  /**
   * By default, the copyright notice is drawn on the view. If it's not necessary for your view,
   * you can call this method.
   *
   * @param aEnabled <code>true</code> to enable copyright notice, false otherwise.
   */
  public void setCopyrightNoticeEnabled(boolean aEnabled) {
    copyrightNoticeEnabled = aEnabled;
  }

  /**
   * Pans the view over a specified number of pixels.
   *
   * @param aDeltaX  pan offset in the x dimension in pixels.
   * @param aDeltaY  pan offset in the y dimension in pixel.
   * @param aRepaint true if the view has to be repainted, false if not.
   */
  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    delegate.pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * Prints this view on the given graphics.
   */
  public void print(Graphics aGraphics) {
    delegate.print(aGraphics);
  }

  /**
   * Sets the display name of this view.
   *
   * @param aDisplayName the new display name.
   */
  public void setDisplayName(String aDisplayName) {
    delegate.setDisplayName(aDisplayName);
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
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return delegate.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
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

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return delegate.addGXYLayer(aLayer);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return delegate.addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    // Only zero is accepted; any other count, negative included, throws before the delegate is
    // touched, so the delegate never sees a non-zero value through this method.
    if (aNumberOfCachedBackgroundLayers != 0) {
      throw new IllegalArgumentException("This view implementation does not cache background layers");
    }
    delegate.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  @Override
  public Image getImage() {
    return delegate.getImage();
  }

  public void setWidth(int aWidth) {
    // Resizing is done through the delegate; preferredSize, minimumSize and maximumSize are not
    // consulted or updated here.
    delegate.setDelegateWidth(aWidth);
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  public void setHeight(int aHeight) {
    delegate.setDelegateHeight(aHeight);
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  // Cursors have no effect on an off-screen view.
  @Override
  public void setCursor(Cursor aCursor) {
  }

  public void setBackground(Color aColor) {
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
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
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

  /**
   * Sets the view origin.
   *
   * @param aViewOrigin the new view origin.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin) {
    delegate.setViewOrigin(aViewOrigin);
  }

  /**
   * Sets the view origin.
   *
   * @param aViewOrigin the new view origin.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    delegate.setViewOrigin(aViewOrigin, aRepaint);
  }

  /**
   * Sets the view origin.
   *
   * @param aViewOrigin the new view origin.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  /**
   * Returns the view origin.
   *
   * @return the view origin.
   */
  @Override
  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  /**
   * Returns the rotation of the view.
   *
   * @return The rotation
   */
  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  /**
   * Sets the rotation of the view.
   *
   * @param aRotation  The rotation
   * @param aRepaint   When true, the view is repainted.
   * @param aAdjusting whether the change is part of a series of changes.
   */
  public void setRotation(double aRotation, boolean aRepaint, boolean aAdjusting) {
    delegate.setRotation(aRotation, aRepaint, aAdjusting);
  }

  /**
   * Sets the rotation of the view.
   *
   * @param aRotation The rotation
   */
  public void setRotation(double aRotation) {
    delegate.setRotation(aRotation);
  }

  /**
   * Gets the view transformation.
   *
   * @return the view transformation.
   */
  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return delegate.getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    delegate.setXYWorldReference(aXYWorldReference);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  /**
   * <p>Offscreen views do not allow controllers to be set. This method always throws an
   * {@link UnsupportedOperationException}.</p>
   *
   * @throws UnsupportedOperationException when invoked.
   */
  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    throw new UnsupportedOperationException("This view does not support controllers. Consult the class javadoc " +
                                            "for more information on adding controller support.");
  }

  /**
   * <p>Offscreen views do not have controllers. This method always throws an
   * {@link UnsupportedOperationException}.</p>
   *
   * @return nothing. This method will actually throw an {@link UnsupportedOperationException} when invoked.
   * @throws UnsupportedOperationException when invoked.
   */
  @Override
  public ILcdGXYController getGXYController() {
    throw new UnsupportedOperationException("This view does not support controllers. Consult the class javadoc " +
                                            "for more information on adding controller support.");
  }

  /**
   * Gets the default pen, which is used to paint the objects.
   *
   * @return the default pen
   */
  @Override
  public ILcdGXYPen getDefaultPen() {
    return delegate.getDefaultPen();
  }

  /**
   * Set the default pen to paint the objects without pen.
   *
   * @param aDefaultPen the default pen
   */
  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    delegate.setDefaultPen(aDefaultPen);
  }

  /**
   * Returns the painting mode on this view.
   *
   * @return the painting mode
   */
  @Override
  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  /**
   * Invalidates the whole view.
   *
   * @param aRepaint A flag indicating that after the view is invalidated, it
   *                 should be repainted.
   * @param aSource  the source of this invalidation.
   * @param aMessage a message describing the invalidation.
   */
  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // A null region means the whole view is invalidated.
    delegate.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  /**
   * Invalidates the given layer.
   *
   * @param aGXYLayer The layer to invalidate.
   * @param aRepaint  A flag indicating that after the layer is invalidated, the view
   *                  should be repainted.
   * @param aSource   the source of this invalidation.
   * @param aMessage  a message describing the invalidation.
   */
  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource,
                                 String aMessage) {
    delegate.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  /**
   * Invalidates the entire selection.
   *
   * @param aRepaint A flag indicating that after the selection is invalidated, the view
   *                 should be repainted.
   * @param aSource  the source of this invalidation.
   * @param aMessage a message describing the invalidation.
   */
  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    // A null region invalidates the entire selection, matching the documented meaning of a null
    // clip in invalidateRegionSelection.
    delegate.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  /**
   * Invalidates the selection in the given region.
   *
   * @param aClip    The region of the selection to invalidate. If <code>null</code> the entire selection is invalidated.
   * @param aRepaint A flag indicating that after the selection is invalidated, the view
   *                 should be repainted.
   * @param aSource  the source of this invalidation.
   * @param aMessage a message describing the invalidation.
   */
  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource,
                                        String aMessage) {
    delegate.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  /**
   * Sets the automatic updating of this view.
   *
   * @param aAutoUpdate Indicates automatic updating of the view.
   */
  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    delegate.setAutoUpdate(aAutoUpdate);
  }

  /**
   * Tells if this view updates automatically.
   *
   * @return <code>true</code> or <code>false</code>.
   */
  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  /**
   * Sets whether the {@link java.awt.Image} returned by {@link TLcdGXYViewBufferedImage#getImage()}
   * is drawn when painting.
   *
   * @param aDrawOffScreenImageOnPaint <code>true</code> or <code>false</code>.
   */
  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    delegate.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  /**
   * Adds an object which implements the PropertyChangeListener interface.
   * Then, if any 'bound' property changes, the listener's propertyChange()
   * method will be called.
   *
   * @param listener the listener which will be added.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    delegate.addPropertyChangeListener(listener);
  }

  /**
   * Removes an object which implements the PropertyChangeListener interface.
   *
   * @see #addPropertyChangeListener
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    delegate.removePropertyChangeListener(listener);
  }

  /**
   * Gets the current {@link ILcdGXYViewLabelPlacer}.
   *
   * @return The current {@link ILcdGXYViewLabelPlacer}.
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  /*==========================================================================*\
   =  ILcdStatusSource implementation                                         =
  \*==========================================================================*/

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegate.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    delegate.removeStatusListener(aStatusListener);
  }

  /*--------------------------------------------------------------------------
 |  ILcdModelProducerListener implementation
  \*-------------------------------------------------------------------------*/

  /**
   * {@inheritDoc}
   */
  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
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

  /*==========================================================================*\
   =  ILcdGXYView implementation                                              =
  \*==========================================================================*/

  @Override
  public Color getForeground() {
    return delegate.getForeground();
  }

  /**
   * Sets the name of this view.
   *
   * @param aName the name used to identify this view.
   */
  public void setName(String aName) {
    // Stored only in this class; the display name set next to it in the constructor is held by the
    // delegate instead.
    fName = aName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Graphics getGraphics() {
    return delegate.getGraphics();
  }

  // Nothing is shown on screen, so there is nothing to repaint.
  @Override
  public void repaint() {

  }

  @Override
  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    // Any region request collapses to the full no-op repaint, so no region bookkeeping is needed.
    repaint();
  }

  /**
   * Returns false.
   *
   * @return <code>false</code>
   */
  public boolean isPaintInBackground() {
    // Always false, independent of setAsynchronousAllowed.
    return false;
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    delegate.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.removeViewInvalidationListener(aInvalidationListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdLayerTreeNode getRootNode() {
    return delegate.getRootNode();
  }

  public ALcdPaintExecutorService getPaintExecutorService() {
    // This executor belongs to this view, not the delegate, and is created with the field
    // initializer below.
    return paintExecutorService;
  }

  /**
   * Field initializers run before the constructor body, so this executor already exists when
   * setAsynchronousAllowed(false) is called during construction.
   */
  private ALcdPaintExecutorService paintExecutorService = new TLinThreadInvocationUtil.EDTExecutorService();

  /**
   * Checks whether the asynchronous painting mode is allowed.
   *
   * @return <code>true</code> when asynchronous painting is allowed.
   * @see #setAsynchronousAllowed(boolean)
   */
  @Override
  public boolean isAsynchronousAllowed() {
    return delegate.isAsynchronousAllowed();
  }

  /**
   * Sets whether the asynchronous painting mode is allowed.
   *
   * @param aAsynchronousAllowed <code>true</code> to allow asynchronous painting. <code>false</code> otherwise.
   * @see #isAsynchronousAllowed()
   * @see #getPaintExecutorService()
   */
  public void setAsynchronousAllowed(boolean aAsynchronousAllowed) {
    delegate.setAsynchronousAllowed(aAsynchronousAllowed);
  }

  /**
   * Returns whether this view paints anti-aliased.
   *
   * @return <code>true</code> when painting is anti-aliased.
   */
  @Override
  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  /**
   * Sets whether this view paints anti-aliased.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    delegate.setAntiAliased(aAntiAliased);
  }

  /**
   * Package-private so classes in this package can reach the delegate directly.
   */
  BufferedImageViewDelegate getDelegateView() {
    return delegate;
  }
}
