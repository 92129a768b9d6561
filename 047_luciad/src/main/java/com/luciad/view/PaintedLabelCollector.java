/*
 * Visitor that appends a PaintedLabelRecord for each label it visits to a caller-supplied list;
 * returning true lets it visit every label.
 */
package com.luciad.view;

import java.util.List;

class PaintedLabelCollector extends LabelLocationVisitor {

  final List collected;
  final DefaultLabelLocations owner;

  PaintedLabelCollector(DefaultLabelLocations aOwner, List aCollected) {
    owner = aOwner;
    collected = aCollected;
  }

  @Override
  public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                      LabelLocation aLabelLocation) {
    collected.add(new PaintedLabelRecord(aObject, aLabelIndex, aSubLabelIndex));
    return true;
  }

}
