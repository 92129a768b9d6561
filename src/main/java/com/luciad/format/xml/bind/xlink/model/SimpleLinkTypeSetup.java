/*
 * Fills a type builder with the XLink simple link's six properties on top of the core data object
 * type and binds the result to TLcdXLinkSimpleLink.
 */
package com.luciad.format.xml.bind.xlink.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataTypeBuilder;

/**
 * Defines the properties of the simple link type.
 */
class SimpleLinkTypeSetup {

  static void defineProperties( TLcdDataTypeBuilder aTypeBuilder ) {

    aTypeBuilder.superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE );
    // TLcdXLinkSimpleLink reads these properties by position, 0 for actuate through 5 for title,
    // so adding or reordering them here must keep those constants in step.
    aTypeBuilder.addProperty( "actuate", "__actuate" );
    aTypeBuilder.addProperty( "arcrole", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.addProperty( "href", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.addProperty( "role", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.addProperty( "show", "__show" );
    aTypeBuilder.addProperty( "title", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.instanceClass( TLcdXLinkSimpleLink.class );
  }

}
