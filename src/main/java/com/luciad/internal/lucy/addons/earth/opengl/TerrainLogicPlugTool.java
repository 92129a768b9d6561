package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.internal.lucy.earth.terrain.TerrainModelFilter;
import com.luciad.internal.lucy.earth.terrain.TerrainLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.earth.terrain.TerrainMapComponentListener;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.HashMap;
import java.util.Map;

public class TerrainLogicPlugTool {

  /**
   * Priority under which the fallback layer factory is registered as a service.
   */
  private static final int servicePriority = 30000;

  private TerrainFormatWrapper terrainFormat;
  private TLcyGLFormatTool formatTool;
  private TerrainMapManagerListener mapManagerListener;
  /**
   * One terrain layer per GL main view; entries are added when a GL map component opens and
   * removed when it closes.
   */
  private Map<ILcdGLView, TerrainLayer> terrainLayers;
  private final ALcyProperties properties;
  private final String longPrefix;
  private final String shortPrefix;
  private ILcdFilter layerFactoryFilter;
  private ILcdGLLayerFactory layerFactory;

  /**
   * Creates a new tool.
   *
   * @param aProperties  The properties for the tool
   * @param aLongPrefix  The long prefix
   * @param aShortPrefix The short prefix
   */
  public TerrainLogicPlugTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix) {
    properties = aProperties;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    terrainLayers = new HashMap<ILcdGLView, TerrainLayer>();
    // The default fallback filter takes any model; it must be replaced through
    // setLayerFactoryFilter before plugInto to take effect, since plugInto reads it once.
    layerFactoryFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdModel;
      }
    };
  }

  /**
   * Unplugs this tool from the given application.
   *
   * @param aLucyEnv the application the tool was plugged into
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Each step is guarded so unplugging a tool that was never plugged, or only partly plugged,
    // does nothing for those parts.
    if (terrainFormat != null && formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    if (mapManagerListener != null) {
      TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
      mapManager.removeMapManagerListener(mapManagerListener);
    }
    if (layerFactory != null) {
      aLucyEnv.removeService(layerFactory);
    }
  }

  /**
   * Plugs this tool into the given application.
   * The GL map manager addon must be plugged into the aLucyEnv before this method is called.
   *
   * @param aLucyEnv the application to plugin into
   */
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Checks, once the application is initialized, that a GL map manager service exists; the
    // message names the add-on that provides it.
    TLinCheck.checkWhenLucyIsInitialized(aLucyEnv, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        return ((ILcyLucyEnv) aObject).getService(TLcyGLMapManager.class) != null;
      }
    }, "TLcyGLMapManager not found. Did you forget to load the TLcyGLMapAddOn ?");

    mapManagerListener = new TerrainMapManagerListener(aLucyEnv);

    terrainFormat = new TerrainFormatWrapper(aLucyEnv, longPrefix, shortPrefix, properties, new TerrainModelFilter(), this);

    formatTool = new TLcyGLFormatTool(terrainFormat);
    formatTool.plugInto(aLucyEnv);

    // The fallback factory is registered as a separate service, apart from the one the format tool
    // registers.
    layerFactory = terrainFormat.createFallbackLayerFactory(getLayerFactoryFilter());
    aLucyEnv.addService(layerFactory, servicePriority);

    GXYLayerTreeNodeCodec gxyLayerTreeNodeCodec = new GXYLayerTreeNodeCodec(
        terrainFormat.getLongPrefix() + "terrainGXYLayerTreeNodeCodec",
        terrainFormat.getLongPrefix(),
        terrainFormat.getShortPrefix(), new GXYLayerCodec() {
          @Override
          public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
            // Empty on purpose
          }

          @Override
          public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
            return new LayerTreeNode(
                "Dummy label",
                terrainFormat.getLongPrefix());
          }
        });
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(gxyLayerTreeNodeCodec);

    TLcyCombinedMapManager combinedMapManager = aLucyEnv.getCombinedMapManager();
    // The second argument true is passed to both listener registrations.
    combinedMapManager.addMapManagerListener(mapManagerListener, true);

    // Add the save terrain layer action to every opened GL map component
    combinedMapManager.addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // MAP_COMPONENT_ADDED is the id this class treats as a map component being added; the save action
        // is inserted only for GL map components.
        if (aMapManagerEvent.getMapComponent() instanceof ILcyGLMapComponent && TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED == aMapManagerEvent.getId()) {
          insertSaveAction(aLucyEnv, (ILcyGLMapComponent)aMapManagerEvent.getMapComponent());
        }
      }
    }, true);
  }

  private void insertSaveAction(ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aMapComponent) {
    EarthRepositoryView saveAction = new EarthRepositoryView(aMapComponent, aLucyEnv, properties, shortPrefix);
    // The action id is built from the short prefix, so action bar configuration in the properties
    // can refer to it.
    saveAction.putValue("LuciadMapActionID", shortPrefix + "saveTerrainLayerAction");

    TLcyActionBarUtil.insertInConfiguredActionBars(saveAction,
                                                   aMapComponent,
                                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   properties);
  }

  public TerrainFormatWrapper getTerrainFormat() {
    return terrainFormat;
  }

  public ILcdFilter getLayerFactoryFilter() {
    return layerFactoryFilter;
  }

  public void setLayerFactoryFilter(ILcdFilter aFallBackLayerFactoryFilter) {
    layerFactoryFilter = aFallBackLayerFactoryFilter;
  }

  /**
   * Creates a {@link TerrainMapComponentListener} for the given GL map component and registers
   * its terrain layer for the main view of that map component.
   *
   * @param aMapComponent a GL map component
   */
  private void registerTerrainLayer(ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> aMapComponent, final ILcyLucyEnv aLucyEnv) {
    final TerrainMapComponentListener mediator = new TerrainMapComponentListener(aLucyEnv, aMapComponent, properties, shortPrefix);
    // The mediator itself is not kept here; only its terrain layer is stored.
    final TerrainLayer terrainLayer = mediator.getLayerContainer();

    // A second registration for the same main view replaces the earlier layer without disposing
    // it.
    terrainLayers.put(aMapComponent.getMainView(), terrainLayer);
  }

  public TerrainLayer getTerrainLayer(ILcdGLView aView) {
    return terrainLayers.get(aView);
  }

  /**
   * Return any registered terrain layer.
   *
   * @return a terrain layer or {@code null} if none was found
   */
  public TerrainLayer findAnyTerrainLayer() {
    // The map's iteration order is not defined, so which layer is returned when several exist is
    // arbitrary.
    for (TerrainLayer terrainLayer : terrainLayers.values()) {
      if (terrainLayer != null) {
        return terrainLayer;
      }
    }
    return null;
  }

  private class TerrainMapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    private final ILcyLucyEnv fLucyEnv;

    private TerrainMapManagerListener(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();

      // For a GL map component: register a terrain layer on MAP_COMPONENT_ADDED,
      // remove it and dispose its model on MAP_COMPONENT_REMOVED
      if (mapComponent instanceof ILcyGLMapComponent) {
        if (TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED == aMapManagerEvent.getId()) {
          registerTerrainLayer((ILcyGLMapComponent)mapComponent, fLucyEnv);
        } else if (TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED == aMapManagerEvent.getId()) {
          // Removing first means a later lookup for this view returns null even while disposal is
          // still running.
          TerrainLayer terrainLayer = terrainLayers.remove(mapComponent.getMainView());
          if (terrainLayer != null) {
            TerrainModel model = terrainLayer.getTerrainModel();
            if (model != null) {
              // The tile set is disposed before its model; either may be null and is then skipped.
              TLcdEarthCompositeImageTileSet tileSet = model.getImageTileSet();
              if (tileSet != null) {
                tileSet.dispose();
              }
              model.dispose();
            }
          }
        }
      }
    }
  }
}
