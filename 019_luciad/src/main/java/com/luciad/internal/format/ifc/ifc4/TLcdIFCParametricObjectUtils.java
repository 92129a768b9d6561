package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.model.BIMException;
import com.luciad.internal.bim.model.geometry.BimGeometryObject;
import com.luciad.internal.bim.model.geometry.component.BimComponent;
import com.luciad.internal.bim.model.geometry.component.ComponentTransformBuilder;
import com.luciad.internal.bim.model.geometry.contour.BimContour;
import com.luciad.internal.bim.model.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.model.geometry.transform.GeometryTransformBuilder;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.builder.GeometryBuilder;
import com.luciad.internal.bim.model.parametric.builder.PolyObjectBuilder;
import com.luciad.internal.format.ifc.text.IfcMatrixUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Utility methods to manipulate {@link ParametricObject} instances.
 */
class TLcdIFCParametricObjectUtils {
  /**
   * Failures in this class are logged at debug level only and surface to callers as a null result.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricObjectUtils.class);

  /**
   * Merges the given {@link ParametricObject} instances into a single one.
   */
  public static ParametricObject merge(Collection<ParametricObject> aObjects, TLcdIFCContext aIFCContext) {
    // A null or empty collection yields null rather than an empty poly object.
    if (aObjects == null || aObjects.isEmpty()) {
      return null;
    }

    // A single object is returned as is, without wrapping, so callers may get back the very
    // instance they passed in.
    if (aObjects.size() == 1) {
      return aObjects.iterator().next();
    }

    // The poly object carries the feature id of the current context, so all merged parts end up
    // under one feature.
    PolyObjectBuilder objectBuilder = (PolyObjectBuilder) aIFCContext
        .getBIMBuilders().createPolyObjectBuilder()
        .featureId(aIFCContext.getFeatureId());
    aObjects.forEach(objectBuilder::addObject);
    try {
      // A build failure is swallowed and turned into null, unlike the transform methods, which
      // propagate BIMException.
      return (ParametricObject) objectBuilder.build();
    } catch (BIMException e) {
      // The doubled quote is needed because the logger formats with MessageFormat-style
      // placeholders, where a single quote would start a quoted section.
      LOGGER.debug("Couldn''t create poly object: {0}", e.getMessage());
      return null;
    }
  }

  /**
   * Transforms the given parametric object into the coordinate system of a higher level object.
   * <p>
   * The placement of the object inside the higher level object is given by {@code aPlacement}.
   * </p>
   *
   * @param aObject       the given part of the higher Level object
   * @param aPlacement    The position parameter which links the higher level object with the {@code aObject}
   * @param aIFCContext   The current {@link TLcdIFCContext context}.
   * @return              A transformed {@link ParametricObject} by using the position information of the given {@code aPlacement}
   *                      or the original object if {@code aPlacement} is {@code null}.
   * @throws BIMException If the transformation fails
   */
  public static ParametricObject transform(ParametricObject aObject, ILinIfcAxis2Placement aPlacement, TLcdIFCContext aIFCContext) throws BIMException {
    // A null placement means the object already sits in the parent's coordinate system.
    if (aPlacement == null) {
      return aObject;
    }
    Matrix4d matrix4d = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPlacement);
    return transform(aObject, matrix4d, aIFCContext);
  }

  /**
   * Transforms the given parametric object into the coordinate system of a higher level object.
   * <p>
   * Both are linked by a {@link Matrix4d} which is given by {@code aTransformationMatrix}.
   *
   * @param aObject               the given part of the higher Level object
   * @param aTransformationMatrix The transformation Matrix which links the higher level object with the {@code aObject}
   * @param aIFCContext           The current {@link TLcdIFCContext context}.
   * @return A transformed {@link ParametricObject} by using the given {@code aTransformationMatrix}
   * or the original object if {@code aTransformationMatrix} is {@code null} or unity.
   * @throws BIMException If transforming the geometry fails
   */
  public static ParametricObject transform(ParametricObject aObject, Matrix4d aTransformationMatrix, TLcdIFCContext aIFCContext) throws BIMException {
    // Without forcing, an identity or null matrix returns the input unchanged instead of wrapping
    // it.
    return transform(aObject, aTransformationMatrix, aIFCContext, false);
  }

  /**
   * Transforms the given parametric object into the coordinate system of a higher level object.
   * <p>
   * Both are linked by a {@link Matrix4d} which is given by {@code aTransformationMatrix}.
   *
   * @param aObject               the given part of the higher Level object
   * @param aTransformationMatrix The transformation Matrix which links the higher level object with the {@code aObject}
   * @param aIFCContext           The current {@link TLcdIFCContext context}.
   * @param aForceTransform       Forces the transformation, even when the given transformation is unity.
   * @return A transformed {@link ParametricObject} by using the given {@code aTransformationMatrix}
   * or the original object if {@code aTransformationMatrix} is {@code null} or unity and the transformation isn't forced.
   * @throws BIMException If transforming the geometry fails
   */
  public static ParametricObject transform(ParametricObject aObject, Matrix4d aTransformationMatrix, TLcdIFCContext aIFCContext, boolean aForceTransform) throws BIMException {
    // The && binds tighter than ||, so a forced transform runs even with a null matrix; otherwise
    // the matrix must be non-null and not identity.
    if (aForceTransform || aTransformationMatrix != null && !IfcMatrixUtils.isIdentity(aTransformationMatrix)) {
      // The null matrix can only reach this point when forced, in which case an identity transform
      // is used so that the object is still wrapped with the default material and feature id.
      GeometryBuilder<?> builder = aIFCContext.getBIMBuilders().createGeometryBuilder()
                                              .transformation(aTransformationMatrix != null ? aTransformationMatrix : IfcMatrixUtils.copyIdentity())
                                              .object(aObject)
                                              .material(aIFCContext.getDefaultMaterial())
                                              .featureId(aIFCContext.getFeatureId());
      // The cast assumes the geometry builder produces a ParametricObject.
      return (ParametricObject) builder.build();
    } else {
      return aObject;
    }
  }

  /**
   * Transforms the given parameter to a higher-level geometry by using the orientation and location defined in the given {@code aLinIfcAxis2}.
   *
   * @param aObject       the Bim geometry which needs to be placed inside a higher-level geometry.
   * @param aLinIfcAxis2  The AXIS2 specifying the location of {@code aObject}
   * @param aIFCContext   the current {@link TLcdIFCContext context}.
   * @return  A transformed {@link BimGeometryObject} using the orientation and location used in the {@code aLinIfcAxis2}
   * or the given {@code aObject} in case {@code aLinIfcAxis2} is {@code null}.
   * @throws BIMException If the transformation fails;
   */
  public static BimGeometryObject transform(BimGeometryObject aObject, ILinIfcAxis2Placement aLinIfcAxis2, TLcdIFCContext aIFCContext) throws BIMException {
    if (aLinIfcAxis2 == null) {
      return aObject;
    }
    Matrix4d matrix4d = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aLinIfcAxis2);
    // An identity matrix skips the builder, so the same instance is returned and no extra
    // transform node is created.
    if (!IfcMatrixUtils.isIdentity(matrix4d)) {
      GeometryTransformBuilder<BimGeometryObject> builder = aIFCContext.getBIMBuilders().createGeometryTransformBuilder()
                                                                       .transformation(matrix4d)
                                                                       .geometry(aObject)
                                                                       .featureId(aIFCContext.getFeatureId());
      return builder.build();
    } else {
      return aObject;
    }
  }

  /**
   * Transforms the given parameter to a higher-level geometry by using the trsansformation representation given in the given {@code aCartesianTransformationOperator3D}.
   *
   * @param aObject                       the Bim geometry which needs to be placed inside a higher-level geometry.
   * @param aCartesianTransformationOperator3D  The transformation specifying the translation, rotation and scale of {@code aObject}
   * @param aIFCContext   the current {@link TLcdIFCContext context}.
   * @return  A transformed {@link BimGeometryObject} using the orientation and location used in the {@code aCartesianTransformationOperator3D}
   * or the given {@code aObject} in case {@code aCartesianTransformationOperator3D} is {@code null}.
   * @throws BIMException If the transformation fails;
   */
  public static BimGeometryObject transform(BimGeometryObject aObject, ALinIfcCartesianTransformationOperator aCartesianTransformationOperator3D, TLcdIFCContext aIFCContext) throws BIMException {
    // A null operator returns the geometry untouched, just like a null placement in the other
    // overloads.
    if (aCartesianTransformationOperator3D == null) {
      return aObject;
    }
    Matrix4d matrix4d = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aCartesianTransformationOperator3D);
    // As with the placement variant, an identity result from the operator leaves the geometry
    // unwrapped.
    if (!IfcMatrixUtils.isIdentity(matrix4d)) {
      GeometryTransformBuilder<BimGeometryObject> builder = aIFCContext.getBIMBuilders().createGeometryTransformBuilder()
                                                                       .transformation(matrix4d)
                                                                       .geometry(aObject)
                                                                       .featureId(aIFCContext.getFeatureId());
      return builder.build();
    } else {
      return aObject;
    }
  }

  /**
   * Transforms the given {@code aObject} by using the matrix being defined by the given {@code aLinIfcAxis2}.
   *
   * @param aObject               the Bim geometry which needs to be placed inside a higher-level geometry.
   * @param aLinIfcAxis2Placement The AXIS2 specifying the location of {@code aObject}
   * @param aIFCContext           the current {@link TLcdIFCContext context}.
   * @return  A transformed {@link BimComponent} using the orientation and location used in the matrix being created by {@code aLinIfcAxis2Placement}
   * or the given {@code aObject} in case {@code aLinIfcAxis2Placement} is {@code null} of if the matrix is the unity matrix.
   * @throws BIMException If the transformation fails;
   */
  public static BimComponent transform(BimComponent aObject, ILinIfcAxis2Placement aLinIfcAxis2Placement, TLcdIFCContext aIFCContext) throws BIMException {
    if (aLinIfcAxis2Placement == null) {
      return aObject;
    }
    Matrix4d matrix4d = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aLinIfcAxis2Placement);
    // An identity matrix returns the component itself rather than a transformed copy.
    if (!IfcMatrixUtils.isIdentity(matrix4d)) {
      ComponentTransformBuilder<BimComponent> builder = aIFCContext.getBIMBuilders().createComponentTransformBuilder()
                                                                   .transformation(matrix4d)
                                                                   .component(aObject)
                                                                   .featureId(aIFCContext.getFeatureId());
      return builder.build();
    } else {
      return aObject;
    }
  }

  /**
   * Returns the only bound if the given collection {@code aBounds} holds just one, otherwise the first
   * {@link TLinIfcFaceOuterBound} found inside the given collection {@code aBounds}.
   *
   * @param aBounds a collection of boundaries delivered by a face.
   *
   * @return The only bound, the first {@link TLinIfcFaceOuterBound} found inside the given collection {@code aBounds}, or {@code null} if there isn't any.
   */
  public static TLinIfcFaceBound getOuterBound(Set<TLinIfcFaceBound> aBounds) {
    // A null or empty set returns null.
    if (aBounds == null || aBounds.isEmpty()) {
      return null;
    }
    // A lone bound is returned even when it is not a TLinIfcFaceOuterBound.
    if (aBounds.size() == 1) {
      return aBounds.iterator().next();
    }

    // The result depends on the set's iteration order when several outer bounds exist; null is
    // returned when there are several bounds but none is an outer bound.
    for (TLinIfcFaceBound bound : aBounds) {
      if (bound instanceof TLinIfcFaceOuterBound) {
        return bound;
      }
    }
    return null;
  }

  /**
   * Creates a {@link BimContour} for the given {@link TLinIfcFaceBound}.
   * @param aFaceBound                A bound of a face
   * @param aIFCContext               Holding several builders and access to the Feature representation of the bound
   * @return                          A BimContour instance representing the given {@link TLinIfcFaceBound} or {@code null},
   *                                  in case something went wrong.
   */
  public static BimContour createContour(TLinIfcFaceBound aFaceBound, TLcdIFCContext aIFCContext) {
    // A null bound gives a null contour instead of an exception.
    if (aFaceBound == null) {
      return null;
    }
    //Collect the contour components of the bound
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(aIFCContext);
    // The visitor gathers the components of the bound's loop into visitor.getContourComponents().
    aFaceBound.accept(visitor);
    List<BimComponent> components = visitor.getContourComponents();
    // A bound that produces no components yields null rather than an empty contour.
    if (components.isEmpty()) {
      return null;
    }

    try {
      // The bound's orientation flag is passed on so that the contour direction follows the face
      // bound.
      ContourBuilder builder = aIFCContext.getBIMBuilders().createContourBuilder()
                                          .orientation(aFaceBound.getOrientation().getValue());
      components.forEach(builder::addComponent);
      return builder.build();
    } catch (BIMException e) {
      // Build failures are logged and mapped to null, so callers must handle a missing contour.
      LOGGER.debug("Couldn''t convert {0} into a TLinParametricContour: {1}", aFaceBound, e.getMessage());
      return null;
    }
  }

}
