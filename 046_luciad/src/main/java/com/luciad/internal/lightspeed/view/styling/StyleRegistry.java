/*
 * Maps each paint state to a styler and relays every attached styler's change events to a parent
 * listener through WeakStyleChangeListener wrappers. setStyle swaps the entry, detaching the
 * wrapper from the replaced styler and attaching one to the new styler. getStyle resolves a state
 * with fallbacks: EDITED falls back to SELECTED, and SELECTED falls back to a highlight wrapper
 * built from the REGULAR styler.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.internal.view.style.HighlightStyler;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painting.PaintStrategy;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a styler per paint state and forwards their style change events to a parent listener.
 */
public class StyleRegistry {

  static final Logger logger = LoggerFactory.getLogger(PaintStrategy.class);

  /**
   * Stored in place of a null styler because ConcurrentHashMap rejects null values; it lets
   * getStyle tell a state explicitly set to none, which yields null, from a state never set, which
   * falls back.
   */
  private static final ILspStyler NO_STYLE = new EmptyPaintRequest();

  final Map<TLspPaintState, ILspStyler> stylesByTarget = new ConcurrentHashMap<TLspPaintState, ILspStyler>();
  /**
   * Weak keys keep this map from holding stylers alive; it records the wrapper attached to each
   * styler so detachListener removes exactly that wrapper.
   */
  private final Map<ILspStyler, ILspStyleChangeListener> listenersByStyle = Collections.synchronizedMap(new WeakHashMap<ILspStyler, ILspStyleChangeListener>());
  private final ILspStyleChangeListener parentListener;

  private ILspStyler regularStyle = null;

  public StyleRegistry(ILspStyleChangeListener aParentListener) {
    parentListener = aParentListener;
  }

  public ILspStyler getStyle(TLspPaintState aTarget) {
    ILspStyler result = stylesByTarget.get(aTarget);
    // Example: with only REGULAR set, EDITED has no entry and recurses to SELECTED, which also has
    // none and returns regularStyle; a state mapped to NO_STYLE returns null without falling back.
    if (result == null && aTarget == TLspPaintState.EDITED) {
      return getStyle(TLspPaintState.SELECTED);
    } else if (result == null && aTarget == TLspPaintState.SELECTED) {
      return regularStyle;
    } else {
      return result == NO_STYLE ? null : result;
    }
  }

  public void setStyle(TLspPaintState aTarget, ILspStyler aStyle) {
    // put returns the replaced styler, whose wrapper is detached; NO_STYLE never has a wrapper, so
    // detaching it does nothing.
    detachListener(stylesByTarget.put(aTarget, aStyle != null ? aStyle : NO_STYLE));
    attachListener(aStyle);
    if (TLspPaintState.REGULAR.equals(aTarget)) {
      // The old highlight wrapper must be detached before it is dropped, or it would keep
      // forwarding events.
      detachListener(regularStyle);
      regularStyle = null;

      if (aStyle != null) {
        regularStyle = new HighlightStyler(aStyle);
        attachListener(regularStyle);
      }
    }
  }

  private void attachListener(ILspStyler aStyle) {
    if (aStyle != null) {
      WeakStyleChangeListener listener = new WeakStyleChangeListener(parentListener, this, aStyle);
      listenersByStyle.put(aStyle, listener);
      aStyle.addStyleChangeListener(listener);
    }
  }

  private void detachListener(ILspStyler aStyle) {
    if (aStyle != null) {
      ILspStyleChangeListener listener = listenersByStyle.remove(aStyle);
      if (listener != null) {
        aStyle.removeStyleChangeListener(listener);
      }
    }
  }
}
