/*
 * Decides, for each raster object, which of two painters renders it, and builds that painter.
 * create and updateStyle run the same test, useOldRasterPainter, on the style info's image
 * geometry and styles. OldRasterPainter is picked only for rasters that are not point sampled,
 * stream, and carry no image processing style; RasterPainter is picked otherwise, and a geometry
 * that neither painter supports throws IllegalArgumentException. OldRasterPainter instances draw
 * from one static resource cache held through a weak reference, while RasterPainter instances use
 * the cache handed to create. updateStyle refuses a style change that would require switching
 * painter kind.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.ILinStreamingTile;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceMultiKeyCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster.OldRasterPainter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Creates visual representations for raster objects.
 */
public class DefaultRasterVisualRepresentationProvider implements ILinRasterVisualRepresentationProvider {

  /**
   * Held weakly so the shared cache can be collected once no painter references it;
   * sharedResourceCache then builds a fresh one on its next call.
   */
  private static WeakReference<ResourceMultiKeyCache> sharedCacheRef;

  /**
   * Returns the live shared cache, or makes a new one with limit 16 * 1024 * 1024 = 16777216.
   * Synchronized on the class so two threads calling at once cannot each create and publish their
   * own cache.
   */
  private static synchronized ResourceMultiKeyCache sharedResourceCache() {
    //The same resource cache instance is shared by all providers while it is reachable.

    ResourceMultiKeyCache cache;
    if (sharedCacheRef == null) {
      //first call
      cache = null;
    } else {
      cache = sharedCacheRef.get();
    }
    // Covers both the first call and a cache that the garbage collector has already cleared.
    if (cache == null) {
      cache = new ResourceMultiKeyCache(16 * 1024 * 1024L);
      sharedCacheRef = new WeakReference<ResourceMultiKeyCache>(cache);
    }
    return cache;
  }


  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * One pair of task-source identities per provider instance, passed to every painter this
   * provider creates, so all of its painters receive the same two objects.
   */
  private final Object rasterUpdateTaskSource = new TLinIdentityString("RasterUpdateTaskSource");
  private final Object rasterTileTaskSource = new TLinIdentityString("RasterTileTaskSource");

  /**
   * Picks the painter kind from the style info, builds it, and immediately applies the style with
   * aObjectChanged false, so the returned representation already reflects aRasterStyleInfo. Throws
   * IllegalArgumentException through useOldRasterPainter when the geometry is neither a raster, an
   * image nor an earth tile set.
   */
  public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable,
                                               TLinRasterStyleInfo aRasterStyleInfo,
                                               TLspContext aContext,
                                               ILinMemoryLimitedCache aCache) {
    ILinRasterVisualRepresentation vrep;
    List<ALspStyle> styles = aRasterStyleInfo.getStyles();
    Object geometry = aRasterStyleInfo.getImageGeometry();
    if (useOldRasterPainter(geometry, styles)) {
      // The old painter gets the static shared cache; aCache is not used on this path.
      vrep = new OldRasterPainter(rasterUpdateTaskSource, rasterTileTaskSource, aRasterStyleInfo, aGLDrawable, aContext.getView(), aContext.getLayer(),
                                  sharedResourceCache());
      ((OldRasterPainter) vrep).updateRasterStyle(aRasterStyleInfo, false, aContext);
    } else {
      vrep = new RasterPainter(rasterUpdateTaskSource, rasterTileTaskSource, aRasterStyleInfo, aGLDrawable, aContext.getView(), aContext.getLayer(), aCache);
      ((RasterPainter) vrep).updateRasterStyle(aRasterStyleInfo, false, aContext);
    }

    return vrep;
  }

  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    // Don't need to do anything here
    return true;
  }

  /**
   * Returns false without touching aVrep when the new style info calls for the other painter kind;
   * otherwise returns whatever the painter's own updateRasterStyle reports. The kind test uses the
   * same rules as create, so it can also throw IllegalArgumentException.
   */
  public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {
    boolean isOldRasterVrep = (aVrep instanceof OldRasterPainter);
    boolean useOldRasterVrep = useOldRasterPainter(aStyleInfo.getImageGeometry(), aStyleInfo.getStyles());
    if (isOldRasterVrep != useOldRasterVrep) {
      // The existing vrep is of the wrong kind and cannot be updated in place
      return false;
    }
    if (isOldRasterVrep) {
      return ((OldRasterPainter) aVrep).updateRasterStyle(aStyleInfo, aObjectChanged, aContext);
    } else {
      return ((RasterPainter) aVrep).updateRasterStyle(aStyleInfo, aObjectChanged, aContext);
    }
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * Only old-compatible gives true, only new-supported gives false, and neither throws. When both
   * apply, the old painter wins only if there is no TLspImageProcessingStyle and the raster
   * streams. Example: an ILcdRaster without point sampling whose tile (0,0) is an
   * ILinStreamingTile, with plain styles, yields true; adding a TLspImageProcessingStyle to the
   * list yields false.
   */
  private static boolean useOldRasterPainter(Object aGeometry, List<ALspStyle> aStyles) {
    // The old raster painter can only handle rasters that don't use point sampling
    boolean canUseOld = isOldRasterCompatible(aGeometry);
    // The new raster painter handles rasters, images and earth tile sets
    boolean canUseNew = isSupportedGeometry(aGeometry);
    if (!canUseOld && !canUseNew) {
      throw new IllegalArgumentException("Unsupported geometry: " + aGeometry);
    }
    if (!canUseOld) {
      return false;
    } else if (!canUseNew) {
      return true;
    } else {
      return !hasImageProcessingStyle(aStyles) &&
             hasStreamingRaster(aGeometry);
    }
  }

  /**
   * Linear scan that returns true at the first TLspImageProcessingStyle; an empty list gives
   * false.
   */
  private static boolean hasImageProcessingStyle(List<ALspStyle> aStyles) {
    for (int i = 0; i < aStyles.size(); i++) {
      ALspStyle style = aStyles.get(i);
      if (style instanceof TLspImageProcessingStyle) {
        return true;
      }
    }
    return false;
  }


  private static boolean isOldRasterCompatible(Object aObject) {
    return (aObject instanceof ILcdRaster
            || aObject instanceof ILcdMultilevelRaster)
           && !hasPointSampling(aObject);
  }

  /**
   * Checks if an image with a point sampling mode is found among the given geometry,
   * also matches in the case of a multi-level or a multi-level mosaic
   *
   * @param aObject the given object, can be a raster or an image or multi-level.
   * @return true if an image with point sampling is found. False otherwise
   */
  private static boolean hasPointSampling(Object aObject) {
    // When fromDomainObject finds no image view, none of the branches match and the final else
    // returns false.
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image instanceof ALcdBasicImage) {
      return ((ALcdBasicImage) image).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
    } else if (image instanceof ALcdImageMosaic) {
      return ((ALcdImageMosaic) image).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
    } else if (image instanceof ALcdMultilevelImage) {
      // Multilevel images recurse into each level, so one point-sampled level makes the whole
      // object count as point sampled; for example, levels linear, point, linear give true.
      ALcdMultilevelImage mli = (ALcdMultilevelImage) image;
      for (int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++) {
        if (hasPointSampling(mli.getLevel(i))) {
          return true;
        }
      }
      return false;
    } else if (image instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic mli = (ALcdMultilevelImageMosaic) image;
      for (int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++) {
        if (hasPointSampling(mli.getLevel(i))) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Any one of the four tests is enough; fromDomainObject is only reached when the object is
   * neither kind of raster.
   */
  private static boolean isSupportedGeometry(Object aObject) {
    return aObject instanceof ILcdRaster
           || aObject instanceof ILcdMultilevelRaster
           || ALcdImage.fromDomainObject(aObject) != null
           || aObject instanceof ILcdEarthTileSet;
  }

  /**
   * A multilevel raster counts as streaming if any of its levels does; images, tile sets and other
   * objects give false.
   */
  private static boolean hasStreamingRaster(Object aObject) {
    if (aObject instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster multiLevelRaster = (ILcdMultilevelRaster) aObject;
      for (int i = 0; i < multiLevelRaster.getRasterCount(); i++) {
        if (isStreamingRaster(multiLevelRaster.getRaster(i))) {
          return true;
        }
      }
      return false;
    } else if (aObject instanceof ILcdRaster) {
      return isStreamingRaster((ILcdRaster) aObject);
    } else {
      return false;
    }
  }

  private static boolean isStreamingRaster(ILcdRaster aRaster) {
    // Assume all tiles of a raster are of the same type, check only whether the first tile is streamable
    return hasStreamingTile(aRaster);
  }

  private static boolean hasStreamingTile(ILcdRaster aRaster) {
    // Only tile (0,0) is fetched, so the result depends on the raster's first tile alone.
    ILcdTile tile = aRaster.retrieveTile(0, 0);
    return (tile instanceof ILinStreamingTile);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }
}
