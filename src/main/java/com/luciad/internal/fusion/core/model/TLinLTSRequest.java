/*
 * Holds a request data object of the request type, or of a given type, with no properties of its
 * own.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSRequest extends TLcdDataObject {

  public TLinLTSRequest() {
    this( TLinLTSDataTypes.RequestType );
  }

  public TLinLTSRequest( TLcdDataType aType ) {
    super( aType );
  }

}
