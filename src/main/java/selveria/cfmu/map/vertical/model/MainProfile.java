/*
 * Declares the main profile a vertical view is built along: indexed points, distances between them
 * under a chosen x-axis mode, and Z editing of points when the profile is editable.
 */
package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.model.IPoint;

public interface MainProfile
{

  /**
   * X-axis mode values for setXAxisMode and the three-argument getDistance.
   */
  public static final int DISTANCE = 0;
  public static final int EQUI = 1;
  public static final int TIME = 2;

  public int getPointCount();

  public IPoint getPoint(int i);

  public boolean isPointOnRoute(int i);

  public double getDistance(int aFromIndex, int aEndIndex);

  public double getDistance(int aFromIndex,
                            int aEndIndex,
                            int aXAxisMode);

  public boolean isEditable();

  public void setPointZ(int aPointIndex, double aZ, boolean aFinishSet);

  public void setXAxisMode(int aXAxisMode);

  public void dispose();

}
