package com.luciad.band;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.internal.imaging.image.adapter.raster.RasterAdapters;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.GeodeticModelReference;

import java.util.List;

/**
 * A class for creating new images from existing rasters.
 */
public class RasterImageBuilder {
  /**
   * The single-level raster feeds build() and buildBasic(), and the multilevel raster feeds the
   * two multi-level builds. Both may be set, and each build uses only its own.
   */
  private RasterLevel raster;
  private RasterModel multiLevelRaster;
  private ILcdModel model;

  private ILcdModelReference modelReference;
  private List<BandSemantics> semantics;
  private PixelDomain samplingMode;
  private ImageKind levelRelationship;

  private RasterImageBuilder() {
  }

  /**
   * Creates an instance of the {@code RasterImageBuilder}.
   *
   * @return A new raster image builder instance.
   */
  public static RasterImageBuilder create() {
    return new RasterImageBuilder();
  }

  /**
   * Builds an instance of {@code BasicImage} from this {@code RasterImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When the raster or the semantics/model was not set.
   */
  public BasicImage build() throws IllegalStateException {
    validate(false);
    ILcdModelReference mr = resolveReference(modelReference, model);
    List<BandSemantics> s = resolveSemantics(semantics, model, this.raster, null);
    // The sampling mode defaults to AREA in every build method.
    PixelDomain sm = samplingMode != null ? samplingMode : PixelDomain.AREA;
    // build() and buildBasic() take the same inputs and differ only in the adapter used, giving a
    // basic image or a mosaic.
    return RasterAdapters.adaptRaster(raster, mr, s, sm);
  }

  /**
   * Builds an instance of {@code MosaicImage} from this {@code RasterImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When the raster or the semantics/model was not set.
   */
  public MosaicImage buildBasic() throws IllegalStateException {
    validate(false);
    ILcdModelReference mr = resolveReference(modelReference, model);
    List<BandSemantics> s = resolveSemantics(semantics, model, this.raster, null);
    PixelDomain sm = samplingMode != null ? samplingMode : PixelDomain.AREA;
    return RasterAdapters.adaptSingle(raster, mr, s, sm);
  }

  /**
   * Builds an instance of {@code ImageStack} from this {@code RasterImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When the multi-level raster or the semantics/model was not set.
   */
  public ImageStack buildMultiLevel() throws IllegalStateException {
    validate(true);
    ILcdModelReference mr = resolveReference(modelReference, model);
    List<BandSemantics> s = resolveSemantics(semantics, model, null, multiLevelRaster);
    PixelDomain sm = samplingMode != null ? samplingMode : PixelDomain.AREA;
    // An unset level relationship is derived from the multilevel raster.
    ImageKind kind = resolveLevelRelationship(levelRelationship, multiLevelRaster);
    return RasterAdapters.adaptRasterSet(multiLevelRaster, kind, mr, s, sm);
  }

  /**
   * Builds an instance of {@code ImagePyramid} from this {@code RasterImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When the multi-level raster or the semantics/model was not set.
   */
  public ImagePyramid buildMultiLevelRaster() throws IllegalStateException {
    validate(true);
    ILcdModelReference mr = resolveReference(modelReference, model);
    List<BandSemantics> s = resolveSemantics(semantics, model, null, multiLevelRaster);
    PixelDomain sm = samplingMode != null ? samplingMode : PixelDomain.AREA;
    ImageKind kind = resolveLevelRelationship(levelRelationship, multiLevelRaster);
    return RasterAdapters.adaptPyramid(multiLevelRaster, kind, mr, s, sm);
  }

  private void validate(boolean isMultiLevel) throws IllegalStateException {
    if (isMultiLevel && multiLevelRaster == null) {
      throw new IllegalStateException("No source multilevel raster has been defined");
    }
    if (!isMultiLevel && raster == null) {
      throw new IllegalStateException("No source raster has been defined");
    }
    // A model can stand in for missing semantics, but explicit semantics always take precedence
    // over the model's.
    if (model == null && semantics == null) {
      throw new IllegalStateException("Semantics must be set if no model is specified");
    }
  }

  private static ILcdModelReference resolveReference(ILcdModelReference modelReference, ILcdModel model) {
    // An explicit reference wins. Otherwise the model's reference is used only when it is a
    // GeodeticModelReference, else the result stays null.
    if (modelReference == null) {
      if (model != null && model.getModelReference() instanceof GeodeticModelReference) {
        modelReference = model.getModelReference();
      }
    }
    return modelReference;
  }

  /**
   * Only one of rd and mrd is passed, matching the build being run. Returns null when neither
   * semantics nor a model is given, a case validate() already rejects.
   */
  private static List<BandSemantics> resolveSemantics(List<BandSemantics> base, ILcdModel model, RasterLevel rd, RasterModel mrd) {
    if (base == null) {
      if (model != null) {
        if (rd != null) {
          return RasterSemantics.semanticsForRaster(model, rd);
        } else if (mrd != null) {
          return RasterSemantics.semanticsForSet(model, mrd);
        }
      }
    } else {
      return base;
    }
    return null;
  }

  /**
   * An explicit relationship wins. Otherwise it is derived from the multilevel raster, and it is
   * null when there is none.
   */
  private static ImageKind resolveLevelRelationship(ImageKind base, RasterModel mrd) {
    if (base == null) {
      if (mrd != null) {
        return RasterAdapters.deriveType(mrd);
      }
    } else {
      return base;
    }
    return null;
  }

  /**
   * Sets the single-level raster used to generate the image.
   *
   * @param raster The single-level raster used to generate the image.
   * @return This builder to allow method chaining.
   */
  public RasterImageBuilder setRaster(RasterLevel raster) {
    this.raster = raster;
    return this;
  }

  /**
   * Sets the multilevel raster used to generate the image.
   *
   * @param multiLevelRaster The multilevel raster used to generate the image.
   * @return This builder to allow method chaining.
   */
  public RasterImageBuilder setMultiLevelRaster(RasterModel multiLevelRaster) {
    this.multiLevelRaster = multiLevelRaster;
    return this;
  }

  /**
   * Sets the model used to derive information for the image, such as {@link ILcdModelReference} and {@link BandSemantics}.
   *
   * @param model A model wrapping a raster, which can be used to derive information for the image.
   * @return This builder to allow method chaining.
   */
  public RasterImageBuilder setModel(ILcdModel model) {
    this.model = model;
    return this;
  }

  /**
   * Sets the model reference of the image to create.
   *
   * @param modelReference The model reference of the image to create.
   * @return This builder to allow method chaining.
   */
  public RasterImageBuilder setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
    return this;
  }

  /**
   * Sets the {@link BandSemantics} of the created image.
   *
   * @param semantics Semantics to associate with the image bands. There should be one set of semantics for
   *                  each band of the image.
   * @return This builder to allow method chaining.
   */
  public RasterImageBuilder setSemantics(List<BandSemantics> semantics) {
    this.semantics = semantics;
    return this;
  }

  /**
   * Sets the sampling mode of the image to create.
   *
   * @param samplingMode The sampling mode that defines the image's bounds.
   * @return This builder to allow chaining.
   */
  public RasterImageBuilder setSamplingMode(PixelDomain samplingMode) {
    this.samplingMode = samplingMode;
    return this;
  }

  /**
   * Sets the level relationship for a multi-level image.
   *
   * @param levelRelationship The level relationship for a multi-level image.
   * @return This builder to allow chaining.
   */
  public RasterImageBuilder setLevelRelationship(ImageKind levelRelationship) {
    this.levelRelationship = levelRelationship;
    return this;
  }
}
