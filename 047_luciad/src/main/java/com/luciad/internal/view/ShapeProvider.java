package com.luciad.internal.view;

import com.luciad.model.Model;
import com.luciad.shape.Bounds;

/**
 * Shape provider.
 */
public interface ShapeProvider {
  /**
   * Returns null when this provider cannot handle the model; the registry relies on that.
   */
  Bounds createShape(Model aModel);
}
