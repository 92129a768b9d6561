/*
 * Provides data object mapping for a data model by wrapping an inner subclass of the internal
 * mapping library. configureMapping passes straight to that inner object. The inner object's
 * doConfigureMapping hook is routed back to this class's doConfigureMapping, which by default goes
 * to the inherited implementation, so a subclass can override the hook and still reach the default
 * through super.
 */
package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectMappingLibrary;

/**
 * Mapping library that produces data objects.
 */
public class TLcdXMLDataObjectMappingLibrary implements ILcdXMLSchemaBasedMappingLibrary {

  private final MappingLibraryDelegate delegate;

  /**
   * Creates a new XML data object mapping library.
   * @param aDataModel the data model to use as a schema.
   */
  public TLcdXMLDataObjectMappingLibrary( TLcdDataModel aDataModel ) {
    this.delegate = new MappingLibraryDelegate(aDataModel );
  }

  @Override
  public void configureMapping( TLcdXMLSchemaBasedMapping aMapping ) {
    delegate.configureMapping( aMapping );
  }

  protected void doConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    delegate.superDoConfigureMapping(aMapping);
  }

  class MappingLibraryDelegate extends TLinXMLDataObjectMappingLibrary {
    public MappingLibraryDelegate(TLcdDataModel aDataModel) {
      super(aDataModel);
    }

    @Override
    protected void doConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
      // Sends the hook to the outer class so that an override there takes effect.
      TLcdXMLDataObjectMappingLibrary.this.doConfigureMapping(aMapping);
    }

    /**
     * Lets the outer class reach the inherited hook, which it cannot call through its own super.
     */
    public void superDoConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
      super.doConfigureMapping(aMapping);
    }
  }
}
