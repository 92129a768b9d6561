package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.ui.LogoComponentFactory;
import com.luciad.format.azuremaps.ui.copyright.CopyrightComponentFactory;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

import javax.swing.JComponent;

public class TLcyAzureMapsAddOn extends ALcyFormatAddOn {

  /**
   * Maps each map style to the action id suffix used to register its "add layer" action. Every
   * current constant is listed; adding a constant without a case reaches the default branch and
   * throws.
   */
  static String actionIdFor(AzureMapsMapStyle aType) {
    String result;
    switch (aType) {
      case BASE_LABELS_DARKGREY:
        result = "baseLabelsDarkgreyLayerAction";
        break;
      case BASE_LABELS_ROAD:
        result = "baseLabelsRoadLayerAction";
        break;
      case IMAGERY:
        result = "imageryLayerAction";
        break;
      case WEATHER_INFRARED:
        result = "weatherInfraredLayerAction";
        break;
      case WEATHER_RADAR:
        result = "weatherRadarLayerAction";
        break;
      case TRAFFIC_DELAY:
        result = "trafficDelayLayerAction";
        break;
      case TRAFFIC_REDUCED:
        result = "trafficReducedLayerAction";
        break;
      case TRAFFIC_ABSOLUTE:
        result = "trafficAbsoluteLayerAction";
        break;
      case SHADED_RELIEF:
        result = "shadedReliefLayerAction";
        break;
      case BASE_HYBRID_DARKGREY:
        result = "baseHybridDarkgreyLayerAction";
        break;
      case BASE_HYBRID_ROAD:
        result = "baseHybridRoadLayerAction";
        break;
      case BASE_DARKGREY:
        result = "baseDarkgreyLayerAction";
        break;
      case BASE_ROAD:
        result = "baseRoadLayerAction";
        break;
      default:
        throw new IncompatibleClassChangeError();
    }
    return result;
  }

  /**
   * Suffixes that follow the short prefix to form preference keys. SUBSCRIPTION_KEY is used both
   * in the add-on preferences and, as the credentials preference key, in the user preferences.
   */
  static final String LANGUAGE = "language";
  static final String SUBSCRIPTION_KEY = "subscriptionKey";

  /**
   * Assigned in plugInto and null before that. createBaseFormat passes it on, so it must be set
   * before anything that may create the format.
   */
  private CredentialsAction credentialsAction;

  public TLcyAzureMapsAddOn() {
    super(ALcyTool.getLongPrefix(TLcyAzureMapsAddOn.class),
          ALcyTool.getShortPrefix(TLcyAzureMapsAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Fails early when the licence lacks the Bing Maps option (which covers Azure Maps), before
    // any action or listener is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.BINGMAPS);
    ensureFormatLoaded();
    // Assigned ahead of super.plugInto so that a format created from then on receives a non-null
    // credentials action.
    credentialsAction = new CredentialsAction(aLucyEnv, getShortPrefix() + SUBSCRIPTION_KEY, this);
    // The id is the short prefix followed by azureCredentialsAction, the same naming scheme as the
    // per-style layer actions.
    credentialsAction.putValue("LuciadMapActionID", getShortPrefix() + "azureCredentialsAction");
    super.plugInto(aLucyEnv);

    // This provider is separate from the one made in createBaseFormat, but both read the same
    // add-on and user preferences. Each provider fixes its language when it is constructed.
    DataSourceProvider dataSourceProvider = new DataSourceProvider(credentialsAction, getShortPrefix() + SUBSCRIPTION_KEY, this);
    // No map component is passed, unlike the per-style layer actions, which the installer inserts
    // for each map component.
    TLcyActionBarUtil.insertInConfiguredActionBars(credentialsAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    aLucyEnv.getCombinedMapManager().addMapManagerListener(new AzureMapsLayerInstaller(this, dataSourceProvider), true);
    aLucyEnv.getMapManager().addMapManagerListener(new AzureMapsAttributionInstaller(this), true);
    aLucyEnv.addService(new AzureMapsModelFilter(this));
    aLucyEnv.addService(new AzureMapsComponentProvider(this));
  }

  // Makes sure the Azure Maps model descriptor class is loaded
  private void ensureFormatLoaded() {
    com.luciad.format.azuremaps.AzureMapsModelDescriptor.class.getName();
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // Built anew on each call, with whatever credentialsAction holds at that moment.
    DataSourceProvider dataSourceProvider = new DataSourceProvider(credentialsAction, getShortPrefix() + SUBSCRIPTION_KEY, this);
    return new TLcyAzureMapsFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), this, dataSourceProvider);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }

  public Component createCopyrightComponent(ILcdGXYView aGXYView) {
    JComponent cr = new CopyrightComponentFactory(aGXYView).createComponent();
    TLinOverlayExporter.enableComponentForExport(cr);
    return cr;
  }

  public Component createLogoComponent(ILcdGXYView aGXYView) {
    JComponent logo = new LogoComponentFactory(aGXYView).createComponent();
    TLinOverlayExporter.enableComponentForExport(logo);
    return logo;
  }
}
