/*
 * Supplies the substitute map key that CombinedObject3D uses for triangles whose material is null;
 * it equals only the shared defaultKey instance.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.BasicObject3DMaterial;

class DefaultMaterialKey extends BasicObject3DMaterial {
  @Override
  public boolean equals(Object aO) {
    return aO == CombinedObject3D.defaultKey;
  }
}
