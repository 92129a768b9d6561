package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.BuildException;
import com.luciad.internal.bim.parametric.geometry.BimGeometryObject;
import com.luciad.internal.bim.parametric.geometry.component.BimComponent;
import com.luciad.internal.bim.parametric.geometry.component.ComponentTransformationBuilder;
import com.luciad.internal.bim.parametric.geometry.contour.BimContour;
import com.luciad.internal.bim.parametric.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.parametric.geometry.transform.GeometryTransformationBuilder;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.builder.ParametricTransformationBuilder;
import com.luciad.internal.bim.parametric.object.builder.PolyParametricObjectBuilder;
import com.luciad.internal.format.ifc.util.MatrixUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Utility methods for parametric objects.
 */
class TLcdIFCParametricObjectUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricObjectUtils.class);

  /**
   * Merges the given parametric objects into a single parametric object.
   * 1) If 0 elements exist, null is returned.
   * 2) If 1 element exists, that element is returned.
   * 3) If more than one objects exists, a combined parametric object is created.
   *
   * @param parametricObjects the parametric objects.
   * @return the merged parametric object, or null if it could not be created.
   */
  public static ParametricObject merge(Collection<ParametricObject> parametricObjects, TLcdIFCContext context) {
    // An empty or null collection yields null rather than an empty poly object, so callers must
    // handle a missing result.
    if ((parametricObjects == null) || parametricObjects.isEmpty()) {
      return null;
    }
    if (parametricObjects.size() == 1) {
      // The single element is returned as is, without a wrapper or the context feature id.
      return parametricObjects.iterator().next();
    }

    // The poly object is tagged with the feature id currently held by the context, so merge must
    // be called while that context is set for the right feature.
    PolyParametricObjectBuilder polyParametricObjectBuilder = context.getBIMBuilders().polyParametricObjectBuilder().featureId(context.getFeatureId());
    parametricObjects.forEach(polyParametricObjectBuilder::add);
    try {
      return polyParametricObjectBuilder.build();
    } catch (BuildException e) {
      // A failed build is logged at debug level and mapped to null rather than rethrown, unlike
      // the transform methods, which propagate BuildException.
      LOGGER.debug("Couldn''t create poly object: {0}", e.getMessage());
      return null;
    }
  }

  /**
   * Transforms the given parametric object using the given transformation.
   *
   * @param parametricObject the parametric object to transform.
   * @param transformation   the transformation.
   * @param context          the context.
   * @return the new transformed parametric object.
   */
  public static ParametricObject transform(ParametricObject parametricObject, ILinIfcAxis2Placement transformation, TLcdIFCContext context) throws BuildException {
    if (transformation == null) {
      return parametricObject;
    }

    // The placement is turned into a matrix first. The matrix overload then returns the input
    // unchanged when that matrix is the identity.
    return transform(parametricObject, TLcdIFCTransformationMatrixUtil.getTransformationMatrix(transformation), context);
  }

  /**
   * Transforms the given parametric object using the given transformation matrix.
   *
   * @param parametricObject the parametric object to transform.
   * @param transformation   the transformation matrix.
   * @param context          the context.
   * @return the new transformed parametric object.
   */
  public static ParametricObject transform(ParametricObject parametricObject, Matrix4d transformation, TLcdIFCContext context) throws BuildException {
    // Not forced, so a null or identity matrix leaves the object untouched.
    return transform(parametricObject, transformation, context, false);
  }

  /**
   * Transforms the given parametric object using the given transformation matrix.
   * Unless {@code force} is set, a missing or identity matrix returns the object unchanged;
   * when forced, a missing matrix is replaced by the identity matrix.
   */
  public static ParametricObject transform(ParametricObject parametricObject, Matrix4d transformation, TLcdIFCContext context, boolean force) throws BuildException {
    // Without force, a null or identity matrix returns the same instance, so callers cannot rely
    // on getting a new object. With force, every input gets a transformation wrapper that also
    // carries the default material and feature id.
    if (!force && ((transformation == null) || MatrixUtil.isIdentity(transformation))) {
      return parametricObject;
    }

    Matrix4d matrix = transformation;
    // Reached only when force is true. The null matrix becomes the identity, so the builder always
    // receives a matrix.
    if (matrix == null) {
      matrix = MatrixUtil.createIdentity();
    }

    ParametricTransformationBuilder transformationBuilder = context.getBIMBuilders().parametricTransformationBuilder().transformation(matrix);
    return transformationBuilder.parametricObject(parametricObject)
            .material(context.getDefaultMaterial())
            .featureId(context.getFeatureId())
            .build();
  }

  /**
   * Transforms the given geometry using the given transformation.
   *
   * @param geometry       the geometry to transform.
   * @param transformation the transformation.
   * @param context        the context.
   * @return the new transformed geometry.
   */
  public static BimGeometryObject transform(BimGeometryObject geometry, ILinIfcAxis2Placement transformation, TLcdIFCContext context) throws BuildException {
    if (transformation == null) {
      return geometry;
    }

    Matrix4d transformationMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(transformation);
    // Returning the input here skips an extra transformation wrapper whose effect would be
    // nothing.
    if (MatrixUtil.isIdentity(transformationMatrix)) {
      return geometry;
    }

    GeometryTransformationBuilder transformationBuilder = context.getBIMBuilders().geometryTransformationBuilder().transformation(transformationMatrix);
    return transformationBuilder.geometry(geometry).featureId(context.getFeatureId()).build();
  }

  /**
   * Transforms the given geometry using the given transformation.
   *
   * @param geometry       the geometry to transform.
   * @param transformation the transformation.
   * @param context        the context.
   * @return the new transformed geometry.
   */
  public static BimGeometryObject transform(BimGeometryObject geometry, ALinIfcCartesianTransformationOperator transformation, TLcdIFCContext context) throws BuildException {
    if (transformation == null) {
      return geometry;
    }

    Matrix4d transformationMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(transformation);
    if (MatrixUtil.isIdentity(transformationMatrix)) {
      return geometry;
    }

    GeometryTransformationBuilder transformationBuilder = context.getBIMBuilders().geometryTransformationBuilder().transformation(transformationMatrix);
    return transformationBuilder.geometry(geometry).featureId(context.getFeatureId()).build();
  }

  /**
   * Transforms the given geometry using the given transformation.
   *
   * @param geometry       the geometry to transform.
   * @param transformation the transformation.
   * @param context        the context.
   * @return the new transformed geometry.
   */
  public static BimComponent transform(BimComponent geometry, ILinIfcAxis2Placement transformation, TLcdIFCContext context) throws BuildException {
    if (transformation == null) {
      return geometry;
    }

    Matrix4d transformationMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(transformation);
    if (MatrixUtil.isIdentity(transformationMatrix)) {
      return geometry;
    }

    ComponentTransformationBuilder transformationBuilder = context.getBIMBuilders().componentTransformationBuilder().transformation(transformationMatrix);
    return transformationBuilder.component(geometry).featureId(context.getFeatureId()).build();
  }

  /**
   * Finds the TLinIfcFaceOuterBound in the given set, if present.
   *
   * @param bounds a set of face bounds.
   * @return the TLinIfcFaceOuterBound, or null.
   */
  public static TLinIfcFaceBound getOuterBound(Set<TLinIfcFaceBound> bounds) {
    if ((bounds == null) || bounds.isEmpty()) {
      return null;
    }

    // if there is only one, take that one
    if (bounds.size() == 1) {
      return bounds.iterator().next();
    }

    // otherwise, search for the TLinIfcFaceOuterBound bound
    for (TLinIfcFaceBound bound : bounds) {
      if (bound instanceof TLinIfcFaceOuterBound) {
        return bound;
      }
    }

    // With two or more bounds and no outer bound among them, no bound is picked, and createContour
    // then returns null.
    return null;
  }

  /**
   * Creates a contour for the given TLinIfcFaceBound.
   *
   * @param bound the face bound.
   * @return the contour, or null.
   */
  public static BimContour createContour(TLinIfcFaceBound bound, TLcdIFCContext context) {
    if (bound == null) {
      return null;
    }

    // collect contour components
    TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(context);
    // The visitor walks the bound and gathers its components. An empty list means the bound had
    // nothing it could convert.
    bound.accept(contourComponentVisitor);
    List<BimComponent> contourComponents = contourComponentVisitor.getContourComponents();

    if (contourComponents.isEmpty()) {
      return null;
    }

    // build the contour
    try {
      // The bound's orientation flag is passed on so the contour keeps the direction the face
      // bound declares.
      ContourBuilder contourBuilder = context.getBIMBuilders().contourBuilder().orientation(bound.isOrientation());
      contourComponents.forEach(contourBuilder::add);

      return contourBuilder.build();
    } catch (BuildException e) {
      LOGGER.debug(
              "Couldn''t convert {0} into a TLinParametricContour: {1}",
              new Object[]{bound, e.getMessage()}
      );
      return null;
    }
  }

}
