package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.gui.ALcyActionBar;

import java.awt.Component;
import java.awt.Container;

/**
 * Gives access to the provider that creates the child items of an action bar.
 *
 */
public abstract class ComponentChildren {
  public static ItemsProvider provider;

  private static ItemsProvider loadProvider() {
    if (provider != null) {
      return provider;
    } else {
      // loading ALcyActionBar is expected to install the provider
      try {
        // Class.forName runs ALcyActionBar's static initializer, which must assign provider. If
        // provider is still null afterwards, the check below fails.
        Class.forName(ALcyActionBar.class.getName());
      } catch (ClassNotFoundException e) {
        throw new RuntimeException(e);
      }

      TLinCheck.checkNotNull(provider, "Internal error!");
      return provider;
    }
  }

  /**
   * Creates child items for the given action bar.
   *
   * @param aParent The parent for which the components must be created.
   * @param aActionBar The action bar to add the children to.
   * @return components created for the parent component.
   */
  public static Component[] createItems(Container aParent, ALcyActionBar aActionBar) {
    return loadProvider().createItems(aParent, aActionBar);
  }

  public static interface ItemsProvider {
    public Component[] createItems(Container aParent, ALcyActionBar aActionBar);
  }
}
