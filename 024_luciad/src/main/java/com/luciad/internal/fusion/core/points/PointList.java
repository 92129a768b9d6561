/*
 * Interface joining two shape interfaces, with no members of its own.
 */
package com.luciad.internal.fusion.core.points;

public interface PointList extends com.luciad.shape.F, com.luciad.shape.b.y {}
