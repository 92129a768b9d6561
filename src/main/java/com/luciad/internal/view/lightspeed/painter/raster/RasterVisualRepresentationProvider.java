/*
 * Builds and restyles raster visual representations. For each geometry and style list it picks one
 * of two implementations: OldRasterVisualRepresentation or RasterPainter.
 * useOldRasterVisualRepresentation makes that choice for both create and updateStyle, so an
 * existing vrep is only restyled when it is still the kind the new style info calls for. Old vreps
 * draw from one static resource cache that every provider instance reaches through a weak
 * reference. New vreps use the memory-limited cache handed to create. Property-change listeners
 * are only registered and removed here.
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
import com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster.OldRasterVisualRepresentation;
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
 * <p>
 * The class that provides {@link ILinRasterVisualRepresentation visual representations (VReps)} for raster domain objects such as
 * {@link com.luciad.format.raster.ILcdRaster},
 * {@link com.luciad.format.raster.ILcdMultilevelRaster} and
 * {@link ALcdImage}.
 * </p>
 * <p>
 * All instances of this class share a common resource cache for the old raster visual representations.
 */
public class RasterVisualRepresentationProvider implements ILinRasterVisualRepresentationProvider {
  /**
   * Held weakly, so the shared cache can be garbage collected once nothing else references it.
   * getSharedCache then builds a fresh one on the next call.
   */
  private static WeakReference<ResourceMultiKeyCache> sharedCacheRef;

  /**
   * Static and synchronized, so concurrent callers never build two caches at once. A new cache is
   * created both on first use and after the previous one has been collected.
   */
  private static synchronized ResourceMultiKeyCache getSharedCache() {
    ResourceMultiKeyCache cache = sharedCacheRef != null ? sharedCacheRef.get() : null;
    if (cache == null) {
      cache = new ResourceMultiKeyCache(16777216L);
      sharedCacheRef = new WeakReference<ResourceMultiKeyCache>(cache);
    }
    return cache;
  }

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Every vrep this provider creates gets these same two identity objects. Vreps from one provider
   * therefore share task-source ids, while vreps from another provider get different ones.
   */
  private final Object rasterUpdateTaskSourceId = new TLinIdentityString("RasterUpdateTaskSource");
  private final Object rasterTileTaskSourceId = new TLinIdentityString("RasterTileTaskSource");

  @Override
  public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
    // Accepts either implementation, since updateStyle later decides whether the given vrep still
    // matches.
    return aVrep instanceof RasterPainter || aVrep instanceof OldRasterVisualRepresentation;
  }

  @Override
  public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
    Object geometry = aRasterStyleInfo.getImageGeometry();
    // Checks only the geometry type; styles play no part in whether a vrep can be created.
    return geometry instanceof ALcdImage || geometry instanceof ILcdRaster || geometry instanceof ILcdMultilevelRaster;
  }

  @Override
  public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
    List<ALspStyle> styles = aRasterStyleInfo.getStyles();
    Object geometry = aRasterStyleInfo.getImageGeometry();

    ILinRasterVisualRepresentation vrep;
    // The old vrep takes the static shared cache, while RasterPainter takes the caller's aCache.
    // In both branches the style is applied right after construction, with aObjectChanged set to
    // false.
    if (useOldRasterVisualRepresentation(geometry, styles)) {
      vrep = new OldRasterVisualRepresentation(rasterUpdateTaskSourceId, rasterTileTaskSourceId, aRasterStyleInfo, aGLDrawable, aContext.getView(), aContext.getLayer(), getSharedCache());
      ((OldRasterVisualRepresentation) vrep).updateStyle(aRasterStyleInfo, false, aContext);
    } else {
    vrep = new RasterPainter(rasterUpdateTaskSourceId, rasterTileTaskSourceId, aRasterStyleInfo, aGLDrawable, aContext.getView(), aContext.getLayer(), aCache);
      ((RasterPainter) vrep).updateRasterStyle(aRasterStyleInfo, false, aContext);
    }
    return vrep;
  }

  @Override
  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    // Always reports success and never touches the vrep.
    return true;
  }

  @Override
  public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {
    // An existing vrep can only be reused if it is of the kind required for the new style info.
    boolean isOldRasterVrep = aVrep instanceof OldRasterVisualRepresentation;
    boolean useOldRasterVrep = useOldRasterVisualRepresentation(aStyleInfo.getImageGeometry(), aStyleInfo.getStyles());
    // A vrep of the wrong kind is not converted. Returning false leaves it unchanged.
    if (isOldRasterVrep != useOldRasterVrep) {
      return false;
    }

    if (isOldRasterVrep) {
      return ((OldRasterVisualRepresentation)aVrep).updateStyle(aStyleInfo, aObjectChanged, aContext);
    } else {
      return ((RasterPainter) aVrep).updateRasterStyle(aStyleInfo, aObjectChanged, aContext);
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * The decision goes as follows. If neither painter fits, it throws IllegalArgumentException. If
   * only the old one fits, it returns true. If the old one does not fit, it returns false. If both
   * fit, the old one is chosen only when no TLspImageProcessingStyle is present and the geometry
   * holds a streaming raster. For example, an ILcdRaster without point sampling whose tile (0,0)
   * is an ILinStreamingTile, styled without image processing, gets the old vrep.
   */
  private static boolean useOldRasterVisualRepresentation(Object aGeometry, List<ALspStyle> aStyles) {
    boolean canUseOld = isOldPainterCompatible(aGeometry);
    boolean canUseNew = isSupportedGeometry(aGeometry);
    if (!canUseOld && !canUseNew) {
      throw new IllegalArgumentException("Unsupported geometry: " + aGeometry);
    }
    if (canUseOld && !canUseNew) {
      return true;
    } else if (!canUseOld) {
      return false;
    }
    // decide by style and geometry
    return !containsImageProcessingStyle(aStyles) && containsStreamingRaster(aGeometry);
  }

  private static boolean containsImageProcessingStyle(List<ALspStyle> aStyles) {
    for (int i = 0; i < aStyles.size(); i++) {
      if (aStyles.get(i) instanceof TLspImageProcessingStyle) {
        return true;
      }
    }
    return false;
  }

  private static boolean isOldPainterCompatible(Object aObject) {
    return (aObject instanceof ILcdRaster || aObject instanceof ILcdMultilevelRaster) && !hasPointSamplingMode(aObject);
  }

  /**
   * Wraps the object with ALcdImage.fromDomainObject and inspects the result. A basic image or a
   * mosaic is checked directly. A multilevel image or multilevel mosaic recurses into each level
   * and is true if any level uses POINT sampling. Any other result, including null, yields false.
   */
  private static boolean hasPointSamplingMode(Object aObject) {
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image instanceof ALcdBasicImage) {
      return ((ALcdBasicImage) image).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
    } else if (image instanceof ALcdImageMosaic) {
      return ((ALcdImageMosaic) image).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
    } else if (image instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage mli = (ALcdMultilevelImage) image;

      // The loop runs over the levels from 0 up to getNumberOfLevels, so a multilevel image with
      // zero levels yields false.
      for (int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++) {
        if (hasPointSamplingMode(mli.getLevel(i))) {
          return true;
        }
      }
      return false;
    } else if (image instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic mli = (ALcdMultilevelImageMosaic) image;

      for (int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++) {
        if (hasPointSamplingMode(mli.getLevel(i))) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  private static boolean isSupportedGeometry(Object aObject) {
    // ALcdImage.fromDomainObject is consulted, so any object convertible to an image counts as
    // supported, not only direct raster instances.
    return aObject instanceof ILcdRaster || aObject instanceof ILcdMultilevelRaster || ALcdImage.fromDomainObject(aObject) != null ||
           aObject instanceof ILcdEarthTileSet;
  }

  /**
   * A multilevel raster counts as streaming if any one of its rasters does; with zero rasters the
   * loop never runs and the result is false. A single raster is tested directly, and any other
   * object is never streaming.
   */
  private static boolean containsStreamingRaster(Object aObject) {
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
    }
    return false;
  }

  private static boolean isStreamingRaster(ILcdRaster aRaster) {
    return isFirstTileStreaming(aRaster);
  }

  private static boolean isFirstTileStreaming(ILcdRaster aRaster) {
    // The whole raster is classified from tile (0,0) alone, so its other tiles are not examined.
    ILcdTile tile = aRaster.retrieveTile(0, 0);
    return tile instanceof ILinStreamingTile;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
