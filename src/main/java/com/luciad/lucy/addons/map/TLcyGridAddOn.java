/*
 * Builds a set of seven grid layers for each map component the map manager reports, and registers
 * the providers, workspace codec, paint hints and customizers that let the application recognise,
 * save, paint and edit those layers. plugInto decodes the add-on configuration first, then listens
 * to the map manager. For each new component, GridLayerSet creates the layers, labels them from
 * the configuration and, on the AWT thread, puts one toggle action per layer into the configured
 * action bars. The maps layerToComponent and componentToLayers are the shared state read by the
 * type providers and getGridId. Each GridLayerAction's active state is whether the view contains
 * its layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.map.MGRSGridLayer;
import com.luciad.internal.lucy.addons.map.XYGridLayer;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.gui.customizer.CustomizerRegistry;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.TLcyCompositeAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanelFactory;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.map.TLcdMapGeorefGridLayer;
import com.luciad.view.map.TLcdUPSGridLayer;
import com.luciad.view.map.TLcdUTMGridLayer;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Add-on that adds several grids to Lucy.</p>
 * <p/>
 * <p>This includes lon/lat, Georef, MGRS, XY, UTM, UPS and border grids.</p>
 * <p>For each map component, the grid layers are created and an action is added for each grid
 * to set it active/inactive.</p>
 */
public class TLcyGridAddOn extends ALcyAddOn {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGridAddOn.class.getName());
  public static final TLcyGroupDescriptor GRID_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("GridGroup");
  /**
   * Selects MGRS layers only, so the customizer factory installed with it at the end of plugInto
   * handles just those.
   */
  private static final ILcdFilter<ILcdLayer> mgrsFilter = new ILcdFilter<ILcdLayer>() {
    public boolean accept(ILcdLayer aObject) {
      return aObject instanceof MGRSGridLayer;
    }
  };
  /**
   * Selects XY layers only, for the second LayerCustomizerPanelFactory installed in plugInto.
   */
  private static final ILcdFilter<ILcdLayer> xyFilter = new ILcdFilter<ILcdLayer>() {
    public boolean accept(ILcdLayer aObject) {
      return aObject instanceof XYGridLayer;
    }
  };
  /**
   * Set on every layer GridLayerSet builds.
   */
  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * Prefix of the workspace layer codec's unique id.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyGridAddOn.";
  /**
   * Prefix for configuration keys and action ids, e.g. "TLcyGridAddOn.UTMGrid.layerLabel" or the
   * action id "TLcyGridAddOn.UTMGrid".
   */
  private static final String PREFIX = "TLcyGridAddOn.";
  /**
   * Kept from plugInto so initGridLayers can hand the environment to GridLayerSet.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Maps each grid layer to the {@link ILcyMapComponent} it was created for.
   */
  private Map<ILcdLayer, ILcyMapComponent> layerToComponent = new HashMap<ILcdLayer, ILcyMapComponent>();
  /**
   * Holds each component's layer array in gridIds order; a layer's position in it is how getGridId
   * finds its id. Both maps are filled only in initGridLayers and emptied in the map manager
   * listener.
   */
  private Map<ILcyMapComponent, ILcdLayer[]> componentToLayers = new HashMap<ILcyMapComponent, ILcdLayer[]>();
  /**
   * Decoded once in plugInto; if decoding fails it is empty properties, so every getString and
   * getColor below falls back to its default.
   */
  private ALcyProperties config;

  /**
   * The configuration is decoded before the listener is registered because the listener's handler
   * passes config on to GridLayerSet.
   */
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    try {
      config = new TLcyStringPropertiesCodec().decode(getConfigSourceName());
    } catch (IOException e) {
      // A missing or unreadable configuration is logged and replaced, so plug-in continues with
      // defaults.
      sLogger.error(e.getMessage(), e);
      config = new TLcyStringProperties();
    }

    //whenever a map component is added, create its grid layers and an action for each grid
    aLucyEnv.getMapManager().addMapManagerListener(new ILcyMapManagerListener() {
      public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
        ILcyMapComponent map_component = aMapManagerEvent.getMapComponent();
        // On event id 0 the layers are built unless the component already has a set, so a repeated
        // event for the same component does not create a second one.
        if (aMapManagerEvent.getId() == 0) {
          if (!componentToLayers.containsKey(map_component)) {
            initGridLayers(map_component, true);
          }
        } else if (aMapManagerEvent.getId() == 1) {
          // remove returns null for a component that never got layers, hence the check. Only the
          // bookkeeping is cleared here; the layers are not removed from any view.
          ILcdLayer[] layers = componentToLayers.remove(map_component);
          if (layers != null) {
            for (ILcdLayer layer : layers) {
              layerToComponent.remove(layer);
            }
          }
        }
      }
    }, true);

    new TLcyCompositeModelContentTypeProvider(aLucyEnv)
        .addModelContentTypeProvider(new ILcyModelContentTypeProvider() {
          // Scans every recorded grid layer and compares models by identity, returning 7 for a
          // model owned by one of them and 8 otherwise; cost grows with the number of components
          // times seven.
          public int getModelContentType(ILcdModel aModel) {
            Set<ILcdLayer> keys = layerToComponent.keySet();
            for (ILcdLayer layer : keys) {
              if (aModel == layer.getModel()) {
                return 7;
              }
            }
            return 8;
          }
        });

    ILcyGXYLayerTypeProvider gridAddon = new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns 2 for any layer recorded by initGridLayers and 0 otherwise; the asynchronous
        // type provider wrapping it receives the layers this provider is asked about.
        if (layerToComponent.containsKey(aGXYLayer)) {
          return 2;
        } else {
          return 0;
        }
      }
    };
    new TLcyCompositeGXYLayerTypeProvider(aLucyEnv)
        .addGXYLayerTypeProvider(new TLcyGXYAsynchronousLayerTypeProvider(aLucyEnv, gridAddon));

    //workspace codec
    GridAddOnLayerCodec layer_codec = new GridAddOnLayerCodec(UID_PREFIX + "GXYlayerCodec", PREFIX, this, fLucyEnv);
    // The filter keeps TLcyDynamicLonLatGridLayer instances out of this codec, so the lon/lat and
    // border grid layers built by GridLayerSet are not encoded by it.
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new TLcyGXYAsynchronousLayerWorkspaceCodec(aLucyEnv, layer_codec, new ILcdFilter() {
          @Override
          public boolean accept(Object aLayer) {
            return !(aLayer instanceof TLcyDynamicLonLatGridLayer);
          }
        }));

    //paint hint
    {
      // Each block reads one paint hint from keys under PREFIX plus the grid id, e.g.
      // "TLcyGridAddOn.georefGrid.", and a provider that returns it only for that grid's layer
      // class. Returning null lets other providers in the composite answer. The hint is built once
      // and shared by matching layers of every component.
      final ALcyProperties config = this.config;
      final TLcyAsynchronousPaintHint georef_hint = FormatFilters.asynchronousPaintHint(config, TLcyGridAddOn.PREFIX + "georefGrid.");
      final ILcyAsynchronousPaintHintProvider georef_hint_provider = new ILcyAsynchronousPaintHintProvider() {
        public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
          if (aLayer instanceof TLcdMapGeorefGridLayer) {
            return georef_hint;
          }
          return null;
        }
      };
      new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv).addAsynchronousPaintHintProvider(new TLcyGXYAsynchronousLayerPaintHintProvider(aLucyEnv, georef_hint_provider));

    }
    {
      final ALcyProperties config = this.config;
      // Same pattern for MGRS layers, keys under "TLcyGridAddOn.MGRSGrid.".
      final TLcyAsynchronousPaintHint mgrs_hint = FormatFilters.asynchronousPaintHint(config, TLcyGridAddOn.PREFIX + "MGRSGrid.");
      final ILcyAsynchronousPaintHintProvider mgrs_hint_provider = new ILcyAsynchronousPaintHintProvider() {
        public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
          if (aLayer instanceof MGRSGridLayer) {
            return mgrs_hint;
          }
          return null;
        }
      };
      new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv).addAsynchronousPaintHintProvider(new TLcyGXYAsynchronousLayerPaintHintProvider(aLucyEnv, mgrs_hint_provider));

    }
    {
      final ALcyProperties config = this.config;
      // Same pattern for XY layers, keys under "TLcyGridAddOn.XYGrid.".
      final TLcyAsynchronousPaintHint xy_hint = FormatFilters.asynchronousPaintHint(config, TLcyGridAddOn.PREFIX + "XYGrid.");
      final ILcyAsynchronousPaintHintProvider xy_hint_provider = new ILcyAsynchronousPaintHintProvider() {
        public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
          if (aLayer instanceof XYGridLayer) {
            return xy_hint;
          }
          return null;
        }
      };
      new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv).addAsynchronousPaintHintProvider(new TLcyGXYAsynchronousLayerPaintHintProvider(aLucyEnv, xy_hint_provider));
    }
    {
      final ALcyProperties config = this.config;
      // Same pattern for UTM layers, keys under "TLcyGridAddOn.UTMGrid.".
      final TLcyAsynchronousPaintHint utm_hint = FormatFilters.asynchronousPaintHint(config, TLcyGridAddOn.PREFIX + "UTMGrid.");
      final ILcyAsynchronousPaintHintProvider utm_hint_provider = new ILcyAsynchronousPaintHintProvider() {
        public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
          if (aLayer instanceof TLcdUTMGridLayer) {
            return utm_hint;
          }
          return null;
        }
      };
      new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv).addAsynchronousPaintHintProvider(new TLcyGXYAsynchronousLayerPaintHintProvider(aLucyEnv, utm_hint_provider));
    }
    {
      final ALcyProperties config = this.config;
      // Same pattern for UPS layers; the lon/lat and border grids get no hint block, matching
      // needsAsynchronousWrapping leaving them unwrapped.
      final TLcyAsynchronousPaintHint ups_hint = FormatFilters.asynchronousPaintHint(config, TLcyGridAddOn.PREFIX + "UPSGrid.");
      final ILcyAsynchronousPaintHintProvider ups_hint_provider = new ILcyAsynchronousPaintHintProvider() {
        public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
          if (aLayer instanceof TLcdUPSGridLayer) {
            return ups_hint;
          }
          return null;
        }
      };
      new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv).addAsynchronousPaintHintProvider(new TLcyGXYAsynchronousLayerPaintHintProvider(aLucyEnv, ups_hint_provider));
    }

    //customizer panel
    CustomizerRegistry.install(fLucyEnv, new TLcyGXYAsynchronousLayerCustomizerPanelFactory(aLucyEnv, new UtmGridCustomizerPanelFactory(aLucyEnv)));
    // The lon/lat customizer is installed without the asynchronous wrapper factory, in line with
    // lon/lat layers not being wrapped.
    CustomizerRegistry.install(fLucyEnv, new LonLatGridCustomizerFactory2(aLucyEnv));
    // MGRS and XY share one panel factory type, differing only in filter and the boolean flag.
    CustomizerRegistry.install(fLucyEnv, new TLcyGXYAsynchronousLayerCustomizerPanelFactory(aLucyEnv, new LayerCustomizerPanelFactory(mgrsFilter, aLucyEnv, true)));
    CustomizerRegistry.install(fLucyEnv, new TLcyGXYAsynchronousLayerCustomizerPanelFactory(aLucyEnv, new LayerCustomizerPanelFactory(xyFilter, aLucyEnv, false)));
    CustomizerRegistry.install(fLucyEnv, new TLcyGXYAsynchronousLayerCustomizerPanelFactory(aLucyEnv, new GridLayerCustomizerFactory(aLucyEnv)));
  }

  /**
   * GridLayerSet's constructor returns only after the actions are in the action bars, then every
   * layer is mapped to this component and the whole array stored under it. aConfigureActive false
   * hides the configured "active" keys from the action bars.
   */
  void initGridLayers(ILcyMapComponent aMapComponent, boolean aConfigureActive) {
    GridLayerSet initializer = new GridLayerSet(fLucyEnv, aMapComponent, config, aConfigureActive);
    for (int i = 0; i < initializer.gridLayers.length; i++) {
      ILcdGXYLayer layer = initializer.gridLayers[i];
      layerToComponent.put(layer, aMapComponent);
    }
    componentToLayers.put(aMapComponent, initializer.gridLayers);
  }

  private static class GridLayerSet {
    /**
     * Seven layers in the same order as gridIds and gridLabels; that shared index links the three
     * arrays.
     */
    private ILcdGXYLayer[] gridLayers;

    /**
     * A 1° by 1° grid; with that delta, 6 major ticks per delta put one major tick every 10' and
     * 60 minor ticks one every 1'. Major labels use the degree pattern, minor labels the minute
     * pattern. The pen comes from keys prefixed "dg." in the lon/lat grid configuration.
     */
    protected TLcyDynamicLonLatGridLayer createBorderGridLayer(ALcyProperties aConfiguration) {
      TLcyDynamicLonLatGridLayer result = new TLcyDynamicLonLatGridLayer(aConfiguration);

      TLcdLonLatBorderGridPainter border_grid_painter = new TLcdLonLatBorderGridPainter();
      border_grid_painter.setMajorTicksPerDeltaLat(6);
      border_grid_painter.setMajorTicksPerDeltaLon(6);
      border_grid_painter.setMinorTicksPerDeltaLat(60);
      border_grid_painter.setMinorTicksPerDeltaLon(60);
      border_grid_painter.setMajorLabelLonLatFormatter(new TLcdLonLatFormatter("x\u00b0,x\u00b0"));
      border_grid_painter.setMinorLabelLonLatFormatter(new TLcdLonLatFormatter("x',x'"));
      result.setLabel("Border Grid");
      result.setLonLatGrid(new TLcdLonLatGrid(1.0, 1.0));
      result.setGXYPainter(border_grid_painter);
      result.setGXYPen(GXYPenFactory.createConfiguredPen(result.getModel().getModelReference(), aConfiguration, "dg."));

      return result;
    }

    private ILcdGXYLayer createLonLatGridLayer(ALcyProperties aConfiguration, ALcyProperties aGridConfiguration) {
      TLcyDynamicLonLatGridLayer result = new TLcyDynamicLonLatGridLayer(aGridConfiguration);

      // The cast relies on the layer's default painter being a TLcdLonLatGridPainter. Label
      // colours come from the add-on configuration, defaulting to RGB 220,220,220 for text and
      // 102,102,102 for the halo.
      TLcdLonLatGridPainter painter = (TLcdLonLatGridPainter) result.getGXYPainter();
      painter.setLabelHaloEnabled(true);
      painter.setLabelColor(aConfiguration.getColor(PREFIX + "gridLabelColor", new Color(220, 220, 220)));
      painter.setLabelHaloColor(aConfiguration.getColor(PREFIX + "gridLabelHaloColor", new Color(102, 102, 102)));

      return result;
    }

    /**
     * Runs inside invokeAndWait, so action bar changes happen on the AWT thread. Layers other than
     * the dynamic lon/lat type are replaced by an asynchronous layer from the paint facade, so the
     * action adds and removes that layer in the view. When aConfigureActive is false, keys ending
     * in "active" are filtered out, so configured initial active states are not applied.
     */
    private void installInActionBars(
        final ILcyLucyEnv aLucyEnv,
        final ILcyMapComponent aMapComponent,
        ALcyProperties aConfiguration,
        boolean aConfigureActive) {
      for (int index = 0; index < gridLayers.length; index++) {
        ILcdGXYLayer gridLayer = gridLayers[index];
        if (needsAsynchronousWrapping(gridLayer)) {
          gridLayer = aLucyEnv.getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousLayer(gridLayer);
        }
        GridLayerAction layer_in_view = new GridLayerAction(gridLabels[index], gridLayer, aMapComponent.getMainGXYView());

        // Action id is PREFIX plus the grid id at the same index, e.g. "TLcyGridAddOn.MGRSGrid";
        // the label comes from gridLabels at that index.
        String id = PREFIX + gridIds[index];
        layer_in_view.putValue("LuciadMapActionID", id);

        if (!aConfigureActive) {
          aConfiguration = new FilteredProperties(aConfiguration, new ILcdFilter() {
            @Override
            public boolean accept(Object aObject) {
              // Casts each key to String before testing its suffix.
              return !((String) aObject).endsWith("active");
            }
          });
        }
        TLcyActionBarUtil.insertInConfiguredActionBars(layer_in_view, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager(), aConfiguration);
      }
    }

    /**
     * True for every grid here except the lon/lat and border layers, which are both
     * TLcyDynamicLonLatGridLayer.
     */
    protected boolean needsAsynchronousWrapping(ILcdLayer aLayer) {
      return !(aLayer instanceof TLcyDynamicLonLatGridLayer);
    }

    public GridLayerSet(
        final ILcyLucyEnv aLucyEnv,
        final ILcyMapComponent aMapComponent,
        ALcyProperties aConfiguration,
        final boolean aConfigureActive) {

      ALcyProperties grid_configuration;
      // The lon/lat grid settings come from a separate file named by
      // "TLcyGridAddOn.lonLatGrid.configFile", defaulting to "lucy/map/dynamic_grid.cfg". A decode
      // failure is logged as a warning and empty properties are used, so both dynamic layers are
      // still built.
      String configFile = aConfiguration.getString(PREFIX + "lonLatGrid.configFile", "lucy/map/dynamic_grid.cfg");
      try {
        grid_configuration = new TLcyStringPropertiesCodec().decode(configFile);
      } catch (IOException e) {
        sLogger.warn("Exception", e);
        grid_configuration = new TLcyStringProperties();
      }

      // This order must match gridIds and gridLabels.
      gridLayers = new ILcdGXYLayer[]{
          createLonLatGridLayer(aConfiguration, grid_configuration),
          new TLcdMapGeorefGridLayer(),
          new MGRSGridLayer(),
          new XYGridLayer(),
          new TLcdUTMGridLayer(),
          new TLcdUPSGridLayer(),
          createBorderGridLayer(grid_configuration)
      };
      for (int index = 0; index < gridLayers.length; index++) {
        gridLayers[index].setIcon(gridIcon);
        // The label key is e.g. "TLcyGridAddOn.XYGrid.layerLabel"; without it the layer keeps its
        // existing label, so the border grid stays "Border Grid".
        gridLayers[index].setLabel(aConfiguration.getString(PREFIX + gridIds[index] + ".layerLabel", gridLayers[index].getLabel()));
        if (gridLayers[index] instanceof TLcdUTMGridLayer) {
          ((TLcdUTMGridLayer) gridLayers[index]).getUTMZonePainter().setColor(Color.gray);
        }
      }

      // invokeAndWait blocks until the actions are installed, so initGridLayers records the layers
      // only after they are reachable from the action bars.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          installInActionBars(aLucyEnv, aMapComponent, aConfiguration, aConfigureActive);
        }
      });
    }
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Returns the field itself, so callers read and change the same map the listener and providers
   * use.
   */
  Map<ILcdLayer, ILcyMapComponent> getLayerToComponentMap() {
    return layerToComponent;
  }

  /**
   * Returns the field itself, shared the same way as layerToComponent.
   */
  Map<ILcyMapComponent, ILcdLayer[]> getComponentToLayersMap() {
    return componentToLayers;
  }

  private static final String[] gridLabels = {
      TLcyLang.getString("Grid"),
      TLcyLang.getString("Georef Grid"),
      TLcyLang.getString("MGRS Grid"),
      TLcyLang.getString("XY Grid"),
      TLcyLang.getString("UTM Grid"),
      TLcyLang.getString("UPS Grid"),
      TLcyLang.getString("Border Grid"),
  };
  private static final String[] gridIds = {
      "lonLatGrid",
      "georefGrid",
      "MGRSGrid",
      "XYGrid",
      "UTMGrid",
      "UPSGrid",
      "borderGrid",
  };

  /**
   * Retrieves the grid ID for the given grid layer.
   */
  String getGridId(ILcdLayer aLayer) {
    // Finds the layer's component, then the layer's position by identity in that component's
    // array, and returns the id at the same index. For the XY layer at index 3 this gives
    // "XYGrid". A layer never recorded by initGridLayers yields null.
    ILcyMapComponent mapComponent = getLayerToComponentMap().get(aLayer);
    if (mapComponent == null) {
      return null;
    }

    ILcdLayer[] layers = getComponentToLayersMap().get(mapComponent);
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] == aLayer) {
        return gridIds[i];
      }
    }
    return null;
  }

  /**
   * Maps an id to its position in gridIds, e.g. "UTMGrid" gives 4; a string not among the first
   * six ids gives 0. A null argument throws NullPointerException, since equals is called on it.
   */
  static int stringToIndex(String aString) {
    return aString.equals(gridIds[0]) ? 0 : aString.equals(gridIds[1]) ? 1 : aString.equals(gridIds[2]) ? 2 :
                                            aString.equals(gridIds[3]) ? 3 : aString.equals(gridIds[4]) ? 4 : aString.equals(gridIds[5]) ? 5 : 0;
  }

  /**
   * The active state is derived from the view, not stored, so adding or removing the layer
   * elsewhere keeps the action in step.
   */
  private static class GridLayerAction extends ALcyActiveSettable {

    protected ILcdGXYLayer gxyLayer;
    protected ILcdGXYView gxyView;

    public GridLayerAction(String aName, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
      super(aName);
      gxyLayer = aGXYLayer;
      gxyView = aGXYView;

      // Upon removal/addition of the grid layer to the view, fire property change events
      gxyView.addLayeredListener(new ILcdLayeredListener() {
        @Override
        public void layeredStateChanged(TLcdLayeredEvent aEvent) {
          // Reacts only to additions and removals of this action's layer; other layers and other
          // event kinds are ignored.
          if (aEvent.getLayer() == gxyLayer && (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED || aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED)) {
            boolean active = isActive();
            // The old value is passed as the opposite of the current one, so listeners always see
            // a change.
            firePropertyChange("active", !active, active);
          }
        }
      });
    }

    @Override
    public boolean isActive() {
      return gxyView.containsLayer(gxyLayer);
    }

    @Override
    public void setActive(boolean aActive) {
      // Activating also sets the layer visible, so a layer hidden before removal comes back shown.
      // Deactivating only removes it and leaves visibility unchanged. Either way the layered
      // listener then fires the "active" change.
      if (aActive) {
        gxyLayer.setVisible(true);
        gxyView.addGXYLayer(gxyLayer);
      } else {
        gxyView.removeLayer(gxyLayer);
      }
    }
  }
}
