/*
 * Mutable holder for one tile tree node: a source string, an opacity, oriented and plain bounds,
 * and child nodes. Every field has a plain getter and setter, and nothing is computed or checked.
 */
package com.luciad.internal.mesh.model;

import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node in a tile tree, holding a source, child nodes and bounds.
 */
public class TileNode implements Bounded {

  /**
   * A synchronized list that getChildren hands out live, so callers iterating it should hold its
   * lock.
   */
  private final List<TileNode> children = Collections.synchronizedList(new ArrayList<>());
  private String source;
  /**
   * Defaults to 0 until set.
   */
  private double opacity = 0.0D;
  private ILcdBounds bbox;
  private ILcdBounds fBounds;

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
  public ILcdBounds getOrientedBounds() {
    return bbox;
  }

  public void setOrientedBounds(ILcdBounds bounds) {
    this.bbox = bounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void setBounds(ILcdBounds bounds) {
    this.fBounds = bounds;
  }
}
