/*
 * Button whose child components go into its own popup menu rather than into the button: addImpl
 * and remove(Component) are redirected to a JPopupMenu that the constructor hands to the parent's
 * setPopupMenu, so a press on the button shows those children. A UIManager listener holds the menu
 * only weakly and re-applies the look and feel to it on the event dispatch thread after each
 * UIManager property change. An optional fixed height replaces the preferred height, and the
 * maximum size follows it.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Popup menu button that adds and removes components directly to and from its popup menu.
 */
public class TLinAccessiblePopupMenuButton extends TLinPopupMenuButton {

  /**
   * Initialised only after the parent constructor has finished, which is harmless because the
   * parent adds its label and triangle through super.addImpl and never reaches the override below.
   */
  private JPopupMenu popupMenu = new JPopupMenu();
  /**
   * -1 keeps the parent's preferred height; any other value replaces it.
   */
  private int fHeight;

  public TLinAccessiblePopupMenuButton() {
    this(-1);
  }

  public TLinAccessiblePopupMenuButton(int aHeight) {
    fHeight = aHeight;
    setPopupMenu(popupMenu);

    // The listener only holds a weak reference to the menu and
    // removes itself once the menu is gone.
    UIManager.addPropertyChangeListener(new MenuRefresher(popupMenu));
  }

  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferred_size = super.getPreferredSize();
    // Only the height changes: a preferred size of 80x22 with fHeight 30 becomes 80x30, and with
    // fHeight -1 it stays 80x22.
    if (preferred_size != null && fHeight != -1) {
      preferred_size.height = fHeight;
    }
    return preferred_size;
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  protected void addImpl(Component aComp, Object aConstraints, int aIndex) {
    // Components added to this button after construction, for example menu items, end up in the
    // popup.
    popupMenu.add(aComp, aConstraints, aIndex);
  }

  @Override
  public void remove(Component aComponent) {
    popupMenu.remove(aComponent);
  }

  /**
   * Static, so the listener keeps no hidden reference to the button; only the weak reference links
   * it to the menu.
   */
  private static class MenuRefresher implements PropertyChangeListener {
    private final WeakReference<JPopupMenu> menuRef;

    public MenuRefresher(JPopupMenu aMenu) {
      menuRef = new WeakReference<JPopupMenu>(aMenu);
    }

    private JPopupMenu getMenu() {
      JPopupMenu menu = menuRef.get();
      if (menu == null) {
        // Unregistering happens only on the first property change after the menu has been
        // collected.
        UIManager.removePropertyChangeListener(this);
      }
      return menu;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      final JPopupMenu menu = getMenu();
      if (menu != null) {
        // Update the menu later on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            // The menu gets a new UI delegate first, then updateComponentTreeUI refreshes it and
            // every item inside it.
            menu.updateUI();
            SwingUtilities.updateComponentTreeUI(menu);
          }
        });
      }
    }
  }
}
