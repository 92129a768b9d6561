/*
 * Wires the Bing Maps format into a Lucy environment. plugInto creates the credentials action
 * before it calls super.plugInto, makes sure a data source cache exists, and then registers the
 * listener, filter and component provider that install load actions, add branding to maps and
 * select Bing layers. createBaseFormat builds a culture-specific data source cache and a resolver
 * that takes the credentials action, so it depends on credentialsAction being set. The static
 * helpers check custom tile URL templates and map styles to action IDs for
 * BingMapsActionInstaller.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.a_2;
import com.luciad.internal.lucy.gui.O;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;

/**
 * Loads a bing maps format, using an action to load credentials, and components to display copyright and logo.
 */
public class TLcyBingMapsAddOn extends ALcyFormatAddOn {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyBingMapsAddOn.class);

  private static final String formatName = "BingMaps";

  static final String cultureKey = "culture";
  /**
   * This must match the literal "applicationID" used in plugInto and createBaseFormat, because
   * TLcyBingMapsModelDecoder removes the stored ID through the short prefix plus this key.
   */
  static final String applicationIdKey = "applicationID";
  private static final String urlCacheKey = "BingMapsURLCacheKey";

  /**
   * Replaced each time createBaseFormat runs. BingMapsActionInstaller reads it to build the custom
   * URL action.
   */
  com.luciad.internal.lucy.util.a.u<ILcdBingMapsDataSource, ILcdBingMapsDataSource> dataSourceCache;
  private BingCredentialsAction credentialsAction;

  /**
   * Accepts a template only if it contains {quadkey} and no {subdomain}, and if, with its
   * placeholders filled by sample values, it parses as a URI with an http or https scheme. For
   * example, an https template ending in {quadkey}.png becomes one ending in 0.png and passes,
   * while an ftp template or one without {quadkey} fails. A null argument throws
   * NullPointerException.
   */
  static boolean isValidCustomUrl(String aUrl) {
    if (!aUrl.contains("{quadkey}") || aUrl.contains("{subdomain}")) {
      return false;
    } else {
      String testUrl = aUrl.replace("{quadkey}", "0");
      // {culture} gets a sample value so the URI parser sees no braces, because java.net.URI
      // rejects braces with URISyntaxException.
      if (testUrl.contains("{culture}")) {
        testUrl = testUrl.replace("{culture}", "en-US");
      }
      try {
        URI url = new URI(testUrl);
        return "http".equalsIgnoreCase(url.getScheme()) || "https".equalsIgnoreCase(url.getScheme());
      } catch (URISyntaxException e) {
        return false;
      }

    }
  }

  /**
   * Maps each of the six listed styles to its action bar ID. Any other style is logged as an error
   * and returns null, which BingMapsActionInstaller takes to mean that no action is installed.
   */
  static String getActionId(a_2 aStyle) {
    switch (aStyle) {
      case fqZ:
        return "roadLayerAction";
      case fra:
        return "aerialLayerAction";
      case frc:
        return "aerialLabelsLayerAction";
      case frd:
        return "canvasDarkLayerAction";
      case fre:
        return "canvasLightLayerAction";
      case frf:
        return "canvasGrayLayerAction";
    }
    logger.error("Unknow action ID for BingMaps style [" + aStyle + "]. It will be impossible to add a BingMaps layer with that style through the Lucy UI.");
    return null;
  }

  public TLcyBingMapsAddOn() {
    super(d_2.getLongPrefix(TLcyBingMapsAddOn.class), d_2.getShortPrefix(TLcyBingMapsAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.BINGMAPS});
    ensureFormatLoaded();
    // Set before super.plugInto, so any base format built from then on gets a resolver with a
    // non-null credentials action.
    credentialsAction = new BingCredentialsAction(aLucyEnv, getShortPrefix() + "applicationID", this);
    credentialsAction.putValue("LuciadMapActionID", getShortPrefix() + "bingCredentialsAction");
    super.plugInto(aLucyEnv);

    // If createBaseFormat has not yet made a cache, one is built here with the default en-US
    // culture. An existing cache, which may use the preferred culture, is kept.
    if (dataSourceCache == null) {
      dataSourceCache = new com.luciad.internal.lucy.util.a.u<>(
        new BingCustomizerPanelFactory(this),
        new BingDataSourceFactory(this, "en-US"), new com.luciad.internal.lucy.util.a.a_2<>(),
        formatName, aLucyEnv
      );
    }

    // This resolver serves the load actions, while createBaseFormat gives the format a separate
    // resolver. Both read the same application ID key.
    BingDataSourceResolver dataSourceResolver =
      new BingDataSourceResolver(credentialsAction, getShortPrefix() + "applicationID", this);

    ac.a(credentialsAction, null,
      aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    aLucyEnv.getCombinedMapManager().a(new BingMapsActionInstaller(this, dataSourceResolver), true);

    aLucyEnv.getMapManager().a(new BingMapsBrandingListener(this), true);

    // The filter and the component provider are published as environment services, and both call
    // back into this add-on.
    aLucyEnv.addService(new BingMapsFormatFilter(this));

    aLucyEnv.addService(new BingMapsComponentProvider(this));


    registerUrlCache();

  }

  // Forces the Bing Maps format class to load.
  private void ensureFormatLoaded() {
    com.luciad.format.bingmaps.g.class.getName();
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    // The culture preference is read only when the base format is built, with en-US as the
    // default, so a changed culture applies only to formats created afterwards.
    String culture = getPreferences().getString(getShortPrefix() + "culture", "en-US");
    dataSourceCache = new com.luciad.internal.lucy.util.a.u<>(
      new BingCustomizerPanelFactory(this),
      new BingDataSourceFactory(this, culture), new com.luciad.internal.lucy.util.a.a_2<>(),
      formatName,
      getLucyEnv()
    );
    BingDataSourceResolver dataSourceResolver =
      new BingDataSourceResolver(credentialsAction, getShortPrefix() + "applicationID", this);

    return new BingMapsFileFormat(getLucyEnv(), getLongPrefix(),
            getShortPrefix(), getPreferences(), dataSourceCache, this, dataSourceResolver);
  }

  private void registerUrlCache() {
    com.luciad.lucy.util.properties.TLcyStringProperties mapUrlCache = getLucyEnv().getPreferencesManager().getCurrentUserPreferences();
    com.luciad.internal.lucy.addons.h.m.a(getLucyEnv(), mapUrlCache, urlCacheKey, formatName);
  }

  @Override
  protected final com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aFormat) {
    return com.luciad.internal.lucy.format.v.a(aFormat, true, false, null);
  }

  public Component createCopyrightComponent(N aView) {
    JComponent component = new com.luciad.format.bingmaps.a.a.a(aView).KW();
    O.b(component);
    return component;
  }

  public Component createLogoComponent(N aView) {
    JComponent component = new com.luciad.format.bingmaps.a.e(aView).JT();
    O.b(component);
    return component;
  }

}
