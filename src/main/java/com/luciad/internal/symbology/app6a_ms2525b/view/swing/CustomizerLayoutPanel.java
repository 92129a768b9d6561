package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

/**
 * <p>A panel setting out customizers.</p> 
 * 
 * <p>The CustomizerLayoutPanel manages the customizers and their layout and 
 * shows or hides the styled customizer depending on whether the edited object is styled
 * (the MIL-STD 2525 and APP-6 object customizers both lay out their graphic customizers in it:
 * the symbol type, e.g. <code>ILcdEditableMS2525bCoded</code>, and the styled type, e.g.
 * <code>ILcdMS2525bStyled</code>, are given at construction).</p>
 *
 */
public class CustomizerLayoutPanel extends JPanel {

  private final Class<?> symbolType;
  private final Class<?> styledType;

  /**
   * @param aSymbolType the type of the edited symbols; other objects leave the styled customizer as it is.
   * @param aStyledType the type of the symbols that have a style, for which the styled customizer is shown.
   */
  public CustomizerLayoutPanel(Class<?> aSymbolType, Class<?> aStyledType) {
    symbolType = aSymbolType;
    styledType = aStyledType;
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CustomizerLayoutPanel.class.getName());

  /** ID of first customizer placed at top left position. */
  public static final int CUST_1 = 1;
  /** ID of second customizer placed at top left position under CUST_1. */
  public static final int CUST_2 = 2;
  /** ID of third customizer placed at top left position under CUST_2. */
  public static final int CUST_3 = 3;
  /** ID of fourth customizer placed at top left position under CUST_3. */
  public static final int CUST_4 = 4;
  /** ID of styled customizer placed at top left position under CUST_4. */
  public static final int CUST_STYLED = 5;

  private JPanel leftUpperPanel;
  /**
   * Starts at five rows; layoutCustomizers and setObject change the row count to match the
   * components actually added.
   */
  private GridLayout leftUpperLayout = new GridLayout(5, 1, 0, 10);
  private JComponent customizer2 = null;
  private JComponent customizer4 = null;
  private JComponent upperRightCustomizer = null;
  private JComponent styledCustomizer = null;
  private JComponent customizer3 = null;
  private JComponent customizer1 = null;
  private JComponent lowerLeftCustomizer = null;
  private JComponent lowerRightCustomizer = null;
  private JComponent upperRightSecondCustomizer = null;

  /** ID of customizer placed at top right position. */
  public static final int CUST_UPPER_RIGHT = 6;
  /** ID of additional customizer placed at top right position under CUST_UPPER_RIGHT. */
  public static final int CUST_UPPER_RIGHT_SECOND = 7;
  /** ID of customizer placed at bottom right position. */
  public static final int CUST_LOWER_RIGHT = 8;
  /** ID of customizer placed at bottom left position. */
  public static final int CUST_LOWER_LEFT = 9;

  /**
   * Sets a customizer in the CustomizerLayoutPanel.
   * @param aID One of the ID's defined in this class.
   * @param aCustomizer The customizer to add.
   */
  public void setCustomizer(int aID, JComponent aCustomizer) {
    switch (aID) {
      case CUST_1:
        customizer1 = aCustomizer;
        break;
      case CUST_2:
        customizer2 = aCustomizer;
        break;
      case CUST_3:
        customizer3 = aCustomizer;
        break;
      case CUST_4:
        customizer4 = aCustomizer;
        break;
      case CUST_STYLED:
        styledCustomizer = aCustomizer;
        break;
      case CUST_UPPER_RIGHT:
        upperRightCustomizer = aCustomizer;
        break;
      case CUST_UPPER_RIGHT_SECOND:
        upperRightSecondCustomizer = aCustomizer;
        break;
      case CUST_LOWER_RIGHT:
        lowerRightCustomizer = aCustomizer;
        break;
      case CUST_LOWER_LEFT:
        lowerLeftCustomizer = aCustomizer;
        break;
    }
  }

  /**
   * Returns the customizer set with the given ID, or <code>null</code> if none is set.
   * @param aID One of the ID's defined in this class.
   * @throws IllegalArgumentException for an unknown ID.
   */
  public JComponent getCustomizer(int aID) {
    switch (aID) {
      case CUST_1:
        return customizer1;
      case CUST_2:
        return customizer2;
      case CUST_3:
        return customizer3;
      case CUST_4:
        return customizer4;
      case CUST_STYLED:
        return styledCustomizer;
      case CUST_UPPER_RIGHT:
        return upperRightCustomizer;
      case CUST_UPPER_RIGHT_SECOND:
        return upperRightSecondCustomizer;
      case CUST_LOWER_RIGHT:
        return lowerRightCustomizer;
      case CUST_LOWER_LEFT:
        return lowerLeftCustomizer;
      default:
        throw new IllegalArgumentException("Unknown customizer id: " + aID);
    }
  }

  /**
   * Returns the number of customizers set on the panel.
   */
  public int countCustomizers() {
    int customizer_count = 0;
    if (customizer1 != null) {
      customizer_count = customizer_count + 1;
    }
    if (customizer2 != null) {
      customizer_count = customizer_count + 1;
    }
    if (customizer3 != null) {
      customizer_count = customizer_count + 1;
    }
    if (customizer4 != null) {
      customizer_count = customizer_count + 1;
    }
    if (styledCustomizer != null) {
      customizer_count = customizer_count + 1;
    }
    if (upperRightCustomizer != null) {
      customizer_count = customizer_count + 1;
    }
    if (upperRightSecondCustomizer != null) {
      customizer_count = customizer_count + 1;
    }
    if (lowerRightCustomizer != null) {
      customizer_count = customizer_count + 1;
    }
    if (lowerLeftCustomizer != null) {
      customizer_count = customizer_count + 1;
    }
    return customizer_count;
  }

  /**
   * Lays out the given customizers in the panel. The customizers are aligned automatically. 
   */
  public void layoutCustomizers() {
    // Handle everything in North, Center, South fashion. If one of them is empty while the
    // other's are taken, remove it from the display all together.
    boolean left_upper_panel_active = false;
    boolean left_lower_panel_active = lowerLeftCustomizer != null;
    boolean right_upper_panel_active = false;
    boolean right_lower_panel_active = lowerRightCustomizer != null;

    // Upper and Lower panels, to be placed either North and South,
    // left and right or a little bit of both
    leftUpperPanel = new JPanel(leftUpperLayout);
    JPanel right_upper_panel = new JPanel();
    right_upper_panel.setLayout(new BoxLayout(right_upper_panel, 1));

    // Add customizers to the upper panel.
    int combobox_components = 0;
    if (customizer1 != null) {
      leftUpperPanel.add(customizer1);
      combobox_components = combobox_components + 1;
    }
    if (customizer2 != null) {
      leftUpperPanel.add(customizer2);
      combobox_components = combobox_components + 1;
    }
    if (customizer3 != null) {
      leftUpperPanel.add(customizer3);
      combobox_components = combobox_components + 1;
    }
    if (customizer4 != null) {
      leftUpperPanel.add(customizer4);
      combobox_components = combobox_components + 1;
    }
    if (styledCustomizer != null) {
      leftUpperPanel.add(styledCustomizer);
      combobox_components = combobox_components + 1;
    }
    // One row per added customizer. If there are none, zero rows are set, which GridLayout accepts
    // because it has one column.
    leftUpperLayout.setRows(combobox_components);
    if (combobox_components > 0) {
      left_upper_panel_active = true;
    }

    if (upperRightCustomizer != null) {
      right_upper_panel.add(upperRightCustomizer);
      right_upper_panel_active = true;
    }
    if (upperRightSecondCustomizer != null) {
      if (upperRightCustomizer != null) {
        right_upper_panel.add(Box.createVerticalStrut(10));
      }
      right_upper_panel.add(upperRightSecondCustomizer);
      right_upper_panel_active = true;
    }

    LayoutManager global_layout = null;

    // Exactly one upper panel and exactly one lower panel: stack them, the upper at the north, the
    // lower in the center.
    if (left_upper_panel_active ^ right_upper_panel_active && left_lower_panel_active ^ right_lower_panel_active) {
      // Put upper customizer North, lower customizer in the center
      global_layout = new BorderLayout(10, 10);
      setLayout(global_layout);
      if (left_upper_panel_active) {
        add(leftUpperPanel, BorderLayout.NORTH);
      } else if (right_upper_panel_active) {
        add(right_upper_panel, BorderLayout.NORTH);
      }
      if (left_lower_panel_active) {
        add(lowerLeftCustomizer, BorderLayout.CENTER);
      } else if (right_lower_panel_active) {
        add(lowerRightCustomizer, BorderLayout.CENTER);
      }
    } else if (left_upper_panel_active && right_upper_panel_active && left_lower_panel_active ^ right_lower_panel_active) {
      // left, right upper and one lower customizer

      if (upperRightSecondCustomizer == null) {
        // Two upper panels above each other, the lower panel under them.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(leftUpperPanel);
        panel.add(Box.createVerticalStrut(10));
        panel.add(right_upper_panel);
        global_layout = new BorderLayout(10, 10);
        setLayout(global_layout);
        add(panel, BorderLayout.NORTH);

        // Add the lower panel in the center
        if (left_lower_panel_active) {
          add(lowerLeftCustomizer);
        } else if (right_lower_panel_active) {
          add(lowerRightCustomizer);
        }
      } else {
        // layout like this:
        // both upper panels stacked in the left column, the lower panel in the right column.
        global_layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0);

        setLayout(global_layout);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(leftUpperPanel, gbc);
        gbc.gridy = 1;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(right_upper_panel, gbc);

        gbc.gridy = 0;
        gbc.weightx = 0.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 0, 10);
        add(panel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        if (left_lower_panel_active) {
          add(lowerLeftCustomizer, gbc);
        } else if (right_lower_panel_active) {
          add(lowerRightCustomizer, gbc);
        }
      }
    } else if ((left_upper_panel_active && right_upper_panel_active && !left_lower_panel_active && !right_lower_panel_active) ^ (!left_upper_panel_active && !right_upper_panel_active && left_lower_panel_active && right_lower_panel_active)) {
      // left and right are active
      if (left_upper_panel_active) {
        // Put the left upper panel North, the right upper panel in the center
        global_layout = new BorderLayout(10, 10);
        setLayout(global_layout);
        add(leftUpperPanel, BorderLayout.NORTH);
        add(right_upper_panel, BorderLayout.CENTER);
      } else {
        // No upper panels: put the lower customizers next to each other.
        global_layout = new GridLayout(1, 2, 10, 10);
        setLayout(global_layout);
        add(lowerLeftCustomizer);
        add(lowerRightCustomizer);

      }

    } else if ((!left_upper_panel_active && !left_lower_panel_active) || (!right_upper_panel_active && !right_lower_panel_active)) {
      // Active components in only one column: put them in a single row grid
      global_layout = new GridLayout(1, 1, 10, 10);
      setLayout(global_layout);
      if (left_upper_panel_active) {
        add(leftUpperPanel);
      }
      if (right_upper_panel_active) {
        add(right_upper_panel);
      }

      if (left_lower_panel_active) {
        add(lowerLeftCustomizer);
      }
      if (right_lower_panel_active) {
        add(lowerRightCustomizer);
      }
    } else {
      // Active components in both columns: one panel per column, next to each other

      global_layout = new GridLayout(1, 2, 10, 10);
      setLayout(global_layout);
      JPanel first_panel = new JPanel(new BorderLayout(10, 10));
      if (left_upper_panel_active) {
        first_panel.add(leftUpperPanel, BorderLayout.NORTH);
      }
      if (left_lower_panel_active) {
        first_panel.add(lowerLeftCustomizer, BorderLayout.CENTER);
      }
      JPanel second_panel = new JPanel();
      second_panel.setLayout(new BoxLayout(second_panel, BoxLayout.Y_AXIS));
      if (right_upper_panel_active) {
        second_panel.add(right_upper_panel);
      }
      if (right_upper_panel_active && right_lower_panel_active) {
        // Need a little bit of space
        second_panel.add(Box.createVerticalStrut(10));
      }
      if (right_lower_panel_active) {
        second_panel.add(lowerRightCustomizer);
      }
      add(first_panel);
      add(second_panel);
    }
    // For decoration
    setBorder(new EmptyBorder(10, 10, 10, 10));
  }

  /**
   * Sets the object for the styled customizer to edit, if the object implements styling.
   *
   * @param aObject The object to edit.
   */
  public void setObject(Object aObject) {
    // Styled stuff: Handle the objects properly
    if (symbolType.isInstance(aObject)) {
      if (styledType.isInstance(aObject) && styledCustomizer != null) {
        // Object is styled, ensure it is viewable.
        boolean is_present = false;
        Component components[] = leftUpperPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
          if (components[i] == styledCustomizer) {
            is_present = true;
          }
        }
        if (!is_present) {
          // Add object
          leftUpperPanel.add(styledCustomizer);
          // One more row for the styled customizer; without it the grid would reflow into extra
          // columns.
          leftUpperLayout.setRows(leftUpperLayout.getRows() + 1);
        }
      } else {
        // Object is _NOT_ styled, ensure it is not viewable.
        boolean is_present = false;
        Component components[] = leftUpperPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
          if (components[i] == styledCustomizer) {
            is_present = true;
          }
        }
        if (is_present) {
          leftUpperPanel.remove(styledCustomizer);
          leftUpperLayout.setRows(leftUpperLayout.getRows() - 1);
        }
      }
    }
  }
}
