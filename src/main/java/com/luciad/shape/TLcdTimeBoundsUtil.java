/*
 * Set operations on time intervals whose begin and end sides are each BOUNDED, UNBOUNDED or
 * UNDEFINED: a containment test, an overlap test, intersection and union. Every public method
 * first runs isAnyUndefined on both inputs; if any side is UNDEFINED, the tests return false and
 * intersection and union return the shared emptyTimeBounds instance. The tests and intersection
 * then branch on the boundedness of each side, so time values decide the result only where the
 * sides involved are bounded. Comparisons are inclusive, so intervals that just touch count as
 * overlapping. The three-argument union either widens a fresh accumulator side by side through
 * extendUnion, or gathers every bounded time through collectBoundedTimes and spans their minimum
 * and maximum.
 */
package com.luciad.shape;

import java.util.ArrayList;
import java.util.List;

public class TLcdTimeBoundsUtil {

  /**
   * Single instance returned by intersection and both union methods when an input has an UNDEFINED
   * side or the intersection is empty, so callers receive the same object each time rather than a
   * new one.
   */
  static final TLcdTimeBounds emptyTimeBounds = new TLcdTimeBounds();

  /**
   * Only static helpers are offered; the private constructor stops instantiation.
   */
  private TLcdTimeBoundsUtil() {
  }

  /**
   * Tests whether the inner interval lies wholly inside the outer one, end points included. The
   * combinations of unbounded sides are handled first, so only bounded values are compared. Any
   * UNDEFINED side gives false. Example: outer [10, 20] holds inner [10, 20] and [12, 18], but not
   * [5, 18].
   */
  public static boolean contains(ILcdTimeBounds aOuterTimeBounds, ILcdTimeBounds aInnerTimeBounds) {
    if (isAnyUndefined(aOuterTimeBounds, aInnerTimeBounds)) {
      return false;
    }
    // Both begins reach -inf, so only the end sides decide containment.
    if (((aOuterTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
         && (aInnerTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED))) {
      if (aOuterTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aOuterTimeBounds = ]-inf, +inf[
        return true;
      } else if (aInnerTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aOuterTimeBounds = ]-inf, b]
        // aInnerTimeBounds = ]-inf, +inf[
        return false;
      } else {
        // aOuterTimeBounds = ]-inf, b]
        // aInnerTimeBounds = ]-inf, p]
        return aInnerTimeBounds.getEndTime() <= aOuterTimeBounds.getEndTime();
      }
    } else if (aOuterTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Outer begins at -inf while inner has a bounded begin, which the outer always covers, so
      // again only the end sides matter. Example: outer ]-inf, 20] and inner [5, 15] give 15 <=
      // 20, true.
      if (aOuterTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aOuterTimeBounds = ]-inf, +inf[
        return true;
      } else if (aInnerTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // outer = ]-inf, b]
        // inner = [p, +inf[
        return false;
      } else {
        // outer = ]-inf, b]
        // inner = [p, q]
        return aInnerTimeBounds.getEndTime() <= aOuterTimeBounds.getEndTime();
      }
    } else if (aInnerTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Outer begin is bounded while inner reaches to -inf, so inner cannot fit whatever the ends
      // are.
      return false;
    } else if (aOuterTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
               aInnerTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // With both ends open to +inf, only the begin times are compared.
      if (aOuterTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aOuterTimeBounds = ]-inf, +inf[
        return true;
      } else if (aInnerTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // outer = [a, +inf[
        // inner = ]-inf, +inf[
        return false;
      } else {
        // outer = [a, +inf[
        // inner = [p, +inf[
        return aOuterTimeBounds.getBeginTime() <= aInnerTimeBounds.getBeginTime();
      }
    } else if (aOuterTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Outer reaches +inf while inner has a bounded end, so the outer covers the inner's end and
      // only the begin times are compared.
      if (aOuterTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aOuterTimeBounds = ]-inf, +inf[
        return true;
      } else if (aInnerTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // outer = [a, +inf[
        // inner = ]-inf, p]
        return false;
      } else {
        // outer = [a, +inf[
        // inner = [p, q]
        return aOuterTimeBounds.getBeginTime() <= aInnerTimeBounds.getBeginTime();
      }
    } else if (aInnerTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Outer end is bounded while inner reaches +inf, so inner cannot fit.
      return false;
    } else {
      // All four sides are bounded, so both inner end points must lie within the outer. Example:
      // outer [10, 20] and inner [12, 25] fail on 25 <= 20.
      return aOuterTimeBounds.getBeginTime() <= aInnerTimeBounds.getBeginTime() &&
             aInnerTimeBounds.getEndTime() <= aOuterTimeBounds.getEndTime();
    }
  }

  /**
   * Tests whether two intervals share at least one instant, end points included, so [0, 5] and [5,
   * 9] interact. Any UNDEFINED side gives false.
   */
  public static boolean interacts(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2) {
    // invalid input
    if (isAnyUndefined(aTimeBounds1, aTimeBounds2)) {
      return false;
    }
    // timeBounds1 = ]-inf, +inf[
    // or timeBounds2 = ]-inf, +inf[
    if ((aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
         aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) ||
        (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
         aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)) {
      // An interval open on both sides overlaps any other defined interval.
      return true;
    }
    // timeBounds1 = ]-inf, x]
    // timeBounds2 = ]-inf, y]
    if ((aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) &&
        (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)) {
      // Both reach -inf, so they overlap at least below the smaller end.
      return true;
    }
    // timeBounds1 = [x, +inf[
    // timeBounds2 = [y, +inf[
    if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
        aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Both reach +inf, so they overlap above the larger begin.
      return true;
    }
    // From here, neither interval is open on both sides, and the two do not share an open side. If
    // interval 1 is ]-inf, e1], interval 2 has a bounded begin, and they overlap exactly when that
    // begin is at most e1.
    if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      return aTimeBounds2.getBeginTime() <= aTimeBounds1.getEndTime();
    } else if (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Mirror case: interval 2 is ]-inf, e2] and interval 1 has a bounded begin.
      return aTimeBounds1.getBeginTime() <= aTimeBounds2.getEndTime();
    } else if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Both begins are bounded and interval 1 is [b1, +inf[. Interval 2's end must therefore be
      // bounded, since the case with both ends open has returned, and it must not fall below b1.
      return aTimeBounds1.getBeginTime() <= aTimeBounds2.getEndTime();
    } else if (aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // Mirror case with interval 2 open to +inf.
      return aTimeBounds2.getBeginTime() <= aTimeBounds1.getEndTime();
    } else {
      // Both intervals are closed, so the result is true when either one has an end point inside
      // the other. Example: [0, 10] and [5, 20] match the first clause (0 <= 5 <= 10); [0, 4] and
      // [5, 20] match none and give false.
      return (aTimeBounds1.getBeginTime() <= aTimeBounds2.getBeginTime() &&
              aTimeBounds2.getBeginTime() <= aTimeBounds1.getEndTime()) ||
             (aTimeBounds1.getBeginTime() <= aTimeBounds2.getEndTime() &&
              aTimeBounds2.getEndTime() <= aTimeBounds1.getEndTime()) ||
             (aTimeBounds2.getBeginTime() <= aTimeBounds1.getBeginTime() &&
              aTimeBounds1.getBeginTime() <= aTimeBounds2.getEndTime()) ||
             (aTimeBounds2.getBeginTime() <= aTimeBounds1.getEndTime() &&
              aTimeBounds1.getEndTime() <= aTimeBounds2.getEndTime());
    }
  }

  /**
   * Returns the overlap of two intervals as a new TLcdTimeBounds, or emptyTimeBounds when an input
   * has an UNDEFINED side or the intervals are disjoint. The method branches first on which begins
   * are unbounded and then on the ends. A side of the result is open only where both inputs are
   * open on that side.
   */
  public static ILcdTimeBounds intersection(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2) {
    // invalid input
    if (isAnyUndefined(aTimeBounds1, aTimeBounds2)) {
      return emptyTimeBounds;
    }
    // maximum of the begin times
    long max_begin_time = Math.max(aTimeBounds1.getBeginTime(), aTimeBounds2.getBeginTime());
    // minimum of the end times
    long min_end_time = Math.min(aTimeBounds1.getEndTime(), aTimeBounds2.getEndTime());

    // aTimeBounds1 = ]-inf, ...
    // aTimeBounds2 = ]-inf, ...
    if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
        aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED
    ) {
      // max_begin_time and min_end_time were taken from raw getBeginTime and getEndTime values
      // whatever their boundedness. They are read only in branches where the sides they combine
      // are bounded, such as min_end_time below when both ends are bounded.
      if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // result = ]-inf, +inf[
        return new TLcdTimeBounds(0L, ILcdTimeBounds.Boundedness.UNBOUNDED,
                                  0L, ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else {
        if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
          // aTimeBounds1 = ]-inf, +inf[
          // aTimeBounds2 = ]-inf, p]
          // result = ]-inf, p];
          return new TLcdTimeBounds(0L,
                                    ILcdTimeBounds.Boundedness.UNBOUNDED,
                                    aTimeBounds2.getEndTime(),
                                    ILcdTimeBounds.Boundedness.BOUNDED);
        } else if (aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
          // aTimeBounds1 = ]-inf, p]
          // aTimeBounds2 = ]-inf, +inf[
          // result = ]-inf, p];
          return new TLcdTimeBounds(0L,
                                    ILcdTimeBounds.Boundedness.UNBOUNDED,
                                    aTimeBounds1.getEndTime(),
                                    ILcdTimeBounds.Boundedness.BOUNDED);
        } else {
          // aTimeBounds1 = ]-inf, p]
          // aTimeBounds2 = ]-inf, q]
          // result = ]-inf, min(p, q)]
          return new TLcdTimeBounds(0L,
                                    ILcdTimeBounds.Boundedness.UNBOUNDED,
                                    min_end_time,
                                    ILcdTimeBounds.Boundedness.BOUNDED);
        }
      }
    } else if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // aTimeBounds1 = ]-inf, ...
      // aTimeBounds2 = [x, ...
      if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
      {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = [x, inf[
        // result = [x, +inf[
        return new TLcdTimeBounds(aTimeBounds2.getBeginTime(),
                                  ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = [x, y]
        // result = [x, y]
        return new TLcdTimeBounds(aTimeBounds2.getBeginTime(),
                                  aTimeBounds2.getEndTime());
      } else if (aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, b]
        // aTimeBounds2 = [x, +inf[
        if (aTimeBounds2.getBeginTime() > aTimeBounds1.getEndTime()) {
          // x > b: no overlap
          return emptyTimeBounds;
        }
        // result = [x, b]
        return new TLcdTimeBounds(aTimeBounds2.getBeginTime(), aTimeBounds1.getEndTime());
      } else // aTimeBounds1 = ]-inf, b]
        // aTimeBounds2 = [x, y]
      {
        // Example: ]-inf, 8] and [3, 12] give min_end_time 8 and the result [3, 8]; with [9, 12]
        // instead, 9 > 8 and the result is empty.
        if (aTimeBounds2.getBeginTime() > min_end_time) {
          // x > min(b, y): no overlap
          return emptyTimeBounds;
        } else {
          // result = [x, min(b, y)]
          return new TLcdTimeBounds(aTimeBounds2.getBeginTime(), min_end_time);
        }
      }
    } else if (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
      // aTimeBounds1 = [x, ...
      // aTimeBounds2 = ]-inf, ...
      if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = [x, +inf[
        // aTimeBounds2 = ]-inf, +inf[
        return new TLcdTimeBounds(aTimeBounds1.getBeginTime(),
                                  ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        if (aTimeBounds1.getBeginTime() > aTimeBounds2.getEndTime()) {
          // aTimeBounds1 = [x, +inf[
          // aTimeBounds2 = ]-inf, q] with q < x
          return emptyTimeBounds;
        } else {
          // aTimeBounds1 = [x, +inf[
          // aTimeBounds2 = ]-inf, q]
          // result = [x, q]
          return new TLcdTimeBounds(aTimeBounds1.getBeginTime(), aTimeBounds2.getEndTime());
        }
      } else if (aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = [x, y]
        // aTimeBounds2 = ]-inf, +inf[
        // result = [x, y]
        return new TLcdTimeBounds(aTimeBounds1.getBeginTime(), aTimeBounds1.getEndTime());

      } else // aTimeBounds1 = [x, y]
        // aTimeBounds2 = ]-inf, q]
      {
        // x lies past both ends. Example: [9, 12] with ]-inf, 8] gives min_end_time 8 < 9, so
        // there is no overlap.
        if (aTimeBounds1.getBeginTime() > min_end_time) {
          return emptyTimeBounds;
        } else {
          // result = [x, min(y, q)]
          return new TLcdTimeBounds(aTimeBounds1.getBeginTime(), min_end_time);
        }
      }
    else if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
             aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
    // aTimeBounds1 = ..., +inf[
    // aTimeBounds2 = ..., +inf[
    {
      // With both ends open, the result starts at the later begin. Example: [3, +inf[ and [7,
      // +inf[ give [7, +inf[.
      if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = ]-inf, +inf[
        return new TLcdTimeBounds(0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = [x, +inf[
        return new TLcdTimeBounds(aTimeBounds1.getBeginTime(),
                                  ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else if (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = [x, +inf[
        // aTimeBounds2 = ]-inf, +inf[
        return new TLcdTimeBounds(aTimeBounds1.getBeginTime(),
                                  ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else {
        // result = [max begin times, +inf[
        return new TLcdTimeBounds(max_begin_time,
                                  ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED);
      }
    } else if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // aTimeBounds1 = ..., +inf[
      // aTimeBounds2 = ..., y]
      if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
      {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = ]-inf, y]
        // result = ]-inf, y]
        return new TLcdTimeBounds(0L,
                                  ILcdTimeBounds.Boundedness.UNBOUNDED,
                                  aTimeBounds2.getEndTime(),
                                  ILcdTimeBounds.Boundedness.BOUNDED);
      } else if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, +inf[
        // aTimeBounds2 = [x, y]
        // result = [x, y]
        return new TLcdTimeBounds(aTimeBounds2.getBeginTime(),
                                  aTimeBounds2.getEndTime());
      } else if (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = [x, +inf[
        // aTimeBounds2 = ]-inf, y]
        if (aTimeBounds1.getBeginTime() > aTimeBounds2.getEndTime()) {
          // The begin x lies past y, so there is no overlap.
          return emptyTimeBounds;
        } else {
          return new TLcdTimeBounds(aTimeBounds1.getBeginTime(),
                                    aTimeBounds2.getEndTime());
        }
      } else {
        // aTimeBounds1 = [x, +inf[
        // aTimeBounds2 = [p, q]
        // result = [max begin times, q]
        if (max_begin_time > aTimeBounds2.getEndTime()) {
          // Example: [10, +inf[ and [2, 6] give max_begin_time 10 > 6, so the result is empty; [4,
          // +inf[ and [2, 6] give [4, 6].
          return emptyTimeBounds;
        } else {
          return new TLcdTimeBounds(max_begin_time, aTimeBounds2.getEndTime());
        }
      }
    } else if (aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
    // aTimeBounds1 = ..., y]
    // aTimeBounds2 = ..., +inf[
    {
      if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED)
      // aTimeBounds1 = ]-inf, y]
      // aTimeBounds2 = ]-inf, +inf[
      {
        return new TLcdTimeBounds(0L, ILcdTimeBounds.Boundedness.UNBOUNDED,
                                  aTimeBounds1.getEndTime(), ILcdTimeBounds.Boundedness.BOUNDED);
      } else if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = ]-inf, y]
        // aTimeBounds2 = [p, +inf[
        if (aTimeBounds2.getBeginTime() > aTimeBounds1.getEndTime()) {
          // Interval 2 starts after interval 1 ends.
          return emptyTimeBounds;
        } else {
          return new TLcdTimeBounds(aTimeBounds2.getBeginTime(),
                                    aTimeBounds1.getEndTime());
        }
      } else if (aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // aTimeBounds1 = [x, y]
        // aTimeBounds2 = ]-inf, +inf[
        return new TLcdTimeBounds(aTimeBounds1.getBeginTime(),
                                  aTimeBounds1.getEndTime());
      } else {
        // aTimeBounds1 = [x, y]
        // aTimeBounds2 = [p, +inf[
        if (max_begin_time > aTimeBounds1.getEndTime()) {
          // Example: [2, 6] and [4, +inf[ give [4, 6]; with [7, +inf[ instead, 7 > 6 and the
          // result is empty.
          return emptyTimeBounds;
        } else {
          return new TLcdTimeBounds(max_begin_time, aTimeBounds1.getEndTime());
        }
      }
    } else {
      // aTimeBounds1 = [x, y]
      // aTimeBounds2 = [z, t]
      if (aTimeBounds1.getBeginTime() <= aTimeBounds2.getEndTime() &&
          aTimeBounds2.getBeginTime() <= aTimeBounds1.getEndTime()) {
        if (max_begin_time > min_end_time) {
          return emptyTimeBounds;
        } else {
          // Example: [0, 10] and [5, 20] pass the inclusive overlap test, and max_begin_time 5
          // with min_end_time 10 gives [5, 10].
          return new TLcdTimeBounds(max_begin_time, min_end_time);
        }
      } else {
        // Disjoint closed intervals, such as [0, 4] and [5, 9], where 5 <= 4 fails.
        return emptyTimeBounds;
      }
    }
  }

  /**
   * Returns the smallest single interval covering both inputs, so any gap between them is
   * included: [0, 5] and [10, 20] give [0, 20]. A side of the result is open whenever that side is
   * open in either input. UNDEFINED input gives emptyTimeBounds.
   */
  public static ILcdTimeBounds union(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2) {
    // invalid input
    if (isAnyUndefined(aTimeBounds1, aTimeBounds2)) {
      return emptyTimeBounds;
    }

    // minimum of the begin times
    long min_begin_time = Math.min(aTimeBounds1.getBeginTime(), aTimeBounds2.getBeginTime());
    // maximum of the end times
    long max_end_time = Math.max(aTimeBounds1.getEndTime(), aTimeBounds2.getEndTime());

    // Both begins are bounded, so min_begin_time holds a real begin in this branch.
    if (aTimeBounds1.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED &&
        aTimeBounds2.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED) {
      if (aTimeBounds1.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED &&
          aTimeBounds2.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED) {
        return new TLcdTimeBounds(min_begin_time, max_end_time);
      } else if (aTimeBounds1.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED &&
                 aTimeBounds2.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED) {
        // At least one end is open here, so the result runs from the earlier begin to +inf.
        // Example: [3, 8] and [5, +inf[ give [3, +inf[.
        return new TLcdTimeBounds(min_begin_time, ILcdTimeBounds.Boundedness.BOUNDED,
                                  0L, ILcdTimeBounds.Boundedness.UNBOUNDED);
      } else {
        // return ]-inf, +inf[
        return new TLcdTimeBounds(0L, ILcdTimeBounds.Boundedness.UNBOUNDED,
                                  0L, ILcdTimeBounds.Boundedness.UNBOUNDED);
      }
    } else if (aTimeBounds1.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED &&
               aTimeBounds2.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNBOUNDED) {
      // At least one begin is open and both ends are bounded. Example: ]-inf, 5] and [3, 10] give
      // ]-inf, 10].
      return new TLcdTimeBounds(0L, ILcdTimeBounds.Boundedness.UNBOUNDED,
                                max_end_time, ILcdTimeBounds.Boundedness.BOUNDED);
    }

    // return ]-inf, +inf[
    return new TLcdTimeBounds(0L, ILcdTimeBounds.Boundedness.UNBOUNDED,
                              0L, ILcdTimeBounds.Boundedness.UNBOUNDED);
  }

  /**
   * Returns the union of both time bounds. When aIgnoreUnbounded is set, only the bounded
   * begin and end times are taken into account.
   */
  public static ILcdTimeBounds union(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2, boolean aIgnoreUnbounded) {
    // invalid input
    if (isAnyUndefined(aTimeBounds1, aTimeBounds2)) {
      // Same UNDEFINED guard as the other operations, so neither path below sees an UNDEFINED
      // input side.
      return emptyTimeBounds;
    }
    if (aIgnoreUnbounded) {
      // Ignoring unbounded sides can turn an open-ended input into a closed result: ]-inf, 5] and
      // [10, +inf[ give [5, 10].
      return unionIgnoringUnbounded(aTimeBounds1, aTimeBounds2);
    }
    // Fresh accumulator. extendUnion overwrites a side that is still UNDEFINED with the first
    // bounded value it meets, and after that only widens or opens that side.
    TLcdTimeBounds unionBounds = new TLcdTimeBounds();
    extendUnion(unionBounds, aTimeBounds1);
    // Swapping the two calls does not change the result: an open side stays open, and bounded
    // sides keep the smaller begin and the larger end.
    extendUnion(unionBounds, aTimeBounds2);
    return unionBounds;
  }

  /**
   * Collects up to four bounded times, namely each input's bounded begin and end, and spans their
   * minimum and maximum. Both result sides are BOUNDED, unless no side was bounded at all, in
   * which case both are UNBOUNDED. Example: ]-inf, 5] and ]-inf, 8] give [5, 8], where an end time
   * becomes the begin.
   */
  private static ILcdTimeBounds unionIgnoringUnbounded(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2) {
    List<Long> longList = new ArrayList<Long>();
    collectBoundedTimes(aTimeBounds1, longList);
    collectBoundedTimes(aTimeBounds2, longList);
    TLcdTimeBounds unionBounds = new TLcdTimeBounds();
    if (longList.size() == 0) {
      unionBounds.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.UNBOUNDED);
      unionBounds.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.UNBOUNDED);
    } else {
      // The list is non-empty in this branch, so its first value replaces both seeds.
      long beginTime = Long.MAX_VALUE;
      long endTime = Long.MIN_VALUE;
      for (Long aTime : longList) {
        beginTime = Math.min(beginTime, aTime);
        endTime = Math.max(endTime, aTime);
      }
      unionBounds.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
      unionBounds.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
      unionBounds.setBeginTime(beginTime);
      unionBounds.setEndTime(endTime);
    }
    return unionBounds;
  }

  /**
   * Appends the begin time and then the end time of one interval, each only when that side is
   * BOUNDED; open sides add nothing.
   */
  private static void collectBoundedTimes(ILcdTimeBounds aTimeBounds1, List<Long> aLongList) {
    if (aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED) {
      aLongList.add(aTimeBounds1.getBeginTime());
    }
    if (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED) {
      aLongList.add(aTimeBounds1.getEndTime());
    }
  }

  /**
   * Widens aUnionTimeBoundsSFCT in place by one interval, side by side. A BOUNDED source side
   * replaces an accumulator side that is UNDEFINED or that is bounded further in. An UNBOUNDED
   * source side makes the accumulator side UNBOUNDED, and an UNDEFINED source side leaves it
   * unchanged. Once an accumulator side is UNBOUNDED, it is never narrowed again.
   */
  private static void extendUnion(ILcdEditableTimeBounds aUnionTimeBoundsSFCT, ILcdTimeBounds aTimeBounds) {
    if (aTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED) {
      // Example: an accumulator begin BOUNDED at 10 and a source begin of 5 give 10 > 5, so the
      // begin moves to 5; a source begin of 12 leaves it at 10.
      if (aUnionTimeBoundsSFCT.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED
          || (aUnionTimeBoundsSFCT.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED
              && (aUnionTimeBoundsSFCT.getBeginTime() > aTimeBounds.getBeginTime()))) {
        aUnionTimeBoundsSFCT.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
        aUnionTimeBoundsSFCT.setBeginTime(aTimeBounds.getBeginTime());
      }
    } else if (aTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      aUnionTimeBoundsSFCT.setBeginTimeBoundedness(ILcdTimeBounds.Boundedness.UNBOUNDED);
    }
    if (aTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED) {
      // Mirror of the begin rule, with the end moving only outward: 20 becomes 25 for a source end
      // of 25, but stays 20 for 15.
      if (aUnionTimeBoundsSFCT.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED
          || (aUnionTimeBoundsSFCT.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED
              && (aUnionTimeBoundsSFCT.getEndTime() < aTimeBounds.getEndTime()))) {
        aUnionTimeBoundsSFCT.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.BOUNDED);
        aUnionTimeBoundsSFCT.setEndTime(aTimeBounds.getEndTime());
      }
    } else if (aTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNBOUNDED) {
      aUnionTimeBoundsSFCT.setEndTimeBoundedness(ILcdTimeBounds.Boundedness.UNBOUNDED);
    }
  }

  /**
   * True when any of the four sides is UNDEFINED; every public operation calls it first. Both
   * arguments must be non-null, since the boundedness getters are called on each.
   */
  private static boolean isAnyUndefined(ILcdTimeBounds aTimeBounds1, ILcdTimeBounds aTimeBounds2) {
    return aTimeBounds1.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED ||
            aTimeBounds2.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED ||
            (aTimeBounds1.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED ||
              aTimeBounds2.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED);
  }

}
