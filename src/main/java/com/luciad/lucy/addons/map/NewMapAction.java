/*
 * Swing action that opens a new map. Each run creates a map component with the current factory,
 * shows it in a new application pane, registers it with the map manager and loads the background
 * data into it. The background sources are handed to a single loader once, at construction, after
 * a composite layer factory has been set on it. Every later action reuses that loader for the new
 * map.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.action.BackgroundDataLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDecoder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

class NewMapAction extends ALcdAction {

  /**
   * One loader is shared by all maps this action creates, and it carries the background sources
   * registered in the constructor.
   */
  private final BackgroundDataLoader mapAction = new BackgroundDataLoader();

  private ILcyLucyEnv lucyEnv;
  private ALcyMapComponentFactory mapComponentFactory;
  private int applicationPaneType = 0;
  private Dimension initialAppSize = null;
  private ILcyMapManager mapManager;
  private boolean preventClosingLastMap;

  public NewMapAction( ILcyLucyEnv aLucyEnv, String[] aBackgroundDataSources, ILcdModelDecoder aModelDecoder, Object aSource,
                       ALcyMapComponentFactory aMapComponentFactory, int aApplicationPaneType, Dimension aInitialAppSize,
                       ILcyMapManager aMapManager, boolean aPreventClosingLastMap ) {
    this.lucyEnv = aLucyEnv;
    this.mapComponentFactory = aMapComponentFactory;
    this.applicationPaneType = aApplicationPaneType;
    this.initialAppSize = aInitialAppSize;
    this.mapManager = aMapManager;
    this.preventClosingLastMap = aPreventClosingLastMap;

    // The layer factory is set on the loader before the background sources are handed to it below.
    mapAction.setGXYLayerFactory( new TLcyCompositeGXYLayerFactory( aLucyEnv ) );

    // These keys are the standard Swing Action keys for the small icon, the name and the tooltip
    // text.
    putValue( "SmallIcon", new TLcdSWIcon( TLcdIconFactory.create( "globe" ) ) );
    putValue( "Name", TLcyLang.getString( "Map" ) );
    putValue( "ShortDescription", TLcyLang.getString( "New Map" ) );

    BackgroundDataLoader.loadBackgroundDataSources( aBackgroundDataSources, aModelDecoder, aSource, mapAction );
  }

  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Returns the loader that puts the background data into the maps created by this action.
   */
  public BackgroundDataLoader getMapAction() {
    return mapAction;
  }

  public void setMapComponentFactory( ALcyMapComponentFactory aMapComponentFactory ) {
    this.mapComponentFactory = aMapComponentFactory;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // The map is shown and registered with the manager before the background data is loaded into
    // it.
    ILcyMapComponent map = createAndAddMapComponent();
    mapAction.loadInto( map, mapManager );
  }

  private ILcyMapComponent createAndAddMapComponent() {
    // The factory is read through the getter, so a factory set with setMapComponentFactory applies
    // to every later action.
    ILcyMapComponent map = getMapComponentFactory().createMapComponent();
    // The pane type, initial size and last-map setting from the constructor are passed on
    // unchanged to the new pane.
    ApplicationPaneUtil.showMapInNewPane( lucyEnv, mapManager, map, applicationPaneType, initialAppSize, false, preventClosingLastMap );
    mapManager.addMapComponent( map );
    return map;
  }

}
