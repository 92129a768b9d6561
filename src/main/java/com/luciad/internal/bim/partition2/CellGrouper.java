/*
 * Sorts geometries into the cells produced by a Subdivider, keyed by cell bounds in the order the
 * subdivider yields them. The subdivider is drained first, so it should be unused on entry and is
 * left exhausted. A geometry whose anchor point lies in no cell is left out, and one on a shared
 * border goes to whichever matching cell comes first.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.shape.ILcdPoint;
import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CellGrouper {

  // Each geometry is added to the first cell whose bounds contain its anchor point
  public static Map<com.luciad.shape.shape3D.TLcdXYZBounds, List<BimGeometry>> groupByCell(List<BimGeometry> aGeometries, Subdivider aSubdivider) {
    Map<com.luciad.shape.shape3D.TLcdXYZBounds, List<BimGeometry>> cellGroups = new LinkedHashMap<>();
    while (aSubdivider.hasNext()){
      cellGroups.put(aSubdivider.nextCell(), new ArrayList<>());
    }

    for (BimGeometry bimGeometry : aGeometries) {
      for (Map.Entry<com.luciad.shape.shape3D.TLcdXYZBounds, List<BimGeometry>> entry : cellGroups.entrySet()) {
        if (entry.getKey().contains3D((ILcdPoint) bimGeometry.getAnchorPoint())){
          entry.getValue().add(bimGeometry);
          break;
        }
      }
    }

    return cellGroups;
  }
}
