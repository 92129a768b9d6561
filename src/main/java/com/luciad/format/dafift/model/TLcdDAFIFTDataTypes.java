/*
 * Holds a DAFIFT data model built by the shared DAFIF builder under its own name. Its types match
 * the DAFIF ones by name but belong to a different model.
 */
package com.luciad.format.dafift.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.model.TLcdDAFIFDataTypes;

/**
 * The kinds of objects of DAFIFT data (the DAFIF text edition, whose root file is dafift.toc): the
 * same tables as {@link TLcdDAFIFDataTypes}, in a data model of their own.
 */
public final class TLcdDAFIFTDataTypes {

  private static final TLcdDataModel DATA_MODEL = TLcdDAFIFDataTypes.createDataModel("http://www.luciad.com/dafift");

  /**
   * Declared after DATA_MODEL, which it reads during static initialisation.
   */
  public static final TLcdDataType Procedure = DATA_MODEL.getDeclaredType("Procedure");

  private TLcdDAFIFTDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
