/*
 * Builds the Lightspeed MIL-STD 2525 format the way its add-on builds it, on a stub Lightspeed
 * view and map, and checks what its format bar factory hands out. The fields are set up in
 * declaration order: the shared environment and configuration, the layer, a view proxy that
 * contains only that layer, a map proxy whose main view is that view, a plain GXY format, and the
 * Lightspeed format whose bar factory holds the GXY format. The test creates both formats,
 * registers the map with Lucy, asks for a format bar, and reads back the action bars the bar
 * filled for that map by their IDs.
 */
package com.luciad.internal.samples.lucy.symbology.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.milstd2525b.lightspeed.ALinLspMS2525bFormat;
import com.luciad.internal.lucy.gui.ProxyAction;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.format.ALcyGeneralFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The format bar of the Lightspeed MIL-STD 2525 format, as TLcyLspMS2525bAddOn makes it, with the
 * add-on's .cfg, for a Lightspeed map of Lucy. Behind the licence check: the add-ons (their class
 * init) and every symbol start it, so the format is made as the add-on makes it, the GXY add-on's
 * format is a plain one under its prefixes, and no symbol is placed.
 */
class SymbologyFormatBarTest {

  /**
   * Short prefix of the Lightspeed format; every action ID checked below is this prefix plus a key
   * from the configuration.
   */
  private static final String PREFIX = "TLcyLspMS2525bAddOn.";

  /**
   * One environment shared by both formats, by the map manager added in the test and by the action
   * bar lookups in actions, so all of them see the same registrations.
   */
  private final LucyEnvImpl fLucyEnv = new LucyEnvImpl(null, null);
  /**
   * The add-on's own configuration, passed to both formats so they read the same keys as in the
   * program.
   */
  private final ALcyProperties fConfig = LcyPropertyUtils.readConfigFile("lucy/milstd2525b/lightspeed/TLcyLspMS2525bAddOn.cfg");
  /**
   * The only layer the stub view claims to contain; any layer with a fresh model is reported as
   * absent.
   */
  private final TLspLayer fLayer = new TLspLayer(new TLcdVectorModel());
  /**
   * Dynamic proxy that answers just three methods; any other call returns null, and for a method
   * with a primitive result that null ends in a NullPointerException, so only these may be reached
   * in such cases.
   */
  private final ILspView fView = (ILspView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspView.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "containsLayer" -> args[0] == fLayer;
        // Identity equality with a matching identity hash, so the proxy behaves correctly as a key
        // or in a list lookup.
        case "equals" -> proxy == args[0];
        case "hashCode" -> System.identityHashCode(proxy);
        default -> null;
      });
  /**
   * Stub map whose main view is fView; this link is what lets the format bar factory find a Lucy
   * map for the view once the map is registered.
   */
  private final ILcyLspMapComponent fMap = (ILcyLspMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLspMapComponent.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "getMainView" -> fView;
        case "equals" -> proxy == args[0];
        case "hashCode" -> System.identityHashCode(proxy);
        default -> null;
      });
  /**
   * The default model descriptor factory the GXY format hands out; the test checks that the
   * new-layer action holds this very instance.
   */
  private final ALcyDefaultModelDescriptorFactory fNewModel = new ALcyDefaultModelDescriptorFactory() {
    @Override
    public String getDisplayName() {
      return "MS2525b";
    }

    @Override
    public ILcdModelDescriptor createDefaultModelDescriptor() {
      return new TLcdModelDescriptor();
    }
  };
  /**
   * Plain GXY format under the GXY add-on's long and short prefixes: it recognizes no model, has
   * no decoders or file types, calls every layer editable and makes no layers, so only its
   * descriptor factories and properties matter.
   */
  private final ALcyGeneralFormat fGXYFormat = new ALcyGeneralFormat(fLucyEnv, "com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.",
                                                                     "TLcyMS2525bAddOn.MS2525bFormat.", fConfig) {
    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // The Lightspeed format receives this method as a reference, so it sees the same answer: no
      // model belongs to the format.
      return false;
    }

    @Override
    protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
      return new ALcyDefaultModelDescriptorFactory[]{fNewModel};
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
      return aModel -> ILcyModelContentTypeProvider.POINT;
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      return new ILcdModelDecoder[0];
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      return new ALcyFileTypeDescriptor[0];
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
      return aLayer -> ILcyGXYLayerTypeProvider.EDITABLE;
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      return aModel -> null;
    }
  };
  /** The Lightspeed format as TLcyLspMS2525bAddOn makes it, with the GXY add-on's format. */
  private final ALcyLspFormat fFormat = new ALinLspMS2525bFormat(fLucyEnv, "com.luciad.lucy.addons.milstd2525b.lightspeed.", PREFIX, fConfig,
                                                                fGXYFormat::isModelOfFormat, null) {
    // The bar factory gets the GXY format, this format's properties, short prefix and environment,
    // the three action bar IDs that actions looks up later, and the superclass's fStandard and
    // fFavorites.
    @Override
    protected ALcyFormatBarFactory createFormatBarFactory() {
      return new SymbologyFormatBarFactory(fGXYFormat, getProperties(), getShortPrefix(), getLucyEnv(),
                                           "ms2525bToolBar", "ms2525bFavoritesToolBar", "ms2525bSearchToolBar",
                                           CommonSymbology.fromStandard(fStandard), fFavorites);
    }
  };

  @Test
  void formatHandsOutAFormatBarForALightspeedMap() {
    // GXY format first, since the Lightspeed format's bar factory holds it and the new-layer
    // action must end up with its fNewModel.
    fGXYFormat.createAll();
    fFormat.createAll();
    ALcyFormatBarFactory factory = fFormat.getFormatBarFactory();
    // At this point no map manager knows fMap, so the view belongs to no Lucy map and the factory
    // refuses.
    assertFalse(factory.canCreateFormatBar(fView, fLayer), "no format bar for a view outside Lucy's maps");
    TLcyLspMapManager mapManager = new TLcyLspMapManager();
    // Registering the manager and then the map makes fView reachable as the main view of a Lucy
    // map.
    fLucyEnv.getCombinedMapManager().addMapManager(mapManager);
    mapManager.addMapComponent(fMap);
    assertTrue(factory.canCreateFormatBar(fView, fLayer));

    ALcyFormatBar formatBar = factory.createFormatBar(fView, fLayer);
    // fLayer is in fView, so the bar accepts it and getLayer returns the same instance.
    formatBar.setLayer(fLayer);
    assertSame(fLayer, formatBar.getLayer());
    // A layer with a new model is not in fView, since the view proxy's containsLayer only matches
    // fLayer.
    assertFalse(formatBar.canSetLayer(new TLspLayer(new TLcdVectorModel())), "a layer of another map");
    assertEquals("Symbology", formatBar.getValue(ALcyFormatBar.NAME));
    List<ILcdAction> toolBar = actions("ms2525bToolBar");
    // The main toolbar holds exactly these two actions, in this order, identified by their
    // LuciadMapActionID values.
    assertEquals(List.of(PREFIX + "newLayerAction", PREFIX + "symbolChooserPopupAction"), toolBar.stream().map(a -> a.getValue("LuciadMapActionID")).toList());
    // The toolbar item is a ProxyAction wrapper; its delegate is the real create-layer action
    // whose map and factory are checked.
    TLcyLspCreateLayerAction newLayer = (TLcyLspCreateLayerAction) ((ProxyAction) toolBar.get(0)).getDelegate();
    assertSame(fMap, newLayer.getMapComponent(), "new layers go to the Lightspeed map");
    assertSame(fNewModel, newLayer.getDefaultModelDescriptorFactory(), "with a model of the GXY add-on's format");
    // The favorites and search bars are checked by their first item only.
    assertEquals(PREFIX + "favoritesAction", actions("ms2525bFavoritesToolBar").get(0).getValue("LuciadMapActionID"));
    assertEquals(PREFIX + "createObjectAction", actions("ms2525bSearchToolBar").get(0).getValue("LuciadMapActionID"));
  }

  /**
   * Collects the items of the action bar with the given ID for fMap as context, in bar order; each
   * item is cast to ILcdAction, so a non-action item would fail with a ClassCastException.
   */
  private List<ILcdAction> actions(String aActionBarID) {
    ILcyActionBar actionBar = fLucyEnv.getUserInterfaceManager().getActionBarManager().getActionBar(aActionBarID, fMap);
    List<ILcdAction> actions = new ArrayList<>();
    for (int i = 0; i < actionBar.getActionBarItemCount(); i++) {
      actions.add((ILcdAction) actionBar.getActionBarItem(i));
    }
    return actions;
  }
}
