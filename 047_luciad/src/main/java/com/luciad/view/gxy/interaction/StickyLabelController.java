/*
 * Label selector that takes its view and select-controller model from the owning EditController2,
 * so it always follows that controller's current view.
 */
package com.luciad.view.gxy.interaction;

class StickyLabelController
    extends com.luciad.internal.view.gxy.select.AbstractLabelSelector {

  StickyLabelController(EditController2 aOwner) {
    owner = aOwner;
  }

  @Override
  protected com.luciad.view.gxy.ILcdGXYView getGXYView() {
    return owner.getGXYView();
  }

  @Override
  protected SelectControllerModel getSelectControllerModel() {
    return owner.getSelectControllerModel();
  }

  final EditController2 owner;
}
