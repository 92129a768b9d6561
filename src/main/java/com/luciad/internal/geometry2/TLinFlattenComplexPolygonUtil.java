package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;

import java.util.List;

/**
 * Flattens <code>ILcdComplexPolygon</code> objects to other <code>ILcdShape</code> implementations that have a simpler
 * structure.
 */
public class TLinFlattenComplexPolygonUtil {

  /**
   * Converts an <code>ILcdComplexPolygon</code> using a Cartesian topology util with zero tolerance.
   *
   * @see #convertComplexPolygon(ILcdComplexPolygon, ILinAdvancedBinaryTopologyUtil)
   */
  public static ILcdShape convertComplexPolygon(ILcdComplexPolygon aComplexPolygon) {
    // A zero tolerance means the nesting of rings is decided without any slack.
    return convertComplexPolygon(aComplexPolygon, new TLinCartesianAdvancedBinaryTopologyUtil(0.0));
  }

  /**
   * Converts an <code>ILcdComplexPolygon</code> to either an <code>ILcdPolygon</code> or a <code>TLcdShapeList</code>.
   * If <code>aComplexPolygon</code> contains only one <code>ILcdPolygon</code>, then that <code>ILcdPolygon</code>
   * is returned. In all other cases, a <code>TLcdShapeList</code> is returned, in which each outer polygon is
   * combined with its holes into a <code>TLcdComplexPolygon</code>, or added as is when it has no holes.
   *
   * @throws IllegalArgumentException if <code>aComplexPolygon</code> contains no polygons.
   */
  public static ILcdShape convertComplexPolygon(ILcdComplexPolygon aComplexPolygon, ILinAdvancedBinaryTopologyUtil aTopologyUtil) {
    // An empty complex polygon is rejected instead of returning an empty list.
    int polygonCount = aComplexPolygon.getPolygonCount();
    if (polygonCount == 0) {
      throw new IllegalArgumentException("Complex polygon contains no polygons: " + aComplexPolygon);
    }
    // A single ring is returned as it is, not wrapped, even if it would be a hole.
    if (polygonCount == 1) {
      return aComplexPolygon.getPolygon(0);
    }

    // The tree nests rings by containment; the root's children are the outermost rings.
    TLinComplexPolygonTree complexPolygonTree = new TLinComplexPolygonTree(aComplexPolygon, aTopologyUtil);

    TLinComplexPolygonTree.TreeNode root = complexPolygonTree.getRoot();
    TLcdShapeList shapeList = new TLcdShapeList();
    List<TLinComplexPolygonTree.TreeNode> children = root.getChildren();
    collectShapes(aComplexPolygon, shapeList, children);
    return shapeList;
  }

  /**
   * Alternates levels: nodes at this level are outer rings, their children are holes, and the
   * holes' children are outer rings again.
   */
  private static void collectShapes(ILcdComplexPolygon aComplexPolygon, TLcdShapeList shapeList, List<TLinComplexPolygonTree.TreeNode> children) {
    for (TLinComplexPolygonTree.TreeNode outerChild : children) {
      ILcdPolygon polygon = aComplexPolygon.getPolygon(outerChild.getPolygonIndex());
      if (outerChild.getChildren().isEmpty()) {
        //the polygon doesn't have any hole
        shapeList.addShape(polygon);
        continue;
      }

      // A new complex polygon is built from the original ring objects, which are not copied.
      TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
      complexPolygon.addPolygon(polygon);
      for (TLinComplexPolygonTree.TreeNode innerChild : outerChild.getChildren()) {
        ILcdPolygon innerPolygon = aComplexPolygon.getPolygon(innerChild.getPolygonIndex());
        complexPolygon.addPolygon(innerPolygon);
      }
      shapeList.addShape(complexPolygon);

      //holes can themselves contain exterior boundaries again. We collect those as well.
      for (TLinComplexPolygonTree.TreeNode innerChild : outerChild.getChildren()) {
        // Recursion depth follows the nesting depth of rings: islands inside holes become separate
        // shapes.
        collectShapes(aComplexPolygon, shapeList, innerChild.getChildren());
      }
    }
  }

}
