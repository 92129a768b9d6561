/*
 * Layer action whose applyLabels hook turns on labels for A layers via LabelLayerUtils.showLabels,
 * leaving other layers unchanged.
 */
package com.luciad.internal.samples.gxy.common.action.label;

import com.luciad.internal.samples.common.action.layer.AbstractLayerAction;
import com.luciad.internal.samples.gxy.common.layers.LabelLayerUtils;
import com.luciad.view.graphics.A;
import com.luciad.view.graphics.N;
import com.luciad.view.ILcdLayer;
import com.luciad.view.t;
import com.luciad.view.y;

/**
 * An action which handles the labels of GXY layers.
 */
public class LayerLabelsAction extends AbstractLayerAction {

  public LayerLabelsAction(y aViewContainer) {
    super( aViewContainer );
  }

  @Override
  protected void applyLabels(y aViewLayerContainer, t aParent, ILcdLayer aLayer) {
    if ( aLayer instanceof A ) {
      // The parent argument is not used here, and a container that is not an N throws
      // ClassCastException.
      LabelLayerUtils.showLabels((N) aViewLayerContainer,
                                (A) aLayer, true);
    }
  }
}
