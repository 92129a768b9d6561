package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;

/**
 * This add-on registers a set of military symbology services to the Lucy environment.
 */
public class TLcyLVDBMilitaryAddOn extends ALcyAddOn {

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check whether all the necessary modules are enabled
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE, TLinAddOnLicenseUtil.Module.MS2525});

    // Load the MIL-STD-2525b symbology classes
    loadMs2525bSupport();

    // The three codecs are registered before the label and layer services, all after the license
    // check, so a missing module stops the add-on before any service is added.
    aLucyEnv.addService(new MilitaryShapeStyleCodec());
    aLucyEnv.addService(new MilitaryIconStyleCodec());
    aLucyEnv.addService(new MilitaryStyleJsonCodec());

    aLucyEnv.addService(new SymbolLabelService());

    aLucyEnv.addService(new SymbolLayerService(aLucyEnv));
  }

  /**
   * Nothing is removed on unplug; services added in plugInto stay registered in the environment.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {

  }

  /**
   * Forces the loading of one of the MIL-STD-2525b interface classes.
   */
  private void loadMs2525bSupport() {
    // Only the class reference matters: naming the interface forces its class to load before the
    // services below can need it.
    ILcdEditableMS2525bCoded.class.getName();
  }
}
