/*
 * Specializes the shared move-layer action for GL maps: construction forwards the tree layered and
 * the move command to the superclass and also keeps the GL map component plus a list meant for
 * selected GL layers.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.List;

public class LayerMoveAction extends MoveLayerAction {

  private final ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> mapComponent;
  private final List<ILcdGLLayer> selectedLayers = new ArrayList<ILcdGLLayer>();

  public LayerMoveAction(ILcdTreeLayered aLayered, String aMoveCommand,
                         ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aMapComponent) {
    super(aLayered, aMoveCommand);
    mapComponent = aMapComponent;
  }
}
