/*
 * Joins an ordered list of segments into one geometry. The constructor copies the given list into
 * its own, and the path's CRS and validity are taken from the segments.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public final class PathGeometry implements Geometry {
  private final List<Segment> segments = new ArrayList<>();

  public PathGeometry(List<Segment> segments) {
    this.segments.addAll(segments);
  }

  public List<Segment> getSegments() {
    return segments;
  }

  @Override
  public CrsType getCrs() {
    // The first segment's reported CRS stands for the whole path; an empty path gives null.
    return !segments.isEmpty() ? segments.get(0).getCrs() : null;
  }

  @Override
  public boolean isValid() {
    // The emptiness check is needed because allMatch on an empty stream is true.
    return !segments.isEmpty() && segments.stream().allMatch(Geometry2::isValid);
  }

  @Override
  public String toString() {
    return "Path{" +
           "segments=" + segments +
           '}';
  }
}
