package com.luciad.internal.intersect;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.internal.geometry.solver.IntervalCondition;
import com.luciad.internal.geometry.solver.PointSample;
import com.luciad.internal.geometry.solver.Sample;
import com.luciad.math.angle.LongitudeInterval;

  /**
   * Interval condition limiting the solver to arc pieces whose longitude range can meet a rhumb
   * segment.
   */
  class RhumbBounds implements IntervalCondition {
    private double lonStart, lonExtent;
    final RhumbLineIntersector outer;

    /**
     * @param i the owning intersector
     * @param start longitude of first boundary
     * @param aDelta the longitudinal extent, possibly negative
     */
    public RhumbBounds(RhumbLineIntersector i, double start, double aDelta) {
      outer = i;
      lonStart = start;
      lonExtent = aDelta;
      // Stores the range as a west start with a positive extent, e.g. start 10 with extent -30
      // becomes start -20 with extent 30.
      if (lonExtent < 0) {
        lonStart = TLcdLonLatCoord.normalizeLon(lonStart + lonExtent);
        lonExtent = -lonExtent;
      }
    }


    public boolean overlapsRange(PointSample P, PointSample Q) {
      double lonMin = P.getPoint().getX(), lonMax = Q.getPoint().getX();
      if (lonMin > lonMax) {
        double temp = lonMin;
        lonMin = lonMax;
        lonMax = temp;
      }
      double lonDelta = lonMax - lonMin;
      // Take the shorter way around the globe
      if (lonDelta > 180) {
        lonDelta = 360 - lonDelta;
        lonMin = lonMax;
      }
      // Two ranges overlap when either one contains the other's start.
      return LongitudeInterval.contains(lonMin, lonDelta, lonStart) || LongitudeInterval.contains(lonStart, lonExtent, lonMin);
    }

    /**
     * Always false, so a single sample is never accepted by itself and only intervals are judged.
     */
    public boolean neverOverlaps(PointSample P) {
      return false;
    }

    @Override
    public boolean acceptsPoint(Sample P) {
      return neverOverlaps((PointSample) P);
    }

    /**
     * Returns true if the longitude range between the two samples overlaps the longitude range of these bounds.
     */
    @Override
    public boolean acceptsInterval(Sample P, Sample Q) {
      return overlapsRange((PointSample) P, (PointSample) Q);
    }

  }
