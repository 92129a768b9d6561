package com.luciad.symbology.milstd2525b.model;

/**
 * A simple mutable MS2525b object.
 */
class SimpleMS2525bObject extends TLcdEditableMS2525bObject {

  private String code = null;
  private ELcdMS2525Standard standard = null;

  /**
   * Creates a new object with the given code, according to the given standard
   */
  public SimpleMS2525bObject( String aCode, ELcdMS2525Standard aStandard ) {
    // No validation: a null code or standard is stored as given.
    applyCode( aCode, aStandard );
  }

  /**
   * Replaces the SIDC code and standard carried by this object
   *
   * @param aCode a new SIDC code
   * @param aStandard the standard of the new code
   */
  public void applyCode( String aCode, ELcdMS2525Standard aStandard ) {
    // Code and standard are replaced together. Nothing checks that the code fits the standard.
    this.code = aCode;
    this.standard = aStandard;
  }

  @Override
  public String getMS2525Code() {
    return code;
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    return standard;
  }
}
