package com.luciad.symbology.app6a.view.swing;

import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class GraphicsTabPanel extends JPanel {

  private JPanel              comboPanel;
  /**
   * The initial 5 rows are replaced by the combo count in layoutCustomizers, and setObject moves
   * it up or down by one.
   */
  private final GridLayout    comboLayout      = new GridLayout(5, 1, 0, 10);

  private JComponent          echelonCombo     = null;
  private JComponent          statusCombo      = null;
  private JComponent          mainPanel        = null;
  private JComponent          styleCombo       = null;
  private JComponent          modifierCombo    = null;
  private JComponent          symbolCombo      = null;
  private JComponent          leftLowerPanel   = null;
  private JComponent          rightLowerPanel  = null;
  private JComponent          secondaryPanel   = null;

  /***************************************************************************
   * Retrieves one of the SubPanels from the GroupPanel.<br>
   * <br>
   * @param aCustomizerId A constant describing the subpanel to retrieve.<br>
   * @return The subpanel, or null if it has not been set.<br>
   * @throws IllegalArgumentException if the id is unknown.<br>
   **************************************************************************/
  public JComponent getCustomizer(int aCustomizerId) {
    // Ids: 1 symbol, 2 echelon, 3 modifier, 4 status, 5 style combo,
    // 6 main, 7 secondary, 8 right lower, 9 left lower panel.
    switch (aCustomizerId) {
    case 1:
      return symbolCombo;
    case 2:
      return echelonCombo;
    case 3:
      return modifierCombo;
    case 4:
      return statusCombo;
    case 5:
      return styleCombo;
    case 6:
      return mainPanel;
    case 7:
      return secondaryPanel;
    case 8:
      return rightLowerPanel;
    case 9:
      return leftLowerPanel;
    }
    // Reached for any id outside 1 to 9.
    throw new IllegalArgumentException("Unknown customizer id: " + aCustomizerId);
  }

  /***************************************************************************
   * Sets one of the SubPanels of this Customizer.<br>
   * It is possible to replace one or several SubPanel by a new Subpanel with any
   * layout configuration. In Order for it to work, make sure that you call
   * <code>layoutCustomizers</code> once you've added all the SubCustomizers
   * you want.<br>
   * <br>
   * @param aID A constant describing which subpanel to replace.<br>
   * @param aCustomizer A panel.<br>
   **************************************************************************/
  public void setCustomizer(int aID, JComponent aCustomizer) {
    // Only stores the reference; nothing is shown until layoutCustomizers runs. Unknown ids are
    // ignored without error, unlike in getCustomizer.
    switch (aID) {
    case 1:
      this.symbolCombo = aCustomizer;
      break;
    case 2:
      this.echelonCombo = aCustomizer;
      break;
    case 3:
      this.modifierCombo = aCustomizer;
      break;
    case 4:
      this.statusCombo = aCustomizer;
      break;
    case 5:
      this.styleCombo = aCustomizer;
      break;
    case 6:
      this.mainPanel = aCustomizer;
      break;
    case 7:
      this.secondaryPanel = aCustomizer;
      break;
    case 8:
      this.rightLowerPanel = aCustomizer;
      break;
    case 9:
      this.leftLowerPanel = aCustomizer;
      break;
    }
  }

  /***************************************************************************
   * Returns the number of SubPanels contained in this Panel.<br>
   * Counts the number of SubPanels set, and returns the brute result. This
   * value can be used to determine the layout of the panels.<br>
   * @return An integer describing how many SubPanels this Panel contains.<br>
   **************************************************************************/
  public int countCustomizers() {
    // Counts the non-null subpanels, from 0 to 9.
    int customizer_count = 0;
    if (symbolCombo != null) {
      customizer_count++;
    }
    if (echelonCombo != null) {
      customizer_count++;
    }
    if (modifierCombo != null) {
      customizer_count++;
    }
    if (statusCombo != null) {
      customizer_count++;
    }
    if (styleCombo != null) {
      customizer_count++;
    }
    if (mainPanel != null) {
      customizer_count++;
    }
    if (secondaryPanel != null) {
      customizer_count++;
    }
    if (rightLowerPanel != null) {
      customizer_count++;
    }
    if (leftLowerPanel != null) {
      customizer_count++;
    }
    return customizer_count;
  }

  /***************************************************************************
   * Rearranges this Panel.<br>
   * Call this method immediately after having assigned all the SubCustomizers
   * you want to, to make sure that the panel displays them according to its new
   * layout configuration.<br>
   **************************************************************************/
  public void layoutCustomizers() {
    // The following four booleans tell for each of the four main sections of
    // the subcustomizers whether it has any content.
    boolean left_upper_panel_active = false;
    // A lower section is active exactly when its panel is set; the upper flags depend on the
    // contents added below.
    boolean left_lower_panel_active = leftLowerPanel != null;
    boolean right_upper_panel_active = false;
    boolean right_lower_panel_active = rightLowerPanel != null;
    // This will contain the comboboxes, if any, in a single column grid.
    comboPanel = new JPanel(comboLayout);

    // This will contain two main components, actually.
    JPanel right_upper_panel = new JPanel();
    right_upper_panel.setLayout(new BoxLayout(right_upper_panel, BoxLayout.Y_AXIS));

    // Place the comboboxes and update the layout grid accordingly
    int combobox_components = 0;
    if (symbolCombo != null) {
      comboPanel.add(symbolCombo);
      combobox_components++;
    }
    if (echelonCombo != null) {
      comboPanel.add(echelonCombo);
      combobox_components++;
    }
    if (modifierCombo != null) {
      comboPanel.add(modifierCombo);
      combobox_components++;
    }
    if (statusCombo != null) {
      comboPanel.add(statusCombo);
      combobox_components++;
    }
    if (styleCombo != null) {
      comboPanel.add(styleCombo);
      combobox_components++;
    }
    // One row per combo, for example three combos give a 3x1 grid; zero rows is accepted because
    // the column count is 1.
    comboLayout.setRows(combobox_components);
    if (combobox_components > 0) {
      left_upper_panel_active = true;
    }

    // Place everything in our "right upper" panel
    if (mainPanel != null) {
      right_upper_panel.add(mainPanel);
      right_upper_panel_active = true;
    }
    if (secondaryPanel != null) {
      if (mainPanel != null) {
        // The strut goes in only when both panels are present.
        right_upper_panel.add(Box.createVerticalStrut(10));
      }
      right_upper_panel.add(secondaryPanel);
      right_upper_panel_active = true;
    }

    // The sections are arranged as
    // (left_combo_panel + right_upper_panel) / (left_lower_panel + right_lower_panel)
    LayoutManager global_layout = null;
    // ^ binds tighter than &&, so this reads as exactly one upper section and exactly one lower
    // section; the upper one goes NORTH, the lower one CENTER.
    if (left_upper_panel_active ^ right_upper_panel_active &&
        (left_lower_panel_active ^ right_lower_panel_active)) {
      global_layout = new BorderLayout(10, 10);
      setLayout(global_layout);
      if (left_upper_panel_active) {
        add(comboPanel, BorderLayout.NORTH);
      }
      else if (right_upper_panel_active) {
        add(right_upper_panel, BorderLayout.NORTH);
      }
      if (left_lower_panel_active) {
        add(leftLowerPanel, BorderLayout.CENTER);
      }
      else if (right_lower_panel_active) {
        add(rightLowerPanel, BorderLayout.CENTER);
      }
    }
    // Both upper sections and one lower section
    else if (
      left_upper_panel_active &&
      right_upper_panel_active &&
      (left_lower_panel_active ^ right_lower_panel_active)) {
      // If the right panel has only one section…
      if (secondaryPanel == null) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(comboPanel);
        panel.add(Box.createVerticalStrut(10));
        panel.add(right_upper_panel);

        global_layout = new BorderLayout(10, 10);
        setLayout(global_layout);

        add(panel, BorderLayout.NORTH);

        if (left_lower_panel_active) {
          // add() without a constraint puts the lower panel at BorderLayout's default CENTER
          // position.
          add(leftLowerPanel);
        }
        else if (right_lower_panel_active) {
          add(rightLowerPanel);
        }
      }
      // Else, in a GridBag: upper sections stacked on the left, lower section on the right
      else {
        global_layout = new GridBagLayout();
        // The constraints object is reused: GridBagLayout copies constraints on add, so every
        // field changed below must be set again before the next add.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 10, 0), 0, 0);
        setLayout(global_layout);
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(comboPanel, gbc);
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(right_upper_panel, gbc);

        // Column 0 holds the combos at natural height over the right upper section, which takes
        // the remaining height; weightx 0 keeps this column at preferred width so column 1 gets
        // all extra width.
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 0, 10);
        add(panel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        if (left_lower_panel_active) {
          add(leftLowerPanel, gbc);
        }
        else if (right_lower_panel_active) {
          add(rightLowerPanel, gbc);
        }
      }
    }
    // Only both upper sections, or only both lower sections
    else if (
      (left_upper_panel_active &&
       right_upper_panel_active &&
       !left_lower_panel_active &&
       !right_lower_panel_active) ^
      (!left_upper_panel_active &&
       !right_upper_panel_active &&
       left_lower_panel_active &&
       right_lower_panel_active)) {
      // Upper sections stacked in a border layout
      if (left_upper_panel_active) {
        // The two alternatives tested above exclude each other, so the ^ acts as an or.
        global_layout = new BorderLayout(10, 10);
        setLayout(global_layout);
        add(comboPanel, BorderLayout.NORTH);
        add(right_upper_panel, BorderLayout.CENTER);
      }
      // Lower sections as a 1x2 Grid
      else {
        global_layout = new GridLayout(1, 2, 10, 10);
        setLayout(global_layout);
        // Both lower panels in two equal columns with a 10 pixel gap.
        add(leftLowerPanel);
        add(rightLowerPanel);
      }
    }
    // The left or the right side is empty
    else if (
      (!left_upper_panel_active && !left_lower_panel_active) ||
      (!right_upper_panel_active && !right_lower_panel_active)) {
      // Layout as a 1x1 Grid
      global_layout = new GridLayout(1, 1, 10, 10);
      // The earlier branches take every case where both sections of one side are active, so at
      // most one section is active here and a single cell is enough; with none active the panel
      // stays empty.
      setLayout(global_layout);
      if (left_upper_panel_active) {
        add(comboPanel);
      }
      if (right_upper_panel_active) {
        add(right_upper_panel);
      }
      if (left_lower_panel_active) {
        add(leftLowerPanel);
      }
      if (right_lower_panel_active) {
        add(rightLowerPanel);
      }
    }
    // All other combinations
    else {
      // Layout as a 1x2 Grid
      global_layout = new GridLayout(1, 2, 10, 10);
      // Reached only with both lower panels set and at least one upper section: the left column
      // stacks the combos over the left lower panel, the right column stacks the right upper
      // section over the right lower panel.
      setLayout(global_layout);
      JPanel first_panel = new JPanel(new BorderLayout(10, 10));
      if (left_upper_panel_active) {
        first_panel.add(comboPanel, BorderLayout.NORTH);
      }
      if (left_lower_panel_active) {
        first_panel.add(leftLowerPanel, BorderLayout.CENTER);
      }
      JPanel second_panel = new JPanel();
      second_panel.setLayout(new BoxLayout(second_panel, BoxLayout.Y_AXIS));
      if (right_upper_panel_active) {
        second_panel.add(right_upper_panel);
      }
      if (right_upper_panel_active && right_lower_panel_active) {
        second_panel.add(Box.createVerticalStrut(10));
      }
      if (right_lower_panel_active) {
        second_panel.add(rightLowerPanel);
      }
      add(first_panel);
      add(second_panel);
    }

    // Show some white space around the border.
    setBorder(new EmptyBorder(10, 10, 10, 10));
  }

  /**
   * Adds or removes the style combo depending on whether the symbol is styled. comboPanel is
   * created by layoutCustomizers, which must have run first; objects that are not editable leave
   * the panel unchanged.
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      if ((aObject instanceof ILcdStyledMilitarySymbol) &&
          (styleCombo != null)) {
        boolean is_present = false;
        Component[] components = comboPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
          if (components[i] == styleCombo) {
            is_present = true;
          }
        }
        if (!is_present) {
          comboPanel.add(styleCombo);
          // Appended last, the place layoutCustomizers gives it, with one more grid row to hold
          // it.
          comboLayout.setRows(comboLayout.getRows() + 1);
        }
      }
      else {
        // Also reached when styleCombo is null; then nothing matches and nothing changes.
        boolean is_present = false;
        Component[] components = comboPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
          if (components[i] == styleCombo) {
            is_present = true;
          }
        }
        if (is_present) {
          comboPanel.remove(styleCombo);
          // One row fewer keeps the grid at one row per combo.
          comboLayout.setRows(comboLayout.getRows() - 1);
        }
      }
    }
  }

}
