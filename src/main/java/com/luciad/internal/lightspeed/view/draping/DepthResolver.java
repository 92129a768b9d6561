/*
 * Double-buffers the depth of a two-row depth target: readDepthValues fills a spare buffer and
 * sets a flag, and renderDepth swaps the spare in as the current values. A call to renderDepth
 * without a read since the last swap changes nothing. All methods are synchronized, so a swap and
 * a read on different threads never interleave.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Keeps the depth of the bottom and the top row of the main view: {@link #readDepthValues} reads
 * them from the bound two-row depth frame buffer, {@link #renderDepth} makes the last read values
 * the ones that {@link #getDepthValues()} returns (first the bottom row, then the top row).
 */
class DepthResolver {

  /**
   * Spare buffer that reads go into; it becomes the current buffer on the next swap.
   */
  private DepthBuffer readValues;
  /**
   * Current values; null until the first swap with a non-empty read.
   */
  private DepthBuffer depthValues;
  /**
   * Set by a read and cleared by a swap, so each read is swapped in at most once.
   */
  private boolean hasReadValues;

  DepthResolver(ILcdGLDrawable aGLDrawable) {
    readValues = DepthDrapingRenderer.createDepthValues(0);
  }

  /**
   * Reads two rows of aNumSamples depth values from the bound frame buffer.
   */
  public synchronized void readDepthValues(ILcdGLDrawable aGLDrawable, ILspView aView, int aNumSamples) {
    // With a view height of 2 and y 0, the GL row is 2 - 0 - 2 = 0, so both rows of the target are
    // read: aNumSamples values of the bottom row, then the top row.
    DepthDrapingRenderer.readDepth(aGLDrawable, 0, 0, aNumSamples, 2, 2, readValues);
    hasReadValues = true;
  }

  /**
   * Makes the values of the last read the current depth values.
   */
  public synchronized void renderDepth(ILcdGLDrawable aGLDrawable, ILspView aView) {
    // An empty read, for example with zero samples, is never swapped in, so the current values
    // stay those of the last useful read.
    if (!hasReadValues || readValues.getSize() == 0) {
      return;
    }
    DepthBuffer current = depthValues;
    depthValues = readValues;
    // The old current buffer is reused as the next spare, so there is no allocation per frame
    // after the first swap.
    readValues = current != null ? current : DepthDrapingRenderer.createDepthValues(0);
    hasReadValues = false;
  }

  public synchronized DepthBuffer getDepthValues() {
    return depthValues;
  }

  /**
   * Whether the current depth values are not (yet) those of a view of the given width.
   */
  public synchronized boolean isResizeNeeded(int aNumSamples) {
    // Two rows per sample, so with 256 samples a buffer of 512 values needs no resize.
    return depthValues == null || depthValues.getSize() != 2 * aNumSamples;
  }
}
