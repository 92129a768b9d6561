/*
 * Describes a bounded, iterable point cloud for plot painting: cloud-wide queries give its size,
 * data type, per-property value ranges and spacing, and each Point exposes a color and typed
 * property values read through getValue.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;

import java.util.Iterator;

/**
 * Stores data to be painted by a {@link com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder} as {@link
 * com.luciad.view.lightspeed.layer.plots.ILspPlotModel}
 */
public interface ILinPointCloud extends ILcdBounded, Iterable<ILinPointCloud.Point> {

  int size();

  /**
   * Estimate of the average radius of all points in the point cloud, or {@code NaN} if unknown.
   */
  default double getPointSpacing() {
    // NaN compares false with every number, so callers need Double.isNaN to detect the unknown
    // case.
    return Double.NaN;
  }

  TLcdDataType getDataType();

  ILcdInterval getPropertyRange(TLcdDataProperty aDataProperty);

  @Override
  Iterator<Point> iterator();

  interface Point extends ILcdDataObject, ILcdPoint {

    boolean getColorRGB(int[] aColorSFCT, int aOffSet);

    default boolean getColorRGBA(int[] aColorSFCT, int aOffSet) {
      boolean result = getColorRGB(aColorSFCT, aOffSet);
      if (result) {
        // Alpha sits after the three RGB slots and becomes opaque 255 only when getColorRGB
        // succeeded, so the array needs four entries from aOffSet; offset 4 puts alpha at index 7.
        aColorSFCT[aOffSet + 3] = 0xFF;
      }
      return result;
    }

    default byte getByte(TLcdDataProperty aDataProperty) {
      // A value of another wrapper type throws ClassCastException here, and a null value throws
      // NullPointerException on unboxing.
      return (Byte) getValue(aDataProperty);
    }

    default short getShort(TLcdDataProperty aDataProperty) {
      return (Short) getValue(aDataProperty);
    }

    default int getInteger(TLcdDataProperty aDataProperty) {
      return (Integer) getValue(aDataProperty);
    }

    default long getLong(TLcdDataProperty aDataProperty) {
      return (Long) getValue(aDataProperty);
    }

    default float getFloat(TLcdDataProperty aDataProperty) {
      return (Float) getValue(aDataProperty);
    }

    default double getDouble(TLcdDataProperty aDataProperty) {
      return (Double) getValue(aDataProperty);
    }

  }
}
