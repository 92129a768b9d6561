package com.luciad.internal.ogc.wfs.common;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.ogc.common.TLinOGCVersion;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFS10DataTypes;

/**
 * Each constant ties a protocol version to its default GML format and to the data model used to
 * look it up in getVersion; the 1.0.0 entry uses the transaction data model.
 */
public enum ELinWFSVersion {
  WFS2_0_0(TLinOGCVersion.V2_0_0, ELinWFSFormat.GML32, TLinWFS20DataTypes.getDataModel()),
  WFS1_1_0(TLinOGCVersion.V1_1_0, ELinWFSFormat.GML31, TLinWFS11DataTypes.getDataModel()),
  WFS1_0_0(TLinOGCVersion.V1_0_0, ELinWFSFormat.GML2, TLinWFS10DataTypes.getTransactionDataModel());

  private TLinOGCVersion version;
  private ELinWFSFormat wfsFormat;
  private TLcdDataModel dataModel;

  ELinWFSVersion(TLinOGCVersion aValue, ELinWFSFormat aDefaultGML, TLcdDataModel aDataModel) {
    version = aValue;
    wfsFormat = aDefaultGML;
    dataModel = aDataModel;
  }

  /**
   * The result is what fromValue compares against, so "2.0.0" only matches if TLinOGCVersion
   * prints that way.
   */
  public String value() {
    return version.toString();
  }

  public TLinOGCVersion getVersion() {
    return version;
  }

  public String getDefaultGMLFormat() {
    return wfsFormat.getMimeType();
  }

  /**
   * Assumes the data model has a TLcdXMLSchemaTypeMappingAnnotation; without one the cast result
   * is null and this throws NullPointerException.
   */
  public String getSchemaLocation() {
    return ((TLcdXMLSchemaTypeMappingAnnotation) dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class)).getSchemaLocation();
  }

  public String getNamespace() {
    return ((TLcdXMLSchemaTypeMappingAnnotation) dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class)).getNamespaceURI();
  }

  public ELinWFSFormat getWFSFormat() {
    return wfsFormat;
  }

  /**
   * Returns the WFS version that applies to the given data model, or {@code null} if no data model is given.
   * @param aDataModel a data model, or {@code null}
   * @return the WFS version that applies to the given data model, or {@code null} if no data model is given.
   * @throws IllegalArgumentException if the data model is not a known WFS data model
   */
  public static ELinWFSVersion getVersion(TLcdDataModel aDataModel) {
    if (aDataModel == null) {
      return null;
    } else {
      // Matching uses equals on the data model, so only the exact models given in the constants
      // are recognised, not models that depend on them.
      for (ELinWFSVersion c : ELinWFSVersion.values()) {
        if (c.dataModel.equals(aDataModel)) {
          return c;
        }
      }
      throw new IllegalArgumentException(aDataModel + " is not in a known WFS data model.");
    }
  }

  /**
   * Exact, case-sensitive match on the full version string; "2.0" alone throws rather than mapping
   * to WFS2_0_0.
   */
  public static ELinWFSVersion fromValue(String v) {
    if (v == null) {
      return null;
    } else {
      for (ELinWFSVersion c : ELinWFSVersion.values()) {
        if (c.value().equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v + " is not in the expected range of values.");
    }
  }
}
