package com.luciad.internal.samples.decoder.filter;

import com.luciad.format.s52.DisplayCategory;
import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Simple wrapper for the display settings. Any change of the display settings updates the
 * category property, and property changes are fired to the registered listeners. Note that
 * the model registers itself as listener on the display settings it wraps.
 */
final class FilterModel implements PropertyChangeListener {

  private static final String CATEGORY_PROPERTY = "selectedCategory";
  private static final String DISPLAY_SETTINGS_PROPERTY = "displaySettings";
  private static final String CUSTOM_FILTER_MODE_PROPERTY = "customFilterMode";

  private final PropertyChangeSupport support;
  private DisplaySettings settings;
  private DisplayCategory category;
  private boolean customFilterMode;
  final DepthFilterPanel owner;

  FilterModel(DepthFilterPanel owner) {
    this.owner = owner;
    support = new PropertyChangeSupport(this);
  }

  public DisplayCategory getCategory() {
    return this.category;
  }

  public void setCategory(DisplayCategory category) {
    DisplayCategory old = this.category;
    this.category = category;
    // PropertyChangeSupport fires nothing when old and new values are equal, so re-setting the
    // same category is silent.
    support.firePropertyChange(CATEGORY_PROPERTY, old, category);
  }

  public boolean isCustomFilterMode() {
    return customFilterMode;
  }

  public void setCustomFilterMode(boolean customFilterMode) {
    boolean old = this.customFilterMode;
    this.customFilterMode = customFilterMode;
    support.firePropertyChange(CUSTOM_FILTER_MODE_PROPERTY, old, this.customFilterMode);
  }

  public DisplaySettings getDisplaySettings() {
    return this.settings;
  }

  public void setDisplaySettings(DisplaySettings settings) {
    // drop our listener if we contained a previous display settings instance
    DisplaySettings previousSettings = this.settings;
    // Unhooking first keeps an old settings instance from still driving this model after it is
    // replaced.
    if (null != previousSettings) {
      previousSettings.removePropertyChangeListener(this);
    }

    this.settings = settings;

    // synchronize the category with the new settings
    syncCategoryFromSettings();

    // notify the listeners of the new settings instance
    support.firePropertyChange(DISPLAY_SETTINGS_PROPERTY, previousSettings, this.settings);

    // assign us as listener to the newest settings instance
    if (null != this.settings) {
      // Listening is registered last, so events raised while syncing the category cannot re-enter
      // this model.
      this.settings.addPropertyChangeListener(this);
    }
  }

  private void syncCategoryFromSettings() {
    // The settings index is used directly as an ordinal of DisplayCategory; an index outside the
    // enum range throws ArrayIndexOutOfBoundsException. No settings means a null category.
    setCategory(this.settings == null ? null : DisplayCategory.values()[this.settings.getDisplayCategoryIndex()]);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (null != listener) {
      support.addPropertyChangeListener(listener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Any property change of the wrapped settings, whatever its name, re-reads the category.
    syncCategoryFromSettings();
  }
}
