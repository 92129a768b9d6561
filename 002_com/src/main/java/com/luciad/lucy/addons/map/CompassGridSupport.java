/*
 * Static helpers around the compass grid layer's model, whose elements are ae pairs with an object
 * as key and a layer as value. install registers two model listeners on the layer's model and one
 * selection listener on the map's main view. The lookup helpers scan the model under a read lock,
 * and removal collects pairs first, then removes them under a write lock. Nothing here keeps state
 * of its own.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Enumeration;
import java.util.Vector;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ae;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Support methods for installing the compass grid layer.
 */
class CompassGridSupport {

  // support class should not be instantiated
  private CompassGridSupport() {
    // empty
  }

  /**
   * Installs the listeners that keep the compass grid layer in sync with its model
   * and with the view of the specified map component.
   */
  public static void install(CompassGridLayer aLayer, ILcyMapComponent aMapComponent) {
    // The same updater instance is shared with the model change listener created on the next
    // lines.
    CompassGridUpdater selectionListener = new CompassGridUpdater(aLayer);
    ILcdModel model = aLayer.getModel();
    model.addModelListener(new CompassGridModelChangeListener(selectionListener, aLayer));
    model.addModelListener(new LayerVisibilityListener(model, aMapComponent, aLayer));
    aMapComponent.getMainGXYView().a(new CompassGridViewSelectionListener(aLayer));
  }

  private static boolean containsView(CompassGridLayer aLayer, ILcdGXYLayer aView) {
    ILcdModel model = aLayer.getModel();
    // The read lock is released by try-with-resources on every exit, including the early return.
    try (Lock lock = TLcdLockUtil.readLock(model)) {
      for (Enumeration objectEnumeration = model.elements(); objectEnumeration.hasMoreElements(); ) {
        final ae item = (ae) objectEnumeration.nextElement();
        final Object value = item.getValue();
        // Matches by identity, not by equals, so an equal but distinct layer object is not found.
        if (aView == value) {
          return true;
        }
      }
    }
    return false;
  }

  // removes all element pairs whose layer shows the given model
  private static void removeViewElements(ILcdModel aModel, CompassGridLayer aLayer) {
    // The pairs are collected under a read lock that is released before the write lock is taken.
    Vector viewElements = viewElements(aLayer, aModel);
    ILcdModel model = aLayer.getModel();
    try (Lock lock = TLcdLockUtil.writeLock(model)) {
      model.removeElements(viewElements, 1);
    } finally {
      // Try-with-resources closes the write lock before this finally block runs, so the collected
      // change events are fired after unlocking, even when the removal throws.
      model.fireCollectedModelChanges();
    }
  }

  private static Vector<ae> viewElements(CompassGridLayer aLayer, ILcdModel aModel) {
    Vector viewElements = new Vector();
    ILcdModel model = aLayer.getModel();
    try (Lock lock = TLcdLockUtil.readLock(model)) {
      for (Enumeration objectEnumeration = model.elements(); objectEnumeration.hasMoreElements(); ) {
        final ae item = (ae) objectEnumeration.nextElement();
        // Compares each pair's layer model with aModel by identity; this cast throws if any value
        // is not of type A.
        if (((A) item.getValue()).getModel() == aModel) {
          viewElements.add(item);
        }
      }
    }
    return viewElements;
  }

  static boolean hasBits(int flags, int hasFlags) {
    // True when any bit of hasFlags is set in flags: flags 6 with hasFlags 4 gives true, and with
    // hasFlags 1 gives false.
    return (flags & hasFlags) != 0;
  }
}
