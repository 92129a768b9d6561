/*
 * Reads an exchange catalog file by name through S100_ExchangeCatalogDecoderJNI and returns it
 * wrapped as an ExchangeCatalog. The decoder owns its native handle from construction until delete
 * or swigRelease, and repeated delete calls do nothing after the first.
 */
package com.luciad.internal.format.s101.model;

public class S100ExchangeCatalogDecoder {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected S100ExchangeCatalogDecoder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(S100ExchangeCatalogDecoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(S100ExchangeCatalogDecoder obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_S100ExchangeCatalogDecoder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public S100ExchangeCatalogDecoder() {
    this(S100_ExchangeCatalogDecoderJNI.new_S100ExchangeCatalogDecoder(), true);
  }

  /**
   * A zero native result becomes null. Any other handle is wrapped with ownership set, which
   * leaves deleting the returned catalog to the caller.
   */
  public ExchangeCatalog decode(String filename) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.S100ExchangeCatalogDecoder_decode(swigCPtr, this, filename);
    return (cPtr == 0) ? null : new ExchangeCatalog(cPtr, true);
  }

}
