package com.luciad.view.map.multilevelgrid;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p/>
 * Util class handling conversion between points and coordinates and the other way around,
 * keeping in mind, that the 'starting point' of a SFCT is always the lower left corner.
 * <p/>
 * While the aim between specifying back and forth is clear, minor precision issues may arise, but should
 * not be of any significance.
 */
public class TLcdMultilevelGridUtil {

  /**
   * These are shared static instances. Every call of the methods below overwrites them, so a
   * result must be read before the next call.
   */
  private static TLcdXYPoint scratchPoint = new TLcdXYPoint();
  private static TLcdMultilevelGridCoordinate minCoordinate = new TLcdMultilevelGridCoordinate();
  private static TLcdMultilevelGridCoordinate maxCoordinate = new TLcdMultilevelGridCoordinate();
  private static TLcdMultilevelGridCoordinate currentCoordinate = new TLcdMultilevelGridCoordinate();

  private TLcdMultilevelGridUtil() {
  }

  /*
   * Used to specify and access the various sides at a grid cell <code>pointAtSFCT</code> method.
   *
   * */
  public static final int LOWER_LEFT = 0;
  public static final int LOWER_RIGHT = 1;
  public static final int UPPER_LEFT = 2;
  public static final int UPPER_RIGHT = 3;
  public static final int CENTER = 4;

  /**
   * Sets the specified point at the given grid location on the specified side.
   *
   * @param aMultilevelGridCoordinate, used to specified the grid location.
   * @param aMultilevelGrid,           grid containing the grid location
   * @param aRelativeLocation,         any value between <code>LOWER_LEFT, UPPER_LEFT, LOWER_RIGHT, UPPER_RIGHT or CENTER</code>
   * @param aPointSFCT,                the point in grid bounds, that will be changed.
   * @throws TLcdOutOfBoundsException   if the grid coordinate has an invalid level count (less than 1).
   */
  public static void pointAtSFCT( ILcdMultilevelGridCoordinate aMultilevelGridCoordinate, ILcdMultilevelGrid aMultilevelGrid,
                                  int aRelativeLocation, ILcd2DEditablePoint aPointSFCT

  ) throws TLcdOutOfBoundsException {
    // With zero levels there is no cell to locate, so no step size is defined.
    if( aMultilevelGridCoordinate.getCoordinateLevelCount() < 1 ) {
      throw new TLcdOutOfBoundsException( "Cannot move a point to grid coordinate location, zero levels specified." );
    }
    int x_divisions = 1;
    int y_divisions = 1;
    double step_x = 1.0;
    double step_y = 1.0;
    //starting point is the lower left corner
    aPointSFCT.move2D( aMultilevelGrid.getBounds().getLocation() );

    for( int level_index = 0; level_index < aMultilevelGridCoordinate.getCoordinateLevelCount(); level_index++ ) {
      // The cell size at a level is the grid size divided by the product of all divisions down to
      // that level. With width 100 and divisions 4 then 5, the steps are 25 and then 5.
      x_divisions *= aMultilevelGrid.getDivisions( level_index, 0 );
      y_divisions *= aMultilevelGrid.getDivisions( level_index, 1 );
      step_x = aMultilevelGrid.getBounds().getWidth() / x_divisions;
      step_y = aMultilevelGrid.getBounds().getHeight() / y_divisions;
      aPointSFCT.translate2D( step_x * aMultilevelGridCoordinate.getCoordinate( level_index, 0 ),
                               step_y * aMultilevelGridCoordinate.getCoordinate( level_index, 1 ) );
    }
    // After the loop, step_x and step_y hold the deepest cell size, so each corner is one such
    // step away. Any other value, including LOWER_LEFT, leaves the point at the lower-left corner.
    switch( aRelativeLocation ) {
      case LOWER_RIGHT:
        aPointSFCT.translate2D( step_x, 0.0 );
        break;
      case UPPER_LEFT:
        aPointSFCT.translate2D( 0.0, step_y );
        break;
      case UPPER_RIGHT:
        aPointSFCT.translate2D( step_x, step_y );
        break;
      case CENTER:
        aPointSFCT.translate2D( step_x / 2.0, step_y / 2.0 );
        break;
    }

  }

  /**
   * Sets the given multilevel coordinate, at the specified level count, to the location of point found in the
   * given multilevel grid.
   *
   * @param aPoint,                               point, describing the spot in the grid the multilevel coordinate will describe.
   * @param aNumberOfLevels,                      number of levels the given coordinate should contain
   * @param aMultilevelGrid,                      grid the coordinate will be describing
   * @param aGeoReference,                        geo reference whose coordinate type determines how distances are measured
   * @param aEditableMultilevelCoordinateSFCT,    actual coordinate, that will be changed.
   * @throws TLcdOutOfBoundsException if the grid does not contain the point in its bounds.
   */
  public static void multilevelCoordinateAtSFCT( ILcdPoint aPoint, int aNumberOfLevels,
                                                 ILcdMultilevelGrid aMultilevelGrid,
                                                 ILcdGeoReference aGeoReference,
                                                 ILcdEditableMultilevelGridCoordinate aEditableMultilevelCoordinateSFCT
  ) throws TLcdOutOfBoundsException {
    if( !aMultilevelGrid.getBounds().contains2D( aPoint ) ) {
      throw new TLcdOutOfBoundsException( "The point passed is not contained in the multilevel grid passed." );
    }
    //special case, edge point...
    if( aMultilevelGrid.getBounds().getLocation().getX() == aPoint.getX() && aMultilevelGrid.getBounds().getLocation().getY() == aPoint.getY() ) {
      aEditableMultilevelCoordinateSFCT.setCoordinateLevelCount( aNumberOfLevels );
      for( int level_index = 0; level_index < aNumberOfLevels; level_index++ ) {
        aEditableMultilevelCoordinateSFCT.setCoordinate( level_index, 0, 0 );
        aEditableMultilevelCoordinateSFCT.setCoordinate( level_index, 1, 0 );
      }
      return;

    }
    //take cloned copies, as they will be changed
    ILcd2DEditablePoint point = aPoint.cloneAs2DEditablePoint();
    // Both bounds location and point are cloned because the point may be shifted back by half a
    // finest cell below, and the grid's own bounds must not be moved.
    ILcd2DEditablePoint temp_grid_point = aMultilevelGrid.getBounds().getLocation().cloneAs2DEditablePoint();
    double grid_width = aMultilevelGrid.getBounds().getWidth();
    double smallest_division_x = grid_width;
    // Half of the finest cell over all grid levels is used as the back-off, so that the shifted
    // point stays within the intended cell at every level.
    for( int level_index = 0; level_index < aMultilevelGrid.getLevelCount(); level_index++ ) {
      smallest_division_x /= aMultilevelGrid.getDivisions( level_index, 0 );
    }
    smallest_division_x /= 2.0;

    double grid_height = aMultilevelGrid.getBounds().getHeight();
    double smallest_division_y = grid_height;
    for( int level_index = 0; level_index < aMultilevelGrid.getLevelCount(); level_index++ ) {
      smallest_division_y /= aMultilevelGrid.getDivisions( level_index, 1 );
    }
    smallest_division_y /= 2.0;
    //set to cell size for level 0
    double grid_element_width = grid_width / aMultilevelGrid.getDivisions( 0, 0 );
    double grid_element_height = grid_height / aMultilevelGrid.getDivisions( 0, 1 );

    // The x distance is measured on the original point; the y distance below uses the point after
    // any x shift, which only moved along x.
    double x_grid_d = distanceAlongAxis( aMultilevelGrid.getBounds().getLocation(), point, 0, aGeoReference ) / grid_element_width;
    int x_grid = (int) x_grid_d;
    // A point lying exactly on a level-0 cell border is counted in the lower cell, and is moved
    // back by half the finest cell so the deeper levels also land inside that cell. With width 100
    // and 4 divisions the cell is 25, so x = 100 gives 4.0 and becomes cell 3. The x_grid != 0
    // check keeps the left edge in cell 0.
    if( x_grid_d == x_grid && x_grid != 0 ) {
      x_grid--;
      point.translate2D( -smallest_division_x, 0.0 );
    }
    double y_grid_d = distanceAlongAxis( aMultilevelGrid.getBounds().getLocation(), point, 1, aGeoReference ) / grid_element_height;
    int y_grid = (int) y_grid_d;
    if( y_grid_d == y_grid && y_grid != 0 ) {
      y_grid--;
      point.translate2D( 0.0, -smallest_division_y );
    }
    aEditableMultilevelCoordinateSFCT.setCoordinate( 0, 0, x_grid );
    aEditableMultilevelCoordinateSFCT.setCoordinate( 0, 1, y_grid );
    temp_grid_point.translate2D( x_grid * grid_element_width, y_grid * grid_element_height );
    // These are offsets inside the chosen level-0 cell. Each deeper level consumes its whole cells
    // from these offsets.
    double x = distanceAlongAxis( temp_grid_point, point, 0, aGeoReference );
    double y = distanceAlongAxis( temp_grid_point, point, 1, aGeoReference );
    for( int level_index = 1; level_index < aNumberOfLevels; level_index++ ) {
      grid_element_width /= aMultilevelGrid.getDivisions( level_index, 0 );
      grid_element_height /= aMultilevelGrid.getDivisions( level_index, 1 );
      x_grid_d = x / grid_element_width;
      x_grid = (int)x_grid_d;
      y_grid_d = y / grid_element_height;
      y_grid = (int)y_grid_d;
      aEditableMultilevelCoordinateSFCT.setCoordinate( level_index, 0, x_grid );
      aEditableMultilevelCoordinateSFCT.setCoordinate( level_index, 1, y_grid );
      //remove previous fully specified "axis part"
      x -= x_grid * grid_element_width;
      y -= y_grid * grid_element_height;
    }
    // The level count is set last, after levels 1 and up were written; level 0 is always written.
    aEditableMultilevelCoordinateSFCT.setCoordinateLevelCount( aNumberOfLevels );
  }

  private static double distanceAlongAxis( ILcdPoint aPoint1, ILcdPoint aPoint2, int aAxis, ILcdGeoReference aGeoReference ) {
    // A non-zero coordinate type is treated as longitude/latitude. Negative x distances wrap by
    // 360, so going from 170 to -170 gives 20 rather than -340. Y distances are taken as absolute
    // values.
    if( aGeoReference.getCoordinateType() != 0 ) {
      if( aAxis == 0 ) {
        double distance = aPoint2.getX() - aPoint1.getX();
        if( distance < 0.0 ) {
          distance += 360.0;
        }
        return distance;
      } else {
        return Math.abs( aPoint2.getY() - aPoint1.getY() );
      }
    } else {
      if( aAxis == 0 ) {
        return aPoint2.getX() - aPoint1.getX();
      } else {
        return aPoint2.getY() - aPoint1.getY();
      }
    }
  }

  /**
   * Calculates the bounds corresponding with the
   * grid cell covered by the given multilevel grid coordinate.
   *
   * @param aMultilevelGridCoordinate,            coordinate used to specify grid location.
   * @param aMultilevelGrid,                      grid grid layout, should be the one the coordinates are describing
   * @param a2DEditableBoundsSFCT,                bounds of the grid cell specified by the coordinate. Is duplicated into the bounds instance passed
   *                                              on return.
   * @throws TLcdNoBoundsException thrown if the coordinate does not specify any levels (level count is 0)
   */
  public static void multilevelCoordinateBoundsSFCT( ILcdMultilevelGridCoordinate aMultilevelGridCoordinate,
                                                     ILcdMultilevelGrid aMultilevelGrid,
                                                     ILcd2DEditableBounds a2DEditableBoundsSFCT
  ) throws TLcdNoBoundsException {
    try {
      // The lower-left corner becomes the location of the bounds, and the size follows from the
      // product of divisions over the coordinate's levels.
      pointAtSFCT( aMultilevelGridCoordinate, aMultilevelGrid, LOWER_LEFT, scratchPoint );
    } catch( TLcdOutOfBoundsException exception ) {
      // A missing level in the coordinate is reported as missing bounds, as the method's contract
      // requires.
      throw new TLcdNoBoundsException( "Cannot determine bounds, coordinate has zero levels specified." );
    }
    a2DEditableBoundsSFCT.move2D( scratchPoint );
    int specified_level_count = aMultilevelGridCoordinate.getCoordinateLevelCount();
    double grid_width = aMultilevelGrid.getBounds().getWidth();
    double grid_height = aMultilevelGrid.getBounds().getHeight();
    double total_division_x = 1.0;
    double total_division_y = 1.0;
    for( int level_index = 0; level_index < specified_level_count; level_index++ ) {
      total_division_x *= aMultilevelGrid.getDivisions( level_index, 0 );
      total_division_y *= aMultilevelGrid.getDivisions( level_index, 1 );
    }
    a2DEditableBoundsSFCT.setWidth( grid_width / total_division_x );
    a2DEditableBoundsSFCT.setHeight( grid_height / total_division_y );

  }
  /**
   * Applies the given functor on all grid cells of the given depth level that intersect with the given bounds.
   *
   * @param aBounds,        the bounds
   * @param aFunction, the function to be applied on the grid cell coordinates
   * @param aLevel,         index of the level whose cells are visited
   * @return the number of grid cells the functor was applied on
   */
  public static int applyOnInteract( ILcdBounds aBounds, ILcdFunction aFunction, int aLevel, ILcdMultilevelGrid aGrid, ILcdGeoReference aGeoReference ) {
    int counter = 0;
    ILcd2DEditableBounds work_bounds = aGrid.getBounds().cloneAs2DEditableBounds();
    // Only the part of aBounds inside the grid is walked, so the corner points satisfy the
    // containment check in multilevelCoordinateAtSFCT.
    work_bounds.setTo2DIntersection( aBounds );
    double min_model_x = work_bounds.getLocation().getX();
    double min_model_y = work_bounds.getLocation().getY();

    double max_model_x = min_model_x + work_bounds.getWidth();
    double max_model_y = min_model_y + work_bounds.getHeight();

    try {
      scratchPoint.move2D( min_model_x, min_model_y );
      // Get the grid indexes for the lower left corner.
      multilevelCoordinateAtSFCT( scratchPoint, aLevel + 1, aGrid, aGeoReference, minCoordinate );
      scratchPoint.move2D( max_model_x, max_model_y );
      // Get the grid indexes for the upper right corner.
      multilevelCoordinateAtSFCT( scratchPoint, aLevel + 1, aGrid, aGeoReference, maxCoordinate );
      int nb_x_divisions = countDivisionsBetween( minCoordinate, maxCoordinate, 0, aLevel, aGrid );
      int nb_y_divisions = countDivisionsBetween( minCoordinate, maxCoordinate, 1, aLevel, aGrid );
      //offset from the lowest coordinate, skipping cells that start beyond the upper bounds
      for( int x_offset = 0; x_offset <= nb_x_divisions; x_offset++ ) {
        for( int y_offset = 0; y_offset <= nb_y_divisions; y_offset++ ) {
          offsetCoordinate( minCoordinate, x_offset, y_offset, currentCoordinate, aGrid );
          pointAtSFCT( currentCoordinate, aGrid, LOWER_LEFT, scratchPoint );
          // The upper-right corner maps into the cell containing max, so the offset range can
          // include cells whose lower-left corner is on or beyond max. The strict comparison skips
          // those cells.
          if( scratchPoint.getX() < max_model_x && scratchPoint.getY() < max_model_y ) {
            aFunction.applyOn( currentCoordinate );
            counter++;
          }
        }
      }
    } catch( TLcdOutOfBoundsException ignored ) {
    }
    return counter;
  }

  /*
  * Counts the number of cells at the given level between the start and end coordinate along the given axis.
  * We can make no assumption about the nature of the grid, hence we just work as if its a grid specified per axis
  * each level contains always the same division for the axis.
  */
  static int countDivisionsBetween( ILcdMultilevelGridCoordinate aStartCoordinate, ILcdMultilevelGridCoordinate aEndCoordinate, int aAxis, int aLevel, ILcdMultilevelGrid aGrid ) {
    int distance = aEndCoordinate.getCoordinate( 0, aAxis ) - aStartCoordinate.getCoordinate( 0, aAxis );
    //add differences of all levels as additional boxes
    for( int level_index = 1; level_index <= aLevel; level_index++ ) {
      // This converts the difference one level deeper. Whole cells strictly between start and end
      // count full divisions, and the partial start and end cells add the rest. With level-0
      // difference 1, 4 divisions at level 1, start index 3 and end index 1, the result is (1-1)*4
      // + (4-3) + 1 = 2. That is the largest offset from the start, so callers loop inclusively up
      // to it.
      distance = ( distance - 1 ) * aGrid.getDivisions( level_index, aAxis ) + ( aGrid.getDivisions( level_index, aAxis ) - aStartCoordinate.getCoordinate( level_index, aAxis ) ) + aEndCoordinate.getCoordinate( level_index, aAxis );
    }
    return distance;
  }

  /*
  * Makes sure that a certain offset in x and y direction is applied to the given coordinate, ensuring that all coordinates,
  * which are part of the grid_layout will be covered. This method ensures the deltas will be taken into account even if from one cell in the grid
  * to another, wrapping of both the x and the y axis occurs.
  */
  static void offsetCoordinate( ILcdMultilevelGridCoordinate aReferenceMultilevelGridCoordinate, int aDeltaX, int aDeltaY, ILcdEditableMultilevelGridCoordinate aMultilevelGridCoordinateSFCT, ILcdMultilevelGrid aGrid ) {
    int level = aReferenceMultilevelGridCoordinate.getCoordinateLevelCount() - 1;
    aMultilevelGridCoordinateSFCT.setCoordinateLevelCount( level + 1 );
    for( int level_index = level; level_index > 0; level_index-- ) {
      int x_correction = 0;
      int y_correction = 0;
      // Adds the delta level by level, from the deepest level up, carrying overflow to the parent
      // level. With 4 divisions, reference index 3 and delta 2, the sum is 5, which gives index 1
      // with a carry of 1. After line 309 the remaining delta is 0/4 + 1 = 1, which is passed to
      // the parent level.
      int x_coordinate = aReferenceMultilevelGridCoordinate.getCoordinate( level_index, 0 ) + ( aDeltaX % aGrid.getDivisions( level_index, 0 ) );
      // Only a single carry is checked; the delta was already reduced modulo the divisions, so the
      // sum stays below twice the divisions.
      if( 1 == x_coordinate / aGrid.getDivisions( level_index, 0 ) ) {
        aDeltaX -= aGrid.getDivisions( level_index, 0 );
        x_correction = 1;
        x_coordinate = x_coordinate % aGrid.getDivisions( level_index, 0 );
      }
      aDeltaX += aReferenceMultilevelGridCoordinate.getCoordinate( level_index, 0 ) - x_coordinate;
      int y_coordinate = aReferenceMultilevelGridCoordinate.getCoordinate( level_index, 1 ) + ( aDeltaY % aGrid.getDivisions( level_index, 1 ) );
      if( 1 == y_coordinate / aGrid.getDivisions( level_index, 1 ) ) {
        aDeltaY -= aGrid.getDivisions( level_index, 1 );
        y_correction = 1;
        y_coordinate = y_coordinate % aGrid.getDivisions( level_index, 1 );
      }
      aDeltaY += aReferenceMultilevelGridCoordinate.getCoordinate( level_index, 1 ) - y_coordinate;
      aMultilevelGridCoordinateSFCT.setCoordinate( level_index, 0, x_coordinate );
      aMultilevelGridCoordinateSFCT.setCoordinate( level_index, 1, y_coordinate );
      aDeltaX = aDeltaX / aGrid.getDivisions( level_index, 0 ) + x_correction;
      aDeltaY = aDeltaY / aGrid.getDivisions( level_index, 1 ) + y_correction;
    }
    // Level 0 takes the remaining carried delta without wrapping. It may exceed the level-0
    // divisions.
    aMultilevelGridCoordinateSFCT.setCoordinate( 0, 0, aDeltaX + aReferenceMultilevelGridCoordinate.getCoordinate( 0, 0 ) );
    aMultilevelGridCoordinateSFCT.setCoordinate( 0, 1, aDeltaY + aReferenceMultilevelGridCoordinate.getCoordinate( 0, 1 ) );
  }
}
