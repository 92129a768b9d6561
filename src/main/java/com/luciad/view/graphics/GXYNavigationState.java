/*
 * Declares navigation operations for a GXY view: panning, zooming, reset, an undo/redo history,
 * per-level grid, lock and visibility queries, point tests, and applying the state to editable
 * bounds.
 */
package com.luciad.view.graphics;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

public interface GXYNavigationState {

  void panBy(double scaleFactorX, double scaleFactorY);

  void zoomBy(double deltaX, double deltaY);

  void reset();

  void undo();

  void redo();

  void clearHistory();

  int getHistorySize();

  int getLevel(int level);

  boolean isLocked(int level);

  boolean isVisibleAt(int level);

  boolean isEnabledAt(int level);

  double getGridX(int level, int numLines);

  double getGridY(int level, int numLines);

  void applyTo(ILcd2DEditableBounds bounds) throws TLcdNoBoundsException;

  boolean containsPoint(double x, double y);
}
