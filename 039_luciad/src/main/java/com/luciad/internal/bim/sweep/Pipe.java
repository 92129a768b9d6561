/*
 * Wraps a finished Extrusion and presents it as a pipe. isValid, buildMesh and isEquivalent all
 * delegate to the wrapped extrusion, and buildMesh first resolves this pipe's material against the
 * parent. The type name is always "Pipe", and the description nests the extrusion's own
 * description.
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

public class Pipe extends BimGeometry {

  private final Extrusion extrusion;

  /**
   * Public, unlike the Tube constructor. The extrusion is also handed to the superclass.
   */
  public Pipe(int aNextFreeId, BimMaterial aBimMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint, Extrusion aExtrusion) {
    super(aNextFreeId, aBimMaterial, aBounds, aAnchorPoint, aExtrusion);
    extrusion = aExtrusion;
  }

  public static PipeBuilder builder() {
    return new PipeBuilder();
  }

  @Override
  public boolean isValid() {
    return extrusion.isValid();
  }

  @Override
  public ContourResult buildMesh(int aDbgNextFreeId, BimMaterial aParentMaterial, double aToleranceRad) throws ContourException {
    // The Pipe's own material is resolved against the parent before tessellation, because
    // PipeBuilder sets no material on the inner extrusion.
    return extrusion.tessellate(aDbgNextFreeId, resolveMaterial(aParentMaterial), aToleranceRad);
  }

  @Override
  public String getTypeName() {
    return "Pipe";
  }

  @Override
  public String getDescription() {
    return String.format(Locale.US, "Pipe{%s}", extrusion.getDescription());
  }

  @Override
  public boolean isEquivalent(Object aObject, Matrix4d aThis2Cmp, Matrix4d aCmp2this, double aToleranceSqr) {
    // Only another Pipe can be equivalent; the wrapped extrusions are compared with the same
    // transforms and tolerance.
    if (aObject instanceof Pipe p) {
      Pipe p2 = p;

      return extrusion.isEquivalent(p2.extrusion, aThis2Cmp, aCmp2this, aToleranceSqr);
    }
    return false;
  }
}
