package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * A fluent {@link com.luciad.imaging.ALcdImage} builder for an {@code ILcdEarthTileSet}.
 */
public class TLinEarthImageBuilder {

  /**
   * Marker instance compared by identity: it records an explicit null reference, as distinct from
   * an unset field.
   */
  private static final ILcdModelReference DEFAULT_REFERENCE = new TLcdGeodeticReference();

  private ILcdEarthTileSet tileSet;
  private ILcdEarthRasterTileSetCoverage coverage;
  private ILcdModelReference imageReference;
  private List<ALcdBandSemantics> semantics;

  private TLinEarthImageBuilder() {
  }

  /**
   * Entry method for constructing a new image builder
   *
   * @return a new image builder
   */
  public static TLinEarthImageBuilder newBuilder() {
    return new TLinEarthImageBuilder();
  }


  /**
   * Build a {@link com.luciad.imaging.ALcdMultilevelImageMosaic} from the configured image builder.
   * If not all mandatory fields have been set an {@link java.lang.IllegalStateException} will be thrown.
   *
   * @return the constructed image mosaic, ready to be used.
   * @throws IllegalStateException if not all necessary fields have been set.
   */
  public ALcdMultilevelImageMosaic buildMultilevelImageMosaic() throws IllegalStateException {
    checkState();

    ILcdEarthRasterTileSetCoverage coverage = resolveCoverage(this.tileSet, this.coverage);
    List<ALcdBandSemantics> semantics = resolveSemantics(coverage, this.semantics);
    ILcdModelReference modelReference = resolveModelReference(imageReference, coverage);

    return new TLinEarthTileSetMultilevelImageMosaic(tileSet, coverage, modelReference, semantics);
  }

  /**
   * Unset falls back to the coverage's native reference; the marker maps to null, meaning no model
   * reference. The cast fails if the native reference is not a model reference.
   */
  private ILcdModelReference resolveModelReference(ILcdModelReference aModelReference, ILcdEarthRasterTileSetCoverage aCoverage) {
    if (aModelReference == null) {
      return (ILcdModelReference) aCoverage.getNativeGeoReference();
    } else if (aModelReference == DEFAULT_REFERENCE) {
      return null;
    }

    return aModelReference;
  }


  private void checkState() throws IllegalStateException {
    if (tileSet == null) {
      throw new IllegalStateException("No source tile set has been defined");
    }
  }

  private ILcdEarthRasterTileSetCoverage resolveCoverage(ILcdEarthTileSet aTileSet,
                                                         ILcdEarthRasterTileSetCoverage aCoverage) {
    if (aCoverage == null) {
      return TLinEarthTileSetMultilevelImageMosaic.findCoverage(aTileSet);
    }
    // Returns the field, which equals aCoverage here since it is only called with this.coverage.
    return coverage;
  }

  private static List<ALcdBandSemantics> resolveSemantics(ILcdEarthRasterTileSetCoverage aCoverage,
                                                          List<ALcdBandSemantics> aSemantics) {
    if (aSemantics == null) {
      // Default semantics are derived assuming the default RGB colour model.
      return TLinEarthTileSetMultilevelImageMosaic.getSemantics(aCoverage, ColorModel.getRGBdefault());
    }
    return aSemantics;
  }

  /**
   * Sets the source tile set from which images will be built (mandatory)
   *
   * @param aEarthTileSet the source tile set
   * @return this image builder
   */
  public TLinEarthImageBuilder tileSet(ILcdEarthTileSet aEarthTileSet) {
    tileSet = aEarthTileSet;
    return this;
  }

  /**
   * Sets the delegate coverage on the underlying source tile set from which source images will be retrieved.
   * If not set, a coverage is looked up in the source tile set.
   *
   * @param aCoverage the delegate coverage
   * @return this image builder
   */
  public TLinEarthImageBuilder coverage(ILcdEarthRasterTileSetCoverage aCoverage) {
    coverage = aCoverage;
    return this;
  }

  /**
   * Sets the image reference in which images will be returned. If not set, the native reference of the coverage
   * is used; setting {@code null} results in images without a model reference.
   *
   * @param aModelReference the image model reference.
   * @return this image builder
   */
  public TLinEarthImageBuilder imageReference(ILcdModelReference aModelReference) {
    // Null is stored as the marker so that an explicit null can be told apart from never calling
    // this method.
    imageReference = (aModelReference == null) ? DEFAULT_REFERENCE : aModelReference;
    return this;
  }

  /**
   * Sets the semantics of the bands in the returned images. If not set, semantics are derived from the coverage.
   *
   * @param aSemantics the semantics on every band in the image
   * @return this image builder
   */
  public TLinEarthImageBuilder semantics(List<ALcdBandSemantics> aSemantics) {
    semantics = aSemantics;
    return this;
  }
}
