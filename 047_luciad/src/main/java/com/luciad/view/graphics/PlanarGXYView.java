/*
 * PlanarGXYView is a JAI PlanarImage whose tiles are rendered on demand by a GXYViewSupport
 * delegate, a PaintlessGXYView that paints no status text. Nearly every view, layer, scale,
 * rotation, listener and logging call is forwarded unchanged to that single delegate, which holds
 * all view state. The constructor first builds a tiled ImageLayout from the requested size, tile
 * size and image type, then creates, configures and installs the delegate and turns off its
 * asynchronous painting. When JAI asks for a tile, getTile shifts the delegate's view origin by
 * the tile's pixel offset, paints, places the resulting raster at the tile's position and restores
 * the origin.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

/**
 * Both a JAI image and a map view; image pixels are produced only through getTile, so anything
 * that reads pixel data, such as getBuffer, triggers painting by the delegate.
 */
public class PlanarGXYView extends PlanarImage
  implements com.luciad.model.ModelProducerListener, com.luciad.util.StatusSource, ILcdGXYView, HasViewTransform, RotatableGXYView, com.luciad.view.ViewLayerContainer
{
  /**
   * Static and forwarded to GXYViewSupport, so it changes tracing for every delegate, not only
   * this view's.
   */
  public static void setClassTraceOn(boolean ancClassTraceOn)
  {
    GXYViewSupport.setClassTraceOn(ancClassTraceOn);
  }

  public void setTraceOn(boolean traceOn)
  {
    gxyView.setTraceOn(traceOn);
  }

  public boolean isTraceOn()
  {
    // Answers from this class's static logger, not from the delegate whose flag setTraceOn
    // changes.
    return sLogger.isTraceEnabled();
  }

  public PlanarGXYView(int width, int height, int tileWidth, int tileHeight, int imageType)
  {
    // Shorter constructors chain to the full one, passing null for the color model and the layer
    // container holder when they are not supplied.
    this(width, height, tileWidth, tileHeight, imageType, null, null);
  }

  public PlanarGXYView(int width, int height, int tileWidth, int tileHeight, int imageType, com.luciad.view.LayerContainerHolder layerContainerHolder)
  {
    this(width, height, tileWidth, tileHeight, imageType, null, layerContainerHolder);
  }

  public PlanarGXYView(int width, int height, int tileWidth, int tileHeight, int imageType, IndexColorModel colorModel)
  {
    this(width, height, tileWidth, tileHeight, imageType, colorModel, null);
  }

  public PlanarGXYView(int width, int height, int tileWidth, int tileHeight, int imageType, IndexColorModel colorModel,
                       com.luciad.view.LayerContainerHolder layerContainerHolder)
  {
    // The super call must come first, so the layout is built by a static helper before the
    // delegate exists; JAI sources and properties are passed as null.
    super(createImageLayout(width, height, tileWidth, tileHeight, imageType), null, null);

    // This view is passed twice: once as the owner kept in PaintlessGXYView.owner and once as the
    // ILcdGXYView the support serves; there is no AWT component to enable, hence null.
    gxyView = new PaintlessGXYView(this, this, null, layerContainerHolder);

    // Tile size and color model are given to the delegate before install() runs, matching the
    // layout handed to JAI.
    gxyView.setTileWidth(tileWidth);
    gxyView.setTileHeight(tileHeight);
    gxyView.setColorModel(imageType, colorModel);
    gxyView.install();

    // Clears the delegate's asynchronous-allowed flag, which isDoubleBuffered2 later reports, so a
    // new view starts with background painting off.
    setBackgroundPainting(false);
  }

  private final GXYViewSupport gxyView;

  /**
   * Builds the layout: image bounds start at (0,0), and the tile grid also starts at (0,0). For
   * example, width 1000 and height 600 with 256 by 256 tiles give a grid of 4 columns by 3 rows,
   * indices 0..3 and 0..2.
   */
  private static ImageLayout createImageLayout(int width, int height, int tileWidth, int tileHeight, int imageType)
  {
    // Retrieve the color model of the requested image type:
    BufferedImage proto = new BufferedImage(1, 1, imageType);
    // The 1 by 1 BufferedImage exists only to obtain the color model of imageType; an unknown type
    // makes the BufferedImage constructor throw IllegalArgumentException.
    ColorModel colorModel = proto.getColorModel();
    // The sample model is sized to a single tile, as JAI expects for the tiles this image returns.
    SampleModel sampleModel = colorModel.createCompatibleSampleModel(tileWidth, tileHeight);
    // Create a layout with additional tiling info:
    return new ImageLayout(0, 0, width, height, 0, 0, tileWidth, tileHeight, sampleModel, colorModel);
  }

  @Override
  public Raster getTile(int tileX, int tileY)
  {
    int tileWidth = getTileWidth();
    int tileHeight = getTileHeight();
    // Pixel offset of the requested tile in image space; for tile (2,1) with 256 by 256 tiles, ox
    // = 512 and oy = 256.
    int ox = tileX * tileWidth;
    int oy = tileY * tileHeight;
    // The current origin is copied so the saved value is kept even if the delegate hands back its
    // own Point and changes it later.
    Point clientOrigin = new Point(gxyView.getViewOrigin());
    // Moves the origin up and left by the tile offset so that the tile's area appears at the
    // top-left of the painted image; an origin of (400,300) becomes (-112,44) for tile (2,1).
    Point viewOrigin = new Point(clientOrigin.x - ox, clientOrigin.y - oy);
    gxyView.setViewOrigin(viewOrigin, true);

    // The cast requires paintToImage to return a BufferedImage; any other Image type fails here
    // with ClassCastException.
    BufferedImage bufferedImage = (BufferedImage) gxyView.paintToImage();
    // getData copies the painted image into a raster whose origin is (0,0); createTranslatedChild
    // relabels it to start at (ox,oy) so JAI finds the tile's pixels at their image coordinates.
    Raster tile = bufferedImage.getData().createTranslatedChild(ox, oy);

    // reset view origin to what it was before
    gxyView.setViewOrigin(clientOrigin, false);

    return tile;
  }

  @Override
  public void panBy(int dx, int dy, boolean pAnimated)
  {
    gxyView.pan(dx, dy, pAnimated);
  }

  public void paint(Graphics g)
  {
    // paint, paintView and update all draw through the delegate's paint, so the three give the
    // same output.
    paintView(g);
  }

  @Override
  public void paintView(Graphics g)
  {
    gxyView.paint(g);
  }

  public void update(Graphics g)
  {
    gxyView.paint(g);
  }

  public void print(Graphics g)
  {
    // Printing is handled by the delegate's own print path, not by paint.
    gxyView.print(g);
  }

  @Override
  public void addModel(com.luciad.model.ILcdModel aModel)
  {
    gxyView.addModel(aModel);
  }

  @Override
  public void removeModel(com.luciad.model.ILcdModel aModel)
  {
    gxyView.removeModel(aModel);
  }

  @Override
  public void addLayeredListener(com.luciad.view.LayeredListener aLayeredListener)
  {
    gxyView.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(com.luciad.view.LayeredListener aLayeredListener)
  {
    gxyView.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int getLayerCount()
  {
    return gxyView.getLayerCount();
  }

  @Override
  public Enumeration layers()
  {
    return gxyView.layers();
  }

  @Override
  public Enumeration layerElements()
  {
    return gxyView.getLayerEnumeration();
  }

  @Override
  public com.luciad.view.ILcdLayer getLayerAt(int aLayerIndex) throws ArrayIndexOutOfBoundsException
  {
    return gxyView.getLayer(aLayerIndex);
  }

  @Override
  public com.luciad.view.ILcdLayer findLayerForModel(com.luciad.model.ILcdModel aModel) throws NoSuchElementException
  {
    return gxyView.getLayerByModel(aModel);
  }

  @Override
  public int indexOfLayer(com.luciad.view.ILcdLayer aLayer) throws NoSuchElementException
  {
    return gxyView.indexOfLayer(aLayer);
  }

  @Override
  public void insertLayer(int aIndex, com.luciad.view.ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException
  {
    gxyView.addLayer(aIndex, aLayer);
  }

  @Override
  public void removeLayer(com.luciad.view.ILcdLayer aLayer)
  {
    gxyView.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers()
  {
    gxyView.removeAllLayers();
  }

  @Override
  public boolean containsLayer(com.luciad.view.ILcdLayer aLayer)
  {
    return gxyView.containsLayer(aLayer);
  }

  @Override
  public void setCornerIcon(com.luciad.gui.ILcdIcon aCornerIcon, int aCorner)
  {
    gxyView.setCornerIcon(aCornerIcon, aCorner);
  }

  public com.luciad.gui.ILcdIcon getCornerIcon(int aCorner)
  {
    return gxyView.getCornerIcon(aCorner);
  }

  @Override
  public boolean removeLayer2(ILcdGXYLayer pGXYLayer)
  {
    return gxyView.addLayer(pGXYLayer);
  }

  @Override
  public boolean addLayer(ILcdGXYLayer ILcdGXYLayer, boolean pUseCache)
  {
    return gxyView.addLayer(ILcdGXYLayer, pUseCache);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers()
  {
    return gxyView.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aCachedBackgroundLayerCount)
  {
    // Only zero is accepted; any other count throws before the delegate is touched, so this view
    // never holds cached background layers.
    if (aCachedBackgroundLayerCount != 0)
    {
      throw new IllegalArgumentException("This view implementation does not cache background layers");
    }
    gxyView.setNumberOfCachedBackgroundLayers(aCachedBackgroundLayerCount);
  }

  @Override
  public boolean isValid()
  {
    return gxyView.isValid();
  }

  @Override
  public Image getBuffer()
  {
    // Goes through JAI, which gathers every tile the image covers via getTile; for the 1000 by 600
    // example with 256 by 256 tiles that means 12 tile paints per call.
    return getAsBufferedImage();
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Preferred size is fixed to the image bounds chosen at construction.
    return new Dimension(getWidth(), getHeight());
  }

  /**
   * Left empty on purpose: this view is not an AWT component, so there is no cursor to set.
   */
  @Override
  public void setCursor(Cursor cursor)
  {
    // ignore cursor
  }

  @Override
  public void setBackground(Color c)
  {
    gxyView.setBackground(c);
  }

  @Override
  public Color getBackground()
  {
    return gxyView.getBackground();
  }

  @Override
  public void setScale(double scale)
  {
    gxyView.setScale(scale);
  }

  @Override
  public void setScaleAnimated(double scale, boolean pKeepCenter)
  {
    // The scale, visible-area and center-point setters map to the delegate's scale, world-origin
    // and view-origin methods, with extra flags passed through unchanged.
    gxyView.setScale2(scale, pKeepCenter);
  }

  @Override
  public void setScaleAt(double scale, boolean at, boolean pKeepCenter)
  {
    gxyView.setScaleImpl(scale, at, pKeepCenter);
  }

  @Override
  public void setScaleBetween(double f, double g, boolean scalebetween, boolean deltaispixel)
  {
    gxyView.setScaleXY(f, g, scalebetween, deltaispixel);
  }

  @Override
  public double getScale()
  {
    return gxyView.getScale();
  }

  @Override
  public void setMapScaleMin(double minlimit)
  {
    gxyView.setMinScale(minlimit);
  }

  @Override
  public double getMapScaleMin()
  {
    return gxyView.getMinScale();
  }

  @Override
  public void setMapScaleMax(double maxlimit)
  {
    gxyView.setMaxScale(maxlimit);
  }

  @Override
  public double getMapScaleMax()
  {
    return gxyView.getMaxScale();
  }

  @Override
  public void setVisibleArea(com.luciad.shape.ILcdPoint pVisibleArea)
  {
    gxyView.setWorldOrigin(pVisibleArea);
  }

  @Override
  public void showArea(com.luciad.shape.ILcdPoint pVisibleArea, boolean pAnimate)
  {
    gxyView.setWorldOrigin(pVisibleArea, pAnimate);
  }

  @Override
  public void showAreaAnimated(com.luciad.shape.ILcdPoint pVisibleArea, boolean pAnimate, boolean pKeepScale)
  {
    gxyView.setWorldOriginImpl(pVisibleArea, pAnimate, pKeepScale);
  }

  @Override
  public com.luciad.shape.ILcdPoint getVisibleArea()
  {
    return gxyView.getWorldOrigin();
  }

  @Override
  public void setCenterPoint(Point pCenterPoint)
  {
    gxyView.setViewOrigin(pCenterPoint);
  }

  @Override
  public void centerOnPoint(Point aPoint, boolean aAnimate)
  {
    gxyView.setViewOrigin(aPoint, aAnimate);
  }

  @Override
  public void centerOnPointAnimated(Point aPoint, boolean aAnimate, boolean aKeepScale)
  {
    gxyView.setViewOriginImpl(aPoint, aAnimate, aKeepScale);
  }

  @Override
  public Point getCenterPoint()
  {
    return gxyView.getViewOrigin();
  }

  @Override
  public double getRotation()
  {
    return gxyView.getRotation();
  }

  public void setScaleAt2(double angle, boolean at, boolean pKeepCenter)
  {
    gxyView.setRotationImpl(angle, at, pKeepCenter);
  }

  @Override
  public void setRotation(double angle)
  {
    gxyView.setRotation(angle);
  }

  @Override
  public void setRotationAnimated(double angle, boolean gotoangle)
  {
    gxyView.setRotation2(angle, gotoangle);
  }

  @Override
  public GXYTransformation getViewTransform()
  {
    return gxyView.getTransformation();
  }

  @Override
  public void setReference(com.luciad.view.BoundsSource aReference)
  {
    gxyView.setXYWorldReference(aReference);
  }

  @Override
  public void setReferenceWith(com.luciad.view.BoundsSource aReference, boolean aKeepCenter)
  {
    gxyView.setXYWorldReference(aReference, aKeepCenter);
  }

  @Override
  public void setReferenceWithAnimation(com.luciad.view.BoundsSource aReference, boolean aKeepCenter, boolean aAnimate)
  {
    gxyView.setXYWorldReferenceImpl(aReference, aKeepCenter, aAnimate);
  }

  @Override
  public com.luciad.view.BoundsSource getReference()
  {
    return gxyView.getXYWorldReference();
  }

  @Override
  public void setGXYController(GXYInteraction aGXYController)
  {
    // Controllers are not supported; the setter always throws and the getter below always returns
    // null.
    throw new UnsupportedOperationException("No ILcdGXYController objects supported by this view.");
  }

  @Override
  public GXYInteraction getGXYController()
  {
    return null;
  }

  @Override
  public GXYPen getRenderContext()
  {
    // The delegate's view settings serve as the render context.
    return gxyView.getViewSettings();
  }

  @Override
  public void setRenderQuality(int quality)
  {
    gxyView.setPaintingMode(quality);
  }

  @Override
  public int getRenderQuality()
  {
    return gxyView.getPaintingMode();
  }

  @Override
  public void logInfo(boolean msgasstatus, Object source, String msg)
  {
    // Info and warning calls go to invalidateRegion; the non-region variants pass a null
    // rectangle, leaving the delegate to decide the region that null means.
    gxyView.invalidateRegion((Rectangle) null, msgasstatus, source, msg);
  }

  @Override
  public void logWarning(boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegion((Rectangle) null, msgasstatus, source, msg);
  }

  @Override
  public void logRegionInfo(Rectangle area, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegion(area, msgasstatus, source, msg);
  }

  @Override
  public void logRegionWarning(Rectangle area, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegion(area, msgasstatus, source, msg);
  }

  @Override
  public void logLayerInfo(ILcdGXYLayer ILcdGXYLayer, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateLayer(ILcdGXYLayer, msgasstatus, source, msg);
  }

  @Override
  public void logLayerWarning(ILcdGXYLayer ILcdGXYLayer, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateLayer(ILcdGXYLayer, msgasstatus, source, msg);
  }

  @Override
  public void logDebug(boolean msgasstatus, Object source, String msg)
  {
    // Debug and trace calls go to invalidateRegionSelection, again with a null rectangle when no
    // area is given.
    gxyView.invalidateRegionSelection((Rectangle) null, msgasstatus, source, msg);
  }

  @Override
  public void logTrace(boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegionSelection((Rectangle) null, msgasstatus, source, msg);
  }

  @Override
  public void logRegionDebug(Rectangle area, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegionSelection(area, msgasstatus, source, msg);
  }

  @Override
  public void logRegionTrace(Rectangle area, boolean msgasstatus, Object source, String msg)
  {
    gxyView.invalidateRegionSelection(area, msgasstatus, source, msg);
  }

  @Override
  public void setAutoUpdate(boolean autoupdate)
  {
    gxyView.setAutoUpdate(autoupdate);
  }

  @Override
  public boolean isAutoUpdate()
  {
    return gxyView.isAutoUpdate();
  }

  @Override
  public void setLabelingEnabled(boolean enabled)
  {
    // Labeling cannot be enabled; the setter always throws and isLabelingEnabled always reports
    // false.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isLabelingEnabled()
  {
    return false;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener)
  {
    gxyView.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener)
  {
    gxyView.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void setPainter(GXYPainter2 painter)
  {
    gxyView.setGXYViewLabelPainter(painter);
  }

  @Override
  public GXYPainter2 getPainter()
  {
    return gxyView.getGXYViewLabelPainter();
  }

  @Override
  public com.luciad.view.gxy.labeling.LabelingAlgorithm getLabelPlacer()
  {
    return gxyView.getGXYViewLabelPlacer();
  }

  @Override
  public void setLabelPlacer(com.luciad.view.gxy.labeling.LabelingAlgorithm algorithm)
  {
    gxyView.addEventListener(algorithm);
  }

  public void setLayerFactory(ILcdGXYLayerFactory layerFactory)
  {
    gxyView.setLayerFactory(layerFactory);
  }

  public ILcdGXYLayerFactory getLayerFactory()
  {
    return gxyView.getLayerFactory();
  }

  @Override
  public void addStatusListener(com.luciad.util.StatusListener listener)
  {
    gxyView.addStatusListener(listener);
  }

  @Override
  public void removeStatusListener(com.luciad.util.StatusListener listener)
  {
    gxyView.removeStatusListener(listener);
  }

  @Override
  public void modelProduced(com.luciad.model.ModelProducedEvent event)
  {
    gxyView.modelProduced(event);
  }

  @Override
  public void addModelListener(com.luciad.model.ILcdModelListener modelListener)
  {
    gxyView.addModelListener(modelListener);
  }

  @Override
  public void removeModelListener(com.luciad.model.ILcdModelListener modelListener)
  {
    gxyView.removeModelListener(modelListener);
  }

  @Override
  public void addSelectionListener(com.luciad.util.SelectionListener selectionListener)
  {
    // Selection listeners are stored through the delegate's change-listener methods.
    gxyView.addChangeListener(selectionListener);
  }

  @Override
  public void removeSelectionListener(com.luciad.util.SelectionListener selectionListener)
  {
    gxyView.removeChangeListener(selectionListener);
  }

  @Override
  public void repaint()
  {
    sLogger.warn("repaint not implemented");
  }

  @Override
  public void repaint(int x, int y, int width, int height)
  {
    // The area variant ignores its rectangle and defers to repaint().
    repaint();
  }

  @Override
  public Color getForeground()
  {
    return gxyView.getForeground();
  }

  @Override
  public void setForeground(Color color)
  {
    sLogger.warn("setForeground not implemented");
  }

  @Override
  public Graphics getGraphics()
  {
    Image buffer = getBuffer();
    // Each call renders a new buffer through getBuffer, so drawing with the returned Graphics does
    // not change tiles produced later; null is returned if no buffer is available.
    return buffer != null ? buffer.getGraphics() : null;
  }

  @Override
  public boolean isOffscreen()
  {
    // Offscreen painting is not offered: isOffscreen always answers false and setOffscreen always
    // throws.
    return false;
  }

  @Override
  public void setOffscreen(boolean toOffscreen)
  {
    throw new UnsupportedOperationException("Painting in the background is not supported for this view.");
  }

  @Override
  public com.luciad.view.PaintExceptionHandler getPaintExceptionHandler()
  {
    return gxyView.getExceptionHandler();
  }

  @Override
  public void setPaintExceptionHandler(com.luciad.view.PaintExceptionHandler handler)
  {
    gxyView.setExceptionHandler(handler);
  }

  @Override
  public com.luciad.view.LayerGroup getModel()
  {
    // The layer tree of the delegate is exposed as this view's model.
    return gxyView.getLayerTree();
  }

  @Override
  public boolean isDoubleBuffered2()
  {
    // Reports the delegate's asynchronous-allowed flag, which is false unless
    // setBackgroundPainting(true) has been called.
    return gxyView.isAsynchronousAllowed();
  }

  public void setBackgroundPainting(boolean asyncPaint)
  {
    gxyView.setAsynchronousAllowed(asyncPaint);
  }

  @Override
  public boolean isAntiAliased()
  {
    return gxyView.isAntiAliased();
  }

  public void setAntiAliased(boolean antialias)
  {
    gxyView.setAntiAliased(antialias);
  }

  /**
   * Returns the delegate view support.
   *
   * @return the delegate view support
   */
  GXYViewSupport getDelegate()
  {
    return gxyView;
  }


  /**
   * One static logger shared by all instances; isTraceOn reads its trace level and the
   * unimplemented repaint and setForeground write their warnings to it.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PlanarGXYView.class.getName());
}
