/*
 * Collects two operand geometries, a boolean operation and a tolerance through chained setters and
 * turns them into a BooleanShape. The ContourBuilder hooks split the work. checkInputs rejects a
 * missing operand or operation. validate flattens a nested subtraction in the first operand.
 * computeBounds derives fBounds and fAnchorPoint from the operands' bounds. createObject passes
 * all of it, with the inherited feature id and material, to the BooleanShape constructor.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.faceclassify.BooleanOperation;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class BooleanBuilder extends ContourBuilder {

  private BimGeometry firstOperand;
  private BimGeometry secondOperand;
  private BooleanOperation operation;
  /**
   * Coordinate tolerance passed unchanged to BooleanShape, which compares it exactly in matches
   * and hands it to CsgOperation.
   */
  private double tolerance = 1e-6;

  BooleanBuilder() {
  }

  public BooleanBuilder setFirstOperand(BimGeometry pFirstOperand) {
    firstOperand = pFirstOperand;
    return this;
  }

  public BooleanBuilder setSecondOperand(BimGeometry pSecondOperand) {
    secondOperand = pSecondOperand;
    return this;
  }

  public BooleanBuilder setOperation(BooleanOperation pOperation) {
    operation = pOperation;
    return this;
  }

  public BooleanBuilder setTolerance(double pTolerance) {
    tolerance = pTolerance;
    return this;
  }

  /**
   * Rewrites a first operand of the form (A - B) so that, for example, (A - B) - C becomes A -
   * merged(B, C); the same happens for the analyse and classify operations. It recognises the
   * nested subtraction only by the type-name prefix that BooleanShape.getTypeName builds, so the
   * cast below holds only while that format and this prefix agree. It dereferences operation and
   * firstOperand, so both must be non-null here.
   */
  @Override
  protected void validate() throws ContourBuildException {
    // A nested subtraction as first operand is unwrapped: its second operand is grouped with ours
    if ((operation.equals(BooleanOperation.SUBTRACT) || operation.equals(BooleanOperation.ANALYSE_FIRST) || operation.equals(BooleanOperation.ANALYSE_SECOND) ||
         operation.equals(BooleanOperation.CLASSIFY_FIRST) || operation.equals(BooleanOperation.CLASSIFY_SECOND)) &&
        firstOperand.getTypeName().startsWith("Boolean_" + BooleanOperation.SUBTRACT + "(")) {
      BimGeometry tRight = ((BooleanShape) firstOperand).getFirstOperand();
      BimGeometry tLeft = ((BooleanShape) firstOperand).getSecondOperand();
      firstOperand = tRight;
      secondOperand = (BimGeometry) PolyObject.newBuilder().addObject(tLeft).addObject(secondOperand).setMerged(true).build();
    }
  }

  protected BooleanShape createBooleanShape() {
    return new BooleanShape(fFeatureId, fMaterial, fBounds, fAnchorPoint, firstOperand, secondOperand, operation, tolerance);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (firstOperand == null)
      throw new ContourBuildException("A valid first object was not provided.");
    if (secondOperand == null)
      throw new ContourBuildException("A valid second object was not provided.");
    if (operation == null)
      throw new ContourBuildException("A valid boolean operation was not provided.");
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    TLcdXYZBounds leftB = firstOperand.getObjectBounds();
    TLcdXYZBounds rightB = secondOperand.getObjectBounds();
    // Bounds follow the operation. Analyse and classify keep the bounds of the operand they refer
    // to, ADD takes the union, SUBTRACT keeps the first operand's bounds and INTERSECT takes the
    // overlap. Any other value leaves fBounds as it was. The copies are new bounds objects, so the
    // union and intersection change these rather than leftB.
    switch (operation) {
      case ANALYSE_FIRST:
      case CLASSIFY_FIRST:
        fBounds = new TLcdXYZBounds(leftB);
        break;
      case ANALYSE_SECOND:
      case CLASSIFY_SECOND:
        fBounds = new TLcdXYZBounds(rightB);
        break;
      case ADD:
        fBounds = new TLcdXYZBounds(leftB);
        fBounds.setTo3DUnion(rightB);
        break;
      case SUBTRACT:
        fBounds = new TLcdXYZBounds(leftB);
        break;
      case INTERSECT:
        fBounds = new TLcdXYZBounds(leftB);
        fBounds.setTo3DIntersection(rightB);
        break;
      default:
    }
    // The anchor is the TLinBoundsUtil.center of the bounds chosen above, copied into a new
    // TLcdXYZPoint.
    ILcdPoint c = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(c.getX(), c.getY(), c.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return createBooleanShape();
  }
}
