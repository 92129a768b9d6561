package com.luciad.internal.format.s101.nativelib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cell module of the native S-100 library stand-in (S100_CellDecoder): the data set of a
 * decoded S-101 cell, its feature records, attributes and geometry, and the decoder that reads
 * them from an ISO 8211 file (S-100 Part 10a).
 */
public final class Cell {

  private Cell() {
  }

  /**
   * The shape types as {@code ShapeType} numbers them.
   */
  static final int POINT = 0;
  static final int MULTIPOINT = 1;
  static final int CURVE = 2;
  static final int COMPOSITE_CURVE = 3;
  static final int SURFACE = 4;

  public static class Coordinate {
    public double x;
    public double y;
    public double z;

    public Coordinate() {
    }

    Coordinate(double aX, double aY, double aZ) {
      x = aX;
      y = aY;
      z = aZ;
    }
  }

  public static class Shape {
    public int type;
    public long spatialID;

    public Shape(int aType) {
      type = aType;
    }

    public Shape asPoint() {
      return type == POINT ? this : null;
    }

    public Shape asMultiPoint() {
      return type == MULTIPOINT ? this : null;
    }

    public Shape asCurve() {
      return type == CURVE ? this : null;
    }

    public Shape asCompositeCurve() {
      return type == COMPOSITE_CURVE ? this : null;
    }

    public Shape asSurface() {
      return type == SURFACE ? this : null;
    }
  }

  public static class Point extends Shape {
    public Coordinate coordinate;

    public Point() {
      this(new Coordinate());
    }

    public Point(Coordinate aCoordinate) {
      super(POINT);
      coordinate = aCoordinate;
    }

    public Point(double aX, double aY) {
      this(new Coordinate(aX, aY, 0));
    }

    public Point(double aX, double aY, double aZ) {
      this(new Coordinate(aX, aY, aZ));
    }
  }

  public static class MultiPoint extends Shape {
    public NVector<Coordinate> vertices = new NVector<>();

    public MultiPoint() {
      super(MULTIPOINT);
    }
  }

  public static class Curve extends Shape {
    public NVector<Coordinate> vertices;

    public Curve() {
      this(new NVector<>());
    }

    public Curve(NVector<Coordinate> aVertices) {
      super(CURVE);
      vertices = aVertices;
    }
  }

  public static class OrientedCurve {
    public int orientation = 1;
    Shape curve;

    public Shape getCurveRaw() {
      return curve;
    }
  }

  public static class CompositeCurve extends Shape {
    final NVector<OrientedCurve> curves = new NVector<>();

    public CompositeCurve() {
      super(COMPOSITE_CURVE);
    }

    public List<OrientedCurve> getCurvesRaw() {
      return S100Library.copy(curves);
    }
  }

  public static class Ring {
    public int orientation = 1;
    public int usage = 1;
    Shape shape;

    public Ring() {
    }

    public Ring(Curve aCurve, int aOrientation, int aUsage) {
      shape = aCurve;
      orientation = aOrientation;
      usage = aUsage;
    }

    public Shape getShapeRaw() {
      return shape;
    }
  }

  public static class Surface extends Shape {
    final NVector<Ring> rings;

    public Surface() {
      this(new NVector<>());
    }

    public Surface(NVector<Ring> aRings) {
      super(SURFACE);
      rings = aRings;
    }

    public List<Ring> getRingsRaw() {
      return S100Library.copy(rings);
    }
  }

  public static class Attribute {
    public String name = "";
    public long index;
    public long parentIndex;
    public int updateInstruction = 1;
    String value = "";
    final NVector<Attribute> children = new NVector<>();

    public String getValue() {
      return value;
    }

    public List<Attribute> getChildrenRaw() {
      return S100Library.copy(children);
    }
  }

  public static class Mask {
    public int indicator = 1;
    public int updateInstruction = 1;
    Shape shape;

    public Shape getShapeRaw() {
      return shape;
    }
  }

  public static class SpatialAssociation {
    public int orientation = 1;
    Shape reference;

    public SpatialAssociation() {
    }

    public SpatialAssociation(Shape aReference, int aOrientation) {
      reference = aReference;
      orientation = aOrientation;
    }

    public Shape getReferenceRaw() {
      return reference;
    }
  }

  public static class Feature {
    public String type;
    public long featureRecordId;
    final NVector<Attribute> attributes = new NVector<>();
    final NVector<Mask> masks = new NVector<>();
    NVector<SpatialAssociation> spatialAssociations = new NVector<>();

    public Feature(String aType, long aFeatureRecordId) {
      type = aType;
      featureRecordId = aFeatureRecordId;
    }

    /**
     * The top-level attributes; those of complex attributes are their children.
     */
    public List<Attribute> getAttributesRaw() {
      return S100Library.copy(attributes);
    }

    public List<Mask> getMasksRaw() {
      return S100Library.copy(masks);
    }

    public List<SpatialAssociation> getSpatialAssociationsRaw() {
      return S100Library.copy(spatialAssociations);
    }

    public void setSpatialAssociationsRaw(NVector<SpatialAssociation> aSpatialAssociations) {
      spatialAssociations = new NVector<>(aSpatialAssociations);
    }
  }

  public static class FeatureRecord {
    Feature feature;

    public FeatureRecord() {
    }

    public Feature getFeatureRaw() {
      return feature;
    }
  }

  public static class RecordId {
    public int name;
    public long id;
    public int version = 1;
    public int updateInstruction = 1;
  }

  public static class DataSet {
    final List<FeatureRecord> featureRecords = new ArrayList<>();
    final Map<Long, FeatureRecord> recordsById = new LinkedHashMap<>();
    final Map<Long, Shape> shapes = new HashMap<>();

    public List<FeatureRecord> getFeatureRecordsRaw() {
      return S100Library.copy(featureRecords);
    }

    public FeatureRecord getFeatureRecordRaw(long aId) {
      return recordsById.get(aId);
    }

    public Shape getShapeRaw(long aId) {
      return shapes.get(aId);
    }
  }

  /**
   * The spatial id of a geometry record: its record name (RCNM) above its record id (RCID), so
   * records of different kinds with the same id stay apart.
   */
  static long spatialId(int aRecordName, long aRecordId) {
    return ((long) aRecordName << 32) | aRecordId;
  }

  public static class S100CellDecoder {

    public DataSet decode(String aFileName, boolean aCheckSpatialSubSets) {
      DataSet dataSet = new DataSet();
      decode(aFileName, aCheckSpatialSubSets, dataSet);
      return dataSet;
    }

    public void decode(String aFileName, boolean aCheckSpatialSubSets, DataSet aDataSet) {
      try {
        new CellReader(aDataSet).read(aFileName);
      } catch (IOException e) {
        throw new IllegalArgumentException("Cannot decode S-101 cell " + aFileName + ": " + e.getMessage(), e);
      }
    }
  }
}
