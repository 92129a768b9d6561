package com.luciad.gui.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

/**
 * Listen for mouse events on the slider bar.
 *
 * @see com.luciad.gui.swing.TLcdBasicRangeSliderUI
 */
class SliderMouseHandler
extends MouseAdapter
{
  final TLcdBasicRangeSliderUI ui;

  SliderMouseHandler(TLcdBasicRangeSliderUI aUI)
  {
    ui = aUI;
  }

  /**
   * This method gets called when a mouse button is clicked on the range slider.
   *
   * @param aEvent the MouseEvent
   */
  public void mouseClicked(MouseEvent aEvent)
  {
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aEvent.getSource();
    RangeSliderModel lModel = lTLcdRangeSlider.getModel();

    // A disabled slider ignores clicks, before focus is requested.
    if (!lTLcdRangeSlider.isEnabled())
    {
      return;
    }

    lTLcdRangeSlider.requestFocus();

    final double lMinValue = lModel.getMinimum();
    final double lMaxValue = lModel.getMaximum();
    final int lX = aEvent.getX();
    final int lY = aEvent.getY();

    // Button on lower thumb is clicked: set lower thumb at minimum
    // when double click was done.
    if (ui.lowerThumbRect.contains(lX, lY))
    {
      if ((aEvent.getClickCount() == 2))
      {
        // Extend mode is off for double clicks.
        lModel.setRangeMinimum(lMinValue, false);
      }
    }
    // Button on upper thumb is clicked: set upper thumb at maximum
    // when double click was done.
    else if (ui.upperThumbRect.contains(lX, lY))
    {
      if ((aEvent.getClickCount() == 2))
      {
        lModel.setRangeMaximum(lMaxValue, false);
      }
    }
    // Range button is clicked: set lower thumb at minimum and upper value
    // at maximum when double click was done.
    else if (ui.rangeRect.contains(lX, lY))
    {
      if ((aEvent.getClickCount() == 2))
      {
        lModel.setRange(lMinValue, lMaxValue);
      }
    }
    // Clicked left or right from the lower or upper thumb.
    else if (ui.trackRect.contains(lX, lY))
    {
      // Clicked to the left from or below the lower thumb.
      if (lTLcdRangeSlider.getOrientation() == SwingConstants.HORIZONTAL ? lX < ui.lowerThumbRect.x : lY > ui.lowerThumbRect.y)
      {
        lModel.setRangeMinimum(lModel.getRangeMinimum() -
                    ui.getStepSize(lTLcdRangeSlider), false);
      }
      // Clicked to the right from the upper thumb.
      else
      {
        lModel.setRangeMaximum(lModel.getRangeMaximum() +
                    ui.getStepSize(lTLcdRangeSlider), false);
      }
    }
    lTLcdRangeSlider.repaint();
  }

  /**
   * This method gets called when a mouse button is pressed on the range slider.
   *
   * @param aEvent the MouseEvent
   */
  public void mousePressed(MouseEvent aEvent)
  {
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aEvent.getSource();
    RangeSliderModel lModel = lTLcdRangeSlider.getModel();

    if (!lTLcdRangeSlider.isEnabled())
    {
      return;
    }

    // Set the valueIsAdjusting property on the model.
    lModel.setValueIsAdjusting(true);

    lTLcdRangeSlider.requestFocus();

    if (lTLcdRangeSlider.getOrientation() == SwingConstants.HORIZONTAL)
    {
      // Pressed on lower thumb.
      if (ui.lowerThumbRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingLowerThumb = true;
        // pressOffsetBefore and pressOffsetAfter are the press distances to the leading and
        // trailing thumb edges, read by SliderDragListener; a press at x=14 on a thumb at x=10
        // with width 9 gives 4 and 4.
        ui.pressOffsetBefore = aEvent.getX() - ui.lowerThumbRect.x;
        // The width of the thumb is added.
        ui.pressOffsetAfter = ui.lowerThumbRect.x + ui.lowerThumbRect.width - aEvent.getX() - 1;

      }
      // Pressed on upper thumb.
      else if (ui.upperThumbRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingUpperThumb = true;
        ui.pressOffsetBefore = aEvent.getX() - ui.upperThumbRect.x;
        // The width of the thumb is added.
        ui.pressOffsetAfter = ui.upperThumbRect.x + ui.upperThumbRect.width - aEvent.getX() - 1;
      }
      // Pressed on range.
      else if (ui.rangeRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingRange = true;
        // For the range the offsets run to the inner edges of the two thumbs.
        ui.pressOffsetBefore = aEvent.getX() - ui.lowerThumbRect.x - ui.lowerThumbRect.width;
        ui.pressOffsetAfter = ui.upperThumbRect.x - aEvent.getX() - 1;
      }
    }
    else if (lTLcdRangeSlider.getOrientation() == SwingConstants.VERTICAL)
    {
      // Pressed on upper thumb.
      if (ui.upperThumbRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingUpperThumb = true;
        ui.pressOffsetBefore = aEvent.getY() - ui.upperThumbRect.y;
        // The width of the thumb is added.
        ui.pressOffsetAfter = ui.upperThumbRect.y + ui.upperThumbRect.height - aEvent.getY() - 1;
      }
      // Pressed on lower thumb.
      else if (ui.lowerThumbRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingLowerThumb = true;
        ui.pressOffsetBefore = aEvent.getY() - ui.lowerThumbRect.y;
        // The width of the thumb is added.
        ui.pressOffsetAfter = ui.lowerThumbRect.y + ui.lowerThumbRect.height - aEvent.getY() - 1;
      }
      // Pressed on range.
      else if (ui.rangeRect.contains(aEvent.getX(), aEvent.getY()))
      {
        ui.draggingRange = true;
        ui.pressOffsetBefore = aEvent.getY() - ui.upperThumbRect.y - ui.upperThumbRect.height;
        ui.pressOffsetAfter = ui.lowerThumbRect.y - aEvent.getY() - 1;
      }
    }
  }

  /**
   * This method gets called when a mouse button is released on the range slider.
   *
   * @param aEvent the MouseEvent
   */
  public void mouseReleased(MouseEvent aEvent)
  {
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aEvent.getSource();
    RangeSliderModel lModel = lTLcdRangeSlider.getModel();

    if (!lTLcdRangeSlider.isEnabled())
    {
      return;
    }

    // Calculate new positions and sizes for all elements.
    ui.calculateThumbLocations();

    if (lTLcdRangeSlider.getSnapToTicks())
    {
      // Move the thumb to the nearest snap position.
      ui.snapThumbsToTicks();
    }

    // Remove the valueIsAdjusting property on the model.
    lModel.setValueIsAdjusting(false);
    lTLcdRangeSlider.repaint();

    // Mouse button released so the components won't be moved following the
    // dragging of the mouse when the mouse button has been released.
    ui.draggingLowerThumb = false;
    ui.draggingUpperThumb = false;
    ui.draggingRange = false;
  }

}
