package com.luciad.internal.view.plot.layer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdPoint;

public interface PlotDataObject extends ILcdDataObject, ILcdPoint {
  /**
   * Writes the color associated with this data object into the given array.
   *
   * @param aDest  the array to fill in.
   * @param aOfs   destination offset in the array.
   * @return whether a color was written.
   */
  boolean writeColor(int[] aDest, int aOfs);

  /**
   * Writes the color associated with this data object into the given array.
   * When a color was written, its alpha value is set to opaque.
   *
   * @param aDest  the array to fill in.
   * @param aOfs   destination offset in the array.
   * @return whether a color was written.
   */
  default boolean writeOpaqueColor(int[] aDest, int aOfs) {
    boolean success = writeColor(aDest, aOfs);
    if (success) {
      // Index aOfs + 3 is the alpha slot, so a colour takes four ints with alpha last; 255 means
      // opaque.
      aDest[aOfs + 3] = 255;
    }
    return success;
  }

  default byte getByte(TLcdDataProperty aProperty) {
    // These getters cast and unbox the raw value: a value of another type throws
    // ClassCastException, and null throws NullPointerException.
    return (Byte) getValue(aProperty);
  }

  default short getShort(TLcdDataProperty aProperty) {
    return (Short) getValue(aProperty);
  }

  default int getInt(TLcdDataProperty aProperty) {
    return (Integer) getValue(aProperty);
  }

  default long getLong(TLcdDataProperty aProperty) {
    return (Long) getValue(aProperty);
  }

  default float getFloat(TLcdDataProperty aProperty) {
    return (Float) getValue(aProperty);
  }

  default double getDouble(TLcdDataProperty aProperty) {
    return (Double) getValue(aProperty);
  }

  default boolean getBoolean(TLcdDataProperty aProperty) {
    return (Boolean) getValue(aProperty);
  }
}
