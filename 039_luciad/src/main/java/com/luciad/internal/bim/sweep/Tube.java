/*
 * Wraps a finished Extrusion and presents it as a tube. Validity, meshing with the resolved
 * material, and equivalence all delegate to the extrusion. The type name is always "Tube", and the
 * description nests the extrusion's own description.
 */
package com.luciad.internal.bim.sweep;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;

public class Tube extends BimGeometry {

  private final Extrusion extrusion;

  /**
   * Package-private, so outside code goes through builder(). The extrusion is also handed to the
   * superclass.
   */
  Tube(int aNextFreeId, BimMaterial aBimMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint, Extrusion aExtrusion) {
    super(aNextFreeId, aBimMaterial, aBounds, aAnchorPoint, aExtrusion);
    extrusion = aExtrusion;
  }

  public static TubeBuilder builder() {
    return new TubeBuilder();
  }

  @Override
  public boolean isValid() {
    return extrusion.isValid();
  }

  @Override
  public ContourResult buildMesh(int aDbgNextFreeId, BimMaterial aParentMaterial, double aToleranceRad) throws ContourException {
    // The Tube's material is resolved against the parent here, because TubeBuilder sets no
    // material on the inner extrusion.
    return extrusion.tessellate(aDbgNextFreeId, resolveMaterial(aParentMaterial), aToleranceRad);
  }

  @Override
  public String getTypeName() {
    return "Tube";
  }

  @Override
  public String getDescription() {
    return String.format(Locale.US, "Tube{%s}", extrusion.getDescription());
  }

  @Override
  public boolean isEquivalent(Object aObject, Matrix4d aThis2Cmp, Matrix4d aCmp2this, double aToleranceSqr) {
    // Only another Tube can match; its extrusion is compared with the same transforms and
    // tolerance.
    if (aObject instanceof Tube t2) {
      return extrusion.isEquivalent(t2.extrusion, aThis2Cmp, aCmp2this, aToleranceSqr);
    } else {
      return false;
    }
  }
}
