/*
 * A start-end range on one line whose ordering, equality and hashing all use the start only. This
 * lets a TreeSet hold at most one interval per start.
 */
package com.luciad.internal.view.grid.cache;

/**
 * start-end interval on a line; intervals are compared and identified by their start only
 */
class Interval implements Comparable {

    private final double start;
    /**
     * Not final, so merging can widen the end in place. Since ordering ignores the end, changing
     * it does not disturb a sorted set that holds the interval.
     */
    private double end;

    public Interval(double aStart, double aEnd) {
        start = aStart;
        end = aEnd;
    }

    public int compareStart(Interval aO) {
        return Double.compare(start, aO.start);
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public void setEnd(double aEnd) {
        end = aEnd;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        Interval interval = (Interval) aO;

        if (Double.compare(interval.start, start) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0, so this stays consistent with equals.
        long temp = start != +0.0d ? Double.doubleToLongBits(start) : 0L;
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public int compareTo(Object aO) {
        // Casts without a check, so comparing with a non-Interval throws ClassCastException.
        return compareStart((Interval) aO);
    }
}
