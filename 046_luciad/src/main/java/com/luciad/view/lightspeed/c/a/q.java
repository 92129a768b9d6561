/*
 * Styles edit handles according to the bK keys they are drawn for. Each key's style list becomes
 * an r wrapping two s stylers: one gets copies of the styles set to ABOVE_ELLIPSOID, the other
 * copies set to ON_TERRAIN. style() first groups the selected handlers by key, then hands each
 * handler on its own to that key's styler. Adding or removing styles rebuilds the key set used for
 * grouping and fires a style change event.
 */
package com.luciad.view.lightspeed.c.a;

import com.luciad.gui.az;
import com.luciad.view.lightspeed.edit.bK;
import com.luciad.view.lightspeed.k.aJ;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 *
 * Styles edit handles per {@link bK}, with separate styles for objects above the ellipsoid
 * and objects on the terrain.
 *
 * </p>
 *
 */
public class q extends com.luciad.view.lightspeed.style.styler.ALspStyler {

  /**
   * Holds one composite styler per key, replaced as a whole whenever that key's styles are set
   * again.
   */
  private Map<bK, com.luciad.view.lightspeed.style.styler.ILspStyler> SKq = new HashMap<>();
  /**
   * Holds a copy of SKq's keys and is rebuilt after every change, so j only walks keys that
   * currently have a styler.
   */
  private Set<bK> SKr = new LinkedHashSet<>();

  public q() {

    Color defaultColor = new Color(0.5f, 0.5f, 0.5f, 0.7f);
    Color projectionColor = new Color(.3f, .3f, .3f, 0.5f);
    Color highlightColor = new Color(0.4f, 0.6f, 1.f, 0.5f);
    a(bK.SYh, com.luciad.view.lightspeed.k.U.fEU().bP(defaultColor).dVW());
    a(bK.SYi, com.luciad.view.lightspeed.k.U.fEU().bP(defaultColor).dVW());
    a(bK.SYj, com.luciad.view.lightspeed.k.U.fEU().bP(highlightColor).od(4).dVW());
    a(bK.SYk, com.luciad.view.lightspeed.k.U.fEU().bP(defaultColor).dVW(),
      com.luciad.view.lightspeed.k.H.fEv().bH(projectionColor).fEA());
    a(bK.SYg,
      com.luciad.view.lightspeed.k.L.fEF().bI(new Color(1.f, 1.f, 1.f, 0.8f)).W(new az(1, 8, Color.BLACK, Color.WHITE)).dVR());
  }

  /**
   * Keeps the list's order, because that order is carried into both elevation variants.
   */
  public void a(bK key, List<com.luciad.view.lightspeed.k.e> styles) {
    a(key, styles, SKq);
  }

  public void a(bK key, com.luciad.view.lightspeed.k.e... styles) {
    a(key, Arrays.asList(styles), SKq);
  }

  /**
   * A null list removes the key's styler. Any other list replaces the key's old styler, so setting
   * styles twice for one key leaves only the second set.
   */
  private void a(bK key, List<com.luciad.view.lightspeed.k.e> styles, Map<bK, com.luciad.view.lightspeed.style.styler.ILspStyler> stylesByKey) {
    if (styles == null) {
      stylesByKey.remove(key);
    } else {
      stylesByKey.put(key, new r(
          this,
          new s(this, key, a(styles, com.luciad.view.lightspeed.k.o.ABOVE_ELLIPSOID)),
          new s(this, key, a(styles, com.luciad.view.lightspeed.k.o.ON_TERRAIN)),
          key
      ));
    }
    // Runs after removals too, so a removed key stops being grouped in j straight away.
    SKr.clear();
    SKr.addAll(SKq.keySet());
    fireStyleChangeEvent();
  }

  /**
   * Builds a new list of the same size and order. The caller's list is read only, so one list can
   * feed both elevation modes.
   */
  private List<com.luciad.view.lightspeed.k.e> a(List<com.luciad.view.lightspeed.k.e> styles, com.luciad.view.lightspeed.k.o elevationMode) {
    List<com.luciad.view.lightspeed.k.e> adaptedStyles = new ArrayList<>(styles.size());
    for (com.luciad.view.lightspeed.k.e style : styles) {
      adaptedStyles.add(b(style, elevationMode));
    }
    return adaptedStyles;
  }

  /**
   * The four recognised style types are rebuilt through their builders with the elevation mode
   * set. Any other style is returned as the same instance for both modes.
   */
  private com.luciad.view.lightspeed.k.e b(com.luciad.view.lightspeed.k.e style, com.luciad.view.lightspeed.k.o elevationMode) {
    if (style instanceof com.luciad.view.lightspeed.k.L) {
      return ((com.luciad.view.lightspeed.k.L) style).ehQ().n(elevationMode).dVR();
    }
    if (style instanceof com.luciad.view.lightspeed.k.H) {
      return ((com.luciad.view.lightspeed.k.H) style).fEw().m(elevationMode).fEA();
    }
    if (style instanceof com.luciad.view.lightspeed.k.U) {
      return ((com.luciad.view.lightspeed.k.U) style).fEV().o(elevationMode).dVW();
    }
    if (style instanceof aJ) {
      return ((aJ) style).fGo().v(elevationMode).dWb();
    }
    return style;
  }

  @Override
  public void style(Collection<?> selection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector styleBuilder, com.luciad.view.lightspeed.TLspContext layerViewRef) {
    // Handlers with no targets for a key are absent from the map, so they are never styled for it.
    Map<bK, Collection<com.luciad.view.lightspeed.d.a.e>> targetsByKey = j(selection, layerViewRef);
    for (Map.Entry<bK, Collection<com.luciad.view.lightspeed.d.a.e>> entry : targetsByKey.entrySet()) {
      bK key = entry.getKey();
      for (com.luciad.view.lightspeed.d.a.e handler : entry.getValue()) {
        // Checked because j builds its keys from SKr, and these styles are applied one handler at
        // a time.
        com.luciad.view.lightspeed.style.styler.ILspStyler request = SKq.get(key);
        if (request != null) {
          request.style(Collections.singletonList(handler), styleBuilder, layerViewRef);
        }
      }
    }
  }

  /**
   * Selection entries of any other type are skipped. A handler is tested against every registered
   * key, so one handler can show up under several keys.
   */
  private HashMap<bK, Collection<com.luciad.view.lightspeed.d.a.e>> j(Collection<?> selection, com.luciad.view.lightspeed.TLspContext layerViewRef) {
    HashMap<bK, Collection<com.luciad.view.lightspeed.d.a.e>> targetsByKey = new HashMap<>();
    for (Object selected : selection) {
      if (selected instanceof com.luciad.view.lightspeed.d.a.d) {
        com.luciad.view.lightspeed.d.a.d handler = (com.luciad.view.lightspeed.d.a.d) selected;
        for (bK key : SKr) {
          // The handler itself is passed as the original object.
          a(handler, key, handler, layerViewRef, targetsByKey);
        }
      } else if (selected instanceof com.luciad.view.lightspeed.d.a.f) {
        // The original object is null here
        com.luciad.view.lightspeed.d.a.f handler = (com.luciad.view.lightspeed.d.a.f) selected;
        for (bK key : SKr) {
          a(null, key, handler, layerViewRef, targetsByKey);
        }
      }
    }
    return targetsByKey;
  }

  /**
   * A handler is added at most once per key for each call. For example, with providers [P1, P2,
   * P3] where P1 yields nothing and P2 yields two targets, the handler is added once and P3 is
   * never asked.
   */
  private void a(Object originalObject, bK key, com.luciad.view.lightspeed.d.a.e handler, com.luciad.view.lightspeed.TLspContext layerViewRef, HashMap<bK, Collection<com.luciad.view.lightspeed.d.a.e>> targetsByKey) {
    List<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider> styleTargetProviders = handler.getStyleTargetProviders(key);
    if (styleTargetProviders == null || styleTargetProviders.isEmpty()) {
      return;
    }

    // The handler is added once, for the first provider that yields style targets.
    for (com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider styleTargetProvider : styleTargetProviders) {
      // Each provider gets a new, empty list, so an earlier provider's output cannot make a later
      // one look like it had targets.
      List<Object> styleTargets = new LinkedList<>();
      styleTargetProvider.getStyleTargetsSFCT(originalObject, layerViewRef, styleTargets);
      if (!styleTargets.isEmpty()) {
        Collection<com.luciad.view.lightspeed.d.a.e> targets = targetsByKey.get(key);
        // The key's list is created lazily, so keys that get no handler never enter the map.
        if (targets == null) {
          targets = new ArrayList<>();
          targetsByKey.put(key, targets);
        }
        targets.add(handler);
        return;
      }
    }
  }

  private List<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider> a(com.luciad.view.lightspeed.d.a.e handler, bK key) {
    return handler.getStyleTargetProviders(key);
  }
}
