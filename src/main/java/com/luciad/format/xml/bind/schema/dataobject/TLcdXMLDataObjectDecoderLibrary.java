/*
 * Provides data object decoding for a data model by wrapping an inner subclass of the internal
 * decoder library. configureDecoder passes straight to that inner object. The inner object's
 * doConfigureDecoder hook is routed back to this class's doConfigureDecoder, which by default goes
 * to the inherited implementation, so a subclass can override the hook and still reach the default
 * through super.
 */
package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectDecoderLibrary;

/**
 * Decoder library that produces data objects.
 */
public class TLcdXMLDataObjectDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  private final DecoderLibraryDelegate delegate;

  /**
   * Create a new decoder library.
   * @param aDataModel the data model to use as a schema.
   */
  public TLcdXMLDataObjectDecoderLibrary(TLcdDataModel aDataModel) {
    this.delegate = new DecoderLibraryDelegate(aDataModel);
  }

  @Override
  public void configureDecoder( TLcdXMLSchemaBasedDecoder aDecoder ) {
    delegate.configureDecoder( aDecoder );
  }

  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    delegate.superDoConfigureDecoder(aDecoder);
  }

  class DecoderLibraryDelegate extends TLinXMLDataObjectDecoderLibrary {
    public DecoderLibraryDelegate(TLcdDataModel aDataModel) {
      super(aDataModel);
    }

    @Override
    protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      // Sends the hook to the outer class so that an override there takes effect.
      TLcdXMLDataObjectDecoderLibrary.this.doConfigureDecoder(aDecoder);
    }

    /**
     * Lets the outer class reach the inherited hook, which it cannot call through its own super.
     */
    public void superDoConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      super.doConfigureDecoder(aDecoder);
    }
  }
}
