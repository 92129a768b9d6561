/*
 * Searches a label visit for one target label, matching object and view by identity and both
 * indices by value.
 */
package com.luciad.view;

class LabelPresenceVisitor extends LabelVisitor2 {

  final LabelPaintedEvent owner;

  private Object object;
  private int labelIndex;
  private int subLabelIndex;
  private ILcdView view;

  private boolean found = false;

  LabelPresenceVisitor(LabelPaintedEvent aOwner) {
    owner = aOwner;
  }

  public void setTarget(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    object = aObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
    view = aView;
    // Resetting found lets one visitor be reused for several searches.
    found = false;
  }

  @Override
  public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                              boolean aPainted) {
    if (aObject == object && aLabelIndex == labelIndex && aSubLabelIndex == subLabelIndex
        && aView == view) {
      found = true;
      // Returning false stops the visit at the first match.
      return false;
    }
    return true;
  }

  public boolean isFound() {
    return found;
  }
}
