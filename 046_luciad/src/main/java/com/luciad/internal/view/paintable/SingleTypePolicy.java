/*
 * Selects DisplacementStyle with 400 passed to TypedStyleSelector. A LayerKey is accepted only
 * when its collection payload's first element is a DisplacementStyle; an empty payload throws from
 * iterator().next().
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.DisplacementStyle;

import java.util.Collection;

class SingleTypePolicy extends TypedStyleSelector<DisplacementStyle, DisplacementStyle> {

  public SingleTypePolicy() {
    super(DisplacementStyle.class, 400);
  }

  @Override
  public boolean accepts(Object aDescriptor) {
    if (aDescriptor instanceof LayerKey) {
      Object descr = ((LayerKey) aDescriptor).getPayload();
      if (descr instanceof Collection<?>) {
        Object style = ((Collection<?>)descr).iterator().next();
        if (style instanceof DisplacementStyle) {
          return true;
        }
      }
    }

    return false;
  }
}
