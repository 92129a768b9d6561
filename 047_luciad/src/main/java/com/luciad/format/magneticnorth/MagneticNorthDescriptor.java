package com.luciad.format.magneticnorth;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeatured;

/**
 * A Magnetic North model whose features are an ID and a name.
 */
public interface MagneticNorthDescriptor extends ILcdModel, ILcdFeatured {

  /**
   * Attribute names for the features.
   */
  int COLUMN_COUNT = 2;
  /**
   * Indices into COLUMN_NAMES. COLUMN_COUNT must stay equal to its length, which is 2.
   */
  short ID_INDEX = 0;
  short NAME_INDEX = 1;

  String[] COLUMN_NAMES = {
      "ID",
      "Name",
  };

  String getID();

  String getName();

}
