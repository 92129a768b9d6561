/*
 * Accepts layer keys whose payload is a collection of SymbolLineStyle objects, and merges batches
 * by passing the previous and candidate style collections to ChangeDetector.diffSymbolStyles.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.SymbolLineStyle;

import java.util.Collection;

/**
 * Batch processor for {@link SymbolLineStyle} instances.
 */
public class SymbolLineStyleBatchProcessor extends TypedStyleSelector<SymbolLineStyle, SymbolLineStyle> {

  public SymbolLineStyleBatchProcessor() {
    super(SymbolLineStyle.class, 300);
  }

  @Override
  public BatchResult merge(Collection<SymbolLineStyle> previousStyle, Collection<SymbolLineStyle> candidateStyle) {
    return ChangeDetector.diffSymbolStyles(previousStyle, candidateStyle);
  }

  @Override
  public boolean accepts(Object o) {
    if (o instanceof LayerKey) {
      LayerKey layerKey = (LayerKey) o;
      Object payload = layerKey.getPayload();
      // Only the first element's type is checked; later elements are assumed to be SymbolLineStyle
      // too.
      return payload instanceof Collection &&
             ((Collection) payload).iterator().next() instanceof SymbolLineStyle;
    }
    // Non-LayerKey objects, null among them, are never accepted.
    return false;
  }
}
