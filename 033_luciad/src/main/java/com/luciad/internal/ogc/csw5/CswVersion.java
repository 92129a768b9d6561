/*
 * Enum pairing each supported CSW version with its data model, which is fetched when the enum
 * class loads, and resolving a version from a data model or a version string. The schema name and
 * namespace come from the model's SchemaInfo annotation.
 */
package com.luciad.internal.ogc.csw5;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.support.SchemaInfo;
import com.luciad.internal.ogc.common.OgcVersion;
import com.luciad.internal.ogc.csw.model.CswDataModel;
import com.luciad.internal.ogc.csw.CswDataModel2;

public enum CswVersion {

  CSW2_0_2(OgcVersion.CSW_2_0_2, CswDataModel.getDataModel()),
  CSW3_0_0(OgcVersion.CSW_3_0_0, CswDataModel2.getDataModel());

  private OgcVersion version;
  private TLcdDataModel dataModel;

  CswVersion(OgcVersion aVersion, TLcdDataModel aDataModel) {
    version = aVersion;
    dataModel = aDataModel;
  }

  public String getVersionString() {
    return version.toString();
  }

  public OgcVersion getVersion() {
    return version;
  }

  public String getSchemaName() {
    return ((SchemaInfo) dataModel.getAnnotation(SchemaInfo.class)).getSchemaName();
  }

  public String getNamespace() {
    return ((SchemaInfo) dataModel.getAnnotation(SchemaInfo.class)).getNamespaceURI();
  }

  /**
   * Null gives null; otherwise it returns the constant whose model equals the argument, or throws
   * IllegalArgumentException if none does.
   */
  public static CswVersion fromDataModel(TLcdDataModel aDataModel) {
    if (aDataModel == null) {
      return null;
    }

    for (CswVersion version : values()) {
      if (version.dataModel.equals(aDataModel)) {
        return version;
      }
    }
    throw new IllegalArgumentException(aDataModel + " is not a known CSW data model.");
  }

  public static CswVersion fromVersionString(String aVersionString) {
    if (aVersionString == null) {
      return null;
    }

    for (CswVersion version : CswVersion.values()) {
      // Exact, case-sensitive match on OgcVersion.toString(), so " 2.0.2" with a leading space
      // finds nothing and throws below.
      if (version.getVersionString().equals(aVersionString)) {
        return version;
      }
    }

    throw new IllegalArgumentException("'" + aVersionString + "' is not a known CSW version.");
  }
}
