/*
 * Adds grid layers to maps and connects them to the environment. plugInto loads the configuration,
 * falling back to a new properties object on IOException. It then registers a map manager
 * listener, a content type resolver, a layer type provider, an asynchronous workspace codec, and
 * one asynchronous paint-hint provider per grid, each built from that grid's configuration prefix.
 * It also registers several layer customizers. registerLayer creates a map's grid layers and
 * records them in two maps, layer to map and map to layer array. getGridKey uses both maps to turn
 * a layer back into its key by its position in that array. The MGRS paint hint is set up only when
 * the optional class loads.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.asynchronous.AsyncCustomizerProvider;
import com.luciad.lucy.map.asynchronous.AsyncLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.AsyncPaintHintProvider;
import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.map.asynchronous.AsynchronousLayerList;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Add-on that adds grid layers to the maps.
 * <p>
 * Property file settings:
 * <p><b>TLcyGridAddOn.georefGrid., MGRSGrid., XYGrid., UTMGrid., UPSGrid.</b><br>
 * Prefixes of the asynchronous painting settings of the grids.
 */
public class TLcyGridAddOn extends ALcyAddOn {
  static Logger sLogger = LoggerFactory.getLogger(TLcyGridAddOn.class.getName());

  public final static TLcyGroupDescriptor gridGroup = new TLcyGroupDescriptor("GridGroup");

  /**
   * This filter and negativeViewFilter form a pair used for two label style customizers, one
   * created with true and the other with false.
   */
  private static final LayerFilter<ILcdLayer> positiveViewFilter = new GridObjectFilter();

  private static final LayerFilter<ILcdLayer> negativeViewFilter = new NotGridViewFilter();

  final static ILcdIcon gridIcon = TLcdIconFactory.create("grid");

  private static final String QUALIFIED_CLASS_PREFIX = "com.luciad.lucy.addons.map.TLcyGridAddOn.";
  private static final String SIMPLE_CLASS_PREFIX = "TLcyGridAddOn.";

  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties config;

  /**
   * Despite the name, the keys are grid layers and the values are the maps they were created for;
   * registerLayer fills it.
   */
  Map<ILcdLayer, ILcyMapComponent> viewToLayer = new HashMap<ILcdLayer, ILcyMapComponent>();
  /**
   * Keyed by map, with the layer array in creation order as the value. Index i of this array is
   * read as gridKeys[i] by getGridKey.
   */
  Map<ILcyMapComponent, ILcdLayer[]> layerToViews = new HashMap<ILcyMapComponent, ILcdLayer[]>();

  //class of the optional MGRS module, null when it is not available
  static Class<?> mgrsClass;

  static {
    try {
      // If the class cannot be found the exception is swallowed and mgrsClass stays null, so
      // plugInto skips the MGRS paint-hint setup.
      mgrsClass = Class.forName("com.luciad.internal.lucy.addons.map.mgrs.a");
    } catch (ClassNotFoundException e) {
      //the MGRS module is optional
    }
  }

  /**
   * gridLabels and gridKeys are parallel arrays of seven entries; index 6 is the MGRS grid in
   * both.
   */
  static final String[] gridLabels = new String[]{
      Language.getString("Grid"),
      Language.getString("Georef Grid"),
      Language.getString("XY Grid"),
      Language.getString("UTM Grid"),
      Language.getString("UPS Grid"),
      Language.getString("Border Grid"),
      Language.getString("MGRS Grid")
  };

  static final String[] gridKeys =
      new String[]{
          "lonLatGrid",
          "georefGrid",
          "XYGrid",
          "UTMGrid",
          "UPSGrid",
          "borderGrid",
          "MGRSGrid"
      };

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // A config file that cannot be read is logged, and the add-on continues with a new
    // TLcyStringProperties instead of failing to plug in.
    try {
      // After this try block, config is never null: a failed load is logged and replaced.
      config = new PropertyFileCodec().load(getConfigSourceName());
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      config = new TLcyStringProperties();
    }

    //Register the GridMapManagerListener
    aLucyEnv.getMapManager().addMapManagerListener(new GridMapManagerListener(this), true);

    //add grid layer content type resolver
    CompositeModelContentTypeResolver compositeModelContentTypeResolver = new CompositeModelContentTypeResolver(aLucyEnv);
    GridModelContentTypeProvider gridModelContentTypeProvider = new GridModelContentTypeProvider(this);
    compositeModelContentTypeResolver.addResolver(gridModelContentTypeProvider);
    //add grid layer type provider
    CompositeLayerList compositeLayerList = new CompositeLayerList(aLucyEnv);
    GridLayerTypeProvider gridLayerTypeProvider = new GridLayerTypeProvider(this);
    // The grid layer type provider is wrapped in an AsyncLayerTypeProvider before it is added to
    // the layer list.
    compositeLayerList.addLayer(new AsyncLayerTypeProvider(aLucyEnv, gridLayerTypeProvider));

    //setup the workspace codec
    GridAddOnCodec layerCodec = new GridAddOnCodec(QUALIFIED_CLASS_PREFIX + "GXYlayerCodec", SIMPLE_CLASS_PREFIX, this, fLucyEnv);
    NotMapLayerFilter mapLayerFilter = new NotMapLayerFilter(this);
    // The layer codec is not registered directly; it is wrapped with a NotMapLayerFilter in an
    // AsyncWorkspaceCodec, and that wrapper is registered.
    AsyncWorkspaceCodec codec = new AsyncWorkspaceCodec(aLucyEnv, layerCodec, mapLayerFilter);
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);

    //setup the asynchronous grids
    ALcyProperties properties = config;
    // Each grid reads its asynchronous settings under its own prefix, for example
    // "TLcyGridAddOn.georefGrid." here. hint and asynchronousLayerList are reassigned for every
    // grid, each grid getting a fresh AsynchronousLayerList.
    AsynchronousPaintHint hint = ExportFilter.createAsynchronousSettings(properties, SIMPLE_CLASS_PREFIX + "georefGrid.");
    AsynchronousLayerList asynchronousLayerList = new AsynchronousLayerList(fLucyEnv);
    AsyncPaintHintProvider asyncPaintHintProvider = new AsyncPaintHintProvider(aLucyEnv, new GridAsyncPaintHintProvider(this, hint));
    asynchronousLayerList.addLayer(asyncPaintHintProvider);

    // MGRS settings are read and registered only when the static initializer found the optional
    // class.
    if (mgrsClass != null) {
      hint = ExportFilter.createAsynchronousSettings(properties, SIMPLE_CLASS_PREFIX + "MGRSGrid.");
      asynchronousLayerList = new AsynchronousLayerList(fLucyEnv);
      asynchronousLayerList.addLayer(new AsyncPaintHintProvider(aLucyEnv, new GridPaintHintProvider(this, hint)));
    }

    hint = ExportFilter.createAsynchronousSettings(properties, SIMPLE_CLASS_PREFIX + "XYGrid.");
    asynchronousLayerList = new AsynchronousLayerList(fLucyEnv);
    asynchronousLayerList.addLayer(new AsyncPaintHintProvider(aLucyEnv, new LayerPaintHintProvider(this, hint)));

    hint = ExportFilter.createAsynchronousSettings(properties, SIMPLE_CLASS_PREFIX + "UTMGrid.");
    asynchronousLayerList = new AsynchronousLayerList(fLucyEnv);
    asynchronousLayerList.addLayer(new AsyncPaintHintProvider(aLucyEnv, new MapPaintHintProvider(this, hint)));

    hint = ExportFilter.createAsynchronousSettings(properties, SIMPLE_CLASS_PREFIX + "UPSGrid.");
    asynchronousLayerList = new AsynchronousLayerList(fLucyEnv);
    asynchronousLayerList.addLayer(new AsyncPaintHintProvider(aLucyEnv, new AltMapPaintHintProvider(this, hint)));

    //setup the grid customizers
    LayerPropertiesPanelFactory2 customizerPanelFactory = new LayerPropertiesPanelFactory2(aLucyEnv);
    // This panel factory is wrapped in an AsyncCustomizerProvider, unlike layerCustomizerFactory
    // below, which is registered directly.
    AsyncCustomizerProvider asyncCustomizerProvider = new AsyncCustomizerProvider(aLucyEnv, customizerPanelFactory);
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, asyncCustomizerProvider);

    LayerPropertiesCustomizerFactory layerCustomizerFactory = new LayerPropertiesCustomizerFactory(aLucyEnv);
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, layerCustomizerFactory);

    //setup the view customizers
    LabelStyleCustomizerFactory styleCustomizerPanelFactory = new LabelStyleCustomizerFactory(positiveViewFilter, fLucyEnv, true);
    asyncCustomizerProvider = new AsyncCustomizerProvider(aLucyEnv, styleCustomizerPanelFactory);
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, asyncCustomizerProvider);

    styleCustomizerPanelFactory = new LabelStyleCustomizerFactory(negativeViewFilter, fLucyEnv, false);
    asyncCustomizerProvider = new AsyncCustomizerProvider(aLucyEnv, styleCustomizerPanelFactory);
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, asyncCustomizerProvider);

    LayerPropertiesPanelFactory propertiesPanelFactory = new LayerPropertiesPanelFactory(aLucyEnv);
    asyncCustomizerProvider = new AsyncCustomizerProvider(aLucyEnv, propertiesPanelFactory);
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, asyncCustomizerProvider);
  }

  /**
   * Creates the grid layers for the given map and registers them.
   */
  void registerLayer(ILcyMapComponent aMap, boolean aShowGridInMap) {
    // Layers are built from the configuration and the show flag for this map.
    GridLayers layers = new GridLayers(fLucyEnv, aMap, config, aShowGridInMap);
    for (int i = 0; i < layers.layers.length; i++) {
      ILcdGXYLayer layer = layers.layers[i];
      // Every created layer is mapped to aMap so getGridKey can find its map later.
      viewToLayer.put(layer, aMap);
    }

    // Replaces any array previously stored for the same map.
    layerToViews.put(aMap, layers.layers);

  }

  /**
   * Nothing registered in plugInto is removed here.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // no operation required
  }

  Map<ILcdLayer, ILcyMapComponent> getViewToLayerMap() {
    return viewToLayer;
  }

  Map<ILcyMapComponent, ILcdLayer[]> getLayerToViewsMap() {
    return layerToViews;
  }

  /**
   * Returns null when the layer was never registered or is not found by identity (==) in its map's
   * array. For example, a layer at index 3 of its map's array yields "UTMGrid".
   */
  String getGridKey(ILcdLayer aview) {
    ILcyMapComponent aMap = getViewToLayerMap().get(aview);
    if (aMap == null) return null;
    ILcdLayer[] views = getLayerToViewsMap().get(aMap);
    for (int i = 0; i < views.length; i++) {
      if (views[i] == aview) {
        return gridKeys[i];
      }
    }

    return null;
  }

  /**
   * Only the first six keys map to their own index. "MGRSGrid" and any unknown key yield 0, the
   * same as "lonLatGrid", and a null argument throws a NullPointerException.
   */
  static int getGridIndex(String aKeyName) {
    return aKeyName.equals(gridKeys[0]) ? 0 :
           aKeyName.equals(gridKeys[1]) ? 1 :
           aKeyName.equals(gridKeys[2]) ? 2 :
           aKeyName.equals(gridKeys[3]) ? 3 :
           aKeyName.equals(gridKeys[4]) ? 4 :
           aKeyName.equals(gridKeys[5]) ? 5 : 0;
  }

}
