/*
 * Memoizes label lines per data object and count mode, building them once through
 * StrokeDecorations with a resolver over the object and the style descriptors.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.util.LruCache;
import com.luciad.util.Pair;

import java.util.Map;

public class CachedLabelBuilder {

  /**
   * A hit returns the stored array itself, not a copy, so changes a caller makes to it reach later
   * callers.
   */
  private final Map<Pair<LabelCountMode, ILcdDataObject>, String[]> lineCache = new LruCache<>(2048);

  private final StrokeDecorations builder;
  private final Map<String, StyleDef> descriptors;

  public CachedLabelBuilder(StrokeDecorations aBuilder, Map<String, StyleDef> aDescriptors) {
    builder = aBuilder;
    descriptors = aDescriptors;
  }

  public String[] getLines(ILcdDataObject aDataObject, LabelCountMode labelCountMode) {
    return lineCache.computeIfAbsent(new Pair(labelCountMode, aDataObject), pair -> builder.buildLines(new DataObjectPlaceholderResolver(pair.getValue(), descriptors), pair.getKey()));
  }
}
