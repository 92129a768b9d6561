/*
 * Accumulates a symmetric 4x4 matrix from weighted samples and turns it into a best-fit position
 * and an error measure. The upper triangle is stored in ten fields, with a running weight.
 * getOptimalPosition solves against the upper-left 3x3 block when its determinant is large enough,
 * and caches the answer until the next addSample. error evaluates the quadratic form at a point,
 * divided by the weight.
 */
package com.luciad.internal.border;

import com.luciad.shape.point.EditablePoint3D;
import com.luciad.shape.point.Vector3;

import java.util.Optional;

public class Quadric {
  private double q00;
  private double q01;
  private double q02;
  private double q03;
  private double q11;
  private double q12;
  private double q13;
  private double q22;
  private double q23;
  private double q33;
  /**
   * Starts at 1 in the default constructor and grows by each sample's totalError; error divides by
   * it.
   */
  private double weight;

  //Optimal position is lazily computed by getOptimalPosition and reset whenever the quadric changes
  private Vector3 optimalPosition;

  public Quadric() {
    q00 = 0.0;
    q01 = 0.0;
    q02 = 0.0;
    q03 = 0.0;
    q11 = 0.0;
    q12 = 0.0;
    q13 = 0.0;
    q22 = 0.0;
    q23 = 0.0;
    q33 = 0.0;
    weight = 1;
    optimalPosition = null;
  }

  /**
   * Sums the two quadrics entry by entry, weights included, so two fresh quadrics give weight 2.
   */
  public Quadric(Quadric aQ1, Quadric aQ2) {
    q00 = aQ1.getQ00() + aQ2.getQ00();
    q01 = aQ1.getQ01() + aQ2.getQ01();
    q02 = aQ1.getQ02() + aQ2.getQ02();
    q03 = aQ1.getQ03() + aQ2.getQ03();
    q11 = aQ1.getQ11() + aQ2.getQ11();
    q12 = aQ1.getQ12() + aQ2.getQ12();
    q13 = aQ1.getQ13() + aQ2.getQ13();
    q22 = aQ1.getQ22() + aQ2.getQ22();
    q23 = aQ1.getQ23() + aQ2.getQ23();
    q33 = aQ1.getQ33() + aQ2.getQ33();
    weight = aQ1.getWeight() + aQ2.getWeight();
    optimalPosition = null;
  }

  /**
   * Copies entries and weight; the cached position is not copied and is recomputed on demand.
   */
  public Quadric(Quadric aQ) {
    q00 = aQ.getQ00();
    q01 = aQ.getQ01();
    q02 = aQ.getQ02();
    q03 = aQ.getQ03();
    q11 = aQ.getQ11();
    q12 = aQ.getQ12();
    q13 = aQ.getQ13();
    q22 = aQ.getQ22();
    q23 = aQ.getQ23();
    q33 = aQ.getQ33();
    weight = aQ.getWeight();
    optimalPosition = null;
  }

  /**
   * Each entry adds the product of two of the four sample values, scaled by totalError. For
   * example, a fresh quadric given a sample with totalError 3 ends with weight 4.
   */
  public void addSample(EdgeMetrics aEdge) {
    q00 += aEdge.minError() * aEdge.minError() * aEdge.totalError();
    q01 += aEdge.minError() * aEdge.maxError() * aEdge.totalError();
    q02 += aEdge.minError() * aEdge.meanError() * aEdge.totalError();
    q03 += aEdge.minError() * aEdge.errorSpread() * aEdge.totalError();
    q11 += aEdge.maxError() * aEdge.maxError() * aEdge.totalError();
    q12 += aEdge.maxError() * aEdge.meanError() * aEdge.totalError();
    q13 += aEdge.maxError() * aEdge.errorSpread() * aEdge.totalError();
    q22 += aEdge.meanError() * aEdge.meanError() * aEdge.totalError();
    q23 += aEdge.meanError() * aEdge.errorSpread() * aEdge.totalError();
    q33 += aEdge.errorSpread() * aEdge.errorSpread() * aEdge.totalError();

    weight += aEdge.totalError();
    optimalPosition = null;
  }

  public double getQ00() {
    return q00;
  }

  public double getQ01() {
    return q01;
  }

  public double getQ02() {
    return q02;
  }

  public double getQ03() {
    return q03;
  }

  public double getQ11() {
    return q11;
  }

  public double getQ12() {
    return q12;
  }

  public double getQ13() {
    return q13;
  }

  public double getQ22() {
    return q22;
  }

  public double getQ23() {
    return q23;
  }

  public double getQ33() {
    return q33;
  }

  public double getWeight() {
    return weight;
  }

  /**
   * Determinant of the upper-left 3x3 block [[q00,q01,q02],[q01,q11,q12],[q02,q12,q22]], expanded
   * along its third column.
   */
  public double determinant() {
    return getQ02() * (getQ01() * getQ12() - getQ02() * getQ11()) -
        getQ12() * (getQ00() * getQ12() - getQ02() * getQ01()) +
        getQ22() * (getQ00() * getQ11() - getQ01() * getQ01());
  }

  /**
   * Returns empty when the determinant is at or below 1E-5, negative values included, so callers
   * must handle the absent case. Otherwise each coordinate is an expression in the entries divided
   * by that determinant.
   */
  public Optional<EditablePoint3D> getOptimalPosition() {
    double constant1;
    constant1 = determinant();
    if (determinant() > 1E-5) {//avoid division by zero
      if (optimalPosition == null) {
        double x;
        double y;
        double z;
        x = getQ01() * (getQ13() * getQ22() - getQ12() * getQ23()) +
            getQ02() * (getQ11() * getQ23() - getQ13() * getQ12()) +
            getQ03() * (getQ12() * getQ12() - getQ11() * getQ22());
        y = getQ02() * (getQ13() * getQ02() - getQ01() * getQ23()) +
            getQ03() * (getQ01() * getQ22() - getQ12() * getQ02()) +
            getQ00() * (getQ12() * getQ23() - getQ13() * getQ22());
        z = getQ03() * (getQ11() * getQ02() - getQ01() * getQ12()) +
            getQ00() * (getQ13() * getQ12() - getQ11() * getQ23()) +
            getQ01() * (getQ01() * getQ23() - getQ13() * getQ02());
        optimalPosition = new Vector3(x / constant1, y / constant1, z / constant1);
      }
      return Optional.of(optimalPosition);
    } else {
      return Optional.empty();
    }
  }

  public double error(EditablePoint3D aPoint) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    double z = aPoint.getZ();
    // Computes vᵀQv for v = (x, y, z, 1). Off-diagonal terms are doubled because each is stored
    // once; with only q33 = 5 and weight 1, every point gives 5.
    double result = getQ00() * x * x + 2 * getQ01() * x * y + 2 * getQ02() * x * z + 2 * getQ03() * x
        + getQ11() * y * y + 2 * getQ12() * y * z + 2 * getQ13() * y
        + getQ22() * z * z + 2 * getQ23() * z
        + getQ33();
    // A zero weight yields error 0 instead of a division by zero.
    double multiplier = getWeight() == 0.0 ? 0.0 : (1.0 / getWeight());
    return Math.abs(result) * multiplier;
  }

  @Override
  public String toString() {
    // Lists the ten entries in row order, separated by semicolons; the weight is left out.
    return getQ00() + ";" +
        getQ01() + ";" +
        getQ02() + ";" +
        getQ03() + ";" +
        getQ11() + ";" +
        getQ12() + ";" +
        getQ13() + ";" +
        getQ22() + ";" +
        getQ23() + ";" +
        getQ33();
  }

}
