/*
 * Applies one settings bundle through its SettingsApplier in a single pass each time it runs.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Runnable that applies the settings through a SettingsApplier
 */
class SettingsRunnable implements Runnable {
  final ALcyProperties settings;
  final SettingsApplier owner;


  SettingsRunnable(SettingsApplier aOwner, ALcyProperties someSettings) {
    owner = aOwner;
    settings = someSettings;
  }

  @Override
  public void run() {
    // The settings groups are applied in a fixed order: nodes, values, editors, renderers, tree,
    // then filters.
    owner.applyNodeSettings(settings);
    owner.applyValueSettings(settings);
    owner.applyEditorSettings(settings);
    owner.applyRendererSettings(settings);
    owner.applyTreeSettings(settings);
    owner.applyFilterSettings(settings);
  }
}
