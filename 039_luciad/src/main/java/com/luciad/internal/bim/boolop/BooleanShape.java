/*
 * Holds a boolean combination of two geometries and meshes it on demand. buildMesh tessellates
 * each operand and runs a CsgOperation on the two meshes with the stored operation and tolerance.
 * When an operand yields no triangles or the CSG step throws, it falls back to the operation's own
 * recovery methods. Type names, instance keys and matches each combine the operation with the
 * matching value computed recursively from both operands.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.faceclassify.BooleanOperation;
import com.luciad.internal.bim.faceclassify.CsgOperation;
import com.luciad.internal.bim.faceclassify.FaceException;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;

public class BooleanShape extends BimGeometry {

  private static final Logger LOGGER = LoggerFactory.getLogger(BooleanShape.class);

  private final BimGeometry firstOperand;
  private final BimGeometry secondOperand;
  private final BooleanOperation operation;
  private final double tolerance;

  BooleanShape(int pObjectId, BimMaterial pMaterial, TLcdXYZBounds pBounds, TLcdXYZPoint anchorPoint, BimGeometry pFirstObject, BimGeometry pSecondObject, BooleanOperation pOperation,
               double pTolerance) {
    super(pObjectId, pMaterial, pBounds, anchorPoint, pFirstObject);
    firstOperand = pFirstObject;
    secondOperand = pSecondObject;
    operation = pOperation;
    tolerance = pTolerance;
  }

  public static BooleanBuilder builder() {
    return new BooleanBuilder();
  }

  @Override
  public boolean isValid() {
    return anyValid(Stream.of(firstOperand, secondOperand));
  }

  @Override
  public List<? extends BimGeometry> getHoles() {
    return Arrays.asList(firstOperand, secondOperand);
  }

  public BimGeometry getFirstOperand() {
    return firstOperand;
  }

  public BimGeometry getSecondOperand() {
    return secondOperand;
  }

  @Override
  public String getTypeName() {
    // Format is Boolean_<operation>(<first>;<second>). BooleanBuilder.validate detects a nested
    // subtraction through this prefix, so changing the format changes that unwrapping.
    return "Boolean_" + operation.toString() + "(" + firstOperand.getTypeName() + ";" + secondOperand.getTypeName() + ")";
  }

  @Override
  public String getInstanceKey() {
    // Locale.US keeps the key's formatting independent of the default locale.
    return String.format(Locale.US, "Boolean(%s)[%s, %s]", operation, firstOperand.getInstanceKey(), secondOperand.getInstanceKey());
  }

  /**
   * The tolerance parameter shadows the field. The stored tolerances are compared exactly, while
   * the parameter is passed down, with the transformations, to the operand comparisons.
   */
  @Override
  public boolean matches(Object thisObject, Matrix4d objectTransformation, Matrix4d inverse, double tolerance) {
    if (thisObject instanceof BooleanShape) {
      final BooleanShape booleanShape = (BooleanShape) thisObject;
      return
        operation.equals(booleanShape.operation) &&
          (this.tolerance == booleanShape.tolerance) &&
          firstOperand.matches(booleanShape.firstOperand, objectTransformation, inverse, tolerance) &&
          secondOperand.matches(booleanShape.secondOperand, objectTransformation, inverse, tolerance);
    }
    return false;
  }

  @Override
  public ContourResult buildMesh(int pObjectId, BimMaterial pMaterial, double pMaximumDistance) throws ContourException {
    String errorMessageFirstOperand = "";
    String errorMessageSecondOperand = "";

    // Each result stays null, and its message stays empty, when that operand's tessellation
    // throws. The messages are read only by fallbackWithPartialResult.
    ContourResult result1 = null;
    ContourResult result2 = null;

    try {
      result1 = firstOperand.tessellate(pObjectId, resolveMaterial(pMaterial), pMaximumDistance);
    } catch (ContourException pE) {
      errorMessageFirstOperand = "TLinParametricBooleanResult_discretizationError_object1: " + pE.getMessage();
    }

    try {
      result2 = secondOperand.tessellate(pObjectId, resolveMaterial(pMaterial), pMaximumDistance);
    } catch (ContourException pE) {
      errorMessageSecondOperand = "TLinParametricBooleanResult_discretizationError_object2: " + pE.getMessage();
    }

    ContourResult finalResult;
    // The CSG step runs only when both operands produced triangles. Otherwise the operation
    // decides what the partial result is from whatever results and error messages are present.
    if (MeshUtils.hasTriangles(result1) && MeshUtils.hasTriangles(result2)) {
      try {
        finalResult = new CsgOperation(result1, result2, operation, tolerance).compute();
      } catch (FaceException e) {
        finalResult = operation.fallbackOnError(e, result1, result2);
      }
    } else
      finalResult = operation.fallbackWithPartialResult(result1, errorMessageFirstOperand, result2, errorMessageSecondOperand);

    // Whichever path produced finalResult, an empty mesh is reported as an error carrying this
    // object's id instead of being returned.
    if (finalResult.getVertexCount() == 0) {
      String message = "BooleanResult_discretizationError_noTriangles:" + getObjectId();
      throw new ContourException(message);
    }

    return finalResult;
  }
}
