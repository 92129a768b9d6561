package com.luciad.internal.bim;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.format.tiled3d.ogc3dtiles.ContentType;
import com.luciad.format.tiled3d.ogc3dtiles.RefinementType;
import com.luciad.internal.bim.partition2.BimMesh;
import com.luciad.internal.bim.partition2.BIMTile;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureInfoProvider;
import com.luciad.internal.format.tiled3d.ogc3dtiles.visibility.GeometricErrorVisibilityTest;
import com.luciad.internal.format.tiled3d.tile.Tile;
import com.luciad.internal.format.tiled3d.tile.Tiled3DModel;
import com.luciad.model.SimpleModel;
import com.luciad.view.lightspeed.ViewContext;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Model class for the {@link BIMTile}-based model.
 */
public class BIMTiledModel extends SimpleModel implements Tiled3DModel {
  public static final String MODEL_NAME = "BIM";

  /**
   * An empty data model named "BIM" with no declared types, shared by every instance built with
   * the three-argument constructor.
   */
  private static final TLcdDataModel dataModel = new TLcdDataModelBuilder(MODEL_NAME).createDataModel();

  /**
   * Creates a model that contains a single data source.
   *
   * @param modelName   human-readable name for the model
   * @param sourceName  human-readable name for the data source
   * @param description description of the data source
   * @param aDataModel  collections of types for this model
   */
  public BIMTiledModel(String modelName,
                       String sourceName,
                       String description,
                       TLcdDataModel aDataModel) {
    super(modelName, sourceName, description, aDataModel, null, null);
  }

  /**
   * Creates a model that contains a single data source.
   *
   * @param modelName   human-readable name for the model
   * @param sourceName  human-readable name for the data source
   * @param description description of the data source
   */
  public BIMTiledModel(String modelName,
                       String sourceName,
                       String description) {
    this(modelName, sourceName, description, dataModel);
  }

  @Override
  public BiFunction<Tile<?>, ViewContext, Boolean> createVisibilityTest(double geometricErrorTolerance) {
    // Every tile reaching this test must be a BIMTile, or the cast throws ClassCastException.
    return new GeometricErrorVisibilityTest(geometricErrorTolerance, root -> ((BIMTile) root).getGeometricError());
  }

  /**
   * A null tile gets 1.0E7, far above typical errors. Any other tile must be a BIMTile.
   */
  @Override
  public Function<Tile<BimGeometry>, Double> getGeometricErrorFunction() {
    //overly pessimistic error if no tile is available
    return root -> root == null ? 1.0E7 : ((BIMTile) root).getGeometricError();
  }

  @Override
  public RefinementType getRefinementType() {
    // ADD refinement means child tiles add content to their parent's rather than replacing it.
    return RefinementType.ADD;
  }

  @Override
  public ContentType getContentType() {
    return ContentType.MESH;
  }

  @Override
  public FeatureInfoProvider<BimMesh, Integer> createFeatureInfoProvider() {
    // A new provider per call is cheap because its data model and type are static.
    return new BIMFeatureInfoProvider();
  }

}
