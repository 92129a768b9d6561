package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.ogc.data.Section;
import com.luciad.ogc.data.LocalizedText;

import javax.xml.namespace.QName;

/**
 * Registers the bindings for WFS_Exception documents and their Exception elements.
 */
class ExceptionSchemaConfigurator implements ILcdXMLSchemaBasedDecoderLibrary {

  public void configureDecoder(TLcdXMLSchemaBasedDecoder aSchema) {
    registerBindings(aSchema);
  }

  private void registerBindings(TLcdXMLSchemaBasedDecoder aSchema) {
    // Both names have no namespace, so only unqualified WFS_Exception and Exception elements bind
    // here.
    aSchema.getBindingRegistry().register(new QName("WFS_Exception"), LocalizedText.class, new ExceptionReportBinding());
    aSchema.getBindingRegistry().register(new QName("Exception"), Section.class, new ServiceExceptionBinding());
  }
}
