package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewUtil;

import java.util.List;

/**
 * <p>
 * Helper for selection manipulation.
 * </p>
 */
class SelectionUtil {

  private SelectionUtil(){}

  /**
   * Clears the selection of the given view's layers.
   *
   * @param aView the view for which to clear the selection of the layers.
   * @param <T> the {@link ILcdView} type.
   */
  public static <T extends ILcdTreeLayered & ILcdView> void clearSelection(T aView) {
    // Clears every layer in the view, not only drawing layers. The raw cast assumes layers()
    // yields only Layer objects.
    for (ILcdLayer layer : (List<ILcdLayer>) (List) ViewUtil.toList(aView.layers())) {
      layer.clearSelection(0);
    }
  }
}
