package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.SwingAction;
import com.luciad.gui.swing.SwingIconAdapter;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.action.BackgroundDataLoader;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapEnvironment;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDecoder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
*
* Action that creates a new map component and adds it to the map container.
*/
class NewMapAction extends SwingAction {

  /**
   * Holds the default layers decoded once in the constructor; every map created by this action
   * receives them.
   */
  private final BackgroundDataLoader layerFactory = new BackgroundDataLoader();
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  private MapEnvironment mapFactory;
  /**
   * Passed unchanged to createMapWindow; 0 is used only when the constructor is bypassed.
   */
  private int viewMode = 0;
  private Dimension mapSize = null;
  private ILcyMapManager mapContainer;
  private boolean autoResize;

  /**
   * Constructor.
   *
   * @param inLucyEnv The lucy environment this action will operate upon.
   * @param inDefaultLayerSources The sources that define the default layers this action adds to a new map component
   * @param inDefaultLayerDecoder Decoder that should be used to decode the above sources into ILcyMapManager
   * @param inDefaultLayerDecoderOptions Options to be passed to the decoder for resolving the layers
   * @param inMapFactory Factory for creating new map instances.
   * @param inViewMode The view mode to apply when creting the new map component
   * @param inMapSize The size the new map component should have
   * @param inMapContainer the map container to which the newly created map is added.
   * @param inAutoResize boolean flag indicating whether the map window should be automatically resized.
   */
  public NewMapAction(com.luciad.lucy.ILcyLucyEnv inLucyEnv, String[] inDefaultLayerSources, ILcdModelDecoder inDefaultLayerDecoder, Object inDefaultLayerDecoderOptions, MapEnvironment inMapFactory, int inViewMode, Dimension inMapSize, ILcyMapManager inMapContainer, boolean inAutoResize) {
    fLucyEnv = inLucyEnv;
    mapFactory = inMapFactory;
    viewMode = inViewMode;
    mapSize = inMapSize;
    mapContainer = inMapContainer;
    autoResize = inAutoResize;

    // Must come before loadSources below, which loads into this layerFactory.
    layerFactory.setLayerFactory(new TLcyCompositeGXYLayerFactory(inLucyEnv));
    putValue(SMALL_ICON, new SwingIconAdapter(TLcdIconFactory.create("globe")));
    putValue(NAME, Language.getString("Map"));
    putValue(SHORT_DESCRIPTION, Language.getString("New Map"));

    // Default sources are decoded once at construction, not each time the action runs.
    BackgroundDataLoader.loadSources(inDefaultLayerSources, inDefaultLayerDecoder, inDefaultLayerDecoderOptions, layerFactory);
  }


  /**
   * Returns the map factory used by this Action.
   *
   * @return The map factory used by this Action.
   */
  public MapEnvironment getMapFactory() {
    return mapFactory;
  }

  /**
   * Returns the layer factory used by this Action.
   *
   * @return The layer factory used by this Action.
   */
  public BackgroundDataLoader getLayerFactory() {
    return layerFactory;
  }

  /**
   * Sets the map factory used by this Action.
   *
   * @param inMapFactory The map factory to be used by this Action.
   */
  public void setMapFactory(MapEnvironment inMapFactory) {
    mapFactory = inMapFactory;
  }


  @Override
  public void actionPerformed(ActionEvent inActionEvent) {

    // The map is created, given a window and added to the container before the default layers are
    // loaded into it.
    ILcyMapComponent map = createMapComponent2();

    // Import the initial contents into the map.
    layerFactory.loadBackgroundData(map, mapContainer);
  }

  /**
   * Creates a new map component.
   *
   * @return The newly created map component.
   */
  private ILcyMapComponent createMapComponent2() {
    // Read through getMapFactory, so a factory replaced through setMapFactory applies to the next
    // map created.
    ILcyMapComponent mapComponent = getMapFactory().createMapComponent();
    MapComponentUtil.createMapWindow(fLucyEnv, mapContainer, mapComponent, viewMode, mapSize, false, autoResize);

    // The window is created before the map is registered in the container.
    mapContainer.addMapComponent(mapComponent);

    return mapComponent;
  }
}
