package com.luciad.internal.format.s101.view;

import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.view.MapScale;

/**
 * Interface for data used to control sorting and grouping of an S101 entity or feature.
 */
public interface SortKey extends Comparable<SortKey> {

  /**
   * Scale is the first criterion in every ordering from FeatureComparators, so its type must be
   * comparable.
   */
  MapScale getScale();

  EntryKind getKind();

  DisplayPlane getCategory();

  int getPriority();

  long getRecordId();

  int getIndex();

}
