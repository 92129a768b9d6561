/*
 * Orders points by decreasing x, then by decreasing y, and returns 0 only for equal coordinates.
 */
package com.luciad.internal.g.hull;

import com.luciad.shape.ILcdPoint;

import java.util.Comparator;

class PointXYComparator implements Comparator {

  /**
   * Example: (1,5) against (2,0) gives 1, so (2,0) sorts first; (3,1) against (3,4) also gives 1.
   */
  public int compareXY(ILcdPoint p1, ILcdPoint p2) {
    int result;

    if(p1.getX() < p2.getX()){
      result = 1;
    } else if (p1.getX() == p2.getX()){
      if(p1.getY() < p2.getY())
        result = 1;
      else if(p1.getY() == p2.getY())
        result = 0;
      else
        result = -1;
    } else {
      result = -1;
    }

    return result;
  }

  @Override
  public int compare(Object o1, Object o2){
    ILcdPoint p1 = (ILcdPoint)o1;
    ILcdPoint p2 = (ILcdPoint)o2;
    return compareXY(p1, p2);
  }
}
