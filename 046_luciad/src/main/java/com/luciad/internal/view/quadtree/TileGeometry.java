package com.luciad.internal.view.quadtree;

import com.luciad.internal.view.layer.style.TextureTileKey;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class organizes the rectangles and polygons that make up a tile geometry. It also encapsulates
 * the algorithms that manipulate that geometry.
 */
class TileGeometry {
  private static final boolean debug = false;

  private final TextureTileKey tile;
  private List<QuadNode> interiorRectangles;
  /**
   * Null means there are no boundary rectangles; collectCovered sets it to null once they have
   * been consumed.
   */
  private List<QuadNode> boundaryRectangles;
  /**
   * Created on the first addPolygon call; null stands for an empty list.
   */
  private List<Polygon2> polygons;

  TileGeometry(TextureTileKey aTile, ArrayList<QuadNode> aInteriorRectangles, ArrayList<QuadNode> aBoundaryRectangles) {
    this.tile = aTile;
    this.interiorRectangles = aInteriorRectangles;
    this.boundaryRectangles = aBoundaryRectangles;
  }

  TextureTileKey getTile() {
    return tile;
  }

  List<QuadNode> getInteriorRectangles() {
    return interiorRectangles;
  }

  List<QuadNode> getBoundaryRectangles() {
    return boundaryRectangles != null ? boundaryRectangles : Collections.<QuadNode>emptyList();
  }

  List<Polygon2> getPolygons() {
    return polygons != null ? polygons : Collections.<Polygon2>emptyList();
  }

  int getRectangleCount() {
    return interiorRectangles.size() + getBoundaryRectangleCount();
  }

  int getPolygonCount() {
    return polygons != null ? polygons.size() : 0;
  }

  int getBoundaryRectangleCount() {
    return boundaryRectangles != null ? boundaryRectangles.size() : 0;
  }

  /**
   * Indexes interior rectangles first, then boundary ones. With 3 interior rectangles, index 4
   * returns boundary rectangle 1.
   */
  QuadNode getRectangle(int aIndex) {
    int n = interiorRectangles.size();
    if (aIndex < n) {
      return interiorRectangles.get(aIndex);
    }
    return boundaryRectangles.get(aIndex - n);
  }

  int getPrimitiveCount() {
    return interiorRectangles.size() + getPolygonCount();
  }

  /**
   * Primitives are interior rectangles followed by polygons; boundary rectangles are not
   * primitives. With 3 interior rectangles, index 3 returns polygon 0.
   */
  VertexRing getPrimitive(int aIndex) {
    int n = interiorRectangles.size();
    if (aIndex < n) {
      return interiorRectangles.get(aIndex);
    }
    return polygons.get(aIndex - n);
  }

  /**
   * Removes all the boundary rectangles (the rectangles at the boundary of covered/uncovered areas).
   * Its results are:
   * - interior rectangles that need splitting are replaced by a polygon and added to the covered list.
   * - boundary rectangles are replaced by their computed polygons or, when valid and dirty, moved to the
   *   interior rectangles.
   * - all the initial boundary rectangles are added to the covered list.
   * @param aBuilder the builder that triggered this geometry computation.
   * @param aCovered the container for covered rectangles.
   */
  final void collectCovered(QuadTreeBuilder aBuilder, ArrayList<QuadNode> aCovered) {
    // The kept rectangles go into a new list, so interiorRectangles is not changed while it is
    // being iterated.
    ArrayList<QuadNode> interior = new ArrayList<QuadNode>();
    for (QuadNode c : interiorRectangles) {
      if (c.needsSplit(1)) {
        addPolygon(c.buildRing());
        aCovered.add(c);
      } else {
        interior.add(c);
      }
    }
    // Boundary rectangles added to the list below come after this filter, so they are not tested
    // with needsSplit here.
    interiorRectangles = interior;

    if (boundaryRectangles != null) {
      for (QuadNode c : boundaryRectangles) {
        List<Polygon2> rings = aBuilder.computePolygons(c);
        if (rings != null) {
          for (Polygon2 r : rings) {
            if (!aBuilder.isValidPolygon(r)) {
              addPolygon(r);
            }
          }
        } else if (c.isValid() && c.isDirty()) {
          interiorRectangles.add(c);
        }
        aCovered.add(c);
      }
      // Each boundary rectangle is handled only once; from here on getBoundaryRectangles returns
      // an empty list.
      boundaryRectangles = null;
    }
  }

  private void addPolygon(Polygon2 aPolygon) {
    if (polygons == null) {
      polygons = new ArrayList<Polygon2>();
    }
    polygons.add(aPolygon);
  }

  /**
   * Removes all the interior rectangles and polygons that lay within a given rectangle.
   * @param aBuilder the builder that triggered this geometry computation.
   * @param aRect the rectangle containing the primitives to remove.
   * @return the number of primitives removed.
   */
  final int removeWithin(QuadTreeBuilder aBuilder, Rectangle aRect) {
    int n = 0;

    // Matches are collected first and removed afterwards, because removing inside the for-each
    // loop would throw ConcurrentModificationException.
    ArrayList<QuadNode> interior = new ArrayList<QuadNode>();
    for (QuadNode c : interiorRectangles) {
      if (c.isWithin(aRect.x, aRect.y, aRect.width, aRect.height)) {
        interior.add(c);
      }
    }
    for (QuadNode r : interior) {
      ++n;
      // List.remove(Object) removes the first element that is equal to r, scanning the list each
      // time.
      interiorRectangles.remove(r);
      r.unregisterFromVertices();
    }

    if (polygons != null) {
      ArrayList<Polygon2> rings = new ArrayList<Polygon2>();
      for (Polygon2 r : polygons) {
        if (r.isWithin(aRect.x, aRect.y, aRect.width, aRect.height)) {
          rings.add(r);
        }
      }
      for (Polygon2 r : rings) {
        ++n;
        polygons.remove(r);
      }
    }

    return n;
  }

  /**
   * Unregisters all the interior and boundary rectangles from their vertices.
   */
  final void releaseAll() {
    // The count includes boundary rectangles only while that list is non-null.
    int n = getRectangleCount();
    for (int i = 0; i < n; i++) {
      getRectangle(i).unregisterFromVertices();
    }
  }

  /**
   * Splits the rectangles that need it and ensures the topology is valid.
   * The result of this method is:
   * - the rectangles are split when needed.
   * - the valid and dirty boundary rectangles become interior rectangles.
   * @param aBuilder the builder that triggered this geometry computation.
   * @return whether any rectangle was split.
   */
  final boolean refresh(QuadTreeBuilder aBuilder) {
    boolean changed = processRectangles(2, aBuilder, interiorRectangles);

    if (boundaryRectangles != null) {
      changed |= processRectangles(2, aBuilder, boundaryRectangles);
      // An explicit iterator is used so that rectangles can be removed from the boundary list
      // while it is being traversed.
      for (Iterator<QuadNode> iterator = boundaryRectangles.iterator(); iterator.hasNext(); ) {
        QuadNode c = iterator.next();
        if (!c.isValid() || !c.isDirty()) {
          if (!c.hasRings()) {
            // The returned list is not used in this method.
            aBuilder.computePolygons(c);
          }
        }
        // These rectangles are appended after processRectangles has run, so they are not tested
        // for a split again in this call.
        if (c.isValid() && c.isDirty()) {
          iterator.remove();
          interiorRectangles.add(c);
        }
      }
    }
    return changed;
  }

  private boolean processRectangles(int aMinimumSplitLevel, QuadTreeBuilder aBuilder, List<QuadNode> aRectangles) {
    boolean changed = false;
    // Children from splitCell and unsplit rectangles share this list; children are not tested for
    // a split again in this pass.
    ArrayList<QuadNode> interior = new ArrayList<QuadNode>();
    for (QuadNode c : aRectangles) {
      if (c.needsSplit(aMinimumSplitLevel)) {
        // The parent is unregistered before it is split, because it does not go back into the
        // list.
        c.unregisterFromVertices();
        changed = true;
        aBuilder.splitCell(c, interior);
      } else {
        interior.add(c);
      }
    }
    // The caller's list is refilled in place, so the fields that refer to it see the new contents.
    aRectangles.clear();
    for (QuadNode r : interior) {
      // Rectangles with a valid count of zero are dropped and unregistered; only the kept ones are
      // registered.
      if (r.getValidCount() > 0) {
        r.registerWithVertices();
        aRectangles.add(r);
      } else {
        r.unregisterFromVertices();
      }
    }
    return changed;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TileGeometry that = (TileGeometry) o;
    return (tile != null ? tile.equals(that.tile) : that.tile == null);
  }

  @Override
  public int hashCode() {
    int result = (tile != null ? tile.hashCode() : 0);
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
