/*
 * Shows a titled section with one radio button per FollowMode and remembers which one the user
 * clicked. The constructor builds the rows, selects the button for the first enum constant, then
 * registers an action listener that maps the clicked button back to its mode. Callers read the
 * result through getSelectedMode, because no change is pushed to them.
 */
package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * {@link JPanel} to select which bounds should be used to calculate the bounds of a request for a GXY map.
 */
public final class FollowModePanel extends JPanel {

  /**
   * Starts as FOLLOW_VIEW_BOUNDS, the first constant of FollowMode, and afterwards changes only
   * through button clicks.
   */
  private FollowMode selectedMode;
  private final JRadioButton viewBoundsButton = new JRadioButton();
  private final JRadioButton aoiButton = new JRadioButton();

  public FollowModePanel() {
    FollowMode[] modesToInclude = FollowMode.values();
    // Must be set before buildLayout, which selects the button for this mode.
    selectedMode = modesToInclude[0];
    buildLayout(modesToInclude);
    // Action listeners react to clicks, not to setSelected, so the initial selection made in
    // buildLayout leaves selectedMode as set above.
    registerButtonListeners();
  }

  private void registerButtonListeners() {
    ActionListener buttonListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JRadioButton button = (JRadioButton) e.getSource();
        selectedMode = getMode(button);
      }
    };
    viewBoundsButton.addActionListener(buttonListener);
    aoiButton.addActionListener(buttonListener);
  }

  private void buildLayout(FollowMode... modes) {
    List<FollowMode> modesToInclude = Arrays.asList(modes);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.addTitledSeparator(TLcyLang.getString("Request features"));

    // A row is added only for modes in the given list, but both buttons still join the button
    // group below.
    if (modesToInclude.contains(FollowMode.FOLLOW_VIEW_BOUNDS)) {
      JLabel currentViewLabel = new JLabel(FollowMode.FOLLOW_VIEW_BOUNDS.getLabel());
      builder.row()
             .columnOne(viewBoundsButton, currentViewLabel)
             .build();
      ALinGUIUtil.coupleLabelToButton(viewBoundsButton, currentViewLabel);
    }

    if (modesToInclude.contains(FollowMode.FOLLOW_AOI_BOUNDS)) {
      JLabel currentAOILabel = new JLabel(FollowMode.FOLLOW_AOI_BOUNDS.getLabel());
      builder.row()
             .columnOne(aoiButton, currentAOILabel)
             .build();
      ALinGUIUtil.coupleLabelToButton(aoiButton, currentAOILabel);
    }

    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(viewBoundsButton);
    buttonGroup.add(aoiButton);

    getButton(selectedMode).setSelected(true);

    builder.populate(this);
  }

  /**
   * Maps each mode to its field. A FollowMode constant without a case here throws, so each new
   * constant needs a matching button.
   */
  private JRadioButton getButton(FollowMode mode) {
    switch (mode) {
      case FOLLOW_AOI_BOUNDS:
        return aoiButton;
      case FOLLOW_VIEW_BOUNDS:
        return viewBoundsButton;
      default:
        throw new UnsupportedOperationException("No button available for [" + mode + "]");
    }
  }

  /**
   * Compares by identity against the two fields; any other source throws.
   */
  private FollowMode getMode(JRadioButton radioButton) {
    if (radioButton == aoiButton) {
      return FollowMode.FOLLOW_AOI_BOUNDS;
    } else if (radioButton == viewBoundsButton) {
      return FollowMode.FOLLOW_VIEW_BOUNDS;
    } else {
      throw new UnsupportedOperationException("Unknown button [" + radioButton + "]");
    }
  }

  /**
   * @return the currently selected {@link FollowMode}
   */
  public FollowMode getSelectedMode() {
    return selectedMode;
  }
}
