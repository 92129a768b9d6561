/*
 * Tool bar built on a non-floating JToolBar with an empty border, X alignment 0 and Y alignment
 * 0.5. When a group of items is built for exactly one menu, the resulting container is treated as
 * a button, stripped of its text and given the icon and translated tooltip, and that button is
 * kept for later enabling. setEnabledState keeps its own flag and pushes changes to every action
 * or active settable item in the bar.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToolBar;

/**
 * Specialized {@link com.luciad.lucy.gui.TLcyToolBar}.
 * It is possible to create a JToolBar with a specific orientation using this class.
 * When the items form a single menu, the generated button shows the icon and the
 * short description instead of text.
 */
class ActionToolBar extends TLcyToolBar {

  private final ILcdIcon menuIcon;
  private final String shortDescription;
  private AbstractButton button;
  private boolean enabledFlag;

  public ActionToolBar(String aShortDescription, ILcdIcon aMenuIcon,
                       int aOrientation) {
    this(aShortDescription, aMenuIcon, null, aOrientation);
  }

  public ActionToolBar(String aShortDescription, ILcdIcon aMenuIcon,
                       ALcyHelpManager aHelpManager, int aOrientation) {
    super(createToolBar(aOrientation), aHelpManager);
    menuIcon = aMenuIcon;
    shortDescription = TLcyLang.getString(aShortDescription);
    enabledFlag = true;
  }

  @Override
  protected Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    // Exactly one menu yields a container that is cast to AbstractButton; more menus, a null array
    // or an empty one take the default path and leave button untouched.
    if (aMenus != null && aMenus.length == 1) {
      Container container = super.createItemContainer(aMenus, aMenuGroupDescriptors);
      button = (AbstractButton) container;
      if (shortDescription != null) {
        button.setToolTipText(shortDescription);
      }
      if (menuIcon != null) {
        button.setIcon(new TLcdSWIcon(menuIcon));
      }
      // Text is cleared so only the icon and tooltip remain.
      button.setText("");
      return container;
    } else {
      return super.createItemContainer(aMenus, aMenuGroupDescriptors);
    }
  }

  /**
   * Creates a default JToolBar which has a zero EmptyBorder.
   */
  private static JToolBar createToolBar(int aOrientation) {
    JToolBar toolBar = new JToolBar(aOrientation) {
      @Override
      public void updateUI() {
        // A look-and-feel update reinstalls the default border, so the empty border is set again
        // after each one.
        super.updateUI();
        setBorder(BorderFactory.createEmptyBorder());
      }
    };
    toolBar.setFloatable(false);
    toolBar.setAlignmentY(0.5f);
    toolBar.setAlignmentX(0.0f);
    return toolBar;
  }

  public AbstractButton getButton() {
    return button;
  }

  /**
   * button is only assigned once a single-menu container has been created, so this depends on that
   * step having happened.
   */
  public void setEnabled(boolean enabled) {
    getButton().setEnabled(enabled);
    setEnabledState(enabled);
  }

  public void setEnabledState(boolean enabled) {
    // An unchanged state returns early so items are not toggled again; items that are neither
    // actions nor active settables are left alone.
    if (enabled == isEnabledState()) {
      return;
    }

    enabledFlag = enabled;

    int count = getActionBarItemCount();
    for (int i = 0; i < count; i++) {
      Object object = getActionBarItem(i);
      if (object instanceof ILcdAction) {
        ((ILcdAction) object).setEnabled(enabled);
      } else if (object instanceof ILcyActiveSettable) {
        ((ILcyActiveSettable) object).setEnabled(enabled);
      }
    }
  }

  public boolean isEnabledState() {
    return enabledFlag;
  }
}
