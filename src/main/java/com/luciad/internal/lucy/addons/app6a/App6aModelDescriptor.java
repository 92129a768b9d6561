/*
 * Describes an APP-6A data set. The source and display names are passed through, the type name is
 * fixed to App6aConstants.TYPE_NAME, and a fixed list of five names is supplied.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.symbology.app6a.model.TLcdAPP6AModelDescriptor;

/**
 * Identifies a APP-6A data set.
 */
public class App6aModelDescriptor extends TLcdAPP6AModelDescriptor {
  public App6aModelDescriptor(String aSourceName, String aDisplayName) {
    super(
        aSourceName,
        App6aConstants.TYPE_NAME,
        aDisplayName,
        new String[]{
            "Location",
            "Affiliation",
            "Status",
            "Country",
            "OrderOfBattle"
        });
  }
}
