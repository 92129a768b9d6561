/*
 * Builds, once in the static initialiser, a data model for the gmd namespace with a single type,
 * MD_Metadata_Type, whose instances are TLcdISO19115Metadata objects. It exposes that type as a
 * constant so other data models can refer to it, and the private constructor keeps the class from
 * being instantiated.
 */
package com.luciad.format.metadata.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;

/**
 * The data model of the ISO 19139 metadata namespace (gmd) as other documents refer to it: its
 * MD_Metadata type holds {@link TLcdISO19115Metadata} objects.
 */
public final class TLcdGMDDataTypes {

  public static final String NAMESPACE_URI = "http://www.isotc211.org/2005/gmd";

  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType MD_Metadata_Type;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE_URI);
    builder.typeBuilder("MD_Metadata_Type").instanceClass(TLcdISO19115Metadata.class);
    DATA_MODEL = builder.createDataModel();
    MD_Metadata_Type = DATA_MODEL.getDeclaredType("MD_Metadata_Type");
  }

  private TLcdGMDDataTypes() {
  }
}
