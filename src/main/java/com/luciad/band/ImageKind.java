package com.luciad.band;

/**
 * The kind of an image stack or pyramid.
 */
public enum ImageKind {
  /**
   * toPyramid marks wrapped mosaics and basic images OVERVIEW; stacks keep their own kind.
   */
  OVERVIEW, STACK
}
