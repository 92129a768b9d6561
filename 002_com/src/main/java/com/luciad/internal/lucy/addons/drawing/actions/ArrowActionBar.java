/*
 * Hosts a row of arrow items on a non-floatable tool bar and turns a single-id item container into
 * an icon-only button with a translated tooltip. The button field is filled only on that single-id
 * path of createItemContainer, and setEnabled relies on it. itemsEnabled records the last state
 * pushed to the items, so setItemsEnabled only walks the items when the requested state differs
 * from it.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.language.Language;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

class ArrowActionBar extends ToolBarHost {
  private final ILcdIcon icon;
  private final String tooltip;

  private AbstractButton button;
  private boolean itemsEnabled;

  public ArrowActionBar(String aTooltipKey, ILcdIcon icon, int aOrientation) {
    this(aTooltipKey, icon, null, aOrientation);
  }

  public ArrowActionBar(String aToolTipKey, ILcdIcon icon, AbstractMenu menu, int aOrientation) {
    // createToolBar is static because it runs inside the super call, before any instance field
    // exists.
    super(createToolBar(aOrientation), menu);
    this.icon = icon;
    tooltip = Language.getString(aToolTipKey);
    // Starts true, so a first setItemsEnabled(true) does nothing, while a first
    // setItemsEnabled(false) updates the items.
    itemsEnabled = true;
  }

  @Override
  protected Container createItemContainer(String[] ids, TLcyGroupDescriptor[] groups) {
    if (ids != null && ids.length == 1) {
      Container res = super.createItemContainer(ids, groups);
      // For a single id the container built by the superclass is expected to be a button.
      button = (AbstractButton) res;
      if (tooltip != null) {
        button.setToolTipText(tooltip);
      }
      if (icon != null) {
        button.setIcon(new TLcdSWIcon(icon));
      }
      // Clearing the text leaves only the icon visible on the button.
      button.setText("");
      return res;
    }
    else {
      return super.createItemContainer(ids, groups);
    }
  }

  private static JToolBar createToolBar(int aOrientation) {
    JToolBar toolBar = new ActionToolBar(aOrientation);
    toolBar.setFloatable(false);
    toolBar.setAlignmentY(0.5f);
    // Vertical bars are centred horizontally (0.5), and horizontal bars align left (0).
    if ((aOrientation == JToolBar.VERTICAL)) {
      toolBar.setAlignmentX(0.5f);
    }
    else
      toolBar.setAlignmentX(0f);

    return toolBar;
  }

  public AbstractButton getButton() {
    return button;
  }

  /**
   * Needs the button from the single-id path of createItemContainer.
   */
  public void setEnabled(boolean aEnabled) {
    getButton().setEnabled(aEnabled);
    setItemsEnabled(aEnabled);
  }

  public void setItemsEnabled(boolean aItemsEnabled) {
    if (aItemsEnabled != isItemsEnabled()) {
      itemsEnabled = aItemsEnabled;
      int count = getActionBarItemCount();
      for (int i = 0; i < count; i++) {
        Object value = getActionBarItem(i);
        // Items that are neither MenuAction nor ILcyActiveSettable keep their state.
        if (value instanceof ILcdAction) {
          ((ILcdAction) value).setEnabled(aItemsEnabled);
        }
        else if (value instanceof ILcyActiveSettable) {
          ((ILcyActiveSettable) value).setEnabled(aItemsEnabled);
        }
      }
    }
  }

  public boolean isItemsEnabled() {
    return itemsEnabled;
  }
}
