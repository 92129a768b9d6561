/*
 * Provides a fixed background grid as one profile: every step is defined, has two points and a
 * full step ratio, and spans Z from 0 to the maximum altitude. It holds no objects and ignores
 * listeners, main profiles and dispose.
 */
package selveria.cfmu.map.vertical.model;

import javax.swing.event.ChangeListener;

public class GridProfilesModel implements ProfilesModel
{
  /**
   * Static, so the constructor changes it for all instances, and getMaxAltitude returns the value
   * from the last construction, or 600 before any.
   */
  private static int maxAltitude = 600;
  private static int minAltitude = 0;

  public GridProfilesModel(int aMaxAltitude)
  {
    maxAltitude = aMaxAltitude;
  }

  public void addChangeListener(ChangeListener aListener)
  {
  }

  public void removeChangeListener(ChangeListener aListener)
  {
  }

  public Object getObject(int i)
  {
    return null;
  }

  public int getProfileCount()
  {
    return 1;
  }

  public boolean isStepDefined(int aSubProfilePointIndex,
                               int aStepIndex,
                               int aSubProfileIndex)
  {
    return true;
  }

  public double maxZ(int aSubProfilePointIndex,
                     int aStepIndex,
                     int aSubProfile)
  {
    return maxAltitude;
  }

  public double minZ(int aSubProfilePointIndex,
                     int aStepIndex,
                     int aSubProfile)
  {
    return minAltitude;
  }

  public float stepLengthRatio(int aPointIndex,
                               int aStepIndex,
                               int aSubProfileIndex)
  {
    return 1;
  }

  public int profilePointCount(int aStepIndex, int aSubProfileIndex)
  {
    // Two points per step, one for each edge of the grid step.
    return 2;
  }

  public void setMainProfile(MainProfile aMainProfile)
  {
  }

  public void dispose()
  {
  }

  public static int getMaxAltitude()
  {
    return maxAltitude;
  }

  public static int getMinAltitude()
  {
    return minAltitude;
  }
  
}
