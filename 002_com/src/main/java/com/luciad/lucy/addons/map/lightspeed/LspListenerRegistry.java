/*
 * Ties a ChangeListener to an ILspView's world transformation. a wraps the listener in an
 * LspWorldTransformListener, adds that wrapper to the view and stores it per view, and b takes the
 * stored wrapper back off the view. Views that are not ILspView, and null listeners, are ignored.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.areaofinterest.h;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.ChangeListener;

class LspListenerRegistry implements h {

  /**
   * Weakly keyed with one wrapper per view, so a repeated a for the same view overwrites the
   * earlier entry.
   */
  private Map<ILcdView, PropertyChangeListener> listenerMap = new WeakHashMap<ILcdView, PropertyChangeListener>();

  @Override
  public void a(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILspView && aChangeListener != null) {
      PropertyChangeListener lPropertyChangeListener =
          new LspWorldTransformListener(aChangeListener, (ILspView) aView);
      aView.addPropertyChangeListener(lPropertyChangeListener);
      listenerMap.put(aView, lPropertyChangeListener);
    }
  }

  @Override
  public void b(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILspView && aChangeListener != null) {
      // Lookup is by view only, and a view with no stored wrapper is left alone.
      PropertyChangeListener lPropertyChangeListener = listenerMap.remove(aView);
      if (lPropertyChangeListener != null) {
        aView.removePropertyChangeListener(lPropertyChangeListener);
      }
    }
  }
}
