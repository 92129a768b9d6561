/*
 * A GXY context that passes the base context to its DeltaGXYContext superclass but answers
 * property queries from a separate label context. It also keeps the creation controller.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYContext;

import java.util.Map;

class DeltaLabelContext extends DeltaGXYContext {

  final ILcdGXYContext labelContext;

  final AbstractCreationController controller;

  DeltaLabelContext(AbstractCreationController aController, ILcdGXYContext aContext, ILcdGXYContext aLabelContext) {
    super(aContext);
    controller = aController;
    labelContext = aLabelContext;
  }

  @Override
  public Map<Object, Object> getProperties() {
    return labelContext.getProperties();
  }

}
