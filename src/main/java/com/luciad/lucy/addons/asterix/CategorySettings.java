package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.TLcdASTERIXCategory30Version2Dot5Ter;

import java.util.ArrayList;
import java.util.List;

/**
 * Persisted data class. Keeps track of the enabled/disabled state of the identified category.
 */
final class CategorySettings {

  private final ALcdASTERIXCategory category;
  private boolean enabled;
  private final String displayName;

  CategorySettings(ALcdASTERIXCategory aCategory, String aDisplayName) {
    this.category = aCategory;
    this.displayName = aDisplayName;
    // Category 30 v2.5 ter can't be automatically distinguished from its successor, so disable it by default.
    this.enabled = !(aCategory instanceof TLcdASTERIXCategory30Version2Dot5Ter);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    this.enabled = aEnabled;
  }

  public ALcdASTERIXCategory getCategory() {
    return category;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Applies the given category settings to the given model decoder by setting its enabled categories.
   */
  public static void applySettings(List<CategorySettings> aSettingsToApply, ILcyASTERIXModelDecoder modelDecoder) {
    List<ALcdASTERIXCategory> enabledCategories = new ArrayList<ALcdASTERIXCategory>();
    for (CategorySettings categorySettings : aSettingsToApply) {
      if (categorySettings.isEnabled()) {
        enabledCategories.add(categorySettings.getCategory());
      }
    }
    // Only enabled categories are passed on; the decoder's category set is replaced by this array.
    modelDecoder.getDecoder().setCategories(enabledCategories.toArray(new ALcdASTERIXCategory[enabledCategories.size()]));
  }
}
