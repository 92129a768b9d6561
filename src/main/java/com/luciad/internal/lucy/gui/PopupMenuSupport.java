/*
 * Keeps the separators of a popup menu tidy while its items are shown and hidden. A listener is
 * installed once per menu, marked by a client property. Each time the menu is about to appear, the
 * listener recomputes which separators show, from the items' current visibility.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Support for the popup menus of action bars. The items of such a menu come and go with the
 * visibility of their actions, while the separators between the action groups stay. Once installed,
 * each time the popup menu is about to be shown, the separators that would stand at the start or
 * the end of the menu, or right after another separator, are hidden; the others are shown again.
 */
public final class PopupMenuSupport {

  /**
   * The class name is used as a prefix so the key cannot clash with other client properties on the
   * same menu.
   */
  private static final String INSTALLED_KEY = PopupMenuSupport.class.getName() + ".installed";

  private PopupMenuSupport() {
  }

  /**
   * Installs the support on the given popup menu. Installing it twice on the same menu has no extra
   * effect.
   *
   * @param aPopupMenu the popup menu
   */
  public static void install(JPopupMenu aPopupMenu) {
    // The marker stops a second listener from being added, which would run the same update twice
    // on every opening.
    if (aPopupMenu.getClientProperty(INSTALLED_KEY) != null) {
      return;
    }
    aPopupMenu.putClientProperty(INSTALLED_KEY, Boolean.TRUE);
    aPopupMenu.addPopupMenuListener(new SeparatorUpdater(aPopupMenu));
  }

  /**
   * Shows a separator only when a visible item stands before it (after the previous shown
   * separator) and a visible item stands after it.
   */
  static void updateSeparators(JPopupMenu aPopupMenu) {
    // One pass in menu order: every separator is hidden first, and a separator is remembered as
    // pending only when a visible item came after the last remembered one. The next visible item
    // makes the pending separator visible again. For [A, sep1, sep2, hidden B, C, sep3], sep1 is
    // pending after A and sep2 is skipped. The hidden B is ignored, C shows sep1, and sep3 stays
    // pending with no item after it, so it stays hidden.
    Component[] components = aPopupMenu.getComponents();
    boolean itemSinceLastSeparator = false;
    JSeparator pendingSeparator = null;
    for (Component component : components) {
      if (component instanceof JSeparator) {
        component.setVisible(false);
        // Only the first separator of a run can become pending, so two separators never show next
        // to each other.
        if (itemSinceLastSeparator) {
          pendingSeparator = (JSeparator) component;
          itemSinceLastSeparator = false;
        }
      } else if (component.isVisible()) {
        if (pendingSeparator != null) {
          pendingSeparator.setVisible(true);
          pendingSeparator = null;
        }
        itemSinceLastSeparator = true;
      }
    }
  }

  private static class SeparatorUpdater implements PopupMenuListener {

    private final JPopupMenu popupMenu;

    SeparatorUpdater(JPopupMenu aPopupMenu) {
      popupMenu = aPopupMenu;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent) {
      updateSeparators(popupMenu);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent) {
      // Nothing to restore: the separators are updated again before the menu is next shown.
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent aEvent) {
      // Nothing to restore: the separators are updated again before the menu is next shown.
    }
  }
}
