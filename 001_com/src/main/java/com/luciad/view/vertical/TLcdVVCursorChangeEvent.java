package com.luciad.view.vertical;

import com.luciad.shape.ILcdPoint;

import java.util.EventObject;

/**
 * Notifies listeners that the vertical cursor of a vertical view has changed
 * position. Contains the grounded positions of the left and right point
 * along with a ratio between 0-100% stating the position of the cursor in these
 * points.
 *
 * @see TLcdVVJPanel
 */
public class TLcdVVCursorChangeEvent extends EventObject {

  private ILcdPoint leftPoint = null;
  private ILcdPoint rightPoint = null;
  /**
   * Meant to lie between 0 and 100, but it is stored without any check.
   */
  private double percentage = 0.0d;

  private int leftPointIndex;

  /**
   * Creates a new cursor change event.
   * NOTE: All parameters belong to the "grounded" coordinate system of the model this view is
   * displaying.
   *
   * @param aSource      object that caused the notification
   * @param aLeftPoint   the "grounded" point left of the vertical cursor
   * @param aRightPoint  the "grounded" point right of the vertical cursor
   * @param aPercentage  ratio between 0-100% stating the position of the cursor in these points
   * @param aLeftPointIndex the index of the left point in this vertical view
   */

  public TLcdVVCursorChangeEvent( Object aSource ,
                                  ILcdPoint aLeftPoint , ILcdPoint aRightPoint ,
                                  double aPercentage , int aLeftPointIndex ) {
    // Values are stored as given: null points and out-of-range percentages are accepted.
    super( aSource );
    leftPoint = aLeftPoint;
    rightPoint = aRightPoint;
    percentage = aPercentage;
    leftPointIndex = aLeftPointIndex;
  }

  public ILcdPoint getLeftPoint() { return leftPoint; }

  public ILcdPoint getRightPoint() { return rightPoint; }

  public double getPercentage() { return percentage; }

  public int getLeftPointIndex() { return leftPointIndex; }

  /**
   * Returns a string representation of the vertical cursor position.
   */
  @Override
  public String toString(){
    // Null points print as "null".
    return "VV cursor changed: [" + percentage +
           "%] between " + leftPoint + " and " + rightPoint ;
  }
}
