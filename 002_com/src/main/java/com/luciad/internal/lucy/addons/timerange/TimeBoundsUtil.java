package com.luciad.internal.lucy.addons.timerange;

import com.luciad.lucy.util.context.a;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.ah;
import com.luciad.shape.ai;

import java.util.List;

public class TimeBoundsUtil {

  /**
   * Combines the time bounds of all objects in a list whose domain object has time bounds.
   *
   * @param aList A list of objects for which the time bounds should be computed.
   * @return The combined time bounds, or {@code null} when none of the domain objects has time bounds.
   */
  public static ILcdTimeBounds computeTimeBounds(List<a> aList) {
    // Stays null until the first object with time bounds, so an empty list or a list without timed
    // objects returns null.
    ILcdTimeBounds jointBounds = null;
    for (a object : aList) {
      if (object.getDomainObject() instanceof ILcdTimeBounded) {
        ILcdTimeBounds bounds = ((ILcdTimeBounded) object.getDomainObject()).getTimeBounds();
        if (jointBounds == null) {
          // Copies the first bounds instead of keeping the reference, so the later union never
          // changes an object's own bounds.
          jointBounds = new ah(bounds.getBeginTime(), bounds.getBeginTimeBoundedness(), bounds.getEndTime(), bounds.getEndTimeBoundedness());
        } else {
          jointBounds = ai.e(jointBounds, bounds);
        }
      }
    }
    return jointBounds;
  }

}
