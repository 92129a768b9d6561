/*
 * Captures only the entry fields that the basic ordering reads: scale, kind, display plane and
 * priority. Record id and index are always 0. Because comparison uses the basic comparator,
 * entries that share scale, kind, plane and priority produce equal keys, which is how they
 * collapse into one group in a TreeMap.
 */
package com.luciad.internal.format.s101.view;

import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.internal.format.s101.view.geometry.RuleContext;
import com.luciad.view.MapScale;

/**
 * Lightweight grouping key based on feature information,
 * but without the feature itself.
 */
public class FeatureSortKey implements SortKey {

  private final MapScale scale;
  private final EntryKind kind;
  private final DisplayPlane category;
  private final int priority;

  /**
   * A marker entry has no definition, so its key gets a null category and priority 0.
   */
  public static FeatureSortKey of(FeatureEntry entry) {
    RuleContext definition = entry.getDefinition();
    return new FeatureSortKey(
        entry.getScale(),
        entry.getKind(),
        definition != null ? definition.getSource() : null,
        definition != null ? definition.getPriority() : 0);
  }

  private FeatureSortKey(
      MapScale scale,
      EntryKind kind,
      DisplayPlane category,
      int priority) {
    this.scale = scale;
    this.kind = kind;
    this.category = category;
    this.priority = priority;
  }

  @Override
  public MapScale getScale() {
    return scale;
  }

  @Override
  public EntryKind getKind() {
    return kind;
  }

  @Override
  public DisplayPlane getCategory() {
    return category;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public long getRecordId() {
    // Record id and index are fixed at 0, so keys never separate individual features.
    return 0L;
  }

  @Override
  public int getIndex() {
    return 0;
  }

  public int compareWith(SortKey o) {
    // The basic order stops after category and priority, which lets equal keys merge.
    return FeatureComparators.comparator(false).compare(this, o);
  }

  @Override
  public int compareTo(SortKey o) {
    return compareWith(o);
  }

}
