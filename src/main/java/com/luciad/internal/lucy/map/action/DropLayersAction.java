/*
 * Drop action whose copy step adds the dragged layers from the source view to a GXY target map
 * component.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.map.dnd.GXYLayerDropHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

/**
 * Action for dropping layers into another map component.
 */
public class DropLayersAction extends LcyTargetedDropAction {

  public DropLayersAction(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aTargetMapComponent, ILcyLucyEnv aLucyEnv) {
    super( aTargetMapComponent, aLucyEnv );
  }

  @Override
  protected void copyLayers( ILcdView aSourceView,
                             ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                             List<ILcdLayer> aSelectedLayers, ILcyLucyEnv aLucyEnv ) {

    // Targets that are not ILcyMapComponent are silently ignored, so nothing is copied for them.
    if ( aTargetMapComponent instanceof ILcyMapComponent ) {
      GXYLayerDropHandler.addLayerList( aSourceView, (ILcyMapComponent) aTargetMapComponent, aSelectedLayers, aLucyEnv );
    }
  }

}
