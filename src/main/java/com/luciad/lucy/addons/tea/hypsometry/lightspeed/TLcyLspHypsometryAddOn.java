/*
 * Plugs hypsometry support into Lucy in a fixed order. It checks the TEA license, loads the slope
 * shader class, and plugs in the preferences base. It then installs a safeguarded hypsometry
 * format tool and a workspace codec for elevation models. A map manager listener adds five layer
 * actions to each LightSpeed map as it appears; the actions share one model filter backed by the
 * format tool. Five fallback customizer factories make the resulting shaders editable through the
 * default styling panels.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryLayerAction;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * <p>Add-on for support for showing hillshading, azimuth, orientation, slope and ridge/valley layers in a LightSpeed map view.</p>
 * <p>Also provides support for customizing these layers using the default styling capabilities.</p>
 *
 * @see com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader
 */
public final class TLcyLspHypsometryAddOn extends ALcyPreferencesAddOn {
  /**
   * Set in plugInto and read later by the model filter of every action, so actions only work once
   * plugInto has run past its creation.
   */
  private TLcyLspFormatTool formatTool;

  public TLcyLspHypsometryAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspHypsometryAddOn.class), ALcyTool.getShortPrefix(TLcyLspHypsometryAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything else, so a missing license leaves nothing registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});

    // Referencing the class literal makes the JVM load the slope angle shader class before the
    // rest of the add-on is set up.
    loadShaderClasses();

    super.plugInto(aLucyEnv);

    // The style format is wrapped in the safeguard wrapper before the tool plugs it in.
    formatTool = new TLcyLspFormatTool(createFormatWrapper(createBaseFormat()));
    formatTool.plugInto(aLucyEnv);

    // The codec uses the long prefix, so saved workspace entries are keyed to this add-on.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new HypsometryElevationModelCodec(getLongPrefix()));

    // Add hypsometry actions when map is added
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapAdded(ILspView.class, this::addHypsometryActions), true);

    // Factories for styling customizers
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(new HillShadingCustomizerPanelFactory(aLucyEnv));
    // Each registration uses a new composite factory on the same environment, and each adds one
    // shader type's factory as a fallback.
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(new OrientationAngleCustomizerPanelFactory(aLucyEnv));
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(new OrientationCustomizerPanelFactory(aLucyEnv));
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(new HypsometrySlopeAngleCustomizerFactory(aLucyEnv));
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(new HypsometryCreaseCustomizerFactory(aLucyEnv));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // formatTool stays null if plugInto failed before creating it, so the check avoids unplugging
    // a tool that never existed.
    super.unplugFrom(aLucyEnv);
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
  }

  // Makes sure the slope angle shader class is loaded
  private void loadShaderClasses() {
    TLspHypsometricSlopeAngleShader.class.getName();
  }

  private void addHypsometryActions(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent) {
    List<ILcdAction> actions = new ArrayList<>();

    // The predicate reads formatTool each time it is tested, so it always asks the format
    // currently held by the tool.
    Predicate<ILcdModel> hypsometryModelFilter = model -> formatTool.getFormat().canHandleModel(model);

    // The style file path is read from the preferences under the short prefix plus the action key;
    // the bundled file is used when that key is absent. The four actions below follow the same
    // pattern.
    HypsometryLayerAction hillShadingAction = new HypsometryLayerAction(HypsometryLayerAction.hillShadingShaderFactory, aMapComponent, hypsometryModelFilter, getPreferences().getString(getShortPrefix() + "addShadingLayerAction.defaultStyleFile", "lucy/tea/hypsometry/lightspeed/defaultStyleFile_shading.sty"), getLucyEnv());
    // The action ID reuses the same short prefix plus action key as the preference entry, so both
    // are tied to the same name.
    hillShadingAction.putValue("LuciadMapActionID", getShortPrefix() + "addShadingLayerAction");
    actions.add(hillShadingAction);

    HypsometryLayerAction orientationAngleAction = new HypsometryLayerAction(HypsometryLayerAction.orientationAngleShaderFactory, aMapComponent, hypsometryModelFilter, getPreferences().getString(getShortPrefix() + "addAzimuthLayerAction.defaultStyleFile", "lucy/tea/hypsometry/lightspeed/defaultStyleFile_azimuth.sty"), getLucyEnv());
    orientationAngleAction.putValue("LuciadMapActionID", getShortPrefix() + "addAzimuthLayerAction");
    actions.add(orientationAngleAction);

    HypsometryLayerAction orientationAction = new HypsometryLayerAction(HypsometryLayerAction.orientationShaderFactory, aMapComponent, hypsometryModelFilter, getPreferences().getString(getShortPrefix() + "addOrientationLayerAction.defaultStyleFile", "lucy/tea/hypsometry/lightspeed/defaultStyleFile_orientation.sty"), getLucyEnv());
    orientationAction.putValue("LuciadMapActionID", getShortPrefix() + "addOrientationLayerAction");
    actions.add(orientationAction);

    HypsometryLayerAction slopeAngleAction = new HypsometryLayerAction(HypsometryLayerAction.slopeAngleShaderFactory, aMapComponent, hypsometryModelFilter, getPreferences().getString(getShortPrefix() + "addSlopeLayerAction.defaultStyleFile", "lucy/tea/hypsometry/lightspeed/defaultStyleFile_slope.sty"), getLucyEnv());
    slopeAngleAction.putValue("LuciadMapActionID", getShortPrefix() + "addSlopeLayerAction");
    actions.add(slopeAngleAction);

    HypsometryLayerAction ridgeValleyAction = new HypsometryLayerAction(HypsometryLayerAction.creaseShaderFactory, aMapComponent, hypsometryModelFilter, getPreferences().getString(getShortPrefix() + "addRidgeValleyLayerAction.defaultStyleFile", "lucy/tea/hypsometry/lightspeed/defaultStyleFile_ridgeValley.sty"), getLucyEnv());
    ridgeValleyAction.putValue("LuciadMapActionID", getShortPrefix() + "addRidgeValleyLayerAction");
    actions.add(ridgeValleyAction);

    TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Each action is placed only in the action bars that the preferences configure for it on this
    // map.
    actions.forEach(action -> TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, actionBarManager, getPreferences()));
  }

  private ALcyLspFormat createBaseFormat() {
    // The base format shares the add-on's prefixes and preferences, so its settings live alongside
    // the action settings.
    return new HypsometryLspStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  private ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
