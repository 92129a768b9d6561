package com.luciad.shape.shape2D;

import com.luciad.shape.EllipseShape;

 /**
 * A mutable list of Points (2D).
 *
 */
public interface MutablePointSequence2D extends EllipseShape{
    /**
     * Shifts every point by dx and dy; translate2DPoint shifts only a single point.
     */
    public void translate2D(double dx, double dy);
        /**
     * Move the point at the given index only
     *
     * @param index the reference of the point to be moved
     */
    public void move2DPoint(int index, double dx, double dy);

    /**
     * Translate the point at the given index only
     *
     * @param index the reference of the point to be translated
     * @param dx    the logical distance horizontally, wherein the point should be shifted
     * @param dy    the logical distance vertically, wherein the point should be shifted
     */
    public void translate2DPoint(int index, double dx, double dy);

    /**
     * Voegt een nieuw punt in op de gegeven index
     */
    public void insert2DPoint(int index, double x, double y );

    /**
     * Add a new point at the last position.
     */
    default public void addPoint2D( double x, double y){
      // Inserting at the current point count appends the point; for example, with 3 points the new
      // one goes to index 3.
      insert2DPoint(getPointCount(), x, y);
    }

    /**
     * Verwijdert het punt op de gegeven index uit de lijst.
     *
     * @param index
     */
    public void removePointAt(int index);
}
