package com.luciad.lucy.addons.decoders;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;

import com.luciad.gui.ListLayout;

class CheckBoxListContainer extends JPanel {

  /**
   * This is a lower bound for the preferred size, not a Swing minimum size.
   */
  private Dimension minimumSize = new Dimension(200, 150);

  final CheckBoxListPanel owner;

  public CheckBoxListContainer(CheckBoxListPanel aOwner) {
    super(new ListLayout());
    owner = aOwner;
    LookAndFeel.installColors(this, "List.background", "List.foreground");
  }

  /**
   * Rebuilds the items and check boxes.
   */
  public void rebuild() {
    this.removeAll();
    // Each item gets a checked box labelled with String.valueOf(item), so null items show as
    // "null". The boxes are added in list order, so component index equals item index.
    for (Object item : owner.items) {
      JCheckBox box = new JCheckBox(String.valueOf(item), true);
      LookAndFeel.installColors(box, "List.background", "List.foreground");
      box.addActionListener(owner.selectAllListener);
      this.add(box);
    }
  }

  /**
   * Get the selection state of the check box associated with the given item.
   *
   * @param aItemIndex the index of the item.
   * @return true if the item is selected (checked) or false if not.
   */
  public boolean isChecked(int aItemIndex) {
    // The index must be within the item count; a bad index throws from getComponent.
    return ((JCheckBox) getComponent(aItemIndex)).isSelected();
  }

  /**
   * Set the selection state of the check box associated with the given item.
   *
   * @param aItemIndex the index of the item.
   * @param aSelected  the new selection state of the item.
   */
  public void setChecked(int aItemIndex, boolean aSelected) {
    ((JCheckBox) getComponent(aItemIndex)).setSelected(aSelected);
  }

  @Override
  public Dimension getPreferredSize () {
    Dimension size = super.getPreferredSize();
    // The preferred size is raised to at least 200x150 even when there are few items.
    size.width = Math.max(size.width, minimumSize.width);
    size.height = Math.max(size.height, minimumSize.height);
    return size;
  }

}
