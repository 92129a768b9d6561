/*
 * Supplies an ordered list of points to the point profiles base class. Each point stands as its
 * own object and has zero as both its minimum and maximum altitude. Points are added one by one
 * through addPoint, and dispose empties the list.
 */
package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.model.IPoint;

import java.util.ArrayList;
import java.util.List;

public class PointProfilesModel extends AbstractPointProfilesModel
{
  private List<IPoint> points = new ArrayList<IPoint>();

  protected IPoint getPoint(int aStepIndex)
  {
    // Throws IndexOutOfBoundsException for an index outside 0 to getPointCount() - 1.
    return points.get(aStepIndex);
  }

  protected int getPointCount()
  {
    return points.size();
  }

  protected Object getObject(IPoint aPoint)
  {
    return aPoint;
  }

  protected double getPointMaxAltitude(IPoint aPoint)
  {
    return 0;
  }

  protected double getPointMinAltitude(IPoint aPoint)
  {
    return 0;
  }

  public void addPoint(IPoint aPoint)
  {
    points.add(aPoint);
  }

  public void dispose()
  {
    // The superclass is disposed first; then the list is dropped, so addPoint must not be called
    // after dispose.
    super.dispose();
    if (points != null)
    {
      points.clear();
      points = null;
    }
  }
}
