/*
 * Holds the output format, endpoint URI, document URI and transport descriptor of a record lookup
 * as properties of a getRecordByIdType data object. These sit on top of the service type and
 * version kept by CswServiceInfo.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

abstract class CswAbstractEndpoint
    extends CswServiceInfo {

  /**
   * Each constant takes a declared property of getRecordByIdType by position, so the order of that
   * type's declared properties fixes which value each accessor reads.
   */
  public static final TLcdDataProperty OUTPUT_FORMAT = CswDataTypes.getRecordByIdType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ENDPOINT = CswDataTypes.getRecordByIdType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DOCUMENT_URI = CswDataTypes.getRecordByIdType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TRANSPORT = CswDataTypes.getRecordByIdType.getDeclaredProperties().get(3);

  public CswAbstractEndpoint() {
    this(CswDataTypes.getRecordByIdType);
  }

  public CswAbstractEndpoint(final TLcdDataType aType) {
    super(aType);
  }

  /**
   * Falls back to application/xml when no format is set; the fallback is not stored.
   */
  public String getOutputFormat() {
    String lValue = (String) getValue(OUTPUT_FORMAT);
    if (lValue == null){
      lValue = "application/xml";
    }
    return lValue;
  }

  public void setOutputFormat(String aOutputFormat) {
    setValue(OUTPUT_FORMAT, aOutputFormat);
  }

  public URI getEndpoint() {
    return (URI) getValue(ENDPOINT);
  }

  public void setEndpoint(URI aEndpoint) {
    setValue(ENDPOINT, aEndpoint);
  }

  public URI getDocumentUri() {
    return (URI) getValue(DOCUMENT_URI);
  }

  public void setDocumentUri(URI aDocumentUri) {
    setValue(DOCUMENT_URI, aDocumentUri);
  }

  public TransportDescriptor getTransport() {
    return (TransportDescriptor) getValue(TRANSPORT);
  }

  public void setTransport(TransportDescriptor aTransport) {
    setValue(TRANSPORT, aTransport);
  }
}
