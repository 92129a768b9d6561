package com.luciad.lucy.addons.decoders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;

import com.luciad.internal.lucy.util.DialogSupport;
import com.luciad.lucy.util.language.Language;

/**
 * Panel that allows the user to select a sub-set of a given set of objects.
 * The choice is represented by means of check boxes displayed next to the object's labels.
 */
class CheckBoxListPanel extends JPanel {
  private static final String listBackgroundKey = "List.background";
  private static final String listForegroundKey = "List.foreground";

  /**
   * Shared with the container and the select-all listener, which read it directly. It must be
   * non-null whenever rebuild or the listener run.
   */
  List items;

  private CheckBoxListContainer checkBoxes;
  JCheckBox selectAllBox;
  private JLabel label;

  /**
   * One listener serves both the select-all box and every item box; it tells them apart by event
   * source.
   */
  SelectAllListener selectAllListener;

  /**
   * Creates a new <code>CheckBoxListPanel</code>.
   */
  public CheckBoxListPanel() {
    // This passes an empty list to setItems, which in turn calls rebuild, which iterates over items.
    this(Collections.emptyList(), null);
  }

  /**
   * Creates a new <code>CheckBoxListPanel</code> with the specified parameters.
   *
   * @param aItems      a non-editable list of objects to choose from.
   * @param aDescription the label text.
   */
  public CheckBoxListPanel(List aItems, String aDescription) {
    // The GUI must exist before setItems, because rebuild uses the container and the listener
    // created in initGUI.
    initGUI();
    setItems(aItems);
    setLabel(aDescription);
  }

  private void initGUI() {
    this.setLayout(new BorderLayout());

    selectAllListener = new SelectAllListener(this);
    label = new JLabel(Language.getString("Choose:"));

    // Starts checked, matching the item boxes, which are also created checked.
    selectAllBox = new JCheckBox(Language.getString("Select all"), true);
    selectAllBox.addActionListener(selectAllListener);
    checkBoxes = new CheckBoxListContainer(this);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
    labelPanel.add(label);
    labelPanel.add(javax.swing.Box.createVerticalStrut(10));
    labelPanel.add(selectAllBox);
    this.add(labelPanel, BorderLayout.NORTH);
    CheckBoxListScrollPane scrollPane = new CheckBoxListScrollPane(this, checkBoxes);
    LookAndFeel.installColors(scrollPane.getViewport(), listBackgroundKey, listForegroundKey);
    this.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Gets the list of items.
   *
   * @return the list of items.
   */
  public List getItems() {
    return items;
  }

  /**
   * Sets a new list of items.
   *
   * @param aItems a new non-editable list of items.
   */
  public void setItems(List aItems) {
    items = aItems;
    // Rebuilding replaces all check boxes, so earlier check states are lost and every item starts
    // checked again.
    checkBoxes.rebuild();
  }

  /**
   * Gets the label text.
   *
   * @return the label text.
   */
  public String getLabel() {
    return label.getText();
  }

  /**
   * Sets the label.
   *
   * @param aLabel the new label.
   */
  public void setLabel(String aLabel) {
    label.setText(aLabel);
  }

  /**
   * Get the selection state of the check box associated with the given item.
   *
   * @param aItemIndex the index of the item.
   * @return true if the item is selected (checked) or false if not.
   */
  public boolean isChecked(int aItemIndex) {
    // Item indices map one-to-one to the container's components, in list order.
    return checkBoxes.isChecked(aItemIndex);
  }

  /**
   * Set the selection state of the check box associated with the given item.
   *
   * @param aItemIndex the index of the item.
   * @param aSelected  the new selection state of the item.
   */
  public void setChecked(int aItemIndex, boolean aSelected) {
    checkBoxes.setChecked(aItemIndex, aSelected);
  }

  /**
   * Pop-up a dialog displaying the given list of objects, allow the user to select a sub-set of them and return the result.
   *
   * This is achieved by showing the <code>aItems</code> with check boxes next to them.
   *
   * @param aOwner the parent component for the dialog.
   * @param aTitle the dialog title.
   * @param aLabel the label text for CheckBoxListPanel.
   * @param aItems the list of objects to choose from.
   *
   * @param dialogs used to show the dialog.
   * @return for each item in <code>aItems</code> whether it was selected, or null if the dialog was not confirmed.
   */
  public static boolean[] choose(Component aOwner,
                                 String aTitle,
                                 String aLabel,
                                 List aItems, DialogSupport dialogs) {

    String okButton = Language.getString("OK");
    CheckBoxListPanel panel = new CheckBoxListPanel(aItems, aLabel);
    int result = dialogs.showOptionDialog(aOwner, panel, aTitle, new String[]{okButton}, okButton);
    // Only option 0, the single OK button, counts as confirmation; any other result, such as
    // closing the dialog, returns null.
    if (result == 0) {
      boolean[] chosenItems = new boolean[aItems.size()];
      for (int i = 0; i < chosenItems.length; i++) {
        chosenItems[i] = panel.isChecked(i);
      }
      return chosenItems;
    } else {
      return null;
    }
  }

}
