package com.luciad.internal.outline.merge;

import com.luciad.shape.Shape2;

/**
 * Combines a subject and a clip shape under one Operation. isSimple reports whether every given
 * shape can be handled.
 */
public interface ShapeOperator {
  public Shape2 apply(Shape2 subjectShape, Shape2 clipShape, Operation type);
  public boolean isSimple(Shape2... shapes);
}
