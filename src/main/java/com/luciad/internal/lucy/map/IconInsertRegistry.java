/*
 * Lets the classes of this package insert or remove a map component's icon through the icon
 * insertion of a TLcyMapComponentFactory. The static listener field connects them: once it holds a
 * Listener, every call to insertIcon is passed straight to it with the same arguments.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapComponentFactory;

/**
 * Gives the classes of this package access to the icon insertion of {@link TLcyMapComponentFactory}
 * (e.g. to show or hide the scale icon of a map). The factory registers its listener when it is
 * loaded.
 */
public final class IconInsertRegistry {

  /**
   * Inserts an icon of a map component through its factory.
   */
  public interface Listener {
    void insertIcon(int aID, ILcdIcon aIcon, TLcyMapComponent aMapComponent, TLcyMapComponentFactory aFactory);
  }

  /**
   * Set by TLcyMapComponentFactory when that class is loaded.
   */
  public static Listener iconInsertListener;

  private IconInsertRegistry() {
  }

  /**
   * Inserts the given icon (null removes it) with the given identifier in the map component, as
   * the given factory does.
   */
  public static void insertIcon(int aID, ILcdIcon aIcon, TLcyMapComponent aMapComponent, TLcyMapComponentFactory aFactory) {
    // Requires iconInsertListener to have been set before the first call. The registry adds no
    // behaviour of its own, so whether a null icon removes the icon depends on the listener.
    iconInsertListener.insertIcon(aID, aIcon, aMapComponent, aFactory);
  }
}
