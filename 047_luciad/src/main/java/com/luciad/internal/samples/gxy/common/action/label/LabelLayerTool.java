/*
 * Group action that places layers under a new bn parent named by createLayer and gives each A
 * child a companion label layer through LabelLayerUtils, passing true as the last argument.
 */
package com.luciad.internal.samples.gxy.common.action.label;

import com.luciad.internal.samples.common.action.layer.AbstractLayerGroupAction;
import com.luciad.internal.samples.gxy.common.layers.LabelLayerUtils;
import com.luciad.view.graphics.A;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.bn;
import com.luciad.view.ILcdLayer;
import com.luciad.view.t;
import com.luciad.view.y;

public class LabelLayerTool extends AbstractLayerGroupAction {

  public LabelLayerTool( y aGXYViewLayerContainer ) {
    super( aGXYViewLayerContainer );
  }

  @Override
  protected t createLayer(String name) {
    return new bn( name );
  }

  @Override
  protected void applyLabeling(y aGXYViewLayerContainer, t aParentLayer, ILcdLayer aLayer ) {
    if ( aLayer instanceof A ) {
      // Children that are not A are skipped, and the container must be an N, or the cast throws
      // ClassCastException.
      LabelLayerUtils.addLabelLayer( aParentLayer, (A) aLayer, (N) aGXYViewLayerContainer, true );
    }
  }
}
