/*
 * Holds an extruded solid as separate parts: an outer side shell, optional inner side shells for
 * holes, and optional bottom and top cap planes, all made by ExtrusionBuilder through builder().
 * isValid, buildMesh, getDescription and matches each walk these same parts. buildMesh tessellates
 * them in the order outer shell, inner shells, bottom cap, top cap into one ContourResult with a
 * single resolved material. A failing outer shell aborts meshing, while a failing hole or cap is
 * logged and skipped. matches first checks that both extrusions have the same parts present and
 * then compares each part under the given transforms.
 */
package com.luciad.internal.bim.sweep;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.geometry.shape.mesh2.ContourExtrusion;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;
import java.util.Objects;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;

public class Extrusion extends BimGeometry {

  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(Extrusion.class);

  private final ContourExtrusion outerShell;
  private final List<ContourExtrusion> innerShells;
  private final Plane bottomPlane;
  private final Plane topPlane;

  /**
   * Package-private, so outside code goes through builder(). ExtrusionBuilder leaves both planes
   * null when closed is false and leaves innerShells null when no inner contour was added. The
   * outer shell is also handed to the superclass.
   */
  Extrusion(
          int aNextFreeId,
          BimMaterial aBimMaterial,
          TLcdXYZBounds aBounds,
          TLcdXYZPoint aAnchorPoint,
          ContourExtrusion aOuterShell,
          List<ContourExtrusion> aInnerShells,
          Plane aBottomPlane,
          Plane aTopPlane
  ) {
    super(aNextFreeId, aBimMaterial, aBounds, aAnchorPoint, aOuterShell);
    outerShell = aOuterShell;
    innerShells = aInnerShells;
    bottomPlane = aBottomPlane;
    topPlane = aTopPlane;
  }

  public static ExtrusionBuilder builder() {
    return new ExtrusionBuilder();
  }

  @Override
  public boolean isValid() {
    // The outer shell and both planes go into the stream even when a plane is null; the null parts
    // of an open extrusion are left out, and one valid part makes the extrusion valid.
    Stream<BimGeometry> prims = Stream.of(outerShell, bottomPlane, topPlane);
    // A null list adds nothing, and any null entries inside the list are dropped by the filter
    // below.
    if (innerShells != null) {
      prims = Stream.concat(prims, innerShells.stream());
    }
    return anyValid(prims.filter(Objects::nonNull));
  }

  @Override
  public ContourResult buildMesh(int aDbgNextFreeId, BimMaterial aParentMaterial, double aAngularToleranceDeg) throws ContourException {
    // The material is resolved once against the parent, so every part below is tessellated with
    // the same material.
    BimMaterial material = resolveMaterial(aParentMaterial);
    ContourResult result = new ContourResult();
    // The outer shell has no try block, so a ContourException from it leaves buildMesh and no
    // partial result is returned. This line also needs outerShell to be non-null.
    MeshUtils.appendMesh(result, outerShell.tessellate(aDbgNextFreeId, material, aAngularToleranceDeg));
    if (innerShells != null) {
      for (ContourExtrusion innerShell : innerShells) {
        try {
          // Each hole is tessellated on its own, so one failing hole is skipped and the holes
          // after it are still appended.
          MeshUtils.appendMesh(result, innerShell.tessellate(aDbgNextFreeId, material, aAngularToleranceDeg));
        } catch (ContourException ex) {
          logger.debug("TLinParametricExtrusion_discretizationError_InnerShell: " + ex.getMessage() + ": Discretization continues without inner shell (hole).");
        }
      }
    }
    if (bottomPlane != null) {
      try {
        // When a cap is skipped, the mesh is left open at that end while the side walls stay in
        // place.
        MeshUtils.appendMesh(result, bottomPlane.tessellate(aDbgNextFreeId, material, aAngularToleranceDeg));
      } catch (ContourException ex) {
        logger.debug("TLinParametricExtrusion_discretizationError_BottomPlane: " + ex.getMessage() + ": Discretization continues without bottom closing plane.");
      }
    }
    if (topPlane != null) {
      try {
        MeshUtils.appendMesh(result, topPlane.tessellate(aDbgNextFreeId, material, aAngularToleranceDeg));
      } catch (ContourException ex) {
        logger.debug("TLinParametricExtrusion_discretizationError_TopPlane: " + ex.getMessage() + ": Discretization continues without top closing plane.");
      }
    }
    return result;
  }

  @Override
  public String getTypeName() {
    // With two inner shells this gives "Extrusion_2_InnerShells"; a null or empty list gives plain
    // "Extrusion".
    String s = "Extrusion";
    if (innerShells != null && !innerShells.isEmpty()) {
      s += "_" + innerShells.size() + "_InnerShells";
    }
    return s;
  }

  @Override
  public String getDescription() {
    // Missing parts print as "-". Inner shell names are joined with commas inside the same braces,
    // so an extrusion with two holes shows five comma-separated names.
    return String.format(Locale.US, "Extrusion{%s,%s,%s,%s}",
            outerShell != null ? outerShell.getTypeName() : "-",
            innerShells != null ? innerShells.stream().map(BimGeometry::getTypeName).collect(Collectors.joining(",")) : "-",
            bottomPlane != null ? bottomPlane.getTypeName() : "-",
            topPlane != null ? topPlane.getTypeName() : "-"
    );
  }

  @Override
  public boolean matches(Object aObject, Matrix4d aThis2Cmp, Matrix4d aCmp2this, double aToleranceSqr) {
    // Anything that is not an Extrusion, null included, falls through to false.
    if (aObject instanceof Extrusion e) {
      Extrusion extrusionParameters = e;
      if (outerShell == null && extrusionParameters.outerShell != null ||
              outerShell != null && extrusionParameters.outerShell == null) {
        return false;
      }

      // Both lists must be null or have equal sizes. The size clause reads the other list only
      // after the first two clauses have ruled out its being null.
      if (innerShells == null && extrusionParameters.innerShells != null ||
              innerShells != null && extrusionParameters.innerShells == null ||
              innerShells != null &&
              innerShells.size() != extrusionParameters.innerShells.size()) {
        return false;
      }

      if (bottomPlane == null && extrusionParameters.bottomPlane != null ||
              bottomPlane != null && extrusionParameters.bottomPlane == null) {
        return false;
      }

      if (topPlane == null && extrusionParameters.topPlane != null ||
              topPlane != null && extrusionParameters.topPlane == null) {
        return false;
      }

      // The presence checks above run first, so every part compared here exists on both sides, and
      // the indexed get below never runs past the other list.
      if (outerShell != null && !outerShell.matches(extrusionParameters.outerShell, aThis2Cmp, aCmp2this, aToleranceSqr)) {
        return false;
      }

      if (topPlane != null && !topPlane.matches(extrusionParameters.topPlane, aThis2Cmp, aCmp2this, aToleranceSqr)) {
        return false;
      }
      if (bottomPlane != null && !bottomPlane.matches(extrusionParameters.bottomPlane, aThis2Cmp, aCmp2this, aToleranceSqr)) {
        return false;
      }

      // Holes are paired by index, so the same holes added in a different order do not match.
      if (innerShells != null) {
        for (int i = 0; i < innerShells.size(); i++) {
          if (!innerShells.get(i).matches(extrusionParameters.innerShells.get(i), aThis2Cmp, aCmp2this, aToleranceSqr)) {
            return false;
          }
        }
      }
      return true;
    }
    return false;
  }

}
