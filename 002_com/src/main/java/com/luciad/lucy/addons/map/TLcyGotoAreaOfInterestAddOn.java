/*
 * Adds area-of-interest support to the environment. On plug-in it stores the environment, loads
 * this add-on's configuration and listens to the map manager. It then registers a customizer
 * factory that offers the configured preferred scales, and registers several workspace object
 * codecs plus one codec delegate. applyAreaOfInterest hands a map's area-of-interest layer model
 * and the given properties to the internal helpers, and does nothing for a map without such a
 * layer. Unplugging removes nothing.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.areaofinterest.GotoAreaOfInterestAddOn;
import com.luciad.internal.lucy.gui.customizer.ModelCustomizerProvider2;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.Scale;

/**
 * <p>
 * Property file settings:
 * <p><b>TLcyGotoAreaOfInterestAddOn.preferredScales</b><br>
 * The preferred scales offered for areas of interest, for example "1 / 100000".
 * <p><b>TLcyGotoAreaOfInterestAddOn.scaleAtCenterOfMap</b><br>
 * Whether the scale at the center of the map is used. Defaults to true.
 */
public class TLcyGotoAreaOfInterestAddOn extends ALcyAddOn {

  /**
   * Short prefix used for configuration keys and as the prefix handed to codecs; the qualified
   * prefix below forms the codec identifiers.
   */
  private static final String SIMPLE_CLASS_PREFIX = "TLcyGotoAreaOfInterestAddOn.";

  private static final String QUALIFIED_CLASS_PREFIX = "com.luciad.lucy.addons.map.TLcyGotoAreaOfInterestAddOn.";

  ILcyLucyEnv fLucyEnv;
  ALcyProperties config;
  GotoAreaMapManagerListener listener;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // initEnvironment must run first because it sets fLucyEnv and config. addGotoAction and
    // registerCodecs dereference both, so running them earlier would throw a NullPointerException.
    initEnvironment(aLucyEnv);
    addGotoAction(aLucyEnv);
    registerCodecs();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // no operation required
  }

  /*
  * Stores the Lucy environment, loads the configuration and registers a listener on the map manager.
  */
  private void initEnvironment(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    config = ConfigUtil.loadConfig(getConfigSourceName());
    // The listener receives this add-on and is kept in a field; the map manager holds it until
    // unplug, which does not remove it.
    listener = new GotoAreaMapManagerListener(this);
    aLucyEnv.getMapManager().addMapManagerListener(listener, true);
  }

  /**
   * Registers the customizer factory for areas of interest.
   */
  private void addGotoAction(ILcyLucyEnv aLucyEnv) {
    // The eight-entry array is the default passed along with the preferredScales key, used when
    // the configuration does not supply that key.
    final String[] scales = config.getStringArray(SIMPLE_CLASS_PREFIX + "preferredScales", new String[]{
        "1 / 100000",
        "1 / 200000",
        "1 / 500000",
        "1 / 1000000",
        "1 / 2000000",
        "1 / 5000000",
        "1 / 10000000",
        "1 / 20000000"
    });

    //format the configured scales for display
    String[] todisplay = new String[scales.length];
    // todisplay keeps the same length and order as scales. Each entry is parsed into a Scale and
    // re-rendered with the environment's default scale format, so the customizer shows that format
    // rather than the raw configured text.
    for (int i = 0; i < scales.length; i++) {
      Scale scale = ConfigUtil.parseScale(scales[i]);
      todisplay[i] = fLucyEnv.getDefaultScaleFormat().format(scale.getValue());
    }
    // The second argument makes the setting true when the configuration does not supply the key.
    boolean scaleAtCenterOfMap = config.getBoolean(SIMPLE_CLASS_PREFIX + "scaleAtCenterOfMap", true);
    ModelCustomizerProvider2.registerCustomizerFactory(aLucyEnv, new ShapeCustomizerFactory(aLucyEnv,
                                                                                            todisplay,
                                                                                            scaleAtCenterOfMap),
                                                       Language.getString("Area of Interest"),
                                                       new ModelAcceptFilter());
  }


  /**
   * Registers the workspace codecs of this add-on.
   */
  private void registerCodecs() {
    // A new ModelAcceptFilter instance, separate from the one passed to the customizer
    // registration.
    ModelAcceptFilter modelAcceptFilter = new ModelAcceptFilter();
    MapLayerFilter mapLayerFilter = new MapLayerFilter(this);

    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new ActiveAreaOfInterestCodec(QUALIFIED_CLASS_PREFIX + "GXYLayerCodec", mapLayerFilter, fLucyEnv, SIMPLE_CLASS_PREFIX, new TLcyAreaOfInterestLayerCodec(SIMPLE_CLASS_PREFIX + "layer.")));
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new AreaOfInterestModelCodec(QUALIFIED_CLASS_PREFIX + "ModelCodec", fLucyEnv));

    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new DomainObjectCodec(QUALIFIED_CLASS_PREFIX + "ObjectCodec", modelAcceptFilter, SIMPLE_CLASS_PREFIX));

    // The same gotoCodec instance is registered as a codec delegate and given to the workspace
    // listener, so both work on one object.
    GotoAreaOfInterestCodec gotoCodec = new GotoAreaOfInterestCodec(QUALIFIED_CLASS_PREFIX + "CodecDelegate",
                                                                    fLucyEnv, this);
    // CODEC DELEGATE
    fLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(gotoCodec);

    // CODEC LISTENER
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new AreaOfInterestWorkspaceListener(this, gotoCodec));

    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new LegacyAreaOfInterestCodec(this, QUALIFIED_CLASS_PREFIX + "TableViewCustomizerPanel", SIMPLE_CLASS_PREFIX,
                                      new CompositeCustomizerPanelFactory(fLucyEnv), fLucyEnv));
  }

  /**
   * Returns without effect when the map has no area-of-interest layer. Otherwise the layer's model
   * is saved into the properties, then actions are installed with an empty string as the last
   * argument.
   */
  final void applyAreaOfInterest(ILcyMapComponent map, ALcyProperties properties, ILcyLucyEnv aEnv) {
    AreaOfInterestLayer layer = map.getAreaOfInterestLayer();
    if (layer != null) {
      GotoAreaOfInterestAddOn.saveModelAreas(layer.getModel(), properties, aEnv);
      GotoAreaOfInterestAddOn.installActions(map, properties, aEnv, "");
    }
  }
}
