/*
 * Imports layers dropped onto a Lightspeed map component. The inherited targeted-drop logic calls
 * copyLayers with the source view, the target component and the selected layers. The import itself
 * runs inside a scope in which the map component listener services are attached.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.map.action.LcyTargetedDropAction;
import com.luciad.internal.lucy.map.dnd.lightspeed.LspDndActions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.List;

/**
 * Drop layers action for a Lightspeed map component.
 */
public class DropLayersAction extends LcyTargetedDropAction {

  /**
   * Initializes a new action.
   *
   * @param aTargetMapComponent The target map component for the drop action.
   * @param aLucyEnv            A Lucy environment.
   */
  public DropLayersAction( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, ILcyLucyEnv aLucyEnv ) {
    super( aTargetMapComponent, aLucyEnv );
  }

  @Override
  protected void copyLayers( ILcdView aSourceView, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, List<ILcdLayer> aSelectedLayers, ILcyLucyEnv aLucyEnv ) {
    // This generic cast is unchecked: at runtime it only verifies ILcyGenericMapComponent, so a
    // target that isn't Lightspeed would fail later, inside the import, rather than here.
    ILcyGenericMapComponent<ILspView, ILspLayer> mapComponent = (ILcyGenericMapComponent<ILspView, ILspLayer>) aTargetMapComponent;
    // Try-with-resources keeps the services attached only while the import runs and detaches them
    // when the block exits, even if the import throws.
    try ( ILinQuietlyCloseable ignored = LcyMapComponentListener.attachServices( aLucyEnv, mapComponent ) ) {
      LspDndActions.importLayerList( aSourceView, mapComponent, aSelectedLayers, aLucyEnv );
    }
  }
}
