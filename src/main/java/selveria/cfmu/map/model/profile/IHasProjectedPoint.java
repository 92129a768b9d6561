/*
 * Lets a point carry a separate projected point, which ProfilePointUtil.getProfilePoint prefers.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.map.model.IPoint;

public interface IHasProjectedPoint {

  void setProjectedPoint(IPoint projectedPoint);

  IPoint getProjectedPoint();
}
