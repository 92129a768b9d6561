package com.luciad.dimension;

import com.luciad.internal.dimension.Dimensions;

import java.util.Objects;

/**
 * Interval definition where both {@code min} and {@code max} have the same data type, and each bound
 * can be open or closed. A {@code null} bound means the interval is unbounded at that side.
 *
 * @param <T> Interval type.
 */
public final class ValueRange<T> implements Comparable {
    /**
     * Returns an inclusive range containing only the given value.
     *
     * @param pType  Data type for this range.
     * @param pValue Value at the bounds.
     * @return An inclusive range containing only the given value.
     */
    public static <T extends Comparable<? super T>> ValueRange<T> ofPoint(Class<T> pType, T pValue) {
        // A null value would otherwise yield a range unbounded on both sides instead of a single
        // point.
        Objects.requireNonNull(pValue, "Value must not be null");
        return ofClosed(pType, pValue, pValue);
    }

    /**
     * Returns an inclusive range containing all the values between the given values.
     *
     * @param pType Data type for this range.
     * @param pMin  Lower bound of this range, inclusive.
     * @param pMax  Upper bound of this range, inclusive.
     * @return An inclusive range containing all the values between the given values.
     */
    public static <T extends Comparable<? super T>> ValueRange<T> ofClosed(Class<T> pType, T pMin, T pMax) {
        return of(pType,
                  pMin,
                  Closure.CLOSED,
                  pMax,
                  Closure.CLOSED);
    }

    /**
     * Factory method that allows to define a range with the given closure at each end.
     *
     * @param pType        Data type for this range.
     * @param pMin         Range minimum value.
     * @param pMinClosure  Min {@link Closure}, see {@link #getMinClosure()}.
     * @param pMax         Range maximum value.
     * @param pMaxClosure  Max {@link Closure}, see {@link #getMaxClosure()}.
     * @param <T> Data type for this range.
     * @return The range.
     */
    public static <T extends Comparable<? super T>> ValueRange<T> of(Class<T> pType,
                                                                     T pMin,
                                                                     Closure pMinClosure,
                                                                     T pMax,
                                                                     Closure pMaxClosure) {
        // The constructor rejects a min greater than max, and a null type or closure.
        return new ValueRange<>(pType, pMin, pMinClosure, pMax, pMaxClosure);
    }

    /**
     * Checks if the 2 given ranges overlap or not.
     *
     * @param pLeft  First range.
     * @param pRight Second range.
     * @return {@code true} if the 2 given ranges overlap.
     * @see Dimensions#intervalsOverlap(ValueRange, ValueRange)
     */
    public static <T> boolean isEquivalent(ValueRange<T> pLeft, ValueRange<T> pRight) {
        return Dimensions.intervalsOverlap(pLeft, pRight);
    }

    /**
     * Creates the union of the 2 given ranges. The result is a new range that overlaps both the given ranges.
     *
     * @param pFirst  First range, may be {@code null}.
     * @param pSecond Second range, may be {@code null}.
     * @param <T> Data type for this range.
     * @return {@code null} if both the given ranges were {@code null}, the other range if one of the given ranges
     * was {@code null}, the union of the given ranges otherwise.
     */
    public static <T> ValueRange<T> union(ValueRange<T> pFirst, ValueRange<T> pSecond) {
        if (pFirst == null) {
            return pSecond;
        }
        if (pSecond == null) {
            return pFirst;
        }
        // Equal ranges return the first instance unchanged, so the type check below is skipped for
        // them.
        if (pFirst.equals(pSecond)) {
            return pFirst;
        }
        if (!pFirst.getType().equals(pSecond.getType())) {
            throw new IllegalArgumentException("Intervals have a different type: " + pFirst.getType() + " and " + pSecond.getType());
        }

        // Raw Comparable because T is unbounded here; bounds are compared through their own
        // compareTo.
        Comparable lMin1 = (Comparable) pFirst.getMin();
        Comparable lMin2 = (Comparable) pSecond.getMin();
        // A null min is unbounded and must win. A null first min yields 0 and keeps lMin1, and a
        // null second min yields 1 and picks lMin2, so both paths give null.
        int lMinCompare = lMin1 != null ? (lMin2 != null ? lMin1.compareTo(lMin2) : 1) : 0;

        Comparable lMin;
        Closure lMinClosure;
        if (lMinCompare < 0) {
            lMin = lMin1;
            lMinClosure = pFirst.getMinClosure();
        } else if (lMinCompare > 0) {
            lMin = lMin2;
            lMinClosure = pSecond.getMinClosure();
        } else {
            lMin = lMin1;
            // Equal mins, or both unbounded, keep the wider closure, so CLOSED wins over OPEN: [1,
            // 3] and ]1, 5] give a closed min of 1.
            lMinClosure = pFirst.getMinClosure() == Closure.CLOSED || pSecond.getMinClosure() == Closure.CLOSED ? Closure.CLOSED : Closure.OPEN;
        }

        Comparable lMax1 = (Comparable) pFirst.getMax();
        Comparable lMax2 = (Comparable) pSecond.getMax();
        // Mirror of the min case: a null max is unbounded and must win, so -1 picks the null lMax2
        // and 0 keeps the null lMax1.
        int lMaxCompare = lMax1 != null ? (lMax2 != null ? lMax1.compareTo(lMax2) : -1) : 0;

        Comparable lMax;
        Closure lMaxClosure;
        if (lMaxCompare < 0) {
            lMax = lMax2;
            lMaxClosure = pSecond.getMaxClosure();
        } else if (lMaxCompare > 0) {
            lMax = lMax1;
            lMaxClosure = pFirst.getMaxClosure();
        } else {
            lMax = lMax1;
            lMaxClosure = pFirst.getMaxClosure() == Closure.CLOSED || pSecond.getMaxClosure() == Closure.CLOSED ? Closure.CLOSED : Closure.OPEN;
        }
        // The ranges need not overlap; [1, 2] and [4, 5] give [1, 5], which includes the gap
        // between them.
        return new ValueRange<>(pFirst.getType(), (T) lMin, lMinClosure, (T) lMax, lMaxClosure);
    }

    private final Class<T> type;
    private final boolean singleton;
    private final T min;
    private final T max;
    private final Closure minClosure;
    private final Closure maxClosure;

    /**
     * Constructs a new instance.
     *
     * @param pType          Data type for this range.
     * @param pMin           Range minimum value.
     * @param pMinClosure    Min {@link Closure}, see {@link #getMinClosure()}.
     * @param pMax           Range maximum value.
     * @param pMaxClosure    Max {@link Closure}, see {@link #getMaxClosure()}.
     */
    private ValueRange(Class<T> pType,
                       T pMin,
                       Closure pMinClosure,
                       T pMax,
                       Closure pMaxClosure) {
        // Min must not be greater than max
        if (pMin != null && pMax != null && ((Comparable) pMin).compareTo(pMax) > 0) {
            throw new IllegalArgumentException("Min: " + pMin + " must not be greater than max: " + pMax);
        }

        // These checks run after the ordering check, so a reversed min and max reports
        // IllegalArgumentException before any null check.
        Objects.requireNonNull(pType, "Type must not be null");
        Objects.requireNonNull(pMinClosure, "Closure min must not be null");
        Objects.requireNonNull(pMaxClosure, "Closure max must not be null");

        this.type = pType;
        // Singleton depends only on the values, not on the closures, so ]5, 5[ is also a
        // singleton. Both bounds must be non-null.
        this.singleton = pMin != null && pMin.equals(pMax);
        this.min = pMin;
        this.max = pMax;
        this.minClosure = pMinClosure;
        this.maxClosure = pMaxClosure;
    }

    /**
     * @return Data type for this range.
     */
    public Class<T> getType() {
        return type;
    }

    /**
     * @return {@code true} if this range is represents a single point, {@code false} otherwise.
     */
    public boolean isSingleton() {
        return singleton;
    }

    /**
     * @return Specifies if this range is open or closed at the {@code min} bound.
     */
    public Closure getMinClosure() {
        return minClosure;
    }

    /**
     * @return Specifies if this range is open or closed at the {@code max} bound.
     */
    public Closure getMaxClosure() {
        return maxClosure;
    }

    /**
     * @return minimum value.
     */
    public T getMin() {
        return min;
    }

    /**
     * @return maximum value.
     */
    public T getMax() {
        return max;
    }

    /**
     * Utility method that checks if this range contains the given value.
     *
     * @param pValue Value.
     * @return {@code true} if the given value is contained within this range, {@code false} otherwise.
     * @see Dimensions#intervalContains(ValueRange, Object)
     */
    public boolean contains(T pValue) {
        return Dimensions.intervalContains(this, pValue);
    }

    @Override
    public boolean equals(Object pO) {
        if (this == pO) {
            return true;
        }
        if (pO == null || getClass() != pO.getClass()) {
            return false;
        }

        ValueRange<?> lThat = (ValueRange<?>) pO;

        // singleton is derived from min and max, so this check only returns early; min and max are
        // compared below anyway.
        if (singleton != lThat.singleton) {
            return false;
        }
        if (maxClosure != lThat.maxClosure) {
            return false;
        }
        if (minClosure != lThat.minClosure) {
            return false;
        }
        if (max != null ? !max.equals(lThat.max) : lThat.max != null) {
            return false;
        }
        if (min != null ? !min.equals(lThat.min) : lThat.min != null) {
            return false;
        }
        return type.equals(lThat.type);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal ranges hash alike.
        int lResult = type.hashCode();
        lResult = 31 * lResult + (singleton ? 1 : 0);
        lResult = 31 * lResult + (min != null ? min.hashCode() : 0);
        lResult = 31 * lResult + (max != null ? max.hashCode() : 0);
        lResult = 31 * lResult + minClosure.hashCode();
        lResult = 31 * lResult + maxClosure.hashCode();
        return lResult;
    }

    /**
     * Compares the min and the max position of this range with the ones given. Useful to sort ranges.
     *
     * <p>The comparison algorithm is as follow:</p>
     *
     * <p>Compare first the lower bounds of the 2 involved ranges:</p>
     *
     * <ul>
     *   <li>If both {@code min} values are {@code null}, then they are equal.</li>
     *   <li>If either of the {@code min} values is {@code null}, then that has bound is lower</li>
     *   <li>Otherwise compare the {@code min} values numerically.</li>
     * </ul>
     *
     * <p>If the {@code min} values are equal than the {@code Closure}:
     *
     * <ul>
     *   <li>If both {@code minClosure} values are {@link Closure#CLOSED}, or if both are {@link Closure#OPEN},
     *   then they are equal (return {@code 0}).</li>
     *   <li>Otherwise the one that is {@link Closure#CLOSED} is lower (return {@code -1} or {@code 1}).</li>
     * </ul>
     *
     * <p>If both {@code min} values and {@code minClosure} values are equal, compare the 2 {@code max} values in the
     * same way, except that a {@code null} bound and a {@link Closure#CLOSED} bound are higher. If both are equal,
     * return {@code 0}</p>
     *
     * @param pOther Range to compare.
     * @return {@code 0} if this range min and max values are equal to the given range, a negative number if this range
     * sorts before the given range, a positive number if it sorts after the given range.
     */
    public int compareBounds(ValueRange<T> pOther) {
        Comparable lMin1 = (Comparable) min;
        Comparable lMin2 = (Comparable) pOther.min;
        // A null min is unbounded below and sorts first; two null mins fall through to the closure
        // check.
        if (lMin1 == null) {
            if (lMin2 != null) {
                return -1;
            }
        } else {
            if (lMin2 == null) {
                return 1;
            }
            int lResult = lMin1.compareTo(lMin2);
            if (lResult != 0) {
                return lResult;
            }
        }
        // Enum order matters: CLOSED is declared before OPEN, so a closed min sorts lower, e.g.
        // [1, 5] before ]1, 5]. Reordering Closure changes this sort.
        int lResult = minClosure.compareTo(pOther.minClosure);
        if (lResult != 0) {
            return lResult;
        }
        Comparable lMax1 = (Comparable) max;
        Comparable lMax2 = (Comparable) pOther.max;
        // A null max is unbounded above and sorts last.
        if (lMax1 == null) {
            if (lMax2 != null) {
                return 1;
            }
        } else {
            if (lMax2 == null) {
                return -1;
            }
            lResult = lMax1.compareTo(lMax2);
            if (lResult != 0) {
                return lResult;
            }
        }
        // The arguments are reversed so a closed max sorts higher: ]1, 5[ sorts before ]1, 5].
        return pOther.maxClosure.compareTo(maxClosure);
    }

    @Override
    public String toString() {
        StringBuilder lBuilder = new StringBuilder(100);
        // Open bounds use outward brackets, e.g. ]1, 5[ for a range open at both ends.
        lBuilder.append(minClosure == Closure.CLOSED ? "[" : "]");
        // A singleton prints one value, e.g. [5] for ofPoint(Integer.class, 5).
        if (singleton) {
            lBuilder.append(min);
        } else {
            lBuilder.append(min != null ? min : "unbounded")
                .append(", ")
                .append(max != null ? max : "unbounded");
        }
        lBuilder.append(maxClosure == Closure.CLOSED ? "]" : "[").trimToSize();
        return lBuilder.toString();
    }

    @Override
    public int compareTo(Object pO) {
        // A non-ValueRange argument fails the cast with ClassCastException.
        return compareBounds((ValueRange<T>) pO);
    }
}
