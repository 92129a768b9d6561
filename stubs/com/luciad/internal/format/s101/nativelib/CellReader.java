package com.luciad.internal.format.s101.nativelib;

import com.luciad.internal.format.s101.nativelib.Cell.Attribute;
import com.luciad.internal.format.s101.nativelib.Cell.CompositeCurve;
import com.luciad.internal.format.s101.nativelib.Cell.Coordinate;
import com.luciad.internal.format.s101.nativelib.Cell.Curve;
import com.luciad.internal.format.s101.nativelib.Cell.DataSet;
import com.luciad.internal.format.s101.nativelib.Cell.Feature;
import com.luciad.internal.format.s101.nativelib.Cell.FeatureRecord;
import com.luciad.internal.format.s101.nativelib.Cell.Mask;
import com.luciad.internal.format.s101.nativelib.Cell.MultiPoint;
import com.luciad.internal.format.s101.nativelib.Cell.OrientedCurve;
import com.luciad.internal.format.s101.nativelib.Cell.Point;
import com.luciad.internal.format.s101.nativelib.Cell.Ring;
import com.luciad.internal.format.s101.nativelib.Cell.Shape;
import com.luciad.internal.format.s101.nativelib.Cell.SpatialAssociation;
import com.luciad.internal.format.s101.nativelib.Cell.Surface;
import com.luciad.internal.format.s101.nativelib.Iso8211.Field;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an S-101 cell (an ISO 8211 file in the S-100 Part 10a encoding) into a data set: the
 * code lists and coordinate factors of the data set record (DSID with DSSI, ATCS and FTCS), the
 * point, multi point, curve, composite curve and surface records, and the feature records with
 * their attributes (ATTR), spatial associations (SPAS) and masks (MASK).
 */
final class CellReader {

  private final DataSet dataSet;
  private final Map<Long, String> attributeCodes = new HashMap<>();
  private final Map<Long, String> featureCodes = new HashMap<>();
  private double xFactor = 1;
  private double yFactor = 1;
  private double zFactor = 1;
  // Records that refer to others are built once all geometry has been read.
  private final List<Map<String, Field>> compositeCurves = new ArrayList<>();
  private final List<Map<String, Field>> surfaces = new ArrayList<>();
  private final List<Map<String, Field>> features = new ArrayList<>();

  CellReader(DataSet aDataSet) {
    dataSet = aDataSet;
  }

  void read(String aFileName) throws IOException {
    Iso8211 file = new Iso8211(Files.readAllBytes(Paths.get(aFileName)));
    Map<String, Field> record;
    while ((record = file.nextRecord()) != null) {
      if (record.containsKey("DSID")) {
        readDataSetRecord(record);
      } else if (record.containsKey("PRID")) {
        Point point = new Point(coordinates(record, "C2IT", "C3IT").get(0));
        add(point, record.get("PRID"));
      } else if (record.containsKey("MRID")) {
        MultiPoint multiPoint = new MultiPoint();
        multiPoint.vertices.addAll(coordinates(record, "C2IL", "C3IL"));
        add(multiPoint, record.get("MRID"));
      } else if (record.containsKey("CRID")) {
        add(new Curve(new NVector<>(coordinates(record, "C2IL", "C3IL"))), record.get("CRID"));
      } else if (record.containsKey("CCID")) {
        compositeCurves.add(record);
      } else if (record.containsKey("SRID")) {
        surfaces.add(record);
      } else if (record.containsKey("FRID")) {
        features.add(record);
      }
    }
    // A composite curve may use a composite curve that comes after it.
    for (Map<String, Field> composite : compositeCurves) {
      add(new CompositeCurve(), composite.get("CCID"));
    }
    for (Map<String, Field> composite : compositeCurves) {
      CompositeCurve curve = (CompositeCurve) shape(composite.get("CCID").row());
      for (Map<String, Object> use : rows(composite, "CUCO")) {
        OrientedCurve part = new OrientedCurve();
        part.curve = shape(use);
        part.orientation = (int) number(use, "ORNT");
        curve.curves.add(part);
      }
    }
    for (Map<String, Field> surface : surfaces) {
      Surface shape = new Surface();
      for (Map<String, Object> use : rows(surface, "RIAS")) {
        Ring ring = new Ring();
        ring.shape = shape(use);
        ring.orientation = (int) number(use, "ORNT");
        ring.usage = (int) number(use, "USAG");
        shape.rings.add(ring);
      }
      add(shape, surface.get("SRID"));
    }
    for (Map<String, Field> feature : features) {
      readFeature(feature);
    }
  }

  private void readDataSetRecord(Map<String, Field> aRecord) {
    Field structure = aRecord.get("DSSI");
    if (structure != null) {
      xFactor = factor(structure, "CMFX");
      yFactor = factor(structure, "CMFY");
      zFactor = factor(structure, "CMFZ");
    }
    for (Map<String, Object> code : rows(aRecord, "ATCS")) {
      attributeCodes.put(number(code, "ANCD"), (String) code.get("ATCD"));
    }
    for (Map<String, Object> code : rows(aRecord, "FTCS")) {
      featureCodes.put(number(code, "FTNC"), (String) code.get("FTCD"));
    }
  }

  private static double factor(Field aField, String aLabel) {
    long factor = aField.number(aLabel);
    return factor == 0 ? 1 : factor;
  }

  private void readFeature(Map<String, Field> aRecord) {
    Field identifier = aRecord.get("FRID");
    long id = identifier.number("RCID");
    Feature feature = new Feature(featureCodes.getOrDefault(identifier.number("NFTC"), String.valueOf(identifier.number("NFTC"))), id);
    // PAIX refers to the position (from 1) of the parent among the feature's attributes.
    List<Attribute> all = new ArrayList<>();
    for (Map<String, Object> value : rows(aRecord, "ATTR")) {
      Attribute attribute = new Attribute();
      long code = number(value, "NATC");
      attribute.name = attributeCodes.getOrDefault(code, String.valueOf(code));
      attribute.index = number(value, "ATIX");
      attribute.parentIndex = number(value, "PAIX");
      attribute.updateInstruction = (int) number(value, "ATIN");
      attribute.value = value.get("ATVL") == null ? "" : (String) value.get("ATVL");
      all.add(attribute);
      if (attribute.parentIndex > 0 && attribute.parentIndex <= all.size()) {
        all.get((int) attribute.parentIndex - 1).children.add(attribute);
      } else {
        feature.attributes.add(attribute);
      }
    }
    for (Map<String, Object> use : rows(aRecord, "SPAS")) {
      feature.spatialAssociations.add(new SpatialAssociation(shape(use), (int) number(use, "ORNT")));
    }
    for (Map<String, Object> use : rows(aRecord, "MASK")) {
      Mask mask = new Mask();
      mask.shape = shape(use);
      mask.indicator = (int) number(use, "MIND");
      mask.updateInstruction = (int) number(use, "MUIN");
      feature.masks.add(mask);
    }
    FeatureRecord record = new FeatureRecord();
    record.feature = feature;
    dataSet.featureRecords.add(record);
    dataSet.recordsById.put(id, record);
  }

  private void add(Shape aShape, Field aIdentifier) {
    aShape.spatialID = Cell.spatialId((int) aIdentifier.number("RCNM"), aIdentifier.number("RCID"));
    dataSet.shapes.put(aShape.spatialID, aShape);
  }

  /**
   * The geometry that a reference (RRNM, RRID) names.
   */
  private Shape shape(Map<String, Object> aReference) {
    long name = aReference.containsKey("RRNM") ? number(aReference, "RRNM") : number(aReference, "RCNM");
    long id = aReference.containsKey("RRID") ? number(aReference, "RRID") : number(aReference, "RCID");
    Shape shape = dataSet.shapes.get(Cell.spatialId((int) name, id));
    if (shape == null) {
      throw new IllegalArgumentException("Reference to a missing record " + name + "/" + id);
    }
    return shape;
  }

  private List<Coordinate> coordinates(Map<String, Field> aRecord, String aTag2D, String aTag3D) {
    List<Coordinate> coordinates = new ArrayList<>();
    for (Map<String, Object> row : rows(aRecord, aTag2D)) {
      coordinates.add(new Coordinate(number(row, "XCOO") / xFactor, number(row, "YCOO") / yFactor, 0));
    }
    for (Map<String, Object> row : rows(aRecord, aTag3D)) {
      coordinates.add(new Coordinate(number(row, "XCOO") / xFactor, number(row, "YCOO") / yFactor, number(row, "ZCOO") / zFactor));
    }
    return coordinates;
  }

  private static List<Map<String, Object>> rows(Map<String, Field> aRecord, String aTag) {
    Field field = aRecord.get(aTag);
    return field == null ? List.of() : field.rows();
  }

  private static long number(Map<String, Object> aRow, String aLabel) {
    Object value = aRow.get(aLabel);
    return value instanceof Number ? ((Number) value).longValue() : 0;
  }
}
