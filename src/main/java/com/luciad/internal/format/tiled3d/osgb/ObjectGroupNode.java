package com.luciad.internal.format.tiled3d.osgb;

/**
 * Nested groups flatten into the outermost one. A group is opened only at the top level, so inner
 * groups add to it.
 */
final class ObjectGroupNode extends Node {

  ObjectGroupNode(long kind) {
    super(kind);
  }

  @Override
  void accept(TiledBuilder builder) {
    // Only opens (and later closes) a group when no group is open yet.
    boolean isRoot = false;
    if (builder.getCurrentGroup() == null) {
      builder.beginGroup();
      isRoot = true;
    }
    getChildren().forEach(e -> e.accept(builder));
    if (isRoot) {
      builder.endGroup();
    }
  }
}
