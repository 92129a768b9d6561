package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ParametricObject;

/**
 * Builder for creating cylinder mesh instances.
 */
public class CylinderBuilder extends SweptMeshBuilder {

  CylinderBuilder() {
    //can only create an instance through Cylinder.builder().
  }

  /**
   * Creates and returns the mesh instance created by this builder.
   *
   * @return A new mesh instance based on the builder properties.
   */
  protected Cylinder buildCylinder() {
    return new Cylinder(
        fFeatureId,
        fMaterial,
        fBounds,
        fAnchorPoint,
        fExtrusion,
        fDirection,
        fTransform,
        fContours,
        fHoleLengths,
        fFillEnabled
    );
  }

  /**
   * Runs the SweptMesh checks first, then requires at least one contour, because the Cylinder
   * holds only its contour list.
   */
  @Override
  protected void validate() throws ContourBuildException {
    super.validate();
    if (fContours.isEmpty()) {
      throw new ContourBuildException("We need at least one contour");
    }
  }

  @Override
  protected double getScaleAtRatio(double aDistanceRatio) {
    return 1.0;
  }

  @Override
  protected ParametricObject create() {
    return buildCylinder();
  }
}
