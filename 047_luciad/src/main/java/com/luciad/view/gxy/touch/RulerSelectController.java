/*
 * Selection helper bound to a RulerEditController: it uses that controller's view and has no
 * select controller model, so asking for one throws UnsupportedOperationException.
 */
package com.luciad.view.gxy.touch;

import com.luciad.internal.view.gxy.interaction.SelectControllerBase;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.SelectControllerModel;

class RulerSelectController extends SelectControllerBase {

  final RulerEditController owner;

  RulerSelectController(RulerEditController owner) {
    this.owner = owner;
  }

  @Override
  protected ILcdGXYView getGXYView() {
    return owner.getGXYView();
  }

  @Override
  protected SelectControllerModel getSelectControllerModel() {
    throw new UnsupportedOperationException();
  }
}
