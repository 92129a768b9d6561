/*
 * Builds a Swing question dialog that asks for a distance and a choice between two options, and
 * returns them as a DistanceInput. The constructor lays out a panel with a formatted distance
 * field and two grouped radio buttons inside one JOptionPane, which is kept and reused. The text
 * setters only relabel these components. showDialog resets the field, creates the JDialog on first
 * use or for a new owner, blocks while it is visible and then reads back the pane's value.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.luciad.internal.samples.lucy.format.DistanceFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

public final class DistanceDialog {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Applied when showDialog creates the dialog; setTitle also pushes a new title to a dialog that
   * already exists.
   */
  private String title = "Title";

  // distance related fields
  private FormattedValueField distanceField;
  private JLabel distanceLabel = new JLabel(Language.getString("Distance:"));

  // option related fields
  private JLabel optionLabel = new JLabel("Option:");
  /**
   * The first option starts selected, and its state becomes the fromBegin flag of the returned
   * DistanceInput.
   */
  private JRadioButton firstOption = new JRadioButton("First posibility");
  private JRadioButton secondOption = new JRadioButton("Second posibility");

  // Option pane and dialog
  private JOptionPane optionPane;
  /**
   * Created on the first showDialog and recreated only when a different parent frame is passed.
   */
  private JDialog dialog;

  public DistanceDialog(ILcyLucyEnv aEnv) {
    fLucyEnv = aEnv;
    // init reads fLucyEnv for the distance format, so the field must be assigned before init runs.
    init();
  }

  public void setDistanceText(String text) {
    distanceLabel.setText(text);
  }

  public void setOptionText(String text) {
    optionLabel.setText(text);
  }

  public void setFirstOptionText(String text) {
    firstOption.setText(text);
  }

  public void setSecondOptionText(String text) {
    secondOption.setText(text);
  }

  /**
   * Sets the title for this component
   */
  public void setTitle(String title) {
    this.title = title;
    if (dialog != null) {
      dialog.setTitle(this.title);
    }
  }

  private void init() {

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // Create distance field
    distanceField = new FormattedValueField(new DistanceFormat(fLucyEnv.getDefaultDistanceFormat()), fLucyEnv);
    distanceField.setValue(0.0);


    // Create option pane
    optionPane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

    // Layout distance field
    distanceLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(distanceLabel);
    panel.add(Box.createVerticalStrut(5));
    JPanel box = new JPanel();
    box.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The field sits in its own left-aligned box so that it lines up with the left-aligned labels
    // of the vertical BoxLayout.
    box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
    box.add(distanceField);
    panel.add(box);

    // Layout option fields
    panel.add(Box.createVerticalStrut(10));
    panel.add(optionLabel);
    optionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(Box.createVerticalStrut(5));
    // The group makes the two radio buttons exclusive; the selection is set only here, so the last
    // choice carries over between showings.
    ButtonGroup options = new ButtonGroup();
    options.add(firstOption);
    firstOption.setSelected(true);
    options.add(secondOption);
    panel.add(firstOption);
    panel.add(secondOption);
  }

  public DistanceInput showDialog(Frame aParentFrame) {
    // Reset on every showing, so each prompt starts at 0.0 whatever was entered before.
    distanceField.setValue(0.0);
    // A dialog from createDialog belongs to its owner, so a different frame needs a new dialog;
    // otherwise the existing one is reused.
    if (dialog == null || aParentFrame != dialog.getOwner()) {
      dialog = optionPane.createDialog(aParentFrame, title);
    }

    // Just to make sure the dialog will show from scratch
    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
    // Blocks until the dialog closes, since createDialog returns a modal dialog.
    dialog.setVisible(true);

    // Finally, get the result. null is returned unless the user confirmed the dialog.
    Object result = optionPane.getValue();
    // The instanceof check rejects values that are not an Integer, such as the uninitialized value
    // set before showing.
    if (result instanceof Integer && (Integer) result == JOptionPane.OK_OPTION) {
      // For example, 250.0 entered with the first option selected gives DistanceInput(250.0,
      // true).
      return new DistanceInput((Double) distanceField.getValue(), firstOption.isSelected());
    } else {
      return null;
    }
  }

}
