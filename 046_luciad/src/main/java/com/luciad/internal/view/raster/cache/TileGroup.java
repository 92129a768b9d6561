/*
 * Tracks which parts of one texture tile still need drawing, as interior rectangles, boundary
 * rectangles and finished polygon outlines. update refines rectangles against their neighbours
 * through the MeshBuilder and promotes valid, frozen boundary rectangles to interior ones.
 * extractReady then turns ready rectangles into polygons and hands the consumed rectangles to the
 * caller. Rectangles are registered with their corners while kept and unregistered when dropped,
 * subdivided or released, and equality rests on the tile alone.
 */
package com.luciad.internal.view.raster.cache;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the renderable part of a tile.
 */
class TileGroup {
  private static final boolean DEBUG = false;
  private final TextureTile tile;
  // Rectangles that need to be rendered with this tile group.
  // Rectangles that are ready are turned into polygons.
  private List<RenderItem> interiorRectangles;
  /**
   * Null once extractReady has run; the getters treat null as empty.
   */
  private List<RenderItem> boundaryRectangles;

  /**
   * Created by the first addPolygon; null means none yet.
   */
  private List<Contour> polygons;

  TileGroup(TextureTile tile, ArrayList<RenderItem> interiorRectangles, ArrayList<RenderItem> boundaryRectangles) {
    this.tile = tile;
    this.interiorRectangles = interiorRectangles;
    this.boundaryRectangles = boundaryRectangles;
  }

  TextureTile getTile() {
    return tile;
  }

  List<RenderItem> getInteriorRectangles() {
    return this.interiorRectangles;
  }

  List<RenderItem> getBoundaryRectangles() {
    return boundaryRectangles != null ? boundaryRectangles : Collections.<RenderItem>emptyList();
  }

  List<Contour> getPolygons() {
    return polygons != null ? polygons : Collections.<Contour>emptyList();
  }

  int getRectangleCount() {
    return interiorRectangles.size() + getBoundaryCount();
  }

  int getPolygonCount() {
    return polygons != null ? polygons.size() : 0;
  }

  int getBoundaryCount() {
    return boundaryRectangles != null ? boundaryRectangles.size() : 0;
  }

  /**
   * Indexes interior rectangles first, then boundary ones: with 3 interior rectangles, index 4
   * returns boundary rectangle 1.
   */
  RenderItem getRectangle(int aIndex) {
    int size = interiorRectangles.size();
    if (aIndex < size) {
      return interiorRectangles.get(aIndex);
    } else {
      return boundaryRectangles.get(aIndex - size);
    }
  }

  int getPrimitiveCount() {
    return interiorRectangles.size() + getPolygonCount();
  }

  /**
   * Same layout as getRectangle, but the tail holds polygons, matching getPrimitiveCount.
   */
  Ring getPrimitive(int aIndex) {
    int size = interiorRectangles.size();
    if (aIndex < size) {
      return interiorRectangles.get(aIndex);
    } else {
      return polygons.get(aIndex - size);
    }
  }

  /**
   * Turns the rectangles that are ready into polygons and puts those rectangles in the output list.
   */
  final void extractReady(MeshBuilder aBuilder, ArrayList<RenderItem> aResult) {
    ArrayList<RenderItem> temp = new ArrayList<RenderItem>();
    for (RenderItem rect : interiorRectangles) {
      // Level 1 is the test used here, whereas update refines at level 2.
      if (rect.hasLargerNeighbor(1)) {
        Contour polygon = rect.buildOutline();
        addPolygon(polygon);
        aResult.add(rect);
      } else {
        // Keep working on this rectangle
        temp.add(rect);
      }
    }
    // Only rectangles that did not become polygons stay in the interior list.
    interiorRectangles = temp;
    if (boundaryRectangles != null) {
      for (RenderItem rect : boundaryRectangles) {
        List<Contour> polygons = aBuilder.getPolygons(rect);
        if (polygons != null) {
          for (Contour polygon : polygons) {
            // Polygons the builder reports as already handled are not added here.
            if (!aBuilder.isHandled(polygon)) {
              addPolygon(polygon);
            }
          }
        } else if (rect.isValid() && rect.isFrozen()) {
          // Without polygons, a rectangle that is valid and frozen moves to the interior list, yet
          // it is still appended to aResult below.
          interiorRectangles.add(rect);
        }
        // Whether handled or not, remove the rectangle
        aResult.add(rect);
      }
      // Boundary processing happens once; later calls only look at interior rectangles.
      boundaryRectangles = null;
    }
  }

  private void addPolygon(Contour aPolygon) {
    if (polygons == null) {
      polygons = new ArrayList<Contour>();
    }
    polygons.add(aPolygon);
  }

  /**
   * Returns how many interior rectangles and polygons overlapping aRect were removed; boundary
   * rectangles are not examined.
   */
  final int removeInside(MeshBuilder aBuilder, Rectangle aRect) {
    int result = 0;
    // Matches are gathered first so removal does not modify the list while it is being iterated.
    ArrayList<RenderItem> intersecting = new ArrayList<>();
    for (RenderItem rect : this.interiorRectangles) {
      if (rect.intersectsRect(aRect.x, aRect.y, aRect.width, aRect.height)) {
        intersecting.add(rect);
      }
    }
    for (RenderItem rect : intersecting) {
      result++;
      interiorRectangles.remove(rect);
      // Removed rectangles must also drop their corner registrations.
      rect.unregisterFromCorners();
    }
    if (polygons != null) {
      ArrayList<Contour> intersectingPolygons = new ArrayList<>();
      for (Contour polygon : polygons) {
        if (polygon.intersectsRect(aRect.x, aRect.y, aRect.width, aRect.height)) {
          intersectingPolygons.add(polygon);
        }
      }
      for (Contour polygon : intersectingPolygons) {
        result++;
        polygons.remove(polygon);
      }
    }
    return result;
  }

  /**
   * Unregisters every interior and boundary rectangle from its corners but leaves the lists
   * themselves intact.
   */
  final void releaseAll() {
    int count = getRectangleCount();
    for (int i = 0; i < count; i++) {
      RenderItem rect = getRectangle(i);
      rect.unregisterFromCorners();
    }
  }

  /**
   * Returns true when any rectangle was subdivided.
   */
  final boolean update(MeshBuilder aBuilder) {
    boolean result = process(2, aBuilder, interiorRectangles);
    if (boundaryRectangles != null) {
      result |= process(2, aBuilder, boundaryRectangles);
      // The iterator's remove lets rectangles leave the boundary list during the loop.
      Iterator<RenderItem> it = boundaryRectangles.iterator();
      while (it.hasNext()) {
        RenderItem rect = it.next();
        if (!rect.isValid() || !rect.isFrozen()) {
          // We may still have polygons to try
          if (!rect.hasPolygons()) {
            // The returned list is not used here.
            aBuilder.getPolygons(rect);
          }
        }
        if (rect.isValid() && rect.isFrozen()) {
          it.remove();
          interiorRectangles.add(rect);
        }
      }
    }
    return result;
  }

  // Change the LOD of the rectangles to that corresponding with the given level
  private boolean process(int aLevel, MeshBuilder aBuilder, List<RenderItem> aRectangles) {
    // Rectangles with a larger neighbour at aLevel are replaced by the builder's subdivisions and
    // the rest are kept; the list is then rebuilt with only those having a positive valid count,
    // registered with their corners, while the others are unregistered.
    boolean result = false;
    ArrayList<RenderItem> temp = new ArrayList<RenderItem>();
    for (RenderItem rect : aRectangles) {
      if (rect.hasLargerNeighbor(aLevel)) {
        rect.unregisterFromCorners();
        result = true;
        // Subdivide the cell
        aBuilder.subdivideCell(rect, temp);
      } else {
        // This rectangle doesn't need refinement yet. Just re-append
        temp.add(rect);
      }
    }
    aRectangles.clear();
    for (RenderItem rect : temp) {
      if (rect.getValidCount() > 0) {
        rect.registerWithCorners();
        aRectangles.add(rect);
      } else {
        rect.unregisterFromCorners();
      }
    }
    return result;
  }

  /**
   * Two groups are equal when their tiles are equal, whatever rectangles or polygons they hold.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileGroup that = (TileGroup) o;

    return tile != null ? tile.equals(that.tile) : that.tile == null;

  }

  @Override
  public int hashCode() {
    int result = tile != null ? tile.hashCode() : 0;
    return result;
  }

  @Override
  public String toString() {
    return "TTileGeometry{" +
           "Tile=" + tile +
           ", InteriorRectangles=" + interiorRectangles +
           ", BoundaryRectangles=" + getBoundaryRectangles() +
           ", Polygons=" + getPolygons() +
           '}';
  }
}
