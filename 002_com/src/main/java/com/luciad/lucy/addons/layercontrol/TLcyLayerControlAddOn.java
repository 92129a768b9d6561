/*
 * Layer control add-on. plugInto builds a LayerControlPanel through the base class, then registers
 * one MapLayerControlCodec as workspace encoder, decoder and listener. The panel sets
 * appTitleTemplate when its pane is created. The codec sets the static pendingPaneCreation flag
 * and clears it when it creates a pane. updateAppTitle and getActiveMap serve the panel and its
 * listener.
 */
package com.luciad.lucy.addons.layercontrol;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.AbstractLucyTool;

import java.text.MessageFormat;

/**
 * <p>
 * Plug-in for providing a panel for the Lucy environment which shows the layer control of the active map.
 * </p>
 */
public class TLcyLayerControlAddOn extends ALcyPanelNoFactoryAddOn {

  /**
   * A MessageFormat pattern taken from the pane's configured title; argument {0} receives the
   * active map name.
   */
  String appTitleTemplate;

  static boolean pendingPaneCreation;

  public TLcyLayerControlAddOn() {
    super( AbstractLucyTool.getLongPrefix( TLcyLayerControlAddOn.class ),
           AbstractLucyTool.getShortPrefix( TLcyLayerControlAddOn.class ) );
  }

  @Override
  protected ApplicationPaneTool createContentPanel() {
    return new LayerControlPanel( this );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    MapLayerControlCodec lMapLayerControlCodec = new MapLayerControlCodec( this, "com.luciad.lucy.addons.map.TLcyMapAddOn.mapLayerControlApplicationPaneCodec" );
    aLucyEnv.getWorkspaceManager().addEncoder( lMapLayerControlCodec );
    aLucyEnv.getWorkspaceManager().addDecoder( lMapLayerControlCodec );
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( lMapLayerControlCodec );
  }

  final void updateAppTitle(ApplicationPane aApplicationPane) {
    if ( aApplicationPane != null ) {
      ILcyGenericMapComponent lMapComponent=getActiveMap();
      // With no active map, an empty string fills {0}; for example, a template "Layers - {0}"
      // gives "Layers - ".
      aApplicationPane.setAppTitle(MessageFormat.format(appTitleTemplate,lMapComponent==null ? "" : lMapComponent.getMapName()));
    }
  }

  final ILcyGenericMapComponent getActiveMap() {
    ILcyLucyEnv lLucyEnv=getLucyEnv();
    // Returns null when no Lucy environment or no combined map manager is present, so callers must
    // handle a missing map.
    return lLucyEnv == null ? null : lLucyEnv.getCombinedMapManager() == null ? null : getLucyEnv().getCombinedMapManager().getActiveMapComponent();
  }
}
