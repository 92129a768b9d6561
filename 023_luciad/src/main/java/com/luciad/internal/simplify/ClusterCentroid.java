/*
 * A 3D vector copied from a point's coordinates that also keeps the index of that point in the
 * mesh's position list.
 */
package com.luciad.internal.simplify;

import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.Vector3;

class ClusterCentroid extends Vector3 {
  private final int index;

  ClusterCentroid( EditablePoint3D pPoint, int pIndex ) {
    super( pPoint.getX(), pPoint.getY(), pPoint.getZ() );
    index = pIndex;
  }

  public int getIndex() {
    return index;
  }
}
