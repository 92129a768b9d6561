package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ASTERIXCategory;
import com.luciad.format.asterix.ASTERIXCategory30V25Ter;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for representing a category in the settings dialog.
 */
final class CategoryItem {
  private final ASTERIXCategory asterixCategory;
  private boolean enabled;
  private final String displayName;

  CategoryItem(ASTERIXCategory asterixCategory, String displayName) {
    this.asterixCategory = asterixCategory;
    this.displayName = displayName;
    // The v2.5 ter category starts disabled, so by default only category 30 of the exclusive pair
    // is enabled.
    this.enabled = !(asterixCategory instanceof ASTERIXCategory30V25Ter);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public ASTERIXCategory getAsterixCategory() {
    return asterixCategory;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Applies the asterix categories that are enabled to the given list of categories to the given asterix decoder.
   */
  public static void applyEnabledCategories(List<CategoryItem> categories, ILcyASTERIXModelDecoder decoder) {
    // Only enabled categories are kept, in list order. If none is enabled, the decoder receives an
    // empty array.
    List<ASTERIXCategory> asterixCategories = new ArrayList<>();
    for (CategoryItem category : categories) {
      if (category.isEnabled()) {
        asterixCategories.add(category.getAsterixCategory());
      }
    }
    // The array is sized exactly to the number of enabled categories.
    decoder.getSettings().setCategories(asterixCategories.toArray(new ASTERIXCategory[asterixCategories.size()]));
  }
}
