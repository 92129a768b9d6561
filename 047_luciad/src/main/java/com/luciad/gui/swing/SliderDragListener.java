package com.luciad.gui.swing;

import com.luciad.internal.samples.common.MoveCursors;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingConstants;

/**
 * Listen for the mouse movements when the mouse button is down.
 *
 * @see com.luciad.gui.swing.TLcdBasicRangeSliderUI
 */
public class SliderDragListener
extends MouseMotionAdapter
{
  final TLcdBasicRangeSliderUI ui;

  /**
   * Constructor to prohibit instantiation without an owner.
   */
  protected SliderDragListener(TLcdBasicRangeSliderUI aUI)
  {
    ui = aUI;
  }

  /**
   * Repeatedly invoked when the user drags a mouse button over the Slider bar..
   * <p/>This method consolidates the handling of drag gesture and determines what the source of event;
   * lower, upper thumbs or range is
   *
   * @param aEvent the <code>MouseEvent</code>
   * @see java.awt.event.MouseMotionListener#mouseDragged
   */
  public void mouseDragged(MouseEvent aEvent)
  {
    // Holding shift passes extend mode to the model setters.
    boolean lExtendMode = (aEvent.getModifiers() & InputEvent.SHIFT_MASK) != 0;
    if (ui.slider.getOrientation() == SwingConstants.HORIZONTAL)
    {
      if (ui.draggingUpperThumb)
      {
        // Make sure the upper thumb maintains the mouse press location.
        int lTrackX = aEvent.getX() - ui.trackRect.x - ui.pressOffsetBefore;
        double lValue = ui.valueForPosition(lTrackX);
        ui.slider.getModel().setRangeMaximum(lValue, lExtendMode);
      }
      else if (ui.draggingLowerThumb)
      {
        // Make sure the lower thumb maintains the mouse press location.
        // The width is added at the end because we measure the position of the thumb from the left.
        int lTrackX = aEvent.getX() - ui.trackRect.x + ui.pressOffsetAfter;
        double lValue = ui.valueForPosition(lTrackX);
        ui.slider.getModel().setRangeMinimum(lValue, lExtendMode);
      }
      else if (ui.draggingRange)
      {
        // A press is done on both the lower and upper thumb and tries to move the range between the two.
        // Make sure the thumbs maintain the mouse press location.
        int lTrackX1 = aEvent.getX() - ui.trackRect.x - ui.pressOffsetBefore - 1;
        int lTrackX2 = aEvent.getX() - ui.trackRect.x + ui.pressOffsetAfter + 1;
        double lValue1 = ui.valueForPosition(lTrackX1);
        double lValue2 = ui.valueForPosition(lTrackX2);
        ui.setRangeValues(lValue1, lValue2);
      }
    }
    else
    {
      // Orientation is vertical.
      if (ui.draggingUpperThumb)
      {
        // Make sure the upper thumb maintains the mouse press location.
        // The width is added at the end because we measure the position of the thumb from the top.
        int lTrackY = ui.trackRect.height - (aEvent.getY() - ui.trackRect.y + ui.pressOffsetAfter) - 1;
        double lValue = ui.valueForPosition(lTrackY);
        ui.slider.getModel().setRangeMaximum(lValue, lExtendMode);
      }
      else if (ui.draggingLowerThumb)
      {
        // Make sure the lower thumb maintains the mouse press location.
        // The width is added at the end because we measure the position of the thumb from the top.
        int lTrackY = ui.trackRect.height - (aEvent.getY() - ui.trackRect.y - ui.pressOffsetBefore) - 1;
        double lValue = ui.valueForPosition(lTrackY);
        ui.slider.getModel().setRangeMinimum(lValue, lExtendMode);
      }
      else if (ui.draggingRange)
      {
      // A press is done on both the lower and upper thumb and tries to move the range between the two.
      // Make sure the thumbs maintain the mouse press location.
      int lTrackY1 = ui.trackRect.height - (aEvent.getY() - ui.trackRect.y - ui.pressOffsetBefore);
      int lTrackY2 = ui.trackRect.height - (aEvent.getY() - ui.trackRect.y + ui.pressOffsetAfter) - 2;
      // After the flip the bottom position is the smaller value, so the two positions are passed
      // in swapped order.
      double lValue1 = ui.valueForPosition(lTrackY2);
      double lValue2 = ui.valueForPosition(lTrackY1);
      ui.setRangeValues(lValue1, lValue2);
      }
    }
    // Visual feedback: recalculate the positions and repaint.
    ui.calculateThumbLocations();
    ui.calculateRangeLocation();
    ui.slider.repaint();
  }

  /**
   * Repeatedly invoked when the user moves the cursor over the slider.
   * <p/>This method shows a move cursor while the mouse is over the range.
   *
   * @param aEvent the <code>MouseEvent</code>
   * @see java.awt.event.MouseMotionListener#mouseMoved
   */
  public void mouseMoved(MouseEvent aEvent)
  {
    // The moveCursorSet flag makes the cursor change only on entering or leaving the range, not on
    // each move.
    if (ui.slider.getChangeCursorOverRange())
    {
      if (ui.rangeRect.contains(aEvent.getX(), aEvent.getY()))
      {
        if (!ui.moveCursorSet)
        {
          ui.slider.setCursor(MoveCursors.getMoveCursor());
          ui.moveCursorSet = true;
        }
      }
      else if (ui.moveCursorSet)
      {
        ui.slider.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        ui.moveCursorSet = false;
      }
    }
  }
}
