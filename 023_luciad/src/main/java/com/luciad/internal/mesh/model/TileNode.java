package com.luciad.internal.mesh.model;

import com.luciad.shape.Bounded;
import com.luciad.shape.Bounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node in a tile tree, holding a source, child nodes and bounds.
 */
public class TileNode implements Bounded {

  /**
   * A synchronized list so children can be added from several threads. Iterating it still needs
   * external locking on the list.
   */
  private final List<TileNode> children = Collections.synchronizedList(new ArrayList<>());
  private String source;
  /**
   * Opacity starts at 0 until it is set explicitly.
   */
  private double opacity = 0.0D;
  private Bounds bbox;
  private Bounds fBounds;

  public double getOpacity() {
    return opacity;
  }

  public void setOpacity(double opacity) {
    this.opacity = opacity;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public List<TileNode> getChildren() {
    return children;
  }

  public void addChild(TileNode child) {
    children.add(child);
  }

  @Override
  public Bounds getOrientedBounds() {
    // The oriented bounds and the plain bounds are separate values and are each null until set.
    return bbox;
  }

  public void setOrientedBounds(Bounds bounds) {
    this.bbox = bounds;
  }

  @Override
  public Bounds getBounds() {
    return fBounds;
  }

  public void setBounds(Bounds bounds) {
    this.fBounds = bounds;
  }
}
