/*
 * Fixed PaintGroupSet over a list given at construction; both lookups scan it from the start and
 * return the first match, or null when nothing matches.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.List;

/**
 * Implementation of {@link com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet} that's static,
 * i.e. it doesn't support updates.
 */
public class ListPaintGroupSet implements com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet {
  private final List<PaintGroup> paintGroups;

  public ListPaintGroupSet(List<PaintGroup> aPaintGroups) {
    paintGroups = aPaintGroups;
  }

  @Override
  public List<PaintGroup> getPaintGroups() {
    return paintGroups;
  }

  @Override
  public PaintGroup getPaintGroup(Object aGroupKey) {
    for (PaintGroup paintGroup : paintGroups) {
      // The group's id is the receiver of equals, so every group scanned before a match must have
      // a non-null id.
      if (paintGroup.getId().equals(aGroupKey)) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public PaintGroup getPaintGroupContaining(Object aObject) {
    for (PaintGroup paintGroup : paintGroups) {
      // An object that is in several groups is reported for the first of them only.
      if (paintGroup.getObjects().contains(aObject)) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "PaintGroupSet{" +
           paintGroups +
           '}';
  }
}
