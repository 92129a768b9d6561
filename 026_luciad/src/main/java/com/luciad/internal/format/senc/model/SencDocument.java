/*
 * Root object of a decoded SENC document; it is a data object of the document type, and its first
 * declared property holds the layers that getLayers returns.
 */
package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class SencDocument extends TLcdDataObject {

  public static final TLcdDataProperty LAYERS = (TLcdDataProperty) SencTypes.DOCUMENT.getDeclaredProperties().get(0);

  public SencDocument(TLcdDataType type) {
    super(type);
  }

  public List<SencLayer> getLayers() {
    return (List<SencLayer>) getValue(LAYERS);
  }

}
