package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.ui.LogoComponentFactory;
import com.luciad.format.azuremaps.ui.copyright.CopyrightComponentFactory;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.gui.OverlayComponentUtil;
import com.luciad.internal.lucy.util.ComponentRequirements;
import com.luciad.internal.lucy.util.RequiredComponent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

import javax.swing.JComponent;

public class TLcyAzureMapsAddOn extends ALcyFormatAddOn {

  /**
   * Maps each map style to the action id suffix used to register its "add layer" action. The enum
   * constants carry short names, so this switch is the only place that ties a style to a readable
   * id. Every current constant is listed; adding a constant without a case reaches the default
   * branch and throws.
   */
  static String actionIdFor(AzureMapsMapStyle aType) {
    String result;
    switch (aType) {
      case flV:
        result = "baseLabelsDarkgreyLayerAction";
        break;
      case flU:
        result = "baseLabelsRoadLayerAction";
        break;
      case fmc:
        result = "imageryLayerAction";
        break;
      case fma:
        result = "weatherInfraredLayerAction";
        break;
      case fmb:
        result = "weatherRadarLayerAction";
        break;
      case flY:
        result = "trafficDelayLayerAction";
        break;
      case flZ:
        result = "trafficReducedLayerAction";
        break;
      case flX:
        result = "trafficAbsoluteLayerAction";
        break;
      case flW:
        result = "shadedReliefLayerAction";
        break;
      case flT:
        result = "baseHybridDarkgreyLayerAction";
        break;
      case flS:
        result = "baseHybridRoadLayerAction";
        break;
      case flR:
        result = "baseDarkgreyLayerAction";
        break;
      case flQ:
        result = "baseRoadLayerAction";
        break;
      default:
        // Reached only when the enum gains a constant that this switch does not list.
        throw new IncompatibleClassChangeError();
    }
    return result;
  }

  /**
   * Preference key suffixes, always combined with the short prefix of the add-on.
   */
  static final String LANGUAGE = "language";
  static final String SUBSCRIPTION_KEY = "subscriptionKey";

  private CredentialsAction credentialsAction;

  public TLcyAzureMapsAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyAzureMapsAddOn.class),
          PrefixUtil.getShortPrefix(TLcyAzureMapsAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Fails early when the required component is absent, before any action or listener is
    // registered.
    ComponentRequirements.require(new RequiredComponent[]{RequiredComponent.BINGMAPS});
    ensureFormatLoaded();
    // The credentials action must exist before super.plugInto, because createBaseFormat, called
    // from there, hands it to a new DataSourceProvider.
    credentialsAction = new CredentialsAction(aLucyEnv, getShortPrefix() + SUBSCRIPTION_KEY, this);
    credentialsAction.putValue("LuciadMapActionID", getShortPrefix() + "azureCredentialsAction");
    super.plugInto(aLucyEnv);

    DataSourceProvider dataSourceProvider = new DataSourceProvider(credentialsAction, getShortPrefix() + SUBSCRIPTION_KEY, this);
    ActionBarUtil.insertAction(credentialsAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    // Passing true means the installers also run for maps that already exist, not only for maps
    // created later.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new AzureMapsLayerInstaller(this, dataSourceProvider), true);
    aLucyEnv.getMapManager().addMapManagerListener(new AzureMapsAttributionInstaller(this), true);
    aLucyEnv.addService(new AzureMapsModelFilter(this));
    aLucyEnv.addService(new AzureMapsComponentProvider(this));
  }

  // Makes sure the Azure Maps model descriptor class is loaded
  private void ensureFormatLoaded() {
    // Touching the class literal forces the descriptor class to load so the format can recognise
    // Azure Maps models.
    com.luciad.format.azuremaps.AzureMapsModelDescriptor.class.getName();
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    DataSourceProvider dataSourceProvider = new DataSourceProvider(credentialsAction, getShortPrefix() + SUBSCRIPTION_KEY, this);
    return new TLcyAzureMapsFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), this, dataSourceProvider);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Wraps the base format so that models are shared between layers.
    return SharedModelsFormatWrapper.wrapFormat(aBaseFormat, true, false, null);
  }

  public Component createCopyrightComponent(ILcdGXYView aGXYView) {
    JComponent cr = new CopyrightComponentFactory(aGXYView).createComponent();
    // Prepares the component so it can be shown as an overlay on the map.
    OverlayComponentUtil.prepare(cr);
    return cr;
  }

  public Component createLogoComponent(ILcdGXYView aGXYView) {
    JComponent logo = new LogoComponentFactory(aGXYView).createComponent();
    OverlayComponentUtil.prepare(logo);
    return logo;
  }
}
