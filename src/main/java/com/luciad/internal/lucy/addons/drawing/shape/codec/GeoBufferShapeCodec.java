/*
 * Saves and restores a geo buffer by handing its base shape to the first matching codec among
 * several point, polyline, polygon and complex polygon codecs, then handling the buffer's own
 * width and end cap style. canStore and canRestore accept a buffer only when one of those codecs
 * accepts its base shape. Both delegation loops scan the codec array in the same order and stop at
 * the first match, so the codec that stores a base shape is picked the same way on restore. Every
 * delegate writes into the same map with the same prefix as the buffer's own keys.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Map;

public class GeoBufferShapeCodec extends ALinShapeCodecInternal {

  /**
   * Shared by all instances; used only to report an unknown end cap style during restore.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GeoBufferShapeCodec.class.getName());
  protected final String prefix;
  /**
   * Order matters: the first codec that accepts the base shape is the one used, so putting a
   * broader codec earlier changes which codec handles a shape.
   */
  private ALinShapeCodecInternal[] codecs;

  public GeoBufferShapeCodec(String aPrefix) {
    prefix = aPrefix;

    //Initialize the codecs
    codecs = new ALinShapeCodecInternal[]{
            new ComplexPolygonShapeCodec(aPrefix),
            new PointListCodec(aPrefix),
            new Polygon3DCodec(aPrefix),
            new PolylineCodec(aPrefix),
            new Polyline3DCodec(aPrefix),
            new PointCodec(aPrefix)};
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    //The types that we can store.
    if (aShape instanceof ILcdGeoBuffer) {
      ILcdShape baseShape = ((ILcdGeoBuffer) aShape).getBaseShape();
      for (ALinShapeCodecInternal codec : codecs) {
        if (codec.canStore(baseShape)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    //The types that we can restore.
    if (aShape instanceof ILcd2DEditableGeoBuffer) {
      // The base shape is restored in place, so it must itself be accepted by one of the
      // delegates' canRestore checks.
      ILcdShape baseShape = ((ILcdGeoBuffer) aShape).getBaseShape();
      for (ALinShapeCodecInternal codec : codecs) {
        if (codec.canRestore(baseShape)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    ILcdGeoBuffer buffer = (ILcdGeoBuffer) aShape;
    ILcdShape baseShape = buffer.getBaseShape();
    //Find the suitable codec and store the shape.
    for (ALinShapeCodecInternal codec : codecs) {
      // Only the first matching codec stores the base shape; if none matches, only the width and
      // end cap are stored.
      if (codec.canStore(baseShape)) {
        codec.storeStateImpl(baseShape, aSourceModel, aMapSFCT);
        break;
      }
    }
    // Store the geo buffer specific properties.
    aMapSFCT.put(prefix + "width", buffer.getWidth());
    aMapSFCT.put(prefix + "endcap", buffer.getEndCapStyle());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcd2DEditableGeoBuffer buffer = (ILcd2DEditableGeoBuffer) aShape;
    ILcdShape baseShape = buffer.getBaseShape();
    //Find the suitable codec and restore the shape
    for (ALinShapeCodecInternal codec : codecs) {
      if (codec.canRestore(baseShape)) {
        codec.restoreStateImpl(baseShape, aTargetModel, aMap);
        break;
      }
    }
    // Restore the geo buffer specific properties.
    Double width = (Double) aMap.get(prefix + "width");
    if (width != null) {
      buffer.setWidth(width);
    }
    // Only the values 1 and 2 are applied; for example, a stored value of 3 is logged as an error
    // and the current end cap style is kept.
    Integer capstyle = (Integer) aMap.get(prefix + "endcap");
    if (capstyle != null) {
      int intcapstyle = capstyle;
      switch (intcapstyle) {
      case 1:
        buffer.setEndCapStyle(intcapstyle);
        break;
      case 2:
        buffer.setEndCapStyle(intcapstyle);
        break;
      default:
        sLogger.error("TLcyBufferCodec: an invalid end cap style was found [" + intcapstyle + "]");
      }
    }

    // Called last, after the base shape, width and end cap have all been updated.
    buffer.invalidateShape();
  }
}
