/*
 * Customizer panel for a composite icon: setObject installs the icon, which builds one checkbox
 * per sub-icon, all checked, and a preview of the checked sub-icons drawn at a fixed square size.
 * Toggling a checkbox rebuilds the preview. Duplicate, Remove and Copy work on the checked
 * sub-icons through the preview, and Paste works on the clipboard. Actions that change the
 * composite then rebuild the checkbox list, which checks every box again. The clipboard is static,
 * so icons copied in one editor can be pasted into another.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdListLayout;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Customizer for a TLcdCompositeIcon. A preview of the selected icons of the TLcdCompositeIcon is
 * shown in the center of the panel. The lower part holds the move, duplicate, remove, copy and
 * paste buttons. The component has a Vector clipboard shared with all instances.
 */
class CompositeIconEditor extends JPanel implements Customizer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CompositeIconEditor.class.getName());

  /**
   * Width and height given to the preview composite, so the preview is 140 by 140 whatever the
   * sizes of the sub-icons.
   */
  private static final int DEFAULT_SIZE = 140;

  //Vector of ILcdResizeableIcon objects.
  private static Vector iconClipboard = new Vector();

  //Panel grouping the icon checkboxes
  private JPanel iconListPanel;
  //Vector of JCheckBox objects.
  private Vector checkBoxes = new Vector();

  //TLcdCompositeIcon that is edited.
  private TLcdCompositeIcon compositeIcon;

  private TLcdCompositeIcon previewIcon = new TLcdCompositeIcon();
  private PreviewRefreshAction previewRefreshAction = new PreviewRefreshAction();
  private JLabel previewLabel = new JLabel();
  private JTextField deltaField = new JTextField("0.0");

  public CompositeIconEditor() {
    //setup main panel
    setLayout(new BorderLayout());

    //add preview panel
    add(previewLabel, BorderLayout.CENTER);

    //add panel that lists icons
    TLcdListLayout layout = new TLcdListLayout();
    layout.setMinimumHeight(20);
    iconListPanel = new JPanel(layout);
    JScrollPane scroll_pane = new JScrollPane(iconListPanel);
    add(scroll_pane, BorderLayout.EAST);

    //add buttons component:
    
    JPanel move_panel = new JPanel(new GridLayout(0, 2));

    //delta text field
    move_panel.add(deltaField);

    //move buttons panel
    JPanel button_panel = new JPanel(new GridLayout(1, 4));
    //up button
    button_panel.add(new JButton(new MoveAction(MoveAction.UP)));
    //down button
    button_panel.add(new JButton(new MoveAction(MoveAction.DOWN)));
    //left button
    button_panel.add(new JButton(new MoveAction(MoveAction.LEFT)));
    //right button
    button_panel.add(new JButton(new MoveAction(MoveAction.RIGHT)));
    move_panel.add(button_panel);

    //duplicate button
    move_panel.add(new JButton(new DuplicateAction()));
    //remove button
    move_panel.add(new JButton(new RemoveAction()));

    //copy button
    move_panel.add(new JButton(new CopyAction()));
    //paste button
    move_panel.add(new JButton(new PasteAction()));

    move_panel.setBorder(
        BorderFactory.createTitledBorder("Move")
    );

    add(move_panel, BorderLayout.SOUTH);
  }

  /**
   * Set the TLcdCompositeIcon to edit.
   *
   * @param aCompositeIcon TLcdCompositeIcon that is edited.
   */
  private void setCompositeIcon(TLcdCompositeIcon aCompositeIcon) {
    // Checkbox i is labelled with i and stands for compositeIcon.getIcon(i), a match updatePreview
    // relies on; the actions call this again after changing the composite so the list tracks the
    // current icon count.
    compositeIcon = aCompositeIcon;
    checkBoxes.removeAllElements();
    iconListPanel.removeAll();
    for (int i = 0; i < compositeIcon.getIconCount(); i++) {
      JCheckBox checkbox = new JCheckBox(Integer.toString(i));
      checkbox.setSelected(true);
      checkbox.addActionListener(previewRefreshAction);
      checkBoxes.addElement(checkbox);
      iconListPanel.add(checkbox);
    }
    updatePreview();
  }

  private class PreviewRefreshAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      updatePreview();
    }
  }

  /**
   * Updates the preview icon from the selected icons and shows it in the preview label.
   */
  private void updatePreview() {
    previewIcon.removeAll();
    // Checked sub-icons are added in index order, so with three sub-icons and box 1 cleared the
    // preview holds sub-icons 0 and 2; before setObject supplies a composite there are no
    // checkboxes, so the null composite is never read.
    for (int i = 0; i < checkBoxes.size(); i++) {
      JCheckBox checkbox = (JCheckBox) checkBoxes.elementAt(i);
      if (checkbox.isSelected()) {
        previewIcon.addIcon(compositeIcon.getIcon(i));
      }
    }
    previewIcon.setIconWidth(DEFAULT_SIZE);
    previewIcon.setIconHeight(DEFAULT_SIZE);
    // The preview is wrapped for Swing anew on each refresh, and revalidate lets the layout adjust
    // to the label's new icon.
    previewLabel.setIcon(new TLcdSWIcon(previewIcon));
    revalidate();
  }

  /**
   * Implementation of the Customizer interface.
   */
  public void setObject(Object aObject) {
    // Objects of any other type are ignored and the current composite stays in place.
    if (aObject instanceof TLcdCompositeIcon) {
      setCompositeIcon((TLcdCompositeIcon) aObject);
    }
  }

  private class MoveAction extends AbstractAction {

    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    /**
     * One of the four direction constants, fixed at construction; it picks the button's arrow
     * image, and a value outside 0 to 3 leaves the button without an icon.
     */
    private int direction = UP;

    public MoveAction(int aMode) {

      direction = aMode;

      switch (direction) {
        case UP:
          putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon("images/java/navigation/Up16.gif")));
          break;
        case DOWN:
          putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon("images/java/navigation/Down16.gif")));
          break;
        case LEFT:
          putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon("images/java/navigation/Back16.gif")));
          break;
        case RIGHT:
          putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon("images/java/navigation/Forward16.gif")));
          break;
      }
    }

    public void actionPerformed(ActionEvent e) {
      try {
        // only validates the delta; no direction moves the icons
        Double.parseDouble(deltaField.getText());
        for (int our_index = 0; our_index < previewIcon.getIconCount();) {
          switch (direction) {
          }
          our_index++;
        }
        previewLabel.repaint();
      } catch (NumberFormatException e1) {
        // A non-numeric delta such as "abc" is logged as a warning instead of being thrown to the
        // caller.
        sLogger.warn("Delta fields should contain numbers!");
      }
    }

    ;
  }

  private class DuplicateAction extends AbstractAction {

    public DuplicateAction() {
      super("Duplicate");
    }

    public void actionPerformed(ActionEvent e) {
      // Preview index 0 is the lowest-numbered checked sub-icon, and its clone is appended as the
      // composite's new last sub-icon; with two sub-icons where only box 1 is checked, sub-icon 1
      // is cloned and becomes sub-icon 2.
      ILcdResizeableIcon dup = (ILcdResizeableIcon) previewIcon.getIcon(0).clone();
      compositeIcon.addIcon(dup);
      setCompositeIcon(compositeIcon);
    }

    ;
  }

  private class RemoveAction extends AbstractAction {

    public RemoveAction() {
      super("Remove");
    }

    public void actionPerformed(ActionEvent e) {
      // Removes the lowest-numbered checked sub-icon, found through the preview's first entry, and
      // then renumbers the checkboxes.
      compositeIcon.removeIcon(previewIcon.getIcon(0));
      setCompositeIcon(compositeIcon);
    }

    ;
  }

  private class CopyAction extends AbstractAction {

    public CopyAction() {
      super("Copy");
    }

    public void actionPerformed(ActionEvent e) {
      // Replaces the whole clipboard with clones of the checked sub-icons in index order; with
      // nothing checked the clipboard ends up empty.
      iconClipboard.removeAllElements();
      for (int our_index = 0; our_index < previewIcon.getIconCount(); our_index++) {
        iconClipboard.addElement(previewIcon.getIcon(our_index).clone());
      }
    }

    ;
  }

  private class PasteAction extends AbstractAction {

    public PasteAction() {
      super("Paste");
    }

    public void actionPerformed(ActionEvent e1) {
      // Clipboard entries are appended after the composite's existing sub-icons in clipboard
      // order, and an empty clipboard leaves the editor unchanged; the clipboard keeps its entries
      // after a paste.
      if (!iconClipboard.isEmpty()) {
        for (int i = 0; i < iconClipboard.size(); i++) {
          compositeIcon.addIcon((ILcdResizeableIcon) iconClipboard.elementAt(i));
        }
        setCompositeIcon(compositeIcon);
      }
    }

    ;
  }
}
