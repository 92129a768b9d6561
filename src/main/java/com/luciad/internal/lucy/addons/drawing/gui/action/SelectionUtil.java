/*
 * Clears the selection of every layer in a layered view's tree, using NO_EVENT so no selection
 * change events are fired for it.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.util.List;

class SelectionUtil {

  private SelectionUtil() {
  }

  public static void clearAllSelections(ILcdTreeLayered aView) {
    List<ILcdLayer> allLayersInView = TLcdLayerTreeNodeUtil.getLayers(aView.getRootNode());
    for (ILcdLayer layer : allLayersInView) {
      layer.clearSelection(ILcdModel.NO_EVENT);
    }
  }

}
