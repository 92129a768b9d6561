package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * Provides fluent api for creation of {@link com.luciad.imaging.ALcdMultilevelImageMosaic}s from
 * an earth tile set.
 */
public class TLcdEarthImageBuilder {
  // marker stored when null is explicitly configured as image reference
  private static final ILcdModelReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Required; buildMultilevelImageMosaic fails when this is still null.
   */
  private ILcdEarthTileSet tileSet;
  private ILcdEarthRasterTileSetCoverage coverage;
  /**
   * Three states: null means unset, so the coverage native reference is used; the
   * geodeticReference marker means null was set explicitly.
   */
  private ILcdModelReference imageReference;
  private List<ALcdBandSemantics> semantics;

  private TLcdEarthImageBuilder() {
  }

  /**
   * Creates a new builder
   */
  public static TLcdEarthImageBuilder newBuilder() {
    return new TLcdEarthImageBuilder();
  }

  /**
   * Creates the image mosaic using the configurations set on the builder instance.
   *
   * @return an image mosaic
   * @throws IllegalStateException if the earth tileset has not been set
   */
  public ALcdMultilevelImageMosaic buildMultilevelImageMosaic() throws IllegalStateException {
    // Fails before any resolving, so the helpers can assume a tileset.
    checkState();

    // Coverage is resolved first because semantics and model reference both derive from it.
    ILcdEarthRasterTileSetCoverage resolvedCoverage = resolveCoverage( tileSet, this.coverage );
    List<ALcdBandSemantics> resolvedSemantics = resolveSemantics( resolvedCoverage, semantics );
    ILcdModelReference modelReference = resolveModelReference( imageReference, resolvedCoverage );

    return new TLinEarthTileSetMultilevelImageMosaic( tileSet, resolvedCoverage, modelReference, resolvedSemantics );
  }

  private ILcdModelReference resolveModelReference( ILcdModelReference aModelReference, ILcdEarthRasterTileSetCoverage aCoverage ) {
    if ( aModelReference == null ) {
      // Cast assumes the coverage native geo reference also implements ILcdModelReference;
      // otherwise this throws ClassCastException.
      return (ILcdModelReference) aCoverage.getNativeGeoReference();
    }
    // Identity comparison on purpose: only the private marker instance means explicit null, so a
    // caller's own geodetic reference is passed through.
    if ( aModelReference == geodeticReference ) {
      return null;
    }
    return aModelReference;
  }

  private void checkState() throws IllegalStateException {
    if ( tileSet == null ) {
      throw new IllegalStateException( "No source tile set has been defined" );
    }
  }

  private ILcdEarthRasterTileSetCoverage resolveCoverage( ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage ) {
    if ( aCoverage == null ) {
      return TLinEarthTileSetMultilevelImageMosaic.findCoverage( aTileSet );
    }
    // Reads the field rather than the parameter; both hold the same value at the only call site.
    return coverage;
  }

  /**
   * Returns the given band semantics, or fallback semantics derived from the coverage when none are given.
   *
   * @param aCoverage the coverage for which band semantics are to be generated
   * @param aSemantics the earthtileset band semantics, or <code>null</code>
   * @return list of earth band semantics
   */
  private static List<ALcdBandSemantics> resolveSemantics( ILcdEarthRasterTileSetCoverage aCoverage, List<ALcdBandSemantics> aSemantics ) {
    if ( aSemantics == null ) {
      // get fallback semantics
      return TLinEarthTileSetMultilevelImageMosaic.getSemantics( aCoverage, ColorModel.getRGBdefault() );
    }
    return aSemantics;
  }

  /**
   * Configures the earth tileset used as the source for tile requests.
   *
   * @param aEarthTileSet an earth tile set
   *
   * @return this builder instance, for use with chained calls
   */
  public TLcdEarthImageBuilder tileSet( ILcdEarthTileSet aEarthTileSet ) {
    tileSet = aEarthTileSet;
    return this;
  }

  /**
   * Configures the coverage used when requesting tiles from the earth tile set. If no coverage is provided,
   * a coverage is looked up in the earth tileset.
   *
   * @param aCoverage the coverage used when requesting tiles from an earth tile set
   *
   * @return this builder instance, for use with chained calls
   */
  public TLcdEarthImageBuilder coverage( ILcdEarthRasterTileSetCoverage aCoverage ) {
    this.coverage = aCoverage;
    return this;
  }

  /**
   * Configures the {@link com.luciad.model.ILcdModelReference} associated with the created image mosaic.
   * <p>
   * When this method is not called, the native geo reference of the coverage is used.
   * When <code>null</code> is given, no model reference is passed to the created image mosaic.
   * </p>
   *
   * @param aModelReference the model reference of the image mosaic, or <code>null</code>
   *
   * @return this builder instance, for use with chained calls
   */
  public TLcdEarthImageBuilder imageReference( ILcdModelReference aModelReference ) {
    // Null is stored as the marker so it stays distinct from the never-called state.
    this.imageReference = aModelReference == null ? geodeticReference : aModelReference;
    return this;
  }

  /**
   * Configures the {@link com.luciad.imaging.ALcdBandSemantics}s for the created image mosaic.
   * <p/>
   * If null is given (this is the default), the band semantics will be generated based on the coverage.
   *
   * @param aSemantics list of band semantics, or <code>null</code>
   *
   * @return this builder instance, for use with chained calls
   */
  public TLcdEarthImageBuilder semantics( List<ALcdBandSemantics> aSemantics ) {
    this.semantics = aSemantics;
    return this;
  }
}
