/*
 * Pairs an MS-2525b model descriptor with a CommonSymbology, so code that sees the model only as a
 * StandardCatalog can ask which symbology its data uses.
 */
package com.luciad.internal.samples.symbology.common.ms2525;

import com.luciad.internal.samples.symbology.common.StandardCatalog;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;

public class SymbologyModelDescriptor extends TLcdMS2525bModelDescriptor implements StandardCatalog {

  private final CommonSymbology symbology;

  public SymbologyModelDescriptor(String aSourceName, String aTypeName,
                                  String aDisplayName, String[] aFeatureNames,
                                  CommonSymbology aSymbology) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames);
    // Kept as given and returned unchanged by getSymbology.
    symbology = aSymbology;
  }

  @Override
  public CommonSymbology getSymbology() {
    return symbology;
  }
}
