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
 * Builder for creating hybrid images from {@link ILcdRaster rasters} and {@link ILcdMultilevelRaster multilevel rasters}.
 * <p/>
 * A source raster is always required. Band semantics must be set explicitly unless a model is specified,
 * in which case the semantics and the image reference can be derived from that model.
 */
public class TLcdRasterImageBuilder {

  /**
   * Only one of fRaster and multilevelRaster is read per build: the basic and mosaic builds use
   * fRaster, the multilevel builds use multilevelRaster. Setting both is allowed, and the one the
   * chosen build does not use is ignored.
   */
  private ILcdRaster fRaster;
  private ILcdMultilevelRaster multilevelRaster;

  private ILcdModel model;

  private ILcdModelReference imageReference;
  private List<ALcdBandSemantics> semantics;
  private ELcdImageSamplingMode fSamplingMode;
  private ELcdLevelRelationship levelRelationship;

  /**
   * Instances come only from newBuilder(). Every setter stores its argument and returns this, so a
   * later call overwrites an earlier one, and passing null clears the field again.
   */
  private TLcdRasterImageBuilder() {
  }

  /**
   * Create a new raster image builder.
   *
   * @return a raster image builder.
   */
  public static TLcdRasterImageBuilder newBuilder() {
    return new TLcdRasterImageBuilder();
  }

  /**
   * Build a basic image. The method always succeeds when the request is valid: when you have defined a single raster, plus valid semantics or a model.
   *
   * @return a basic image.
   * @throws IllegalStateException when parameters are not valid. See class description or check the parameters that were provided.
   * @see #raster(ILcdRaster)
   * @see #semantics(List)
   * @see #model(ILcdModel)
   */
  public ALcdBasicImage buildBasicImage() throws IllegalStateException {
    // Fails before anything is resolved when fRaster is null, or when neither a model nor
    // semantics is set. The multilevel raster is not checked here.
    validateState( false );

    // An explicit image reference always wins. Without one, the model's reference is used only if
    // it is an ILcdGeoReference; otherwise the reference passed on is null.
    ILcdModelReference reference = resolveReference( imageReference, model );

    // Explicit semantics win over the model. Passing null for the multilevel argument makes the
    // semantics come from the single raster.
    List<ALcdBandSemantics> bandSemantics = resolveSemantics( semantics, model, fRaster, null );

    // When no sampling mode was set, AREA is used. The same default is applied in every build
    // method.
    ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : ELcdImageSamplingMode.AREA;

    return TLinHybridImageFactory.createHybridBasicImage( fRaster, reference, bandSemantics, samplingMode );
  }

  /**
   * Build an image mosaic. The method always succeeds when the request is valid: when you have defined a single raster, plus valid semantics or a model.
   *
   * @return an image mosaic.
   * @throws IllegalStateException when parameters are not valid. See class description or check the parameters that were provided.
   * @see #raster(ILcdRaster)
   * @see #semantics(List)
   * @see #model(ILcdModel)
   */
  public ALcdImageMosaic buildImageMosaic() throws IllegalStateException {
    validateState( false );
    ILcdModelReference reference = resolveReference( imageReference, model );

    List<ALcdBandSemantics> bandSemantics = resolveSemantics( semantics, model, fRaster, null );

    ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : ELcdImageSamplingMode.AREA;

    return TLinHybridImageFactory.createHybridImageMosaic( fRaster, reference, bandSemantics, samplingMode );
  }

  /**
   * Build a multilevel image. The method always succeeds when the request is valid: when you have defined a single multilevel raster, plus valid semantics or a model.
   *
   * @return a multilevel image.
   * @throws IllegalStateException when parameters are not valid. See class description or check the parameters that were provided.
   * @see #raster(ILcdMultilevelRaster)
   * @see #semantics(List)
   * @see #model(ILcdModel)
   */
  public ALcdMultilevelImage buildMultilevelImage() throws IllegalStateException {
    // Fails when no multilevel raster is set, or when neither semantics nor a model is set. A
    // single raster set with raster(ILcdRaster) does not satisfy this check.
    validateState( true );

    ILcdModelReference reference = resolveReference( imageReference, model );

    // The single-raster argument is null here, so semantics taken from the model are derived from
    // the multilevel raster.
    List<ALcdBandSemantics> bandSemantics = resolveSemantics( semantics, model, null, multilevelRaster );
    ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : ELcdImageSamplingMode.AREA;
    // A relationship set with levelRelationship() is used as given. When it is null, the
    // relationship is guessed from the multilevel raster itself.
    ELcdLevelRelationship resolvedRelationship = resolveLevelRelationship( levelRelationship, multilevelRaster );

    return TLinHybridImageFactory.createHybridMultilevelImage( multilevelRaster, resolvedRelationship, reference, bandSemantics, samplingMode );
  }

  /**
   * Build a multilevel image mosaic. The method always succeeds when the request is valid: when you have defined a single multilevel raster, plus valid semantics or a model.
   *
   * @return a multilevel mosaic.
   * @throws IllegalStateException when parameters are not valid. See class description or check the parameters that were provided.
   * @see #raster(ILcdMultilevelRaster)
   * @see #semantics(List)
   * @see #model(ILcdModel)
   */
  public ALcdMultilevelImageMosaic buildMultilevelImageMosaic() throws IllegalStateException {
    validateState( true );

    ILcdModelReference reference = resolveReference( imageReference, model );

    List<ALcdBandSemantics> bandSemantics = resolveSemantics( semantics, model, null, multilevelRaster );
    ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : ELcdImageSamplingMode.AREA;
    ELcdLevelRelationship resolvedRelationship = resolveLevelRelationship( levelRelationship, multilevelRaster );

    return TLinHybridImageFactory.createHybridMultilevelImageMosaic( multilevelRaster, resolvedRelationship, reference, bandSemantics, samplingMode );
  }

  private void validateState( boolean aMultilevel ) throws IllegalStateException {
    if ( aMultilevel && multilevelRaster == null ) {
      throw new IllegalStateException( "No source multilevel raster has been defined" );
    } else if ( !aMultilevel && fRaster == null ) {
      throw new IllegalStateException( "No source raster has been defined" );
    }

    // The model only needs to be non-null. That alone does not guarantee that the semantics
    // derived from it will be non-null.
    if ( model == null && semantics == null ) {
      throw new IllegalStateException( "Semantics must be set if no model is specified" );
    }
  }

  private static ILcdModelReference resolveReference( ILcdModelReference aModelReference, ILcdModel aModel ) {
    if ( aModelReference == null ) {
      // A model whose reference is not an ILcdGeoReference is treated the same as having no model.
      if ( aModel != null && aModel.getModelReference() instanceof ILcdGeoReference) {
        return aModel.getModelReference();
      }
      return null;
    } else {
      return aModelReference;
    }
  }

  private static List<ALcdBandSemantics> resolveSemantics( List<ALcdBandSemantics> aSemantics, ILcdModel aModel, ILcdRaster aRaster, ILcdMultilevelRaster aMultilevelRaster ) {
    if ( aSemantics == null ) {
      if ( aModel != null ) {
        if ( aRaster != null ) {
          return TLinImageSemanticsUtil.getSemantics( aModel, aRaster );
        } else if ( aMultilevelRaster != null ) {
          return TLinImageSemanticsUtil.getSemantics( aModel, aMultilevelRaster );
        }
      }
      // Reached when there are no semantics and either no model or neither raster is given;
      // callers then pass null semantics on to the factory.
      return null;
    } else {
      return aSemantics;
    }
  }

  private static ELcdLevelRelationship resolveLevelRelationship( ELcdLevelRelationship aLevelRelationship, ILcdMultilevelRaster aMultilevelRaster ) {
    if ( aLevelRelationship == null ) {
      if ( aMultilevelRaster != null ) {
        return TLinHybridImageFactory.guessRelationship( aMultilevelRaster );
      }
      // Callers always pass a non-null raster after validateState(true), so this branch is reached
      // only if that order changes.
      return null;
    } else {
      return aLevelRelationship;
    }
  }

  /**
   * Set the source raster for the image factory method.
   *
   * @param aRaster a raster
   * @return the builder.
   */
  public TLcdRasterImageBuilder raster( ILcdRaster aRaster ) {
    fRaster = aRaster;
    return this;
  }

  /**
   * Set the source raster for the image factory method.
   *
   * @param aMultilevelRaster a multilevel raster
   * @return the builder.
   */
  public TLcdRasterImageBuilder raster( ILcdMultilevelRaster aMultilevelRaster ) {
    multilevelRaster = aMultilevelRaster;
    return this;
  }

  /**
   * A model for the image that must be created. When no image reference or semantics are set explicitly,
   * they are derived from this model.
   *
   * @param aModel an image model.
   * @return the builder.
   */
  public TLcdRasterImageBuilder model( ILcdModel aModel ) {
    model = aModel;
    return this;
  }

  /**
   * Set the appropriate model reference to use on this image.
   *
   * @param aImageReference a model reference, or null if the reference to use should depend on the model.
   * @return the builder.
   */
  public TLcdRasterImageBuilder imageReference( ILcdModelReference aImageReference ) {
    imageReference = aImageReference;
    return this;
  }

  /**
   * The band semantics to use for the image. Must be set explicitly if no model is specified.
   *
   * @param aSemantics the band semantics. null if the semantics should depend on the
   *                   model.
   * @return the builder.
   * @see #model(ILcdModel)
   */
  public TLcdRasterImageBuilder semantics(List<ALcdBandSemantics> aSemantics) {
    semantics = aSemantics;
    return this;
  }

  /**
   * The sampling mode to use. When not set, {@link ELcdImageSamplingMode#AREA} is used.
   *
   * @param aSamplingMode the sampling mode.
   * @return the builder.
   */
  public TLcdRasterImageBuilder samplingMode( ELcdImageSamplingMode aSamplingMode ) {
    fSamplingMode = aSamplingMode;
    return this;
  }

  /**
   * Determines which level sizes to expect in the multilevel raster.
   *
   * @param aLevelRelationship the level relationship or null to try to guess it by looking at the raster.
   * @return the builder.
   */
  public TLcdRasterImageBuilder levelRelationship( ELcdLevelRelationship aLevelRelationship ) {
    levelRelationship = aLevelRelationship;
    return this;
  }
}
