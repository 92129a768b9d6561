package com.luciad.internal.view.gxy.hotpoint;

import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * <p>
 *   <b>Internal class!</b> Interface for hot point lookup.
 *   Implemented by the {@link HotPointPath} class.
 * </p>
 */
public interface HotPointProvider extends GXYNavigationState {

  /**
   * @param labelContext the label context within which the hot points need to be located.
   * @param tolerance    tolerance in screen pixels within which a hot point is considered close enough to {@code x, y}.
   * @return the hot point number for the specified screen location or -1 if there is no hot point close enough
   */
  int findIndexAt(ILcdGXYContext labelContext, int tolerance);

  /**
   * @param labelContext the label context within which the hot point needs to be located.
   * @param tolerance    tolerance in screen pixels within which a path segment is considered close enough to {@code x, y}.
   * @return the hot point number of the path segment near the specified screen location or -1 if there is none close enough
   */
  int findNearestIndex(ILcdGXYContext labelContext, int tolerance);

  /**
   * Counts the explicitly added hot points together with the hot points bound to path points.
   */
  int getHotPointCount();

  /**
   * Indices below the number of explicitly added hot points select those; higher indices select
   * path-bound hot points in the order they were recorded.
   */
  HotPoint getHotPoint(int pointNumberInPath);

}
