/*
 * Builds the outline of a RasterShape once, at construction, by comparing every tile edge with
 * every other and keeping those that occur only once; getEdgeCount and getEdge then read the
 * result.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of a raster shape: the edges of its tiles that no other tile of the shape shares.
 * Each edge is a pair of world points.
 */
public class OutlineGeometryVA {

  private final List<ILcdPoint[]> edges = new ArrayList<>();

  public OutlineGeometryVA(RasterShape aShape) {
    // Edge i runs from corner i to the next corner, wrapping from the last corner back to the
    // first.
    List<ILcdPoint[]> all = new ArrayList<>();
    for (int t = 0; t < aShape.getTileCount(); t++) {
      ILcdPoint[] corners = aShape.getTileCorners(t);
      for (int i = 0; i < corners.length; i++) {
        all.add(new ILcdPoint[]{corners[i], corners[(i + 1) % corners.length]});
      }
    }
    // Quadratic in the number of edges; for two tiles side by side, 8 edges are built, the shared
    // one occurs twice, and 6 remain.
    for (int i = 0; i < all.size(); i++) {
      boolean shared = false;
      for (int j = 0; j < all.size() && !shared; j++) {
        shared = j != i && sameEdge(all.get(i), all.get(j));
      }
      if (!shared) {
        edges.add(all.get(i));
      }
    }
  }

  /**
   * Edges match in either direction, since neighbouring tiles walk their shared edge in opposite
   * directions.
   */
  private static boolean sameEdge(ILcdPoint[] aEdge1, ILcdPoint[] aEdge2) {
    return samePoint(aEdge1[0], aEdge2[1]) && samePoint(aEdge1[1], aEdge2[0]) ||
           samePoint(aEdge1[0], aEdge2[0]) && samePoint(aEdge1[1], aEdge2[1]);
  }

  /**
   * Exact coordinate equality, so corners only meet when their world coordinates are identical.
   */
  private static boolean samePoint(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return aPoint1.getX() == aPoint2.getX() && aPoint1.getY() == aPoint2.getY() && aPoint1.getZ() == aPoint2.getZ();
  }

  public int getEdgeCount() {
    return edges.size();
  }

  public ILcdPoint[] getEdge(int aIndex) {
    return edges.get(aIndex);
  }

  @Override
  public String toString() {
    return "OutlineGeometryVA{edges=" + edges.size() + '}';
  }
}
