/*
 * Encodes shapes as Well-Known Binary, with the header layout picked by the SqlDialect given at
 * construction. Every public toWkb/writeWkb call ends in writeGeometry, which wraps the stream and
 * hands off to writeGeometryBody. That method normalizes the shape, detects its GeometryType,
 * applies any forced type and writes the dialect header. writeTypedBody then dispatches to one
 * writer per type, and nested parts recurse through writeGeometryWithHeader. The configuration
 * fields never change after construction, so the only state a call shares is the EnumSet that
 * collects every geometry type written, nested parts included.
 */
package com.luciad.internal.format.binary;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.shape.operations.AbstractShapeOperations;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.shape.shape2D.ComplexPolygonSplitter;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CircularArcShape;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

/**
 * Allows to write ogc shapes to a WKB output stream
 */
public class WkbWriter {

  /**
   * The high bit of the 32-bit type code. It is ORed in as the Z marker for PostGIS output when
   * the writer's dimension is 3.
   */
  private static final int Z_FLAG_BIT = 0x80000000;

  /**
   * Dialect that selects the header layout; the boolean flags below are derived from it once so
   * later branches can test them directly.
   */
  private final SqlDialect variant;
  /**
   * Optional target type; when set and not compatible with the detected type, the shape is
   * rewrapped or unwrapped to match it before encoding.
   */
  private final GeometryType forcedType;
  private final boolean isPostGis;
  private final boolean isSpatialite;
  private final boolean isMysql;
  private final boolean isMssql;
  private final boolean isGeoPackage;
  /**
   * Used only when normalize splits complex polygons: planar operations without a datum, geodesic
   * ones on the datum's ellipsoid otherwise.
   */
  private final AbstractShapeOperations measure;
  /**
   * Controls Z output: a value of 3 adds the Z flag or code offset to headers and a Z ordinate to
   * each coordinate, but only for PostGIS and MSSQL. Every constructor that does not take it uses
   * 2.
   */
  private final int dimension;

  public WkbWriter() {
    this(SqlDialect.OGC);
  }

  public WkbWriter(SqlDialect variant) {
    this(variant, null);
  }

  public WkbWriter(SqlDialect variant, GeometryType type) {
    this(variant, type, null);
  }

  public WkbWriter(SqlDialect variant, GeometryType type, int dimension) {
    this(variant, type, null, dimension);
  }

  public WkbWriter(SqlDialect variant, GeometryType type, GeodeticDatum crs) {
    this(variant, type, crs, 2);
  }

  public WkbWriter(SqlDialect variant, GeometryType type, GeodeticDatum crs, int dimension) {
    this.variant = variant;
    forcedType = type;
    isPostGis = this.variant.equals(SqlDialect.POSTGIS_EWKB) || this.variant.equals(SqlDialect.POSTGIS_HEXEWKB);
    isSpatialite = this.variant.equals(SqlDialect.SPATIALITE);
    isGeoPackage = this.variant.equals(SqlDialect.GEOPACKAGE);
    isMysql = SqlDialect.MYSQL.equals(this.variant);
    isMssql = SqlDialect.MSSQL.equals(this.variant);
    // A null datum means coordinates are treated as planar; both operation objects get a tolerance
    // of 0.0.
    if (crs == null) {
      measure = new PlanarShapeOperations(0.0);
    } else {
      measure = new GeodesicShapeOperations(crs.getEllipsoid(), 0.0);
    }
    this.dimension = dimension;
  }

  /**
   * Generates a Well-Known-Binary representation of the given
   * shape, optimized for the given database format.
   * <p>
   *
   * @param shape the shape to encode
   * @param srid  the srs/crs identifier
   * @return a WKB representation of the shape
   * @throws IOException          when something goes wrong while generating the WKB
   */
  public byte[] toWkb(ILcdShape shape, int srid) throws IOException {
    // All public entry points encode little-endian; the big-endian path exists only through the
    // private overloads.
    return toWkb(shape, srid, LITTLE_ENDIAN);
  }

  /**
   * @see #toWkb(Shape2 shape, int srid)
   * <p>
   * The set of geometry types which will be filled, should initially be empty.
   */
  public byte[] toWkb(ILcdShape shape, int srid, Set<GeometryType> geometryTypes) throws IOException {
    return toWkb(shape, srid, LITTLE_ENDIAN, geometryTypes);
  }

  /**
   * @see #toWkb(Shape2 shape, int srid)
   */
  public void writeWkb(ILcdShape shape, int srid, OutputStream outputStream) throws IOException {
    // A fresh empty EnumSet is passed because this overload does not report the collected types
    // back to the caller.
    writeWkb(shape, srid, outputStream, EnumSet.noneOf(GeometryType.class));
  }

  /**
   * @see #toWkb(Shape2 shape, int srid, Set geometryTypes)
   */
  public void writeWkb(ILcdShape shape, int srid, OutputStream outputStream, Set<GeometryType> geometries) throws IOException {
    writeWkb(shape, srid, LITTLE_ENDIAN, outputStream, geometries);
  }

  private byte[] toWkb(ILcdShape shape, int srid, ByteOrder byteOrder) throws IOException {
    return toWkb(shape, srid, byteOrder, EnumSet.noneOf(GeometryType.class));
  }

  private byte[] toWkb(ILcdShape shape, int srid, ByteOrder byteOrder, Set<GeometryType> geometries) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    writeWkb(shape, srid, byteOrder, outputStream, geometries);
    return outputStream.toByteArray();
  }

  private void writeWkb(ILcdShape shape, int srid, ByteOrder byteOrder, OutputStream rawOut, Set<GeometryType> geometries) throws IOException {
    // An EnumSet from the caller is filled in place while writing. Any other Set gets the types
    // only through the addAll below, which a thrown exception skips, so the caller's set stays
    // unchanged on failure.
    if (geometries instanceof EnumSet<GeometryType>) {
      writeGeometry(shape, srid, byteOrder, rawOut, (EnumSet<GeometryType>) geometries);
    } else {
      EnumSet<GeometryType> types = EnumSet.noneOf(GeometryType.class);
      writeGeometry(shape, srid, byteOrder, rawOut, types);
      geometries.addAll(types);
    }
  }

  private void writeGeometry(ILcdShape shape, int srid, ByteOrder byteOrder, OutputStream rawOut, EnumSet<GeometryType> extractedGeometries) throws IOException {
    // Only the hex variant of PostGIS gets the extra RawOutputStream layer, placed between the
    // caller's stream and the ordered stream.
    if (variant.equals(SqlDialect.POSTGIS_HEXEWKB)) {
      rawOut = new RawOutputStream(rawOut);
    }
    OrderedDataOutputStream out = new OrderedDataOutputStream(rawOut, byteOrder);
    try {
      // The ByteOrder becomes the one-byte marker written into headers: 1 for little-endian, 0 for
      // anything else.
      writeGeometryBody(shape, srid, LITTLE_ENDIAN.equals(byteOrder) ? 1 : 0, out, extractedGeometries);
    } finally {
      // Closing in finally means the ordered stream is closed even when encoding throws partway
      // through.
      out.close();
    }
  }

  private void writeGeometryBody(ILcdShape shape, int srid, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    ILcdShape original = shape;
    // The original shape is kept because the GeoPackage flag check must look at its parts before
    // normalize splits or unwraps them.
    shape = normalize(shape);

    GeometryType currentType = typeOf(shape);
    GeometryType type = currentType;
    // Conversion happens only when forcedType is not compatible. For example, a POLYGON forced to
    // MULTIPOLYGON becomes a one-part CompositeShape, and its header then carries the forced code.
    if (forcedType != null && !isCompatible(forcedType, currentType)) {
      shape = convertTo(shape, currentType, forcedType);
      type = forcedType;
    }
    // Spatialite layout: a zero byte, the byte-order marker, the SRID, an envelope in minX, minY,
    // maxX, maxY order, the 124 marker and the type code. It does not go through writeHeader, so
    // no Z flag or offset is applied here.
    if (isSpatialite) {
      out.write(0);
      out.write(byteOrder);
      out.writeUnsignedInt(srid);
      ILcdBounds bounds = shape.getBounds();
      // The envelope maxima are derived as location plus extent, e.g. x 10 with width 5 gives maxX
      // 15.
      double minX = bounds.getLocation().getX();
      double maxX = minX + bounds.getWidth();
      double minY = bounds.getLocation().getY();
      double maxY = minY + bounds.getHeight();
      out.writeDouble(minX);
      out.writeDouble(minY);
      out.writeDouble(maxX);
      out.writeDouble(maxY);
      out.write(124); // End of MBR
      out.writeInt(type.getCode());
    } else if (isPostGis) {
      // An SRID of -1 means none; the header is then the plain one from writeHeader, without the
      // SRID-present flag or SRID field.
      if (srid != -1) {
        out.write(byteOrder);
        int typeCode = type.getCode();
        if (dimension == 3) {
          typeCode = typeCode | Z_FLAG_BIT;
        }
        // SRID present flag
        typeCode = typeCode | 0x20000000;
        out.writeInt(typeCode);
        out.writeUnsignedInt(srid);
      } else {
        writeHeader(type, byteOrder, out);
      }
    } else if (isGeoPackage) {
      out.write(new byte[]{71, 80}); // magic number
      out.writeUnsignedByte(0); // version
      int typeFlags = 0;
      // The 0x20 flag bit and the signature bytes are added when the top-level type, or any leaf
      // of the un-normalized shape, is an Lcd type for this dialect.
      boolean hasZ = type.isLcdType(variant) || hasSupportedPart(original);
      if (hasZ) {
        typeFlags = typeFlags | 0x20;
      }
      // Bit 0x02 is always set, and 0x01 is set only for little-endian, matching the marker byte
      // written again by writeHeader below.
      out.writeUnsignedByte(typeFlags | 0x02 | (byteOrder == 1 ? 0x01 : 0)); // flag
      out.writeUnsignedInt(srid);
      ILcdBounds bounds = shape.getBounds();
      double minX = bounds.getLocation().getX();
      double maxX = minX + bounds.getWidth();
      double minY = bounds.getLocation().getY();
      double maxY = minY + bounds.getHeight();
      // Unlike Spatialite, the GeoPackage envelope is written as minX, maxX, minY, maxY.
      out.writeDouble(minX);
      out.writeDouble(maxX);
      out.writeDouble(minY);
      out.writeDouble(maxY);
      if (hasZ) {
        out.write(FormatConstants.SIGNATURE_BYTES);
      }
      writeHeader(type, byteOrder, out);
    } else {
      // MySQL puts a four-byte SRID before an otherwise standard header; the plain OGC dialect
      // writes the header alone.
      if (isMysql) {
        out.writeInt(srid);
      }
      writeHeader(type, byteOrder, out);
    }
    writeTypedBody(type, byteOrder, out, shape, extractedGeometries);
    // Spatialite needs a trailing 0xFE byte after the body, written only at top level, never after
    // nested parts.
    if (isSpatialite) {
      out.write(0xFE);
    }
  }

  /**
   * Returns true when found equals needed or any ancestor of needed reached through getParent.
   * Under Spatialite, climbing past needed is allowed only when found is GEOMETRY, so forced types
   * other than GEOMETRY must match exactly there.
   */
  private boolean isCompatible(GeometryType found, GeometryType needed) {
    if (found.equals(needed)) {
      return true;
    }
    if (needed.getParent() != null) {
      if (isSpatialite) {
        if (!found.equals(GeometryType.GEOMETRY)) {
          return false;
        }
      }
      return isCompatible(found, needed.getParent());
    }
    return false;
  }

  private ILcdShape normalize(ILcdShape shape) {
    // MSSQL: unwrap a multi-shape that has a single part
    if (isMssql && shape instanceof ILcdShapeList && ((ILcdShapeList) shape).getShapeCount() == 1) {
      shape = ((ILcdShapeList) shape).getShape(0);
    }
    // Shapes with no complex polygon at any depth are returned as they are (after the MSSQL
    // unwrap), so the CompositeShape rebuild is skipped in the common case.
    if (!needsLinearization(shape)) {
      return shape;
    }
    if (shape instanceof ILcdComplexPolygon) {
      List<ILcdShape> result = ComplexPolygonSplitter.split((ILcdComplexPolygon) shape, measure);
      // A split yielding one polygon is returned directly, so it encodes as POLYGON; several are
      // wrapped so typeOf sees a shape list.
      return result.size() == 1 ? result.get(0) : new CompositeShape(result.toArray(new ILcdShape[0]));
    }
    if (shape instanceof ILcdShapeList) {
      ILcdShapeList multiShape = (ILcdShapeList) shape;
      // Every part is normalized recursively; parts that need nothing come back unchanged, but the
      // list is always rebuilt as a new CompositeShape.
      ILcdShape[] parts = new ILcdShape[multiShape.getShapeCount()];
      for (int i = 0; i < multiShape.getShapeCount(); i++) {
        parts[i] = normalize(multiShape.getShape(i));
      }
      return new CompositeShape(parts);
    }
    return shape;
  }

  /**
   * True if the shape is a complex polygon or a shape list containing one at any depth; an empty
   * list returns false.
   */
  private boolean needsLinearization(ILcdShape shape) {
    if (shape instanceof ILcdComplexPolygon) {
      return true;
    }
    if (shape instanceof ILcdShapeList) {
      ILcdShapeList multishape = (ILcdShapeList) shape;
      for (int i = 0; i < multishape.getShapeCount(); i++) {
        if (needsLinearization(multishape.getShape(i))) {
          return true;
        }
      }
    }
    return false;
  }

  private ILcdShape convertTo(ILcdShape shape, GeometryType original, GeometryType target) {
    // A target of GEOMETRYCOLLECTION, or a multi type whose single form matches the original, is
    // reached by wrapping the shape as the only part of a CompositeShape.
    if (target.equals(GeometryType.GEOMETRYCOLLECTION)) {
      return new CompositeShape(new ILcdShape[]{shape});
    } else if (target.equals(GeometryType.MULTIPOLYGON) && original.equals(GeometryType.POLYGON)) {
      return new CompositeShape(new ILcdShape[]{shape});
    } else if (target.equals(GeometryType.MULTILINESTRING) && original.equals(GeometryType.LINESTRING)) {
      return new CompositeShape(new ILcdShape[]{shape});
    } else if (target.equals(GeometryType.MULTIPOINT) && original.equals(GeometryType.POINT)) {
      return new CompositeShape(new ILcdShape[]{shape});
    } else if (shape instanceof ILcdShapeList &&
        ((ILcdShapeList) shape).getShapeCount() == 1 &&
        (
            (target.equals(GeometryType.POINT) && original.equals(GeometryType.MULTIPOINT)) ||
                (target.equals(GeometryType.LINESTRING) && original.equals(GeometryType.MULTILINESTRING)) ||
                (target.equals(GeometryType.POLYGON) && original.equals(GeometryType.MULTIPOLYGON))
        )
    ) {
      // The reverse case: a list of exactly one part is unwrapped, and only from a MULTIPOINT,
      // MULTILINESTRING or MULTIPOLYGON to the matching single type.
      return ((ILcdShapeList) shape).getShape(0);
    }
    // Every other pairing is rejected with an unchecked exception, not an IOException.
    throw new IllegalArgumentException("Cannot encode " + original + " as " + target);
  }

  private void writeHeader(GeometryType type, int byteOrder, OrderedDataOutputStream out) throws IOException {
    // The header is the one-byte order marker followed by the four-byte type code, adjusted below
    // for 3D.
    out.write(byteOrder);
    int typeCode = type.getCode();
    if (isPostGis && dimension == 3) {
      typeCode = typeCode | Z_FLAG_BIT;
    }
    if (isMssql && dimension == 3) {
      // 3D type codes are offset by 1000
      typeCode = typeCode + 1000;
    }
    out.writeInt(typeCode);
  }

  private void writeGeometryWithHeader(ILcdShape shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    // The type is re-detected from each part, so forcedType affects only the top level and never
    // the nested headers.
    GeometryType type = typeOf(shape);
    writeHeader(type, byteOrder, out);
    writeTypedBody(type, byteOrder, out, shape, extractedGeometries);
  }

  private void writeTypedBody(GeometryType type, int byteOrder, OrderedDataOutputStream out, ILcdShape shape, EnumSet<GeometryType> extractedGeometries) throws IOException {
    // The dialect check comes before any byte of the body is written for this type, though the
    // header may already be in the stream.
    if (!type.supportsFlavor(variant)) {
      throw new IOException("Geometry type " + type + " is not allowed in WKB variant " + variant);
    }
    switch (type) {
      case POINT:
        writePoint((ILcdPoint) shape, out);
        break;
      case LINESTRING:
        // For a composite curve, only its first curve is encoded as the line string.
        writeLineString(shape instanceof ILcdCompositeCurve ? (Ellipse2D2) ((ILcdCompositeCurve) shape).getCurves().get(0) : (Ellipse2D2) shape, out);
        break;
      case POLYGON:
        writePoints(shape, out);
        break;
      case MULTILINESTRING:
        writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.of(GeometryType.LINESTRING), type);
        break;
      case MULTICURVE:
        writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING, GeometryType.COMPOUNDCURVE), type);
        break;
      case MULTIPOLYGON:
        writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.of(GeometryType.POLYGON), type);
        break;
      case MULTISURFACE:
        writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.of(GeometryType.POLYGON, GeometryType.CURVEPOLYGON), type);
        break;
      case MULTIPOINT:
        writeMultiPoint(shape, byteOrder, out, extractedGeometries);
        break;
      case GEOMETRYCOLLECTION:
        writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.allOf(GeometryType.class), type);
        break;
      case CIRCULARSTRING:
        writeCircularString((ILcdCurve) shape, out);
        break;
      case LCDELLIPTICALARC:
        writeEllipticalArc((ILcdArc) shape, out);
        break;
      case LCDCIRCLE:
        writeCircle((ILcdCircle) shape, out);
        break;
      case LCDELLIPSE:
        writeEllipse((Geometry2D) shape, out);
        break;
      case LCDBUFFER:
        writeBuffer((CompoundShape) shape, out);
        break;
      case CURVEPOLYGON:
        writeCurvePolygon((LineGroupShape) shape, byteOrder, out, extractedGeometries);
        break;
      case COMPOUNDCURVE:
        writeCompoundCurve((ILcdCompositeCurve) shape, byteOrder, out, extractedGeometries);
        break;
      default:
        throw new IOException("Unsupported geometry type: " + shape);
    }
    // A type is recorded only after its body is written without error; nested parts add their own
    // types first through recursion.
    extractedGeometries.add(type);
  }

  /**
   * The instanceof checks run in order and the first match wins, so a shape implementing several
   * interfaces gets the earliest listed type, e.g. ILcdPolygon before ILcdShapeList.
   */
  private GeometryType typeOf(ILcdShape shape) throws IOException {
    if (shape instanceof ILcdPoint) {
      return GeometryType.POINT;
    } else if (shape instanceof Ellipse2D2) {
      return GeometryType.LINESTRING;
    } else if (shape instanceof ILcdPolygon || shape instanceof ILcdComplexPolygon) {
      return GeometryType.POLYGON;
    } else if (shape instanceof Polygon2) {
      return GeometryType.MULTIPOINT;
    } else if (shape instanceof CircularArcShape) {
      return GeometryType.CIRCULARSTRING;
    } else if (shape instanceof ILcdCircle) {
      return GeometryType.LCDCIRCLE;
    } else if (shape instanceof Geometry2D) {
      return GeometryType.LCDELLIPSE;
    } else if (shape instanceof CompoundShape) {
      return GeometryType.LCDBUFFER;
    } else if (shape instanceof ILcdArc) {
      return GeometryType.LCDELLIPTICALARC;
    } else if (shape instanceof LineGroupShape) {
      return GeometryType.CURVEPOLYGON;
    } else if (shape instanceof ILcdShapeList) {
      // All parts must map to one known multi code, e.g. two Ellipse2D2 parts both give
      // MULTILINESTRING. An empty list yields no codes and so falls through to GEOMETRYCOLLECTION.
      GeometryType commonType = commonType(IntStream.range(0, ((ILcdShapeList) shape).getShapeCount()).mapToObj(((ILcdShapeList) shape)::getShape).toList(), this::multiTypeCode);
      if (commonType != GeometryType.GEOMETRYCOLLECTION) {
        return commonType;
      }
      //for a mix between multicurve and multilinestring, use multicurve
      Set<Integer> multiTypes = mapTypeCodes(IntStream.range(0, ((ILcdShapeList) shape).getShapeCount()).mapToObj(((ILcdShapeList) shape)::getShape).toList(), this::multiTypeCode);
      // For example, an Ellipse2D2 part together with a CircularArcShape part gives the codes
      // {MULTILINESTRING, MULTICURVE}, so the list is encoded as MULTICURVE.
      if (sameElements(multiTypes, Set.of(GeometryType.MULTILINESTRING.getCode(), GeometryType.MULTICURVE.getCode()))) {
        return GeometryType.MULTICURVE;
      }
      if (sameElements(multiTypes, Set.of(GeometryType.MULTIPOLYGON.getCode(), GeometryType.MULTISURFACE.getCode()))) {
        return GeometryType.MULTISURFACE;
      }
      return GeometryType.GEOMETRYCOLLECTION;
    } else if (shape instanceof ILcdCompositeCurve) {
      GeometryType commonType = commonType(((ILcdCompositeCurve) shape).getCurves().stream().map(c -> (ILcdShape) c).toList(), this::curveTypeCode);
      if (commonType != GeometryType.GEOMETRYCOLLECTION) {
        // A composite of several line strings becomes COMPOUNDCURVE, and only a single one stays
        // LINESTRING. Several circular arcs keep CIRCULARSTRING and are chained by
        // writeCircularString.
        if (commonType == GeometryType.LINESTRING && ((ILcdCompositeCurve) shape).getCurves().size() != 1) {
          return GeometryType.COMPOUNDCURVE;
        }
        return commonType;
      }
      //for a mix between circularstring and linestring, use compoundcurve
      Set<Integer> multiTypes = mapTypeCodes(((ILcdCompositeCurve) shape).getCurves().stream().map(c -> (ILcdShape) c).toList(), this::curveTypeCode);
      // Any part that is neither a line string nor a circular arc adds the MAX_VALUE code, so the
      // set no longer matches and the result is GEOMETRYCOLLECTION.
      if (sameElements(multiTypes, Set.of(GeometryType.LINESTRING.getCode(), GeometryType.CIRCULARSTRING.getCode()))) {
        return GeometryType.COMPOUNDCURVE;
      }
      return GeometryType.GEOMETRYCOLLECTION;
    }
    throw new IOException("Unsupported geometry type: " + shape);
  }

  /**
   * Compares by size plus mutual containment, so ordering and set implementation do not matter.
   */
  private boolean sameElements(Set<?> elements1, Set<?> elements2) {
    return elements1.size() == elements2.size() && elements1.containsAll(elements2) && elements2.containsAll(elements1);
  }

  /**
   * Integer.MAX_VALUE marks an unrecognized part; a set holding only that marker, or more than one
   * code, yields GEOMETRYCOLLECTION.
   */
  private GeometryType commonType(Collection<ILcdShape> parts, ToIntFunction<ILcdShape> typeExtractor) {
    Set<Integer> multiTypes = mapTypeCodes(parts, typeExtractor);
    if (multiTypes.size() == 1) {
      Integer type = multiTypes.iterator().next();
      if (type != Integer.MAX_VALUE) {
        return GeometryType.fromCode(type);
      }
    }
    return GeometryType.GEOMETRYCOLLECTION;
  }

  private Set<Integer> mapTypeCodes(Collection<ILcdShape> parts, ToIntFunction<ILcdShape> typeExtractor) {
    return parts.stream().map(typeExtractor::applyAsInt).collect(Collectors.toSet());
  }

  /**
   * Maps a part to the multi type that could contain it. A composite curve and a circular arc both
   * map to MULTICURVE, so they can share a list with each other.
   */
  private Integer multiTypeCode(ILcdShape shape) {
    if (shape instanceof ILcdPoint) {
      return GeometryType.MULTIPOINT.getCode();
    } else if (shape instanceof Ellipse2D2) {
      return GeometryType.MULTILINESTRING.getCode();
    } else if (shape instanceof ILcdCompositeCurve) {
      return GeometryType.MULTICURVE.getCode();
    } else if (shape instanceof CircularArcShape) {
      return GeometryType.MULTICURVE.getCode();
    } else if (shape instanceof LineGroupShape) {
      return GeometryType.MULTISURFACE.getCode();
    } else if (shape instanceof ILcdPolygon || shape instanceof ILcdComplexPolygon) {
      return GeometryType.MULTIPOLYGON.getCode();
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Only circular arcs and Ellipse2D2 line strings are valid curve members; anything else gets the
   * MAX_VALUE marker.
   */
  private Integer curveTypeCode(ILcdShape shape) {
    if (shape instanceof CircularArcShape) {
      return GeometryType.CIRCULARSTRING.getCode();
    } else if (shape instanceof Ellipse2D2) {
      return GeometryType.LINESTRING.getCode();
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Recurses into lists and checks each leaf with typeOf, so an unsupported leaf raises an
   * IOException here rather than returning false. An empty list gives false.
   */
  private boolean hasSupportedPart(ILcdShape shape) throws IOException {
    if (shape instanceof ILcdShapeList) {
      ILcdShapeList multiShape = (ILcdShapeList) shape;
      for (int i = 0; i < multiShape.getShapeCount(); i++) {
        if (hasSupportedPart(multiShape.getShape(i))) {
          return true;
        }
      }
      return false;
    }
    return typeOf(shape).isLcdType(variant);
  }

  private void writeCircle(ILcdCircle shape, OrderedDataOutputStream out) throws IOException {
    // Lcd shapes start with a point count of 1, followed by the center and the shape's scalar
    // parameters in a fixed order.
    out.writeInt(1); // Number of points
    writeCoordinate(out, shape.getCenter());
    out.writeDouble(shape.getRadius());
  }

  private void writeEllipse(Geometry2D shape, OrderedDataOutputStream out) throws IOException {
    out.writeInt(1); // Number of points
    writeCoordinate(out, shape.getCenter());
    out.writeDouble(shape.getA());
    out.writeDouble(shape.getB());
    out.writeDouble(shape.getRotAngle());
  }

  private void writeBuffer(CompoundShape shape, OrderedDataOutputStream out) throws IOException {
    out.writeInt(1); // Number of points
    // Unlike the other Lcd shapes, the buffer's position is a full point list with its own count,
    // after the leading 1 and before the width.
    writeLineString((Ellipse2D2) shape.getBaseShape(), out);
    out.writeDouble(shape.getWidth());
  }

  private void writeEllipticalArc(ILcdArc shape, OrderedDataOutputStream out) throws IOException {
    out.writeInt(1); // Number of points
    writeCoordinate(out, shape.getCenter());
    out.writeDouble(shape.getA());
    out.writeDouble(shape.getB());
    out.writeDouble(shape.getRotAngle());
    out.writeDouble(shape.getStartAngle());
    out.writeDouble(shape.getArcAngle());
  }

  private void writePoints(ILcdShape shape, OrderedDataOutputStream out) throws IOException {
    // Each polygon of a complex polygon is one ring, and the ring count comes first.
    if (shape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circleShape = (ILcdComplexPolygon) shape;
      out.writeUnsignedInt(circleShape.getPolygonCount()); // Number of rings
      for (int i = 0; i < circleShape.getPolygonCount(); i++) {
        writeRing(out, circleShape.getPolygon(i));
      }
    } else {
      out.writeUnsignedInt(1); // Number of rings : always 1
      writeRing(out, (ILcdPolygon) shape);
    }
  }

  private void writeMultiPoint(ILcdShape shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    if (shape instanceof ILcdShapeList) {
      writeParts((ILcdShapeList) shape, byteOrder, out, extractedGeometries, EnumSet.of(GeometryType.POINT), GeometryType.MULTIPOINT);
    } else {
      // A Polygon2 is encoded as a multipoint: its points are written as the parts.
      writeMultiPointItems((Polygon2) shape, byteOrder, out, extractedGeometries);
    }
  }

  private void writeMultiPointItems(Polygon2 shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    int pointCount = shape.getPointCount();
    out.writeUnsignedInt(pointCount);
    for (int p = 0; p < pointCount; p++) {
      // Each point gets its own full header. Spatialite passes the fixed value 0x69 in place of
      // the order marker for these nested headers.
      writeGeometryWithHeader(shape.getPoint(p), isSpatialite ? 0x69 : byteOrder, out, extractedGeometries);
    }
  }

  private void writeParts(ILcdShapeList shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries, EnumSet<GeometryType> allowedGeometries, GeometryType multiType) throws IOException {
    int partCount = shape.getShapeCount();
    // The count is written before any part is checked, so a disallowed part stops the write with
    // the count and earlier parts already in the stream.
    out.writeUnsignedInt(partCount);
    for (int i = 0; i < partCount; i++) {
      ILcdShape part = shape.getShape(i);
      GeometryType partType = typeOf(part);
      if (!allowedGeometries.contains(partType)) {
        throw new IOException("Geometry type " + partType + " is not allowed as part of " + multiType);
      }
      writeGeometryWithHeader(part, isSpatialite ? 0x69 : byteOrder, out, extractedGeometries);
    }
  }

  private void writeCompoundCurve(ILcdCompositeCurve shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    int partCount = shape.getCurves().size();
    out.writeUnsignedInt(partCount);
    for (int i = 0; i < partCount; i++) {
      // Each curve is cast to AreaShape before its type is checked, then validated against the two
      // types a compound curve accepts.
      AreaShape part = (AreaShape) shape.getCurves().get(i);
      GeometryType partType = typeOf(part);
      if (!Set.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING).contains(partType)) {
        throw new IOException("Geometry type " + partType + " is not allowed as part of " + GeometryType.COMPOUNDCURVE);
      }
      writeGeometryWithHeader(part, isSpatialite ? 0x69 : byteOrder, out, extractedGeometries);
    }
  }

  private void writeLineString(Ellipse2D2 shape, OrderedDataOutputStream out) throws IOException {
    writePointList(out, shape);
  }

  private void writeCircularString(ILcdCurve shape, OrderedDataOutputStream out) throws IOException {
    if (shape instanceof CircularArcShape) {
      // A single arc is three points: start, middle and end.
      out.writeInt(3);
      CircularArcShape arc = (CircularArcShape) shape;
      writeArc(arc, out, true);
    }
    if (shape instanceof ILcdCompositeCurve && !((ILcdCompositeCurve) shape).getCurves().isEmpty()) {
      // Consecutive arcs share endpoints, so each arc after the first adds two points; for
      // example, three arcs give 3 + 2 * 2 = 7 points.
      out.writeInt(3 + 2 * (((ILcdCompositeCurve) shape).getCurves().size() - 1));
      for (int i = 0; i < ((ILcdCompositeCurve) shape).getCurves().size(); i++) {
        CircularArcShape arc = (CircularArcShape) ((ILcdCompositeCurve) shape).getCurves().get(i);
        writeArc(arc, out, i == 0);
      }
    }
  }

  private void writeCurvePolygon(LineGroupShape shape, int byteOrder, OrderedDataOutputStream out, EnumSet<GeometryType> extractedGeometries) throws IOException {
    // The ring count is the exterior ring plus one per hole.
    out.writeInt(1 + shape.getParts().size());
    AreaShape primary = shape.getPrimaryPart();
    GeometryType partType = typeOf(primary);
    if (!Set.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING, GeometryType.COMPOUNDCURVE).contains(partType)) {
      throw new IOException("Geometry type " + partType + " is not allowed as exterior ring of " + GeometryType.CURVEPOLYGON);
    }
    if (partType == GeometryType.LINESTRING) {
      // a ring made of a single linestring is written as that linestring
      writeGeometryWithHeader((ILcdShape) ((ILcdCompositeCurve) primary).getCurves().get(0), byteOrder, out, extractedGeometries);
    } else {
      writeGeometryWithHeader(primary, byteOrder, out, extractedGeometries);
    }
    for (AreaShape hole : shape.getParts()) {
      GeometryType holeType = typeOf(hole);
      if (!Set.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING, GeometryType.COMPOUNDCURVE).contains(holeType)) {
        throw new IOException("Geometry type " + holeType + " is not allowed as interior ring of " + GeometryType.CURVEPOLYGON);
      }
      if (holeType == GeometryType.LINESTRING) {
        // a ring made of a single linestring is written as that linestring
        writeGeometryWithHeader((ILcdShape) ((ILcdCompositeCurve) hole).getCurves().get(0), byteOrder, out, extractedGeometries);
      } else {
        writeGeometryWithHeader(hole, byteOrder, out, extractedGeometries);
      }
    }
  }

  /**
   * The start point is written only for the first arc of a chain, since every later arc starts
   * where the previous one ended.
   */
  private void writeArc(CircularArcShape arc, OrderedDataOutputStream out, boolean firstPoint) throws IOException {
    if (firstPoint) {
      writeCoordinate(out, arc.getStartPoint());
    }
    ILcdPoint middle;
    if (arc instanceof ILcdCircularArcBy3Points) {
      middle = ((ILcdCircularArcBy3Points) arc).getIntermediatePoint();
    } else {
      // Without a stored intermediate point, the middle is computed at parameter 0.5 into a 3D
      // editable copy of the start point.
      ILcd3DEditablePoint temp = arc.getStartPoint().cloneAs3DEditablePoint();
      arc.computePointSFCT(0.5, temp);
      middle = temp;
    }
    writeCoordinate(out, middle);
    writeCoordinate(out, arc.getEndPoint());
  }

  private void writePoint(ILcdPoint shape, OrderedDataOutputStream out) throws IOException {
    writeCoordinate(out, shape);
  }

  //requires content to have X and Y
  private void writeCoordinate(OrderedDataOutputStream out, ILcdPoint shape) throws IOException {
    out.writeDouble(shape.getX());
    out.writeDouble(shape.getY());
    // The Z ordinate follows the same dimension rule as the header flags; other dialects always
    // get two ordinates.
    if ((isPostGis || isMssql) && dimension == 3) {
      out.writeDouble(shape.getZ());
    }
  }

  private void writeRing(OrderedDataOutputStream out, ILcdPolygon shape) throws IOException {
    int pointCount = shape.getPointCount();
    // An empty ring is written as a count of 0 with no points, so the closing point is not added.
    if (pointCount == 0) {
      out.writeInt(pointCount);
    } else {
      // The ring is closed by repeating the first point: a four-point polygon is written as five
      // coordinates.
      out.writeInt(pointCount + 1); // Number of points
      for (int i = 0; i < pointCount; i++) {
        writeCoordinate(out, shape.getPoint(i));
      }
      writeCoordinate(out, shape.getPoint(0));
    }
  }

  private void writePointList(OrderedDataOutputStream out, ILcdPointList shape) throws IOException {
    int pointCount = shape.getPointCount();
    // Unlike writeRing, the list is written as given, with no closing point added.
    out.writeInt(pointCount); // Number of points
    for (int i = 0; i < pointCount; i++) {
      //needs X and Y
      writeCoordinate(out, shape.getPoint(i));
    }
  }
}
