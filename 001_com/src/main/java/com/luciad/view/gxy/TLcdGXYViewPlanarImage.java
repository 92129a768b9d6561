/*
 * Presents a GXY map view as a JAI PlanarImage whose tiles are drawn by a delegate view into its
 * own buffered image. When a tile is requested, getTile shifts the delegate's view origin so that
 * the tile's area falls at the delegate image's top-left corner. It then copies the rendered
 * pixels into a raster moved back to the tile's place in the full image, and restores the origin.
 * Almost every view, layer, listener and transformation method forwards to that same delegate, so
 * scale, origins and layers set through this class decide what later tiles contain. Controllers,
 * cursors, repainting and the off-screen-on-paint setting are not supported: those calls throw, do
 * nothing, or only log a warning.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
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
import java.awt.image.Raster;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.media.jai.PlanarImage;

/**
 * <p>A JAI PlanarImage implemented as an ILcdGXYView. Tiles are rendered by a delegate view.</p>
 *
 * <h3>Limitations</h3>
 * <ul>
 * <li>No GXY controllers</li>
 * </ul>
 *
 */
public class TLcdGXYViewPlanarImage extends PlanarImage implements ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered, ILcdGXYView, ILcdGXYViewXYWorldTransformationProvider, ILcdRotationCapableGXYView {

  /**
   * Shared by all instances and used only by repaint, which logs that it is not implemented.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewPlanarImage.class.getName());

  /**
   * Holds the layers, scale, origins and listeners, and does all the rendering. Nearly every
   * method forwards here, and getTile moves its view origin for the length of one tile request.
   */
  private BufferedImageViewDelegate delegateView;

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Raster getTile(int aTileX, int aTileY) {
    // Calculate the origin of the tile.
    int origin_x = aTileX * getTileWidth();
    // Tile indices become pixel coordinates in the full image. For example, tile (2, 1) with 256
    // by 256 tiles starts at (512, 256).
    int origin_y = aTileY * getTileHeight();

    // A copy of the origin is kept so the value restored at the end stays fixed, even if the Point
    // obtained from the delegate changes when the origin is moved.
    Point original_view_origin = new Point(delegateView.getViewOrigin());
    // Subtracting the tile origin moves the map left and up, so the tile's top-left pixel is drawn
    // at (0, 0) of the delegate image. For example, view origin (100, 50) and tile origin (512,
    // 256) give (-412, -206).
    Point translated_view_origin = new Point(original_view_origin.x - origin_x,
                                             original_view_origin.y - origin_y);
    // The repaint flag is true so the shifted area is drawn into the delegate image before that
    // image is read below.
    delegateView.setViewOrigin(translated_view_origin, true);

    // The cast requires the delegate's image to be a BufferedImage; any other Image type makes
    // this throw a ClassCastException.
    BufferedImage buffered_image = (BufferedImage) delegateView.getImage();
    // getData copies the delegate image's pixels into a raster with its corner at (0, 0).
    // createTranslatedChild moves that corner to (origin_x, origin_y), which is where JAI expects
    // this tile in the full image.
    Raster raster = buffered_image.getData().createTranslatedChild(origin_x, origin_y);

    // Restores the shared origin without repainting, since the next getTile renders its own area
    // anyway. Because the origin is changed and then restored, calls on one instance are
    // serialized so they do not see each other's origins.
    delegateView.setViewOrigin(original_view_origin, false);

    return raster;
  }

  /**
   * Pans the view of the image with the given delta.
   */
  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    // Changes the delegate's view origin, which getTile uses as its base, so tiles requested
    // afterwards show the panned area.
    delegateView.pan(aDeltaX, aDeltaY, aRepaint);
  }

  @Override
  public void removeModel(ILcdModel aModel) {
    delegateView.removeModel(aModel);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegateView.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegateView.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return delegateView.layerCount();
  }

  @Override
  public Enumeration layers() {
    return delegateView.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return delegateView.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    // Index checking is left to the delegate; the declared exception is what callers should expect
    // for an index outside the layer list.
    return delegateView.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    // A model with no layer in the delegate is reported by the delegate, as the declared
    // NoSuchElementException.
    return delegateView.layerOf(aModel);

  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegateView.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegateView.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegateView.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers() {
    delegateView.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return delegateView.containsLayer(aLayer);
  }

  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    delegateView.putCornerIcon(aCornerIcon, aPosition);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return delegateView.addGXYLayer(aLayer);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return delegateView.addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegateView.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    // Any count other than zero is rejected with an IllegalArgumentException. Zero is still passed
    // on, so the delegate also keeps no cached background layers.
    if (aNumberOfCachedBackgroundLayers != 0)
      throw new IllegalArgumentException("This view implementation does not cache background layers");
    else
      delegateView.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  @Override
  public Image getImage() {
    // The result is assembled by PlanarImage from the tiles, so each call draws every tile of the
    // image through getTile.
    return getAsBufferedImage();
  }

  @Override
  public Dimension getPreferredSize() {
    // Uses the size of this PlanarImage, not the size of the delegate's image.
    return new Dimension(getWidth(), getHeight());
  }

  /**
   * The cursor is not used. This method has no effect.
   *
   * @param aCursor This cursor will not be used.
   */
  @Override
  public void setCursor(Cursor aCursor) {
  }

  @Override
  public Color getBackground() {
    return delegateView.getBackground();
  }

  @Override
  public void setScale(double aScale) {
    // Scale is held only by the delegate, so tiles requested after this call are drawn at the new
    // scale.
    delegateView.setScale(aScale);
  }

  @Override
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    delegateView.setScale(aScale, aRepaint, aAdjusting);
  }

  @Override
  public double getScale() {
    return delegateView.getScale();
  }

  @Override
  public double getMaxScale() {
    return delegateView.getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    // Like the view origin, the world origin lives in the delegate and decides which map area the
    // tiles cover.
    delegateView.setWorldOrigin(aWorldOrigin);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    delegateView.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    delegateView.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return delegateView.getWorldOrigin();
  }

  @Override
  public void setViewOrigin(Point aViewOrigin) {
    delegateView.setViewOrigin(aViewOrigin);

  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    delegateView.setViewOrigin(aViewOrigin, aRepaint);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    delegateView.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  @Override
  public Point getViewOrigin() {
    return delegateView.getViewOrigin();
  }

  @Override
  public double getRotation() {
    // Rotation can be read here but is not set here; whatever rotation the delegate has is applied
    // to every tile it draws.
    return delegateView.getRotation();
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return delegateView.getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    delegateView.setXYWorldReference(aXYWorldReference);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegateView.getXYWorldReference();
  }

  /**
   * Controllers are not supported in the TLcdGXYViewPlanarImage. This method always throws.
   *
   * @param aGXYViewController This controller will not be used
   * @throws UnsupportedOperationException always
   */
  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    throw new UnsupportedOperationException("No ILcdGXYController objects supported by this view.");
  }

  /**
   * Controllers are not supported in the TLcdGXYViewPlanarImage. This method always throws.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public ILcdGXYController getGXYController() {
    throw new UnsupportedOperationException("No ILcdGXYController objects supported by this view.");
  }

  @Override
  public ILcdGXYPen getDefaultPen() {
    return delegateView.getDefaultPen();
  }

  @Override
  public int getPaintingMode() {
    return delegateView.getPaintingMode();
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // The whole-view invalidation is sent to the delegate's region method with a null clip, not to
    // a method of the same name. invalidateSelection below is mapped the same way.
    delegateView.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegateView.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    delegateView.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegateView.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    delegateView.setAutoUpdate(aAutoUpdate);
  }

  @Override
  public boolean isAutoUpdate() {
    return delegateView.isAutoUpdate();
  }

  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    // Always throws, with no message, unlike the controller methods above.
    throw new UnsupportedOperationException();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    delegateView.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    delegateView.removePropertyChangeListener(listener);
  }

  /**
   * No interface marks this getter; it forwards to the delegate's label placer.
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegateView.getGXYViewLabelPlacer();
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegateView.addStatusListener(aStatusListener);
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    delegateView.modelProduced(aModelProducerEvent);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    delegateView.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegateView.removeModelListener(aModelListener);
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegateView.addLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegateView.removeLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void repaint() {
    // Only logs a warning and draws nothing. Image content is produced on demand when getTile is
    // called, not by a repaint.
    sLogger.warn("repaint not implemented");
  }

  @Override
  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    // The rectangle is ignored and the call falls back to the whole-view repaint, which only logs.
    repaint();
  }

  @Override
  public Color getForeground() {
    return delegateView.getForeground();
  }

  /**
   * Getting a Graphics first calls getImage, which draws every tile, so this is a costly call. If
   * getImage gives null, null is returned instead of a Graphics.
   */
  @Override
  public Graphics getGraphics() {
    // Get the image on which to get the graphics.
    Image image = getImage();

    // Return the graphics.
    return image != null ? image.getGraphics() : null;
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegateView.getPaintExceptionHandler();
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return delegateView.getRootNode();
  }

  @Override
  public boolean isAsynchronousAllowed() {
    return delegateView.isAsynchronousAllowed();
  }

  @Override
  public boolean isAntiAliased() {
    return delegateView.isAntiAliased();
  }

  /**
   * Package-private access to the very delegate whose view origin getTile moves, so changes made
   * to it through here also affect the tiles.
   */
  BufferedImageViewDelegate getDelegate() {
    return delegateView;
  }
}
