/*
 * Runnable that copies stored VPF settings from a property set onto a content panel: the map
 * component, database and group paths, and five boolean flags.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

class SettingsApplier2 implements Runnable {
  final VpfContentPanel panel;
  final ILcyMapComponent mapComponent;
  final ALcyWorkspaceCodec context;
  final ALcyProperties properties;
  final VPFSettingsCodec codec;

  SettingsApplier2(VPFSettingsCodec codec, VpfContentPanel panel, ILcyMapComponent mapComponent, ALcyWorkspaceCodec context, ALcyProperties properties) {
    this.codec = codec;
    this.panel = panel;
    this.mapComponent = mapComponent;
    this.context = context;
    this.properties = properties;
  }

  public void run() {
    panel.setMapComponent(mapComponent);
    // Both paths go through the workspace context's decodePath before reaching the panel; unlike
    // in the tree codec, they are not normalized here.
    panel.setDatabasePath(context.decodePath(properties.getString("TLcyVPFDecoderAddOn.settings.databasePath", null)));
    panel.setDatabaseGroupPath(context.decodePath(properties.getString("TLcyVPFDecoderAddOn.settings.databaseGroupPath", null)));
    // Stored key names differ from the panel setters: changeDatabaseEnabled sets labels,
    // hideDatabaseStructure sets scale limiting, and useScaleRange sets selection restriction.
    panel.setLabelsEnabled(properties.getBoolean("TLcyVPFDecoderAddOn.settings.changeDatabaseEnabled", true));
    // When the key is absent, the panel's current value is kept.
    panel.setScaleLimited(properties.getBoolean("TLcyVPFDecoderAddOn.settings.hideDatabaseStructure", panel.isScaleLimited()));
    panel.setRestrictSelection(properties.getBoolean("TLcyVPFDecoderAddOn.settings.useScaleRange", false));
    panel.setGeoSymEnabled(properties.getBoolean("TLcyVPFDecoderAddOn.settings.useGeoSym", true));
    panel.setAoiFilter(properties.getBoolean("TLcyVPFDecoderAddOn.settings.limitDataToAOI", false));


  }
}
