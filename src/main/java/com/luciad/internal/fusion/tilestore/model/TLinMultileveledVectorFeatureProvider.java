/*
 * Feeds the contents of one decoded vector tile into a feature universe. processFeatures builds a
 * single TileFeatureHandler and passes it to the tile's getFeatures as the attributes, feature and
 * geometry callback. The handler depends on the order of the callbacks. Each feature callback
 * selects the current feature from the universe, and the attribute and geometry callbacks that
 * follow apply to that feature until the next feature callback. For each element index, a geometry
 * is created the first time it is seen and is then merged: edges are added per tile, a face is
 * added once per tile and face id, and text is updated.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.vector.TLinAreaGeometry;
import com.luciad.internal.fusion.core.vector.TLinEdge;
import com.luciad.internal.fusion.core.vector.TLinFace;
import com.luciad.internal.fusion.core.vector.TLinFeatureElementId;
import com.luciad.internal.fusion.core.vector.TLinLineGeometry;
import com.luciad.internal.fusion.core.vector.TLinPointGeometry;
import com.luciad.internal.fusion.core.vector.TLinTextGeometry;
import com.luciad.shape.ILcdBounds;

public class TLinMultileveledVectorFeatureProvider {

  /**
   * The same handler object fills all three callback roles, so every callback during this call
   * shares its currentFeature state.
   */
  public void processFeatures(TLinVectorFeatureTile aVectorTile, ILinFeatureUniverse aFeatures) {
    TileFeatureHandler handler = new TileFeatureHandler(aFeatures, aVectorTile.getCoordinates(), aVectorTile.getTileGrid());
    aVectorTile.getFeatures(handler, handler, handler);
  }

  private static class TileFeatureHandler implements TLinVectorFeatureTile.AttributesHandler, TLinVectorFeatureTile.FeatureHandler, TLinVectorFeatureTile.GeometryHandler {

    private final ILinFeatureUniverse features;
    private final TLfnTileCoordinates tileCoordinates;
    private final TLinTileGrid tileGrid;

    /**
     * Set by each feature callback. While it is null, the attribute and geometry callbacks do
     * nothing until the next feature callback.
     */
    private TLinSingleLevelVectorFeature currentFeature;

    private TileFeatureHandler(ILinFeatureUniverse aUniverse, TLfnTileCoordinates aTile, TLinTileGrid aTileGrid) {
      features = aUniverse;
      tileCoordinates = aTile;
      tileGrid = aTileGrid;
    }

    @Override
    public void feature(String aFeatureId, ILcdBounds aBounds, int aConversionLevel, TLfnTileCoordinates aAnchorTile) {
      // When the universe has no feature for this id, currentFeature becomes null, and every
      // callback for this feature is skipped.
      currentFeature = features.getFeature(aFeatureId);
      if (currentFeature == null) {
        return;
      }
      // Binds the feature to this tile's level. initialize throws IllegalStateException if the
      // feature was already bound to a different level.
      currentFeature.initialize(tileCoordinates.getLevel(), aConversionLevel, aAnchorTile, aBounds);
    }

    @Override
    public void attributes(FeatureAttributes aAttributes) {
      if (currentFeature == null) {
        return;
      }
      currentFeature.setAttributes(aAttributes);
    }

    @Override
    public void geometry(int aConversionLevel) {
      //no-op
    }

    @Override
    public void point(int aElementIndex, TLinPointGeometry aPointFeature) {
      if (currentFeature == null) {
        return;
      }
      // The level-aware lookup returns null when the feature belongs to another level. Only the
      // first point seen for an element index is stored; later points for that index are ignored.
      // The cast assumes that an element index always carries the same kind of geometry.
      TLinPointGeometry geometry = (TLinPointGeometry) currentFeature.getVectorFeature(tileCoordinates.getLevel(), aElementIndex);
      if (geometry == null) {
        geometry = aPointFeature;
        currentFeature.setVectorFeature(aElementIndex, geometry);
      }
    }

    @Override
    public void edge(int aElementIndex, String aInterpolation, TLinEdge aEdge) {
      if (currentFeature == null) {
        return;
      }
      TLinLineGeometry geometry = (TLinLineGeometry) currentFeature.getVectorFeature(tileCoordinates.getLevel(), aElementIndex);
      if (geometry == null) {
        // A new line geometry is identified by the feature id and element index. Edges from every
        // tile processed for this feature then accumulate on it through addEdge, keyed by tile.
        geometry = new TLinLineGeometry(new TLinFeatureElementId(currentFeature.getId(), aElementIndex), aInterpolation);
        currentFeature.setVectorFeature(aElementIndex, geometry);
      }
      geometry.addEdge(tileCoordinates, aEdge);
    }

    @Override
    public void face(int aElementIndex, String aInterpolation, TLinFace aFace, int aFaceId) {
      if (currentFeature == null) {
        return;
      }
      TLinAreaGeometry geometry = (TLinAreaGeometry) currentFeature.getVectorFeature(tileCoordinates.getLevel(), aElementIndex);
      if (geometry == null) {
        geometry = new TLinAreaGeometry(new TLinFeatureElementId(currentFeature.getId(), aElementIndex), aInterpolation, tileGrid);
        currentFeature.setVectorFeature(aElementIndex, geometry);
      }
      // Checking the face id for this tile means that processing the same tile again does not add
      // the face twice. A clone of the tile's face is stored, not the face object itself.
      if (!geometry.hasFace(tileCoordinates, aFaceId)) {
        geometry.addFace(tileCoordinates, aFaceId, aFace.clone());
      }
    }

    @Override
    public void text(int aElementIndex, TLinTextGeometry aTextFeature) {
      if (currentFeature == null) {
        return;
      }
      TLinTextGeometry geometry = (TLinTextGeometry) currentFeature.getVectorFeature(tileCoordinates.getLevel(), aElementIndex);
      if (geometry == null) {
        // The first text geometry for an index is stored as passed in. Later ones are merged into
        // it through update, not replaced.
        currentFeature.setVectorFeature(aElementIndex, aTextFeature);
      } else {
        geometry.update(aTextFeature);
      }
    }
  }
}
