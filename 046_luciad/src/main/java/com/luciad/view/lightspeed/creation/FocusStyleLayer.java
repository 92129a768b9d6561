/*
 * A SplitStyle whose matches test asks its own FocusTracker, so the override styler applies to
 * objects that currently have focus and the base styler to all others. trackFocus passes focus
 * events to that tracker, which fires the style change.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.internal.view.focus.LayerFocusEvent;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.SplitStyle;

/**
 * Applies the override style to the objects that currently have the focus.
 */
class FocusStyleLayer extends SplitStyle {
  private FocusTracker tracker;

  public FocusStyleLayer(ILspStyler styleLayer, ILspStyler overrideStyle) {
    super(styleLayer, overrideStyle);
    tracker = new FocusTracker(this);
  }

  @Override
  protected boolean matches(Object object, TLspContext view) {
    return tracker.isFocused(object);
  }

  void trackFocus(LayerFocusEvent event) {
    tracker.focusChanged(event);
  }
}
