/*
 * Ties each WFS protocol version to its OGC version value, its default GML output format and the
 * data model that represents it. It also maps a data model or a version string back to the
 * constant. Both lookups scan the constants in declaration order, return null for null input and
 * throw IllegalArgumentException when nothing matches.
 */
package com.luciad.internal.ogc.wfs.common;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.annotation.SchemaAnnotation;
import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;
import com.luciad.internal.ogc.wfs.common.model.Wfs20DataTypes;
import com.luciad.internal.ogc.wfs.common.xml.WfsDataModels;

/**
 * The java representation of the enumeration wfs:VersionType.
 * The values of this enumeration represent the major versions of
 * WFS (v1.0.0, v1.1.0, 2.0.0) that the models should support.
 *
 * A {@link com.luciad.datamodel.TLcdDataModel} can only support
 * a single wfs version.
 *
 */
public enum WfsVersion {
  /**Version 2.0.0 of WFS*/
  WFS2_0_0 ( com.luciad.internal.ogc.version.OgcVersion.VERSION_2_0_0, GmlOutputFormat.GML32, Wfs20DataTypes.getDataModel() ),
  /**Version 1.1.0 of WFS*/
  WFS1_1_0 ( com.luciad.internal.ogc.version.OgcVersion.VERSION_1_1_0, GmlOutputFormat.GML31, WfsDataModel.getDataModel() ),
  /**Version 1.0.0 of WFS*/
  WFS1_0_0 ( com.luciad.internal.ogc.version.OgcVersion.VERSION_1_0_0, GmlOutputFormat.GML2, WfsDataModels.getTransactionModel() );

  private com.luciad.internal.ogc.version.OgcVersion ogcVersion;
  private GmlOutputFormat gmlFormat;
  private TLcdDataModel dataModel;

  WfsVersion( com.luciad.internal.ogc.version.OgcVersion ogcVersion, GmlOutputFormat gmlFormat, TLcdDataModel dataModel ) {
    this.ogcVersion = ogcVersion;
    this.gmlFormat = gmlFormat;
    this.dataModel = dataModel;
  }

  public String value() {
    return ogcVersion.toString();
  }

  public com.luciad.internal.ogc.version.OgcVersion getOgcVersion() {
    return ogcVersion;
  }

  /**
   * Delegates to the GML format, so WFS1_1_0 reports the GML 3.1.1 MIME type and WFS1_0_0 the GML
   * 2.1.2 one.
   */
  public String getMimeType() {
    return gmlFormat.getMimeType();
  }

  /**
   * XML name and namespace both come from the SchemaAnnotation on the version's data model, so
   * each model used here must carry that annotation for these calls to succeed.
   */
  public String getXmlName() {
    return dataModel.getAnnotation( SchemaAnnotation.class ).getXmlName();
  }

  public String getNamespace() {
    return dataModel.getAnnotation( SchemaAnnotation.class).getNamespaceURI();
  }

  public GmlOutputFormat getGmlFormat() {
    return gmlFormat;
  }

  /**
   * Matches by equals on the data model only, so a model that merely depends on a WFS model is
   * rejected with IllegalArgumentException.
   */
  public static WfsVersion fromDataModel( TLcdDataModel dataModel ) {
    if (dataModel == null) {
      return null;
    } else {
      for (WfsVersion wfsVersion : values()) {
        if ( wfsVersion.dataModel.equals( dataModel ) ) {
          return wfsVersion;
        }
      }
    }

    throw new IllegalArgumentException( dataModel + " is not in a known WFS data model." );
  }

  /**
   * Compares against value(), the OGC version's string form, by exact case-sensitive equality.
   */
  public static WfsVersion fromValue(String value ) {
    if (value == null) {
      return null;
    } else {
      for (WfsVersion wfsVersion : values()) {
        if ( wfsVersion.value().equals(value) ) {
          return wfsVersion;
        }
      }
    }

    throw new IllegalArgumentException( value + " is not in the expected range of values." );
  }

}
