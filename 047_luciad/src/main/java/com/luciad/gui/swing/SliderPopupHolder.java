/*
 * Input panel for the set-levels dialog, with minimum, maximum and delta fields that are parsed
 * with the owning action's level format. showDialog prefills the fields, then builds a modal
 * dialog around this panel with OK and Cancel buttons backed by ShowDialogAction and
 * HideDialogAction. The dialog field refers to the open dialog only while it is showing, so those
 * actions can reach it; before and after, it is null.
 */
package com.luciad.gui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.ui.dialog.DialogKeyBindings;
import com.luciad.util.ILcdInterval;

class SliderPopupHolder extends JPanel {

  /**
   * Shared across addRow calls; it carries the current grid row so successive rows stack in one
   * container.
   */
  private GridBagConstraints constraints;

  private final JTextField minField;
  private final JTextField maxField;
  private final JTextField deltaField;

  JDialog dialog;

  final SetLevelsAction owner;

  SliderPopupHolder(SetLevelsAction owner) {
    this.owner = owner;
    // addRow replaces this layout with a GridBagLayout on its first call.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    minField = new JTextField();
    maxField = new JTextField();
    deltaField = new JTextField();

    addRow(this, owner.getModel().translate("Minimum"), minField);
    addRow(this, owner.getModel().translate("Maximum"), maxField);
    addRow(this, owner.getModel().translate("Delta"), deltaField);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  public void showDialog(Component parent, String title) {
    fillFields();
    ILcdAction go = new ShowDialogAction(this, parent);
    go.putValue(Action.NAME, owner.getModel().translate("OK"));
    ILcdAction cancel = new HideDialogAction(this);
    cancel.putValue(Action.NAME, owner.getModel().translate("Cancel"));
    showOptionDialog(parent, this, title, new ILcdAction[]{go, cancel}, go);
  }

  /**
   * Starts from the active interval, or from the map's level interval when there is none, and
   * prefers the first and last level when the map has two or more. Delta defaults to a fifth of
   * that range. Values typed earlier then narrow the range and replace delta. A field that does
   * not parse, such as an empty one on first use, keeps the default. For levels 0 to 100 and
   * earlier fields 10, 200 and 7, the fields show 10, 100 and 7.
   */
  private void fillFields() {
    ILcdInterval limit = owner.getModel().getActiveInterval();
    if (limit == null) {
      limit = owner.getColorMap().getLevelInterval();
    }
    double min = limit.getMin();
    double max = limit.getMax();

    if (owner.getColorMap().getLevelCount() >= 2) {
      min = owner.getColorMap().getLevel(0);
      max = owner.getColorMap().getLevel(owner.getColorMap().getLevelCount() - 1);
    }

    double delta = (max - min) / 5;
    try {
      min = Math.max(min, getMinimum());
    } catch (ParseException exc) {
    }
    try {
      max = Math.min(max, getMaximum());
    } catch (ParseException exc) {
    }
    try {
      delta = getDelta();
    } catch (ParseException exc) {
    }

    minField.setText(owner.getFormat().format(min));
    maxField.setText(owner.getFormat().format(max));
    deltaField.setText(owner.getFormat().format(delta));
  }

  public double getMinimum() throws ParseException {
    return parseValue(minField.getText());
  }

  public double getMaximum() throws ParseException {
    return parseValue(maxField.getText());
  }

  public double getDelta() throws ParseException {
    return parseValue(deltaField.getText());
  }

  /**
   * Null or empty text fails with offset -1. The parsed object is cast to Number, so the level
   * format must produce numbers, and a null result also fails.
   */
  private double parseValue(String aValue) throws ParseException {
    if (aValue == null || aValue.isEmpty()) {
      throw new ParseException(aValue, -1);
    }
    Number parsed = (Number) owner.getFormat().parseObject(aValue);
    if (parsed != null) {
      return parsed.doubleValue();
    }
    throw new ParseException(aValue, 0);

  }

  /**
   * Adds a row with a given label and a given component.
   *
   * @param aContainer container
   * @param aLabel     label for the component to add
   * @param aField     component to add
   */
  protected void addRow(Container aContainer, String aLabel, Component aField) {
    if (!(aContainer.getLayout() instanceof GridBagLayout)) {
      aContainer.setLayout(new GridBagLayout());
    }
    // The first row starts at grid row 0. Each later row first adds a 2-pixel strut spanning three
    // columns on its own grid row, then moves down one more row.
    if (constraints == null) {
      constraints = new GridBagConstraints();
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.BOTH;
    } else {
      constraints.gridx = 0;
      constraints.gridwidth = 3;
      constraints.gridy++;
      aContainer.add(Box.createVerticalStrut(2), constraints);
      constraints.gridwidth = 1;
      constraints.gridy++;
    }
    // Column 0 holds the right-aligned label with no extra width, column 1 a 5-pixel gap, and
    // column 2 the field, which takes all spare width through weightx 1.
    constraints.gridx = 0;
    constraints.weightx = 0;
    JLabel label = new JLabel(aLabel, JLabel.RIGHT);
    // Labels of fields taller than 20 pixels sit at the field's top edge instead of its vertical
    // middle.
    if (aField.getPreferredSize().height > 20) {
      label.setVerticalAlignment(JLabel.TOP);
    }
    aContainer.add(label, constraints);
    constraints.gridx++;
    aContainer.add(Box.createHorizontalStrut(5), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    aContainer.add(aField, constraints);
  }

  /**
   * Builds a new modal dialog on each call; null options throw NullPointerException and an empty
   * array throws IllegalArgumentException.
   */
  private void showOptionDialog(Component aParent, Component aMessage, String aTitle,
                                ILcdAction[] aOptions, ILcdAction aDefaultOption) {
    if (aOptions == null) {
      throw new NullPointerException("Options cannot be null");
    } else if (aOptions.length == 0) {
      throw new IllegalArgumentException("Options cannot have length 0");
    }

    Window parent = GraphicsUtil.findWindowFor(aParent);
    JDialog dialog;
    // JDialog constructors take a Dialog or a Frame owner, so the found window is matched to one
    // of them; with neither, the dialog has no owner.
    if (parent instanceof Dialog) {
      dialog = new JDialog((Dialog) parent, aTitle, true);
    } else if (parent instanceof Frame) {
      dialog = new JDialog((Frame) parent, aTitle, true);
    } else {
      dialog = new JDialog((Frame) null, aTitle, true);
    }

    DialogKeyBindings.registerCloseAction(dialog, new CloseDialogAction(this, dialog));
    dialog.addComponentListener(new MinimumSizeEnforcer(this, dialog));

    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(aMessage, BorderLayout.CENTER);

    JPanel eastPanel = new JPanel();
    eastPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
    for (int i = 0; i < aOptions.length; i++) {
      JButton button = new JButton((String) aOptions[i].getValue(Action.NAME));
      button.addActionListener(aOptions[i]);
      eastPanel.add(button);
      if (aOptions[i].equals(aDefaultOption)) {
        dialog.getRootPane().setDefaultButton(button);
      }
    }
    contentPane.add(eastPanel, BorderLayout.SOUTH);
    dialog.pack();
    // The dialog is centered on its owner only when the owner is on screen; otherwise it is
    // centered on the screen.
    if (dialog.getOwner() != null && dialog.getOwner().isShowing()) {
      GraphicsUtil.centerOnParent(dialog);
    } else {
      GraphicsUtil.centerOnScreen(dialog);
    }
    // setVisible blocks here because the dialog is modal; the field is set just before it and
    // cleared after dispose.
    this.dialog = dialog;
    dialog.setVisible(true);
    dialog.dispose();
    this.dialog = null;
  }

}
