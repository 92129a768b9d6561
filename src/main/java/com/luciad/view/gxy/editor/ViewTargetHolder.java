/*
 * Remembers a target path together with the world reference of the view it was requested for;
 * clear drops the target but keeps that reference.
 */
package com.luciad.view.gxy.editor;

import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ShapePath;

/**
 *  Utility class, used to remember for which view a target was requested.
*/
class ViewTargetHolder {
  private ILcdXYWorldReference view;
  public ShapePath target;

  public ViewTargetHolder(ILcdGXYContext aLabelContext, ShapePath aTarget) {
    view = aLabelContext.getGXYView().getXYWorldReference();
    target = aTarget;
  }

  public boolean isTargetOn(ILcdGXYContext aLabelContext) {
    ILcdGXYView v = aLabelContext.getGXYView();
    // False after clear, when no reference was stored, or once the context's view has a world
    // reference unequal to the stored one.
    return target != null && view != null && view.equals(v.getXYWorldReference());
  }

  public void clear() {
    target = null;
  }
}
