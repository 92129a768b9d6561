package com.luciad.imaging;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

import java.util.List;

/**
 * <p>Builder for building a new {@link ALcdImageMosaic}.
 * Once all the required parameters are set, {@link #buildImageMosaic()} is called to create a {@link ALcdImageMosaic}.</p>
 */

public class TLcdRasterImageBuilder {

  private ILcdRaster fRaster;
  private ILcdMultilevelRaster multilevelRaster;
  private ILcdModel model;
  private ILcdModelReference imageReference;
  private List<ALcdBandSemantics> semantics;
  private ELcdImageSamplingMode fSamplingMode;
  private ELcdLevelRelationship levelRelationship;

  private TLcdRasterImageBuilder() {
    // clients must call the static newBuilder() creation method
  }

  /**
   * Returns a new builder instance.
   */
  public static TLcdRasterImageBuilder newBuilder() {
    return new TLcdRasterImageBuilder();
  }

  /**
   * Builds an {@link ALcdImageMosaic} from the settings passed to the builder.
   *
   * @return an {@link ALcdImageMosaic} that represents the raster set in the builder.
   * @throws IllegalStateException if the raster has not been set, or if neither the semantics nor a model have been set.
   */
  public ALcdImageMosaic buildImageMosaic() throws IllegalStateException {
    checkState(false);

    ILcdModelReference reference = resolveModelReference(imageReference, model);
    // Semantics are taken from the builder if set, otherwise derived from the model and single
    // raster; checkState guarantees one of the two is present.
    List<ALcdBandSemantics> resolvedSemantics = resolveSemantics(semantics, model, fRaster, null);
    // Default sampling mode is area.
    ELcdImageSamplingMode samplingMode = (fSamplingMode != null) ? fSamplingMode : ELcdImageSamplingMode.AREA;

    return TLinHybridImageFactory.createHybridImageMosaic(fRaster, reference, resolvedSemantics, samplingMode);
  }

  /**
   * Builds an {@link ALcdMultilevelImageMosaic} from the settings passed to the builder.
   * If no level relationship has been set, it is derived from the multilevel raster.
   *
   * @return an {@link ALcdMultilevelImageMosaic} that represents the multilevel raster set in the builder.
   * @throws IllegalStateException if no multilevel raster has been set, or if neither the semantics nor a model have been set.
   */
  public ALcdMultilevelImageMosaic buildMultilevelImageMosaic() throws IllegalStateException {
    checkState(true);

    ILcdModelReference reference = resolveModelReference(imageReference, model);
    // Same as for single rasters, but derived from the multilevel raster, and the single raster is
    // ignored even if set.
    List<ALcdBandSemantics> resolvedSemantics = resolveSemantics(semantics, model, null, multilevelRaster);
    // Default sampling mode is area.
    ELcdImageSamplingMode samplingMode = (fSamplingMode != null) ? fSamplingMode : ELcdImageSamplingMode.AREA;
    // When no relationship was set, it is guessed from the multilevel raster, which checkState has
    // already required to be non-null.
    ELcdLevelRelationship resolvedLevelRelationship = resolveLevelRelationship(levelRelationship, multilevelRaster);

    return TLinHybridImageFactory.createHybridMultilevelImageMosaic(multilevelRaster, resolvedLevelRelationship, reference, resolvedSemantics, samplingMode);
  }

  private void checkState(boolean aMultilevel) throws IllegalStateException {
    if (aMultilevel) {
      if (multilevelRaster == null) {
        throw new IllegalStateException("No source multilevel raster has been defined");
      }
    } else {
      if (fRaster == null) {
        throw new IllegalStateException("No source raster has been defined");
      }
    }

    // Without a model, semantics cannot be derived, so one of the two must be supplied.
    if (model == null && semantics == null) {
      throw new IllegalStateException("Semantics must be set if no model is specified");
    }
  }

  private static ILcdModelReference resolveModelReference(ILcdModelReference aModelReference, ILcdModel aModel) {
    if (aModelReference == null) {
      // A model reference is used only if it is a geo reference; any other kind is dropped and the
      // image stays in pixel coordinates.
      if (aModel != null && aModel.getModelReference() instanceof ILcdGeoReference) {
        return aModel.getModelReference();
      }

      // This means that geometries are expected in pixel coordinates
      return null;
    }
    return aModelReference;
  }

  private static List<ALcdBandSemantics> resolveSemantics(List<ALcdBandSemantics> aSemantics, ILcdModel aModel, ILcdRaster aRaster, ILcdMultilevelRaster aMultilevelRaster) {
    if (aSemantics == null) {
      if (aModel != null) {
        if (aRaster != null) {
          return TLinImageSemanticsUtil.getSemantics(aModel, aRaster);
        } else if (aMultilevelRaster != null) {
          return TLinImageSemanticsUtil.getSemantics(aModel, aMultilevelRaster);
        }
      }

      // Not reached from the build methods, because checkState requires a model when semantics are
      // null and the matching raster is always set.
      return null;
    }

    return aSemantics;
  }

  private static ELcdLevelRelationship resolveLevelRelationship(ELcdLevelRelationship aLevelRelationship, ILcdMultilevelRaster aMultilevelRaster) {
    if (aLevelRelationship == null) {
      if (aMultilevelRaster != null) {
        return TLinHybridImageFactory.guessRelationship(aMultilevelRaster);
      }

      return null;
    } else {
      return aLevelRelationship;
    }
  }

  /**
   * Sets the {@link ILcdRaster} to be used in building the image mosaic.
   * <p>
   * Note that either this method, or {@link #raster(ILcdMultilevelRaster)} should be called.
   * </p>
   *
   * @param aRaster the {@link ILcdRaster} that will serve as the pixel data source of the {@link ALcdImageMosaic}.
   */
  public TLcdRasterImageBuilder raster(ILcdRaster aRaster) {
    // Both raster fields may be set at once; each build method reads only its own one.
    fRaster = aRaster;
    return this;
  }

  /**
   * Sets the multilevel {@link ILcdMultilevelRaster} to be used in building the image mosaic.
   * <p>
   * Note that either this method, or {@link #raster(ILcdRaster)} should be called.
   * </p>
   *
   * @param aMultilevelRaster the {@link ILcdMultilevelRaster} that will serve as the pixel data source of the {@link ALcdMultilevelImageMosaic}.
   */
  public TLcdRasterImageBuilder raster(ILcdMultilevelRaster aMultilevelRaster) {
    multilevelRaster = aMultilevelRaster;
    return this;
  }

  /**
   * If the model reference is not explicitly set, this model is used to derive the image reference from.
   * If no model reference can be derived from this model, the image will be in pixel coordinates.
   * If the semantics are not explicitly set, they will be derived from this model.
   *
   * @param aModel The model corresponding to this image, used to derive the model reference and the semantics.
   */
  public TLcdRasterImageBuilder model(ILcdModel aModel) {
    model = aModel;
    return this;
  }

  /**
   * Sets the level relationship of the multi-levels in the image mosaic.
   *
   * @param aLevelRelationship an {@link ELcdLevelRelationship} instance containing the {@code levelRelationship} of
   *                           the levels in a {@link ALcdMultilevelImageMosaic}.
   * @return A reference to the current instance of {@link TLcdRasterImageBuilder}.
   */
  public TLcdRasterImageBuilder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
    levelRelationship = aLevelRelationship;
    return this;
  }

}
