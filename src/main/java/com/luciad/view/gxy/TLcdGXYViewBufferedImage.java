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
 * A <code>ILcdGXYView</code> implementation writing to a <code>BufferedImage</code>.
 * This view is not attached to a <code>Component</code>.
 * It does not support controllers and does not paint in the background.
 *
 * @see java.awt.image.IndexColorModel
 */
public class TLcdGXYViewBufferedImage implements ILcdModelProducerListener,
                                                 ILcdStatusSource,
                                                 ILcdTreeLayered,
                                                 ILcdGXYView,
                                                 ILcdGXYViewXYWorldTransformationProvider,
                                                 ILcdRotationCapableGXYView {

  /**
   * Class-wide logger; isTraceOn reads its trace level, so per-instance setTraceOn only has an
   * effect through the core.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewBufferedImage.class.getName());

  /**
   * Switches tracing for every view that uses ViewSupport, not just instances of this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    ViewSupport.setClassTraceOn(aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    core.setTraceOn(aTraceOn);
  }

  /**
   * Reports the shared logger's trace level, not the flag passed to setTraceOn, so the two can
   * disagree.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Static counter shared by all instances, used to give each new view a distinct default name; it
   * is read and incremented without synchronization, so views built concurrently can end up with
   * the same number.
   */
  private static int fNextNumber = 1;

  private String fName;

  private boolean copyrightNoticeEnabled = true;

  /**
   * Stored and returned as is; nothing in this class uses these sizes to size the image, which
   * follows setWidth and setHeight instead.
   */
  private Dimension preferredSize = new Dimension(450, 450);

  private Dimension maximumSize = new Dimension(2000, 2000);

  private Dimension minimumSize = new Dimension(150, 150);

  /**
   * All view state and behaviour is delegated to this object; it is created once in the
   * constructor and never replaced.
   */
  private ViewSupport core;

  /**
   * Creates a new gxy view with a {@link BufferedImage#TYPE_INT_RGB} image.
   */
  public TLcdGXYViewBufferedImage() {
    // TYPE_INT_RGB has no alpha channel, so the image is fully opaque by default.
    this(BufferedImage.TYPE_INT_RGB);
  }

  /**
   * Creates a new gxy view with a given image type. The image type is one of
   * <code>BufferedImage.TYPE_XXX</code>, such as {@link BufferedImage#TYPE_INT_RGB}.
   * @param aBufferedImageType a <code>BufferedImage</code> type.
   */
  public TLcdGXYViewBufferedImage(int aBufferedImageType) {
    // A null color model and null tree support are passed on; the core decides the defaults for
    // both.
    this(aBufferedImageType, null, null);
  }

  /**
   * Creates a new view with a {@link BufferedImage} image of the given type and a color model.
   *
   * @param aBufferedImageType a <code>BufferedImage</code> type.
   * @param aIndexColorModel   a color model for this view, may be <code>null</code>.
   */
  public TLcdGXYViewBufferedImage(int aBufferedImageType, IndexColorModel aIndexColorModel) {
    this(aBufferedImageType, aIndexColorModel, null);
  }

  /**
   * Creates a new view with the given image type and with a given
   * {@link ILcdTreeLayeredSupport} to handle the layers for this view.
   *
   * @param aBufferedImageType  the type for the image
   * @param aTreeLayeredSupport the support for the layer tree, may be <code>null</code>.
   */
  public TLcdGXYViewBufferedImage(int aBufferedImageType, ILcdTreeLayeredSupport aTreeLayeredSupport) {
    this(aBufferedImageType, null, aTreeLayeredSupport);
  }

  /**
   * Creates a new view with a {@link BufferedImage} image of the given type, a color model
   * and a given {@link ILcdTreeLayeredSupport} to handle the layers for this view.
   *
   * @param aBufferedImageType  the type for the image
   * @param aIndexColorModel    a color model for this view, may be <code>null</code>.
   * @param aTreeLayeredSupport the support for the layer tree, may be <code>null</code>.
   */
  public TLcdGXYViewBufferedImage(int aBufferedImageType, IndexColorModel aIndexColorModel, ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // Use a subclass of viewsupport that intercepts the copyright notice painter method.
    core = new ViewSupport(this, null, aTreeLayeredSupport) {
      // The override reads the flag at paint time, so toggling setCopyrightNoticeEnabled affects
      // the next paint without rebuilding the core.
      @Override
      void paintCopyrightNotice(Graphics aGraphics) {
        if (TLcdGXYViewBufferedImage.this.isCopyrightNoticeEnabled()) {
          super.paintCopyrightNotice(aGraphics);
        }
      }
    };
    // Both names use the same number: setName reads fNextNumber and only the display name call
    // post-increments it. For example, the first view gets "GXYViewBufferedImage1" for both, and
    // the next view gets 2.
    setName("GXYViewBufferedImage" + fNextNumber);
    setDisplayName("GXYViewBufferedImage" + fNextNumber++);
    // The buffer must exist before initialize runs, so these two calls must stay in this order and
    // after the core is assigned.
    core.initBuffer(aBufferedImageType, aIndexColorModel);
    core.initialize();
  }

  /**
   * Returns <code>true</code> if the view paints the copyright notice.
   * By default this is <code>true</code>.
   */
  public boolean isCopyrightNoticeEnabled() {
    return copyrightNoticeEnabled;
  }

  /**
   * Enables or disables the copyright notice of this view.
   *
   * @param aEnabled <code>true</code> if the copyright notice should be painted,
   *                 <code>false</code> if it should not be painted.
   */
  public void setCopyrightNoticeEnabled(boolean aEnabled) {
    this.copyrightNoticeEnabled = aEnabled;
  }

  // Implementations for ILcdGXYView.

  /**
   * Pans the view by the given number of pixels.
   */
  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    core.pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * Paints the graphical view on the given non-null <code>Graphics</code>.
   *
   * @param aGraphics the graphics used to paint on
   * @see #paintGXYView(Graphics)
   */
  public void paint(Graphics aGraphics) {
    paintGXYView(aGraphics);
  }

  /**
   * Paints the graphical view on the given non-null <code>Graphics</code>.
   *
   * @param aGraphics the graphics used to paint on
   */
  @Override
  public void paintGXYView(Graphics aGraphics) {
    core.paint(aGraphics);
  }

  /**
   * Paints the view on the given graphics context, like <code>paintGXYView</code>.
   *
   * @param aGraphics the graphics used to update
   */
  public void update(Graphics aGraphics) {
    core.paint(aGraphics);
  }

  /**
   * Prints the gxy view on the given <code>Graphics</code>.
   *
   * @param aGraphics the graphics used for the printing
   */
  public void print(Graphics aGraphics) {
    core.print(aGraphics);
  }

  /**
   * Gives a typed view of this view for usage as GXY view.
   *
   * @return a typed view of this view for usage as GXY object.
   */
  public ILcdGXYView asGXYView() {
    return this;
  }

  /**
   * Sets the display name of this view.
   *
   * @param aDisplayName the display name
   */
  public void setDisplayName(String aDisplayName) {
    core.setDisplayName(aDisplayName);
  }

  /**
   * Returns the display name of this view.
   *
   * @return the display name
   */
  public String getDisplayName() {
    return core.getDisplayName();
  }

  /**
   * Returns whether this view is double buffered.
   *
   * @return always <code>true</code>
   */
  public boolean isDoubleBuffered() {
    // Painting always goes into the off-screen BufferedImage, so this is fixed rather than
    // configurable.
    return true; // because it draws in a BufferedImage.
  }

  /**
   * Adds the given model to the view as a layer.
   *
   * @param aModel the model to be added to the view
   */
  @Override
  public void addModel(ILcdModel aModel) {
    core.addModel(aModel);
  }

  /**
   * Removes the layer with the given model from the view.
   *
   * @param aModel the model of the layer to be removed
   */
  @Override
  public void removeModel(ILcdModel aModel) {
    core.removeModel(aModel);
  }

  /**
   * Adds a listener for changes to the layer tree.
   *
   * @param aLayeredListener the listener to be added
   */
  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    core.addLayeredListener(aLayeredListener);
  }

  /**
   * Removes a listener for changes to the layer tree.
   *
   * @param aLayeredListener the listener to be removed
   */
  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    core.removeLayeredListener(aLayeredListener);
  }

  /**
   * Returns the number of layers in the view.
   *
   * @return the number of layers in this view.
   */
  @Override
  public int layerCount() {
    return core.layerCount();
  }

  /**
   * Returns an enumeration of the layers in the view.
   *
   * @return an enumeration of the layers in the view
   */
  @Override
  public Enumeration layers() {
    return core.layers();
  }

  /**
   * Returns an enumeration of the layers in the view. The elements in the
   * enumeration will be in reverse order.
   * @return an enumeration of the layers in the view.
   */
  @Override
  public Enumeration layersBackwards() {
    return core.layersBackwards();
  }

  /**
   * Returns the layer at the specified index.
   *
   * @param aIndex the index of the layer to be returned
   * @return the layer at the specified index
   * @throws ArrayIndexOutOfBoundsException if index is not in the range
   *                                        <code>0</code> to <code>(layerCount()-1)</code>
   */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return core.getLayer(aIndex);
  }

  /**
   * Returns the layer containing the given model in this view.
   *
   * @param aModel the model whose layer is searched
   * @throws NoSuchElementException if no layer contains the model
   * @return the layer containing the given model in this view
   */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return core.layerOf(aModel);
  }

  /**
   * Returns the index of the specified layer in this view.
   *
   * @param aLayer the layer whose index is searched
   * @throws NoSuchElementException if the layer is not in the view
   * @return the index of the specified layer in this view
   */
  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return core.indexOf(aLayer);
  }

  /**
   * Moves the specified layer to the specified index.
   *
   * @param aIndex the new index of the layer
   * @param aLayer the layer to be moved to the new index
   * @throws NoSuchElementException            if the specified layer does not exist in this view
   * @throws ArrayIndexOutOfBoundsException    if index is not in the range
   *                                           <code>0</code> to <code>layerCount()-1</code>
   */
  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    core.moveLayerAt(aIndex, aLayer);
  }

  /**
   * Removes the given layer from the view.
   *
   * @param aLayer the layer to be removed
   */
  @Override
  public void removeLayer(ILcdLayer aLayer) {
    core.removeLayer(aLayer);
  }

  /**
   * Removes all layers from the view.
   */
  @Override
  public void removeAllLayers() {
    core.removeAllLayers();
  }

  /**
   * Tests if the specified layer is in the view.
   *
   * @param aLayer the layer to look for.
   * @return <code>true</code> if and only if the specified object is
   *         a layer in this view
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return core.containsLayer(aLayer);
  }

  /**
   * Sets a corner icon at the given position.
   *
   * @param aCornerIcon a corner icon to be painted in the given corner.
   * @param aPosition   the corner position.
   */
  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    core.putCornerIcon(aCornerIcon, aPosition);
  }

  /**
   * Returns the corner icon at the given corner.
   *
   * @param aPosition the corner position.
   */
  public ILcdIcon getCornerIcon(int aPosition) {
    return core.getCornerIcon(aPosition);
  }

  /**
   * Adds the given ILcdGXYLayer directly.
   *
   * @param aGXYLayer the gxy layer to be added.
   * @return whether the layer was added or not.
   */
  @Override
  public boolean addGXYLayer(ILcdGXYLayer aGXYLayer) {
    return core.addGXYLayer(aGXYLayer);
  }

  /**
   * Adds the given ILcdGXYLayer directly.
   *
   * @param aGXYLayer the gxy layer.
   * @param aRepaint  switch to repaint the view.
   * @return whether the layer was added or not.
   */
  @Override
  public boolean addGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    return core.addGXYLayer(aGXYLayer, aRepaint);
  }

  /**
   * Returns the number of background ILcdGXYLayer's this view caches.
   *
   * @return the number of cached background layers.
   * @see com.luciad.view.gxy.ILcdGXYLayer#isBackground
   */
  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return core.getNumberOfCachedBackgroundLayers();
  }

  /**
   * Sets the number of background ILcdGXYLayer's this view caches. For this view, this must always be 0.
   *
   * @param aNumberOfCachedBackgroundLayers the number of cached background layers.
   * @throws IllegalArgumentException if the given number is not 0
   */
  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    // This view has no background cache, so only 0 is accepted; any other value throws before the
    // core is touched.
    if (aNumberOfCachedBackgroundLayers != 0) {
      throw new IllegalArgumentException("This view implementation does not cache background layers");
    }
    core.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  /**
   * Checks whether a valid image is available for this view.
   *
   * @return <code>true</code> if the image is valid and available.
   */
  @Override
  public boolean hasValidImage() {
    return core.hasValidImage();
  }

  /**
   * Gives access to the content of this view as an Image object.
   *
   * @return the view's contents as an Image object.
   */
  @Override
  public Image getImage() {
    return core.getImage();
  }

  /**
   * Sets the width of this view.
   *
   * @param aWidth the new width.
   */
  public void setWidth(int aWidth) {
    core.setWidth(aWidth);
  }

  /**
   * Returns the width of this view.
   *
   * @return The width in pixels
   */
  @Override
  public int getWidth() {
    return core.getWidth();
  }

  /**
   * Sets the height of this view.
   *
   * @param aHeight the new height.
   */
  public void setHeight(int aHeight) {
    core.setHeight(aHeight);
  }

  /**
   * Returns the height of this view.
   *
   * @return The height in pixels
   */
  @Override
  public int getHeight() {
    return core.getHeight();
  }

  /**
   * Returns the preferred size given.
   */
  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  /**
   * Sets the preferred size.
   */
  public void setPreferredSize(Dimension aDimension) {
    this.preferredSize = aDimension;
  }

  /**
   * Returns the maximum size given.
   */
  public Dimension getMaximumSize() {
    return maximumSize;
  }

  /**
   * Sets the maximum size.
   */
  public void setMaximumSize(Dimension aDimension) {
    this.maximumSize = aDimension;
  }

  /**
   * Returns the minimum size given.
   */
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  /**
   * Sets the minimum size.
   */
  public void setMinimumSize(Dimension aDimension) {
    this.minimumSize = aDimension;
  }

  /**
   * Does nothing, as this view has no component to show a cursor on.
   */
  @Override
  public void setCursor(Cursor aCursor) {
    // Nothing to be done.
  }

  /**
   * Sets the colour of the background.
   *
   * @param aColor new background colour of the view.
   */
  @Override
  public void setBackground(Color aColor) {
    core.setBackground(aColor);
  }

  /**
   * Returns the current colour of the view's background.
   *
   * @return the current colour of the background
   */
  @Override
  public Color getBackground() {
    return core.getBackground();
  }

  /**
   * Sets the scale of the view.
   *
   * @param aScale scale of the view
   */
  @Override
  public void setScale(double aScale) {
    core.setScale(aScale);
  }

  /**
   * Sets the scale of the view.
   *
   * @param aScale   the scale of the view
   * @param aRepaint switch to repaint the view right after setting the scale.
   */
  @Override
  public void setScale(double aScale, boolean aRepaint) {
    core.setScale(aScale, aRepaint);
  }

  /**
   * Sets the scale of the view.
   *
   * @param aScale     the scale of the view
   * @param aRepaint   switch to repaint the view right after setting the scale.
   * @param aAdjusting switch to signal that the scale change is adjusting.
   */
  @Override
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    core.setScale(aScale, aRepaint, aAdjusting);
  }

  /**
   * Sets the scale of the view in X and Y.
   *
   * @param aScaleX    the scale in X of the view
   * @param aScaleY    the scale in Y of the view
   * @param aRepaint   switch to repaint the view right after setting the scale.
   * @param aAdjusting switch to signal that the scale change is adjusting.
   */
  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    core.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  /**
   * Returns the scale of the view.
   *
   * @return the scale of the view
   */
  @Override
  public double getScale() {
    return core.getScale();
  }

  /**
   * Returns the scale of the view in X.
   *
   * @return the scale of the view in X.
   */
  public double getScaleX() {
    return core.getScaleX();
  }

  /**
   * Returns the scale of the view in Y.
   *
   * @return the scale of the view in Y.
   */
  public double getScaleY() {
    return core.getScaleY();
  }

  /**
   * Sets the minimum scale of the view.
   *
   * @param aMinScale the minimum scale of the view
   */
  @Override
  public void setMinScale(double aMinScale) {
    core.setMinScale(aMinScale);
  }

  /**
   * Returns the minimum scale of the view.
   *
   * @return the minimum scale of the view
   */
  @Override
  public double getMinScale() {
    return core.getMinScale();
  }

  /**
   * Sets the maximum scale of the view.
   *
   * @param aMaxScale the maximum scale of the view
   */
  @Override
  public void setMaxScale(double aMaxScale) {
    core.setMaxScale(aMaxScale);
  }

  /**
   * Returns the maximum scale of the view.
   *
   * @return the maximum scale of the view
   */
  @Override
  public double getMaxScale() {
    return core.getMaxScale();
  }

  /**
   * Returns whether this view paints anti-aliased.
   */
  public boolean isAntiAliased() {
    return core.isAntiAliased();
  }

  /**
   * Sets whether this view paints anti-aliased.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    core.setAntiAliased(aAntiAliased);
  }

  /**
   * Sets the world origin of the view.
   *
   * @param aWorldOrigin the world origin.
   */
  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    core.setWorldOrigin(aWorldOrigin);
  }

  /**
   * Sets the world origin of the view.
   *
   * @param aWorldOrigin the world origin.
   * @param aRepaint     a flag to indicate whether this method causes a repaint
   */
  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    core.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  /**
   * Sets the world origin of the view.
   *
   * @param aWorldOrigin the world origin.
   * @param aRepaint     a flag to indicate whether this method causes a repaint
   * @param aAdjusting   a flag to indicate whether this is a temporary translation.
   */
  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    core.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  /**
   * Returns the world origin of the view.
   *
   * @return the world origin of the view.
   */
  @Override
  public ILcdPoint getWorldOrigin() {
    return core.getWorldOrigin();
  }

  /**
   * Sets the view origin of the view.
   *
   * @param aViewOrigin the view origin.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin) {
    core.setViewOrigin(aViewOrigin);
  }

  /**
   * Sets the view origin of the view.
   *
   * @param aViewOrigin the view origin.
   * @param aRepaint    demand to repaint this view.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    core.setViewOrigin(aViewOrigin, aRepaint);
  }

  /**
   * Sets the view origin of the view.
   *
   * @param aViewOrigin the view origin.
   * @param aRepaint    demand to repaint this view.
   * @param aAdjusting  flag to indicate whether this is a temporary translation.
   */
  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    core.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  /**
   * Returns the view origin of the view.
   *
   * @return the view origin of the view.
   */
  @Override
  public Point getViewOrigin() {
    return core.getViewOrigin();
  }

  /**
   * Returns the angle of rotation of the view.
   *
   * @return the angle of the view's rotation.
   */
  @Override
  public double getRotation() {
    return core.getRotation();
  }

  /**
   * Sets the angle of rotation of the view.
   *
   * @param aRotation  the angle of the view's rotation.
   * @param aUpdate    flag to indicate whether the view should be repainted.
   * @param aImmediate flag to indicate whether this is a temporary rotation.
   */
  public void setRotation(double aRotation, boolean aUpdate, boolean aImmediate) {
    core.setRotation(aRotation, aUpdate, aImmediate);
  }

  /**
   * Sets the angle of rotation of the view.
   *
   * @param aRotation the angle of the view's rotation.
   */
  @Override
  public void setRotation(double aRotation) {
    core.setRotation(aRotation);
  }

  /**
   * Sets the angle of rotation of the view.
   *
   * @param aRotation  the angle of the view's rotation.
   * @param aImmediate flag to indicate whether this is a temporary rotation.
   */
  @Override
  public void setRotation(double aRotation, boolean aImmediate) {
    core.setRotation(aRotation, aImmediate);
  }

  /**
   * Gets the <code>ILcdGXYViewXYWorldTransformation</code> that bridges from the view
   * coordinate to the equivalent xy world coordinate.
   *
   * @return the <code>ILcdGXYViewXYWorldTransformation</code> that bridges from the view
   *         coordinate to the equivalent xy world coordinate.
   */
  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return core.getGXYViewXYWorldTransformation();
  }

  /**
   * Sets the <code>ILcdXYWorldReference</code> of this view.
   *
   * @param aXYWorldReference the new ILcdXYWorldReference.
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    core.setXYWorldReference(aXYWorldReference);
  }

  /**
   * Sets the <code>ILcdXYWorldReference</code> of this view.
   *
   * @param aXYWorldReference the new ILcdXYWorldReference.
   * @param aUpdate           a flag that indicates whether the view should be repainted
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aUpdate) {
    core.setXYWorldReference(aXYWorldReference, aUpdate);
  }

  /**
   * Sets the <code>ILcdXYWorldReference</code> of this view.
   *
   * @param aXYWorldReference the new ILcdXYWorldReference.
   * @param aUpdate           a flag that indicates whether the view should be repainted
   * @param aRecalculateScale a flag that indicates whether the change is adjusting
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aUpdate, boolean aRecalculateScale) {
    core.setXYWorldReference(aXYWorldReference, aUpdate, aRecalculateScale);
  }

  /**
   * Returns the XY world reference for this view.
   *
   * @return the XY world reference for this view.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return core.getXYWorldReference();
  }

  /**
   * Controllers need a component to receive input events, so both the setter and the getter always
   * throw.
   */
  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    throw new UnsupportedOperationException("This view does not support controllers. " +
                                            "Consult the class javadoc for more information on adding controller support.");
  }

  @Override
  public ILcdGXYController getGXYController() {
    throw new UnsupportedOperationException("This view does not support controllers. " +
                                            "Consult the class javadoc for more information on adding controller support.");
  }

  /**
   * Returns the default pen of this view.
   *
   * @return the default pen
   */
  @Override
  public ILcdGXYPen getDefaultPen() {
    return core.getDefaultPen();
  }

  /**
   * Sets the default pen of this view.
   *
   * @param aDefaultPen the default pen to be used for painting
   */
  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    core.setDefaultPen(aDefaultPen);
  }

  /**
   * The mode is only passed through to the core; this class does not check its value.
   */
  @Override
  public void setPaintingMode(int aPaintingMode) {
    core.setPaintingMode(aPaintingMode);
  }

  @Override
  public int getPaintingMode() {
    return core.getPaintingMode();
  }

  /**
   * Invalidates the whole view.
   *
   * @param aUpdate  whether to repaint.
   * @param aSource  identifier of the object that is generating the event.
   * @param aMessage optional message associated with this invalidation.
   */
  @Override
  public void invalidate(boolean aUpdate, Object aSource, String aMessage) {
    // A null region stands for the whole view.
    core.invalidateRegion(null, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the whole view, in the same way as <code>invalidate</code>.
   *
   * @param aUpdate  whether to repaint.
   * @param aSource  identifier of the object that is generating the event.
   * @param aMessage optional message associated with this invalidation.
   */
  @Override
  public void invalidateAndWait(boolean aUpdate, Object aSource, String aMessage) {
    // This runs the same synchronous call as invalidate, because with no component and no
    // background painting there is nothing asynchronous to wait for.
    core.invalidateRegion(null, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the area defined by <code>aUpdateArea</code> of this view.
   *
   * @param aUpdateArea area to be updated.
   * @param aUpdate     whether to repaint.
   * @param aSource     identifier of the object that is generating the event.
   * @param aMessage    optional message associated with this invalidation.
   */
  @Override
  public void invalidateRegion(Rectangle aUpdateArea, boolean aUpdate, Object aSource, String aMessage) {
    core.invalidateRegion(aUpdateArea, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the area defined by <code>aUpdateArea</code>, in the same way as <code>invalidateRegion</code>.
   *
   * @param aUpdateArea area to be updated.
   * @param aUpdate     whether to repaint.
   * @param aSource     identifier of the object that is generating the event.
   * @param aMessage    optional message associated with this invalidation.
   */
  @Override
  public void invalidateRegionAndWait(Rectangle aUpdateArea, boolean aUpdate, Object aSource, String aMessage) {
    // Same synchronous path as invalidateRegion; see invalidateAndWait.
    core.invalidateRegion(aUpdateArea, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the given layer in this view.
   *
   * @param aGXYLayer the layer to invalidate.
   * @param aUpdate   whether to repaint.
   * @param aSource   identifier of the object that is generating the event.
   * @param aMessage  optional message associated with this invalidation.
   */
  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aUpdate, Object aSource, String aMessage) {
    core.invalidateGXYLayer(aGXYLayer, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the given layer in this view, in the same way as <code>invalidateGXYLayer</code>.
   *
   * @param aGXYLayer the layer to invalidate.
   * @param aUpdate   whether to repaint.
   * @param aSource   identifier of the object that is generating the event.
   * @param aMessage  optional message associated with this invalidation.
   */
  @Override
  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aUpdate, Object aSource, String aMessage) {
    // Same synchronous path as invalidateGXYLayer.
    core.invalidateGXYLayer(aGXYLayer, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the selection of this view.
   *
   * @param aUpdate  whether to repaint.
   * @param aSource  identifier of the object that is generating the event.
   * @param aMessage optional message associated with this invalidation.
   */
  @Override
  public void invalidateSelection(boolean aUpdate, Object aSource, String aMessage) {
    // A null region invalidates the selection over the whole view.
    core.invalidateRegionSelection(null, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the selection of this view, in the same way as <code>invalidateSelection</code>.
   *
   * @param aUpdate  whether to repaint.
   * @param aSource  identifier of the object that is generating the event.
   * @param aMessage optional message associated with this invalidation.
   */
  @Override
  public void invalidateSelectionAndWait(boolean aUpdate, Object aSource, String aMessage) {
    // Same synchronous path as invalidateSelection.
    core.invalidateRegionSelection(null, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the selection of this view within the area defined by <code>aUpdateArea</code>.
   *
   * @param aUpdateArea area to be updated.
   * @param aUpdate     whether to repaint.
   * @param aSource     identifier of the object that is generating the event.
   * @param aMessage    optional message associated with this invalidation.
   */
  @Override
  public void invalidateRegionSelection(Rectangle aUpdateArea, boolean aUpdate, Object aSource, String aMessage) {
    core.invalidateRegionSelection(aUpdateArea, aUpdate, aSource, aMessage);
  }

  /**
   * Invalidates the selection of this view within the area defined by <code>aUpdateArea</code>,
   * in the same way as <code>invalidateRegionSelection</code>.
   *
   * @param aUpdateArea area to be updated.
   * @param aUpdate     whether to repaint.
   * @param aSource     identifier of the object that is generating the event.
   * @param aMessage    optional message associated with this invalidation.
   */
  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aUpdateArea, boolean aUpdate, Object aSource, String aMessage) {
    // Same synchronous path as invalidateRegionSelection.
    core.invalidateRegionSelection(aUpdateArea, aUpdate, aSource, aMessage);
  }

  /**
   * Sets whether the view automatically updates its layers.
   *
   * @param aAutoUpdate <code>true</code> to update automatically.
   */
  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    core.setAutoUpdate(aAutoUpdate);
  }

  /**
   * Returns whether the view automatically updates its layers.
   *
   * @return whether the view automatically updates its layers.
   */
  @Override
  public boolean isAutoUpdate() {
    return core.isAutoUpdate();
  }

  /**
   * Cannot be changed, always throws an <code>UnsupportedOperationException</code>.
   */
  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    // Off-screen image drawing on paint is fixed off for this view, to match
    // isDrawOffScreenImageOnPaint returning false.
    throw new UnsupportedOperationException();
  }

  /**
   * Always returns <code>false</code>.
   */
  @Override
  public boolean isDrawOffScreenImageOnPaint() {
    return false;
  }

  /**
   * Sets whether labels are updated when a selection changes in the view.
   */
  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    core.setUpdateLabelsOnSelectionChanged(aUpdateLabelsOnSelectionChanged);
  }

  /**
   * Returns whether labels are updated when a selection changes in the view.
   */
  public boolean isUpdateLabelsOnSelectionChanged() {
    return core.isUpdateLabelsOnSelectionChanged();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    core.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    core.removePropertyChangeListener(listener);
  }

  /**
   * Sets the label painter for this view.
   *
   * @param aGXYViewLabelPainter the painter to use to paint labels in this view.
   */
  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    core.setGXYViewLabelPainter(aGXYViewLabelPainter);
  }

  /**
   * Returns the label painter used by this view.
   */
  @Override
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return core.getGXYViewLabelPainter();
  }

  /**
   * Returns the label placer used by this view.
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return core.getGXYViewLabelPlacer();
  }

  /**
   * Sets the {@link com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer} of this view.
   *
   * @param aGXYViewLabelPlacer the label placer to use.
   */
  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    core.setGXYViewLabelPlacer(aGXYViewLabelPlacer);
  }

  /**
   * Registers a ILcdGXYLayerFactory for the view.
   */
  public void setGXYLayerFactory(ILcdGXYLayerFactory newGXYLayerFactory) {
    core.setGXYLayerFactory(newGXYLayerFactory);
  }

  /**
   * Returns the ILcdGXYLayerFactory set through setGXYLayerFactory().
   *
   * @see com.luciad.view.gxy.ILcdGXYLayerFactory
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return core.getGXYLayerFactory();
  }

  /**
   * Adds the given status listener.
   */
  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    core.addStatusListener(aStatusListener);
  }

  /**
   * Removes the given status listener.
   */
  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    core.removeStatusListener(aStatusListener);
  }

  /**
   * Called when a model producer produced a model.
   */
  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    core.modelProduced(aModelProducerEvent);
  }

  /**
   * Adds the given model listener to the view.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    core.addModelListener(aModelListener);
  }

  /**
   * Removes the given model listener from the view.
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    core.removeModelListener(aModelListener);
  }

  /**
   * Adds the given ILcdSelectionListener for selection changes in the layers of the view.
   */
  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    core.addLayerSelectionListener(aSelectionListener);
  }

  /**
   * Removes the given ILcdSelectionListener.
   *
   * @see #addLayerSelectionListener
   */
  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    core.removeLayerSelectionListener(aSelectionListener);
  }

  /**
   * Sets whether the wait cursor is on. Delegates this to the core.
   *
   * @see #isWaitCursorOn
   */
  public void setWaitCursorOn(boolean aWaitCursorOn) {
    core.setWaitCursorOn(aWaitCursorOn);
  }

  /**
   * Kept in the core for API compatibility; setCursor does nothing, so no cursor is ever shown.
   */
  public boolean isWaitCursorOn() {
    return core.isWaitCursorOn();
  }

  /**
   * Does nothing, as this view has no component to repaint.
   */
  @Override
  public void repaint() {
  }

  /**
   * This delegates to the no-argument repaint, which does nothing, so region repaints are ignored
   * too; the image is refreshed only through paint or the invalidate methods.
   */
  @Override
  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    repaint();
  }

  @Override
  public Color getForeground() {
    return core.getForeground();
  }

  /**
   * Not implemented for this view; only logs a warning.
   *
   * @param aColor the color to paint with
   */
  @Override
  public void setForeground(Color aColor) {
    // Calls are accepted and logged instead of throwing, so callers that set a foreground keep
    // working; getForeground still returns the core's value.
    sLogger.warn("setForeground not implemented");
  }

  /**
   * Sets the name of this view.
   *
   * @param aName the name of this view.
   */
  public void setName(java.lang.String aName) {
    fName = aName;
  }

  public String getName() {
    return fName;
  }

  /**
   * Returns the graphics of the view's image, or <code>null</code> if there is no image.
   *
   * @return the graphics of this view, or <code>null</code> if there is no image
   */
  @Override
  public Graphics getGraphics() {
    // Returns a new Graphics on the current image for each call; the caller owns it and should
    // dispose it. The result is null while the core has no image.
    Image image = getImage();
    return (image != null) ? image.getGraphics() : null;
  }

  /**
   * Always returns <code>false</code>.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isPaintInBackground() {
    return false;
  }

  public boolean isAsynchronousAllowed() {
    return core.isAsynchronousAllowed();
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public void setPaintInBackground(boolean aUpdateInBackground) {
    // Background painting is not supported; see isPaintInBackground.
    throw new UnsupportedOperationException("Painting in the background is not supported for this view.");
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return core.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    core.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    core.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    core.removeViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return core.getRootNode();
  }

  /**
   * Sets the executor to use for running events triggered in this view. By default, an executor
   * running on the event dispatch thread is used.
   *
   * @param aPaintExecutorService the executor to use for running events triggered in this view.
   */
  public void setPaintExecutorService(ALcdPaintExecutorService aPaintExecutorService) {
    // The value is only stored and returned here; a null argument is not rejected.
    this.paintExecutorService = aPaintExecutorService;
  }

  /**
   * Returns the executor to use for running events triggered in this view.
   *
   * @return the executor to use for running events triggered in this view.
   *
   * @see #setPaintExecutorService(ALcdPaintExecutorService)
   */
  public ALcdPaintExecutorService getPaintExecutorService() {
    return paintExecutorService;
  }

  /**
   * Initialised at field declaration, so it is set before any constructor body runs. Defaults to
   * an executor on the event dispatch thread.
   */
  private ALcdPaintExecutorService paintExecutorService = new TLinThreadInvocationUtil.EDTExecutorService();
}
