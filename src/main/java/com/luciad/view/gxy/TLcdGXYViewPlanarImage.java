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
import com.luciad.view.ILcdTreeLayeredSupport;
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
 * <p>An <code>ILcdGXYView</code> that is a <code>javax.media.jai.PlanarImage</code>.
 * Its tiles are rendered on request by the underlying view.</p>
 *
 * <p>This implementation is not a <code>java.awt.Component</code>: controllers, painting in the
 * background and painting an off-screen image are not supported, and <code>repaint</code> and
 * <code>setForeground</code> only log a warning.</p>
 *
 * <p>The <code>AndWait</code> variants of the invalidate methods behave the same as their
 * counterparts without <code>AndWait</code>.</p>
 */
public class TLcdGXYViewPlanarImage extends PlanarImage implements ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered,
                                                                   ILcdGXYView,
                                                                   ILcdGXYViewXYWorldTransformationProvider, ILcdRotationCapableGXYView {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYViewPlanarImage.class.getName() );

  private final ViewSupport viewDelegate;

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    ViewSupport.setClassTraceOn( aClassTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    viewDelegate.setTraceOn( aTraceOn );
  }

  public boolean isTraceOn() {
    // The trace state is read from this class's logger, not from the delegate, so the value set by
    // setTraceOn may not be the one returned here.
    return sLogger.isTraceEnabled();
  }

  /**
   * Create a <code>ILcdGXYView</code> object with a certain <code>aWidth</code> and
   * <code>aHeight</code>,
   * these parameters setting the dimension of this image.
   *
   * @param aWidth             the image width.
   * @param aHeight            the image height.
   * @param aTileWidth         the width of the tiles.
   * @param aTileHeight        the height of the tiles.
   * @param aBufferedImageType the type of the buffered image underlying the displayed image.
   */
  public TLcdGXYViewPlanarImage( int aWidth, int aHeight, int aTileWidth, int aTileHeight, int aBufferedImageType ) {
    this( aWidth, aHeight, aTileWidth, aTileHeight, aBufferedImageType, null, null );
  }

  /**
   * Create a <code>ILcdGXYView</code> object with a certain <code>aWidth</code> and
   * <code>aHeight</code>,
   * these parameters setting the dimension of this image.
   *
   * @param aWidth                the image width.
   * @param aHeight               the image height.
   * @param aTileWidth            the width of the tiles.
   * @param aTileHeight           the height of the tiles.
   * @param aBufferedImageType    the type of the buffered image underlying the displayed image.
   * @param aTreeLayeredSupport   the tree layered support passed to the underlying view (may be null).
   */
  public TLcdGXYViewPlanarImage( int aWidth, int aHeight, int aTileWidth, int aTileHeight, int aBufferedImageType,
                                 ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    this( aWidth, aHeight, aTileWidth, aTileHeight, aBufferedImageType, null, aTreeLayeredSupport );
  }

  /**
   * Create a <code>ILcdGXYView</code> object with a certain <code>aWidth</code> and
   * <code>aHeight</code>,
   * these parameters setting the dimension of this image.
   *
   * @param aWidth             the image width.
   * @param aHeight            the image height.
   * @param aTileWidth         the width of the tiles.
   * @param aTileHeight        the height of the tiles.
   * @param aBufferedImageType the type of the buffered image underlying the displayed image.
   * @param aIndexColorModel   the index color model of the underlying image (may be null).
   */
  public TLcdGXYViewPlanarImage( int aWidth, int aHeight, int aTileWidth, int aTileHeight, int aBufferedImageType,
                                 IndexColorModel aIndexColorModel ) {
    this( aWidth, aHeight, aTileWidth, aTileHeight, aBufferedImageType, aIndexColorModel, null );
  }

  /**
   * Create a <code>ILcdGXYView</code> object with a certain <code>aWidth</code> and
   * <code>aHeight</code>,
   * these parameters setting the dimension of this image.
   *
   * @param aWidth                the image width.
   * @param aHeight               the image height.
   * @param aTileWidth            the width of the tiles.
   * @param aTileHeight           the height of the tiles.
   * @param aBufferedImageType    the type of the buffered image underlying the displayed image.
   * @param aIndexColorModel      the index color model of the underlying image (may be null).
   * @param aTreeLayeredSupport   the tree layered support passed to the underlying view (may be null).
   */
  public TLcdGXYViewPlanarImage( int aWidth,
                                 int aHeight,
                                 int aTileWidth,
                                 int aTileHeight,
                                 int aBufferedImageType,
                                 IndexColorModel aIndexColorModel,
                                 ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    // The layout must be built in a static helper because the super call has to be the first
    // statement, before any field exists. The null sources and properties make this image a root
    // with no JAI sources.
    super( createImageLayout( aWidth, aHeight, aTileWidth, aTileHeight, aBufferedImageType ), null, null );
    // The delegate receives this object as its view, so it must not rely on fields of this class
    // being set while its constructor runs. paintDirect is overridden to do nothing because this
    // view has no on-screen component to paint into.
    viewDelegate = new ViewSupport( this, null, aTreeLayeredSupport ) {
      @Override
      void paintDirect( Graphics aGraphics ) {
        // No-op in this view
      }
    };
    // The delegate renders at tile size rather than full image size, which is what lets getTile
    // cover any tile by moving the origin.
    viewDelegate.setTileWidth( aTileWidth );
    viewDelegate.setTileHeight( aTileHeight );
    viewDelegate.setImageFormat( aBufferedImageType, aIndexColorModel );
    // initialize runs only after tile size and image format are set, so the first image it builds
    // uses the requested dimensions and type.
    viewDelegate.initialize();
  }

  /**
   * The color model comes from a 1x1 BufferedImage of the requested type, so the PlanarImage
   * reports the same pixel layout that the delegate renders into. A type unknown to BufferedImage
   * fails here, before the delegate is built.
   */
  private static ImageLayout createImageLayout( int aWidth, int aHeight, int aTileWidth, int aTileHeight, int aBufferedImageType ) {
    ColorModel color_model = new BufferedImage( 1, 1, aBufferedImageType ).getColorModel();
    // The sample model is sized to one tile, since getTile returns tile-sized rasters and JAI
    // expects each tile to match the layout's sample model.
    SampleModel sample_model = color_model.createCompatibleSampleModel( aTileWidth, aTileHeight );
    return new ImageLayout( 0, 0, aWidth, aHeight, 0, 0, aTileWidth, aTileHeight, sample_model, color_model );
  }

  /**
   * Renders the requested tile by temporarily shifting the view origin, and returns a copy of its
   * data translated to the tile's position.
   *
   * @param aTileX an int specifying the X index of the tile.
   * @param aTileY an int specifying the Y index of the tile.
   */
  @Override
  public synchronized Raster getTile( int aTileX, int aTileY ) {
    // Tile (aTileX, aTileY) starts at pixel (aTileX * tileWidth, aTileY * tileHeight) of the full
    // image; with 256x256 tiles, tile (2, 1) starts at (512, 256). The layout places the first
    // tile at grid offset (0, 0), so no extra offset is added here.
    int origin_x = aTileX * getTileWidth();
    int origin_y = aTileY * getTileHeight();
    // The origin is copied so that later changes made through the delegate cannot alter the value
    // that gets restored.
    Point original_view_origin = new Point( viewDelegate.getViewOrigin() );
    // Shifting the view origin by minus the tile offset makes the delegate's single tile-sized
    // image show exactly this tile's part of the world. With an origin of (100, 50) and tile (2,
    // 1) of 256x256, the shifted origin is (-412, -206).
    Point translated_view_origin = new Point( original_view_origin.x - origin_x, original_view_origin.y - origin_y );
    // The repaint flag is true so that the image fetched next reflects the shifted origin. Without
    // it, the image could still show the previous tile's content.
    viewDelegate.setViewOrigin( translated_view_origin, true );
    BufferedImage buffered_image = (BufferedImage) viewDelegate.getImage();
    // getData copies the pixels, so the returned raster stays valid after the shared image is
    // repainted for another tile. The translated child places the copy at the tile's position in
    // image coordinates, as PlanarImage callers expect of getTile.
    Raster raster = buffered_image.getData().createTranslatedChild( origin_x, origin_y );
    // The original origin is put back without a repaint, so callers of getViewOrigin never see the
    // per-tile shift. The next getTile repaints anyway. If getImage throws, this line is skipped
    // and the shifted origin remains.
    viewDelegate.setViewOrigin( original_view_origin, false );
    return raster;
  }

  @Override
  public void pan( int aDeltaX, int aDeltaY, boolean aRepaint ) {
    viewDelegate.pan( aDeltaX, aDeltaY, aRepaint );
  }

  public void paint( Graphics aGraphics ) {
    // Painting goes through the delegate, which draws its current tile-sized image, not the full
    // tiled image.
    paintGXYView( aGraphics );
  }

  @Override
  public void paintGXYView( Graphics aGraphics ) {
    viewDelegate.paint( aGraphics );
  }

  public void update( Graphics aGraphics ) {
    // update paints directly without clearing first, just as paint does.
    viewDelegate.paint( aGraphics );
  }

  public void print( Graphics aGraphics ) {
    viewDelegate.print( aGraphics );
  }

  @Override
  public void addModel( ILcdModel aModel  ) {
    viewDelegate.addModel( aModel );
  }

  @Override
  public void removeModel( ILcdModel aModel  ) {
    viewDelegate.removeModel( aModel );
  }

  @Override
  public void addLayeredListener( ILcdLayeredListener aLayeredListener  ) {
    viewDelegate.addLayeredListener( aLayeredListener );
  }

  @Override
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener  ) {
    viewDelegate.removeLayeredListener( aLayeredListener );
  }

  @Override
  public int layerCount() {
    return viewDelegate.layerCount();
  }

  @Override
  public Enumeration layers() {
    return viewDelegate.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return viewDelegate.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer( int aIndex  ) throws ArrayIndexOutOfBoundsException {
    return viewDelegate.getLayer( aIndex );
  }

  @Override
  public ILcdLayer layerOf( ILcdModel aModel  ) throws NoSuchElementException {
    return viewDelegate.layerOf( aModel );
  }

  @Override
  public int indexOf( ILcdLayer aLayer  ) throws NoSuchElementException {
    return viewDelegate.indexOf( aLayer );
  }

  @Override
  public void moveLayerAt( int aIndex, ILcdLayer aLayer  ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewDelegate.moveLayerAt( aIndex, aLayer );
  }

  @Override
  public void removeLayer( ILcdLayer aLayer  ) {
    viewDelegate.removeLayer( aLayer );
  }

  @Override
  public void removeAllLayers() {
    viewDelegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer( ILcdLayer aLayer  ) {
    return viewDelegate.containsLayer( aLayer );
  }

  @Override
  public void putCornerIcon( ILcdIcon aCornerIcon, int aPosition ) {
    viewDelegate.putCornerIcon( aCornerIcon, aPosition );
  }

  public ILcdIcon getCornerIcon( int aPosition ) {
    return viewDelegate.getCornerIcon( aPosition );
  }

  @Override
  public boolean addGXYLayer( ILcdGXYLayer aLayer  ) {
    return viewDelegate.addGXYLayer( aLayer );
  }

  @Override
  public boolean addGXYLayer( ILcdGXYLayer aLayer, boolean aRepaint  ) {
    return viewDelegate.addGXYLayer( aLayer, aRepaint );
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return viewDelegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers( int aNumberOfCachedBackgroundLayers ) {
    // Only 0 is accepted, since every tile is rendered by moving the origin, and a cached
    // background would hold one origin's pixels only.
    if ( aNumberOfCachedBackgroundLayers != 0 ) {
      throw new IllegalArgumentException( "This view implementation does not cache background layers" );
    }
    viewDelegate.setNumberOfCachedBackgroundLayers( aNumberOfCachedBackgroundLayers );
  }

  @Override
  public boolean hasValidImage() {
    return viewDelegate.hasValidImage();
  }

  @Override
  public Image getImage() {
    // The image is assembled from all tiles through getTile, so it has full width and height,
    // unlike the delegate's tile-sized image. Each call renders every tile again.
    return getAsBufferedImage();
  }

  @Override
  public Dimension getPreferredSize() {
    // The preferred size is the full image size given at construction, not the tile size the
    // delegate renders at.
    return new Dimension( getWidth(), getHeight() );
  }

  @Override
  public void setCursor( Cursor aCursor ) {
  }

  @Override
  public void setBackground( Color aColor ) {
    viewDelegate.setBackground( aColor );
  }

  @Override
  public Color getBackground() {
    return viewDelegate.getBackground();
  }

  @Override
  public void setScale( double aScale ) {
    viewDelegate.setScale( aScale );
  }

  @Override
  public void setScale( double aScale, boolean aRepaint ) {
    viewDelegate.setScale( aScale, aRepaint );
  }

  @Override
  public void setScale( double aScale, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setScale( aScale, aRepaint, aAdjusting );
  }

  public void setScale( double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setScale( aScaleX, aScaleY, aRepaint, aAdjusting );
  }

  @Override
  public double getScale() {
    return viewDelegate.getScale();
  }

  @Override
  public void setMinScale( double aMinScale ) {
    viewDelegate.setMinScale( aMinScale );
  }

  @Override
  public double getMinScale() {
    return viewDelegate.getMinScale();
  }

  @Override
  public void setMaxScale( double aMaxScale ) {
    viewDelegate.setMaxScale( aMaxScale );
  }

  @Override
  public double getMaxScale() {
    return viewDelegate.getMaxScale();
  }

  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin  ) {
    viewDelegate.setWorldOrigin( aWorldOrigin );
  }

  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint  ) {
    viewDelegate.setWorldOrigin( aWorldOrigin, aRepaint );
  }

  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting  ) {
    viewDelegate.setWorldOrigin( aWorldOrigin, aRepaint, aAdjusting );
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return viewDelegate.getWorldOrigin();
  }

  @Override
  public void setViewOrigin( Point aViewOrigin  ) {
    viewDelegate.setViewOrigin( aViewOrigin );
  }

  @Override
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint  ) {
    viewDelegate.setViewOrigin( aViewOrigin, aRepaint );
  }

  @Override
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint, boolean aAdjusting  ) {
    viewDelegate.setViewOrigin( aViewOrigin, aRepaint, aAdjusting );
  }

  @Override
  public Point getViewOrigin() {
    return viewDelegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return viewDelegate.getRotation();
  }

  public void setRotation( double aRotation, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setRotation( aRotation, aRepaint, aAdjusting );
  }

  @Override
  public void setRotation( double aRotation ) {
    viewDelegate.setRotation( aRotation );
  }

  @Override
  public void setRotation( double aRotation, boolean aAdjusting ) {
    viewDelegate.setRotation( aRotation, aAdjusting );
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return viewDelegate.getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference  ) {
    viewDelegate.setXYWorldReference( aXYWorldReference );
  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference, boolean aRepaint  ) {
    viewDelegate.setXYWorldReference( aXYWorldReference, aRepaint );
  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting  ) {
    viewDelegate.setXYWorldReference( aXYWorldReference, aRepaint, aAdjusting );
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return viewDelegate.getXYWorldReference();
  }

  @Override
  public void setGXYController( ILcdGXYController aGXYViewController  ) {
    // Controllers need component input events, which this image never receives.
    throw new UnsupportedOperationException( "No ILcdGXYController objects supported by this view." );
  }

  @Override
  public ILcdGXYController getGXYController() {
    // This throws instead of returning null, so callers must not probe for a controller.
    throw new UnsupportedOperationException( "No ILcdGXYController objects supported by this view." );
  }

  @Override
  public ILcdGXYPen getDefaultPen() {
    return viewDelegate.getDefaultPen();
  }

  @Override
  public void setPaintingMode( int aPaintingMode ) {
    viewDelegate.setPaintingMode( aPaintingMode );
  }

  @Override
  public int getPaintingMode() {
    return viewDelegate.getPaintingMode();
  }

  @Override
  public void invalidate( boolean aRepaint, Object aSource, String aMessage  ) {
    // A null clip invalidates the whole view.
    viewDelegate.invalidateRegion( null, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateAndWait( boolean aRepaint, Object aSource, String aMessage  ) {
    // This is the same call as invalidate; no waiting takes place.
    viewDelegate.invalidateRegion( null, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateRegion( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateRegion( aClip, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateRegionAndWait( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateRegion( aClip, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateGXYLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateGXYLayer( aGXYLayer, aRepaint, aSource, aMessage );
  }

  /**
   * Does the same as invalidateGXYLayer in this implementation.
   *
   * @see #invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage )
   */
  @Override
  public void invalidateGXYLayerAndWait( ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateGXYLayer( aGXYLayer, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateSelection( boolean aRepaint, Object aSource, String aMessage  ) {
    // A null clip invalidates the selection over the whole view.
    viewDelegate.invalidateRegionSelection( null, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateSelectionAndWait( boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateRegionSelection( null, aRepaint, aSource, aMessage );
  }

  @Override
  public void invalidateRegionSelection( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateRegionSelection( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Calls invalidateRegionSelection because there is no difference in this implementation between
   * these two methods.
   *
   * @see #invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage )
   */
  @Override
  public void invalidateRegionSelectionAndWait( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage  ) {
    viewDelegate.invalidateRegionSelection( aClip, aRepaint, aSource, aMessage );
  }

  @Override
  public void setAutoUpdate( boolean aAutoUpdate  ) {
    viewDelegate.setAutoUpdate( aAutoUpdate );
  }

  @Override
  public boolean isAutoUpdate() {
    return viewDelegate.isAutoUpdate();
  }

  /**
   * Not supported.
   *
   * @param aDrawOffScreenImageOnPaint ignored
   * @throws UnsupportedOperationException always
   */
  @Override
  public void setDrawOffScreenImageOnPaint( boolean aDrawOffScreenImageOnPaint ) {
    throw new UnsupportedOperationException();
  }

  /**
   * Always false.
   *
   * @return false
   */
  @Override
  public boolean isDrawOffScreenImageOnPaint() {
    // This matches setDrawOffScreenImageOnPaint, which rejects every value.
    return false;
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    viewDelegate.addPropertyChangeListener( listener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    viewDelegate.removePropertyChangeListener( listener );
  }

  public void setGXYViewLabelPainter( ILcdGXYViewLabelPainter aGXYViewLabelPainter ) {
    viewDelegate.setGXYViewLabelPainter( aGXYViewLabelPainter );
  }

  @Override
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return viewDelegate.getGXYViewLabelPainter();
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return viewDelegate.getGXYViewLabelPlacer();
  }

  public void setGXYViewLabelPlacer( ILcdGXYViewLabelPlacer aGXYViewLabelPlacer ) {
    viewDelegate.setGXYViewLabelPlacer( aGXYViewLabelPlacer );
  }

  public void setGXYLayerFactory( ILcdGXYLayerFactory newGXYLayerFactory ) {
    viewDelegate.setGXYLayerFactory( newGXYLayerFactory );
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return viewDelegate.getGXYLayerFactory();
  }

  @Override
  public void addStatusListener( ILcdStatusListener aStatusListener  ) {
    viewDelegate.addStatusListener( aStatusListener );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aStatusListener  ) {
    viewDelegate.removeStatusListener( aStatusListener );
  }

  @Override
  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent  ) {
    viewDelegate.modelProduced( aModelProducerEvent );
  }

  @Override
  public void addModelListener( ILcdModelListener aModelListener  ) {
    viewDelegate.addModelListener( aModelListener );
  }

  @Override
  public void removeModelListener( ILcdModelListener aModelListener  ) {
    viewDelegate.removeModelListener( aModelListener );
  }

  @Override
  public void addLayerSelectionListener( ILcdSelectionListener aSelectionListener  ) {
    viewDelegate.addLayerSelectionListener( aSelectionListener );
  }

  @Override
  public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener  ) {
    viewDelegate.removeLayerSelectionListener( aSelectionListener );
  }

  @Override
  public void repaint() {
    // There is no component to schedule a repaint on; tiles are rendered only when they are
    // requested through getTile.
    sLogger.warn( "repaint not implemented" );
  }

  @Override
  public void repaint( int aX, int aY, int aWidth, int aHeight ) {
    // The region is ignored, so this is handled exactly like a full repaint.
    repaint();
  }

  @Override
  public Color getForeground() {
    return viewDelegate.getForeground();
  }

  @Override
  public void setForeground( Color aColor ) {
    // The foreground color is not changed; getForeground still returns the delegate's value.
    sLogger.warn( "setForeground not implemented" );
  }

  @Override
  public Graphics getGraphics() {
    Image image = getImage();
    // Graphics drawn on this object go to a freshly assembled copy of the image, so they never
    // reach the tiles that are rendered later.
    return image != null ? image.getGraphics() : null;
  }

  @Override
  public boolean isPaintInBackground() {
    // This matches setPaintInBackground, which rejects every value, so painting always happens on
    // the calling thread.
    return false;
  }

  public boolean isAsynchronousAllowed() {
    return viewDelegate.isAsynchronousAllowed();
  }

  @Override
  public void setPaintInBackground( boolean aUpdateInBackground ) {
    throw new UnsupportedOperationException( "Painting in the background is not supported for this view." );
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewDelegate.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler( ILcdPaintExceptionHandler aPaintExceptionHandler ) {
    viewDelegate.setPaintExceptionHandler( aPaintExceptionHandler );
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return viewDelegate.getRootNode();
  }
}
