/*
 * Runnable that copies stored decoder settings onto a VpfLayerPanel. It sets the map component
 * first, then the database and database group paths, then five boolean flags, each read under its
 * own TLcyVPFDecoderAddOn.settings key with its own second argument. All inputs are captured in
 * the constructor, so run reads no other state.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.c.a;
import com.luciad.lucy.map.l;
import com.luciad.lucy.util.e.a_2;

class ApplySettingsRunnable implements Runnable {
  final VpfLayerPanel panel;
  final l map;
  final a context;
  final a_2 settings;
  final VpfPanelSettingsCodec owner;

  ApplySettingsRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel panel, l map, a context, a_2 settings){
    this.owner = owner;
    this.panel= panel;
    this.map = map;
    this.context= context;
    this.settings= settings;
  }

  @Override
  public void run() {
    this.panel.setMapComponent(this.map);
    // Each path is the value aq gives for its key, passed through context.Py before it reaches the
    // panel.
    String prop = context.Py(settings.aq("TLcyVPFDecoderAddOn.settings.databasePath", (String) null));
    this.panel.setDatabasePath(prop);
    prop = context.Py(settings.aq("TLcyVPFDecoderAddOn.settings.databaseGroupPath", (String) null));
    this.panel.setDatabaseGroupPath(prop);
    this.panel.setAutoRefresh(settings.r("TLcyVPFDecoderAddOn.settings.changeDatabaseEnabled", true));
    // This flag gets the panel's current isVisibleOnly value as its second argument, where the
    // other flags pass fixed constants.
    this.panel.setVisibleOnly(settings.r("TLcyVPFDecoderAddOn.settings.hideDatabaseStructure", this.panel.isVisibleOnly()));
    this.panel.setScaleLimited(settings.r("TLcyVPFDecoderAddOn.settings.useScaleRange", false));
    this.panel.setGeoSymEnabled(settings.r("TLcyVPFDecoderAddOn.settings.useGeoSym", true));
    this.panel.setAoiLimited(settings.r("TLcyVPFDecoderAddOn.settings.limitDataToAOI", false));
  }
}
