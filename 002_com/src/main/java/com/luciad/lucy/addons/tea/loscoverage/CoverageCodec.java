/*
 * Carries per-coverage entries of a property bag through a workspace codec. Both a and b list the
 * coverage keys under the "TLcyLOSCoverageAddOn.layer.tea.coverage." prefix and hand two derived
 * keys per coverage to two reused codec instances. Only a also drops the list entry.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.bz;
import com.luciad.internal.lucy.addons.tea.d_2;
import com.luciad.lucy.util.properties.ALcyProperties;

class CoverageCodec implements com.luciad.internal.lucy.util.d.a.a {

  /**
   * One instance serves every coverage key, because JJ is called with that key's string right
   * before each a or b call.
   */
  private bz nameCodec = new bz("");
  private d_2 detailCodec = new d_2("");

  @Override
  public void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    String[] keys = CoverageDefaults.coverageKeys(aPropertyBag, "TLcyLOSCoverageAddOn.layer.tea.coverage.", null);
    // When no coverage keys are listed, nothing is passed on or removed.
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        String key = keys[i];
        nameCodec.JJ(CoverageDefaults.altitudeModeKey("TLcyLOSCoverageAddOn.layer.tea.coverage.", key));
        nameCodec.a(aCodec, aPropertyBag);

        detailCodec.JJ(CoverageDefaults.nameKey("TLcyLOSCoverageAddOn.layer.tea.coverage.", key));
        detailCodec.a(aCodec, aPropertyBag);
      }

      // The list entry is removed only for a null codec, and only after every per-key entry has
      // been passed on.
      if (aCodec == null) {
        aPropertyBag.remove(CoverageDefaults.listKey("TLcyLOSCoverageAddOn.layer.tea.coverage."));
      }
    }
  }

  @Override
  public void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    String[] keys = CoverageDefaults.coverageKeys(aPropertyBag, "TLcyLOSCoverageAddOn.layer.tea.coverage.", null);
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        String key = keys[i];

        nameCodec.JJ(CoverageDefaults.altitudeModeKey("TLcyLOSCoverageAddOn.layer.tea.coverage.", key));
        nameCodec.b(aCodec, aPropertyBag);

        detailCodec.JJ(CoverageDefaults.nameKey("TLcyLOSCoverageAddOn.layer.tea.coverage.", key));
        detailCodec.b(aCodec, aPropertyBag);
      }
    }
  }
}
