package com.luciad.tea;

/**
 * The terrain-analysis module's matrix of visibility values, written from what the Lucy terrain
 * analysis add-ons call: each value is one of the special values of its visibility descriptor (or,
 * for a view that holds them, a value such as a height).
 */
public interface ILcdVisibilityMatrixView extends ILcdReferencedMatrixView {

  /**
   * Returns the descriptor that tells what the special values of this matrix stand for.
   */
  TLcdVisibilityDescriptor getVisibilityDescriptor();
}
