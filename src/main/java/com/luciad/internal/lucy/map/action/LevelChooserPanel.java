/*
 * Panel with a titled separator above one radio button per level. The button group keeps a single
 * choice, and each button's LevelSelectListener stores its index in selectedLevel.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class LevelChooserPanel extends JPanel {

  /**
   * Starts at 0, matching the preselected first button; setSelected fires no action event, so this
   * default is what keeps the two in step.
   */
  int selectedLevel;

  public LevelChooserPanel(int levelCount) {
    buildLevelPanel(levelCount);
  }

  /**
   * Builds the panel with one radio button per level.
   */
  private void buildLevelPanel(int levelCount) {
    setLayout(new BorderLayout());
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Choose level")),BorderLayout.NORTH);
    JPanel levelPanel = new JPanel(new GridLayout(0, 1));
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < levelCount; i++) {
      // Levels are numbered from 0, so levelCount 3 gives buttons "0", "1" and "2"; a count of 0
      // adds none and getSelectedLevel stays 0.
      JRadioButton button = new JRadioButton(i + "");
      button.addActionListener(new LevelSelectListener(this, i));
      button.setSelected(i == 0);
      group.add(button);
      levelPanel.add(button);
    }
    add(levelPanel, BorderLayout.SOUTH);
  }

  public int getSelectedLevel() {
    return selectedLevel;
  }
}
