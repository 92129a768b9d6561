/*
 * Keeps one static accessor through which internal code calls TLcdXMLDataModelBuilder's
 * setAddToSchemaPool, and it can be set only once.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;

/**
 * Gives internal access to non-public functionality of {@link TLcdXMLDataModelBuilder}.
 */
public class TLinXMLDataModelBuilderAccessor {
  private static ILcdXMLDataModelBuilderAccessor accessor;

  private TLinXMLDataModelBuilderAccessor() {
  }

  public static void setAccessor( ILcdXMLDataModelBuilderAccessor aAccessor ) {
    // A second registration throws, so the first accessor stays in place.
    if ( accessor != null ) throw new IllegalStateException( "Accessor already set" );
    accessor = aAccessor;
  }

  public static ILcdXMLDataModelBuilderAccessor getAccessor() {
    if ( accessor != null ) return accessor;
    //trigger loading of TLcdXMLDataModelBuilder
    new TLcdXMLDataModelBuilder();
    // Constructing the builder above loads its class; if that sets no accessor, this is still
    // null.
    return accessor;
  }

  public interface ILcdXMLDataModelBuilderAccessor {
    void setAddToSchemaPool( TLcdXMLDataModelBuilder aDataModelBuilder, boolean aAddToSchemaPool );
  }
}
