/*
 * Resolves schema type identifiers for the binding built in WfsDataModels: for an identifier
 * passing bdR(), the local name FeatureIdType yields the core string type and xpath yields the
 * model's declared xpath type.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

class WfsTypeResolver implements com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping {
  final TLcdDataModel model;

  WfsTypeResolver(TLcdDataModel aDataModel) {
    model = aDataModel;
  }

  public TLcdDataType a(TLcdXMLSchemaTypeIdentifier aDescriptor) {
    if (aDescriptor.bdR()) {
      if (aDescriptor.bdZ().getLocalPart().equals("FeatureIdType")) {
        return TLcdCoreDataTypes.STRING_TYPE;
      }
      if (aDescriptor.bdZ().getLocalPart().equals("xpath")) {
        return model.getDeclaredType("xpath");
      }
    }
    // Null means no match, including every identifier that fails bdR().
    return null;
  }
}
