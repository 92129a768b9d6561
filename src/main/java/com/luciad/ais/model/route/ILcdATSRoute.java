/*
 * Exposes segments by index; TLcdFeaturedATSRoute backs both methods with one list.
 */
package com.luciad.ais.model.route;

/**
 * An air traffic services route: its segments, in their order.
 */
public interface ILcdATSRoute {

  int getSegmentCount();

  ILcdRouteSegment getSegment(int aIndex);
}
