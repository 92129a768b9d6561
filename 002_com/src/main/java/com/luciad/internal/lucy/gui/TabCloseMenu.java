/*
 * Mouse listener for a JTabbedPane that pops up a menu with a Close Tab item on right-click when
 * the selected tab is a DisposableTab. The item's CloseTabListener reads tabbedPane and popupMenu
 * back from this object. A look-and-feel listener registered on UIManager holds the menu only
 * through a weak reference.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

class TabCloseMenu extends MouseAdapter {

  JTabbedPane tabbedPane = null;
  final JPopupMenu popupMenu;
  final JMenuItem closeItem;

  private void addCloseListener() {
    this.closeItem.addActionListener(new CloseTabListener(this));
  }

  public TabCloseMenu(JTabbedPane tabPane) {
    super();
    popupMenu = new JPopupMenu("");

    closeItem = new JMenuItem(Language.getString("Close Tab"));
    tabbedPane = tabPane;
    addCloseListener();
    UIManager.addPropertyChangeListener(
        new LookAndFeelListener3(this)
    );
  }

  /**
   * @see MouseListener#mouseClicked(MouseEvent)
   */
  public void mouseClicked(MouseEvent event) {
    // The mask test is zero unless the third mouse button took part in the click. Both this test
    // and the type check apply to the selected tab, not the tab under the pointer.
    if (((event.getModifiers() & MouseEvent.BUTTON3_MASK) <= 0) ||
        !(tabbedPane.getSelectedComponent() instanceof DisposableTab)) {
      return;
    }
    final DisposableTab tab = ((DisposableTab) tabbedPane.getSelectedComponent());
    if (tab.isDisposable()) {
      // Adding a component that is already in the popup moves it rather than duplicating it, so
      // repeated clicks keep at most one close item.
      popupMenu.add(closeItem);
    } else {
      popupMenu.remove(closeItem);
    }
    // The popup opens only when it holds at least one item, so a non-disposable tab shows nothing
    // unless other items are present.
    if (popupMenu.getComponentCount() > 0) {
      popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
  }

}
