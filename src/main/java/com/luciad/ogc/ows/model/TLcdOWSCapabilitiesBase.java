package com.luciad.ogc.ows.model;

/**
 * The part that the capabilities of every OGC web service have in common: the version of the
 * document, the identification of the service and the operations it offers.
 */
public class TLcdOWSCapabilitiesBase {

  private String version;
  private TLcdOWSServiceIdentification serviceIdentification;
  private TLcdOWSOperationsMetadata operationsMetadata = new TLcdOWSOperationsMetadata();

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  /**
   * The identification of the service, or null when the capabilities leave it out.
   */
  public TLcdOWSServiceIdentification getServiceIdentification() {
    return serviceIdentification;
  }

  public void setServiceIdentification(TLcdOWSServiceIdentification aServiceIdentification) {
    serviceIdentification = aServiceIdentification;
  }

  /**
   * The operations that the service offers.
   */
  public TLcdOWSOperationsMetadata getOperationsMetadata() {
    return operationsMetadata;
  }

  public void setOperationsMetadata(TLcdOWSOperationsMetadata aOperationsMetadata) {
    operationsMetadata = aOperationsMetadata;
  }
}
