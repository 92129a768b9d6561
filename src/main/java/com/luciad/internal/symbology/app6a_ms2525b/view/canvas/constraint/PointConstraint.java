package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * <p/>
 * An object to constrain the points of a point list.
 * The concrete implementations work on an {@code ILcd2DEditablePointList} and
 * do the desired constrained operations such as moving a point, translating a point list,...
 */
public abstract class PointConstraint {

  /**
   * Constrains a point list.
   *
   * @param aPointList    the point list to be constrained
   * @param aGeometryUtil the 2D geometry utility for which the constraint should be applied
   *
   * @return the constrained point list, or the original point list if the constraint could not be applied.
   *         If the constraint changed nothing, the original point list is returned as well;
   *         otherwise a changed copy is returned.
   */
  public ILcdPointList constrainPointList( ILcdPointList aPointList, GeometrySupport aGeometryUtil ) {
    // Wrapping the input means a copy is made only when the constraint edits a point, so an
    // unchanged list comes back as the very same instance.
    CopyOnWritePointList pointList = new CopyOnWritePointList( aPointList );
    boolean valid = applyConstraint( pointList, aGeometryUtil );
    // When the constraint fails, edits made on the wrapper are dropped and the caller gets the
    // original list back.
    return valid ? pointList.getPointList() : aPointList;
  }

  /**
   * Constrains the given point list.
   * By default this is done calling the {@link #checkConstraint(ILcd2DEditablePointList, GeometrySupport, int, ILcdPoint, ILcdPoint)}
   * method with {@code aPointIndex} -1.
   *
   * @param aPointList    the point list to be constrained.
   * @param aGeometryUtil the 2D geometry utility for which the constraint should be applied
   *
   * @return whether or not the constraint could be applied
   */
  public boolean applyConstraint( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil ) {
    // Index -1 marks a plain check with no dragged point, so implementations may accept valid
    // geometry as it is instead of recomputing it.
    return checkConstraint( aPointList, aGeometryUtil, -1, null, null );
  }

  /**
   * Verifies the constraint on the given point list and changes the point list to meet it where needed.
   * By default only the point count is enforced.
   *
   * @param aPointList      the point list that needs to meet certain constraints.
   * @param aGeometryUtil   the 2D geometry utility for which the constraint should be checked/applied
   * @param aPointIndex     the point index of the point that is (mainly) changed. Must be -1 if no point was altered,
   *                        but a check for this constraint is done.
   * @param aOldLocation    the old location of the point whose index is given, or null.
   * @param aNewLocation    the new location of the point whose index is given, or null.
   *
   * @return whether or not the constraint could be applied
   */
  public boolean checkConstraint( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // Subclasses call this first through super and stop when it fails, because they read fixed
    // indexes such as 0 to 3.
    return enforcePointCount( aPointList );
  }

  /**
   * Translates the point list and applies the constraint afterwards.
   *
   * @param aPointList    the point list to be translated and constrained.
   * @param aGeometryUtil the 2D geometry utility for which the constraint should be checked/applied
   * @param aDeltaX       the translation along the x axis
   * @param aDeltaY       the translation along the y axis
   *
   * @return whether or not the constraint could be applied
   */
  public boolean translateConstrained( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, double aDeltaX, double aDeltaY ) {
    // The whole list is moved before the check so the constraint judges the translated geometry
    // and may still reshape it.
    aPointList.translate2D( aDeltaX, aDeltaY );
    return applyConstraint( aPointList, aGeometryUtil );
  }

  /**
   * Every point in the point list with index larger than <code>aPointIndex</code> is to be moved
   * to the <code>aNewLocation</code>. Next, the constraints are applied.
   *
   * @param aPointList    the point list that needs to meet certain constraints.
   * @param aGeometryUtil the 2D geometry utility for which the constraint should be checked/applied
   * @param aPointIndex   the point index of the point that is (mainly) changed. Must be -1 if no point was altered,
   *                      but a check for this constraint is done.
   * @param aOldLocation  the old location of the point whose index is given, or null.
   * @param aNewLocation  the new location of the point whose index is given, or null.
   */
  public boolean propagateMove( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    if ( aNewLocation != null ) {
      // Points up to and including aPointIndex stay where they are; with -1 the loop starts at 0
      // and every point is placed on aNewLocation.
      for ( int i = aPointIndex + 1; i < aPointList.getPointCount(); i++ ) {
        aPointList.move2DPoint( i, aNewLocation.getX(), aNewLocation.getY() );
      }
    }
    // Runs even when aNewLocation is null, so the list is always checked.
    return checkConstraint( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation );
  }

  /**
   * Ensure that the point list contains between min and max points. I.e. it enforces the
   * normal min and max count of the associated constraint. Extra points are removed.
   *
   * @param aPointList A point list to ensure it contains between min and max points
   *
   * @return false if the point list contains less than the minimum points, true otherwise
   */
  public boolean enforcePointCount( ILcd2DEditablePointList aPointList ) {
    int pointCount = aPointList.getPointCount();
    // Too few points cannot be repaired here, so this fails without touching the list.
    if ( pointCount < getMinPointCount() ) {
      return false;
    }

    if ( pointCount > getMaxPointCount() ) {
      // Removes from the end backwards so lower indexes stay valid, e.g. 5 points with max 3
      // removes index 4, then 3. With Integer.MAX_VALUE as max nothing is removed.
      for ( int i = pointCount - 1; i >= getMaxPointCount(); i-- ) {
        aPointList.removePointAt( i );
      }
    }
    return true;
  }

  /**
   * Returns the minimum amount of points that need to be handled by the constraint.
   *
   * @return the minimum amount of points the shape has to have.
   */
  public abstract int getMinPointCount();

  /**
   * The maximum amount of points that need to be handled by the constraint.
   *
   * @return Returns {@code Integer.MAX_VALUE} for unbounded constraints and the max amount of points that need to be handled
   *         by this constraint if it has a definite amount of points.
   */
  public abstract int getMaxPointCount();
}
