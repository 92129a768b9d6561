/*
 * Holds a single code string, null until set, stored without validation.
 */
package com.luciad.format.metadata.model.referencesystem;


/**
 * An identifier (MD_Identifier): its code.
 */
public class TLcdISO19115Identifier {

  private String code;

  public String getCode() {
    return code;
  }

  public void setCode(String aCode) {
    code = aCode;
  }
}
