/*
 * Keeps at most one placement record per label. Records are grouped by layer in a WeakHashMap, so
 * a layer's entries can be dropped once the layer is no longer strongly reachable elsewhere.
 * Within a layer, a record is identified by its label index and sub-label index.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ObjectLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * Cache for storing the placements of a label.
 * </p>
 *
 */
class LabelPlacementCache {

  private final Map<ILcdLayer, List<PlacementRecord>> placementsByLayer = new WeakHashMap<ILcdLayer, List<PlacementRecord>>();

  public void storePlacement(ObjectLocator aLabel, int aSegmentIndex, double aStart, double aEnd) {
    // The first store for a layer creates its list. An existing record for the same label is
    // updated in place instead of being added again.
    List<PlacementRecord> placements = placementsByLayer.computeIfAbsent(aLabel.getLayer(), layer -> new ArrayList<PlacementRecord>());
    PlacementRecord record = findRecord(placements, aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
    if (record == null) {
      record = new PlacementRecord(aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
      placements.add(record);
    }

    record.startPosition = aStart;
    record.endPosition = aEnd;
    record.segmentIndex = aSegmentIndex;
  }

  public PlacementRecord getPlacement(ObjectLocator aLabel) {
    // Returns null for an unknown layer or an unknown label.
    List<PlacementRecord> placements = placementsByLayer.get(aLabel.getLayer());
    if (placements == null) {
      return null;
    } else {
      return findRecord(placements, aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
    }
  }

  private PlacementRecord findRecord(List<PlacementRecord> aPlacements, int aLabelIndex, int aSubLabelIndex) {
    // Linear search, so lookup cost grows with the number of labels stored for the layer.
    for (PlacementRecord record : aPlacements) {
      if (record.labelIndex == aLabelIndex && record.subLabelIndex == aSubLabelIndex) {
        return record;
      }
    }
    return null;
  }
}
