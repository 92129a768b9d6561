/*
 * Wraps a paint-group list held by reference and finds groups by identifier or by member object
 * with a linear scan.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.List;

public class TLinSimplePaintGroupSet implements ILspPaintGroupSet {

  private final List<TLspPaintGroup> paintGroups;

  public TLinSimplePaintGroupSet( List<TLspPaintGroup> aPaintGroups ) {
    paintGroups = aPaintGroups;
  }

  @Override
  public List<TLspPaintGroup> getPaintGroups() {
    return paintGroups;
  }

  @Override
  public TLspPaintGroup getPaintGroupById( Object aIdentifier ) {
    for ( int i = 0, paintGroupsSize = paintGroups.size(); i < paintGroupsSize; i++ ) {
      TLspPaintGroup paintGroup = paintGroups.get( i );
      // The first group whose identifier equals the argument wins; no match or an empty list gives
      // null.
      if ( paintGroup.getIdentifier().equals( aIdentifier ) ) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public TLspPaintGroup getPaintGroupByObject( Object aObject ) {
    for ( int i = 0, paintGroupsSize = paintGroups.size(); i < paintGroupsSize; i++ ) {
      TLspPaintGroup paintGroup = paintGroups.get( i );
      // Relies on each group's own contains, so equality and cost follow that collection; an
      // object present in two groups yields the earlier one.
      if ( paintGroup.getObjects().contains( aObject ) ) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "PaintGroupSet{" + paintGroups +
           '}';
  }
}
