/*
 * Passes everything through to the data model descriptor with TYPE_NAME as type name, so the class
 * holds no state of its own and only fixes the type name and the model types.
 */
package com.luciad.format.gml2.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Collections;
import java.util.Set;

/**
 * Model descriptor of a model decoded from a GML 2 document. Its data model holds one data type
 * per feature type found in the document; the model elements are instances of those types.
 */
public class TLcdGML2ModelDescriptor extends TLcdDataModelDescriptor {

  /**
   * The type name every descriptor of this class reports.
   */
  public static final String TYPE_NAME = "GML2";

  /**
   * Creates a descriptor for the model decoded from the given source.
   *
   * @param aSourceName   the source the model was decoded from
   * @param aDisplayName  the name shown for the model
   * @param aDataModel    the data model that declares the feature types of the document
   * @param aElementTypes the feature types of the model's elements
   */
  public TLcdGML2ModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aElementTypes) {
    // The empty last set means the model itself declares no data types; only its elements have
    // types.
    super(aSourceName, TYPE_NAME, aDisplayName, aDataModel, aElementTypes, Collections.<TLcdDataType>emptySet());
  }
}
