package com.luciad.internal.view.query;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * Terrain representation of a pick query.
 */
class TerrainPickQuery<T> extends PickQuery<T> {

  /**
   * Creates a terrain query for the specified query.
   *
   * @param query     the query
   * @param context   the context layer-view
   * @param surface   the query shape or null
   */
  public TerrainPickQuery(PickQuery<T> query, TLspContext context, ILcdBounds surface) {
    super(query, context, surface);
  }

  @Override
  public boolean matchesLayer(ExtentLayer layer) {
    return super.matchesLayer(layer);
  }

  @Override
  public boolean matchesLayerBounds(BoundedLayer layer) {
    return super.matchesLayerBounds(layer);
  }

  /**
   * Tests a new WorldTouchInfo at the snapped location, on terrain, instead of the object's own
   * shape.
   */
  @Override
  public boolean touched(ShapeStyledLayer object) {
    ShapeStyledLayer terrainObject = toTerrainObject(object);
    return super.touched(terrainObject);
  }

  /**
   * Unlike touched, this moves the candidate's own shape before testing it through the
   * ShapeStyledLayer branch.
   */
  @Override
  public boolean matchesCandidate(RasterLayerState object) {
    ShapeStyledLayer terrainCandidate = toTerrainCandidate(object);
    return super.touched(terrainCandidate);
  }

  @Override
  public boolean touched(ShapedLayer object) {
    return super.touched(object);
  }

  private ShapeStyledLayer toTerrainObject(ShapeStyledLayer object) {
    // Snap the location using the display state.
    TLcdXYZPoint snapped = new TLcdXYZPoint();
    transform(object.getShape(), snapped);

    return new WorldTouchInfo(
        object.getDomainObject(),
        snapped,
        ElevationMode.ON_TERRAIN
    );
  }

  private ShapeStyledLayer toTerrainCandidate(RasterLayerState candidate) {
    // Snap the location in place using the display state.
    ILcd3DEditablePoint shape = (ILcd3DEditablePoint) candidate.getShape();
    transform(candidate.getShape(), shape);

    return candidate;
  }
}
