/*
 * Merges the time bounds of the selected domain objects into one bounds for the previewer actions.
 */
package com.luciad.internal.lucy.addons.previewer;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.TLcdTimeBoundsUtil;

import java.util.List;

/**
 * This class contains utility methods related to the previewer actions.
 */
public class TLinPreviewActionUtil {

  public static ILcdTimeBounds computePreviewTimeBounds(List<TLcyDomainObjectContext> aContextList) {
    ILcdTimeBounds time_bounds = null;
    // Objects that are not ILcdTimeBounded are skipped, so an empty list, or one with no such
    // object, returns null.
    for (TLcyDomainObjectContext selected_context : aContextList) {
      if (selected_context.getDomainObject() instanceof ILcdTimeBounded) {
        ILcdTimeBounds tmp_time_bounds = ((ILcdTimeBounded) selected_context.getDomainObject()).getTimeBounds();
        if (time_bounds == null) {
          // The first bounds are copied along with their boundedness, and each later one is merged
          // with union. For example, [10,20] and [15,30] give bounds from 10 to 30.
          time_bounds = new TLcdTimeBounds(tmp_time_bounds.getBeginTime(),
                                           tmp_time_bounds.getBeginTimeBoundedness(),
                                           tmp_time_bounds.getEndTime(),
                                           tmp_time_bounds.getEndTimeBoundedness()
          );
        } else {
          time_bounds = TLcdTimeBoundsUtil.union(time_bounds, tmp_time_bounds);
        }
      }
    }
    return time_bounds;
  }

}
