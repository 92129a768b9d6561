/*
 * Static helpers that classify profile points and choose which point to draw. One helper tests
 * whether a point is a transition point. The other picks a point's projected form when asked for
 * and available.
 */
package selveria.cfmu.map.model.profile;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Utility class for {@link IHasProjectedPoint}.
 */
public final class ProfilePointUtil {

  private ProfilePointUtil() {
  }

  /**
   * Only an IUnique whose system object type is POINT or AERODROME counts as a real point; every
   * other IUnique, and any point that is not IUnique at all, is treated as a transition point.
   */
  public static boolean isTransitionPoint(ILcdPoint aPoint) {
    if (aPoint instanceof IUnique) {
      final Enum objectType = ((IUnique) aPoint).getSystemId().getObjectType();
      return objectType != EnvObjectType.POINT && objectType != EnvObjectType.AERODROME;
    }
    return true;
  }

  /**
   * Falls back to the given point when projection is not requested, the point cannot carry one, or
   * no projected point has been set.
   */
  public static ILcdPoint getProfilePoint(ILcdPoint aPoint, boolean aUseProjected) {
    if (aUseProjected && aPoint instanceof IHasProjectedPoint) {
      final ILcdPoint projected_point = ((IHasProjectedPoint) aPoint).getProjectedPoint();
      if (projected_point != null) {
        return projected_point;
      }
    }

    return aPoint;
  }
}
