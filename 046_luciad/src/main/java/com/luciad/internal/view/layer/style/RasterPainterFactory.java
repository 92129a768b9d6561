package com.luciad.internal.view.layer.style;

import com.luciad.internal.lightspeed.view.memory.cache.ByteSizeCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.resource.ManagedResource;
import com.luciad.internal.util.task.TaskQueue;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.lookup.SingleLookupTable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.List;

public class RasterPainterFactory implements PainterFactory {
  /**
   * Weakly held, so the shared cache lives only while some painter references it. The next call
   * after collection creates a fresh one.
   */
  private static WeakReference<ByteSizeCache> sSharedCache;

  /**
   * Synchronized so concurrent callers get the same instance rather than each creating one.
   */
  private static synchronized ByteSizeCache getSharedCache() {
    ByteSizeCache lCache = sSharedCache != null ? sSharedCache.get() : null;
    if (lCache == null) {
      // 16 * 1024 * 1024 = 16,777,216, passed to every newly created shared cache.
      lCache = new ByteSizeCache(16 * 1024 * 1024);
      sSharedCache = new WeakReference<ByteSizeCache>(lCache);
    }
    return lCache;
  }

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * One pair of lock objects per factory, shared by every painter it creates.
   */
  private final Object updateTaskLock = new TLinIdentityString("RasterUpdateTaskSource");
  private final Object tileTaskLock = new TLinIdentityString("RasterTileTaskSource");

  @Override
  public boolean canHandle(TileStyleSource aPrototype) {
    return aPrototype instanceof RasterPainter || aPrototype instanceof com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter;
  }

  @Override
  public boolean supports(StyledDomainObject aObject, com.luciad.view.lightspeed.TLspContext aAccess) {
    Object lGeometry = aObject.getWrappedGeometry();
    return lGeometry instanceof com.luciad.imaging.Image || lGeometry instanceof com.luciad.format.raster.ILcdRaster || lGeometry instanceof com.luciad.format.raster.RasterSeries;
  }

  @Override
  public TileStyleSource createPainter(com.luciad.view.opengl.binding.ILcdGLDrawable aPaintContext, StyledDomainObject aObject, com.luciad.view.lightspeed.TLspContext aAccess, TaskQueue aTaskSource) {
    List<ALspStyle> lStyles = aObject.getStyles();
    ManagedResource lPainter;
    // The painter kind is fixed at creation. updatePainter returns false when the kind would
    // change, so the painter is not reused.
    if (useMosaicPainter(aObject.getWrappedGeometry(), lStyles)) {
      lPainter = new com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter(updateTaskLock, tileTaskLock, aObject, aPaintContext, aAccess.getView(), aAccess.getLayer(), getSharedCache());
      ((com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter) lPainter).updateStyles(aObject, false, aAccess);
    } else {
      lPainter = new RasterPainter(updateTaskLock, tileTaskLock, aObject, aPaintContext, aAccess.getView(), aAccess.getLayer(), aTaskSource);
      ((RasterPainter) lPainter).updateModel(aObject, false, aAccess);
    }
    return lPainter;
  }

  @Override
  public boolean canReuse(TileStyleSource aPrototype, com.luciad.view.lightspeed.TLspContext aAccess) {
    // Always true. The real reuse check happens in updatePainter.
    return true;
  }

  @Override
  public boolean updatePainter(TileStyleSource aPainter, StyledDomainObject aObject, boolean aClear, com.luciad.view.lightspeed.TLspContext aAccess) {
    boolean lMosaic = aPainter instanceof com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter;
    boolean lUseMosaic = useMosaicPainter(aObject.getWrappedGeometry(), aObject.getStyles());
    // A painter of the wrong kind cannot be updated in place.
    if (lMosaic != lUseMosaic) {
      return false;
    }

    if (lMosaic) {
      return ((com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter) aPainter).updateStyles(aObject, aClear, aAccess);
    } else {
      return ((RasterPainter) aPainter).updateModel(aObject, aClear, aAccess);
    }
  }

  /**
   * @return the profile of the OpenGL context this painter factory requires.
   */
  @Override
  public com.luciad.view.lightspeed.TLspOpenGLProfile getRequiredOpenGLProfile() {
    return com.luciad.view.lightspeed.TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * @param aGeometry The geometry being painted.
   * @param aStyles The list of styles applied to the geometry.
   * @return {@code true} if the mosaic painter should be used.
   */
  private static boolean useMosaicPainter(Object aGeometry, List<ALspStyle> aStyles) {
    // Unsupported geometry throws, and that exception propagates out of createPainter and
    // updatePainter. Supported geometry that is not raster data (images, earth tile sets, rasters
    // needing reprojection) gets the non-mosaic painter. Raster data gets the mosaic painter only
    // without a SingleLookupTable style and with a mosaic tile.
    boolean lIsRasterData = isRasterData(aGeometry);
    boolean lUseMosaic = false;
    boolean lIsSupportedGeometry = isSupportedGeometry(aGeometry);
    if (!lIsRasterData && !lIsSupportedGeometry) {
      throw new IllegalArgumentException("Unsupported geometry: " + aGeometry);
    } else if (lIsRasterData && !lIsSupportedGeometry) {
      lUseMosaic = true;
    } else if (lIsRasterData && lIsSupportedGeometry) {
      lUseMosaic = !hasOverlayStyle(aStyles) && containsMosaicTile(aGeometry);
    }
    return lUseMosaic;
  }

  /**
   * Returns <code>true</code> if the list of styles has a {@link SingleLookupTable} style.
   *
   * @param aStyles The list of styles.
   * @return <code>true</code> if the list of styles has a {@link SingleLookupTable} style.
   */
  private static boolean hasOverlayStyle(List<ALspStyle> aStyles) {
    // A single SingleLookupTable anywhere in the list disables the mosaic painter.
    for (int i = 0; i < aStyles.size(); i++) {
      if (aStyles.get(i) instanceof SingleLookupTable) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks whether the geometry is a raster or raster series that does not need reprojection.
   *
   * @param aGeometry The domain object to check.
   * @return {@code true} if the geometry is such raster data, {@code false} otherwise.
   */
  private static boolean isRasterData(Object aGeometry) {
    return (aGeometry instanceof com.luciad.format.raster.ILcdRaster || aGeometry
        instanceof com.luciad.format.raster.RasterSeries)
           // Check if it still needs to be reprojected.
           && !needsReprojection(aGeometry);
  }

  /**
   * Checks whether the image wrapped by the given object, or any of its levels, requires reprojection.
   */
  private static boolean needsReprojection(Object aObj) {
    // Multilevel images and mosaics are checked level by level, recursively, and need reprojection
    // if any one level does. Other image kinds, or no image at all, report false.
    com.luciad.imaging.Image lJpRaster = com.luciad.imaging.Image.fromObject(aObj);
    if (lJpRaster instanceof com.luciad.imaging.BasicImage) {
      com.luciad.imaging.BasicImage lImage = (com.luciad.imaging.BasicImage) lJpRaster;
      return lImage.getImageConfiguration().getDataType() == com.luciad.imaging.TileSetInfo.REPROJECTION_REQUIRED;
    } else if (lJpRaster instanceof com.luciad.imaging.ImageMosaic) {
      com.luciad.imaging.ImageMosaic lModel = (com.luciad.imaging.ImageMosaic) lJpRaster;
      return lModel.getMosaicConfiguration().getDataType() == com.luciad.imaging.TileSetInfo.REPROJECTION_REQUIRED;
    } else if (lJpRaster instanceof com.luciad.imaging.MultilevelImage) {
      com.luciad.imaging.MultilevelImage lRasterGroup = (com.luciad.imaging.MultilevelImage) lJpRaster;
      for (int i = 0; i < lRasterGroup.getMultilevelConfiguration().getLevelCount(); i++) {
        if (needsReprojection(lRasterGroup.getLevel(i))) {
          return true;
        }
      }
      return false;
    } else if (lJpRaster instanceof com.luciad.imaging.MultilevelImageMosaic) {
      com.luciad.imaging.MultilevelImageMosaic lTileSet = (com.luciad.imaging.MultilevelImageMosaic) lJpRaster;
      for (int i = 0; i < lTileSet.getMultilevelMosaicConfiguration().getLevelCount(); i++) {
        if (needsReprojection(lTileSet.getMosaicLevel(i))) {
          return true;
        }
      }
      return false;
    }
    else {
      return false;
    }
  }

  /**
   * Checks whether the domain object, if any, wraps a supported geometry. Supported geometries
   * are rasters, raster series, objects wrapping an image and earth tile sets.
   *
   * @param aGeometry The domain object to check.
   * @return {@code true} if the geometry is supported, {@code false} otherwise.
   */
  private static boolean isSupportedGeometry(Object aGeometry) {
    // Image.fromObject returning non-null covers objects that wrap an image.
    return aGeometry instanceof com.luciad.format.raster.ILcdRaster ||
           aGeometry instanceof com.luciad.format.raster.RasterSeries ||
           (com.luciad.imaging.Image.fromObject(aGeometry) != null) ||
           aGeometry instanceof com.luciad.earth.tileset.EarthTileSet;
  }

  /**
   * Check if the given geometry contains one or more instances of {@link com.luciad.internal.format.raster.MosaicRasterTile}.
   * Used to find out if the mosaic painter is applicable.
   *
   * @param aGeometry The geometry.
   * @return {@code true} if the given geometry contains one or more instances of {@link com.luciad.internal.format.raster.MosaicRasterTile}.
   */
  private static boolean containsMosaicTile(Object aGeometry) {
    if (aGeometry instanceof com.luciad.format.raster.RasterSeries) {
      com.luciad.format.raster.RasterSeries lSeries = (com.luciad.format.raster.RasterSeries) aGeometry;
      // A series counts as mosaic if any one of its rasters does. An empty series does not.
      for (int i = 0; i < lSeries.getRasterCount(); i++) {
        if (isMosaicRaster(lSeries.getRaster(i))) {
          return true;
        }
      }
      return false;
    } else if (aGeometry instanceof com.luciad.format.raster.ILcdRaster) {
      // Raster
      return isMosaicRaster((com.luciad.format.raster.ILcdRaster) aGeometry);
    }

    return false;
  }

  private static boolean isMosaicRaster(com.luciad.format.raster.ILcdRaster aRaster) {
    return isMosaicTile(aRaster);
  }

  private static boolean isMosaicTile(com.luciad.format.raster.ILcdRaster aRaster) {
    // Only tile (0, 0) is inspected, so the whole raster is classified by its first tile.
    return aRaster.retrieveTile(0, 0) instanceof com.luciad.internal.format.raster.MosaicRasterTile;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }
}
