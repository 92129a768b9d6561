package com.luciad.view.gxy.asynchronous.paintblock;

/**
 * Interface any hint of a {@link PaintHints} implements.
 *
 * @see PaintHints
 */
public interface Hint {

  /**
   * Checks if the specified {@link Hint} can be combined with this <code>Hint</code>,
   * and if so what the resulting Hint will be.
   *
   * @param hint the <code>Hint</code> to check with this <code>Hint</code>
   *
   * @return The resulting <code>Hint</code>, if the two hints overlap somehow; <code>null</code> otherwise.
   */
  Hint intersect(Hint hint);
}
