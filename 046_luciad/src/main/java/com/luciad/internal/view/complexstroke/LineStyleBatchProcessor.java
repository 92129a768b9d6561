package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.LineStyle;

import java.util.Collection;

/**
 * Batch processor for {@link LineStyle} instances.
 */
public class LineStyleBatchProcessor extends TypedStyleSelector<LineStyle, LineStyle> {

  public LineStyleBatchProcessor() {
    super(LineStyle.class, 300);
  }

  @Override
  public BatchResult merge(Collection<LineStyle> previousStyle, Collection<LineStyle> candidateStyle) {
    return ChangeDetector.diffStyleUnits(previousStyle, candidateStyle);
  }

  @Override
  public boolean accepts(Object o) {
    if (o instanceof LayerKey) {
      LayerKey layerKey = (LayerKey) o;
      Object payload = layerKey.getPayload();
      // Only the first element is inspected, so the payload must be a non-empty collection; an
      // empty one makes next() throw NoSuchElementException.
      return payload instanceof Collection &&
             ((Collection) payload).iterator().next() instanceof LineStyle;
    }
    // Any key that is not a LayerKey is rejected.
    return false;
  }
}
