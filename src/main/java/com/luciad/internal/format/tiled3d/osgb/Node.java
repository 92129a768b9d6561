/*
 * Base of the scene-graph tree: each node owns an ordered child list and a numeric kind, and
 * subclasses implement accept to feed a TiledBuilder, usually by recursing into getChildren.
 * Children change only through the final add, remove and clear methods, since getChildren hands
 * out a read-only view.
 */
package com.luciad.internal.format.tiled3d.osgb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class Node {

  private final List<Node> children = new ArrayList<>();
  private final long kind;

  protected Node(long kind) {
    this.kind = kind;
  }

  final void addChild(Node child) {
    children.add(child);
  }

  final void removeChild(Node child) {
    children.remove(child);
  }

  final void clearChildren() {
    children.clear();
  }

  final List<? extends Node> getChildren() {
    // The view is live, so children added later still appear in it.
    return Collections.unmodifiableList(children);
  }

  final long getKind() {
    return kind;
  }

  abstract void accept(TiledBuilder builder);
}
