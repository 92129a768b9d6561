/*
 * Turns VPF table records into shapes. The shape class depends on the feature type, the table's
 * precision and dimension, and whether the model reference is geodetic. getShapeClass reports the
 * same class that the matching create method returns for points, lines, areas and text labels.
 * Area faces are first split into rings by FaceTable.buildRings, then wrapped into one polygon.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfFeatureClassTables;
import com.luciad.internal.format.vpf.pointlists.DoubleArrayPointList2D;
import com.luciad.internal.format.vpf.pointlists.DoubleArrayPointList3D;
import com.luciad.internal.format.vpf.pointlists.DoublePointList2D;
import com.luciad.internal.format.vpf.pointlists.DoublePointList3D;
import com.luciad.internal.format.vpf.pointlists.FloatArrayPointList2D;
import com.luciad.internal.format.vpf.pointlists.FloatArrayPointList3D;
import com.luciad.internal.format.vpf.pointlists.FloatPointList2D;
import com.luciad.internal.format.vpf.pointlists.FloatPointList3D;
import com.luciad.internal.format.vpf.table.AbstractVpfTable;
import com.luciad.internal.format.vpf.table.CoordinateTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.TextTable;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.c;
import com.luciad.shape.H;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory class for creating shapes, that is compatible with the shape model.
 */
public class FeatureGeometryFactory {

  /**
   * Set once in the constructor, true exactly when the model reference is an instance of c. It
   * selects between the geodetic and non-geodetic class of every shape created.
   */
  private boolean geodetic;

  public FeatureGeometryFactory(ILcdModelReference modelReference) {
    geodetic = modelReference instanceof c;
  }

  /**
   * Returns null when coordinateTable is null or the feature type is not 0 to 3. Point classes
   * depend on precision, geodetic mode and dimension, line classes only on geodetic mode and
   * dimension, and areas and labels on none of these.
   */
  public Class getShapeClass(VPFTable table, AbstractVpfTable coordinateTable) {

    if (coordinateTable != null) {
      // feature types: 0 point, 1 line, 2 area, 3 text
      switch (table.getFeatureType()) {

        case 0:

          // Float tables keep float storage only for 2D points; geodetic 3D points use
          // IndexedPoint3D whatever the precision.
          if (coordinateTable.isFloatPrecision()) {
            if (geodetic) {
              return coordinateTable.getDimension() == 2 ? IndexedPoint2DFloat.class : IndexedPoint3D.class;

            } else {
              return coordinateTable.getDimension() == 2 ? IdentifiedFloatPoint.class : IdentifiedPoint3D.class;
            }
          } else {
            if (geodetic) {
              return coordinateTable.getDimension() == 2 ? IndexedPoint2D.class : IndexedPoint3D.class;

            } else {
              return coordinateTable.getDimension() == 2 ? IdentifiedPoint.class : IdentifiedFixedPoint3D.class;
            }
          }

        case 1:

          if (geodetic) {
            return coordinateTable.getDimension() == 2 ? IndexedPolyline.class : IndexedPolyline.class;
          } else {
            return coordinateTable.getDimension() == 2 ? IdentifiedCurve.class : IndexedPolyline3D.class;
          }

        case 2:

          return IdentifiedPolygon.class;
        case 3:

          return IdentifiedLabel.class;

      }
    }

    return null;

  }

  /**
   * Reads the coordinates of record index and builds one point. 2D tables read two values and all
   * others three, so a non-2D table must return at least three. The feature class id goes into the
   * point's record index and the table record into its secondary index.
   */
  public IndexedFeature createPoint(VpfFeatureClassTables tables, CoordinateTable primitiveTable, int index) {

    if (primitiveTable.isFloatPrecision()) {
      float[] floatCoordinates = primitiveTable.getFloatCoordinates(index);

      if (geodetic) {
        if (primitiveTable.getDimension() == 2)
          return new IndexedPoint2DFloat(tables.getFeatureClassId(), index, floatCoordinates[0], floatCoordinates[1]);
        return new IndexedPoint3D(tables.getFeatureClassId(), index, floatCoordinates[0], floatCoordinates[1], floatCoordinates[2]);

      } else {

        if (primitiveTable.getDimension() == 2)
          return new IdentifiedFloatPoint(tables.getFeatureClassId(), index, floatCoordinates[0], floatCoordinates[1]);
        return new IdentifiedPoint3D(tables.getFeatureClassId(), index, floatCoordinates[0], floatCoordinates[1], floatCoordinates[2]);
      }

    } else {

      double[] coordinates = primitiveTable.getDoubleCoordinates(index);

      if (geodetic) {

        if (primitiveTable.getDimension() == 2)
          return new IndexedPoint2D(tables.getFeatureClassId(), index, coordinates[0], coordinates[1]);
        return new IndexedPoint3D(tables.getFeatureClassId(), index, coordinates[0], coordinates[1], coordinates[2]);

      } else {

        if (primitiveTable.getDimension() == 2)
          return new IdentifiedPoint(tables.getFeatureClassId(), index, coordinates[0], coordinates[1]);
        return new IdentifiedFixedPoint3D(tables.getFeatureClassId(), index, coordinates[0], coordinates[1], coordinates[2]);
      }
    }
  }

  /**
   * Labels are always 2D: double coordinates are narrowed to float, z is passed as 0, the angle is
   * always 0, and a null text becomes "?".
   */
  public IndexedFeature createLabel(VpfFeatureClassTables tables, TextTable primitiveTable, int index) {

    float xCoord, yCoord;

    if (primitiveTable.isFloatPrecision()) {

      float[] floatCoordinates = primitiveTable.getFloatCoordinates(index);
      xCoord = floatCoordinates[0];
      yCoord = floatCoordinates[1];

    } else {

      double[] doubleCoordinates = primitiveTable.getDoubleCoordinates(index);
      xCoord = (float) doubleCoordinates[0];
      yCoord = (float) doubleCoordinates[1];
    }

    float angle = 0.0f;


    String text = primitiveTable.getText(index);

    return new IdentifiedLabel(tables.getFeatureClassId(), index, text != null ? text : "?",
                               xCoord, yCoord, 0.0, 0.0, 2, 1, angle);
  }

  /**
   * coordCount counts raw values and is divided by the dimension to get the point count; 12 values
   * in 3D give 4 points. The coordinate array is passed straight to the point list.
   */
  public IndexedFeature createPolyline(VpfFeatureClassTables tables, PrimitiveTable primitiveTable, int index) {

    int coordCount = primitiveTable.getCoordinateCount(index);

    if (primitiveTable.isFloatPrecision()) {

      float[] floatCoordinates = primitiveTable.getFloatCoordinates(index);

      if (geodetic) {
        if (primitiveTable.getDimension() == 2)
          return new IndexedPolyline(tables.getFeatureClassId(), index, new FloatArrayPointList2D(floatCoordinates, coordCount / 2));
        return new IndexedPolyline(tables.getFeatureClassId(), index, new FloatArrayPointList3D(floatCoordinates, coordCount / 3));

      } else {

        if (primitiveTable.getDimension() == 2)
          return new IdentifiedCurve(tables.getFeatureClassId(), index, new FloatPointList2D(floatCoordinates, coordCount / 2));
        return new IndexedPolyline3D(tables.getFeatureClassId(), index, new FloatPointList3D(floatCoordinates, coordCount / 3));
      }

    } else {

      double[] coordinates = primitiveTable.getDoubleCoordinates(index);

      if (geodetic) {

        if (primitiveTable.getDimension() == 2)
          return new IndexedPolyline(tables.getFeatureClassId(), index, new DoubleArrayPointList2D(coordinates, coordCount / 2));
        return new IndexedPolyline(tables.getFeatureClassId(), index, new DoubleArrayPointList3D(coordinates, coordCount / 3));

      } else {

        if (primitiveTable.getDimension() == 2)
          return new IdentifiedCurve(tables.getFeatureClassId(), index, new DoublePointList2D(coordinates, coordCount / 2));

        return new IndexedPolyline3D(tables.getFeatureClassId(), index, new DoublePointList3D(coordinates, coordCount / 3));
      }
    }
  }

  /**
   * Wraps every ring built for face index into one IdentifiedPolygon tagged with the feature class
   * id.
   */
  public IndexedFeature createComposite(VpfFeatureClassTables tables, PrimitiveTable primitiveTable, FaceTable faces, int index) {
    H[] shapes = buildComponents(tables, primitiveTable, faces, index);

    return new IdentifiedPolygon(tables.getFeatureClassId(), index, shapes);
  }

  /**
   * Walks the face's ring references and skips any already in used. The same set is passed into
   * buildRings, so any reference it records there is not built again in a later pass.
   */
  public H[] buildComponents(VpfFeatureClassTables tables, PrimitiveTable primitiveTable, FaceTable faces, int index) {
    Set<Integer> used = new HashSet<>();
    // ring references of the face
    int[] fringes = faces.getRingsOf(index);
    List<H> components = new ArrayList<>();
    // reserve the first slot for a shape with orientation 0
    components.add(null);

    for (int i = 0; i < fringes.length; i++) {
      if (!used.contains(fringes[i])) {

        // A null tables falls back to feature class id 0.
        List<CompositeCoordinates> ringCoordinates = faces.buildRings(tables != null ? tables.getFeatureClassId() : 0,
                                                                      index, fringes[i], used, geodetic,
                                                                      faces.hasEdgeRings());
        for (int j = 0; j < ringCoordinates.size(); j++) {
          CompositeCoordinates coordinates = ringCoordinates.get(j);

          H shape;
          // Each ring becomes a geodetic composite or a read-only topology curve, 2D or 3D
          // according to the primitive table's dimension.
          if (geodetic) {
            if (primitiveTable.getDimension() == 2) {
              shape = new GeodeticComposite2D(coordinates);
            } else {
              shape = new GeodeticComposite3D(coordinates);
            }
          } else {
            if (primitiveTable.getDimension() == 2) {
              shape = new ReadOnlyTopologyCurve(coordinates);
            } else {
              shape = new ReadOnlyTopologyCurve3D(coordinates);
            }
          }

          // a shape with orientation 0 is kept at index 0.
          if (shape.getOrientation() == 0) {
            // Writing slot 0 overwrites it, so when several rings have orientation 0 only the last
            // one is kept.
            components.set(0, shape);
          } else {
            components.add(shape);
          }
        }
      }
    }

    // Dropping the unused slot keeps nulls out of the result; with two rings and neither of
    // orientation 0, the array holds just those two.
    if (components.get(0) == null) {
      components.remove(0);
    }

    return components.toArray(new H[components.size()]);
  }

}
