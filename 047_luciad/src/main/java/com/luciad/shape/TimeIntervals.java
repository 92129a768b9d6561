/*
 * Computes containment, overlap, intersection, hull and union of two TimeSpans, treating an
 * UNBOUNDED begin as minus infinity and an UNBOUNDED end as plus infinity. Every public operation
 * first calls eitherUndefined, so any UNDEFINED end makes the tests return false and makes the
 * builders return the shared EMPTY interval. The other cases are split by which of the four ends
 * are unbounded, with inclusive comparisons, so intervals that only touch at one instant still
 * overlap. union either grows an all-UNDEFINED interval through extend, or, for a geometric union,
 * spans the smallest and largest bounded times found by collectBounds.
 */
package com.luciad.shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class with functions that determine the contains, overlaps, intersection,
 * hull, and union relationships between {@code TimeSpan}s.
 */
public class TimeIntervals {

  /**
   * A single shared instance with both ends UNDEFINED; intersection, hull and union return this
   * same object, not a new one, whenever they have no result.
   */
  final static TimeInterval EMPTY = new TimeInterval();

  private TimeIntervals() {
  }

  //CONTAINMENT
  public static boolean contains(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {

    // Containment asks whether the second span lies wholly inside the first; any UNDEFINED end
    // makes the answer false.
    if (eitherUndefined(aTimeInterval1, aTimeInterval2)) {
      return false;
    }

    // With both begins unbounded, only the ends decide: an unbounded first end contains
    // everything, an unbounded second end under a bounded first end cannot fit, and otherwise
    // (-inf, 10] contains (-inf, 7] because 7 <= 10.
    if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
      if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        return true;
      }
      if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        return false;
      }
      return aTimeInterval2.getEndTime() <= aTimeInterval1.getEndTime();
    } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
      if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        return true;
      }
      if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        return false;
      }
      return aTimeInterval2.getEndTime() <= aTimeInterval1.getEndTime();
    } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
      return false;
    } else {
      // Both begins are bounded from here on; with both ends unbounded, containment depends on the
      // begins, so [3, +inf) contains [5, +inf).
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
          return true;
        }
        if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
          return false;
        }
        return aTimeInterval1.getBeginTime() <= aTimeInterval2.getBeginTime();
      } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
          return true;
        }
        if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
          return false;
        }
        return aTimeInterval1.getBeginTime() <= aTimeInterval2.getBeginTime();
      } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        return false;
      } else {
        // All four ends are bounded and the test is inclusive; for example, [0, 10] contains [2,
        // 10].
        return (aTimeInterval1.getBeginTime() <= aTimeInterval2.getBeginTime()) && (aTimeInterval2.getEndTime() <= aTimeInterval1.getEndTime());
      }
    }
  }

  //OVERLAP
  public static boolean overlaps(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {

    // Overlap is symmetric in its two arguments; any UNDEFINED end makes it false.
    if (eitherUndefined(aTimeInterval1, aTimeInterval2)) {
      return false;
    } else if (((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED)) ||
               ((aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED))) {
      // A span unbounded at both ends overlaps every defined span.
      return true;
    } else if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
      // Two spans open toward minus infinity always share the times before the smaller end, and
      // two spans open toward plus infinity share the times after the larger begin.
      return true;
    } else if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
      return true;
    } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
      // The first span runs from minus infinity, so it overlaps when the second begins no later
      // than the first ends; for example, (-inf, 5] and [5, 8] overlap at 5.
      return aTimeInterval2.getBeginTime() <= aTimeInterval1.getEndTime();
    } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
      return aTimeInterval1.getBeginTime() <= aTimeInterval2.getEndTime();
    } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
      // The first span runs to plus infinity, so it overlaps when it begins no later than the
      // second ends.
      return aTimeInterval1.getBeginTime() <= aTimeInterval2.getEndTime();
    } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
      return aTimeInterval2.getBeginTime() <= aTimeInterval1.getEndTime();
    } else {
      // With all ends bounded, the spans overlap when an end of one falls inside the other,
      // inclusively; for example, [0, 5] and [5, 9] pass the first clause because 0 <= 5 and 5 <=
      // 5.
      return ((aTimeInterval1.getBeginTime() <= aTimeInterval2.getBeginTime() &&
               aTimeInterval2.getBeginTime() <= aTimeInterval1.getEndTime()) ||
              (aTimeInterval1.getBeginTime() <= aTimeInterval2.getEndTime() &&
               aTimeInterval2.getEndTime() <= aTimeInterval1.getEndTime()) ||
              (aTimeInterval2.getBeginTime() <= aTimeInterval1.getBeginTime() &&
               aTimeInterval1.getBeginTime() <= aTimeInterval2.getEndTime()) ||
              (aTimeInterval2.getBeginTime() <= aTimeInterval1.getEndTime() &&
               aTimeInterval1.getEndTime() <= aTimeInterval2.getEndTime()));
    }
  }

  //INTERSECTION
  public static TimeSpan intersection(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {

    // An UNDEFINED end on either input gives the shared EMPTY interval rather than a new one.
    if (eitherUndefined(aTimeInterval1, aTimeInterval2)) {
      return EMPTY;
    }

    // The later begin and earlier end are taken from the raw stored times, even for unbounded
    // ends; each branch below uses them only where the ends involved are bounded.
    long beg = Math.max(aTimeInterval1.getBeginTime(), aTimeInterval2.getBeginTime());
    long end = Math.min(aTimeInterval1.getEndTime(), aTimeInterval2.getEndTime());

    // Both begins are unbounded, so the result is too, and its end is the smaller bounded end; for
    // example, (-inf, 4] and (-inf, 9] give (-inf, 4].
    if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,0,TimeBound.UNBOUNDED);
      } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,aTimeInterval2.getEndTime(),TimeBound.BOUNDED);
      } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,aTimeInterval1.getEndTime(),TimeBound.BOUNDED);
      } else {
        return new TimeInterval(0,TimeBound.UNBOUNDED, end, TimeBound.BOUNDED);
      }
    } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(aTimeInterval2.getBeginTime(),TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
      } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        // The first span is unbounded at both ends here, so the intersection is the whole second
        // span.
        return new TimeInterval(aTimeInterval2.getBeginTime(),aTimeInterval2.getEndTime());
      } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        // The first span is (-inf, e1] and the second is [b2, +inf); for example, (-inf, 10] and
        // [3, +inf) give [3, 10], while (-inf, 2] and [3, +inf) give EMPTY.
        if (aTimeInterval2.getBeginTime() > aTimeInterval1.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval2.getBeginTime(), aTimeInterval1.getEndTime());
        }
      } else {
        // All ends except the first begin are bounded, so the result is [b2, smaller end], or
        // EMPTY when b2 lies past that end.
        if (aTimeInterval2.getBeginTime() > end) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval2.getBeginTime(), end);
        }
      }
    } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(aTimeInterval1.getBeginTime(),TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
      } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
        if (aTimeInterval1.getBeginTime() > aTimeInterval2.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval1.getBeginTime(), aTimeInterval2.getEndTime());
        }
      } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(aTimeInterval1.getBeginTime(), aTimeInterval1.getEndTime());
      } else {
        if (aTimeInterval1.getBeginTime() > end) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval1.getBeginTime(), end);
        }
      }
    } else if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
      if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,0,TimeBound.UNBOUNDED);
      } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(aTimeInterval1.getBeginTime(),TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
      } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(aTimeInterval1.getBeginTime(),TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
      } else {
        return new TimeInterval(beg,TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
      }
    } else if (aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) {
      if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,aTimeInterval2.getEndTime(),TimeBound.BOUNDED);
      } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(aTimeInterval2.getBeginTime(),aTimeInterval2.getEndTime());
      } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
        if (aTimeInterval1.getBeginTime() > aTimeInterval2.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval1.getBeginTime(), aTimeInterval2.getEndTime());
        }
      } else {
        if (beg > aTimeInterval2.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(beg, aTimeInterval2.getEndTime());
        }
      }
    } else if (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED) {
      if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) && (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,aTimeInterval1.getEndTime(),TimeBound.BOUNDED);
      } else if (aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) {
        if (aTimeInterval2.getBeginTime() > aTimeInterval1.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(aTimeInterval2.getBeginTime(), aTimeInterval1.getEndTime());
        }
      } else if (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED) {
        return new TimeInterval(aTimeInterval1.getBeginTime(), aTimeInterval1.getEndTime());
      } else {
        if (beg > aTimeInterval1.getEndTime()) {
          return EMPTY;
        } else {
          return new TimeInterval(beg, aTimeInterval1.getEndTime());
        }
      }
    } else {
      // With all four ends bounded, the spans must overlap; for example, [0, 5] and [3, 9] give
      // [3, 5], [0, 3] and [3, 9] give the single instant [3, 3], and [0, 2] and [3, 9] give
      // EMPTY.
      if ((aTimeInterval1.getBeginTime() <= aTimeInterval2.getEndTime()) &&
          (aTimeInterval2.getBeginTime() <= aTimeInterval1.getEndTime())) {
        if (beg > end) {
          return EMPTY;
        } else {
          return new TimeInterval(beg, end);
        }
      } else {
        return EMPTY;
      }
    }
  }

  //HULL
  public static TimeSpan hull(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {

    // The hull is the smallest single span covering both inputs, including any gap between them;
    // an UNDEFINED end gives EMPTY.
    if (eitherUndefined(aTimeInterval1, aTimeInterval2)) {
      return EMPTY;
    }

    // These raw min and max values are used only in branches where the begins or ends they combine
    // are both bounded.
    long beg = Math.min(aTimeInterval1.getBeginTime(), aTimeInterval2.getBeginTime());
    long end = Math.max(aTimeInterval1.getEndTime(), aTimeInterval2.getEndTime());
    // An unbounded begin on either input makes the hull begin unbounded, and an unbounded end on
    // either input then makes it fully unbounded.
    if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) || (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) || (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        return new TimeInterval(0,TimeBound.UNBOUNDED,0,TimeBound.UNBOUNDED);
      } else {
        // For example, (-inf, 4] and [6, 9] give (-inf, 9], which also covers the gap between 4
        // and 6.
        return new TimeInterval(0,TimeBound.UNBOUNDED,end,TimeBound.BOUNDED);
      }
    } else {
      if ((aTimeInterval1.getEndBound() == TimeBound.UNBOUNDED) || (aTimeInterval2.getEndBound() == TimeBound.UNBOUNDED)) {
        if ((aTimeInterval1.getBeginBound() == TimeBound.UNBOUNDED) || (aTimeInterval2.getBeginBound() == TimeBound.UNBOUNDED)) {
          return new TimeInterval(0,TimeBound.UNBOUNDED,0,TimeBound.UNBOUNDED);
        } else {
          // Only an end is unbounded; for example, [2, 5] and [7, +inf) give [2, +inf).
          return new TimeInterval(beg,TimeBound.BOUNDED,0,TimeBound.UNBOUNDED);
        }
      } else {
        // For example, [2, 5] and [7, 9] give [2, 9], gap included.
        return new TimeInterval(beg,end);
      }
    }
  }

  //UNION
  public static TimeSpan union(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2, boolean aGeometricUnion) {

    // The union is a single span and has no gaps; an UNDEFINED end on either input gives EMPTY.
    if (eitherUndefined(aTimeInterval1, aTimeInterval2)) {
      return EMPTY;
    }

    // The geometric form ignores unbounded ends and spans only the bounded times; for example,
    // (-inf, 5] and [7, 9] give [5, 9].
    if (aGeometricUnion) {
      return boundedHull(aTimeInterval1, aTimeInterval2);
    } else {
      // Starting from an all-UNDEFINED interval lets extend take whichever ends the inputs have;
      // for example, (-inf, 5] and [7, 9] give (-inf, 9], the same as hull.
      TimeInterval result = new TimeInterval();
      extend(result, aTimeInterval1);
      extend(result, aTimeInterval2);
      return result;
    }
  }


  private static TimeSpan boundedHull(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {
    List<Long> bounds = new ArrayList<>();
    collectBounds(aTimeInterval1, bounds);
    collectBounds(aTimeInterval2, bounds);
    TimeInterval result = new TimeInterval();
    // No time was collected, which here means both inputs are unbounded at both ends, so the
    // result is unbounded too.
    if (bounds.size() == 0) {
      result.setBeginBound(TimeBound.UNBOUNDED);
      result.setEndBound(TimeBound.UNBOUNDED);
    } else {
      // Start values that any collected time replaces; at least one time exists in this branch.
      long timeMin = Long.MAX_VALUE;
      long timeMax = Long.MIN_VALUE;
      for (Long time : bounds) {
        timeMin = Math.min(timeMin, time);
        timeMax = Math.max(timeMax, time);
      }
      result.setBeginBound(TimeBound.BOUNDED);
      result.setEndBound(TimeBound.BOUNDED);
      result.setBeginTime(timeMin);
      result.setEndTime(timeMax);
    }
    return result;
  }

  /**
   * Only BOUNDED ends add a time, so a span unbounded at both ends adds nothing.
   */
  private static void collectBounds(TimeSpan aTimeInterval, List<Long> bounds) {
    if (aTimeInterval.getBeginBound() == TimeBound.BOUNDED) {
      bounds.add(aTimeInterval.getBeginTime());
    }
    if (aTimeInterval.getEndBound() == TimeBound.BOUNDED) {
      bounds.add(aTimeInterval.getEndTime());
    }
  }

  /**
   * Grows the first span in place until it covers the other one. An UNDEFINED end takes the
   * other's bounded time, and a BOUNDED end moves only outward. An UNBOUNDED end never goes back
   * to bounded, and an UNDEFINED end of the other span changes nothing. For example, extending [3,
   * 6] with [1, 4] gives [1, 6].
   */
  static void extend(MutableTimeSpan aExtendTimeSpan, TimeSpan aOtherTimeSpan) {
    // check begin times
    if (aOtherTimeSpan.getBeginBound() == TimeBound.BOUNDED) {
      if (aExtendTimeSpan.getBeginBound() == TimeBound.UNDEFINED ||
          ((aExtendTimeSpan.getBeginBound() == TimeBound.BOUNDED) &&
           (aExtendTimeSpan.getBeginTime() > aOtherTimeSpan.getBeginTime()))) {
        aExtendTimeSpan.setBeginBound(TimeBound.BOUNDED);
        aExtendTimeSpan.setBeginTime(aOtherTimeSpan.getBeginTime());
      }
    } else if (aOtherTimeSpan.getBeginBound() == TimeBound.UNBOUNDED) {
      // An unbounded end on the other span always wins; the stored time is left as it was and is
      // ignored from then on.
      aExtendTimeSpan.setBeginBound(TimeBound.UNBOUNDED);
    }

    // check end times
    if (aOtherTimeSpan.getEndBound() == TimeBound.BOUNDED) {
      if (aExtendTimeSpan.getEndBound() == TimeBound.UNDEFINED ||
          ((aExtendTimeSpan.getEndBound() == TimeBound.BOUNDED) &&
           (aExtendTimeSpan.getEndTime() < aOtherTimeSpan.getEndTime()))) {
        aExtendTimeSpan.setEndBound(TimeBound.BOUNDED);
        aExtendTimeSpan.setEndTime(aOtherTimeSpan.getEndTime());
      }
    } else if (aOtherTimeSpan.getEndBound() == TimeBound.UNBOUNDED) {
      // Same rule for the end: plus infinity overrides whatever end the span had.
      aExtendTimeSpan.setEndBound(TimeBound.UNBOUNDED);
    }
  }

  /**
   * True when any of the four ends is UNDEFINED, which every public operation treats as having no
   * valid answer.
   */
  private static boolean eitherUndefined(TimeSpan aTimeInterval1, TimeSpan aTimeInterval2) {
    return ((aTimeInterval1.getBeginBound() == TimeBound.UNDEFINED) || (aTimeInterval2.getBeginBound() == TimeBound.UNDEFINED)) ||
           ((aTimeInterval1.getEndBound() == TimeBound.UNDEFINED) || (aTimeInterval2.getEndBound() == TimeBound.UNDEFINED));
  }
}
