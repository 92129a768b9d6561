/*
 * Wraps a native exchange-catalog identifier with two string fields, identifier and dateTime, that
 * are read and written through S100_ExchangeCatalogDecoderJNI.
 */
package com.luciad.internal.format.s101.model;

public class Identifier {
  private transient long swigCPtr;
  /**
   * The flag is private here and changes only through swigSetCMemOwn. There is no swigRelease as
   * in the other wrappers.
   */
  private transient boolean swigCMemOwn;

  protected Identifier(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Identifier other) {
    return (other == null) ? 0 : other.swigCPtr;
  }

  /**
   * Setting false makes delete zero the pointer without freeing the native identifier; setting
   * true makes this wrapper free it.
   */
  protected void swigSetCMemOwn(boolean own) {
    swigCMemOwn = own;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_Identifier(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIdentifier(String value) {
    S100_ExchangeCatalogDecoderJNI.Identifier_identifier_set(swigCPtr, this, value);
  }

  public String getIdentifier() {
    return S100_ExchangeCatalogDecoderJNI.Identifier_identifier_get(swigCPtr, this);
  }

  public void setDateTime(String value) {
    S100_ExchangeCatalogDecoderJNI.Identifier_dateTime_set(swigCPtr, this, value);
  }

  public String getDateTime() {
    return S100_ExchangeCatalogDecoderJNI.Identifier_dateTime_get(swigCPtr, this);
  }

  public Identifier() {
    this(S100_ExchangeCatalogDecoderJNI.new_Identifier(), true);
  }

}
