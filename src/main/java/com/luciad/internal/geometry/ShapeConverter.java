package com.luciad.internal.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.List;

/**
 * This class contains some helper methods for conversion between shapes.
 */
public class ShapeConverter {
  /**
   * Builds a shape from the arcs of the given LineGroupShape.
   *
   * @param lineShape the LineGroupShape whose parts are converted.
   * @return a shape constructed from the LineGroupShape or null if its primary part or any other part
   *         is not an ArcShape.
   */
  public static ILcdComplexPolygon toPolygon( LineGroupShape lineShape ) {
    // Returns null at the first part that is not an arc, before any array is built.
    if ( !(lineShape.getPrimaryPart() instanceof ILcdPolygon) ) {
      return null;
    }
    List otherArcs = lineShape.getParts();
    for ( Object other : otherArcs ) {
      if ( !(other instanceof ILcdPolygon) ) {
        return null;
      }
    }
    // all parts are arcs

    ILcdPolygon[] arcs = new ILcdPolygon[ otherArcs.size() + 1 ];
    // The primary part goes first, then the other parts in list order. The array is sized on the
    // basis that getParts excludes the primary part.
    int index = 0;
    arcs[index++] = (ILcdPolygon) lineShape.getPrimaryPart();
    for ( Object otherArc : otherArcs ) {
      arcs[index++] = (ILcdPolygon) otherArc;
    }
    return new TLcdComplexPolygon( arcs );
  }
}
