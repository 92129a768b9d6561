/*
 * Joins the path iterators of a CompositeClipShape's members end to end into one path, opening
 * each member's iterator only when the previous one is exhausted and reporting the current
 * member's winding rule.
 */
package com.luciad.internal.view.gxy.painter;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterator over the elements of a CompositeClipShape.
 */
class CompositePathIterator implements PathIterator {

  /**
   * Index of the member being iterated: -1 before the first step, and equal to the member count
   * once all are exhausted.
   */
  int index;
  PathIterator currentIterator;
  final double flatness;
  final AffineTransform transform;
  final CompositeClipShape composite;

  CompositePathIterator(CompositeClipShape aComposite, double aFlatness, AffineTransform aTransform) {
    composite = aComposite;
    flatness = aFlatness;
    transform = aTransform;

    // Step to the first path
    index = -1;
    // Starting from -1, this opens the first member iterator that is not already done.
    next();
  }

  @Override
  public int getWindingRule() {
    // With no members, currentIterator stays null and this throws.
    return currentIterator.getWindingRule();
  }

  @Override
  public boolean isDone() {
    // Done when past the last member, or when on the last member and its iterator is exhausted.
    return index >= composite.shapes.size() || (index == composite.shapes.size() - 1 && currentIterator.isDone());
  }

  @Override
  public void next() {
    if (currentIterator != null) {
      currentIterator.next();
    }

    // Skip to the first not-done iterator
    while (currentIterator == null || currentIterator.isDone()) {
      // Empty members are skipped by this loop; a NaN flatness selects the unflattened iterator.
      if (++index < composite.shapes.size()) {
        Shape currentShape = composite.shapes.get(index);
        if (Double.isNaN(flatness)) {
          currentIterator = currentShape.getPathIterator(transform);
        } else {
          currentIterator = currentShape.getPathIterator(transform, flatness);
        }
      } else {
        // Done
        break;
      }
    }
  }

  @Override
  public int currentSegment(float[] coords) {
    return currentIterator.currentSegment(coords);
  }

  @Override
  public int currentSegment(double[] coords) {
    return currentIterator.currentSegment(coords);
  }
}
