/*
 * Reads a geometry stream fully into memory, parses the bytes as OGC well-known binary and wraps
 * the resulting shape, together with the given feature values and data type, in a featured shape
 * list. A shape that is itself a shape list becomes a multi-shape list with one entry per member.
 * Any other shape becomes a single-shape list. Any failure while parsing or wrapping surfaces as
 * an IllegalArgumentException.
 */
package com.luciad.internal.format.mssql;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.TLcdFeaturedMultiShapeList;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.internal.ogc.wkbgeom.LuciadShapeFactory;
import com.luciad.internal.ogc.wkbgeom.PlanarShapeBuilder;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.ogc.wkbgeom.WkbGeometryReader;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WkbGeometryDecoder {

  private TLcdDataType dataType;
  private WkbGeometryReader geometryReader;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMSSQLModelDecoder.class);

  public WkbGeometryDecoder(TLcdDataType aDataType, boolean aIsGeodetic) {
    dataType = aDataType;
    // Geodetic data is built with LuciadShapeFactory and any other data with PlanarShapeBuilder,
    // so the flag fixes how every later geometry is built.
    geometryReader = new WkbGeometryReader(ELinWKBType.OGC,
                                           aIsGeodetic ? new LuciadShapeFactory() : new PlanarShapeBuilder()
    );
  }

  public Object decodeGeometry(InputStream aGeometryInputStream, Object[] aFeatures) {
    try {
      // Read errors inside readAllBytes are only logged, so a truncated byte array can reach the
      // reader here; a parse failure on it is then caught below.
      ILcdShape shape = geometryReader.readGeometry(readAllBytes(aGeometryInputStream));
      return toFeaturedList(shape, aFeatures);
    } catch (Exception ex) {
      // The original exception is kept as the cause, and its message is repeated in the new
      // message.
      throw new IllegalArgumentException("Can't decode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }

  private Object toFeaturedList(ILcdShape aShape, Object[] aFeatures) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = ((ILcdShapeList) aShape);

      // A shape list with zero members yields an empty array and so an empty multi-shape list.
      ILcdShape[] shapes = new ILcdShape[shapeList.getShapeCount()];
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        shapes[i] = shapeList.getShape(i);
      }
      return new TLcdFeaturedMultiShapeList(shapes, aFeatures, dataType);
    } else {
      return new TLcdFeaturedSingleShapeList(aShape, aFeatures, dataType);
    }
  }

  /**
   * The stream is read to its end but never closed here, so closing it stays with the caller.
   */
  private byte[] readAllBytes(InputStream aInputStream) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[16384];
    int nRead;
    try {
      // Reads in chunks of up to 16384 bytes until read returns -1; for example, 40000 bytes
      // arrive as 16384, 16384 and 7232.
      while (((nRead = aInputStream.read(data, 0, data.length)) != -1)) {
        buffer.write(data, 0, nRead);
        buffer.flush();
      }
    } catch (IOException e) {
      // The IOException is not rethrown; the bytes read before the failure are returned.
      sLogger.warn("Error writing geometry", e);
    }
    return buffer.toByteArray();
  }
}
