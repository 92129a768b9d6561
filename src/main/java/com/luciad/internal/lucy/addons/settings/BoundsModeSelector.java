/*
 * A vertical panel of mutually exclusive radio buttons for choosing how bounds are updated. The
 * 'No change' and 'Area of Interest' buttons are present only when requested. The chosen mode is
 * an int written both by setMode and by BoundsModeItemListener, which then calls actionListener if
 * one is set.
 */
package com.luciad.internal.lucy.addons.settings;

import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * GUI component to select the way layer/view bounds can be updated.
 */
public class BoundsModeSelector extends JPanel {

  public static final int MODE_AREA_OF_INTEREST = 1;
  public static final int MODE_VIEW_BOUNDS = 2;
  public static final int MODE_DATA_BOUNDS = 3;
  public static final int MODE_NO_CHANGE = 4;

  /**
   * Starts at MODE_AREA_OF_INTEREST, but the constructor always overwrites it with MODE_NO_CHANGE
   * or MODE_DATA_BOUNDS.
   */
  int mode = MODE_AREA_OF_INTEREST;

  /**
   * aoiButton and noChangeButton stay null when the constructor flags leave them out. viewButton
   * and dataButton always exist.
   */
  JRadioButton aoiButton;
  JRadioButton viewButton;
  JRadioButton dataButton;
  JRadioButton noChangeButton;

  private ButtonGroup buttonGroup = new ButtonGroup();

  private BoundsModeItemListener itemListener = new BoundsModeItemListener(this);

  /**
   * The listener that is notified when the selected mode changes.
   */
  ActionListener actionListener;

  public BoundsModeSelector(boolean includeNoChange, boolean includeAoiBounds) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    if (includeNoChange) {
      noChangeButton = new JRadioButton(com.luciad.lucy.util.language.TLcyLang.getString("No change"));
      add(noChangeButton);
      buttonGroup.add(noChangeButton);
      noChangeButton.addItemListener(itemListener);
    } else {
      noChangeButton = null;
    }

    dataButton = new JRadioButton(com.luciad.lucy.util.language.TLcyLang.getString("Entire data bounds"));
    add(dataButton);
    buttonGroup.add(dataButton);
    dataButton.addItemListener(itemListener);

    if (includeAoiBounds) {
      aoiButton = new JRadioButton(com.luciad.lucy.util.language.TLcyLang.getString("Area of Interest"));
      add(aoiButton);
      buttonGroup.add(aoiButton);
      aoiButton.addItemListener(itemListener);
    } else {
      aoiButton = null;
    }

    viewButton = new JRadioButton(com.luciad.lucy.util.language.TLcyLang.getString("Current view bounds"));
    add(viewButton);
    buttonGroup.add(viewButton);
    viewButton.addItemListener(itemListener);

    // Selecting the default button fires the item listener, which sets the same mode.
    // actionListener is still null here, so nothing is notified.
    setMode(includeNoChange ? MODE_NO_CHANGE : MODE_DATA_BOUNDS);
  }

  public void setActionListener(ActionListener listener) {
    actionListener = listener;
  }

  public int getMode() {
    return mode;
  }

  /**
   * The mode is stored even when its button is absent or the value is unknown, and the radio
   * selection then stays as it was. Changing the selection fires BoundsModeItemListener, which
   * recomputes the mode and notifies actionListener.
   */
  public void setMode(int mode) {
    this.mode = mode;
    switch (mode) {
    case MODE_VIEW_BOUNDS: {
      viewButton.setSelected(true);
      break;
    }
    case MODE_DATA_BOUNDS: {
      dataButton.setSelected(true);
      break;
    }
    case MODE_AREA_OF_INTEREST: {
      if (aoiButton != null) {
        aoiButton.setSelected(true);
      }
      break;
    }
    case MODE_NO_CHANGE: {
      if (noChangeButton != null) {
        noChangeButton.setSelected(true);
      }
      break;
    }
    default : {
    }
    }
  }

}
