/*
 * Returns bounds for a model, or null so the registry tries another provider.
 */
package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

/**
 * Shape provider.
 */
public interface ShapeProvider {
  ILcdBounds createShape(ILcdModel aModel);
}
