/*
 * Plugs hypsometry into the Lucy environment. plugInto builds the layer format from
 * HypsometryBaseFormat behind a TLcyLspSafeGuardFormatWrapper, gives a HypsometryModelCodec to the
 * workspace manager, and hooks addHypsometryActions to the combined map manager for ILspView maps.
 * It then hands over the five shader customizers. Each folder passed to addHypsometryActions gets
 * five layer actions (shading, azimuth, orientation, slope, ridge and valley), and all five share
 * one model predicate backed by the format. The format lives in one field that plugInto sets and
 * that both unplugFrom and that predicate read.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.hypsometry.a.a;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.h;
import com.luciad.lucy.gui.Z;
import com.luciad.lucy.gui.a.n;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The hypsometry add-on enhances Luci with hypsometry capabilities a.o. the creation of hypsometry layers
 */
public final class TLcyLspHypsometryAddOn extends ALcyPreferencesAddOn {

  /**
   * Null until plugInto creates it. unplugFrom skips it while it is null, and the model predicate
   * in addHypsometryActions calls getFormat() on it each time a model is tested.
   */
  private h hypsometryFormat;

  /**
   * Both prefixes are derived from this class; the short one starts every preference key and
   * action ID built in addHypsometryActions.
   */
  public TLcyLspHypsometryAddOn() {
    super(d_2.getLongPrefix(TLcyLspHypsometryAddOn.class), d_2.getShortPrefix(TLcyLspHypsometryAddOn.class));
  }

  @Override
  public void plugInto(d aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.TEA});
    // Runs before super.plugInto, so the slope angle shader class is referenced before the
    // preferences and format are set up.
    initShaderClasses();
    super.plugInto(aLucyEnv);

    // Created after super.plugInto, so createBaseFormat hands HypsometryBaseFormat the preferences
    // that super.plugInto loaded.
    hypsometryFormat = new h(createFormatWrapper(createBaseFormat()));
    hypsometryFormat.plugInto(aLucyEnv);

    // The codec's UID is the long prefix followed by "hypsometryElevationModelCodec"; it writes
    // nothing when encoding and returns a new view-based elevation model when decoding.
    aLucyEnv.getWorkspaceManager().e(new HypsometryModelCodec(getLongPrefix()));

    // addHypsometryActions is paired here with ILspView.class, and its parameter is a folder whose
    // view type is ILspView.
    aLucyEnv.getCombinedMapManager().a(f_2.a(ILspView.class,
                           this::addHypsometryActions), true);

    // A new n is built for each of the five customizers; each filter matches one kind of
    // hypsometric shader, so every customizer applies to only that kind.
    new n(aLucyEnv).d(new HillShadingCustomizer(aLucyEnv));
    new n(aLucyEnv).d(new OrientationAngleCustomizer(aLucyEnv));
    new n(aLucyEnv).d(new OrientationCustomizer(aLucyEnv));
    new n(aLucyEnv).d(new SlopeAngleCustomizer(aLucyEnv));
    new n(aLucyEnv).d(new RidgeValleyCustomizer(aLucyEnv));
  }

  @Override
  public void unplugFrom(d aLucyEnv) {
    // The super call runs first. The null check covers an unplug that was not preceded by a
    // plugInto that got as far as creating the format.
    super.unplugFrom(aLucyEnv);

    if (hypsometryFormat != null) {
      hypsometryFormat.unplugFrom(aLucyEnv);
    }
  }

  /**
   * References the slope angle shader class so that it gets loaded.
   */
  private void initShaderClasses() {
    TLspHypsometricSlopeAngleShader.class.getName();
  }

  private void addHypsometryActions(e_2<? extends ILspView, ? extends ILcdLayer> aFolder) {
    final List<e> actions = new ArrayList<>();
    // The predicate runs each time a model is tested, not here, so it uses whatever format the
    // field holds at that moment; only models that format can handle pass.
    Predicate<ILcdModel> isSupportedModel = aModel -> hypsometryFormat.getFormat().canHandleModel(aModel);

    // shading
    a shadingAction = new a(a.GIM, aFolder,
                            isSupportedModel,
                            getPreferences().getString(getShortPrefix() + "addShadingLayerAction.defaultStyleFile",
                                                "lucy/tea/hypsometry/lightspeed/defaultStyleFile_shading.sty"),
                            getLucyEnv());
    // The ID and the style preference key share one stem. With short prefix "hyp." the ID is
    // "hyp.addShadingLayerAction" and the key is "hyp.addShadingLayerAction.defaultStyleFile", and
    // the given .sty path is used when the key is absent. The other four actions follow the same
    // pattern, and a.GIM is the constant whose get() supplies the shader in
    // TLcyLspHypsometryFormat$1.
    shadingAction.putValue("LuciadMapActionID", getShortPrefix() + "addShadingLayerAction");
    actions.add(shadingAction);

    // azimuth
    a azimuthAction = new a(a.GIN, aFolder,
                            isSupportedModel,
                            getPreferences().getString(getShortPrefix() + "addAzimuthLayerAction.defaultStyleFile",
                                                "lucy/tea/hypsometry/lightspeed/defaultStyleFile_azimuth.sty"),
                            getLucyEnv());
    azimuthAction.putValue("LuciadMapActionID", getShortPrefix() + "addAzimuthLayerAction");
    actions.add(azimuthAction);

    // orientation
    a orientationAction = new a(a.GIO, aFolder,
                                isSupportedModel,
                                getPreferences().getString(getShortPrefix() + "addOrientationLayerAction.defaultStyleFile",
                                                    "lucy/tea/hypsometry/lightspeed/defaultStyleFile_orientation.sty"),
                                getLucyEnv());
    orientationAction.putValue("LuciadMapActionID", getShortPrefix() + "addOrientationLayerAction");
    actions.add(orientationAction);

    // slope
    a slopeAction = new a(a.GIQ, aFolder,
                          isSupportedModel,
                          getPreferences().getString(getShortPrefix() + "addSlopeLayerAction.defaultStyleFile",
                                              "lucy/tea/hypsometry/lightspeed/defaultStyleFile_slope.sty"),
                          getLucyEnv());
    slopeAction.putValue("LuciadMapActionID", getShortPrefix() + "addSlopeLayerAction");
    actions.add(slopeAction);

    // Ridge and valley
    a ridgeValleyAction = new a(a.GIR, aFolder,
                                isSupportedModel,
                                getPreferences().getString(getShortPrefix() + "addRidgeValleyLayerAction.defaultStyleFile",
                                                    "lucy/tea/hypsometry/lightspeed/defaultStyleFile_ridgeValley.sty"),
                                getLucyEnv());
    ridgeValleyAction.putValue("LuciadMapActionID", getShortPrefix() + "addRidgeValleyLayerAction");
    actions.add(ridgeValleyAction);

    // Install all actions for the given folder
    Z codec = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Actions are handed over in list order, shading first and ridge and valley last, each with
    // the same folder, the action bar manager held in codec, and the add-on preferences.
    actions.forEach(action -> ac.a(action, aFolder, codec, getPreferences()));
  }

  /**
   * Each call builds a new HypsometryBaseFormat from the environment, both prefixes and the
   * preferences; plugInto calls it once.
   */
  private com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new HypsometryBaseFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  /**
   * The base format is wrapped rather than used directly, and plugInto passes this wrapper on to
   * h.
   */
  private com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
