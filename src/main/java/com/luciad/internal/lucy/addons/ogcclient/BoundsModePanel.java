/*
 * Lets the user pick one of up to four bounds modes from a vertical group of radio buttons and
 * keeps the chosen mode as an int. Buttons and setBoundsMode both drive the selection. An item
 * listener copies each newly selected button back into boundsMode and then calls the optional
 * change listener, so both programmatic and user selections notify it.
 */
package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BoundsModePanel extends JPanel {
  /**
   * Mode codes used by getBoundsMode and setBoundsMode; a value outside 1 to 4 is stored but
   * selects no button.
   */
  public static final int AOI_BOUNDS = 1;
  public static final int VIEW_BOUNDS = 2;
  public static final int DATA_BOUNDS = 3;
  public static final int NO_CHANGE = 4;

  /**
   * The constructor replaces this with NO_CHANGE or DATA_BOUNDS before the panel is shown.
   */
  private int boundsMode = AOI_BOUNDS;

  private JRadioButton aoiButton;
  private JRadioButton viewBoundsButton;
  private JRadioButton dataBoundsButton;
  private JRadioButton noChangeButton;

  private ButtonGroup buttonGroup = new ButtonGroup();
  private BoundsModeListener modeListener = new BoundsModeListener();

  private ActionListener changeListener;

  public BoundsModePanel(boolean includeNoChangeOption, boolean includeAoiOption) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Excluded optional buttons stay null, and every later use checks for that. Buttons stack in
    // this order: no change, data, area of interest, view.
    if (includeNoChangeOption) {
      noChangeButton = new JRadioButton(TLcyLang.getString("No change"));
      add(noChangeButton);
      buttonGroup.add(noChangeButton);
      noChangeButton.addItemListener(modeListener);
    } else {
      noChangeButton = null;
    }

    dataBoundsButton = new JRadioButton(TLcyLang.getString("Entire data bounds"));
    add(dataBoundsButton);
    buttonGroup.add(dataBoundsButton);
    dataBoundsButton.addItemListener(modeListener);

    if (includeAoiOption) {
      aoiButton = new JRadioButton(TLcyLang.getString("Area of Interest"));
      add(aoiButton);
      buttonGroup.add(aoiButton);
      aoiButton.addItemListener(modeListener);
    } else {
      aoiButton = null;
    }

    viewBoundsButton = new JRadioButton(TLcyLang.getString("Current view bounds"));
    add(viewBoundsButton);
    buttonGroup.add(viewBoundsButton);
    viewBoundsButton.addItemListener(modeListener);

    // Runs before any change listener can be set, so this initial selection notifies no one.
    setBoundsMode(includeNoChangeOption ? NO_CHANGE : DATA_BOUNDS);
  }

  public void setChangeListener(ActionListener aChangeListener) {
    changeListener = aChangeListener;
  }

  public int getBoundsMode() {
    return boundsMode;
  }

  public void setBoundsMode(int aBoundsMode) {
    boundsMode = aBoundsMode;

    // Selecting a button fires BoundsModeListener, which recomputes boundsMode from the buttons.
    // If the requested button is absent, the stored value stays and the earlier button remains
    // selected.
    switch (boundsMode) {
    case AOI_BOUNDS:
      if (aoiButton != null) {
        aoiButton.setSelected(true);
      }
      break;
    case VIEW_BOUNDS:
      viewBoundsButton.setSelected(true);
      break;
    case DATA_BOUNDS:
      dataBoundsButton.setSelected(true);
      break;
    case NO_CHANGE:
      if (noChangeButton != null) {
        noChangeButton.setSelected(true);
      }
      break;
    }
  }

  private class BoundsModeListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Deselection events are ignored, so switching buttons notifies the change listener once; it
      // receives a null event.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        if (aoiButton != null && aoiButton.isSelected()) {
          boundsMode = AOI_BOUNDS;
        } else if (viewBoundsButton.isSelected()) {
          boundsMode = VIEW_BOUNDS;
        } else if (dataBoundsButton.isSelected()) {
          boundsMode = DATA_BOUNDS;
        } else if (noChangeButton != null && noChangeButton.isSelected()) {
          boundsMode = NO_CHANGE;
        }

        if (changeListener != null) {
          changeListener.actionPerformed(null);
        }
      }
    }
  }

}
