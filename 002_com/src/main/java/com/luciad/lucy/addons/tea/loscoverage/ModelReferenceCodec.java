/*
 * Passes the single entry under CoverageDefaults.defaultAltitudeModeKey() through one reused codec
 * instance. Both a and b set that key with JJ and then delegate the matching call.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.bz;
import com.luciad.lucy.util.properties.ALcyProperties;

class ModelReferenceCodec implements com.luciad.internal.lucy.util.d.a.a {

  private bz optionCodec = new bz("");

  @Override
  public void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    optionCodec.JJ(CoverageDefaults.defaultAltitudeModeKey());
    optionCodec.a(aCodec, aPropertyBag);
  }

  @Override
  public void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aPropertyBag) {
    optionCodec.JJ(CoverageDefaults.defaultAltitudeModeKey());
    optionCodec.b(aCodec, aPropertyBag);
  }
}
