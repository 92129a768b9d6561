/*
 * Holds coverage data in native memory: an optional bounding polygon and three optional display
 * scales (optimum, maximum, minimum), each reached through S100_ExchangeCatalogDecoderJNI. Every
 * getter follows one pattern: a zero native pointer becomes null, and anything else is wrapped
 * with ownership false, so the returned Optional object refers to this coverage's own field and
 * deleting it never frees that field. Setters pass the argument's native pointer, with null sent
 * as 0. The public constructor allocates a new native instance that this wrapper owns and frees in
 * delete().
 */
package com.luciad.internal.format.s101.model;

public class DataCoverage {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected DataCoverage(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(DataCoverage coverage) {
    long pointer;
    if (coverage == null) {
      pointer = 0L;
    } else {
      pointer = coverage.swigCPtr;
    }
    return pointer;
  }

  /**
   * Hands the native pointer to the caller after clearing ownership, so the delete() that follows
   * only zeroes the field; throws if this wrapper did not own the memory and returns 0 for null.
   */
  protected static long swigRelease(DataCoverage coverage) {
    long pointer = 0L;
    if (coverage != null) {
      if (!coverage.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = coverage.swigCPtr;
        coverage.swigCMemOwn = false;
        coverage.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  /**
   * Frees the native coverage only while owned; the pointer is zeroed either way, so later getters
   * pass 0 to native code.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DataCoverage(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  /**
   * A null polygon is sent as pointer 0 to the native setter.
   */
  public void setBoundingPolygon(OptionalBoundingPolygon polygon) {
    S100_ExchangeCatalogDecoderJNI.DataCoverage_boundingPolygon_set(this.swigCPtr, this, OptionalBoundingPolygon.getCPtr(polygon), polygon);
  }

  public OptionalBoundingPolygon getBoundingPolygon() {
    long pointer = S100_ExchangeCatalogDecoderJNI.DataCoverage_boundingPolygon_get(this.swigCPtr, this);
    OptionalBoundingPolygon result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalBoundingPolygon(pointer, false);
    }

    return result;
  }

  public void setOptimumDisplayScale(OptionalInt scale) {
    S100_ExchangeCatalogDecoderJNI.DataCoverage_optimumDisplayScale_set(this.swigCPtr, this, OptionalInt.getCPtr(scale), scale);
  }

  /**
   * When the native call returns 0 the caller gets null, not an empty OptionalInt, so callers must
   * check for null before reading the value.
   */
  public OptionalInt getOptimumDisplayScale() {
    long pointer = S100_ExchangeCatalogDecoderJNI.DataCoverage_optimumDisplayScale_get(this.swigCPtr, this);
    OptionalInt result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalInt(pointer, false);
    }

    return result;
  }

  public void setMaximumDisplayScale(OptionalInt scale) {
    S100_ExchangeCatalogDecoderJNI.DataCoverage_maximumDisplayScale_set(this.swigCPtr, this, OptionalInt.getCPtr(scale), scale);
  }

  public OptionalInt getMaximumDisplayScale() {
    long pointer = S100_ExchangeCatalogDecoderJNI.DataCoverage_maximumDisplayScale_get(this.swigCPtr, this);
    OptionalInt result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalInt(pointer, false);
    }

    return result;
  }

  public void setMinimumDisplayScale(OptionalInt scale) {
    S100_ExchangeCatalogDecoderJNI.DataCoverage_minimumDisplayScale_set(this.swigCPtr, this, OptionalInt.getCPtr(scale), scale);
  }

  public OptionalInt getMinimumDisplayScale() {
    long pointer = S100_ExchangeCatalogDecoderJNI.DataCoverage_minimumDisplayScale_get(this.swigCPtr, this);
    OptionalInt result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalInt(pointer, false);
    }

    return result;
  }

  public DataCoverage() {
    this(S100_ExchangeCatalogDecoderJNI.new_DataCoverage(), true);
  }
}
