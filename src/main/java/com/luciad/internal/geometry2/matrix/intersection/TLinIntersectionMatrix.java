/*
 * Stores a 3×3 grid of dimension values indexed by region pair, together with the dimensions of
 * the two shapes. Values can be set directly or raised only, either per entry or entrywise from
 * another matrix, and the grid converts to and from a nine-character string.
 */
package com.luciad.internal.geometry2.matrix.intersection;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;

public class TLinIntersectionMatrix implements ILinIntersectionMatrix {

  private ELinGeometryDimension[][] dimensions;
  private ELinGeometryDimension[] shapeDimensions;

  public TLinIntersectionMatrix(ELinGeometryDimension aShapeDimension0, ELinGeometryDimension aShapeDimension1) {
    // Every entry starts as 'F' except the last character, row 2, column 2, which starts as '2'.
    this("FFFFFFFF2", aShapeDimension0, aShapeDimension1);
  }

  public TLinIntersectionMatrix(String aMatrixValues) {
    // Matrices built from a string alone carry FALSE as both shape dimensions.
    this(aMatrixValues, ELinGeometryDimension.FALSE, ELinGeometryDimension.FALSE);
  }

  public TLinIntersectionMatrix(String aMatrixValues, ELinGeometryDimension aShapeDimension0, ELinGeometryDimension aShapeDimension1) {
    shapeDimensions = new ELinGeometryDimension[2];
    if (aMatrixValues.length() != 9) {
      throw new IllegalArgumentException();
    }
    dimensions = new ELinGeometryDimension[3][3];
    for (int i = 0; i < aMatrixValues.length(); i++) {
      // The string is read in row-major order: character i goes to row i / 3, column i % 3, so
      // character 5 lands in row 1, column 2.
      dimensions[i / 3][i % 3] = ELinGeometryDimension.toValue(aMatrixValues.charAt(i));
    }
    shapeDimensions[0] = aShapeDimension0;
    shapeDimensions[1] = aShapeDimension1;
  }

  public void set(ELinGeometryRegion aRow, ELinGeometryRegion aCol, ELinGeometryDimension aDimension) {
    dimensions[aRow.ordinal()][aCol.ordinal()] = aDimension;
  }

  public ELinGeometryDimension getDimension(ELinGeometryRegion aRow, ELinGeometryRegion aCol) {
    return dimensions[aRow.ordinal()][aCol.ordinal()];
  }

  public void setAtLeast(ELinGeometryRegion aRow, ELinGeometryRegion aCol, ELinGeometryDimension aDimension) {
    // Compares enum ordinals, so "at least" follows the declaration order of
    // ELinGeometryDimension, and an entry is never lowered.
    if (dimensions[aRow.ordinal()][aCol.ordinal()].ordinal() < aDimension.ordinal()) {
      dimensions[aRow.ordinal()][aCol.ordinal()] = aDimension;
    }
  }

  /**
   * Raises each entry to the other matrix's value where that is higher, giving an entrywise
   * maximum of the two matrices.
   */
  public void setAtLeast(ILinIntersectionMatrix aIM) {
    for (ELinGeometryRegion i : ELinGeometryRegion.values()) {
      for (ELinGeometryRegion j : ELinGeometryRegion.values()) {
        setAtLeast(i, j, aIM.getDimension(i, j));
      }
    }
  }

  public ELinGeometryDimension getShapeDimension(int aShapeIndex) {
    return shapeDimensions[aShapeIndex];
  }

  public String toString() {
    // The nine placeholder characters only size the buffer; each one is overwritten in row-major
    // order.
    StringBuffer stringBuffer = new StringBuffer("123456789");
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        stringBuffer.setCharAt(3 * i + j, ELinGeometryDimension.toSymbol(dimensions[i][j]));
      }
    }
    return stringBuffer.toString();
  }

}
