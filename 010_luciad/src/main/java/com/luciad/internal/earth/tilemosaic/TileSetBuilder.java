package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imagedata.ImagePyramid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.image.ColorModel;
import java.util.List;

public class TileSetBuilder {

  /**
   * Marker compared by identity. It records that setReference(null) was called, as distinct from
   * never calling it.
   */
  private static final ILcdModelReference geodeticReference = new TLcdGeodeticReference();

  private TileSet sourceSet;
  private FeatureCoverage coverage;
  private ILcdModelReference reference;
  private List<ALcdBandSemantics> bands;

  private TileSetBuilder() {
  }

  public static TileSetBuilder create() {
    return new TileSetBuilder();
  }

  /**
   * Creates the image-backed tile set specified by the builder settings.
   *
   * @return the created tile set
   * @throws IllegalStateException when no source tile set has been specified
   */
  public ImagePyramid build() throws IllegalStateException {
    // Checked first because the coverage is derived from the source set.
    validateSource();

    //the configured coverage, or the coverage derived from the source tile set when none was set
    FeatureCoverage tileSetCoverage = resolveCoverage(sourceSet, coverage);

    List<ALcdBandSemantics> colorModel = resolveBands(tileSetCoverage, bands);

    //resolve the model reference for this tile set
    ILcdModelReference modelRef = resolveReference(reference, tileSetCoverage);

    // Coverage is resolved before bands and reference, because both fall back to values derived
    // from it.
    return new EarthTileSetMosaic(sourceSet, tileSetCoverage, modelRef, colorModel);
  }

  private ILcdModelReference resolveReference(ILcdModelReference reference, FeatureCoverage coverage) {
    ILcdModelReference modelRef = reference;
    // Unset reference: use the coverage's native reference. Explicit null (the marker): resolve to
    // null.
    if (modelRef == null) {
      modelRef = (ILcdModelReference) coverage.getNativeGeoReference();
    } else if (modelRef == geodeticReference) {
      modelRef = null;
    }
    return modelRef;
  }

  private void validateSource() throws IllegalStateException {
    if (this.sourceSet == null) {
      throw new IllegalStateException("No source tile set has been defined");
    }
  }

  private FeatureCoverage resolveCoverage(TileSet sourceSet, FeatureCoverage coverage) {
    if (coverage == null) {
      //retrieve the requested FeatureCoverage from the source
      return EarthTileSetMosaic.requireCoverage(sourceSet);
    }
    // Same object as the coverage parameter here.
    return this.coverage;
  }

  private static List<ALcdBandSemantics> resolveBands(FeatureCoverage sourceCoverage, List<ALcdBandSemantics> bands) {
    List<ALcdBandSemantics> colorModel = bands;
    if (colorModel == null) {
      // Without explicit bands, band semantics are derived from the coverage with the default ARGB
      // color model.
      colorModel = EarthTileSetMosaic.createSemantics(sourceCoverage, ColorModel.getRGBdefault());
    }
    return colorModel;
  }

  public TileSetBuilder setSourceSet(TileSet sourceSet) {
    this.sourceSet = sourceSet;
    return this;
  }

  public TileSetBuilder setCoverage(FeatureCoverage coverage) {
    this.coverage = coverage;
    return this;
  }

  public TileSetBuilder setReference(ILcdModelReference reference) {
    //a marker reference distinguishes an explicit null reference from an unset one
    this.reference = reference == null ? geodeticReference : reference;
    return this;
  }

  public TileSetBuilder setBands(List<ALcdBandSemantics> bands) {
    this.bands = bands;
    return this;
  }
}
