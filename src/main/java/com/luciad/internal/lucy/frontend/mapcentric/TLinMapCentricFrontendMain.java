package com.luciad.internal.lucy.frontend.mapcentric;

import com.luciad.internal.samples.lucy.frontend.mapcentric.MapCentricFrontendMainBase;

/**
 * This class provides the entry point for the map-centric frontend application.
 */
public class TLinMapCentricFrontendMain extends MapCentricFrontendMainBase {

  /**
   * All startup handling of the arguments and both default file names is left to the base class.
   */
  public TLinMapCentricFrontendMain(String[] aArgs, String aDefaultAddOnsFile, String aDefaultConfigFile) {
    super(aArgs, aDefaultAddOnsFile, aDefaultConfigFile);
  }

  /**
   * Starts the map-centric front end with its own add-on list and configuration file.
   */
  public static void main(String[] aArgs) {
    new TLinMapCentricFrontendMain(aArgs, "lucy/frontend/mapcentric/addons.xml", "lucy/frontend/mapcentric/lucy.cfg");
  }
}
