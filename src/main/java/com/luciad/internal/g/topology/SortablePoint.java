/*
 * Wraps a clone of a point and orders points by ascending x, then ascending y.
 */
package com.luciad.internal.g.topology;

import com.luciad.shape.ILcdPoint;

public class SortablePoint implements Comparable{
  public ILcdPoint fPoint;

  public SortablePoint(ILcdPoint point) throws CloneNotSupportedException {
    fPoint = (ILcdPoint)point.clone();
  }

  public double getX() {
    return fPoint.getX();
  }

  public double getY() {
    return fPoint.getY();
  }

  public boolean isSamePoint(SortablePoint other){
    if((getX() == other.getX()) && (getY() == other.getY())){
      return true;
    }
    return false;
  }

  /**
   * Example: (1,9) comes before (2,0) because x decides first, and (2,0) comes before (2,3).
   * Returns 0 for the same coordinates that isSamePoint matches.
   */
  public int comparePoints(SortablePoint other){
    if(fPoint.getX() < other.getX()){
      return -1;
    } else if(fPoint.getX() > other.getX()){
      return 1;
    } else if(fPoint.getY() < other.getY()){
      return -1;
    } else if(fPoint.getY() > other.getY()){
      return 1;
    }
    return 0;
  }

  @Override
  public int compareTo(Object obj) {
    return comparePoints((SortablePoint)obj);
  }
}
