/*
 * Keeps one styler per paint state and keeps a single change listener registered once on every
 * distinct styler in the map. setStyler updates the map first, then detaches the replaced styler
 * only if no paint state still uses it, and attaches the new one only if no other paint state
 * already did, all under the object's lock.
 */
package com.luciad.internal.lightspeed.view.painter;

import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the styler of each paint state of a styled painter. The painter listens to the style
 * changes of every styler it holds: it is registered on a styler when that styler is set and
 * deregistered when the styler is replaced (once no other paint state still uses it).
 */
public class StylerSupport {

  private final ILspStyleChangeListener styleChangeListener;
  private final Map<TLspPaintState, ILspStyler> stylers = new HashMap<TLspPaintState, ILspStyler>();

  public StylerSupport(ILspStyleChangeListener aStyleChangeListener) {
    styleChangeListener = aStyleChangeListener;
  }

  public synchronized ILspStyler getStyler(TLspPaintState aPaintState) {
    return stylers.get(aPaintState);
  }

  public synchronized void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    ILspStyler old = stylers.get(aPaintState);
    // Setting the styler that is already there, or null where there is none, changes nothing.
    if (old == aStyler) {
      return;
    }
    if (aStyler == null) {
      stylers.remove(aPaintState);
    } else {
      stylers.put(aPaintState, aStyler);
    }
    // Example: A and B both use S; setting A to T leaves S in the map under B, so S keeps the
    // listener and only T gains it.
    if (old != null && !stylers.containsValue(old)) {
      old.removeStyleChangeListener(styleChangeListener);
    }
    if (aStyler != null && !isRegistered(aStyler, aPaintState)) {
      aStyler.addStyleChangeListener(styleChangeListener);
    }
  }

  /**
   * Whether the styler is already used by another paint state (and so already listened to).
   */
  private boolean isRegistered(ILspStyler aStyler, TLspPaintState aPaintState) {
    for (Map.Entry<TLspPaintState, ILspStyler> entry : stylers.entrySet()) {
      if (entry.getKey() != aPaintState && entry.getValue() == aStyler) {
        return true;
      }
    }
    return false;
  }
}
