/*
 * Static, stateless accessors that return the S-52 data model, the S-52 symbol data model and the
 * S-52 SLD mapping by delegating to their owning classes. The private constructor prevents
 * instantiation.
 */
package com.luciad.internal.fusion.support;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.s52.S52SymbolTypes;
import com.luciad.format.s52.model.S52ModelTypes;
import com.luciad.internal.format.s52.sld.S52SldMapping;

/**
 * Access to the S-52 data models and their SLD mapping.
 */
public final class DataModelFactory {

  private DataModelFactory() {
  }

  public static TLcdDataModel getS52DataModel() {
    return S52ModelTypes.getDataModel();
  }

  public static TLcdDataModel getS52SymbolDataModel() {
    return S52SymbolTypes.getDataModel();
  }

  public static TLcdDataModelMapping getS52SldMapping() {
    return S52SldMapping.getMapping();
  }
}
