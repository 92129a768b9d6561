/*
 * Adds Earth terrain support to Lucy: one repository format, wrapped for safeguarding and
 * asynchronous loading, plus two workspace codecs, a layer factory, two map listeners, a
 * customizer panel and two services. The constructor registers the add-on and its shared state in
 * a registry. plugInto lets the superclass create and wrap the format first, because later steps
 * read it through getTerrainFormat, and then connects everything else. unplugFrom removes these
 * parts, disposes the state and clears the registration, and only then lets the superclass unplug
 * the format. The helper classes reach back into this add-on through package-level members.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.earth.CustomizerPanelFactory;
import com.luciad.internal.lucy.addons.earth.EarthAddOnRegistry;
import com.luciad.internal.lucy.addons.earth.EarthAddOnState;
import com.luciad.internal.lucy.addons.earth.EarthRepositoryFormat;
import com.luciad.internal.lucy.addons.earth.EarthTerrainProvider;
import com.luciad.internal.lucy.addons.earth.RasterCoverageSupport;
import com.luciad.internal.lucy.addons.earth.TerrainModelPersister;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.codec.LayerEncoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * The Earth add-on.<br>
 *
 * Provides the Earth format and GUI contributions
 */
public class TLcyEarthAddOn extends ALcyMultiFormatAddOn {

  /**
   * This is the only valid index, because declaredFormatCount returns 1.
   */
  private static final int DEFAULT_FORMAT_INDEX = 0;

  /**
   * Preferences, workspace codecs and action ids are keyed under these prefixes.
   */
  private static final String LONG_PREFIX = "com.luciad.lucy.addons.earth.TLcyEarthAddOn.";
  private static final String SHORT_PREFIX = "TLcyEarthAddOn.";

  /**
   * getShortPrefix already works here: field initializers run after super(LONG_PREFIX,
   * SHORT_PREFIX) has stored the prefixes.
   */
  private final EarthAddOnState terrainAction = new EarthAddOnState(getShortPrefix());

  private static final String NEW_TERRAIN_ACTION_ID = "newEarthTerrainAction";

  /**
   * Package-visible because EarthDecoderDelegate reads its object filter. It is null before
   * plugInto and after unplugFrom.
   */
  TerrainModelPersister otfTerrainModelProvider;

  private AsyncWorkspaceCodec otfTerrainLayerProvider;

  private TLcyEarthGXYTileSetLayerFactory tileSetLayerFactory;

  private TerrainMapListener terrainMapListener;
  private EarthMapManagerListener earthMapManagerListener;

  private CustomizerPanelFactory terrainGuiContribution;

  public TLcyEarthAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
    // This links the add-on to its state; unplugFrom later registers null in its place.
    EarthAddOnRegistry.getInstance().register(this, terrainAction);
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    loadDependencies();
    // Must come before getTerrainFormat, which reads the format array that the superclass fills
    // here.
    super.plugInto(aLucyEnv);
    final ILcyLucyEnv lucyEnv = getLucyEnv();

    terrainAction.setLucyEnv(lucyEnv);
    // Gives the shared state the terrain format's file type registry.
    terrainAction.setRepositoryModel(getTerrainFormat().getFileTypeRegistry());

    terrainMapListener = new TerrainMapListener(this, aLucyEnv);
    aLucyEnv.getMapManager().addMapManagerListener(terrainMapListener, true);

    // Created before the layer codec and EarthDecoderDelegate, because both of them use this
    // persister's object filter.
    otfTerrainModelProvider = new TerrainModelPersister(LONG_PREFIX + "otfTerrainModel.",
                                                        SHORT_PREFIX + "otfTerrainModel.",
                                                        terrainAction);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(otfTerrainModelProvider);

    // This factory instance serves only the workspace layer codec below.
    // setWrapInEnvironment(false) is applied to it and not to tileSetLayerFactory.
    TLcyEarthGXYTileSetLayerFactory factory = new TLcyEarthGXYTileSetLayerFactory(lucyEnv, getShortPrefix());
    factory.setWrapInEnvironment(false);
    // The layer codec handles only GXY layers whose model the persister's filter accepts. It
    // rebuilds those layers through EarthGXYLayerProvider, whose settings key is LONG_PREFIX plus
    // GXYLayerProperties.
    otfTerrainLayerProvider = new AsyncWorkspaceCodec(lucyEnv,
                                                                  new LayerEncoder(LONG_PREFIX
                                                                                   + "otfTerrainGXYLayer.",
                                                                                   new GXYLayerModelFilter(
                                                                                           otfTerrainModelProvider
                                                                                                   .getObjectFilter()),
                                                                                   lucyEnv,
                                                                                   SHORT_PREFIX
                                                                                   + "otfTerrainGXYLayer.",
                                                                                   new EarthGXYLayerProvider(this,
                                                                                                             factory,
                                                                                                             LONG_PREFIX)),
                                                                  null);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(otfTerrainLayerProvider);

    // Must follow the assignment of otfTerrainModelProvider, because the delegate's constructor
    // reads that persister's filter.
    aLucyEnv.addService(new EarthDecoderDelegate(this));
    // Only creates layers for Earth layer models.
    tileSetLayerFactory =
            new TLcyEarthGXYTileSetLayerFactory(lucyEnv, getShortPrefix()) {
              @Override
              public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
                if (!(aModel instanceof EarthLayerModel)) {
                  return null;
                }
                return super.createGXYLayer(aModel);
              }
            };
    // Each call creates a new composite wrapper around the environment. unplugFrom removes the
    // same tileSetLayerFactory instance through such a wrapper, so the field must keep this
    // reference.
    new TLcyCompositeGXYLayerFactory(lucyEnv).addLayerFactory(tileSetLayerFactory);

    earthMapManagerListener = new EarthMapManagerListener(this);
    // Registered after the format exists, because its handler calls getTerrainFormat.
    aLucyEnv.getMapManager().addMapManagerListener(earthMapManagerListener, true);

    terrainGuiContribution = new CustomizerPanelFactory(terrainAction);
    new CompositeCustomizerPanelFactory(lucyEnv).addDefault(terrainGuiContribution);

    aLucyEnv.addService(new RasterCoverageSupport());
  }

  /**
   * For example, the action id becomes TLcyEarthAddOn.newEarthTerrainAction, and the action bar
   * settings come from the add-on's preferences.
   */
  private void addNewTerrainAction(ILcyGenericMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    ILcdAction editor = terrainAction.createEditor();
    editor.putValue("LuciadMapActionID", SHORT_PREFIX + NEW_TERRAIN_ACTION_ID);
    ActionBarUtil.configureAction(editor, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                    getPreferencesTool().getAllPreferences());
  }

  /**
   * Called by EarthMapManagerListener. The action id becomes
   * TLcyEarthAddOn.saveGXYToTerrainAction, and the action is placed using the add-on's
   * preferences.
   */
  final void addSaveToTerrainAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aMapComponent,
                                    SourceDescriptor aTemplate) {
    EarthTerrainProvider provider = new EarthTerrainProvider(aMapComponent,
                                                             aLucyEnv, aTemplate,
                                                             getPreferencesTool().getAllPreferences(),
                                                             getShortPrefix());
    provider.putValue("LuciadMapActionID", getShortPrefix() + "saveGXYToTerrainAction");
    ActionBarUtil.configureAction(provider, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                  getPreferencesTool().getAllPreferences());
  }

  /**
   * Unwraps format 0 through FormatWrapper.getFormat until an EarthRepositoryFormat appears. It
   * returns null when it reaches a format that is neither a wrapper nor that class. getFormatAt
   * indexes the superclass's formats array, which is null outside plugInto and unplugFrom, so call
   * this only while plugged in.
   */
  final EarthRepositoryFormat getTerrainFormat() {
    EarthRepositoryFormat terrainFormat = null;
    FormatContext currentFormat = getFormatAt(0);
    while (currentFormat != null && terrainFormat == null) {
      if (currentFormat instanceof EarthRepositoryFormat) {
        terrainFormat = (EarthRepositoryFormat) currentFormat;
      } else if (currentFormat instanceof FormatWrapper) {
        currentFormat = ((FormatWrapper) currentFormat).getFormat();
      } else {
        currentFormat = null;
      }
    }
    return terrainFormat;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removes what plugInto added, using the same instances that were kept in fields.
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(otfTerrainModelProvider);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(otfTerrainLayerProvider);
    new TLcyCompositeGXYLayerFactory(aLucyEnv).removeLayerFactory(tileSetLayerFactory);
    new CompositeCustomizerPanelFactory(aLucyEnv).removeFactory(terrainGuiContribution);
    aLucyEnv.getMapManager().removeMapManagerListener(terrainMapListener);
    aLucyEnv.getMapManager().removeMapManagerListener(earthMapManagerListener);
    terrainMapListener = null;
    earthMapManagerListener = null;

    otfTerrainModelProvider = null;
    otfTerrainLayerProvider = null;
    terrainGuiContribution = null;
    terrainAction.dispose();
    // Registering null in place of the state ends the link made in the constructor.
    EarthAddOnRegistry.getInstance().register(this, null);
    // Called last, so the format and preferences tool stay available while the steps above run.
    super.unplugFrom(aLucyEnv);
  }

  @Override
  int declaredFormatCount() {
    return 1;
  }

  @Override
  FormatContext createFormat(int aFormatIndex) {
    switch (aFormatIndex) {
    case DEFAULT_FORMAT_INDEX:
      return new EarthRepositoryFormat(getLucyEnv(), LONG_PREFIX, SHORT_PREFIX,
                                                             getPreferencesTool().getAllPreferences());
    default:
      // Any index other than 0 is rejected; the superclass asks only for indexes below
      // declaredFormatCount().
      throw new IndexOutOfBoundsException();
    }
  }

  @Override
  FormatContext wrapFormat(int aFormatIndex, FormatContext aFormat) {
    switch (aFormatIndex) {
    case DEFAULT_FORMAT_INDEX:
      // The safeguard wrapper is inside and the asynchronous wrapper is outside, so
      // getTerrainFormat has two layers to unwrap.
      return new TLcyAsynchronousFormatWrapper(new TLcySafeGuardFormatWrapper(aFormat));
    default:
      throw new IndexOutOfBoundsException();
    }
  }

  private void loadDependencies() {
    // Loads the classes this add-on depends on before the add-on is plugged in.
    com.luciad.earth.model.EarthModelSupport.class.getName();
  }
}
