package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.schema.DecoderConfigurator;
import com.luciad.format.xml.bind.schema.SchemaDecoder;
import com.luciad.ogc.data.Section;
import com.luciad.ogc.data.LocalizedText;

import javax.xml.namespace.QName;

/**
 * Registers the bindings for WFS_Exception documents and their Exception elements.
 */
class ExceptionSchemaConfigurator implements DecoderConfigurator {

  public void configureDecoder(SchemaDecoder aSchema) {
    registerBindings(aSchema);
  }

  private void registerBindings(SchemaDecoder aSchema) {
    // Both names have no namespace, so only unqualified WFS_Exception and Exception elements bind
    // here.
    aSchema.getBindingRegistry().register(new QName("WFS_Exception"), LocalizedText.class, new ExceptionReportBinding());
    aSchema.getBindingRegistry().register(new QName("Exception"), Section.class, new ServiceExceptionBinding());
  }
}
