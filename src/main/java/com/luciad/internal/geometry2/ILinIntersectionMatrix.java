package com.luciad.internal.geometry2;

/**
 * <p>
 * Represents an intersection matrix. An intersection matrix describes the geometric relationship between two <code>ILcdShape</code>s.
 * It is constructed according to the Dimensionally Extended nine-Intersection Model (DE-9IM). The nine
 * indices characterizing the relation between two shapes as provided in the DE-9IM are accessible through the
 * {@link #getDimension(ELinGeometryRegion, ELinGeometryRegion) getDimension} method.
 * </p>
 */
public interface ILinIntersectionMatrix {

  /**
   * Returns the dimension of the intersection of two point sets.
   * @param aLeftRegion      the region of the first object whose geometric relation is characterized by the intersection matrix
   * @param aRightRegion     the region of the second object
   * @return <ul>
   *           <li>ELinGeometryDimension.FALSE: The two geometries don't intersect.</li>
   *           <li>ELinGeometryDimension.POINT: The intersection of the two geometries is
   *           a set of points without any curve parts.</li>
   *           <li>ELinGeometryDimension.LINE: The intersection of the two geometries
   *           is a set of curves, possibly mixed with some point components.</li>
   *           <li>ELinGeometryDimension.AREA: The intersection of the two geometries
   *           is a set of areas, possibly mixed with some point and curve components</li>
   *          </ul>
   */
  ELinGeometryDimension getDimension(ELinGeometryRegion aLeftRegion, ELinGeometryRegion aRightRegion);

  /**
   * Returns the dimension of the shape with the given index.
   */
  ELinGeometryDimension getShapeDimension(int aShapeIndex);
}
