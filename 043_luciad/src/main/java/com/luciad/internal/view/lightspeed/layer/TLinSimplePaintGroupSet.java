/*
 * Holds a list of paint groups and answers two lookups over it. getPaintGroupById returns the
 * first group whose identifier equals the given one. getPaintGroupByObject returns the first group
 * whose object collection contains the given object. Both scan the list in order and return null
 * when nothing matches.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.List;

/**
 * A simple ILspPaintGroupSet backed by a list of {@link TLspPaintGroup}s.
 */
public class TLinSimplePaintGroupSet implements ILspPaintGroupSet {
  private final List<TLspPaintGroup> paintGroups;

  public TLinSimplePaintGroupSet(List<TLspPaintGroup> aPaintGroups) {
    // The list is stored as given, not copied, so later changes to it show up in getPaintGroups
    // and in both lookups.
    paintGroups = aPaintGroups;
  }

  @Override
  public List<TLspPaintGroup> getPaintGroups() {
    return paintGroups;
  }

  @Override
  public TLspPaintGroup getPaintGroupById(Object aIdentifier) {
    for (int i = 0, n = paintGroups.size(); i < n; i++) {
      TLspPaintGroup paintGroup = paintGroups.get(i);
      // equals is called on the group's identifier, so a null aIdentifier matches no group.
      if (paintGroup.getIdentifier().equals(aIdentifier)) {
        return paintGroup;
      }
    }

    return null;
  }

  @Override
  public TLspPaintGroup getPaintGroupByObject(Object aObject) {
    for (int i = 0, n = paintGroups.size(); i < n; i++) {
      TLspPaintGroup paintGroup = paintGroups.get(i);
      if (paintGroup.getObjects().contains(aObject)) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "PaintGroupSet{" + paintGroups + '}';
  }
}
