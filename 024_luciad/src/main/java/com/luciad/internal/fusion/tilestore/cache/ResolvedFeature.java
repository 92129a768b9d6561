/*
 * A MergedFaceShape that keeps a reference to the plain factory that created it, and stores a copy
 * of each face added to it.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.reference.ReferenceProvider;
import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.MergedFaceShape;

class ResolvedFeature extends MergedFaceShape {

  final PlainFeatureFactory factory;

  ResolvedFeature(PlainFeatureFactory factory, FeatureElementId groupId, String featureId, ReferenceProvider tp) {
    super(groupId, featureId, tp);
    this.factory = factory;
  }

  @Override
  public void addTile(TileIndex tid, int level, Face render) {
    // Passes the superclass the Face returned by copy() rather than the caller's instance, with
    // the tile id and level unchanged.
    super.addTile(tid, level, render.copy());
  }

}
