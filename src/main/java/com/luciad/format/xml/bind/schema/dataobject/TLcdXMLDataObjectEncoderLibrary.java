package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectEncoderLibrary;

/**
 * Encoder library that builds XML from data objects.
 */
public class TLcdXMLDataObjectEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  private final EncoderLibraryDelegate delegate;

  /**
   * Creates a new XML data object encoder library.
   * @param aDataModel the data model to use as a schema.
   * @param aPrefix the prefix to use while encoding.
   */
  public TLcdXMLDataObjectEncoderLibrary( TLcdDataModel aDataModel, String aPrefix ) {
    // The delegate does the encoding setup; this wrapper only exposes doConfigureEncoder as a
    // public extension point.
    this.delegate = new EncoderLibraryDelegate(aDataModel, aPrefix );
  }

  /**
   * Creates a new XML data object encoder library that uses a public schema location.
   * @param aDataModel the data model to use as a schema.
   * @param aPrefix the prefix to use while encoding.
   * @param aPublicSchemaLocation a schema location that should be used in the encoded XML document.
   */
  public TLcdXMLDataObjectEncoderLibrary( TLcdDataModel aDataModel, String aPrefix, String aPublicSchemaLocation ) {
    this.delegate = new EncoderLibraryDelegate(aDataModel, aPrefix, aPublicSchemaLocation );
  }

  @Override
  public void configureEncoder( TLcdXMLSchemaBasedEncoder aEncoder ) {
    delegate.configureEncoder( aEncoder );
  }

  /**
   * Override to customise encoder setup; call super to keep the default configuration from the
   * internal library.
   */
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    delegate.superDoConfigureEncoder(aEncoder);
  }

  class EncoderLibraryDelegate extends TLinXMLDataObjectEncoderLibrary {
    public EncoderLibraryDelegate(TLcdDataModel aDataModel, String aPrefix) {
      super(aDataModel, aPrefix);
    }

    public EncoderLibraryDelegate(TLcdDataModel aDataModel, String aPrefix, String aPublicSchemaLocation) {
      super(aDataModel, aPrefix, aPublicSchemaLocation);
    }

    @Override
    protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      // The internal library's configureEncoder reaches this, which passes control to the outer,
      // possibly overridden hook.
      TLcdXMLDataObjectEncoderLibrary.this.doConfigureEncoder(aEncoder);
    }

    /**
     * Gives the outer class access to the internal default, which the override above would
     * otherwise hide.
     */
    public void superDoConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      super.doConfigureEncoder(aEncoder);
    }
  }
}
