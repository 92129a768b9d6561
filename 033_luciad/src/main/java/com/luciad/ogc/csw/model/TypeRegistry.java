/*
 * Constructs one throwaway instance of each data object class, which forces each class to load and
 * initialize.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.csw.GetCapabilitiesObject;

// Creates one instance of each data object class.
class TypeRegistry {

  private TypeRegistry() {
  }

  /**
   * The cast on null selects the TLcdDataType constructor. Without it, classes such as
   * GetRecordRequest and ElementSetSelection, which also take a String, would be ambiguous and
   * fail to compile.
   */
  static void registerTypes() {
    new RecordSet( (TLcdDataType) null );
    new ResponseHeader( (TLcdDataType) null );
    new CswExtendedRecord( (TLcdDataType) null );
    new GetCapabilitiesObject( (TLcdDataType) null );
    new GenericDataObject( (TLcdDataType) null );
    new ServiceDescriptor( (TLcdDataType) null );
    new ElementSetSelection( (TLcdDataType) null );
    new CswQuery( (TLcdDataType) null );
    new FlagObject( (TLcdDataType) null );
    new GetRecordRequest( (TLcdDataType) null );
    new ServiceConfig( (TLcdDataType) null );
    new MetadataRecordObject( (TLcdDataType) null );
    new CswServiceInfo( (TLcdDataType) null );
    new CswTimestamp( (TLcdDataType) null );
    new DatedReference( (TLcdDataType) null );
    new GetRecordByIdRequest( (TLcdDataType) null );
    new ObjectHolder( (TLcdDataType) null );
    new ConstraintSet( (TLcdDataType) null );
    new ProfileObject( (TLcdDataType) null );
    new NamedElementContainer( (TLcdDataType) null );
  }
}
