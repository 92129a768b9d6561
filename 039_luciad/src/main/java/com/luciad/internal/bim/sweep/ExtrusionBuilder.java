/*
 * Collects an outer contour, optional hole contours, a sweep vector and a flag for capping the
 * ends. buildParameters turns these into an open outer ContourExtrusion, one inner
 * ContourExtrusion per hole and, when closed, bottom and top Planes that carry the holes.
 * computeAnchorAndBounds and createExtrusion read the fields that buildParameters fills, so they
 * must run after it. The sweep can be given as one vector or as a unit direction plus a length,
 * and buildParameters derives the missing form from whichever was given.
 */
package com.luciad.internal.bim.sweep;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.geometry.shape.mesh2.ContourExtrusion;
import com.luciad.internal.bim.geometry.shape.mesh2.ContourExtrusionBuilder;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.internal.bim.mesh2.PlaneBuilder;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

public class ExtrusionBuilder extends ContourBuilder {

  //input parameters
  private Contour fOuterContour;
  /**
   * Stays null until the first addInnerContour call; that null carries through to
   * Extrusion.innerShells and means no holes.
   */
  private List<Contour> innerContours;
  /**
   * Caps are built unless setClosed(false) is called.
   */
  private boolean closed = true;

  /**
   * With hasDirection preset to true, a builder whose sweep is never set extrudes one unit along
   * +Z.
   */
  private Vector3d direction = new Vector3d(0d, 0d, 1d);
  /**
   * Unit vector; it is paired with length in buildParameters, and the two-argument path uses it
   * only when a length was also set.
   */
  private Vector3d extrudeDirection;
  private double length;

  private boolean hasDirection = true;
  private boolean hasExtrudeDirection;
  private boolean hasLength;

  // build parameters
  private ContourExtrusion outerShell;
  private List<ContourExtrusion> innerShells;
  private Plane bottomPlane;
  private Plane topPlane;

  /**
   * The default outer contour is a composite with one segment from a default polyline builder. Its
   * checked exception is rethrown unchecked, so builder() needs no throws clause.
   */
  ExtrusionBuilder() {
    try {
      fOuterContour = (Contour) com.luciad.internal.bim.geometry.contour.composite.CompositeContour.builder()
              .addSegment((ContourComponent) PolylineSegmentFactory.builder().build())
              .build();
    } catch (ContourBuildException e) {
      throw new RuntimeException("Default contour construction fails", e);
    }
  }

  public ExtrusionBuilder setOuterContour(Contour aOuterContour) {
    fOuterContour = aOuterContour;
    return this;
  }

  public ExtrusionBuilder addInnerContour(Contour aInnerContour) {
    if (innerContours == null) {
      innerContours = new ArrayList<>();
    }
    innerContours.add(aInnerContour);
    return this;
  }

  public ExtrusionBuilder setDirection(double x, double y, double z) {
    direction = new Vector3d(x, y, z);
    hasDirection = true;
    return this;
  }

  public ExtrusionBuilder setDirection(Vector3d aDirection) {
    direction = aDirection;
    hasDirection = true;
    return this;
  }

  /**
   * Clearing hasDirection makes validate require setLength as well.
   */
  public ExtrusionBuilder setExtrudeDirection(double dx, double dy, double dz) {
    extrudeDirection = new Vector3d(dx, dy, dz);
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    hasDirection = false;
    return this;
  }

  /**
   * Normalizes the caller's vector in place rather than a copy. Unlike the three-double overload,
   * it leaves hasDirection as it was.
   */
  public ExtrusionBuilder setExtrudeDirection(Vector3d aDirection) {
    extrudeDirection = aDirection;
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    return this;
  }

  public ExtrusionBuilder setLength(double aLength) {
    length = aLength;
    hasLength = true;
    return this;
  }

  public ExtrusionBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  @Override
  protected void buildParameters() throws ContourBuildException {
    // Example: extrude direction (0,2,0) stored as (0,1,0) with length 3 gives direction (0,3,0).
    // Otherwise direction (3,4,0) gives length 5 and extrude direction (0.6,0.8,0). Either way all
    // three fields agree afterwards.
    if (hasExtrudeDirection && hasLength) {
      direction = new Vector3d(extrudeDirection);
      direction.scale(length);
    } else {
      length = direction.length();
      extrudeDirection = new Vector3d(direction);
      extrudeDirection.normalize();
    }
    try {
      // The side wall is built open because the caps are added separately as Planes below. The
      // casts are needed because setFeatureId and setMaterial return a more general builder type.
      outerShell = (ContourExtrusion) ((ContourExtrusionBuilder) ((ContourExtrusionBuilder) ContourExtrusion.builder()
              .setFeatureId(fFeatureId)).setMaterial(fMaterial))
              .setContour(fOuterContour)
              .setDirection(direction)
              .setClosed(false)
              .setOuter(true)
              .build();

      // Each hole is swept by the same direction vector, so the hole walls span the same distance
      // as the outer wall.
      if (innerContours != null) {
        innerShells = new ArrayList<>();
        for (Contour innerContour : innerContours) {
          ContourExtrusion innerShell = (ContourExtrusion) ((ContourExtrusionBuilder) ((ContourExtrusionBuilder) ContourExtrusion.builder()
                  .setFeatureId(fFeatureId)).setMaterial(fMaterial))
                  .setContour(innerContour)
                  .setDirection(direction)
                  .setClosed(false)
                  .setOuter(false)
                  .build();
          innerShells.add(innerShell);
        }
      }
      if (closed) {
        Vector3d normal;
        try {
          // The normal is computed from 8 sampled points of the outer contour.
          normal = Normals.computeNormal(fOuterContour.sample(8, -1.0).getPoints());
          // the bottom normal points away from the extrude direction
          if (normal.angle(extrudeDirection) < Math.PI / 2.) {
            // Example: with sweep +Z and a contour normal of (0,0,1), the angle is 0, so the
            // bottom normal becomes (0,0,-1).
            normal.negate();
          }
        } catch (ContourException unused) {
          // no normal from the contour: fall back to the reversed extrude direction
          normal = new Vector3d(extrudeDirection);
          normal.negate();
          normal.normalize();
        }

        // The bottom cap sits on the contour itself with no offset. Each inner contour is added as
        // a hole, so the cap has the same openings as the inner shells.
        PlaneBuilder bottomBuilder = ((PlaneBuilder) ((PlaneBuilder) Plane.builder()
                .setFeatureId(fFeatureId))
                .setMaterial(fMaterial))
                .setNormal(normal)
                .setOuterContour(fOuterContour);
        if (innerContours != null) {
          for (Contour innerContour : innerContours) {
            bottomBuilder.addHoleContour(innerContour);
          }
        }
        bottomPlane = (Plane) bottomBuilder.build();
        // top plane
        Vector3d topNormal = new Vector3d(normal);
        // The top normal is the bottom one reversed. The offset by the full direction vector puts
        // the top cap at the far end: with direction (0,0,3), it lies 3 units above the bottom
        // cap.
        topNormal.negate();
        PlaneBuilder topBuilder = ((PlaneBuilder) ((PlaneBuilder) Plane.builder()
                .setFeatureId(fFeatureId))
                .setMaterial(fMaterial))
                .setNormal(topNormal)
                .setOffset(new Vector3d(direction))
                .setOuterContour(fOuterContour);
        if (innerContours != null) {
          for (Contour innerContour : innerContours) {
            topBuilder.addHoleContour(innerContour);
          }
        }
        topPlane = (Plane) topBuilder.build();
      }

    } catch (ContourBuildException e) {
      // Only the text of the original exception goes into the new message; the exception itself is
      // not attached as a cause.
      throw new ContourBuildException("Extrusion cannot be build from given parameters: " + e);
    }
  }

  protected Extrusion createExtrusion() {
    return new Extrusion(fFeatureId, fMaterial, fBounds, fAnchorPoint, outerShell, innerShells, bottomPlane, topPlane);
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Only the flags are checked here; the values of the direction and the length are not looked
    // at.
    if (hasExtrudeDirection && hasLength || hasDirection) {
      // OK
    } else {
      throw new ContourBuildException("A valid extrude direction (length > 0) has to be provided.");
    }
  }

  @Override
  protected void computeAnchorAndBounds() throws ContourBuildException {
    // Anchor and bounds come from the outer shell alone, and outerShell is set only by
    // buildParameters.
    fAnchorPoint = outerShell.getAnchorPoint();
    fBounds = outerShell.getObjectBounds();
  }

  @Override
  protected com.luciad.internal.bim.geometry.BimGeometry create() {
    return createExtrusion();
  }
}
