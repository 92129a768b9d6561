package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.parametric.ParametricException;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.builder.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.object.builder.TransformedObjectBuilder;
import com.luciad.internal.bim.parametric.profile.ParametricProfile;
import com.luciad.internal.bim.parametric.profile.builder.TransformedProfileBuilder;
import com.luciad.internal.bim.parametric.profile.component.ParametricContourComponent;
import com.luciad.internal.bim.parametric.profile.component.TransformedComponentBuilder;
import com.luciad.internal.bim.parametric.profile.contour.ParametricContour;
import com.luciad.internal.bim.parametric.profile.contour.ParametricContourBuilder;
import com.luciad.internal.format.ifc.util.MatrixUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Helper methods for working with parametric objects.
 */
class TLcdIFCParametricObjectUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricObjectUtils.class);

  /**
   * Merges the given collection of {@link ParametricObject parametric objects} into a single
   * {@link ParametricObject parametric object}.
   */
  public static ParametricObject merge(Collection<ParametricObject> aObjects, TLcdIFCContext aIFCContext) {
    // Null and empty input both yield null, so callers can't tell "nothing to merge" from a failed
    // build.
    if (aObjects == null || aObjects.isEmpty()) {
      return null;
    } else if (aObjects.size() == 1) {
      // A single object is returned as is, with no poly wrapper around it.
      return aObjects.iterator().next();
    } else {
      // Two or more objects are grouped under one poly object tagged with the current feature id.
      PolyObjectBuilder polyObjectBuilder = (PolyObjectBuilder) aIFCContext.getBIMBuilders().polyObjectBuilder().createBuilder(aIFCContext.getFeatureId());
      aObjects.forEach(polyObjectBuilder::add);
      try {
        return polyObjectBuilder.build();
      } catch (ParametricException e) {
        // A failed build is logged at debug level only and reported as null, so merge never throws
        // ParametricException.
        LOGGER.debug("Couldn''t create poly object: {0}", e.getMessage());
        return null;
      }
    }
  }

  /**
   * Returns the transformed objects of a <code>aBase</code> parametric object.
   *
   * @param aBase Parametric object that has to be transformed
   * @param aPlacement Placement that should be applied to the object
   *
   * @return Transformed objects of a <code>aBase</code> parametric object, or the <code>aBase</code>
   * parametric object if no placement is specified or it has no effect.
   */
  public static ParametricObject transform(ParametricObject aBase, ILinIfcAxis2Placement aPlacement, TLcdIFCContext aIFCContext) throws ParametricException {
    // With no placement there is no matrix to compute, and the base object itself is returned.
    if (aPlacement == null) {
      return aBase;
    }
    return transform(aBase, TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPlacement), aIFCContext);
  }

  /**
   * Transforms the given base parametric objects with the given transformation matrix.
   */
  public static ParametricObject transform(ParametricObject aBase, Matrix4d aTransformationMatrix, TLcdIFCContext aIFCContext) throws ParametricException {
    // Passing false means a null or identity matrix gives back aBase rather than a wrapper object.
    return transform(aBase, aTransformationMatrix, aIFCContext, false);
  }

  /**
   * Transforms the given base parametric objects with the given transformation matrix.
   * When <code>aApplyTransformationMatrix</code> is set, a transformed object is created even for a
   * missing or identity matrix.
   */
  public static ParametricObject transform(ParametricObject aBase, Matrix4d aTransformationMatrix, TLcdIFCContext aIFCContext, boolean aApplyTransformationMatrix) throws ParametricException {
    // Unless forced, a null or identity matrix skips the builder, so no extra transformed node is
    // created.
    if (!aApplyTransformationMatrix && (aTransformationMatrix == null || MatrixUtil.isIdentity(aTransformationMatrix))) {
      return aBase;
    }
    // When forced with a null matrix, the identity is used, so a transformed object can still be
    // built.
    Matrix4d matrix4d = (aTransformationMatrix != null) ? aTransformationMatrix : MatrixUtil.identityMatrix();
    // The default material of the context is set on the wrapper, whatever material the base object
    // already carries.
    return ((TransformedObjectBuilder) ((TransformedObjectBuilder) aIFCContext.getBIMBuilders().transformedObjectBuilder().withMatrix(matrix4d).withObject(aBase).withMaterial(aIFCContext.getDefaultMaterial()))
            .createBuilder(aIFCContext.getFeatureId())).build();
  }

  /**
   * Returns the transformed objects of a <code>aBase</code> parametric object.
   *
   * @param aBase Parametric object that has to be transformed
   * @param aPlacement Placement that should be applied to the object
   *
   * @return Transformed objects of a <code>aBase</code> parametric object, or the <code>aBase</code>
   * parametric object if no placement is specified or it has no effect.
   */
  public static ParametricProfile transform(ParametricProfile aBase, ILinIfcAxis2Placement aPlacement, TLcdIFCContext aIFCContext) throws ParametricException {
    if (aPlacement == null) {
      return aBase;
    }

    Matrix4d convertedMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPlacement);
    // An identity placement leaves the profile unchanged, so the base is returned and no wrapper
    // is built.
    if (MatrixUtil.isIdentity(convertedMatrix)) {
      return aBase;
    }

    return (ParametricProfile) ((TransformedProfileBuilder) aIFCContext.getBIMBuilders().transformedProfileBuilder().withMatrix(convertedMatrix).withObject(aBase).createBuilder(aIFCContext.getFeatureId())).build();
  }

  /**
   * Returns the transformed objects of a <code>aBase</code> parametric object.
   *
   * @param aBase               Parametric object that has to be transformed
   * @param aCartesianOperator Operator that should be applied to the object
   *
   * @return Transformed objects of a <code>aBase</code> parametric object, or the <code>aBase</code>
   * parametric object if no operator is specified or it has no effect.
   */
  public static ParametricProfile transform(ParametricProfile aBase, ALinIfcCartesianTransformationOperator aCartesianOperator, TLcdIFCContext aIFCContext) throws ParametricException {
    if (aCartesianOperator == null) {
      return aBase;
    }

    Matrix4d convertedMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aCartesianOperator);
    // An identity operator leaves the profile unchanged, so the base is returned as is.
    if (MatrixUtil.isIdentity(convertedMatrix)) {
      return aBase;
    }

    return (ParametricProfile) ((TransformedProfileBuilder) aIFCContext.getBIMBuilders().transformedProfileBuilder().withMatrix(convertedMatrix).withObject(aBase).createBuilder(aIFCContext.getFeatureId())).build();
  }

  /**
   * Returns the transformed components of the given parametric component.
   *
   * @param aBase      Parametric component that has to be transformed
   * @param aPlacement Placement that should be applied to the object
   *
   * @return Transformed objects of the <code>aBase</code> parametric component, or the <code>aBase</code>
   * parametric component if no placement is specified or it has no effect.
   */
  public static ParametricContourComponent transform(ParametricContourComponent aBase, ILinIfcAxis2Placement aPlacement, TLcdIFCContext aIFCContext) throws ParametricException {
    if (aPlacement == null) {
      return aBase;
    }

    Matrix4d convertedMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPlacement);
    // An identity placement returns the component itself and skips the transformed component
    // builder.
    if (MatrixUtil.isIdentity(convertedMatrix)) {
      return aBase;
    }

    return (ParametricContourComponent) ((TransformedComponentBuilder) aIFCContext.getBIMBuilders().transformedComponentBuilder().withMatrix(convertedMatrix).withComponent(aBase).createBuilder(aIFCContext.getFeatureId())).build();
  }

  /**
   * Returns the outer boundary from the given set of boundaries.
   */
  public static TLinIfcFaceBound getOuterBound(Set<TLinIfcFaceBound> aBounds) {
    if (aBounds == null || aBounds.isEmpty()) {
      return null;
    } else if (aBounds.size() == 1) {
      // A lone bound is returned even if it is not a TLinIfcFaceOuterBound.
      return aBounds.iterator().next();
    } else {
      // With several bounds, the first TLinIfcFaceOuterBound in set iteration order wins, and null
      // is returned if there is none.
      for (TLinIfcFaceBound bound : aBounds) {
        if (bound instanceof TLinIfcFaceOuterBound) {
          return bound;
        }
      }
    }
    return null;
  }

  /**
   * Converts the given {@link TLinIfcFaceBound} into a {@link ParametricContour}.
   *
   * @param aFaceBound The object that should be converted.
   *
   * @return A contour representing this boundary if the conversion succeeded and {@code null} if not.
   */
  public static ParametricContour createContour(TLinIfcFaceBound aFaceBound, TLcdIFCContext aIFCContext) {
    if (aFaceBound == null) {
      return null;
    }

    TLcdIFCParametricContourComponentVisitor componentVisitor = new TLcdIFCParametricContourComponentVisitor(aIFCContext);
    aFaceBound.accept(componentVisitor);
    List<ParametricContourComponent> components = componentVisitor.getContourComponents();
    // A bound that yields no components produces null, not an empty contour.
    if (components.isEmpty()) {
      return null;
    }

    try {
      // The orientation flag of the face bound is passed on to the contour.
      ParametricContourBuilder contourBuilder = aIFCContext.getBIMBuilders().contourBuilder().withOrientation(aFaceBound.getOrientation().getValue());
      components.forEach(contourBuilder::add);
      return contourBuilder.build();
    } catch (ParametricException e) {
      // Build failures are logged at debug level and reported as null, so callers must handle a
      // missing contour.
      LOGGER.debug("Couldn''t convert {0} into a TLinParametricContour: {1}", new Object[]{aFaceBound, e.getMessage()});
      return null;
    }
  }
}
