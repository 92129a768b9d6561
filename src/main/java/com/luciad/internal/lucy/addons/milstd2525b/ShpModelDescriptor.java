/*
 * Describes MS2525b models with the add-on's type name and five property names: location,
 * affiliation, status, country and order of battle.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;

public class ShpModelDescriptor extends TLcdMS2525bModelDescriptor {
  public ShpModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, MS2525bConstants.TYPE_NAME, aDisplayName, new String[]{"Location", "Affiliation", "Status", "Country", "OrderOfBattle"});

  }
}
