/*
 * Format bar for POL drawing layers. The constructor first builds a toolbar configured from the
 * format's properties, then adds a new-layer action and polyline and polygon creation tools, each
 * inserted into the map's user interface. When the selected layer changes, updateForLayer hands
 * the new layer to both tool factories so they follow the current layer.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.gui.ActionInserter;
import com.luciad.lucy.gui.ToolBarComponent;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.ToolBarInserter;
import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.actions.NavigationControllerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYViewLayer;
import com.luciad.view.gxy.controller.GXYCreateController;

import java.awt.Component;

class PolFormatBar extends FormatBar {

  private TLcyPOLFormat format;
  private ToolBarComponent toolBarPanel;
  private ILcyMapComponent map;
  /**
   * Both tool fields are set by addPolylineTool and addPolygonTool during construction;
   * updateForLayer dereferences both.
   */
  private PolFeatureFactory polygonTool;
  private PolFeatureFactory polylineTool;

  public PolFormatBar( TLcyPOLFormat format, ILcyMapComponent map, String name ) {
    // ShortDescription is the standard Swing Action key for tooltip text.
    putValue( "ShortDescription", Language.getString( "POL" ) );
    this.format = format;
    this.map = map;
    toolBarPanel = createToolBarPanel( map, name );
    addNewLayerAction();
    addPolylineTool();
    addPolygonTool();
  }

  /**
   * Accepts no layer or a GXY view layer, since updateForLayer casts to GXYViewLayer.
   */
  public boolean canSetLayer( ILcdLayer layer ) {
    return layer == null || layer instanceof GXYViewLayer;
  }

  protected void updateForLayer( ILcdLayer aOldLayer, ILcdLayer aNewLayer ) {
    // A null layer, which canSetLayer allows, is passed on as null to both tools.
    polygonTool.setCurrentLayer( (GXYViewLayer) aNewLayer );
    polylineTool.setCurrentLayer( (GXYViewLayer) aNewLayer );
  }

  public Component getComponent() {
    return toolBarPanel.getComponent();
  }

  private ToolBarComponent createToolBarPanel( ILcyMapComponent map, String name ) {
    ToolBarHost toolBar = new ToolBarHost();
    // Only properties under the format prefix plus the bar name and a dot are kept, so with name
    // "polDrawingToolBar" keys look like <prefix>polDrawingToolBar.<key>.
    toolBar.setProperties( format.getProperties().subset( format.getPropertyPrefix() + name + "." ) );
    // The toolbar is placed at the location named by name in this map, using the user interface's
    // configuration source.
    ToolBarInserter.create( format.getLucyEnv().getUserInterfaceManager().getConfigSource() ).at( name, map ).with( toolBar ).build().insert();
    return toolBar;
  }

  private void addNewLayerAction() {
    //add new layer toolbar action
    CompositeCreateLayerAction newLayer = new CompositeCreateLayerAction( format.getLucyEnv(), map );
    // Registers the environment's undo manager so creating a layer with this action can be undone.
    newLayer.addUndoableListener( format.getLucyEnv().getUndoManager() );
    // Uses the format's first default descriptor factory when it has any; with none, the action
    // gets null.
    if ( format.getDefaultModelDescriptorFactories().length > 0 ) {
      newLayer.setDefaultFactory( format.getDefaultModelDescriptorFactories()[0] );
    } else {
      newLayer.setDefaultFactory( null );
    }
    newLayer.putValue( "LuciadMapActionID", format.getPropertyPrefix() + "newLayerAction" );
    ActionInserter.insert( newLayer, map, format.getLucyEnv().getUserInterfaceManager().getConfigSource(), format.getProperties() );
  }

  private void addPolylineTool() {
    polylineTool = new PolFeatureFactory( 1 );
    NavigationControllerAction newPolyline =
        new NavigationControllerAction( polylineTool, map, format.getLucyEnv() );
    newPolyline.setShortDescription( "Create a polyline" );
    // Next, the action's new-object controller is cast to GXYCreateController so its undo edits
    // reach the environment's undo manager and its status messages reach the environment.
    newPolyline.putValue( "LuciadMapActionID", format.getPropertyPrefix() + "newPolylineActiveSettable" );
    ( (GXYCreateController) newPolyline.getGXYNewController() ).addUndoableListener( format.getLucyEnv().getUndoManager() );
    ( (GXYCreateController) newPolyline.getGXYNewController() ).addStatusListener( format.getLucyEnv() );
    ActionInserter.insert( newPolyline, map, format.getLucyEnv().getUserInterfaceManager().getConfigSource(), format.getProperties() );
  }

  private void addPolygonTool() {
    polygonTool = new PolFeatureFactory( 2 );
    NavigationControllerAction newPolygon =
        new NavigationControllerAction( polygonTool, map, format.getLucyEnv() );
    newPolygon.setShortDescription( "Create a polygon" );
    // Set up like the polyline tool, differing only in the factory argument, description and
    // action id.
    newPolygon.putValue( "LuciadMapActionID", format.getPropertyPrefix() + "newPolygonActiveSettable" );
    ( (GXYCreateController) newPolygon.getGXYNewController() ).addUndoableListener( format.getLucyEnv().getUndoManager() );
    ( (GXYCreateController) newPolygon.getGXYNewController() ).addStatusListener( format.getLucyEnv() );
    ActionInserter.insert( newPolygon, map, format.getLucyEnv().getUserInterfaceManager().getConfigSource(), format.getProperties() );
  }

}
