/*
 * Hands out new RulerPolyline objects for interactive creation. When one is finished, it becomes
 * the tool's measurement, is inserted at index 0 of the ruler layer's model and is made the only
 * selection. The view is then repainted and a RulerRefreshTask is queued on the paint thread.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.graphics.A;
import com.luciad.view.graphics.N;
import com.luciad.view.gxy.interaction.Q;

class RulerCreationHandler implements Q {
  final AbstractMeasurementTool tool;

  RulerCreationHandler(AbstractMeasurementTool tool) {
    this.tool = tool;
  }

  public Object a(A gXYLayer, N gXYView) {
    return new RulerPolyline(this.tool);
  }

  public A O(N gXYView) {
    return this.tool.rulerLayer;
  }

  public void b(Object object, A gXYLayer, N gXYView) {
    this.tool.setMeasurement((RulerPolyline) object);
    this.tool.rulerLayer.getModel().addElement(object, 0);
    // Clearing first means the new ruler is the only selected object when the collected changes
    // are fired.
    this.tool.rulerLayer.clearSelection(1);
    this.tool.rulerLayer.selectObject(object, true, 1);
    this.tool.rulerLayer.fireCollectedSelectionChanges();
    this.tool.gxyView.repaint();
    this.tool.switchController(false);
    TLinThreadInvocationUtil.invokeLaterInPaintThread(this.tool.gxyView, new RulerRefreshTask(this));
  }
}
