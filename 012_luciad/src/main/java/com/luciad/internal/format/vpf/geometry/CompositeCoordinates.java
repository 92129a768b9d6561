/*
 * Chains several CoordinateSequence components end to end so they read as one point sequence.
 * Points are numbered from 0 across all components in list order. Each accessor finds the owning
 * component with findComponent, converts the global index with localIndex and forwards the call,
 * so each component applies its own reversal. The total count is summed once in the constructor,
 * edits throw UnsupportedOperationException, and clone builds a new composite from copies of each
 * component.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.F;
import com.luciad.shape.b.x;
import com.luciad.shape.b.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A List of CoordinateSequences that behaves like a single CoordinateSequence.
 */
public class CompositeCoordinates implements F, y, Cloneable {

  /**
   * Kept as passed in, not copied, and getComponents hands out this same list.
   */
  private final List<CoordinateSequence> components;
  private final int dimension;
  private final int recordIndex;
  private final int secondaryRecordIndex;

  /**
   * Sum of the components' point counts, fixed at construction; components with 3 and 4 points
   * give 7. Later changes to the list or to its components are not picked up.
   */
  private int totalPointCount;

  public CompositeCoordinates(List<CoordinateSequence> coordinates, int dimension, int recordIndex, int secondaryRecordIndex) {
    components = coordinates;
    this.dimension = dimension;
    this.secondaryRecordIndex = secondaryRecordIndex;
    this.recordIndex = recordIndex;
    for (int i = 0; i < components.size(); i++) {
      totalPointCount += components.get(i).getPointCount();
    }
  }

  public int getPointCount() {
    return totalPointCount;
  }

  /**
   * For example, with components of 3 and 4 points, index 5 resolves to component 1 at local index
   * 2.
   */
  public ILcdPoint getPoint(int index) {
    int segment = findComponent(index);
    int segmentIndex = localIndex(segment, index);
    return components.get(segment).getPoint(segmentIndex);
  }

  /**
   * Returns the coordinate sequences that form this composite.
   *
   * @return List with the coordinate sequences of this composite
   */
  public List<CoordinateSequence> getComponents() {
    return components;
  }

  public int getRecordIndex() {
    return recordIndex;
  }

  public int getSecondaryIndex() {
    return secondaryRecordIndex;
  }

  public int getDimension() {
    return dimension;
  }

  public void translate3D(double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }


  public void move3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void translate3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void insert3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }


  public void translate2D(double v, double v1) {
    throw new UnsupportedOperationException();
  }


  public void move2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }


  public void removePointAt(int i) {
    throw new UnsupportedOperationException();
  }

  /**
   * Copies each component with its own copy method rather than sharing the originals. Dimension
   * and both record indices are carried over unchanged.
   */
  public Object clone() throws CloneNotSupportedException {
    List<CoordinateSequence> newCoordinates = new ArrayList<>();
    for (int i = 0; i < components.size(); i++) {
      newCoordinates.add(components.get(i).copy());
    }
    return new CompositeCoordinates(newCoordinates, dimension, recordIndex, secondaryRecordIndex);
  }

  public double getX(int index) {
    int segment = findComponent(index);
    int segmentIndex = localIndex(segment, index);
    return components.get(segment).getX(segmentIndex);
  }

  public double getY(int index) {
    int segment = findComponent(index);
    int segmentIndex = localIndex(segment, index);
    return components.get(segment).getY(segmentIndex);
  }

  public double getZ(int index) {
    int segment = findComponent(index);
    int segmentIndex = localIndex(segment, index);
    return components.get(segment).getZ(segmentIndex);
  }

  /**
   * Fills the caller's result point in place through the owning component, using the same index
   * mapping as getPoint.
   */
  public void getPointSFCT(int index, x result) {
    int segment = findComponent(index);
    int segmentIndex = localIndex(segment, index);
    components.get(segment).getPointSFCT(segmentIndex, result);
  }

  /**
   * Rejects indexes outside 0 to getPointCount()-1 with IndexOutOfBoundsException. It then
   * subtracts each component's count until the index fits inside one: for counts 3 and 4 and index
   * 5, 5 is not below 3, 5-3=2 is below 4, so the result is component 1.
   */
  private int findComponent(int index) {
    if ((index < 0) || (index >= getPointCount())) {
      throw new IndexOutOfBoundsException("Index " + index + " out of bounds.");
    }

    CoordinateSequence current = null;
    for (int i = 0; i < components.size(); i++) {
      current = components.get(i);
      int segmentCount = current.getPointCount();

      if (index < segmentCount) {

        return i;

      } else {
        index -= segmentCount;
      }
    }

    return -1;
  }

  /**
   * Repeats findComponent's subtraction for every component before the given one, turning the
   * global index into one local to that component. It does no bounds check of its own.
   */
  private int localIndex(int component, int index) {
    for (int i = 0; i < component; i++) {
      index -= components.get(i).getPointCount();
    }
    return index;
  }
}
