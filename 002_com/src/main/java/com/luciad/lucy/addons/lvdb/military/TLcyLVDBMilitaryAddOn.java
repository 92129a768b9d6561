/*
 * Add-on entry point: plugInto first calls d_2.a with the SQLITE and MILITARY_SYMBOLOGY constants,
 * then references the MS2525b coded interface, and then registers five services with the
 * environment, one of them the model provider that wraps military symbol models. unplugFrom
 * removes none of these services.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.util.d_2;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;

public class TLcyLVDBMilitaryAddOn extends com.luciad.lucy.addons.ALcyAddOn {

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aEnv) {
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.SQLITE,
                                                com.luciad.internal.lucy.util.e.MILITARY_SYMBOLOGY});
    ensureSymbologyLoaded();

    aEnv.addService(new MilitarySymbolService());
    aEnv.addService(new MilitarySymbolSupport());
    aEnv.addService(new MilitarySymbolExtension());
    aEnv.addService(new MilitarySymbolModelProvider());
    aEnv.addService(new MilitaryPainterProviderFactory(aEnv));
  }

  private void ensureSymbologyLoaded() {
    // Loads all MS2525b symbology
    // Actually, just touching this class will do
    ILcdEditableMS2525bCoded.class.getName();
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aEnv) {

  }
}
