/*
 * Translates between data-model types, Java classes, SQL column type names and WKB geometry types
 * for a SQLite feature database, using static lookup tables filled once in the static initializer.
 * Each constant also names a parent, which builds a tree: integer and floating widths sit under
 * NUMERIC, and geometry kinds under GEOMETRY. fromDataType tries the exact data type, then the
 * exact instance class, then a chain of shape interface checks, and returns null if none match.
 * fromSqlName strips a size suffix and upper-cases the name before the lookup. It, toSqlName,
 * toDataType and toGeometryType throw IllegalArgumentException for unmapped input.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinAnnotatedElementUtil;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeListAnnotation;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a column type.
 */
public enum ColumnType {
  /**
   * UNKNOWN is a key in none of the lookup tables, so every to* conversion throws for it and
   * isGeometry returns false.
   */
  UNKNOWN(null),
  NUMERIC(null),
  BLOB(null),
  BOOLEAN(null),
  TINYINT(NUMERIC),
  SMALLINT(NUMERIC),
  MEDIUMINT(NUMERIC),
  INTEGER(NUMERIC),
  FLOAT(NUMERIC),
  DOUBLE(NUMERIC),
  STRING(null),
  DATE(null),
  DATETIME(null),
  GEOMETRY(null),
  /**
   * A parent must be declared above its child, because it is passed while the enum is still being
   * built; for example LCDELLIPSE goes to LCDELLIPTICALARC, then CURVE, then GEOMETRY.
   */
  SURFACE(GEOMETRY),
  POINT(GEOMETRY),
  GEOMETRYCOLLECTION(GEOMETRY),
  MULTISURFACE(GEOMETRYCOLLECTION),
  MULTIPOINT(GEOMETRYCOLLECTION),
  POLYGON(SURFACE),
  MULTIPOLYGON(GEOMETRYCOLLECTION),
  CURVE(GEOMETRY),
  LINESTRING(CURVE),
  MULTILINESTRING(GEOMETRYCOLLECTION),
  MULTICURVE(GEOMETRYCOLLECTION),
  CIRCULARSTRING(CURVE),
  COMPOUNDCURVE(CURVE),
  CURVEPOLYGON(SURFACE),
  LCDCIRCLE(CIRCULARSTRING),
  LCDELLIPTICALARC(CURVE),
  LCDELLIPSE(LCDELLIPTICALARC),;

  /**
   * Null for root constants.
   */
  private final ColumnType parent;

  ColumnType(ColumnType aParent) {
    parent = aParent;
  }

  /**
   * Returns null for UNKNOWN, NUMERIC, BLOB, BOOLEAN, STRING, DATE, DATETIME and GEOMETRY.
   */
  public ColumnType getParent() {
    return parent;
  }

  /**
   * These tables are filled by the static block below, which runs after all constants are
   * constructed, so the constructor must not touch them.
   */
  private static final Map<TLcdDataType, ColumnType> dataTypeToColumn = new HashMap<TLcdDataType, ColumnType>();
  private static final Map<Class<?>, ColumnType> classToColumn = new HashMap<Class<?>, ColumnType>();
  private static final Map<ColumnType, TLcdDataType> columnToDataType = new HashMap<ColumnType, TLcdDataType>();
  private static final Map<String, ColumnType> sqlNameToColumn = new HashMap<String, ColumnType>();
  private static final Map<ColumnType, String> columnToSqlName = new HashMap<ColumnType, String>();
  private static final Map<ColumnType, ELinWKBGeometryType> columnToELinWKBGeometryType = new HashMap<ColumnType, ELinWKBGeometryType>();
  private static final Set<ColumnType> geometryTypes = new HashSet<ColumnType>();

  static {
    dataTypeToColumn.put(TLcdCoreDataTypes.BINARY_TYPE, BLOB);
    dataTypeToColumn.put(TLcdCoreDataTypes.BYTE_TYPE, TINYINT);
    dataTypeToColumn.put(TLcdCoreDataTypes.BOOLEAN_TYPE, BOOLEAN);
    dataTypeToColumn.put(TLcdCoreDataTypes.SHORT_TYPE, SMALLINT);
    // Java int becomes MEDIUMINT, and Java long becomes the constant named INTEGER.
    dataTypeToColumn.put(TLcdCoreDataTypes.INTEGER_TYPE, MEDIUMINT);
    dataTypeToColumn.put(TLcdCoreDataTypes.LONG_TYPE, INTEGER);
    dataTypeToColumn.put(TLcdCoreDataTypes.FLOAT_TYPE, FLOAT);
    dataTypeToColumn.put(TLcdCoreDataTypes.DOUBLE_TYPE, DOUBLE);
    dataTypeToColumn.put(TLcdCoreDataTypes.STRING_TYPE, STRING);
    dataTypeToColumn.put(TLcdCoreDataTypes.CHARACTER_TYPE, STRING);
    dataTypeToColumn.put(TLcdCoreDataTypes.DATE_TYPE, DATETIME); //DATE is represented as DATETIME
    dataTypeToColumn.put(TLcdCoreDataTypes.NUMBER_TYPE, NUMERIC);

    // Builds the reverse map. STRING_TYPE and CHARACTER_TYPE both map to STRING, so the value
    // STRING ends up with depends on HashMap order until it is pinned below.
    for (Map.Entry<TLcdDataType, ColumnType> entry : dataTypeToColumn.entrySet()) {
      columnToDataType.put(entry.getValue(), entry.getKey());
    }
    // No data type maps to DATE, so the loop leaves DATE unmapped and it must be added here; after
    // this, DATE and DATETIME both read back as DATE_TYPE.
    columnToDataType.put(DATE, TLcdCoreDataTypes.DATE_TYPE);
    columnToDataType.put(DATETIME, TLcdCoreDataTypes.DATE_TYPE);
    // Overrides the loop's order-dependent pick so that STRING always reads back as STRING_TYPE
    // rather than CHARACTER_TYPE.
    columnToDataType.put(STRING, TLcdCoreDataTypes.STRING_TYPE);

    // Valid class types for storing in the feature database.
    classToColumn.put(Object.class, BLOB);
    // HashMap lookup on the exact Class, so a subclass such as java.sql.Timestamp does not match
    // Date.class here and falls through to the shape checks.
    classToColumn.put(Byte.class, TINYINT);
    classToColumn.put(Boolean.class, BOOLEAN);
    classToColumn.put(Short.class, SMALLINT);
    classToColumn.put(Integer.class, MEDIUMINT);
    classToColumn.put(Long.class, INTEGER);
    classToColumn.put(Float.class, FLOAT);
    classToColumn.put(Double.class, DOUBLE);
    classToColumn.put(String.class, STRING);
    classToColumn.put(Character.class, STRING);
    classToColumn.put(Date.class, DATETIME);  //DATE is represented as DATETIME

    // Matches only when the instance class is exactly Number; BigDecimal, for instance, is not
    // found here.
    classToColumn.put(Number.class, NUMERIC);

    // Keys must be upper case because fromSqlName upper-cases its input before the lookup;
    // multi-word names such as "VARYING CHARACTER" match only with a single space between the
    // words.
    sqlNameToColumn.put("CHAR", STRING);
    sqlNameToColumn.put("CHARACTER", STRING);
    sqlNameToColumn.put("VARCHAR", STRING);
    sqlNameToColumn.put("LONGVARCHAR", STRING);
    sqlNameToColumn.put("VARYING CHARACTER", STRING);
    sqlNameToColumn.put("NCHAR", STRING);
    sqlNameToColumn.put("NATIVE CHARACTER", STRING);
    sqlNameToColumn.put("NVARCHAR", STRING);
    sqlNameToColumn.put("TEXT", STRING);
    sqlNameToColumn.put("CLOB", STRING);

    sqlNameToColumn.put("BLOB", BLOB);
    sqlNameToColumn.put("BINARY", BLOB);
    sqlNameToColumn.put("VARBINARY", BLOB);
    sqlNameToColumn.put("LONGVARBINARY", BLOB);

    sqlNameToColumn.put("BOOLEAN", BOOLEAN);
    sqlNameToColumn.put("BIT", BOOLEAN);

    sqlNameToColumn.put("TINYINT", TINYINT);

    // INT2 maps to SMALLINT and INT32 to MEDIUMINT, while INT8, INT16 and INT64 below all map to
    // INTEGER.
    sqlNameToColumn.put("INT2", SMALLINT);
    sqlNameToColumn.put("SMALLINT", SMALLINT);

    sqlNameToColumn.put("INT32", MEDIUMINT);
    sqlNameToColumn.put("MEDIUMINT", MEDIUMINT);

    sqlNameToColumn.put("INT", INTEGER);
    sqlNameToColumn.put("INT8", INTEGER);
    sqlNameToColumn.put("INT16", INTEGER);
    sqlNameToColumn.put("INT64", INTEGER);
    sqlNameToColumn.put("UNSIGNED BIG INT", INTEGER);
    sqlNameToColumn.put("BIGINT", INTEGER);
    sqlNameToColumn.put("INTEGER", INTEGER);
    sqlNameToColumn.put("LONG", INTEGER);

    sqlNameToColumn.put("FLOAT", FLOAT);

    // REAL is read as DOUBLE, not FLOAT.
    sqlNameToColumn.put("REAL", DOUBLE);
    sqlNameToColumn.put("DOUBLE", DOUBLE);
    sqlNameToColumn.put("FLOAT64", DOUBLE);
    sqlNameToColumn.put("DOUBLE PRECISION", DOUBLE);

    // DATE and DATETIME keep distinct column types here, although toDataType turns both into
    // DATE_TYPE.
    sqlNameToColumn.put("DATE", DATE);
    sqlNameToColumn.put("DATETIME", DATETIME);

    sqlNameToColumn.put("NUMERIC", NUMERIC);
    sqlNameToColumn.put("DECIMAL", NUMERIC);

    sqlNameToColumn.put("GEOMETRY", GEOMETRY);
    sqlNameToColumn.put("POINT", POINT);
    sqlNameToColumn.put("MULTIPOINT", MULTIPOINT);
    sqlNameToColumn.put("POLYGON", POLYGON);
    sqlNameToColumn.put("MULTIPOLYGON", MULTIPOLYGON);
    sqlNameToColumn.put("LINESTRING", LINESTRING);
    sqlNameToColumn.put("MULTILINESTRING", MULTILINESTRING);
    sqlNameToColumn.put("GEOMETRYCOLLECTION", GEOMETRYCOLLECTION);
    sqlNameToColumn.put("CIRCULARSTRING", CIRCULARSTRING);
    sqlNameToColumn.put("COMPOUNDCURVE", COMPOUNDCURVE);
    sqlNameToColumn.put("MULTICURVE", MULTICURVE);
    sqlNameToColumn.put("LCDELLIPTICALARC", LCDELLIPTICALARC);
    sqlNameToColumn.put("LCDCIRCLE", LCDCIRCLE);
    sqlNameToColumn.put("LCDELLIPSE", LCDELLIPSE);
    sqlNameToColumn.put("CURVEPOLYGON", CURVEPOLYGON);
    sqlNameToColumn.put("CURVE", CURVE);
    sqlNameToColumn.put("SURFACE", SURFACE);
    sqlNameToColumn.put("MULTISURFACE", MULTISURFACE);


    // Every name written here is a key in sqlNameToColumn that leads back to the same constant, so
    // fromSqlName(toSqlName(c)) returns c for each constant except UNKNOWN, which has no entry.
    // STRING is written as TEXT and reads back as STRING.
    columnToSqlName.put(BLOB, "BLOB");
    columnToSqlName.put(BOOLEAN, "BOOLEAN");
    columnToSqlName.put(TINYINT, "TINYINT");
    columnToSqlName.put(SMALLINT, "SMALLINT");
    columnToSqlName.put(MEDIUMINT, "MEDIUMINT");
    columnToSqlName.put(INTEGER, "INTEGER");
    columnToSqlName.put(FLOAT, "FLOAT");
    columnToSqlName.put(DOUBLE, "DOUBLE");
    columnToSqlName.put(NUMERIC, "NUMERIC");
    columnToSqlName.put(STRING, "TEXT");
    columnToSqlName.put(DATE, "DATE");
    columnToSqlName.put(DATETIME, "DATETIME");
    columnToSqlName.put(GEOMETRY, "GEOMETRY");
    columnToSqlName.put(POINT, "POINT");
    columnToSqlName.put(POLYGON, "POLYGON");
    columnToSqlName.put(LINESTRING, "LINESTRING");
    columnToSqlName.put(MULTIPOINT, "MULTIPOINT");
    columnToSqlName.put(MULTIPOLYGON, "MULTIPOLYGON");
    columnToSqlName.put(MULTILINESTRING, "MULTILINESTRING");
    columnToSqlName.put(GEOMETRYCOLLECTION, "GEOMETRYCOLLECTION");
    columnToSqlName.put(CIRCULARSTRING, "CIRCULARSTRING");
    columnToSqlName.put(COMPOUNDCURVE, "COMPOUNDCURVE");
    columnToSqlName.put(MULTICURVE, "MULTICURVE");
    columnToSqlName.put(CURVEPOLYGON, "CURVEPOLYGON");
    columnToSqlName.put(CURVE, "CURVE");
    columnToSqlName.put(LCDELLIPTICALARC, "LCDELLIPTICALARC");
    columnToSqlName.put(LCDCIRCLE, "LCDCIRCLE");
    columnToSqlName.put(LCDELLIPSE, "LCDELLIPSE");
    columnToSqlName.put(SURFACE, "SURFACE");
    columnToSqlName.put(MULTISURFACE, "MULTISURFACE");

    // Keys are GEOMETRY and each of its 17 descendants, and the set of geometry types below holds
    // the same keys.
    columnToELinWKBGeometryType.put(GEOMETRY, ELinWKBGeometryType.GEOMETRY);
    columnToELinWKBGeometryType.put(POINT, ELinWKBGeometryType.POINT);
    columnToELinWKBGeometryType.put(MULTIPOINT, ELinWKBGeometryType.MULTIPOINT);
    columnToELinWKBGeometryType.put(POLYGON, ELinWKBGeometryType.POLYGON);
    columnToELinWKBGeometryType.put(MULTIPOLYGON, ELinWKBGeometryType.MULTIPOLYGON);
    columnToELinWKBGeometryType.put(LINESTRING, ELinWKBGeometryType.LINESTRING);
    columnToELinWKBGeometryType.put(MULTILINESTRING, ELinWKBGeometryType.MULTILINESTRING);
    columnToELinWKBGeometryType.put(GEOMETRYCOLLECTION, ELinWKBGeometryType.GEOMETRYCOLLECTION);
    columnToELinWKBGeometryType.put(CIRCULARSTRING, ELinWKBGeometryType.CIRCULARSTRING);
    columnToELinWKBGeometryType.put(COMPOUNDCURVE, ELinWKBGeometryType.COMPOUNDCURVE);
    columnToELinWKBGeometryType.put(MULTICURVE, ELinWKBGeometryType.MULTICURVE);
    columnToELinWKBGeometryType.put(CURVEPOLYGON, ELinWKBGeometryType.CURVEPOLYGON);
    columnToELinWKBGeometryType.put(CURVE, ELinWKBGeometryType.CURVE);
    columnToELinWKBGeometryType.put(LCDELLIPTICALARC, ELinWKBGeometryType.LCDELLIPTICALARC);
    columnToELinWKBGeometryType.put(LCDCIRCLE, ELinWKBGeometryType.LCDCIRCLE);
    columnToELinWKBGeometryType.put(LCDELLIPSE, ELinWKBGeometryType.LCDELLIPSE);
    columnToELinWKBGeometryType.put(SURFACE, ELinWKBGeometryType.SURFACE);
    columnToELinWKBGeometryType.put(MULTISURFACE, ELinWKBGeometryType.MULTISURFACE);


    // This set holds the same keys as columnToELinWKBGeometryType, so the two must be kept in step.
    geometryTypes.add(GEOMETRY);
    geometryTypes.add(POINT);
    geometryTypes.add(MULTIPOINT);
    geometryTypes.add(POLYGON);
    geometryTypes.add(MULTIPOLYGON);
    geometryTypes.add(LINESTRING);
    geometryTypes.add(MULTILINESTRING);
    geometryTypes.add(GEOMETRYCOLLECTION);
    geometryTypes.add(CIRCULARSTRING);
    geometryTypes.add(COMPOUNDCURVE);
    geometryTypes.add(MULTICURVE);
    geometryTypes.add(CURVEPOLYGON);
    geometryTypes.add(CURVE);
    geometryTypes.add(LCDELLIPTICALARC);
    geometryTypes.add(LCDELLIPSE);
    geometryTypes.add(LCDCIRCLE);
    geometryTypes.add(SURFACE);
    geometryTypes.add(MULTISURFACE);


  }

  /**
   * Defined only for the types isGeometry accepts; any other type, null included, throws.
   */
  public static ELinWKBGeometryType toGeometryType(ColumnType aColumnType) {
    ELinWKBGeometryType type = columnToELinWKBGeometryType.get(aColumnType);
    if (type == null) {
      throw new IllegalArgumentException("Cannot convert column type " + aColumnType + " to data type");
    }
    return type;
  }

  /**
   * Defined for the twelve non-geometry, non-UNKNOWN constants; MEDIUMINT gives INTEGER_TYPE and
   * INTEGER gives LONG_TYPE. Geometry types throw.
   */
  public static TLcdDataType toDataType(ColumnType aColumnType) {
    TLcdDataType result = columnToDataType.get(aColumnType);
    if (result == null) {
      throw new IllegalArgumentException("Cannot convert column type " + aColumnType + " to data type");
    }
    return result;
  }

  /**
   * Converts the given data type to a corresponding column type.
   * <p/>
   * Returns <code>null</code> when the given data type cannot be converted into a column type.
   *
   * @param dataType the data type to be converted.
   * @return the column type.
   */
  public static ColumnType fromDataType(TLcdDataType dataType) {
    // dataType must be non-null: a null misses this map and then fails on getInstanceClass below.
    ColumnType columnType = dataTypeToColumn.get(dataType);

    if (columnType == null) {
      // The instance class is looked up as well, so custom data types with a standard instance
      // class still map; for example, a type with instance class Long gives INTEGER.
      Class<?> cls = dataType.getInstanceClass();
      columnType = classToColumn.get(cls);

      // The first matching interface wins, so a class implementing both ILcdCircularArc and
      // ILcdArc becomes CIRCULARSTRING, and ILcdShapeList is tested before the catch-all
      // ILcdShape.
      if (columnType == null) {
        if (ILcdPoint.class.isAssignableFrom(cls)) {
          columnType = POINT;
        } else if (ILcdPolygon.class.isAssignableFrom(cls)) {
          columnType = POLYGON;
        } else if (ILcdPolyline.class.isAssignableFrom(cls)) {
          columnType = LINESTRING;
        } else if (ILcdComplexPolygon.class.isAssignableFrom(cls)) {
          columnType = MULTIPOLYGON;
        } else if (ILcdCircularArc.class.isAssignableFrom(cls)) {
          columnType = CIRCULARSTRING;
        } else if (ILcdArc.class.isAssignableFrom(cls)) {
          columnType = LCDELLIPTICALARC;
        } else if (ILcdEllipse.class.isAssignableFrom(cls)) {
          columnType = LCDELLIPSE;
        } else if (ILcdCircle.class.isAssignableFrom(cls)) {
          columnType = LCDCIRCLE;
        } else if (ILcdShapeList.class.isAssignableFrom(cls)) {
          // GEOMETRY is the default for shape lists; the annotation can only narrow it.
          columnType = GEOMETRY;
          TLcdShapeListAnnotation multiShapeList =
              TLinAnnotatedElementUtil.getAnnotation(dataType, TLcdShapeListAnnotation.class);
          if (multiShapeList != null) {
            Set<Class<? extends ILcdShape>> content = multiShapeList.getShapeClasses();
            // A list with a single kind of shape maps to the matching multi-geometry
            if (content.size() == 1) {
              // An empty or mixed shape set, or a single class other than point, polygon, complex
              // polygon or polyline (a circle, for instance), leaves GEOMETRY in place.
              Class<? extends ILcdShape> shapeclass = content.iterator().next();
              if (ILcdPoint.class.isAssignableFrom(shapeclass)) {
                columnType = MULTIPOINT;
              } else if (ILcdPolygon.class.isAssignableFrom(shapeclass)) {
                columnType = MULTIPOLYGON;
              } else if (ILcdComplexPolygon.class.isAssignableFrom(shapeclass)) {
                columnType = MULTIPOLYGON;
              } else if (ILcdPolyline.class.isAssignableFrom(shapeclass)) {
                columnType = MULTILINESTRING;
              }
            }
          }
        } else if (ILcdShape.class.isAssignableFrom(cls)) {
          columnType = GEOMETRY;
        }
      }
    }
    // Null when no table entry or interface matched, for example an instance class that is neither
    // a listed class nor an ILcdShape.
    return columnType;
  }

  /**
   * Converts the given data type to a corresponding column type.
   * <p/>
   * Throws an <code>IllegalArgumentException</code> when the given data type cannot be converted into a column type.
   *
   * @param dataType the data type to be converted.
   * @return the column type.
   */
  public static ColumnType fromDataTypeStrict(TLcdDataType dataType) {
    // Same search as fromDataType; only the null result is turned into an exception.
    ColumnType columnType = fromDataType(dataType);
    if (columnType == null) {
      throw new IllegalArgumentException("Cannot convert data type " + dataType + " to column type");
    }
    return columnType;
  }

  /**
   * Runs the full fromDataType search.
   */
  public static boolean isConvertible(TLcdDataType dataType) {
    return fromDataType(dataType) != null;
  }

  /**
   * For example, "varchar(20)" has '(' at index 7, is cut to "varchar", then upper-cased to
   * VARCHAR, giving STRING. A space before the parenthesis, as in "VARCHAR (20)", leaves a
   * trailing space that matches no key and throws.
   */
  public static ColumnType fromSqlName(String sqlName) {
    // Strip a size specification such as VARCHAR(20)
    int index = sqlName.indexOf('(');
    if (index != -1) {
      sqlName = sqlName.substring(0, index);
    }
    ColumnType result = sqlNameToColumn.get(sqlName.toUpperCase());
    if (result == null) {
      // The message shows the name after the size suffix is stripped but before upper-casing.
      throw new IllegalArgumentException("Can not convert SQL type " + sqlName + " to column type");
    }
    return result;
  }

  /**
   * Throws only for UNKNOWN and null, since every other constant has a name.
   */
  public static String toSqlName(ColumnType colType) {
    String result = columnToSqlName.get(colType);
    if (result == null) {
      throw new IllegalArgumentException("Cannot convert column type " + colType + " to SQL type");
    }
    return result;
  }

  /**
   * True for GEOMETRY and all of its descendants, and false for the other constants and for null.
   */
  public static boolean isGeometry(ColumnType type) {
    return geometryTypes.contains(type);
  }
}
