package com.luciad.lucy.addons.lspmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.mapcomponent.MapPaneDisposalListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;
import com.luciad.view.lightspeed.LightspeedView;

import java.io.IOException;

/**
 * Instances of <code>MapBackEnd</code> create the Lightspeed maps of a {@link TLcyLspMapAddOn},
 * each in its own {@link com.luciad.lucy.gui.ApplicationPane}.
 * <p/>
 * Map creation is serialized using an internal lock <code>Object</code>.
 */
public final class MapBackEnd {

  private static final String DEFAULT_CONFIG_FILE = "lucy/lspmap/TLcyLspMapAddOn_MapComponent.cfg";

  /**
   * Serializes createMap calls coming from start-up and from CreateMapAction's executor threads.
   */
  private final Object lock = new Object();
  final TLcyLspMapAddOn addOn;
  /**
   * Read and written only inside the lock, through createMap.
   */
  private boolean initialized = false;

  /**
   * Creates a <code>MapBackEnd</code> which creates and manages the maps.
   *
   * @param lspMapAddOn the "parent"
   *                    <code>TLcyLspMapAddOn</code>.
   */
  MapBackEnd(TLcyLspMapAddOn lspMapAddOn) {
    addOn = lspMapAddOn;
  }

  /**
   * Creates a new MapComponent of the "default" mapType.
   *
   * @return the new MapComponent
   */
  public MapComponent getDefaultMapComponent() {
    // Creates a new map on every call. It does not return an existing one.
    return createMap("default");
  }

  /**
   * Creates a new map of the given type, using the GUI factory the add-on provides for that type,
   * and shows it in a new application pane.
   * <p/>
   * Special care has to be taken not to call this in a blocking way on the Swing EDT.
   *
   * @param mapType the map type string to use to obtain the factory mapping.
   * @return the new map component.
   */
  public MapComponent createMap(String mapType) {
    // The factory and properties are built on the calling thread while the lock is held. The pane
    // is built on the EDT through invokeAndWait, with the lock still held.
    synchronized (lock) {
      ILcyLucyEnv lucyEnv = addOn.getLucyEnv();
      final MapPaneDisposalListener state = new MapPaneDisposalListener(null, lucyEnv);
      // try-with-resources closes the status task even when creation throws.
      try (TaskContext taskContext = StatusEvent.startTask(lucyEnv, this, Language.getString("Creating and initializing map"))) {
        final MapComponent mapComponent = addOn.getGUIFactory(mapType).createGUI(createMapProperties(mapType, addOn));
        installViewListener(mapComponent.getView());

        // Holder so the runnable can hand back the pane it creates
        final ApplicationPane[] appHolders = new ApplicationPane[1];
        // AppDisposer reads the same array, so on failure only a pane that was already created
        // gets disposed.
        runDisposingOnError(appHolders, new MapComponentCreator(this, mapComponent, appHolders, mapType, state));
        return mapComponent;
      }
    }
  }

  private void installViewListener(LightspeedView aLspView) {
    // Only the first view gets the listener that logs its initialization info
    if (!initialized) {
      initialized = true;
      aLspView.addViewListener(new LightspeedInitListener(this));
    }
  }

  /**
   * The "mapType" child is added first, followed by the file from
   * "<prefix>configurationFile.<mapType>", or DEFAULT_CONFIG_FILE when that key is absent. An
   * unreadable file becomes a RuntimeException, which fails createMap.
   */
  static ALcyProperties createMapProperties(final String mapType, final TLcyLspMapAddOn aLspMapAddOn) {
    TLcyCompositeProperties compositeProperties = new TLcyCompositeProperties();
    TLcyStringProperties mapProperties = new TLcyStringProperties();
    mapProperties.put("mapType", mapType);
    compositeProperties.addProperties(mapProperties);

    String configFile = aLspMapAddOn.getPreferences().getString(aLspMapAddOn.getShortPrefix() + "configurationFile." + mapType, DEFAULT_CONFIG_FILE);
    try {
      ALcyProperties result = new PropertyFileCodec().load(configFile);
      compositeProperties.addProperties(result);
    } catch (IOException e) {
      throw new RuntimeException("Could not decode the properties for a map component of type " + mapType + " located at " + configFile, e);
    }
    return compositeProperties;
  }

  /**
   * Only a RuntimeException triggers disposal. The same exception is rethrown once disposal has
   * run.
   */
  private void runDisposingOnError(final ApplicationPane[] aDisposeRef, final Runnable aRunnable) throws RuntimeException {
    try {
      TLcdAWTUtil.invokeAndWait(aRunnable);
    } catch (RuntimeException e) {
      TLcdAWTUtil.invokeAndWait(new AppDisposer(this, aDisposeRef));
      throw e;
    }
  }

  /**
   * Disposes the application pane that holds the given map.
   *
   * @param aMapComponent the map whose pane has to be disposed
   */
  public void disposeMapComponent(MapComponent aMapComponent) {
    addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().applyToPaneContaining(aMapComponent.getComponent(), ApplicationPane::disposeApp);
  }
}
