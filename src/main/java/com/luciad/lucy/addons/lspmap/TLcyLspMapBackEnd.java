/*
 * Builds LightSpeed map components for the add-on and shows each one in its own application pane.
 * Creation runs under a private lock. It reads the per-type configuration file and asks the add-on
 * for the cached GUI factory. Then, on the AWT thread, it registers the map with the map manager,
 * builds and titles the pane, announces the pane and makes the map active. If that AWT step
 * throws, any pane already built is disposed and the exception is rethrown. Platform details are
 * logged once, after the first map's view initializes.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.lspmap.ApplicationPaneTitleUpdater;
import com.luciad.internal.lucy.addons.lspmap.LspMapPaneOwner;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspPlatformInfo;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;

/**
 * Basic logic to instantiate map components of the LightSpeed type.
 */
public final class TLcyLspMapBackEnd {

  private static final String DEFAULT_CONFIG_FILE = "lucy/lspmap/TLcyLspMapAddOn_MapComponent.cfg";

  /**
   * The lock serializes createMapComponent, which is called from the add-on's plug-in code and
   * from CreateMapAction's executor threads. platformInfoLogged is only touched under this lock.
   */
  private final Object lock = new Object();
  private final TLcyLspMapAddOn addOn;

  /**
   * This flag is set under the lock, so only the first created map's view gets the logging
   * listener.
   */
  private boolean platformInfoLogged = false;

  TLcyLspMapBackEnd(TLcyLspMapAddOn aMapAddOn) {
    addOn = aMapAddOn;
  }

  /**
   * Create a new LightSpeed map component. The default configuration of the
   * add-on is used.
   *
   * @return a newly created map component
   */
  public ILcyLspMapComponent createMapComponent() {
    return createMapComponent("default");
  }

  /**
   * Create a new LightSpeed map component with given type. The default
   * configuration of the add-on for this type is used. The type is used to
   * identify the map component. It is for instance used to configure different
   * types of map components in the configuration preferences of the add-on.
   *
   * @param aMapComponentType a map type identifier
   *
   * @return a newly created map component
   */
  public ILcyLspMapComponent createMapComponent(String aMapComponentType) {
    synchronized (lock) {
      final ILcyLucyEnv lucyEnv = addOn.getLucyEnv();
      // The owner is created without a map component; the map is attached to it on the AWT thread
      // after the pane is built.
      LspMapPaneOwner owner = new LspMapPaneOwner(null, lucyEnv);
      // The progress indicator closes through try-with-resources whether creation returns normally
      // or throws.
      try (TLcdStatusEvent.Progress ignored = TLcdStatusEvent.startIndeterminateProgress(
          lucyEnv,
          this,
          TLcyLang.getString("Creating and initializing map"))) {
        // The configuration is decoded before the GUI is built, so an unreadable configuration
        // file throws before anything is registered or shown.
        final ILcyLspMapComponent mapComponent = addOn.getGUIFactory(aMapComponentType)
                                                      .createGUI(createMapComponentProperties(aMapComponentType, addOn));
        logPlatformInfoOnce(mapComponent.getMainView());
        // The one-element array lets the anonymous Runnable hand the pane it builds to
        // runOnAwtThread's cleanup path.
        final ILcyApplicationPane[] applicationPane = new ILcyApplicationPane[1];
        runOnAwtThread(applicationPane, new Runnable() {
          @Override
          public void run() {
            TLcyLspMapManager mapManager = addOn.getLucyEnv()
                                                .getService(TLcyLspMapManager.class);
            mapManager.addMapComponent(mapComponent);
            applicationPane[0] = ApplicationPaneBuilder.createApplicationPane(mapComponent.getComponent(),
                                                                              addOn.withMapTypeProperties(addOn.getPreferences(), aMapComponentType),
                                                                              addOn.getShortPrefix() + aMapComponentType + ".",
                                                                              addOn.getLucyEnv(),
                                                                              owner);

            // The pane first gets the placeholder title "{0}". The formatted title, which combines
            // the map name with the configured title pattern, is set only after the owner knows
            // the map.
            applicationPane[0].setAppTitle("{0}");
            owner.setMapComponent(mapComponent);
            applicationPane[0].setAppTitle(ApplicationPaneTitleUpdater.formatTitle(mapComponent.getMapName(), addOn.getAppTitle(aMapComponentType)));

            ALinGUIUtil.revalidate(applicationPane[0].getAppContentPane());
            addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(applicationPane[0]);

            // The updater receives the pane and the title pattern, and listens for property
            // changes on the map component.
            mapComponent.addPropertyChangeListener(new ApplicationPaneTitleUpdater(applicationPane[0], addOn.getAppTitle(aMapComponentType)));
            mapManager.setActiveMapComponent(mapComponent);
          }
        });
        return mapComponent;
      }
    }

  }

  private void logPlatformInfoOnce(ILspView aView) {
    if (!platformInfoLogged) {
      platformInfoLogged = true;
      aView.addViewListener(new ALspViewAdapter() {
        // The listener removes itself first, so the report is logged once, on the first
        // initialization of this view.
        public void postInit(ILspView aView, ILcdGLDrawable aGLDrawable) {
          aView.removeViewListener(this);
          TLcdLoggerFactory.getLogger(TLcyLspMapAddOn.class).info("\n" + TLspPlatformInfo.getReport(aGLDrawable));
        }
      });
    }
  }

  static ALcyProperties createMapComponentProperties(String aMapComponentType, TLcyLspMapAddOn aMapAddOn) {
    TLcyCompositeProperties result = new TLcyCompositeProperties();
    TLcyStringProperties mapTypeProperties = new TLcyStringProperties();
    // The "mapType" entry is added to the composite before the properties decoded from the
    // configuration file.
    mapTypeProperties.put("mapType", aMapComponentType);
    result.addProperties(mapTypeProperties);
    ALcyProperties addOnPreferences = aMapAddOn.getPreferences();
    // The configuration file path can be set per type under
    // "<shortPrefix>configurationFile.<type>"; otherwise the default file is used.
    String pathToConfigFile = addOnPreferences.getString(
        aMapAddOn.getShortPrefix() + "configurationFile." + aMapComponentType,
        DEFAULT_CONFIG_FILE
    );
    try {
      ALcyProperties mapProperties = new TLcyStringPropertiesCodec().decode(pathToConfigFile);
      result.addProperties(mapProperties);
      return result;
    } catch (IOException e) {
      // The checked IOException is wrapped, so createMapComponent can propagate it without
      // declaring it.
      throw new RuntimeException("Could not decode the properties for a map component of type " + aMapComponentType + " located at " + pathToConfigFile, e);
    }
  }

  private void runOnAwtThread(final ILcyApplicationPane[] aApplicationPane, Runnable aRunnable) throws RuntimeException {
    try {
      // invokeAndWait blocks the calling thread until the runnable finishes on the AWT thread. A
      // RuntimeException thrown by the runnable reaches the catch below.
      TLcdAWTUtil.invokeAndWait(aRunnable);
    } catch (RuntimeException e) {
      // Dispose the application pane if it was already created
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The slot is still null when the failure happened before the pane was built, and in
          // that case there is nothing to dispose.
          if (aApplicationPane[0] != null) {
            aApplicationPane[0].disposeApp();
          }
        }
      });
      throw e;
    }
  }

  /**
   * Remove the given controlled map component from Lucy.
   *
   * @param aMapComponent the map component to remove from Lucy
   */
  public void disposeMapComponent(ILcyLspMapComponent aMapComponent) {
    // The pane whose content is this map's component is looked up and its disposeApp is applied.
    addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().applyOnApplicationPane(aMapComponent.getComponent(), ILcyApplicationPane::disposeApp);
  }
}
