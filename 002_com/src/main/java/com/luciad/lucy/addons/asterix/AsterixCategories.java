/*
 * Stores and restores the enabled flag of each ASTERIX category in an ALcyProperties store, and
 * builds the list of categories to manage. createCategories gives one entry per category format of
 * a new TLcdASTERIXModelDecoder, plus one extra Category 30 ter entry. saveCategories and
 * loadCategories walk such a list and share the key scheme built by categoryKey and versionKey, so
 * a saved flag is found again on load.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ASTERIXCategory30TerFormat;
import com.luciad.format.asterix.ASTERIXCategoryFormat;
import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.List;

final class AsterixCategories {

  private static final String categoryPrefix = "category.";
  private static final String enabledKey = "enabled";
  private static final String versionTag = "30_v2_5_ter";

  private AsterixCategories() {

  }

  public static void saveCategories(List<AsterixCategory> aCategories, ALcyProperties aAbstractProperties, String aPrefix) {
    String key;
    for (AsterixCategory aCategory : aCategories) {
      key = aPrefix + categoryPrefix;
      saveCategory(aCategory, aAbstractProperties, key);
    }
  }

  private static void saveCategory(AsterixCategory aCategory, ALcyProperties aAbstractProperties, String aPrefix) {
    // With prefix "P." and a format numbered 48 the key is "P.category.48.enabled"; the 30 ter
    // format gets "P.category.30_v2_5_ter.enabled" instead.
    String key = categoryKey(aPrefix, aCategory.getFormat()) + enabledKey;
    aAbstractProperties.putBoolean(key, aCategory.isEnabled());
  }

  public static void loadCategories(List<AsterixCategory> aCategories, ALcyProperties aAbstractProperties, String aPrefix) {
    String key;
    for (AsterixCategory aCategory : aCategories) {
      key = aPrefix + categoryPrefix;
      loadCategory(aCategory, aAbstractProperties, key);
    }
  }

  private static void loadCategory(AsterixCategory aCategory, ALcyProperties aAbstractProperties, String aPrefix) {
    String key = categoryKey(aPrefix, aCategory.getFormat()) + enabledKey;
    // When the key is absent, the category's current flag serves as the default, so loading leaves
    // it unchanged.
    boolean enabled = aAbstractProperties.getBoolean(key, aCategory.isEnabled());
    aCategory.setEnabled(enabled);
  }

  private static String categoryKey(String aPrefix, ASTERIXCategoryFormat aFormat) {
    return aPrefix + versionKey(aFormat) + ".";
  }

  private static String versionKey(ASTERIXCategoryFormat aFormat) {
    // The ter format gets its own tag as key, apart from the plain category number that every
    // other format uses.
    if (aFormat instanceof ASTERIXCategory30TerFormat) {
      return versionTag;
    }
    return String.valueOf(aFormat.getCategoryNumber());
  }

  public static List<AsterixCategory> createCategories() {
    List<AsterixCategory> aCategories = new ArrayList<AsterixCategory>();
    for (ASTERIXCategoryFormat aFormat : new TLcdASTERIXModelDecoder().getCategoryFormats()) {
      aCategories.add(new AsterixCategory(aFormat, String.valueOf(aFormat.getCategoryNumber())));
    }
    // The ter entry is added by hand after the decoder's formats, with versionTag as its second
    // argument, the same tag versionKey uses.
    aCategories.add(new AsterixCategory(new ASTERIXCategory30TerFormat(), versionTag));
    return aCategories;
  }
}
