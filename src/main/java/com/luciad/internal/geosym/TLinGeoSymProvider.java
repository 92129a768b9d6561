package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Provider for GeoSym icons.
 * <p/>
 * First, provide the appropriate paths.
 * <pre> {@code
 * String fullSymPath = "vpf_file/full.sym";
 * TLinGeoSymProvider.setFullSymPath(fullSymPath);
 * <p/>
 * String attexpPath = "vpf_file/attexp";
 * TLinGeoSymProvider.setAttexpPath(attexpPath);
 * <p/>
 * String codePath = "vpf_file";
 * TLinGeoSymProvider.setCodePath(codePath);
 * <p/>
 * String textPath = "vpf_file";
 * TLinGeoSymProvider.setTextPath(textPath);
 * <p/>
 * String colorPath = "vpf_file/txalc";
 * TLinGeoSymProvider.setColorPath(colorPath);
 * <p/>
 * String iconPath = "vpf_file/alt_base";
 * TLinGeoSymProvider.setIconPath(iconPath);
 * }</pre>
 * <p/>
 * After loading the paths, you can get a TLinGeoSymProvider for a given product ID and set of geosym settings. The provider allows calculating
 * the different styles for a single feature, given its attributes.
 * <pre> {@code
 * TLinGeoSymSettings settings = new TLinGeoSymSettings();
 * settings.setSSDCValue(3.7f);
 * settings.setMSDCValue(4.8f);
 * settings.setMSSCValue(3.7f);
 * <p/>
 * TLinGeoSymProvider provider = TLinGeoSymProvider.getInstance(productId, settings);
 * }</pre>
 * <p/>
 * This icon provider can load icons for a specific feature.
 * <pre> {@code
 * ILcdIcon icon = provider.getPointIcon(coastlinePoint);
 * }</pre>
 */
public class TLinGeoSymProvider {
  /**
   * Providers are cached by product id alone. A later getInstance with other settings for the same
   * id returns the cached provider, which keeps its original settings.
   */
  private static final Map<String, TLinGeoSymProvider> instances = new HashMap<>();

  /**
   * Paths are static and shared by all providers. They stay null until set and are passed to the
   * loader unchanged.
   */
  private static String fullSymPath = null;
  private static String attexpPath = null;
  private static String codePath = null;
  private static String textPath = null;
  private static String colorPath = null;
  private static String iconPath = null;

  private Map<String, RuleSet> rulesByFeatureCode;
  private TLinGeoSymSettings settings;

  /**
   * Set this provider's general full.sym path.
   *
   * @param aFullSymPath the full.sym path
   */
  public static void setFullSymPath(String aFullSymPath) {
    fullSymPath = aFullSymPath;
    // Clearing the cache makes the next getInstance load with the new path. Providers already
    // handed out keep the rules they were built with.
    clearCache();
  }

  /**
   * Set this provider's attexp path. The attexp path will not be taken into account by any provider you already created before calling this
   * method.
   *
   * @param aAttexpPath the general attexp path
   */
  public static void setAttexpPath(String aAttexpPath) {
    attexpPath = aAttexpPath;
    clearCache();
  }

  /**
   * Set this provider's code path.
   *
   * @param aCodePath the code path
   */
  public static void setCodePath(String aCodePath) {
    codePath = aCodePath;
    clearCache();
  }

  /**
   * Set this provider's text path.
   *
   * @param aTextPath the text path
   */
  public static void setTextPath(String aTextPath) {
    textPath = aTextPath;
    clearCache();
  }

  /**
   * Set this provider's color path.
   *
   * @param aColorPath the color path
   */
  public static void setColorPath(String aColorPath) {
    colorPath = aColorPath;
    clearCache();
  }

  /**
   * Set this provider's icon path.
   *
   * @param aIconPath the icon path
   */
  public static void setIconPath(String aIconPath) {
    iconPath = aIconPath;
    clearCache();
  }

  /**
   * Returns null when no rules could be loaded. Such ids are not cached, so each later call tries
   * to load again.
   */
  public static TLinGeoSymProvider getInstance(String aGeoSymProductId, TLinGeoSymSettings aGeoSymSettings) {
    TLinGeoSymProvider provider = instances.get(aGeoSymProductId);
    if (provider == null) {
      provider = createProvider(aGeoSymProductId, aGeoSymSettings);

      if (provider != null) {
        instances.put(aGeoSymProductId, provider);
      }
    }
    return provider;
  }

  private static TLinGeoSymProvider createProvider(String aGeoSymProductId, TLinGeoSymSettings aGeoSymSettings) {
    // Each provider gets its own icon cache, prefixed with the icon path current at creation.
    GeoSymIconCache iconProvider = new GeoSymIconCache();
    iconProvider.setPathPrefix(iconPath);
    Map<String, RuleSet> rulesMap = new GeoSymLoader().loadSymbols(aGeoSymProductId, fullSymPath, attexpPath, codePath, textPath, colorPath, iconProvider);
    return rulesMap != null ? new TLinGeoSymProvider(rulesMap, iconProvider, aGeoSymSettings) : null;
  }

  private static void clearCache() {
    instances.clear();
  }

  TLinGeoSymProvider(Map<String, RuleSet> aRulesMap, GeoSymIconCache aIconProvider, TLinGeoSymSettings aGeoSymSettings) {
    rulesByFeatureCode = aRulesMap;
    _iconProvider = aIconProvider;
    settings = aGeoSymSettings;
  }

  private GeoSymIconCache _iconProvider;

  public GeoSymIconCache getIconProvider() {
    return _iconProvider;
  }

  /**
   * This and the other lookups below return null when the feature code has no rule set.
   */
  public ILcdIcon getPointIcon(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getPointIcon(aFeature, settings) : null;
  }

  public ILcdIcon getLineIcon(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getLineIcon(aFeature, settings) : null;
  }

  public ILcdIcon getAreaPointIcon(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaPointIcon(aFeature, settings) : null;
  }

  public ILcdIcon getAreaLineIcon(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaLineIcon(aFeature, settings) : null;
  }

  public ILcdIcon getAreaFillIcon(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaIcon(aFeature, settings) : null;
  }

  public String[] getPointSymbolIds(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getPointSymbolIds(aFeature, settings) : null;
  }

  public String[] getLineSymbolIds(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getLineSymbolIds(aFeature, settings) : null;
  }

  public String[] getAreaPointSymbolIds(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaPointSymbolIds(aFeature, settings) : null;
  }

  public String[] getAreaLineSymbolIds(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaLineSymbolIds(aFeature, settings) : null;
  }

  public String[] getAreaFillSymbolIds(ILcdVPFFACCFeature aFeature) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getAreaSymbolIds(aFeature, settings) : null;
  }

  /**
   * The delineation is passed through unchanged. TLinGeoSymStyleProvider uses 0 for point, 1 for
   * line and 2 for area.
   */
  public Collection<GeoSymStyle> getStyles(ILcdVPFFACCFeature aFeature, int aDelineation) {
    RuleSet FACCRules = findRules(aFeature);
    return FACCRules != null ? FACCRules.getMatchingStyles(aFeature, aDelineation, settings) : null;
  }

  private RuleSet findRules(ILcdVPFFACCFeature aFeature) {
    return rulesByFeatureCode.get(aFeature.getFeatureCode());
  }
}
