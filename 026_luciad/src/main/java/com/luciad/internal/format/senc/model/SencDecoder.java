package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Decodes the datamodel data types from the SENC binary format.
 */
public class SencDecoder {

  /**
   * Reads the data model data types from the given input.
   *
   * @param aInput       sencinput to read from
   * @param aCheckModels models used to check existing types
   * @param aTypes       map to which read types are stored
   * @return the data model with all types
   */
  public TLcdDataModel decode(SencDataInput aInput, List<TLcdDataModel> aCheckModels, Map<Integer, TLcdDataType> aTypes) throws IOException {
    // A new reader is made per call because it keeps the per-decode map of models by name. aTypes
    // is filled with stream type id to type.
    return new SencDocumentReader(aInput).read(aCheckModels, aTypes);
  }
}
