package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.TLcdASTERIXCategory30Version2Dot5Ter;
import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles storage of "enabled" state of a {@link com.luciad.lucy.addons.asterix.CategorySettings}. Supports
 * special cases like category 30 v2.5 ter, based on its unique identifying string.
 */
final class CategorySettingsIO {

  private CategorySettingsIO() {
  }

  /**
   * The full key is callerPrefix + "category." + categoryKey + ".enabled", for example
   * "category.30.enabled" with an empty caller prefix.
   */
  private static final String PREFIX = "category.";
  private static final String ENABLED_KEY = "enabled";
  /**
   * This is needed because v2.5 ter shares category number 30 with the final version, so using the
   * number alone would let both settings overwrite each other under "category.30.".
   */
  private static final String CATEGORY_30_V2_5_TER_KEY = "30_v2_5_ter";

  /**
   * Stores the state of the given settings list to the given properties object.
   */
  public static void saveSettings(List<CategorySettings> aSettingsList,
                                  ALcyProperties aProperties,
                                  String aPrefix) {
    for (CategorySettings categorySettings : aSettingsList) {
      saveSetting(categorySettings, aProperties, aPrefix + PREFIX);
    }
  }

  /**
   * Stores the state of the given setting object to the given properties object.
   */
  private static void saveSetting(CategorySettings aCategorySettings,
                                  ALcyProperties aProperties,
                                  String aPrefix) {
    // The parameter is reused to hold the per-category prefix.
    aPrefix = buildKeyPrefix(aPrefix, aCategorySettings.getCategory());
    aProperties.putBoolean(aPrefix + ENABLED_KEY, aCategorySettings.isEnabled());
  }

  /**
   * Loads the state of the settings objects from the given properties object.
   */
  public static void loadSettings(List<CategorySettings> aCategorySettings,
                                  ALcyProperties aProperties,
                                  String aPrefix) {
    for (CategorySettings categorySettings : aCategorySettings) {
      loadSetting(categorySettings, aProperties, aPrefix + PREFIX);
    }
  }

  /**
   * Loads the state of a single settings object from the given properties object.
   */
  private static void loadSetting(CategorySettings aCategorySettings,
                                  ALcyProperties aProperties,
                                  String aPrefix) {
    aPrefix = buildKeyPrefix(aPrefix, aCategorySettings.getCategory());
    // A missing key falls back to the current value, so older property sets without an entry leave
    // the state as it is.
    aCategorySettings.setEnabled(aProperties.getBoolean(aPrefix + ENABLED_KEY, aCategorySettings.isEnabled()));
  }

  /**
   * Builds a key prefix to use when storing the settings of the given category.
   */
  private static String buildKeyPrefix(String aPrefix, ALcdASTERIXCategory aASTERIXCategory) {
    return aPrefix + categoryKey(aASTERIXCategory) + ".";
  }

  /**
   * Builds the key to use for the given category.
   */
  private static String categoryKey(ALcdASTERIXCategory aCategory) {
    // Must be checked before the category number; otherwise the v2.5 ter entry would collide with
    // category 30.
    if (aCategory instanceof TLcdASTERIXCategory30Version2Dot5Ter) {
      return CATEGORY_30_V2_5_TER_KEY;
    }

    return String.valueOf(aCategory.getCategoryNumber());
  }

  /**
   * Creates a default list of settings for all categories supported by the default {@link TLcdASTERIXModelDecoder} instance.
   */
  public static List<CategorySettings> createDefaultSettings() {
    List<CategorySettings> result = new ArrayList<CategorySettings>();
    // Only the categories that a default decoder reports are listed here; v2.5 ter is added
    // separately below.
    ALcdASTERIXCategory[] cats = new TLcdASTERIXModelDecoder().getCategories();
    for (ALcdASTERIXCategory category : cats) {
      result.add(new CategorySettings(category, String.valueOf(category.getCategoryNumber())));
    }
    // Its display name is the raw key; the category panel later replaces this with localized text.
    result.add(new CategorySettings(new TLcdASTERIXCategory30Version2Dot5Ter(), CATEGORY_30_V2_5_TER_KEY));
    return result;
  }
}
