package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Keyboard action that moves a thumb or the range by one step; actionType selects which, using the
 * constants below.
 */
class SliderKeyAction
extends AbstractAction
{
  final TLcdBasicRangeSliderUI ui;
  int actionType;

  public SliderKeyAction(TLcdBasicRangeSliderUI aUI, int aActionType)
  {
    ui = aUI;
    actionType = aActionType;
  }

  public void actionPerformed(ActionEvent aActionEvent)
  {
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aActionEvent.getSource();
    RangeSliderModel lModel = lTLcdRangeSlider.getModel();

    switch (actionType)
    {
      // Move lower thumb slightly to the left side.
      case SliderKeyAction.LEFT_LOWER_THUMB_ACTION:
      {
        // Each key press is a complete change, so no adjustment is left open.
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMinimum(lModel.getRangeMinimum() -
                  ui.getStepSize(lTLcdRangeSlider), false);
        break;
      }
      // Move lower thumb slightly to the right side.
      case SliderKeyAction.RIGHT_LOWER_THUMB_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMinimum(lModel.getRangeMinimum() +
                  ui.getStepSize(lTLcdRangeSlider), false);
        break;
      }
      // Move upper thumb slightly to the left side.
      case SliderKeyAction.LEFT_UPPER_THUMB_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMaximum(lModel.getRangeMaximum() -
                  ui.getStepSize(lTLcdRangeSlider), false);
        break;
      }
      // Move upper thumb slightly to the right side.
      case SliderKeyAction.RIGHT_UPPER_THUMB_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMaximum(lModel.getRangeMaximum() +
                  ui.getStepSize(lTLcdRangeSlider), false);
        break;
      }
      // Move range slightly to the left side.
      case SliderKeyAction.LEFT_RANGE_THUMB_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        // Both bounds move by the same step so the range width stays the same.
        ui.setRangeValues(lModel.getRangeMinimum() -
                  ui.getStepSize(lTLcdRangeSlider),
                  lModel.getRangeMaximum() -
                  ui.getStepSize(lTLcdRangeSlider));
        break;
      }
      // Move range slightly to the right side.
      case SliderKeyAction.RIGHT_RANGE_THUMB_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        ui.setRangeValues(lModel.getRangeMinimum() +
                  ui.getStepSize(lTLcdRangeSlider),
                  lModel.getRangeMaximum() +
                  ui.getStepSize(lTLcdRangeSlider));
        break;
      }
      // Move lower thumb slightly to the left side.
      case SliderKeyAction.LEFT_LOWER_THUMB_VF_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        // The VF actions do the same as the plain ones but with extend mode on.
        lModel.setRangeMinimum(lModel.getRangeMinimum() -
                  ui.getStepSize(lTLcdRangeSlider), true);
        break;
      }
      // Move lower thumb slightly to the right side.
      case SliderKeyAction.RIGHT_LOWER_THUMB_VF_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMinimum(lModel.getRangeMinimum() +
                  ui.getStepSize(lTLcdRangeSlider), true);
        break;
      }
      // Move upper thumb slightly to the left side.
      case SliderKeyAction.LEFT_UPPER_THUMB_VF_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMaximum(lModel.getRangeMaximum() -
                  ui.getStepSize(lTLcdRangeSlider), true);
        break;
      }
      // Move upper thumb slightly to the right side.
      case SliderKeyAction.RIGHT_UPPER_THUMB_VF_ACTION:
      {
        lModel.setValueIsAdjusting(false);
        lModel.setRangeMaximum(lModel.getRangeMaximum() +
                ui.getStepSize(lTLcdRangeSlider), true);
        break;
      }
      default:
    }
    lTLcdRangeSlider.repaint();
  }

  // Constants to indicate what should be updated.
  static final int LEFT_LOWER_THUMB_ACTION = 0;
  static final int RIGHT_LOWER_THUMB_ACTION = 1;
  static final int LEFT_UPPER_THUMB_ACTION = 2;
  static final int RIGHT_UPPER_THUMB_ACTION = 3;
  static final int LEFT_RANGE_THUMB_ACTION = 4;
  static final int RIGHT_RANGE_THUMB_ACTION = 5;
  static final int LEFT_LOWER_THUMB_VF_ACTION = 6;
  static final int RIGHT_LOWER_THUMB_VF_ACTION = 7;
  static final int LEFT_UPPER_THUMB_VF_ACTION = 8;
  static final int RIGHT_UPPER_THUMB_VF_ACTION = 9;
}
