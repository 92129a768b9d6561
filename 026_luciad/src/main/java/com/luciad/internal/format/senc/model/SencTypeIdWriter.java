/*
 * Numbers the types of a data model, then writes the model's type definitions with SencModelWriter
 * and returns the id map to the caller.
 */
package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Assigns ids to the types of a data model and writes the data model with a SencModelWriter.
 */
public class SencTypeIdWriter {

  public static Map<TLcdDataType, Integer> assignIds(TLcdDataModel aModel) {
    Map<TLcdDataType, Integer> result = new HashMap<TLcdDataType, Integer>();

    // The built-in SENC types get fixed ids 1 to 7. Model types follow from 8 in the iteration
    // order of getTypes, and a type already in the map keeps its id; for example, two new types
    // get 8 and 9.
    result.put(SencTypes.DOCUMENT, 1);
    result.put(SencTypes.LAYER, 2);
    result.put(SencTypes.TYPE_DEF, 3);
    result.put(SencTypes.PROPERTY, 4);
    result.put(SencTypes.ANNOTATION, 5);
    result.put(SencTypes.BOOLEAN, 6);
    result.put(SencTypes.INT, 7);

    int id = 8;
    for (TLcdDataType type : (Set<TLcdDataType>) (Set) aModel.getTypes()) {
      if (!result.containsKey(type)) {
        result.put(type, id++);
      }
    }

    return result;
  }

  public Map<TLcdDataType, Integer> write(SencOutput aOutput, TLcdDataModel aModel) throws IOException {
    Map<TLcdDataType, Integer> ids = assignIds(aModel);
    SencModelWriter writer = new SencModelWriter(aOutput, ids);
    writer.writeModel(aModel);

    return ids;
  }
}
