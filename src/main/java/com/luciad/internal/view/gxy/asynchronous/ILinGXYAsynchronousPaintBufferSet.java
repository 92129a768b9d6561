/*
 * Contract for a set of per-mode image buffers: layers are painted onto the buffer for a mode
 * using a view state, that buffer is later drawn onto a view, and painting can be aborted and
 * re-enabled.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;

import java.awt.Graphics;
import java.util.List;

public interface ILinGXYAsynchronousPaintBufferSet {

  void reset();

  int getModeCount();

  ILcdGXYView getAsynchronousView();

  void applyViewState(TLinGXYViewState aViewState);

  void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView);

  void paintOnBuffer(TLinGXYViewState aViewState, int aMode, List aLayers);

  void resetAbort();

  void abort();

  void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener);

  void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener);

  void destroy();

}
