/*
 * Wraps a single declared property holding a list of Coverage items.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class MetadataData extends TLcdDataObject {

  public static final TLcdDataProperty ITEMS = LtsDataModel.metadataType.getDeclaredProperties().get(0);

  public MetadataData() {
    this(LtsDataModel.metadataType);
  }

  public MetadataData(TLcdDataType type) {
    super(type);
  }

  public List<Coverage> getItems() {
    // Unchecked cast of the stored value; there is no setter, and null comes back when nothing was
    // stored.
    return (List<Coverage>) getValue(ITEMS);
  }

}
