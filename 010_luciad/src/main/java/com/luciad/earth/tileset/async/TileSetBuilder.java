package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.TileSet;
import com.luciad.internal.earth.tilemosaic.EarthTileSetMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.mosaic.Mosaic;
import com.luciad.mosaic.MosaicLayer;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * Factory class for creating a {@link Mosaic} from a TileSet instance.
 * <p>The model for the mosaic is inferred from the source tile set</p>
 */
public class TileSetBuilder {
  /**
   * Sentinel marking an explicit null from setModelReference; it is compared by identity and never
   * handed out.
   */
  private static final ILcdModelReference geodeticReference = new TLcdGeodeticReference();
  private TileSet sourceTileSet;
  private FeatureCoverage sourceModel;
  private ILcdModelReference modelReference;
  private List<MosaicLayer> layers;

  private TileSetBuilder() {
  }

  public static TileSetBuilder create() {
    return new TileSetBuilder();
  }

  public Mosaic build() throws IllegalStateException {
    checkSource();

    // An explicitly set model takes precedence; otherwise it is required from the tile set.
    FeatureCoverage excplicitModel = resolveModel(sourceTileSet, sourceModel);
    List<MosaicLayer> excplicitLayers = resolveLayers(excplicitModel, layers);
    ILcdModelReference explicitRef = resolveReference(modelReference, excplicitModel);
    return new EarthTileSetMosaic(
            sourceTileSet,
            excplicitModel,
            explicitRef,
            excplicitLayers);
  }

  /**
   * Resolve the {@link ILcdModelReference} of the returned {@link Mosaic}. The default is to use the resolved
   * {@link FeatureCoverage} and return the {@link FeatureCoverage#getNativeGeoReference()} of the resolved
   * {@link FeatureCoverage}.
   * @param modelReference the used model reference
   * @param model          the used resolved model
   * @return the model reference of the underlying model, null if no model reference was requested,
   *         or the model reference as supplied.
   */
  private ILcdModelReference resolveReference(ILcdModelReference modelReference, FeatureCoverage model) {
    if (modelReference == null){
      // Fails with a ClassCastException if the native reference is not an ILcdModelReference.
      return (ILcdModelReference) model.getNativeGeoReference();
    } else if (modelReference == geodeticReference){
      // Sentinel found: the caller asked for no model reference.
      return null;
    } else {
      return modelReference;
    }
  }

  private void checkSource() throws IllegalStateException {
    if (this.sourceTileSet == null) {
      throw new IllegalStateException( "No source tile set has been defined");
    }
  }

  private FeatureCoverage resolveModel(TileSet tileSet, FeatureCoverage model) {
    return model == null ? EarthTileSetMosaic.requireCoverage(tileSet) : this.sourceModel;
  }

  private static List<MosaicLayer> resolveLayers(FeatureCoverage model, List<MosaicLayer> layers) {
    return layers == null ? EarthTileSetMosaic.createSemantics(model, ColorModel.getRGBdefault()) : layers;
  }


  /**
   * Defines the source tile set which provides the content of the final tile set.
   *
   * @param sourceTileSet The source tile set whose content will be displayed
   * @return the current builder
   */
  public TileSetBuilder setSourceTileSet(TileSet sourceTileSet) {
    this.sourceTileSet = sourceTileSet;
    return this;
  }

  /**
   * Defines the source model which provides the content of the final tile set.
   * <p> If not defined, the source model will be request from the source tileSet.</p>
   *
   * @param sourceModel The source model whose content will be displayed
   * @return the current builder
   */
  public TileSetBuilder setSourceModel(FeatureCoverage sourceModel) {
    this.sourceModel = sourceModel;
    return this;
  }

  /**
   * Defines the modelReference to be used by the returned {@link Mosaic}.
   * Passing <code>null</code> gives the returned mosaic no model reference. If this method is not called,
   * the native geo reference of the source model is used.
   *
   * @param modelReference the model reference for the returned mosaic, can be <code>null</code>
   * @return the current builder
   */
  public TileSetBuilder setModelReference(ILcdModelReference modelReference) {
    // Maps null to the sentinel so that "explicitly null" differs from "never set", which means
    // use the native reference.
    this.modelReference = (modelReference == null) ? geodeticReference : modelReference;
    return this;
  }

  /**
   * Defines the layers to be used by the returned {@link Mosaic}.
   * <p>If none are provided, they are created from the source model.</p>
   *
   * @param layers the layers for the created mosaic.
   * @return the current builder
   */
  public TileSetBuilder setLayers(List<MosaicLayer> layers) {
    this.layers = layers;
    return this;
  }

}
