/*
 * Orders placement items by their mesh appearance so that equal materials end up adjacent.
 * Identical instances compare as equal, and a null appearance sorts after any non-null one.
 * Otherwise the materials' hash codes decide, and equal hash codes count as equal.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.view.placement.PlacementItem;

import java.util.Comparator;

class MaterialComparator implements Comparator {
  final MeshPainter painter;

  MaterialComparator(MeshPainter painter) {
    this.painter = painter;
  }

  public int compareMaterials(PlacementItem p1, PlacementItem p2) {
    Object3DMaterial p1Mat = p1.getGeometry().getAppearance();
    Object3DMaterial p2Mat = p2.getGeometry().getAppearance();
    if (p1Mat == p2Mat) {
      return 0;
    }
    if (p1Mat == null) {
      return 1;
    }
    if (p2Mat == null) {
      return -1;
    }
    if (p1Mat.hashCode() == p2Mat.hashCode()) {
      return 0;
    }
    return p1Mat.hashCode() < p2Mat.hashCode() ? -1 : 1;
  }

  @Override
  public int compare(Object a, Object b) {
    return compareMaterials((PlacementItem) a, (PlacementItem) b);
  }
}
