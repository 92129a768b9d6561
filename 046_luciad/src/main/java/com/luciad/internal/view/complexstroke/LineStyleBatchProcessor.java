/*
 * Accepts layer keys whose payload is a collection of TLspLineStyle objects, and merges batches by
 * passing the previous and candidate style collections to ChangeDetector.diffStyleUnits.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.util.Collection;

/**
 * Batch processor for {@link TLspLineStyle} instances.
 */
public class LineStyleBatchProcessor extends TypedStyleSelector<TLspLineStyle, TLspLineStyle> {

  public LineStyleBatchProcessor() {
    super(TLspLineStyle.class, 300);
  }

  @Override
  public BatchResult merge(Collection<TLspLineStyle> previousStyle, Collection<TLspLineStyle> candidateStyle) {
    return ChangeDetector.diffStyleUnits(previousStyle, candidateStyle);
  }

  @Override
  public boolean accepts(Object o) {
    if (o instanceof LayerKey) {
      LayerKey layerKey = (LayerKey) o;
      Object payload = layerKey.getPayload();
      // Only the first element's type is tested, so the rest of the collection is taken to match
      // it.
      return payload instanceof Collection &&
             ((Collection) payload).iterator().next() instanceof TLspLineStyle;
    }
    // Anything that is not a LayerKey, including null, is rejected.
    return false;
  }
}
