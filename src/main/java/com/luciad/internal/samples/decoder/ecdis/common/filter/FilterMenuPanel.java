/*
 * Shows a labelled drop-down menu inside a panel, with one item for each given action. The label
 * sits to the left of a small shared icon, and the panel's tool tip is shown on the menu.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class FilterMenuPanel extends JPanel {

  /**
   * Static, so one scaled 10×10 icon is shared by every panel.
   */
  private static final Icon menuIcon = new TLcdSWIcon(new TLcdResizeableIcon(new TLcdGUIIcon((short) 73), 10, 10));
  private final JMenu menu;

  public FilterMenuPanel(String aButtonLabel, AbstractAction... aDelegateActions) {
    menu = new JMenu(aButtonLabel);
    for (AbstractAction delegateAction : aDelegateActions) {
      JMenuItem menuItem = new JMenuItem(delegateAction);
      // Drops the icon the item takes from its action, so items show text only.
      menuItem.setIcon(null);
      menu.add(menuItem);
    }
    // Puts the label to the left of the icon, so the icon follows the text.
    menu.setHorizontalTextPosition(SwingConstants.LEFT);
    menu.setIcon(menuIcon);
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);

    add(menuBar);
  }

  /**
   * Redirects the tip to the menu, since the menu covers the area the user hovers over.
   */
  @Override
  public void setToolTipText(String text) {
    menu.setToolTipText(text);
  }
}
