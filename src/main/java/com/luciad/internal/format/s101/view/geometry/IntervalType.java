package com.luciad.internal.format.s101.view.geometry;

/**
 * One constant, whose name matches LabelCondition's default interval string.
 */
enum IntervalType {
  closedInterval
}
