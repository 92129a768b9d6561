/*
 * Holds ten scalar coefficients and four double arrays as a value object whose equality and hash
 * code cover all fourteen fields. The constructor stores the array references as given, so a
 * caller changing an array afterwards also changes equals and hashCode, as does assigning any of
 * the non-final fields.
 */
package com.luciad.projection;

import java.util.Arrays;

/**
 * Value class holding ten scalar coefficients and four coefficient tables.
 */
class RpcCoefficients {
  double coefficient1;
  double coefficient2;
  double coefficient3;
  double coefficient4;
  double coefficient5;
  double coefficient6;
  double coefficient7;
  double coefficient8;
  double coefficient9;
  double coefficient10;
  double[] table1;
  double[] table2;
  double[] table3;
  double[] table4;

  RpcCoefficients(
      double coefficient1,
      double coefficient2,
      double coefficient3,
      double coefficient4,
      double coefficient5,
      double coefficient6,
      double coefficient7,
      double coefficient8,
      double coefficient9,
      double coefficient10,
      double[] table1,
      double[] table2,
      double[] table3,
      double[] table4) {
    this.coefficient1 = coefficient1;
    this.coefficient2 = coefficient2;
    this.coefficient3 = coefficient3;
    this.coefficient4 = coefficient4;
    this.coefficient5 = coefficient5;
    this.coefficient6 = coefficient6;
    this.coefficient7 = coefficient7;
    this.coefficient8 = coefficient8;
    this.coefficient9 = coefficient9;
    this.coefficient10 = coefficient10;
    this.table1 = table1;
    this.table2 = table2;
    this.table3 = table3;
    this.table4 = table4;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RpcCoefficients)) {
      return false;
    }

    final RpcCoefficients other = (RpcCoefficients) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Arrays.equals uses
    // the same rule for array elements below, so the scalar and array tests agree. The result does
    // not depend on the order of the checks, because the first mismatch returns false.
    if (Double.compare(other.coefficient1, coefficient1) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient2, coefficient2) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient3, coefficient3) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient4, coefficient4) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient5, coefficient5) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient6, coefficient6) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient7, coefficient7) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient8, coefficient8) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient9, coefficient9) != 0) {
      return false;
    }
    if (Double.compare(other.coefficient10, coefficient10) != 0) {
      return false;
    }
    // Arrays.equals compares element by element. Two null tables are equal, but a null table and
    // an empty table are not.
    if (!Arrays.equals(table1, other.table1)) {
      return false;
    }
    if (!Arrays.equals(table2, other.table2)) {
      return false;
    }
    if (!Arrays.equals(table3, other.table3)) {
      return false;
    }
    if (!Arrays.equals(table4, other.table4)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    int result;
    temp = Double.doubleToLongBits(coefficient1);
    // Folds the 64 bits of each value into an int by XOR of its two halves. For 1.0, the bits
    // 0x3FF0000000000000 give 1072693248, while 0.0 gives 0 and -0.0 gives -2147483648, which
    // keeps hashCode consistent with equals.
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient2);
    // Each further field multiplies the running total by 31 and adds its own part, wrapping
    // silently on int overflow.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient3);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient4);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient5);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient6);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient7);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient8);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient9);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coefficient10);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // Arrays.hashCode is 0 for a null table and otherwise follows the element contents, matching
    // Arrays.equals.
    result = 31 * result + Arrays.hashCode(table1);
    result = 31 * result + Arrays.hashCode(table2);
    result = 31 * result + Arrays.hashCode(table3);
    result = 31 * result + Arrays.hashCode(table4);
    return result;
  }
}
