/*
 * Describes the Lightspeed side of the PIM track format. Its constructor builds a
 * PIMLspLayerFactory, wraps it in PIMLspLayerFactoryStyleFileWrapper, and reads the default
 * trajectory and waypoint styles from properties. The format also supplies a format bar factory,
 * keeps only the first style codec the superclass offers, and adds one file type descriptor for
 * *.sty files. createLayerFormats puts the finished format inside several wrapper layers and
 * returns it as a one-element array.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.j;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspPIMFormat extends com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat {
  private static final String LSP_PREFIX = "PIMFormatLsp.";

  static final String ADDON_PREFIX = "TLcyPIMTrackAddOn.";
  /**
   * Works out to "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormatLsp.", while
   * ADDON_LSP_PREFIX works out to "TLcyPIMTrackAddOn.PIMFormatLsp.".
   */
  static final String QUALIFIED_LSP_PREFIX = "com.luciad.lucy.addons.pim." + ADDON_PREFIX + LSP_PREFIX;
  static final String ADDON_LSP_PREFIX = "TLcyPIMTrackAddOn." + LSP_PREFIX;
  /**
   * Comes from the other TLcyPIMFormat, so default styles and style file settings are read under
   * that format's keys, not under the Lightspeed prefixes.
   */
  private final String propertyPrefix;
  private final TLcyPIMTrackAddOn addon;
  private final ILspLayerFactory layerFactory;
  final String defaultTrajectoryStyle;
  final String defaultWaypointStyle;

  /**
   * Wrapping order is a safeguard around this format, then a node format, then a second safeguard,
   * then PIMSnappableLayerWrapper, and last an h.
   */
  public static d_2[] createLayerFormats(TLcyPIMTrackAddOn addon, TLcyPIMFormat otherFormat, com.luciad.lucy.ILcyLucyEnv lucyEnv, a_2 properties) {
    d_2[] res = new d_2[1];
    PIMFormatFilter filter = new PIMFormatFilter();
    TLcyLspPIMFormat lspPIMFormat = new TLcyLspPIMFormat(lucyEnv, addon, QUALIFIED_LSP_PREFIX, ADDON_LSP_PREFIX, properties, otherFormat.getPropertyPrefix(), filter);
    TLcyLspSafeGuardFormatWrapper format = new TLcyLspSafeGuardFormatWrapper(lspPIMFormat);

    com.luciad.lucy.format.lightspeed.l nodeFormat = new com.luciad.lucy.format.lightspeed.l(format);
    TLcyLspSafeGuardFormatWrapper safeNodeFormat = new TLcyLspSafeGuardFormatWrapper(nodeFormat);

    PIMSnappableLayerWrapper snappableNodeFormat = new PIMSnappableLayerWrapper(safeNodeFormat);

    res[0] = new com.luciad.lucy.format.lightspeed.h(snappableNodeFormat);
    return res;
  }

  public TLcyLspPIMFormat( com.luciad.lucy.ILcyLucyEnv lucyEnv, TLcyPIMTrackAddOn addon, String qualifiedLspPrefix, String addOnLspPrefix, a_2 properties, String propertyPrefix, com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> filter) {
    super(lucyEnv, qualifiedLspPrefix, addOnLspPrefix, properties, filter);
    this.propertyPrefix = propertyPrefix;
    this.addon = addon;
    // The factory chain is built once here and the same instance is returned from every
    // createLayerFactoryImpl call.
    PIMLspLayerFactory fac = new PIMLspLayerFactory(lucyEnv, this);
    this.layerFactory = new PIMLspLayerFactoryStyleFileWrapper(this, fac);
    // Keys are propertyPrefix followed by "defaultTrajectoryStyleLsp" or
    // "defaultWaypointStyleLsp"; a missing key leaves null.
    this.defaultTrajectoryStyle = properties.aL(propertyPrefix + "defaultTrajectoryStyleLsp", null);
    this.defaultWaypointStyle = properties.aL(propertyPrefix + "defaultWaypointStyleLsp", null);
  }


  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return layerFactory;
  }

  @Override
  protected com.luciad.lucy.gui.b.b createFormatBarFactory() {
    return new PimFormatBarFactory(this.getLucyEnv(), this.addon, this);
  }

  @Override
  protected j[] createLayerStyleCodecs() {
    // Keeps only the first codec, so the superclass must return at least one, or the index throws.
    j[] allcodecs = super.createLayerStyleCodecs();
    return new j[]{allcodecs[0]};
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    // Style files use the key prefix propertyPrefix + "style.", the description "Style Files", the
    // filter "*.sty" and the extension "sty".
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{com.luciad.internal.lucy.util.X.a(getProperties(), propertyPrefix + "style.", "Style Files", new String[]{"*.sty"}, "sty")};
  }


}
