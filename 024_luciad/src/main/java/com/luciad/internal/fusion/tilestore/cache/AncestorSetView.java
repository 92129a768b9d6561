package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.TileIndexes;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Set view over the tile ids of a selection that can also list the ancestor ids of its members.
 */
class AncestorSetView extends AbstractSet<TileIndex> implements AncestorTileSet {
  final TileSelection selection;

  AncestorSetView(TileSelection selection) {
    this.selection = selection;
  }

  @Override
  public Iterable<TileIndex> getAncestors() {
    // A HashSet collapses ancestors shared by several members, so each ancestor appears once.
    Collection<TileIndex> ancestorIds = new HashSet<TileIndex>();
    for (TileIndex id : this) {
      // Walks up one level at a time down to level 0. A level-3 id adds its ancestors at levels 2,
      // 1 and 0; a level-0 id adds nothing.
      while (id.getLevel() > 0) {
        id = TileIndexes.getAncestor(id, id.getLevel() - 1);
        ancestorIds.add(id);
      }
    }
    return ancestorIds;
  }

  // Delegate methods.

  @Override
  public Iterator<TileIndex> iterator() {
    // Delegates to the selection's collection with no copy, so later changes to it show through
    // this set.
    return selection.features.iterator();
  }

  @Override
  public int size() {
    return selection.features.size();
  }
}
