package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:ListStoredQueriesResponseType} in a WFS XML schema.
 */
public class TLinWFSListStoredQueriesResponse extends TLcdDataObject {

  /**
   * This is the only declared property of ListStoredQueriesResponseType, so index 0 must stay
   * valid for that type.
   */
  TLcdDataProperty storedQuery = SuperWFSDataTypes.ListStoredQueriesResponseType.getDeclaredProperties().get( 0 );

  public TLinWFSListStoredQueriesResponse() {
    this( SuperWFSDataTypes.ListStoredQueriesResponseType );
  }

  public TLinWFSListStoredQueriesResponse(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the listed stored queries.
   *
   * @return a list of {@link TLinWFSStoredQueryListItem} values.
   */
  public List<TLinWFSStoredQueryListItem> getStoredQuery() {
    // The cast is unchecked, so element types are not verified here. No setter exists for this
    // property.
    return (List<TLinWFSStoredQueryListItem>) getValue( storedQuery );
  }

}
