/*
 * Mutable holder of two independent properties, a URI source and a string value; both are null
 * until set and are stored without checks.
 */
package com.luciad.format.metadata.model.extendedtype;

import java.net.URI;

/**
 * A file name (gmx:FileName): the file as a URI and its description.
 */
public class TLcdISO19115FileName {

  private URI src;

  public URI getSrc() {
    return src;
  }

  public void setSrc(URI aSrc) {
    src = aSrc;
  }

  private String valueObject;

  public String getValueObject() {
    return valueObject;
  }

  public void setValueObject(String aValueObject) {
    valueObject = aValueObject;
  }
}
