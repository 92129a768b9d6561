package com.luciad.view.gxy.painter;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdRasterImageBuilder;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.format.raster.OutlineStyle;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.internal.imaging.image.adapter.backward.TLinImageRasterFactory;
import com.luciad.internal.util.TLinLogExceptionHandler;
import com.luciad.internal.view.gxy.painter.ImageRenderPreparer;
import com.luciad.internal.view.gxy.painter.TLinGXYImagePainterAccessor;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.GXYQuadTreeImageMosaicPainter;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTileContext;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTileID;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.RGBImageFilter;

/**
 * <p>
 * <code>TLcdGXYImagePainter</code> can be used to paint image objects
 * in an ILcdGXYView. The following object types are supported:
 * </p>
 *
 * <ul>
 * <li> {@link ILcdRaster}
 * <li> {@link ILcdMultilevelRaster}
 * <li> {@link com.luciad.imaging.ALcdImage}
 * </ul>
 *
 * <p>An optional image operator chain can be set to process the image before it is painted.</p>
 */
public class TLcdGXYImagePainter extends ALcdGXYPainter {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( TLcdGXYImagePainter.class );

  private static final ILinImageAdapterFactory imageAdapterFactory;

  static {
    TLinGXYImagePainterAccessor.setAccessor( new TLinGXYImagePainterAccessor.ILcdGXYImagePainterAccessor() {
      @Override
      public int getLevel( TLcdGXYImagePainter aImagePainter, ILcdGXYContext aContext ) {
        return aImagePainter.getSuitableLevel( aContext );
      }

      @Override
      public void setRGBImageFilter( TLcdGXYImagePainter aImagePainter, RGBImageFilter aRGBImageFilter ) {
        aImagePainter.setRGBImageFilter( aRGBImageFilter );
      }
    } );
  }

  static {
    ILinImageAdapterFactory factory = null;
    try {
      factory = (ILinImageAdapterFactory) Class.forName( "com.luciad.internal.imaging.image.adapter.TLinEarthImageAdapterFactory" ).newInstance();
    }
    catch ( ClassNotFoundException e ) {
      logger.warn( "Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter (ClassNotFoundException: " + e.getMessage() + ")" );
    }
    catch ( Exception e ) {
      logger.error( "Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter", e );
    }
    finally {
      // The assignment sits in finally because the static final field must be assigned exactly
      // once on every path, including when loading fails.
      imageAdapterFactory = factory;
    }
  }

  private TLcdRasterPainter rasterPainter = new TLcdRasterPainter();
  private TLcdMultilevelRasterPainter multilevelRasterPainter = new TLcdMultilevelRasterPainter();
  private GXYQuadTreeImageMosaicPainter quadTreePainter;
  private Object sourceObject;
  private ILcdGXYPainter delegatePainter = null;
  private ALcdImageOperatorChain operatorChain;
  private final ALcdImagingEngine imagingEngine;

  /**
   * Weak identity maps are used so that cached conversions never keep an image or source object
   * alive, and two equal but distinct images each get their own entry.
   */
  private TLcdWeakIdentityHashMap<ALcdImage, ALcdImage> filteredImages = new TLcdWeakIdentityHashMap<ALcdImage, ALcdImage>();
  private TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster> basicRasterCache = new TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster>();
  private TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster> multilevelRasterCache = new TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster>();
  private TLcdWeakIdentityHashMap<Object, ALcdImage> adaptedImageCache = new TLcdWeakIdentityHashMap<Object, ALcdImage>();

  /**
   * Creates a new image painter object which uses the shared Imaging Engine instance
   * managed by <code>TLinSharedImagingEngine</code>.
   *
   * @see com.luciad.internal.imaging.TLinSharedImagingEngine
   */
  public TLcdGXYImagePainter() {
    this(null);
  }

  /**
   * Creates an image painter for the images, rasters and multilevel rasters of the given model.
   * The painter adapts each object it is given, so one painter serves the whole model.
   *
   * @param aModel          the model whose objects are painted
   * @param aImagingEngine  the imaging engine to paint with, or <code>null</code> for the shared one
   * @return the painter, which is its own painter provider
   */
  public static TLcdGXYImagePainter create(ILcdModel aModel, ALcdImagingEngine aImagingEngine) {
    return new TLcdGXYImagePainter(aImagingEngine);
  }

  /**
   * Creates a new image painter object which uses the given <code>ALcdImagingEngine</code>.
   * If it is <code>null</code>, the shared Imaging Engine is used while painting.
   */
  public TLcdGXYImagePainter(ALcdImagingEngine aImagingEngine) {
    imagingEngine = aImagingEngine;
    quadTreePainter = new GXYQuadTreeImageMosaicPainter( rasterPainter, imagingEngine );
    quadTreePainter.setBoundsLineStyle( new OutlineStyle() );
    quadTreePainter.setExceptionHandler( new TLinLogExceptionHandler( logger, "Exception occurred during tile retrieval" ) );

    // Each getter value is written back through its setter so that the multilevel and quad-tree
    // painters start with the same settings as the raster painter.
    setStartResolutionFactor( getStartResolutionFactor() ); // set default values...
    setLevelSwitchFactor( getLevelSwitchFactor() );
    setPaintOutline( isPaintOutline() );
    setOutlineStyle( getOutlineStyle() );
    setFillOutlineArea( isFillOutlineArea() );
    setOutlineAreaFillStyle( getOutlineAreaFillStyle() );
  }

  /**
   * Returns the image operator chain used to process the image.
   */
  public ALcdImageOperatorChain getOperatorChain() {
    return operatorChain;
  }

  /**
   * Sets the operator chain for this image painter. The chain is applied to the image
   * derived from the object given to the {@link #setObject(Object)} method.
   *
   * @param aOperatorChain an image operator chain
   */
  public void setOperatorChain(ALcdImageOperatorChain aOperatorChain) {
    ALcdImageOperatorChain old = getOperatorChain();
    operatorChain = aOperatorChain;

    filteredImages.clear();

    delegatePainter = null;

    firePropertyChangeEvent("operatorChain", old, aOperatorChain);

  }

  /**
   * Sets the object for this painter.
   *
   * @param aObject The object for this painter.
   *                The supported object types are described in the Javadoc
   *                of this class.
   * @throws IllegalArgumentException if the object is not supported
   */
  @Override
  public void setObject(Object aObject) {
    if ( aObject != null &&
         ALcdImage.fromDomainObject( aObject ) == null &&
         !( aObject instanceof ILcdRaster ) && !( aObject instanceof ILcdMultilevelRaster ) &&
         ( imageAdapterFactory == null || !imageAdapterFactory.canCreate( aObject ) ) ) {
      throw new IllegalArgumentException( "Unsupported object [" + aObject.getClass().getName() + "]" );
    }
    sourceObject = aObject;
    // The delegate must be rebuilt for the new object on the next use.
    delegatePainter = null;
  }

  /**
   * All supported objects must be converted into their image equivalent
   * before they can be used. This is handled by this method.
   */
  private ALcdImage toImage(Object aObject, ILcdGXYContext aGXYContext) {
    ALcdImage image = ALcdImage.fromDomainObject( aObject );
    if ( image != null ) {
      return image;
    }

    ILcdModel model = aGXYContext.getGXYLayer().getModel();

    if ( aObject instanceof ILcdRaster ) {
      // The raster is cast to ILcdCache, so a raster reaching this point has to implement it. The
      // built mosaic is stored on the raster itself, which lets every painter instance reuse it.
      ILcdCache cache = (ILcdCache) aObject;
      ALcdImageMosaic mosaicImage = (ALcdImageMosaic) cache.getCachedObject( aObject );
      if ( mosaicImage == null ) {
        mosaicImage = TLcdRasterImageBuilder.newBuilder().raster( (ILcdRaster) aObject ).model( model ).buildImageMosaic();
        cache.insertIntoCache( aObject, mosaicImage );
      }
      return mosaicImage;
    }

    if ( aObject instanceof ILcdMultilevelRaster ) {
      ILcdCache cache = (ILcdCache) aObject;
      ALcdMultilevelImageMosaic imageList = (ALcdMultilevelImageMosaic) cache.getCachedObject( aObject );
      if ( imageList == null ) {
        // The levels are built with the overview relationship, so every level covers the same area
        // at a different resolution.
        imageList = TLcdRasterImageBuilder.newBuilder().raster( (ILcdMultilevelRaster) aObject ).model( model ).
            levelRelationship( ELcdLevelRelationship.OVERVIEW ).buildMultilevelImageMosaic();
        cache.insertIntoCache( aObject, imageList );
      }
      return imageList;
    }

    if ( imageAdapterFactory != null ) {
      if ( imageAdapterFactory.canCreate( aObject ) ) {
        // Adapted images are cached per identity of the source object. The model reference of the
        // first context that paints the object is used for all later calls.
        image = adaptedImageCache.get(aObject);
        if (image == null) {
          image = imageAdapterFactory.create( aObject, aGXYContext.getModelXYWorldTransformation().getModelReference() );
          adaptedImageCache.put(aObject, image);
        }
        return image;
      }
    }

    throw new IllegalArgumentException( "Object is not an image [" + aObject.getClass().getName() + "]" );
  }

  private ILcdRaster basicImageToRaster(ALcdBasicImage aImage) {
    ILcdRaster raster = basicRasterCache.get( aImage );
    if ( raster == null ) {
      raster = TLinImageRasterFactory.createLcdRaster( aImage, imagingEngine );
      basicRasterCache.put( aImage, raster );
    }
    return raster;
  }

  private ILcdRaster mosaicToRaster(ALcdImageMosaic aImage) {
    ILcdRaster raster = basicRasterCache.get( aImage );
    if ( raster == null ) {
      raster = TLinImageRasterFactory.createLcdRaster( aImage, imagingEngine );
      basicRasterCache.put( aImage, raster );
    }
    return raster;
  }

  private ILcdMultilevelRaster multilevelImageToRaster(ALcdMultilevelImage aMultiLevelImage) {
    ILcdMultilevelRaster multilevelRaster = multilevelRasterCache.get( aMultiLevelImage );
    if ( multilevelRaster == null ) {

      ILcdRaster[] rasters = new ILcdRaster[aMultiLevelImage.getConfiguration().getNumberOfLevels()];
      for ( int i = 0; i < rasters.length; i++ ) {
        ALcdBasicImage image = aMultiLevelImage.getLevel( i );
        rasters[i] = basicImageToRaster( image );
      }
      multilevelRaster = new TLcdMultilevelRaster( aMultiLevelImage.getBounds(), rasters );
      multilevelRasterCache.put( aMultiLevelImage, multilevelRaster );
    }
    return multilevelRaster;
  }

  private ILcdMultilevelRaster mosaicToMultilevelRaster(ALcdMultilevelImageMosaic aImageList) {
    ILcdMultilevelRaster multilevelRaster = multilevelRasterCache.get( aImageList );
    if ( multilevelRaster == null ) {
      multilevelRaster = TLinImageRasterFactory.createLcdRaster( aImageList, imagingEngine );
      multilevelRasterCache.put( aImageList, multilevelRaster );
    }
    return multilevelRaster;
  }

  /**
   * The result is cached per source image, so the operator chain and the context filter run only
   * once for each image. The context of the first call decides the filtered result.
   * setOperatorChain clears this cache so that a new chain takes effect.
   */
  private ALcdImage filterImage(ALcdImage aImage, ILcdGXYContext aGXYContext) {
    ALcdImage filtered = filteredImages.get( aImage );
    if ( filtered == null ) {
      if ( operatorChain != null ) {
        filtered = operatorChain.apply(aImage);
      } else {
        filtered = aImage;
      }
      filtered = ImageRenderPreparer.prepareImage( filtered, aGXYContext, imagingEngine );
      filteredImages.put( aImage, filtered );
    }
    return filtered;
  }

  /**
   * @return The object for this painter.
   */
  @Override
  public Object getObject() {
    return sourceObject;
  }

  /**
   * Paints the object. If no imaging engine was given, the shared imaging engine is
   * acquired for the duration of the paint and released afterwards.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ALcdImagingEngine engineField = imagingEngine;
    ALcdImagingEngine engine = engineField != null ? engineField :
                               TLinSharedImagingEngine.getImagingEngine();

    try {
      getDelegatePainter( aGXYContext ).paint( aGraphics, aMode, aGXYContext );
    }
    finally {
      if ( engineField == null ) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    getDelegatePainter( aGXYContext ).boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return getDelegatePainter( aGXYContext ).isTouched( aGraphics, aMode, aGXYContext );
  }

  /**
   * The delegate is chosen once and cached until setObject or setOperatorChain resets it to null.
   * The order of the checks matters: a raster or multilevel raster that uses area sampling is
   * painted directly, a multilevel image mosaic goes to the quad-tree painter when that painter
   * accepts it, and only the remaining image types are wrapped into rasters. An object that
   * matches none of them raises IllegalArgumentException on the first paint, bounds or touch call.
   */
  private ILcdGXYPainter getDelegatePainter(ILcdGXYContext aGXYContext) {
    if ( delegatePainter == null ) {

      Object object;
      // Objects that need no conversion are painted as they are, so the operator chain and the
      // context filter are never applied to them.
      if ( needsConversion( sourceObject ) ) {
        ALcdImage image = toImage( sourceObject, aGXYContext );
        object = filterImage( image, aGXYContext );
      } else {
        object = sourceObject;
      }

      // A raster whose sampling mode is not area falls through to the image branches below, where
      // it is handled as the image type it also is.
      if ( object instanceof ILcdRaster && usesAreaSampling( object ) ) {
        rasterPainter.setObject( object );
        delegatePainter = rasterPainter;
      } else if ( object instanceof ALcdMultilevelImageMosaic && quadTreePainter.canPaintObject( object ) ) {
        quadTreePainter.setObject( object );
        delegatePainter = quadTreePainter;
      } else if ( object instanceof ILcdMultilevelRaster && usesAreaSampling( object ) ) {
        multilevelRasterPainter.setObject( object );
        delegatePainter = multilevelRasterPainter;
      } else if ( object instanceof ALcdBasicImage ) {
        ILcdRaster raster = basicImageToRaster( (ALcdBasicImage) object );
        rasterPainter.setObject( raster );
        delegatePainter = rasterPainter;
      } else if ( object instanceof ALcdMultilevelImage ) {
        ILcdMultilevelRaster multilevelRaster = multilevelImageToRaster( (ALcdMultilevelImage) object );
        multilevelRasterPainter.setObject( multilevelRaster );
        delegatePainter = multilevelRasterPainter;
      } else if ( object instanceof ALcdImageMosaic ) {
        ILcdRaster raster = mosaicToRaster( (ALcdImageMosaic) object );
        rasterPainter.setObject( raster );
        delegatePainter = rasterPainter;
      } else if ( object instanceof ALcdMultilevelImageMosaic ) {
        ILcdMultilevelRaster multilevelRaster = mosaicToMultilevelRaster( (ALcdMultilevelImageMosaic) object );
        multilevelRasterPainter.setObject( multilevelRaster );
        delegatePainter = multilevelRasterPainter;
      } else {
        throw new IllegalArgumentException( "Unsupported object [" + object.getClass().getName() + "]" );
      }

    }

    return delegatePainter;
  }

  /**
   * Returns whether the given object must be converted into an image or image mosaic before painting.
   * <p/>
   * A multilevel raster needs conversion only if all of its levels need conversion.
   */
  private boolean needsConversion(Object aObject) {
    if ( aObject instanceof ILcdMultilevelRaster ) {
      ILcdMultilevelRaster multiLevelRaster = (ILcdMultilevelRaster) aObject;

      for ( int i = 0; i < multiLevelRaster.getRasterCount(); i++ ) {
        if ( !needsConversion( multiLevelRaster.getRaster( i ) ) ) {
          return false;
        }
      }

      return true;
    } else if ( aObject instanceof ILcdRaster ) {
      // A raster whose tile grid fits inside its bounds is converted into an image. One whose grid
      // extends past its bounds is painted directly by the raster painter.
      return !exceedsBounds((ILcdRaster) aObject);
    } else if ( ALcdImage.fromDomainObject( aObject ) != null ) {
      return true;
    } else if ( imageAdapterFactory != null && imageAdapterFactory.canCreate( aObject ) ) {
      return true;
    }
    return false;
  }

  /**
   * Returns whether the tile grid of the raster extends beyond its bounds.
   *
   * @param aRaster the raster
   * @return <code>true</code> if the raster exceeds its bounds.
   */
  private static boolean exceedsBounds(ILcdRaster aRaster) {
    ILcdBounds bounds = aRaster.getBounds();
    if (aRaster instanceof ALcdImageMosaic) {
      ALcdImageMosaic mosaic = (ALcdImageMosaic) aRaster;
      bounds = mosaic.getConfiguration().getTileGridBounds();
    }
    return aRaster.getTileWidth() * aRaster.getTileColumnCount() > bounds.getWidth() ||
           aRaster.getTileHeight() * aRaster.getTileRowCount() > bounds.getHeight();
  }

  /**
   * Multilevel types count as area sampling only when every level uses it. An object of any other
   * type counts as area sampling.
   */
  private boolean usesAreaSampling(Object aImageObject) {
    if ( aImageObject instanceof ALcdBasicImage ) {
      return (((ALcdBasicImage) aImageObject).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.AREA);
    }

    if ( aImageObject instanceof ALcdImageMosaic ) {
      return (((ALcdImageMosaic) aImageObject).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.AREA);
    }

    if ( aImageObject instanceof ALcdMultilevelImage ) {
      ALcdMultilevelImage mli = (ALcdMultilevelImage) aImageObject;
      for ( int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++ ) {
        if ( mli.getLevel( i ).getConfiguration().getSamplingMode() != ELcdImageSamplingMode.AREA ) {
          return false;
        }
      }
      return true;
    }

    if ( aImageObject instanceof ALcdMultilevelImageMosaic ) {
      ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) aImageObject;
      for ( int i = 0; i < mlim.getConfiguration().getNumberOfLevels(); i++ ) {
        if ( mlim.getLevel( i ).getConfiguration().getSamplingMode() != ELcdImageSamplingMode.AREA ) {
          return false;
        }
      }
      return true;
    }

    // Default to area sampling.
    return true;
  }

  /**
   * For the multilevel raster painter this is the level it would choose for the context. For the
   * quad-tree painter it is the highest level among the tiles currently held, or 0 when there is
   * no tile context. Any other delegate yields 0.
   */
  private int getSuitableLevel(ILcdGXYContext aContext) {
    ILcdGXYPainter delegate = getDelegatePainter( aContext );
    if ( delegate instanceof TLcdMultilevelRasterPainter ) {
      TLcdMultilevelRasterPainter multilevelRasterPainter = (TLcdMultilevelRasterPainter) delegate;
      ILcdMultilevelRaster multilevelRaster = (ILcdMultilevelRaster) multilevelRasterPainter.getObject();
      return multilevelRasterPainter.suitableRasterLevel( multilevelRaster, aContext );
    } else if ( delegate instanceof GXYQuadTreeImageMosaicPainter ) {
      GXYQuadTreeImageMosaicPainter quadTreeImageMosaicPainter = (GXYQuadTreeImageMosaicPainter) delegate;
      TLinQuadTreeTileContext tileContext = quadTreeImageMosaicPainter.getTileContext( delegate.getObject() );
      int maxLevel = 0;
      if ( tileContext != null ) {
        for ( TLinQuadTreeTileID key : tileContext.getTiles().keySet() ) {
          maxLevel = Math.max( maxLevel, key.getLevel() );
        }
      }
      return maxLevel;
    }
    return 0;
  }

  /**
   * Returns the start resolution factor for this painter.
   * @return The start resolution factor for this painter.
   */
  public double getStartResolutionFactor() {
    return rasterPainter.getStartResolutionFactor();
  }

  /**
   * Returns the stop resolution factor for this painter.
   * @return The stop resolution factor for this painter.
   */
  public double getStopResolutionFactor() {
    return rasterPainter.getStopResolutionFactor();
  }

  /**
   * Returns the level switch factor for this painter.
   * @return the level switch factor for this painter.
   */
  public double getLevelSwitchFactor() {
    return multilevelRasterPainter.getLevelSwitchFactor();
  }

  /**
   * Returns the level switch scales for this painter.
   * @return the level switch scales for this painter.
   */
  public double[] getLevelSwitchScales() {
    return multilevelRasterPainter.getLevelSwitchScales();
  }

  /**
   * Returns the start scale for this painter.
   * @return the start scale for this painter.
   */
  public double getStartScale() {
    return rasterPainter.getStartScale();
  }

  /**
   * Returns the stop scale for this painter.
   * @return the stop scale for this painter.
   */
  public double getStopScale() {
    return rasterPainter.getStopScale();
  }

  /**
   * @return Flag indicating whether paint should be forced.
   */
  public boolean isForcePainting() {
    return rasterPainter.isForcePainting();
  }

  /**
   * Returns whether we paint the outlines of the rasters.
   *
   * @return A flag indicating whether we paint the outlines of the rasters.
   * @see #setPaintOutline
   */
  public boolean isPaintOutline() {
    return rasterPainter.isPaintOutline();
  }

  /**
   * Returns the PainterStyle used to paint the bounds of the raster.
   * @return The PainterStyle to paint the bounds.
   */
  public ILcdGXYPainterStyle getOutlineStyle() {
    return rasterPainter.getOutlineStyle();
  }

  /**
   * Returns the color used to outline the rasters.
   */
  public Color getOutlineColor() {
    return rasterPainter.getOutlineColor();
  }

  /**
   * Returns whether fill the area between the outline vertices.
   *
   * @return A flag indicating whether fill the area between the outline vertices
   * @see #setFillOutlineArea
   */
  public boolean isFillOutlineArea() {
    return rasterPainter.isFillOutlineArea();
  }

  /**
   * Returns the <code>ILcdGXYPainterStyle</code> used to paint the raster outline area.
   * @return The <code>ILcdGXYPainterStyle</code> to paint the raster outline area.
   */
  public ILcdGXYPainterStyle getOutlineAreaFillStyle() {
    return rasterPainter.getOutlineAreaFillStyle();
  }

  /**
   * Returns the maximum number of tiles that can be outlined at the same time.
   * @return  the maximum number of tiles that can be outlined at the same time
   */
  public int getMaxNumberOfOutlineTiles() {
    return rasterPainter.getMaxNumberOfOutlineTiles();
  }

  /**
   * Sets the start resolution factor for this painter.
   *
   * @param aFactor the start resolution factor for this painter.
   */
  public void setStartResolutionFactor(double aFactor) {
    double old = getStartResolutionFactor();
    rasterPainter.setStartResolutionFactor( aFactor );
    multilevelRasterPainter.setStartResolutionFactor( aFactor );
    quadTreePainter.setStartResolutionFactor( aFactor );
    firePropertyChangeEvent( "startResolutionFactor", old, aFactor );
  }

  /**
   * Sets the stop resolution factor for this painter.
   *
   * @param aFactor the stop resolution factor for this painter.
   */
  public void setStopResolutionFactor(double aFactor) {
    double old = getStopResolutionFactor();
    rasterPainter.setStopResolutionFactor( aFactor );
    multilevelRasterPainter.setStopResolutionFactor( aFactor );
    quadTreePainter.setStopResolutionFactor( aFactor );
    firePropertyChangeEvent( "stopResolutionFactor", old, aFactor );
  }

  /**
   * Sets the level switch factor for this painter. The level switch factor
   * is a threshold for the resolution at which this painter switches
   * between levels in a multilevel raster or image mosaic.
   *
   * @param aLevelSwitchFactor the level switch factor for this painter.
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double old = getLevelSwitchFactor();
    // The quad-tree painter receives the level switch factor as its quality setting.
    multilevelRasterPainter.setLevelSwitchFactor( aLevelSwitchFactor );
    quadTreePainter.setQuality( aLevelSwitchFactor );
    firePropertyChangeEvent( "levelSwitchFactor", old, aLevelSwitchFactor );
  }

  /**
   * Sets the level switch scales for this painter. The level switch scales
   * define at which scales a level is switched.
   *
   * @param aLevelSwitchScales the level switch scales for this painter.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    double[] old = getLevelSwitchScales();
    multilevelRasterPainter.setLevelSwitchScales( aLevelSwitchScales );
    quadTreePainter.setLevelSwitchScales( aLevelSwitchScales );
    firePropertyChangeEvent( "levelSwitchScales", old, aLevelSwitchScales );
  }

  /**
   * @param aForcePainting Flag indicating whether paint should be forced.
   */
  public void setForcePainting(boolean aForcePainting) {
    boolean old = isForcePainting();
    rasterPainter.setForcePainting( aForcePainting );
    multilevelRasterPainter.setForcePainting( aForcePainting );
    quadTreePainter.setStartResolutionFactor( aForcePainting ? Double.POSITIVE_INFINITY : getStartResolutionFactor()
    );
    firePropertyChangeEvent( "forcePainting", old, aForcePainting );
  }

  /**
   * Set the opacity of the painter.
   *
   * @param aOpacity the opacity of the painter.
   */
  public void setOpacity(float aOpacity) {
    float old = getOpacity();
    // Opacity is passed to the raster painters as their transparency value, and getOpacity reads
    // it back from there.
    rasterPainter.setTransparency( aOpacity );
    multilevelRasterPainter.setTransparency( aOpacity );
    quadTreePainter.setOpacity( aOpacity );
    firePropertyChangeEvent( "opacity", old, aOpacity );
  }

  public float getOpacity() {
    return rasterPainter.getTransparency();
  }

  /**
   * Set whether to paint the outline of the tiles.
   *
   * @param aPaintOutline a flag indicating whether the outline should be painted
   */
  public void setPaintOutline(boolean aPaintOutline) {
    boolean old = isPaintOutline();
    rasterPainter.setPaintOutline( aPaintOutline );
    multilevelRasterPainter.setPaintOutline( aPaintOutline );
    quadTreePainter.setPaintBoundsOutline( aPaintOutline );
    firePropertyChangeEvent( "paintOutline", old, aPaintOutline );
  }

  /**
   * Sets the PainterStyle to paint the bounds of the raster.
   *
   * @param aOutlineStyle The PainterStyle to paint the bounds.
   */
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    ILcdGXYPainterStyle old = getOutlineStyle();
    rasterPainter.setOutlineStyle( aOutlineStyle );
    multilevelRasterPainter.setOutlineStyle( aOutlineStyle );
    ( (OutlineStyle) quadTreePainter.getBoundsLineStyle() ).setWrappedStyle( aOutlineStyle );
    firePropertyChangeEvent( "outlineStyle", old, aOutlineStyle );
  }

  /**
   * Set the color to be used to outline the rasters. To enable the outline,
   * also {@link #setPaintOutline} to <code>true</code>.
   *
   * @param aColor the color
   */
  public void setOutlineColor(Color aColor) {
    Color old = getOutlineColor();
    rasterPainter.setOutlineColor( aColor );
    multilevelRasterPainter.setOutlineColor( aColor );
    ( (OutlineStyle) quadTreePainter.getBoundsLineStyle() ).setOutlineColor( aColor );
    firePropertyChangeEvent( "outlineColor", old, aColor );
  }

  /**
   * Sets whether to fill the area between the outline vertices.
   *
   * @param aFillOutlineArea a flag indicating whether the area between the outline vertices should be filled.
   */
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    boolean old = isFillOutlineArea();
    rasterPainter.setFillOutlineArea( aFillOutlineArea );
    multilevelRasterPainter.setFillOutlineArea( aFillOutlineArea );
    quadTreePainter.setPaintBoundsFill( aFillOutlineArea );
    firePropertyChangeEvent( "fillOutlineArea", old, aFillOutlineArea );
  }

  /**
   * Sets the <code>ILcdGXYPainterStyle</code> used to paint raster outline area.
   *
   * @param aFillStyle The <code>ILcdGXYPainterStyle</code> to paint the raster outline area.
   */
  public void setOutlineAreaFillStyle(ILcdGXYPainterStyle aFillStyle) {
    ILcdGXYPainterStyle old = getOutlineAreaFillStyle();
    rasterPainter.setOutlineAreaFillStyle( aFillStyle );
    multilevelRasterPainter.setOutlineAreaFillStyle( aFillStyle );
    quadTreePainter.setBoundsFillStyle( aFillStyle );
    firePropertyChangeEvent( "outlineAreaFillStyle", old, aFillStyle );
  }

  /**
   * Sets the maximum number of tiles that can be outlined at the same time.
   * @param aMaxNumberOfOutlineTiles the maximum number of tiles that can be outlined at the same time
   */
  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    int old = getMaxNumberOfOutlineTiles();
    rasterPainter.setMaxNumberOfOutlineTiles( aMaxNumberOfOutlineTiles );
    multilevelRasterPainter.setMaxNumberOfOutlineTiles( aMaxNumberOfOutlineTiles );
    firePropertyChangeEvent( "maxNumberOfOutlineTiles", old, aMaxNumberOfOutlineTiles );
  }

  /**
   * Sets the start scale of the view for which the raster is painted.
   *
   * @param aStartScale the start scale for which the raster is painted
   */
  public void setStartScale(double aStartScale) {
    double old = getStartScale();
    rasterPainter.setStartScale( aStartScale );
    multilevelRasterPainter.setStartScale( aStartScale );
    quadTreePainter.setStartScale( aStartScale );
    firePropertyChangeEvent( "startScale", old, aStartScale );
  }

  /**
   * Sets the stop scale of the view for which the raster is painted.
   *
   * @param aStopScale the stop scale for which the raster is painted
   */
  public void setStopScale(double aStopScale) {
    double old = getStopScale();
    rasterPainter.setStopScale( aStopScale );
    multilevelRasterPainter.setStopScale( aStopScale );
    quadTreePainter.setStopScale( aStopScale );
    firePropertyChangeEvent( "stopScale", old, aStopScale );
  }

  /**
   * Sets whether it is avoided to paint opaque borders on top of a map.
   */
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean old = isAvoidOpaqueBorder();
    rasterPainter.setAvoidOpaqueBorder( aAvoidOpaqueBorder );
    multilevelRasterPainter.setAvoidOpaqueBorder( aAvoidOpaqueBorder );
    firePropertyChangeEvent( "avoidOpaqueBorder", old, aAvoidOpaqueBorder );
  }

  public boolean isAvoidOpaqueBorder() {
    return rasterPainter.isAvoidOpaqueBorder();
  }

  /**
   * Sets the over sampling rate for this painter.
   */
  public void setOversamplingRate(int aOverSamplingRate) {
    int old = getOversamplingRate();
    rasterPainter.setOversamplingRate( aOverSamplingRate );
    multilevelRasterPainter.setOversamplingRate( aOverSamplingRate );
    firePropertyChangeEvent( "oversamplingRate", old, aOverSamplingRate );
  }

  public int getOversamplingRate() {
    return rasterPainter.getOversamplingRate();
  }

  /**
   * Sets the warp block size for this painter.
   */
  public void setWarpBlockSize(int aWarpBlockSize) {
    int old = getWarpBlockSize();
    rasterPainter.setWarpBlockSize( aWarpBlockSize );
    multilevelRasterPainter.setWarpBlockSize( aWarpBlockSize );
    firePropertyChangeEvent( "warpBlockSize", old, aWarpBlockSize );
  }

  public int getWarpBlockSize() {
    return rasterPainter.getWarpBlockSize();
  }

  /**
   * Set the brightness of this painter.
   *
   * @param aBrightness the brightness of this painter.
   */
  public void setBrightness(float aBrightness) {
    float old = getBrightness();
    rasterPainter.setBrightness( aBrightness );
    multilevelRasterPainter.setBrightness( aBrightness );
    quadTreePainter.setBrightness( aBrightness );
    firePropertyChangeEvent( "brightness", old, aBrightness );
  }

  /**
   * Set the contrast of this painter.
   *
   * @param aContrast the contrast of this painter.
   */
  public void setContrast(float aContrast) {
    float old = getContrast();
    rasterPainter.setContrast( aContrast );
    multilevelRasterPainter.setContrast( aContrast );
    quadTreePainter.setContrast( aContrast );
    firePropertyChangeEvent( "contrast", old, aContrast );
  }

  /**
   * Get the brightness of this painter.
   */
  public float getBrightness() {
    return rasterPainter.getBrightness();
  }

  /**
   * Get the contrast of this painter.
   */
  public float getContrast() {
    return rasterPainter.getContrast();
  }

  /**
   * This setter is private and is reached only through the accessor registered in the static
   * block.
   */
  private void setRGBImageFilter(RGBImageFilter aRGBImageFilter) {
    rasterPainter.setRGBImageFilter( aRGBImageFilter );
    multilevelRasterPainter.setRGBImageFilter( aRGBImageFilter );
    quadTreePainter.setRGBImageFilter( aRGBImageFilter );
  }

  /**
   * Returns whether tile requests can be made from background threads.
   *
   * @return <code>true</code> if tile requests can be made from a background thread, <code>false</code> otherwise
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return quadTreePainter.isAsynchronousTileRequestAllowed();
  }

  /**
   * Sets whether tile requests can be made from background threads.
   *
   * @param aAsynchronousTileRequestAllowed <code>true</code> if requests can be made asynchronously, <code>false</code> otherwise.
   */
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    boolean old = isAsynchronousTileRequestAllowed();
    quadTreePainter.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
    firePropertyChangeEvent( "asynchronousTileRequestAllowed", old, aAsynchronousTileRequestAllowed );
  }

  /**
   * Returns whether the view is repainted when a tile becomes available.
   *
   * @return <code>true</code> if the view is repainted when a tile becomes available, <code>false</code> otherwise.
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return quadTreePainter.isRepaintViewWhenTileAvailable();
  }

  /**
   * Sets whether the view is repainted when a tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable <code>true</code> to repaint the view when a tile becomes available, <code>false</code> otherwise.
   */
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    boolean old = isRepaintViewWhenTileAvailable();
    quadTreePainter.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
    firePropertyChangeEvent( "repaintViewWhenTileAvailable", old, aRepaintViewWhenTileAvailable );
  }

  /**
   * Sub-painters are cloned so the copies can be configured independently. The delegate is reset
   * so that it points at the clone's own painters. The cache maps are copied so later entries are
   * not shared, while entries already present refer to the same converted objects.
   */
  @Override
  public Object clone() {
    TLcdGXYImagePainter imagePainter = (TLcdGXYImagePainter) super.clone();
    imagePainter.rasterPainter = (TLcdRasterPainter) rasterPainter.clone();
    imagePainter.multilevelRasterPainter = (TLcdMultilevelRasterPainter) multilevelRasterPainter.clone();
    imagePainter.quadTreePainter = (GXYQuadTreeImageMosaicPainter) quadTreePainter.clone();
    imagePainter.delegatePainter = null; // need to reconstruct the delegate
    // clone the caches (not the content)
    imagePainter.filteredImages = (TLcdWeakIdentityHashMap<ALcdImage, ALcdImage>) filteredImages.clone();
    imagePainter.basicRasterCache = (TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster>) basicRasterCache.clone();
    imagePainter.multilevelRasterCache = (TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster>) multilevelRasterCache.clone();
    imagePainter.adaptedImageCache = (TLcdWeakIdentityHashMap<Object, ALcdImage>) adaptedImageCache.clone();
    return imagePainter;
  }

}
