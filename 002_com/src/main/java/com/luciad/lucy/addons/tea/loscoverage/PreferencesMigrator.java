package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.util.preferences.migration.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Migrates a single preference setting of the line-of-sight coverage add-on.
 */
class PreferencesMigrator implements PreferenceBinding {

  /**
   * This implementation does nothing.
   *
   * @param aWorkspaceFormat the codec currently being used for migration.
   * @param aMigrationContext the original preferences that may be used to migrate settings.
   */
  @Override
  public void prepareMigration(ALcyWorkspaceCodec aWorkspaceFormat, ALcyProperties aMigrationContext) {

  }

  /**
   * Moves the layer level OpenCL speedup setting to the system level, unless a system level setting already exists.
   *
   * @param aWorkspaceFormat the codec currently being used for migration.
   * @param aMigrationContext the original preferences that may be used to migrate settings.
   */
  @Override
  public void migrate(ALcyWorkspaceCodec aWorkspaceFormat, ALcyProperties aMigrationContext) {
    String optimalSpeedupKeyLayer = "TLcyLOSCoverageAddOn.layer.tea.coverage.useOpenCLSpeedup";
    String optimalSpeedupKeySystem = "TLcyLOSCoverageAddOn.system.useOpenCLSpeedup";

    // These flags record whether a key is present, not its value, so a stored false still counts.
    boolean optimalSpeedupValueLayer = aMigrationContext.containsKey(optimalSpeedupKeyLayer);
    boolean optimalSpeedupValueSystem = aMigrationContext.containsKey(optimalSpeedupKeySystem);
    // An existing system value wins. The layer value is copied only when the system key is absent;
    // layer true with no system key gives system true.
    if (optimalSpeedupValueLayer && !optimalSpeedupValueSystem) {
      aMigrationContext.putBoolean(optimalSpeedupKeySystem, aMigrationContext.getBoolean(optimalSpeedupKeyLayer, false));
    }
    // The layer key is removed in both cases, so running migrate again changes nothing.
    if (optimalSpeedupValueLayer) {
      aMigrationContext.remove(optimalSpeedupKeyLayer);
    }
  }
}
