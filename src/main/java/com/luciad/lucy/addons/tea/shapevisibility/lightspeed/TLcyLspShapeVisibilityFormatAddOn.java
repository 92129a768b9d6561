/*
 * Installs the shape visibility format into Lightspeed Lucy. plugInto checks the TEA and
 * Lightspeed license options, loads the visibility matrix view factory class, runs the standard
 * format installation and then registers a customizer provider service. The format comes from
 * createBaseFormat and is wrapped by createFormatWrapper before use.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;

/**
 * Add-on that plugs the shape visibility format into Lightspeed Lucy.
 */
public class TLcyLspShapeVisibilityFormatAddOn extends ALcyLspFormatAddOn {

  public static final double SENTINEL_VALUE_1 = -32767.0;
  public static final double SENTINEL_VALUE_2 = -32766.0;
  public static final double SENTINEL_VALUE_3 = -32765.0;
  public static final double SENTINEL_VALUE_4 = -32764.0;
  public static final double SENTINEL_VALUE_5 = -32763.0;

  /**
   * Creates a new shape visibility format add-on.
   */
  public TLcyLspShapeVisibilityFormatAddOn() {
    // Both the long and the short prefix are derived from this class.
    super(ALcyTool.getLongPrefix(TLcyLspShapeVisibilityFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspShapeVisibilityFormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // verify prerequisites
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA,
        TLinAddOnLicenseUtil.Module.LIGHTSPEED});

    // Runs after the license check and before super.plugInto installs the format.
    loadMatrixViewFactory();

    // continue installation
    super.plugInto(aLucyEnv);

    // Registered only after the format installation, with priority 10000.
    aLucyEnv.addService(new ShapeVisibilityCustomizerProvider(aLucyEnv), 10000);
  }

  //
  // ALcyLspFormatAddOn overrides
  //

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    // The base format gets this add-on's prefixes and preferences.
    return new ShapeVisibilityFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aBaseFormat) {
    // @formatter:off

    TLcyLspLayerTreeNodeFormatWrapper layerTreeNodeFormat = new TLcyLspLayerTreeNodeFormatWrapper(
        new TLcyLspSafeGuardFormatWrapper(aBaseFormat));

    // Calls pass from the outer safeguard through the layer tree node wrapper and the inner
    // safeguard to the base format. The method is final, so subclasses cannot change this chain.
    return new TLcyLspSafeGuardFormatWrapper(
          layerTreeNodeFormat);

    // @formatter:on
  }

  //
  // Other methods
  //

  private void loadMatrixViewFactory() {
    // references TLcdVisibilityMatrixViewFactory so that the class gets loaded
    TLcdVisibilityMatrixViewFactory.class.getName();
  }
}
