package com.luciad.internal.format.s101.view.stroke;

/**
 * Snippet segments that are the contents of a line style segment.
 */
public interface DashSegment {

}
