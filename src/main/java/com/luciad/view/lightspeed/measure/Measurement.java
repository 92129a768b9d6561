package com.luciad.view.lightspeed.measure;

import java.util.List;

/**
 * The abstract result of a measurement: its segments and its total length. EqualDistanceStyler
 * reads segment i as the length between points i and i+1.
 */
public abstract class Measurement {

  public abstract List<Segment> getSegments();

  public abstract double getTotalLength();
}
