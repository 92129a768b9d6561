/*
 * Style selector for CompositeImageStyle. The constructor registers that type with the base
 * selector. accepts admits a layer key only when its payload is a collection whose first element
 * is a CompositeImageStyle.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.CompositeImageStyle;

import java.util.Collection;

public class LineStyleAdapter extends TypedStyleSelector<CompositeImageStyle, CompositeImageStyle> {
  public LineStyleAdapter() {
    super(CompositeImageStyle.class, 300);
  }

  @Override
  public boolean accepts(Object object) {
    if (object instanceof LayerKey) {
      Object payload = ((LayerKey) object).getPayload();
      return payload instanceof Collection && ((Collection) payload).iterator().next() instanceof CompositeImageStyle;
    }
    return false;
  }
}
