package com.luciad.internal.lucy.map.action.opengl;

import com.luciad.internal.lucy.map.action.LcyTargetedDropAction;
import com.luciad.internal.lucy.map.dnd.opengl.GLMapDndSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.List;

/**
 * Drop action which allows dropping of layers into a view.
 */
public class GLLayerDropAction extends LcyTargetedDropAction {

  /**
   * Creates this action.
   *
   * @param aTargetMapComponent the target map component into which to drop layers.
   * @param aLucyEnv            the Lucy environment.
   */
  public GLLayerDropAction(ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> aTargetMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aTargetMapComponent, aLucyEnv);
  }

  @Override
  protected void copyLayers(ILcdView aSourceView,
                                   ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                                   List<ILcdLayer> aSelectedLayers,
                                   ILcyLucyEnv aLucyEnv) {
    // The raw cast drops the GL-typed generics the constructor required, so the target can be
    // passed to the drag-and-drop support.
    GLMapDndSupport.importLayerList(aSourceView, (ILcyGenericMapComponent) aTargetMapComponent, aSelectedLayers, aLucyEnv);
  }
}
