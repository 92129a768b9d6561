/*
 * Label consumer that adds each reported child tile id to a set supplied by the caller and ignores
 * the string argument; MultiLevelFeature uses it to find which tiles to fetch.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.tilestore.model.TLinMultileveledTiledVectorFeature;
import com.luciad.fusion.tiling.TileIndex;

import java.util.Set;

class IdCollector implements LabelConsumer {

  final Set ids;
  final TLinMultileveledTiledVectorFeature owner;

  IdCollector(TLinMultileveledTiledVectorFeature owner, Set idSet) {
    this.owner = owner;
    ids = idSet;
  }

  @Override
  public void onLabel(String s, TileIndex childId) {
    ids.add(childId);
  }

}
