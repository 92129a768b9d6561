/*
 * Carries propagation settings of a property bag through a workspace codec, one key at a time
 * under the "TLcyLOSCoverageAddOn.layer.tea.propagation." prefix. For each key, a and b pass the
 * propagation entry and its label entry through one bz instance. Except for the fixed-height key,
 * they then pass one color map entry per altitude mode in C.GEE through a bC instance. b mirrors a
 * but does nothing when no keys are listed.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.C;
import com.luciad.internal.lucy.addons.tea.bC;
import com.luciad.internal.lucy.addons.tea.bz;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

class PropagationCodec implements com.luciad.internal.lucy.util.d.a.a {

  private bC colorMapCodec = new bC("");
  /**
   * This instance is reused for both the propagation entry and the label entry of each key, so JJ
   * is set again before every call.
   */
  private bz propagationCodec = new bz("");

  @Override
  public void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    String[] keys = PropagationKeys.propagationKeys(aPropertyBag, "TLcyLOSCoverageAddOn.layer.tea.propagation.");
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];

      propagationCodec.JJ(PropagationKeys.propagationKey("TLcyLOSCoverageAddOn.layer.tea.propagation.", key));
      propagationCodec.a(aCodec, aPropertyBag);

      propagationCodec.JJ(PropagationKeys.propagationLabelKey("TLcyLOSCoverageAddOn.layer.tea.propagation.", key));
      propagationCodec.a(aCodec, aPropertyBag);

      // "fixedHeight" is the only key that gets no color map entries.
      if (!LosCoverageModule.FIXED_HEIGHT_PROPAGATION.equals(key)) {
        TLcdCoverageAltitudeMode[] altitudeModes = C.GEE;
        for (int j = 0; j < altitudeModes.length; j++) {
          TLcdCoverageAltitudeMode altitudeMode = altitudeModes[j];
          String altitudeModeString = C.im(altitudeMode);

          // For the key "normal", this builds "TLcyLOSCoverageAddOn.layer.tea.propagation.normal."
          // followed by C.im of the mode and ".colorMap", giving one entry per mode.
          colorMapCodec.JJ("TLcyLOSCoverageAddOn.layer.tea.propagation." + key + "." + altitudeModeString + ".colorMap");
          colorMapCodec.a(aCodec, aPropertyBag);
        }
      }
    }
  }

  @Override
  public void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    String[] propagationKeys = PropagationKeys.propagationKeys(aPropertyBag, "TLcyLOSCoverageAddOn.layer.tea.propagation.");
    if (propagationKeys != null) {
      for (int i = 0; i < propagationKeys.length; i++) {
        String key = propagationKeys[i];

        propagationCodec.JJ(PropagationKeys.propagationKey("TLcyLOSCoverageAddOn.layer.tea.propagation.", key));
        propagationCodec.b(aCodec, aPropertyBag);

        propagationCodec.JJ(PropagationKeys.propagationLabelKey("TLcyLOSCoverageAddOn.layer.tea.propagation.", key));
        propagationCodec.b(aCodec, aPropertyBag);

        if (!LosCoverageModule.FIXED_HEIGHT_PROPAGATION.equals(key)) {
          TLcdCoverageAltitudeMode[] altitudeModes = C.GEE;
          for (int j = 0; j < altitudeModes.length; j++) {
            TLcdCoverageAltitudeMode altitudeMode = altitudeModes[j];
            String altitudeModeString = C.im(altitudeMode);

            colorMapCodec.JJ("TLcyLOSCoverageAddOn.layer.tea.propagation." + key + "." + altitudeModeString + ".colorMap");
            colorMapCodec.b(aCodec, aPropertyBag);
          }
        }
      }
    }
  }
}
