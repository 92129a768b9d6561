/*
 * Starts a fresh group for its subtree, registers its non-blank trimmed names as child paths and
 * its position pairs as group metadata, then visits its children into that group.
 */
package com.luciad.internal.format.tiled3d.osgb;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class VertexListNode extends Node {

  private final List<float[]> positions = new ArrayList<>();
  private final List<String> names = new ArrayList<>();

  VertexListNode(long kind) {
    super(kind);
  }

  /**
   * Inserts at the given index and shifts later entries; the index must be between 0 and the
   * current size or List.add throws.
   */
  void addPosition(int index, float x, float y) {
    positions.add(index, new float[]{x, y});
  }

  void addName(int index, String name) {
    names.add(index, name != null ? name.trim() : null);
  }

  @Override
  void accept(TiledBuilder builder) {
    // beginGroup also closes any group an outer node had open.
    TileNodeBuilder group = builder.beginGroup();
    try {
      names.stream()
           .filter(Objects::nonNull)
           .filter(name -> !name.isEmpty())
           .forEach(group::addChildPath);

      group.setMetadataFloats(positions);
      getChildren().forEach(e -> e.accept(builder));
    } finally {
      builder.endGroup();
    }
  }
}
