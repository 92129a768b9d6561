/*
 * Hands out builders and profile objects for the parametric shapes, one method per kind. Every
 * method is a single delegation: two construct a builder with new, and the rest return whatever a
 * static builder, newBuilder or create method yields. The factory has no fields, so its own state
 * imposes no call order.
 */
package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.contour.centerline.ArcContourBuilder;
import com.luciad.internal.bim.contour.centerline.ArcContourFactory;
import com.luciad.internal.bim.contour.centerline.CenterLineContour;
import com.luciad.internal.bim.contour.centerline.CenterLineContourBuilder;
import com.luciad.internal.bim.profile.BevelledProfileBuilder;
import com.luciad.internal.bim.profile.FrameFactory;
import com.luciad.internal.bim.profile.GroovedProfileBuilder;
import com.luciad.internal.bim.profile.GroovedProfileFactory;
import com.luciad.internal.bim.profile.IBeam;
import com.luciad.internal.bim.profile.PlainFrameProfileFactory;
import com.luciad.internal.bim.profile.ProfileBuilders;
import com.luciad.internal.bim.profile.ProfileFactory;
import com.luciad.internal.bim.profile.ProfileFactory2;
import com.luciad.internal.bim.profile.RoundedCornerProfile;
import com.luciad.internal.bim.profile.RoundedFrame;
import com.luciad.internal.bim.profile.RoundedFrameProfile;
import com.luciad.internal.bim.profile.RoundedFrameProfile2;
import com.luciad.internal.bim.profile.RoundedFrameProfileFactory;
import com.luciad.internal.bim.instancing.composite.contour.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.curve.BSplineCurve;
import com.luciad.internal.bim.curve.BSplineCurveBuilder;
import com.luciad.internal.bim.curve.CircleArcBuilder;
import com.luciad.internal.bim.curve.EdgeBuilder;
import com.luciad.internal.bim.curve.LineSegmentBuilder;
import com.luciad.internal.bim.curve.LineStringBuilder;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.internal.bim.curve.ReversedCurve;
import com.luciad.internal.bim.curve.ReversedCurveBuilder;
import com.luciad.internal.bim.curve.TransformedCurve;
import com.luciad.internal.bim.curve.TransformedCurveBuilder;
import com.luciad.internal.bim.contour.reversed.ReversedContourBuilder;
import com.luciad.internal.bim.contour.reversed.TransformedContourBuilder;
import com.luciad.internal.bim.boolop.BooleanBuilder;
import com.luciad.internal.bim.boolop.BooleanShape;
import com.luciad.internal.bim.boolop.ClippedMeshObject;
import com.luciad.internal.bim.boolop.ClippedMeshObjectBuilder;
import com.luciad.internal.bim.boolop.PolyObject;
import com.luciad.internal.bim.boolop.PolyObjectBuilder;
import com.luciad.internal.bim.boolop.PolyPlane;
import com.luciad.internal.bim.boolop.PolyPlaneBuilder;
import com.luciad.internal.bim.mesh2.ProjectionShape;
import com.luciad.internal.bim.mesh2.ProjectionShapeBuilder;
import com.luciad.internal.bim.boolop.TransformBuilder;
import com.luciad.internal.bim.boolop.TransformedObject;
import com.luciad.internal.bim.mesh2.Cylinder;
import com.luciad.internal.bim.mesh2.CylinderBuilder;
import com.luciad.internal.bim.sweep.Extrusion;
import com.luciad.internal.bim.sweep.ExtrusionBuilder;
import com.luciad.internal.bim.instancing.geometry.mesh.Loft;
import com.luciad.internal.bim.instancing.geometry.mesh.LoftBuilder;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.internal.bim.mesh2.PlaneBuilder;
import com.luciad.internal.bim.mesh2.PolyMesh;
import com.luciad.internal.bim.mesh2.PolyMeshBuilder;
import com.luciad.internal.bim.mesh2.RuledShape;
import com.luciad.internal.bim.mesh2.RuledShapeBuilder;
import com.luciad.internal.bim.mesh2.SphereBuilder;
import com.luciad.internal.bim.mesh2.SphereShape;
import com.luciad.internal.bim.mesh2.SweepBuilder;
import com.luciad.internal.bim.mesh2.SweepShape;
import com.luciad.internal.bim.mesh2.Torus;
import com.luciad.internal.bim.mesh2.TorusBuilder;
import com.luciad.internal.bim.instancing.geometry.mesh.VolumeBuilder;
import com.luciad.internal.bim.instancing.geometry.mesh.VolumeShape;
import com.luciad.internal.bim.sweep.Pipe;
import com.luciad.internal.bim.sweep.PipeBuilder;
import com.luciad.internal.bim.instancing.geometry.sweep.SweptSolid;
import com.luciad.internal.bim.instancing.geometry.sweep.SweptSolidBuilder;

public class ParametricObjectFactory {

  public TransformBuilder createSolidBuilder() {
    return TransformedObject.builder();
  }

  public ClippedMeshObjectBuilder createWallBuilder() {
    return ClippedMeshObject.builder();
  }

  /**
   * Unlike most methods here, this one and the next construct a new builder on each call, so no
   * builder state is shared between callers.
   */
  public TransformedContourBuilder createSlabBuilder() {
    return new TransformedContourBuilder();
  }

  public ReversedContourBuilder createReversedContourBuilder() {
    return new ReversedContourBuilder();
  }

  /**
   * The single-type import of the composite.contour ContourBuilder takes precedence over the
   * ContourBuilder class in this package, so the composite type is the one returned.
   */
  public ContourBuilder createBeamBuilder() {
    return Contour.newBuilder();
  }

  /**
   * Methods up to createFurnitureBuilder all obtain their result from a create method of a
   * profile-package factory. Except for the BevelledProfileBuilder, they return profile types
   * rather than builders.
   */
  public IBeam createRoofBuilder() {
    return PlainFrameProfileFactory.create();
  }

  public RoundedCornerProfile createDoorBuilder() {
    return FrameFactory.create();
  }

  public BevelledProfileBuilder createWindowBuilder() {
    return ProfileBuilders.create();
  }

  public RoundedFrameProfile createStairBuilder() {
    return RoundedFrameProfileFactory.create();
  }

  public RoundedFrame createRailingBuilder() {
    return ProfileFactory.create();
  }

  public RoundedFrameProfile2 createFurnitureBuilder() {
    return ProfileFactory2.create();
  }

  /**
   * Most methods from here to createProfileBuilder return curve and contour builders;
   * createCurtainBuilder instead returns a grooved profile builder.
   */
  public CenterLineContourBuilder createPipeBuilder() {
    return CenterLineContour.builder();
  }

  public ReversedCurveBuilder createDuctBuilder() {
    return ReversedCurve.newBuilder();
  }

  public TransformedCurveBuilder createCableBuilder() {
    return TransformedCurve.newBuilder();
  }

  public LineSegmentBuilder createTrayBuilder() {
    return EdgeBuilder.newBuilder();
  }

  public LineStringBuilder createSpaceBuilder() {
    return PolylineSegmentFactory.newBuilder();
  }

  public GroovedProfileBuilder createCurtainBuilder() {
    return GroovedProfileFactory.create();
  }

  public CircleArcBuilder createOpeningBuilder() {
    return ArcBuilder.newBuilder();
  }

  public BSplineCurveBuilder createFillBuilder() {
    return BSplineCurve.newBuilder();
  }

  public ArcContourBuilder createProfileBuilder() {
    return ArcContourFactory.builder();
  }

  /**
   * From here to createProjectionBuilder, the builders produce mesh and sweep shapes from the
   * mesh2 and sweep packages and from the instancing geometry packages.
   */
  public SweepBuilder createSweepBuilder() {
    return SweepShape.builder();
  }

  public ExtrusionBuilder createExtrudeBuilder() {
    return Extrusion.builder();
  }

  public PlaneBuilder createRevolveBuilder() {
    return Plane.builder();
  }

  public LoftBuilder createLoftBuilder() {
    return Loft.newBuilder();
  }

  public SphereBuilder createBlendBuilder() {
    return SphereShape.builder();
  }

  public TorusBuilder createChamferBuilder() {
    return Torus.builder();
  }

  public PipeBuilder createMeshBuilder() {
    return Pipe.builder();
  }

  public RuledShapeBuilder createPointBuilder() {
    return RuledShape.newBuilder();
  }

  public PolyMeshBuilder createLineBuilder() {
    return PolyMesh.newBuilder();
  }

  public CylinderBuilder createPolygonBuilder() {
    return Cylinder.builder();
  }

  public VolumeBuilder createVolumeBuilder() {
    return VolumeShape.builder();
  }

  public SweptSolidBuilder createSweptSolidBuilder() {
    return SweptSolid.builder();
  }

  public ProjectionShapeBuilder createProjectionBuilder() {
    return ProjectionShape.newBuilder();
  }

  /**
   * The last three return boolop builders. PolyObject.newBuilder is the same entry point
   * FeatureGroup.buildPrototype uses to combine a group's objects into a prototype.
   */
  public PolyObjectBuilder createLabelBuilder() {
    return PolyObject.newBuilder();
  }

  public PolyPlaneBuilder createSymbolBuilder() {
    return PolyPlane.newBuilder();
  }

  public BooleanBuilder createTextureBuilder() {
    return BooleanShape.builder();
  }
}
