/*
 * Style selector for WorldSizedLineStyle. The constructor registers that type with the base
 * selector, and accepts admits layer keys whose payload collection starts with such a style. merge
 * hands the comparison of the previous and current style collections to
 * ChangeDetector.diffPointStyles and returns its result unchanged.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;

import java.util.Collection;

public class OutlineStyleAdapter extends TypedStyleSelector<WorldSizedLineStyle, WorldSizedLineStyle> {
  public OutlineStyleAdapter() {
    super(WorldSizedLineStyle.class, 200);
  }

  @Override
  public BatchResult merge(Collection<WorldSizedLineStyle> previous, Collection<WorldSizedLineStyle> current) {
    return ChangeDetector.diffPointStyles(previous, current);
  }

  @Override
  public boolean accepts(Object object) {
    if (object instanceof LayerKey) {
      Object payload = ((LayerKey) object).getPayload();
      // Only the first element of the payload decides. An empty collection is not accepted.
      return payload instanceof Collection && !((Collection) payload).isEmpty() && ((Collection) payload).iterator().next() instanceof WorldSizedLineStyle;
    }
    return false;
  }
}
