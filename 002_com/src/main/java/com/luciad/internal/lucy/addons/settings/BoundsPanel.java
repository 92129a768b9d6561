/*
 * Swing panel with one radio button for each bounds mode that exists in BoundsMode, under a
 * "Request features" title. The constructor selects the first enum value, lays out the rows, puts
 * both buttons in one button group so only one can be selected, and then attaches a single
 * ModeChangeListener to both buttons. buttonFor and modeFor map between modes and buttons by
 * identity, and getSelectedMode reports the stored field.
 */
package com.luciad.internal.lucy.addons.settings;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.language.Language;

import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for choosing the bounds mode used to request features.
 */
public final class BoundsPanel
    extends JPanel {

  /**
   * Currently selected mode. Defaults to the first option.
   */
  BoundsMode selectedMode;
  /**
   * Both buttons exist even if their mode is absent, so the button group and buttonFor can always
   * refer to them.
   */
  private final JRadioButton viewBoundsButton = new JRadioButton();
  private final JRadioButton aoiBoundsButton = new JRadioButton();

  public BoundsPanel() {
    BoundsMode[] boundsModes = BoundsMode.values();
    // The default depends on enum declaration order; reordering BoundsMode changes the initial
    // choice.
    selectedMode = boundsModes[0];
    buildLayout(boundsModes);
    registerListeners();
  }

  private void registerListeners() {
    ModeChangeListener changeListener = new ModeChangeListener(this);
    viewBoundsButton.addActionListener(changeListener);
    aoiBoundsButton.addActionListener(changeListener);
  }

  private void buildLayout(BoundsMode... modes) {
    List<BoundsMode> boundsModes = Arrays.asList(modes);
    FormBuilder layoutBuilder = FormBuilder.create();
    layoutBuilder.addTitle(Language.getString("Request features"));
    // A row is added only for modes present in the enum, and each label is linked to its button.
    if (boundsModes.contains(BoundsMode.FOLLOW_VIEW_BOUNDS)) {
      JLabel jLabel = new JLabel(BoundsMode.FOLLOW_VIEW_BOUNDS.getLabel());
      layoutBuilder.row().addComponent(viewBoundsButton, jLabel).finish();
      ComponentLabels.link(viewBoundsButton, jLabel);
    }
    if (boundsModes.contains(BoundsMode.FOLLOW_AOI_BOUNDS)) {
      JLabel jLabel = new JLabel(BoundsMode.FOLLOW_AOI_BOUNDS.getLabel());
      layoutBuilder.row().addComponent(aoiBoundsButton, jLabel).finish();
      ComponentLabels.link(aoiBoundsButton, jLabel);
    }
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(viewBoundsButton);
    buttonGroup.add(aoiBoundsButton);
    // Initial selection is set before listeners are registered, and setSelected on a radio button
    // fires no action event in any case.
    buttonFor(selectedMode).setSelected(true);
    layoutBuilder.populate(this);
  }

  private JRadioButton buttonFor(BoundsMode mode) {
    switch (mode) {
    case FOLLOW_AOI_BOUNDS:
      return aoiBoundsButton;
    case FOLLOW_VIEW_BOUNDS:
      return viewBoundsButton;
    default:
      // Modes other than the two known ones throw, so adding a BoundsMode value needs a new case
      // here.
      throw new UnsupportedOperationException("No button available for [" + mode + "]");
    }
  }

  private BoundsMode modeFor(JRadioButton button) {
    if (button == aoiBoundsButton) {
      return BoundsMode.FOLLOW_AOI_BOUNDS;
    } else if (button == viewBoundsButton) {
      return BoundsMode.FOLLOW_VIEW_BOUNDS;
    } else {
      // Matches by reference, so only these two button instances are accepted.
      throw new UnsupportedOperationException("Unknown button [" + button + "]");
    }
  }

  public BoundsMode getSelectedMode() {
    return selectedMode;
  }
}
