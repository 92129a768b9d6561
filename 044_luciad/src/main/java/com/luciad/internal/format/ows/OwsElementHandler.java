/*
 * Type library bound to the shared OWS data model, with nothing added.
 */
package com.luciad.internal.format.ows;

public class OwsElementHandler extends com.luciad.format.xml.bind.schema.library.SchemaTypeLibrary {

  public OwsElementHandler() {
    super( OwsDataModel.getDataModel() );
  }

}
