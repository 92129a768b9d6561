package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects points and parts for one entry at a time; build files them under a reference.
 */
public class GeometryBuilder {

  private final List<DashSegment> points = new ArrayList<>();
  private final List<PointSymbol> parts = new ArrayList<>();
  private final Map<String, LineSpec> entries = new HashMap<>();

  public List<DashSegment> getPoints() {
    // Returns the live list.
    return points;
  }

  public void addPoint(double x, double y) {
    this.points.add(new DashSegment(x, y));
  }

  public void clearPoints() {
    this.points.clear();
  }

  public List<PointSymbol> getParts() {
    return parts;
  }

  public void addPart(PointSymbol part) {
    this.parts.add(part);
  }

  public LineSpec getEntry(String reference) {
    // Null when no entry was built under this reference.
    return entries.get(reference);
  }

  // Stores the collected points and parts under the reference and starts a new collection
  public LineSpec build(String reference, double scale, double width, String ref) {
    final LineSpec graticule = new LineSpec(
        scale, width, ref,
        this.points, this.parts
    );
    // Building twice with the same reference replaces the earlier entry.
    this.entries.put(reference, graticule);
    this.points.clear();
    this.parts.clear();
    return graticule;
  }
}
