/*
 * Shows action bar items in one non-floatable Swing tool bar, arranged by a custom grid layout.
 * Actions become buttons and active-settables become toggle buttons through the shared item
 * factory, and every item goes straight into the tool bar whatever its menu path. ToolBarLayout
 * fills lines of at most a given number of buttons. In a vertical tool bar it fills rows left to
 * right and stacks them downward; in a horizontal one it fills columns top to bottom and stacks
 * them to the right. Separators and any component that is not a button end the current line and
 * take a line of their own.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ToolBarActionBar extends ALcyActionBar implements ILcyToolBar {
  private final JToolBar toolBar;
  private final ActionBarComponentFactory itemBuilder = new ActionBarComponentFactory(this);

  /**
   * With the defaults, two buttons sit side by side on each row, and the rows stack downward.
   */
  public ToolBarActionBar() {
    this(2, SwingConstants.VERTICAL);
  }

  public ToolBarActionBar(int aRowCount, int aOrientation) {
    toolBar = new TLcyAlwaysFitJToolBar();
    toolBar.setFloatable(false);
    toolBar.setOrientation(aOrientation);
    // The layout casts its parent to JToolBar, so it must only be installed on a tool bar.
    toolBar.setLayout(new ToolBarLayout(aRowCount));
    toolBar.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
      }
    });
  }

  @Override
  public JToolBar getComponent() {
    return toolBar;
  }

  @Override
  protected Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return itemBuilder.createActionButton(aAction);
  }

  @Override
  protected Component createItem(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    return itemBuilder.createActiveToggleButton(aActiveSettable);
  }

  /**
   * Menu paths and group descriptors are ignored: every item is placed directly into the tool bar.
   */
  @Override
  protected Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return toolBar;
  }

  @Override
  protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    return null;
  }

  @Override
  protected void insertSeparator(int aIndex, Container aContainer) {
    JComponent separator = new JToolBar.Separator();
    aContainer.add(separator, aIndex);
  }

  @Override
  protected void removeSeparator(int aIndex, Container aContainer) {
    // Removes whatever component sits at aIndex without checking its type, so aIndex must point at
    // a separator.
    aContainer.remove(aIndex);
  }

  /**
   * Layout reads the parent's children on every pass, so add/remove notifications need no
   * bookkeeping; minimum size equals preferred size.
   */
  private static class ToolBarLayout implements LayoutManager {
    private final int buttonsPerLine;

    public ToolBarLayout(int aButtonsPerLineCount) {
      buttonsPerLine = aButtonsPerLineCount;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      return layoutItems(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
      return preferredLayoutSize(parent);
    }

    /**
     * One routine both measures and places: with aSetSize true it sets bounds and returns null,
     * with false it only computes the preferred size.
     */
    private Dimension layoutItems(Container aParent, boolean aSetSize) {
      int orientation = ((JToolBar) aParent).getOrientation();
      return (orientation == SwingConstants.VERTICAL) ? measureRows(aParent,
                                                                   aSetSize) : measureColumns(
          aParent,
          aSetSize);
    }

    // Places the components in rows of at most buttonsPerLine buttons; a separator or
    // non-button component ends the current row and gets a row of its own.
    private Dimension measureRows(Container aParent, boolean aSetSize) {
      // Example with two buttons per line, zero insets and 20x20 buttons A, B, then a separator 5
      // wide and 2 high, then C. A goes to (0,0) and B to (20,0); the row is then full, so y
      // becomes 20. The separator is stretched to (0,20,40,2) and y becomes 22. C goes to (0,22),
      // and the preferred size is 40 by 42.
      Insets insets = aParent.getInsets();
      Component[] components = aParent.getComponents();
      int x = insets.left;
      int y = insets.top;
      int buttons_on_current_row = 0;
      int row_height = 0;
      int block_width = 0;

      for (int comp_index = 0; comp_index < components.length; comp_index++) {
        Component component = components[comp_index];
        Dimension component_size = component.getPreferredSize();

        if (isRowBreak(component)) {
          // A partly filled row is closed first, so a separator always starts at the left inset.
          if (buttons_on_current_row > 0) {
            // There are some components on the current row.
            // So, start a new row.
            x = insets.left;
            y += row_height;
            buttons_on_current_row = 0;
            row_height = 0;
          }
          // Make the component a little wider.
          int separator_width = Math.max(component_size.width,
                                         block_width - insets.left);
          // The width is stretched only to the widest row laid out so far, so later, wider rows
          // are not covered. x still advances by the preferred width only.
          if (aSetSize) {
            component.setBounds(x, y, separator_width, component_size.height);
          }
          x += component_size.width;
        }
        else {
          if (aSetSize) {
            component.setBounds(x, y, component_size.width,
                                component_size.height);
          }
          x += component_size.width;
        }
        if (component_size.height > row_height) {
          row_height = component_size.height;
        }
        // Break components also count here, so the check below always closes the line right after
        // one.
        buttons_on_current_row += 1;

        // block_width is the furthest right edge reached; it drives separator stretching and the
        // returned width.
        if (x > block_width) {
          block_width = x;
        }

        if ((buttons_on_current_row >= buttonsPerLine) ||
            isRowBreak(component)) {
          x = insets.left;
          y += row_height;
          buttons_on_current_row = 0;
          row_height = 0;
        }
      }
      if (aSetSize) {
        return null;
      }
      else {
        // A row that was never closed has not yet added its height to y, so that height is added
        // here.
        if (buttons_on_current_row > 0) {
          return new Dimension(block_width + insets.right,
                               y + row_height + insets.bottom);
        }
        else {
          return new Dimension(block_width + insets.right, y + insets.bottom);
        }
      }
    }

    // Places the components in columns of at most buttonsPerLine buttons; a separator or
    // non-button component ends the current column and gets a column of its own.
    private Dimension measureColumns(Container aParent, boolean aSetSize) {
      Insets insets = aParent.getInsets();
      Component[] components = aParent.getComponents();
      int x = insets.left;
      int y = insets.top;
      int buttons_on_current_column = 0;
      int column_width = 0;
      int block_height = 0;

      for (int comp_index = 0; comp_index < components.length; comp_index++) {
        Component component = components[comp_index];
        Dimension component_size = component.getPreferredSize();

        if (isRowBreak(component)) {
          // Mirrors measureRows with the axes swapped: columns advance x by the widest component
          // in the column.
          if (buttons_on_current_column > 0) {
            // There are some components on the current column.
            // So, start a new column.
            x += column_width;
            y = insets.top;
            buttons_on_current_column = 0;
            column_width = 0;
          }
          // Make the component a little taller.
          int separator_dimension = Math.max(component_size.height,
                                             block_height - insets.top);
          // Separators in a horizontal tool bar are stretched to the tallest column seen so far.
          if (aSetSize) {
            component.setBounds(x, y, component_size.width, separator_dimension);
          }
          y += component_size.height;
        }
        else {
          if (aSetSize) {
            component.setBounds(x, y, component_size.width,
                                component_size.height);
          }
          y += component_size.height;
        }
        buttons_on_current_column += 1;

        if (component_size.width > column_width) {
          column_width = component_size.width;
        }
        if (y > block_height) {
          block_height = y;
        }
        if ((buttons_on_current_column >= buttonsPerLine) ||
            isRowBreak(component)) {
          x += column_width;
          y = insets.top;
          buttons_on_current_column = 0;
          column_width = 0;
        }
      }
      if (aSetSize) {
        return null;
      }
      else {
        // An unfinished column has not yet been added to x, so its width is added here.
        if (buttons_on_current_column > 0) {
          return new Dimension(x + column_width + insets.right,
                               block_height + insets.bottom);
        }
        else {
          return new Dimension(x + insets.right, block_height + insets.bottom);
        }
      }
    }

    /**
     * Any component that is not an AbstractButton, not only a JSeparator, breaks the line.
     */
    private boolean isRowBreak(Component aComponent) {
      return (aComponent instanceof JSeparator)
             || !(aComponent instanceof AbstractButton);
    }

    public void layoutContainer(Container parent) {
      layoutItems(parent, true);
    }
  }
}
