package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

/**
 * Builds a type marshaller bound to one encoder, so marshallers can be registered with each
 * encoder as it is configured rather than shared between encoders.
 */
public interface MarshallerFactory<T> {

  /**
   * Creates a new marshaller.
   *
   * @param aEncoder The parent encoder.
   *
   * @return A new marshaller.
   */
  ILcdXMLTypeMarshaller<T> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder );
}
