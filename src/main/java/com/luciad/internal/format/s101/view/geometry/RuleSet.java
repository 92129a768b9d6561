/*
 * Accumulates AugmentedPoint items and pending Segments, and holds one Geometry result that the
 * most recent setResult or resolvePending call replaces.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {

  private final List<AugmentedPoint> items = new ArrayList<>();
  private final List<Segment> pending = new ArrayList<>();
  private Geometry result;

  public RuleSet() {
  }

  public boolean hasItems() {
    return !this.items.isEmpty();
  }

  public List<AugmentedPoint> getItems() {
    return items;
  }

  public void addItem(AugmentedPoint item) {
    this.items.add(item);
  }

  public void addPending(Segment segment) {
    this.pending.add(segment);
  }

  public boolean hasResult() {
    return result != null;
  }

  public Geometry getResult() {
    return result;
  }

  public void setResult(CrsType crs, double x, double y) {
    this.result = new PointGeometry(x, y, crs);
  }

  public void setResult(CrsType crs, double x, CrsType otherCrs, double y) {
    this.result = new RayGeometry(x, crs, y, otherCrs);
  }

  public void resolvePending(CrsType crs, CrsType otherCrs, CrsType thirdCrs) {
    // CRS values are assigned to every pending segment before the PathGeometry is built, and
    // pending is cleared only after that.
    this.pending.forEach(segment -> segment.setCrs(crs, otherCrs, thirdCrs));
    this.result = new PathGeometry(this.pending);
    this.pending.clear();
  }

  /**
   * Resets items, result and pending together, returning the set to its freshly constructed state.
   */
  public void clear() {
    this.items.clear();
    this.result = null;
    this.pending.clear();
  }

  /**
   * Writes the value followed by the CRS in parentheses; for example, 2.5 with a CRS whose
   * toString is X gives "2.5(X)".
   */
  static String format(double value, CrsType crs) {
    return value + "(" + crs + ")";
  }
}
