/*
 * Adds Earth terrain support with one Earth repository format, wrapped for safe-guarding and
 * asynchronous loading, plus workspace codecs, a height provider service, a layer factory, a
 * customizer and map actions for on-the-fly terrain models. The constructor registers the shared
 * EarthAddOnModel in a registry under this add-on. plugInto first lets the superclass create the
 * preferences and the format, then gives that model the environment and the format's model
 * descriptor provider before registering everything else. Two map manager listeners add a
 * new-terrain wizard action and a save action to each added map. unplugFrom removes these
 * registrations, disposes the model and clears its registry entry before the superclass unplugs
 * the format.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModelRegistry;
import com.luciad.internal.lucy.addons.earth.EarthRepositoryFormat;
import com.luciad.internal.lucy.addons.earth.EarthTerrainModelProvider;
import com.luciad.internal.lucy.addons.earth.RasterTileSetAccuracy;
import com.luciad.internal.lucy.addons.earth.TerrainLayerCustomizerFactory;
import com.luciad.internal.lucy.addons.earth.TerrainModelCodec;
import com.luciad.internal.lucy.addons.earth.layer.EarthMultiPainter;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.util.Map;

/**
 * Add-on that adds Earth terrain support to Lucy.
 */
@SuppressWarnings({"InterfaceNeverImplemented", "ReturnOfInnerClass", "AnonymousInnerClass", "ParameterNameDiffersFromOverriddenParameter"})
public class TLcyEarthAddOn extends ALcyMultiFormatAddOn {

  // Field initializers run after the super constructor, so getShortPrefix() already returns
  // PREFIX, "TLcyEarthAddOn.", here.
  private final EarthAddOnModel terrainSupport = new EarthAddOnModel(getShortPrefix());

  private static final int MAP_ADDED_EVENT = 0;
  private static final String UID_PREFIX = "com.luciad.lucy.addons.earth.TLcyEarthAddOn.";
  private static final String PREFIX = "TLcyEarthAddOn.";
  private static final String NEW_TERRAIN_ACTION_KEY = "newEarthTerrainAction";

  // These are kept in fields so unplugFrom can remove exactly the instances that plugInto
  // registered.
  private TerrainModelCodec otfTerrainModelCodec;
  private TLcyGXYAsynchronousLayerWorkspaceCodec otfTerrainLayerCodec;
  private TLcyEarthGXYTileSetLayerFactory otfTerrainLayerFactory;
  private TerrainLayerCustomizerFactory customizerPanelFactory;
  private ILcyMapManagerListener newTerrainActionListener;
  private ILcyMapManagerListener saveActionListener;

  public TLcyEarthAddOn() {
    super(UID_PREFIX, PREFIX);
    // unplugFrom undoes this by putting null for this add-on.
    EarthAddOnModelRegistry.getInstance().putModel(this, terrainSupport);
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // This runs before super.plugInto, so a missing Earth library fails before any format or tool
    // is plugged.
    checkDependencies();
    super.plugInto(aLucyEnv);
    // This must follow super.plugInto, which sets the environment and fills the formats array that
    // findEarthFormat reads. Before that call, getFormat(0) would index a null array.
    terrainSupport.setLucyEnv(getLucyEnv());
    terrainSupport.setRepositoryIOUtil(findEarthFormat().getModelDescriptorProvider());

    // Insert the 'New Earth Terrain' action in newly added maps
    newTerrainActionListener = new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
        // Only map-added events matter here. The listener is registered with true.
        if (aMapManagerEvent.getId() == MAP_ADDED_EVENT) {
          insertNewTerrainAction(aMapManagerEvent.getMapComponent(), aLucyEnv);
        }
      }
    };
    aLucyEnv.getMapManager().addMapManagerListener(newTerrainActionListener, true);

    // Register the model codec for on-the-fly models
    otfTerrainModelCodec = new TerrainModelCodec(
        UID_PREFIX + "otfTerrainModel.", PREFIX + "otfTerrainModel.", terrainSupport);
    // The model codec is registered first because the layer codec and the height provider factory
    // below both take its model filter.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(otfTerrainModelCodec);

    // Register the layer codec for on-the-fly layers
    TLcyEarthGXYTileSetLayerFactory otfTerrainGXYLayerCodecLayerFactory = new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, getShortPrefix());
    // This instance is separate from otfTerrainLayerFactory and has asynchronous wrapping turned
    // off. It is used only by the workspace layer codec to recreate layers.
    otfTerrainGXYLayerCodecLayerFactory.setAsynchronousWrapper(false);
    // GXYLayerModelFilter limits this codec to layers whose model passes the on-the-fly model
    // filter. TerrainGXYLayerCodec then recreates such a layer. The prefixes come out as
    // "com.luciad.lucy.addons.earth.TLcyEarthAddOn.otfTerrainGXYLayer." and
    // "TLcyEarthAddOn.otfTerrainGXYLayer.".
    otfTerrainLayerCodec = new TLcyGXYAsynchronousLayerWorkspaceCodec(aLucyEnv,
                                                                      new LayerWorkspaceCodec(
                                                                          UID_PREFIX + "otfTerrainGXYLayer.",
                                                                          new GXYLayerModelFilter(otfTerrainModelCodec.getModelFilter()),
                                                                          aLucyEnv,
                                                                          PREFIX + "otfTerrainGXYLayer.",
                                                                          new TerrainGXYLayerCodec(otfTerrainGXYLayerCodecLayerFactory, UID_PREFIX)
                                                                      ), null);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(otfTerrainLayerCodec);

    // Register the height provider factory
    ILcdModelHeightProviderFactory factory = new ILcdModelHeightProviderFactory() {

      private final ILcdModelHeightProviderFactory heightProviderFactory =
          new TLcdEarthHeightProviderFactory();
      // This is read once when the factory is created, so nulling otfTerrainModelCodec in
      // unplugFrom leaves this filter in place.
      private final ILcdFilter otfModelFilter =
          otfTerrainModelCodec.getModelFilter();

      @Override
      public ILcdHeightProvider createHeightProvider(ILcdModel aModel, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
        // Every model the on-the-fly filter rejects gets null. Only accepted models reach the
        // Earth height provider factory, which may throw the missing or unsupported property
        // exceptions.
        if (!otfModelFilter.accept(aModel)) {
          return null;
        }
        return heightProviderFactory.createHeightProvider(aModel, aRequiredPropertiesSFCT, aOptionalProperties);
      }
    };
    aLucyEnv.addService(factory);

    // Register a layer factory that can create layers for an on-the-fly terrain model
    otfTerrainLayerFactory =
        new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, getShortPrefix()) {
          @Override
          public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
            // Only TerrainTextureModel instances get a layer, and any other model yields null.
            if (!(aModel instanceof TerrainTextureModel)) {
              return null;
            }
            return super.createGXYLayer(aModel);
          }
        };
    // unplugFrom removes this same instance, so the field must keep the reference.
    new TLcyCompositeGXYLayerFactory(aLucyEnv).addGXYLayerFactory(otfTerrainLayerFactory);

    // Add a save action in new map components
    saveActionListener = new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
        if (MAP_ADDED_EVENT == aEvent.getId()) {
          // The Earth format is looked up again each time a map is added, and the save action uses
          // its first decoder file type. An empty descriptor array would throw
          // ArrayIndexOutOfBoundsException.
          insertSaveAction(getLucyEnv(), aEvent.getMapComponent(), findEarthFormat().getModelDecoderFileTypeDescriptors()[0]);
        }
      }
    };
    aLucyEnv.getMapManager().addMapManagerListener(saveActionListener, true);

    // Plug the customizer panel factory
    customizerPanelFactory = new TerrainLayerCustomizerFactory(terrainSupport);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(customizerPanelFactory);

    aLucyEnv.addService(new RasterTileSetAccuracy());
  }

  private void insertNewTerrainAction(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Each added map gets its own wizard action, created by the shared terrain model.
    ILcdAction action = terrainSupport.createWizardAction();
    // The action ID becomes "TLcyEarthAddOn.newEarthTerrainAction".
    action.putValue("LuciadMapActionID", PREFIX + NEW_TERRAIN_ACTION_KEY);
    TLcyActionBarUtil.insertInConfiguredActionBars(
        action,
        aMapComponent,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferencesTool().getCompositeWorkspacePreferences());
  }

  private void insertSaveAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, ALcyFileTypeDescriptor aFileTypeDescriptor) {

    EarthTerrainModelProvider saveAction = new EarthTerrainModelProvider(
        aMapComponent,
        aLucyEnv,
        aFileTypeDescriptor,
        getPreferencesTool().getCompositeWorkspacePreferences(),
        getShortPrefix());

    // With the short prefix "TLcyEarthAddOn.", the ID is "TLcyEarthAddOn.saveGXYToTerrainAction".
    saveAction.putValue("LuciadMapActionID", getShortPrefix() + "saveGXYToTerrainAction");

    TLcyActionBarUtil.insertInConfiguredActionBars(
        saveAction,
        aMapComponent,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferencesTool().getCompositeWorkspacePreferences());
  }

  // Starting from format 0, this unwraps one layer at a time through ALcyFormatWrapper.getFormat
  // until an EarthRepositoryFormat is found. It returns null when it reaches a format that is
  // neither, or when a wrapper returns null.
  private EarthRepositoryFormat findEarthFormat() {
    EarthRepositoryFormat ret = null;
    ALcyFormat format = getFormat(0);
    while (format != null && ret == null) {
      if (format instanceof EarthRepositoryFormat) {
        ret = (EarthRepositoryFormat) format;
      } else if (format instanceof ALcyFormatWrapper) {
        format = ((ALcyFormatWrapper) format).getFormat();
      } else {
        format = null;
      }
    }
    return ret;
  }

  // The listeners, which call findEarthFormat, are removed before super.unplugFrom clears the
  // formats.
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {

    // Remove all customizations from Lucy
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(otfTerrainModelCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(otfTerrainLayerCodec);
    new TLcyCompositeGXYLayerFactory(aLucyEnv).removeGXYLayerFactory(otfTerrainLayerFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(customizerPanelFactory);
    aLucyEnv.getMapManager().removeMapManagerListener(newTerrainActionListener);
    aLucyEnv.getMapManager().removeMapManagerListener(saveActionListener);

    otfTerrainModelCodec = null;
    otfTerrainLayerCodec = null;
    customizerPanelFactory = null;
    // The terrain model is disposed and unregistered before the superclass unplugs the format
    // tools and the preferences tool.
    terrainSupport.dispose();
    EarthAddOnModelRegistry.getInstance().putModel(this, null);
    super.unplugFrom(aLucyEnv);
  }

  @Override
  int countFormats() {
    // There is one format, and createFormat and wrapFormat accept only index 0, throwing
    // IndexOutOfBoundsException for any other.
    return 1;
  }

  @Override
  ALcyFormat createFormat(int aIndex) {
    switch (aIndex) {
      case 0:
        return new EarthRepositoryFormat(getLucyEnv(), UID_PREFIX, PREFIX, getPreferencesTool().getCompositeWorkspacePreferences());
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  @Override
  ALcyFormat wrapFormat(int aIndex, ALcyFormat aBaseFormat) {
    switch (aIndex) {
      case 0:
        // The safe-guard wrapper goes inside and the asynchronous wrapper outside, and
        // findEarthFormat peels both off to reach the base format.
        return new TLcyAsynchronousFormatWrapper(new TLcySafeGuardFormatWrapper(aBaseFormat));
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  /**
   * This code makes sure the Earth libraries are available. When this is not the case an exception will be
   * thrown so at least it is intuitive to the user why the format is not available.
   */
  private void checkDependencies() {
    // Evaluating the class literal loads TLcdEarthModelDescriptor, so a missing Earth library
    // surfaces here as NoClassDefFoundError.
    TLcdEarthModelDescriptor.class.getName();
  }

  // Accepts only ILcdGXYLayer objects whose model passes the wrapped filter, and any other object
  // is rejected.
  private static class GXYLayerModelFilter implements ILcdFilter {

    private final ILcdFilter modelFilter;

    public GXYLayerModelFilter(ILcdFilter aModelFilter) {
      modelFilter = aModelFilter;
    }

    @Override
    public boolean accept(Object o) {
      if (!(o instanceof ILcdGXYLayer)) {
        return false;
      }
      ILcdModel model = ((ILcdGXYLayer) o).getModel();
      return modelFilter.accept(model);
    }
  }

  // This is the layer codec handed to the on-the-fly workspace codec. It holds the layer factory
  // and a style codec keyed by the UID prefix.
  private class TerrainGXYLayerCodec implements GXYLayerCodec {

    private final ILcdGXYLayerFactory layerFactory;
    private final GXYLayerStyleCodec layerProperties;

    public TerrainGXYLayerCodec(ILcdGXYLayerFactory aLayerFactory, String aUidPrefix) {
      this.layerFactory = aLayerFactory;
      // With UID_PREFIX, this key is
      // "com.luciad.lucy.addons.earth.TLcyEarthAddOn.GXYLayerProperties".
      this.layerProperties = new GXYLayerStyleCodec(aUidPrefix + "GXYLayerProperties");
    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
      layerProperties.encodeLegacyLayer(aLayer, aPrefix, aProperties);
    }

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      // The layer is created first so the decoded style properties have a layer to apply to.
      ILcdGXYLayer gxyLayer = layerFactory.createGXYLayer(aModel);
      layerProperties.decodeLegacyLayer(aProperties, aPrefix, gxyLayer);
      return gxyLayer;
    }
  }

  private class TileSetPainterFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      ILcdGXYLayer layer = null;
      if (aObject instanceof ILcdGXYAsynchronousLayerWrapper) {
        layer = ((ILcdGXYAsynchronousLayerWrapper) aObject).getGXYLayer();
      } else if (aObject instanceof ILcdGXYLayer) {
        layer = (ILcdGXYLayer) aObject;
      }
      if (layer == null) {
        return false;
      }
      return layer instanceof TLcdGXYLayer && ((TLcdGXYLayer) layer).getGXYPainterProvider() instanceof EarthMultiPainter;
    }
  }
}
