/*
 * Runs a single shared area handler once per area feature named in the properties, in both
 * directions a and b, pointing it at that feature's key before each run.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.d_2;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Applies the area handler to each area feature listed in the properties.
 */
class ViewshedAreaListener implements com.luciad.internal.lucy.util.d.a.a {

  private d_2 areaHandler;

  ViewshedAreaListener() {
    // One handler is created up front and retargeted for each feature with JJ instead of being
    // built anew.
    areaHandler = new d_2("", true);
  }

  @Override
  public void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    String[] tAreas = ViewshedDefaults.getFeatureNames(aProperties, "TLcyViewshedAddOn.layer.tea.area.", null);
    if (tAreas != null) {
      for (String tName : tAreas) {
        // The key has to be set before a is called, otherwise the handler would work on the
        // previous feature's key.
        areaHandler.JJ(ViewshedDefaults.featureKey("TLcyViewshedAddOn.layer.tea.area.", tName));
        areaHandler.a(aCodec, aProperties);
      }
      // Without a codec the feature list key is removed after processing, so a later call finds no
      // names and does nothing; b never removes it.
      if (aCodec == null) {
        aProperties.remove(ViewshedDefaults.featureListKey("TLcyViewshedAddOn.layer.tea.area."));
      }
    }
  }

  @Override
  public void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    String[] tAreas = ViewshedDefaults.getFeatureNames(aProperties, "TLcyViewshedAddOn.layer.tea.area.", null);
    if (tAreas != null) {
      for (String tName : tAreas) {
        areaHandler.JJ(ViewshedDefaults.featureKey("TLcyViewshedAddOn.layer.tea.area.", tName));
        areaHandler.b(aCodec, aProperties);
      }
    }
  }
}
