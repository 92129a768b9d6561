package com.luciad.ogc.ows.model;

/**
 * The part that the capabilities of every OGC web service have in common: the version of the
 * document and the identification of the service.
 */
public class TLcdOWSCapabilitiesBase {

  private String version;
  private TLcdOWSServiceIdentification serviceIdentification;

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
}
