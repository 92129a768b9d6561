package com.luciad.internal.shape.shape2D;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree.TreeNode;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for complex polygons.
 */
public class TLinComplexPolygonUtil {

  /**
   * Splits the given complex polygon into patches, using a cartesian topology util.
   *
   * @param aComplexPolygon the complex polygon to process
   *
   * @return a list with separate polygon patches for the given complex polygon.
   *
   * @see #getPatches(ILcdComplexPolygon, ILinAdvancedBinaryTopologyUtil)
   */
  public static List<ILcdComplexPolygon> getPatches(ILcdComplexPolygon aComplexPolygon) {
    // Uses a Cartesian topology kernel with zero tolerance.
    return getPatches(aComplexPolygon, new TLinCartesianAdvancedBinaryTopologyUtil(0.0));
  }

  /**
   * Splits the given complex polygon into patches.
   * <p/>
   * If the given complex polygon consists of a single polygon, a list containing only that polygon is returned.
   * Otherwise, every outer polygon forms one patch together with the polygons directly nested in it (its holes);
   * polygons nested inside those holes form further patches in the same way.
   *
   * @param aComplexPolygon the complex polygon to process
   * @param aTopologyUtil   a "topology kernel".
   *
   * @return a list with separate polygon patches for the given complex polygon.
   *
   * @throws IllegalArgumentException if the given complex polygon contains no polygons
   */
  public static List<ILcdComplexPolygon> getPatches(ILcdComplexPolygon aComplexPolygon,
                                                    ILinAdvancedBinaryTopologyUtil aTopologyUtil) {
    int polygonCount = aComplexPolygon.getPolygonCount();
    if (polygonCount == 0) {
      throw new IllegalArgumentException("Complex polygon contains no polygons: " + aComplexPolygon);
    }
    if (polygonCount == 1) {
      // A single polygon skips building the containment tree.
      return Collections.<ILcdComplexPolygon>singletonList(new TLcdComplexPolygon(new ILcdPolygon[]{aComplexPolygon.getPolygon(0)}));
    }

    TLinComplexPolygonTree complexPolygonTree = new TLinComplexPolygonTree(aComplexPolygon, aTopologyUtil);
    TLinComplexPolygonTree.TreeNode root = complexPolygonTree.getRoot();

    List<ILcdComplexPolygon> shapeList = new ArrayList<>();
    // Root children are the outermost polygons; each starts a patch.
    List<TreeNode> children = root.getChildren();

    collectPatches(aComplexPolygon, shapeList, children);
    return shapeList;
  }

  private static void collectPatches(ILcdComplexPolygon aComplexPolygon, List<ILcdComplexPolygon> polygonList, List<TreeNode> children) {
    for (TreeNode outerChild : children) {
      ILcdPolygon polygon = aComplexPolygon.getPolygon(outerChild.getPolygonIndex());
      if (outerChild.getChildren().isEmpty()) {
        polygonList.add(new TLcdComplexPolygon(new ILcdPolygon[]{polygon}));
      } else {
        TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
        complexPolygon.addPolygon(polygon);
        // Only direct children are holes of this patch; deeper levels are handled by the recursion
        // below as new outer polygons.
        for (TreeNode innerChild : outerChild.getChildren()) {
          ILcdPolygon innerPolygon = aComplexPolygon.getPolygon(innerChild.getPolygonIndex());
          complexPolygon.addPolygon(innerPolygon);
        }
        polygonList.add(complexPolygon);
        for (TreeNode innerChild : outerChild.getChildren()) {
          // Grandchildren are islands inside holes and become separate patches, recursing on
          // alternating outer/hole levels.
          collectPatches(aComplexPolygon, polygonList, innerChild.getChildren());
        }
      }
    }
  }

}
