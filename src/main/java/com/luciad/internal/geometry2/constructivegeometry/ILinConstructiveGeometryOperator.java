package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.shape.ILcdShape;

/**
 * Basic operations for constructive geometry operations.
 */
public interface ILinConstructiveGeometryOperator {
  /**
   * Creates a new shape instance representing the result of the supplied operation.<br/>
   * The operation corresponds to the following set expression:
   * <ul>
   * <li>INTERSECTION : result = b0 ∩ b1</li>
   * <li>UNION : result = b0 ∪ b1</li>
   * <li>DIFFERENCE : result = b0 \ b1</li>
   * <li>SYMMETRIC_DIFFERENCE : result = (b0 \ b1) ∪ (b1 \ b0)</li>
   * </ul>
   *
   * @param aBound0   the shape on the left of the operand - b0
   * @param aBound1   the shape on the right of the operand - b1
   * @param aOperation the operation to perform
   *
   * @return the shape result
   */
  public ILcdShape operate(ILcdShape aBound0, ILcdShape aBound1, ELinCGSetOperation aOperation);
  /**
   * Determines if a particular combination of different input shapes is supported by the operation method.
   *
   * @param aShapes the input shape array
   *
   * @return true if the class is able to perform operations on the specific shapes.
   */
  public boolean supportsShapes(ILcdShape... aShapes);
}
