/*
 * Exposes a metadata data object whose single declared property is read as a list of resource
 * metadata entries.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSMetadata extends TLcdDataObject {

  public static final TLcdDataProperty RESOURCE_METADATA_PROPERTY = TLinLTSDataTypes.Metadata.getDeclaredProperties().get(0);

  public TLinLTSMetadata() {
    this(TLinLTSDataTypes.Metadata);
  }

  public TLinLTSMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The unchecked cast is not checked per element, and the class offers no setter for this list.
   */
  public List<TLinLTSResourceMetadata> getResourceMetadata() {
    return (List<TLinLTSResourceMetadata>) getValue(RESOURCE_METADATA_PROPERTY);
  }

}
