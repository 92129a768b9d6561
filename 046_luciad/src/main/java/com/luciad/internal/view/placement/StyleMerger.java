/*
 * Style selector for Icon3DStyle layer keys whose merges are stricter than the base selector's.
 * Any visual update that the base merge reports is turned into a full rediscretization.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.Icon3DStyle;

import java.util.Collection;

public class StyleMerger extends TypedStyleSelector<Icon3DStyle, Icon3DStyle> {
  public StyleMerger() {
    super(Icon3DStyle.class, 400);
  }

  @Override
  public boolean accepts(Object key) {
    if (key instanceof LayerKey) {
      LayerKey layerKey = (LayerKey) key;
      Object payload = layerKey.getPayload();
      if (payload instanceof Collection) {
        Collection collection = (Collection) payload;
        // Only the first element is checked, so the payload must be non-empty: next() on an empty
        // collection throws NoSuchElementException.
        if (collection.iterator().next() instanceof Icon3DStyle) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public BatchResult merge(Collection<Icon3DStyle> newStyles, Collection<Icon3DStyle> oldStyles) {
    //appearance changes should always trigger a redraw.
    BatchResult result = super.merge(newStyles, oldStyles);
    // Every result other than VisualUpdateNeeded is returned unchanged.
    return BatchResult.VisualUpdateNeeded.equals(result) ? BatchResult.FullRediscretizationNeeded : result;
  }
}
