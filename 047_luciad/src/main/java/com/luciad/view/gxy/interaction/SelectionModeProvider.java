package com.luciad.view.gxy.interaction;

import java.awt.event.MouseEvent;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

/**
 * Provides the region under the mouse and handles mouse input for a selection.
 */
public interface SelectionModeProvider {

  /**
   * The three values that regionAt is documented to return. Callers compare the result against
   * these names, so each value must stay distinct from the others.
   */
  int REGION_INSIDE = 0;
  int REGION_EDGE = 1;
  int REGION_CORNER = 2;

  /**
   * Determines the {@link SelectionModeProvider#REGION_EDGE}, {@link SelectionModeProvider#REGION_INSIDE}, or {@link SelectionModeProvider#REGION_CORNER}
   * that the mouse event position is close to.
   *
   * @param aMouseEvent the mouse event.
   * @return the region that the mouse event position is close to.
   */
  int regionAt(MouseEvent aMouseEvent);

  /**
   * Handles the given mouse event for the given snap result in the view the event occurred in.
   *
   * @param aSnapResult snap result
   * @param aMouseEvent the mouse event.
   * @param aGXYView    the view.
   */
  void handleMouse(SnapSet aSnapResult, MouseEvent aMouseEvent, ILcdGXYView aGXYView);

}
