package com.luciad.format.dafif.model.route;

import com.luciad.ais.model.route.TLcdMilitaryTrainingRouteModelDescriptor;

/**
 * Describes a DAFIF model of military training routes (DAFIF file MTR).
 */
public class TLcdDAFIFMilitaryTrainingRouteModelDescriptor extends TLcdMilitaryTrainingRouteModelDescriptor {

  public TLcdDAFIFMilitaryTrainingRouteModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
