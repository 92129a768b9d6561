/*
 * Builds VPF feature objects from rows of primitive tables. The concrete class depends on the
 * model-element mode, the feature class type, whether the table is indexed, its dimension, and
 * whether the model reference is geodetic. featureClassFor reports the class that the matching
 * create method produces for the same inputs, so the two decision trees have to stay in step.
 * Indexed tables are read as float coordinates and the others as double. Geodetic references get
 * lon/lat classes, other references the remaining classes. Area features get their polygons from a
 * PrimitiveFactory built with the same model reference.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.model.primitive.PrimitiveFactory;
import com.luciad.internal.format.vpf.shape.DoubleArrayPointList2D;
import com.luciad.internal.format.vpf.shape.DoubleArrayPointList3D;
import com.luciad.internal.format.vpf.shape.DoubleArrayXYPointList;
import com.luciad.internal.format.vpf.shape.DoubleArrayXYZPointList;
import com.luciad.internal.format.vpf.shape.FloatArrayPointList2D;
import com.luciad.internal.format.vpf.shape.FloatArrayPointList3D;
import com.luciad.internal.format.vpf.shape.FloatArrayXYPointList;
import com.luciad.internal.format.vpf.shape.FloatPointList;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolygon;

public class VpfFeatureFactory {

  /**
   * Fixed at construction. It is true only when the model reference is an ILcdGeodeticReference; a
   * null reference gives false.
   */
  private boolean geodeticReference;
  /**
   * Used only by createAreaFeature, to assemble face polygons.
   */
  private PrimitiveFactory primitiveFactory;

  public VpfFeatureFactory(ILcdModelReference aModelReference) {
    geodeticReference = aModelReference instanceof ILcdGeodeticReference;
    primitiveFactory = new PrimitiveFactory(aModelReference);
  }

  /**
   * Element-per-feature mode always gives ShapeListFeature, whatever the table. Otherwise the
   * result is null when the table is null or the feature class type is not 0 to 3. Any dimension
   * other than 2 selects the three-dimensional class. Example: an indexed 3D table with type 0
   * under a geodetic reference gives GeodeticFloatPoint3DFeature.
   */
  public Class featureClassFor(TLcdVPFFeatureClass aFeatureClass, TLcdVPFModelDecoder.ModelElementMode aModelElementMode, PrimitiveTable aPrimitiveTable) {
    if (aModelElementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE) {
      return ShapeListFeature.class;
    } else if (aPrimitiveTable != null) {
      switch (aFeatureClass.getFeatureClassType()) {
      // Every nested branch returns, so no case falls through into the next one.
      case 0: // point features
        if (aPrimitiveTable.isIndexed()) {
          if (geodeticReference) {
            return aPrimitiveTable.getDimension() == 2 ? GeodeticFloatPointFeature.class : GeodeticFloatPoint3DFeature.class;
          } else {
            return aPrimitiveTable.getDimension() == 2 ? FloatPointFeature2D.class : VpfPointFeature.class;
          }
        } else {
          if (geodeticReference) {
            return aPrimitiveTable.getDimension() == 2 ? GeodeticDoublePointFeature.class : GeodeticDoublePoint3DFeature.class;
          } else {
            return aPrimitiveTable.getDimension() == 2 ? PointFeature2D.class : PointFeature3D.class;
          }
        }
      // For lines, both branches give the same classes, because the float versus double choice is
      // carried by the point list and not by the feature class.
      case 1: // line features
        if (aPrimitiveTable.isIndexed()) {
          if (geodeticReference) {
            return aPrimitiveTable.getDimension() == 2 ? LinearFeature3D.class : GeodeticPolyline3DFeature.class;
          } else {
            return aPrimitiveTable.getDimension() == 2 ? PolylineFeature2D.class : VpfPolylineFeature.class;
          }
        } else {
          if (geodeticReference) {
            return aPrimitiveTable.getDimension() == 2 ? LinearFeature3D.class : GeodeticPolyline3DFeature.class;
          } else {
            return aPrimitiveTable.getDimension() == 2 ? PolylineFeature2D.class : VpfPolylineFeature.class;
          }
        }
      // Area and text classes depend neither on indexing nor on dimension.
      case 2: // area features
        return VpfComplexFeature.class;
      case 3: // text features
        return TextFeature2D.class;
      }
    }
    return null;
  }

  public ShapeListFeature createPerFeatureElement(TLcdVPFFeatureClass aFeatureClass, int aFeatureId) {
    return new ShapeListFeature(aFeatureClass, aFeatureId);
  }

  /**
   * Only the feature class and id go into the new element; no table is read here.
   */
  public InitializingVpfFeature createFeatureElement(TLcdVPFFeatureClass aFeatureClass, int aFeatureId) {
    return new InitializingVpfFeature(aFeatureClass, aFeatureId);
  }

  public ILcdVPFFeature createPointFeature(TLcdVPFFeatureClass aFeatureClass, int aFeatureId, TLcdVPFTile aTile, VpfCoordinateTable aNodeTable, int aPrimId) {
    // Indexed tables yield float arrays and others double arrays; each branch must call a
    // constructor that takes that array type.
    if (aNodeTable.isIndexed()) {
      // Coordinates of one node; the constructors read the first two or three values, depending on
      // dimension.
      float[] coords = aNodeTable.getFloatCoordinates(aPrimId);
      if (geodeticReference) {
        if (aNodeTable.getDimension() == 2) {
          return new GeodeticFloatPointFeature(aFeatureClass, aFeatureId, coords);
        } else {
          return new GeodeticFloatPoint3DFeature(aFeatureClass, aFeatureId, coords);
        }
      } else {
        if (aNodeTable.getDimension() == 2) {
          return new FloatPointFeature2D(aFeatureClass, aFeatureId, coords);
        } else {
          return new VpfPointFeature(aFeatureClass, aFeatureId, coords);
        }
      }
    } else {
      double[] coords = aNodeTable.getDoubleCoordinates(aPrimId);
      if (geodeticReference) {
        if (aNodeTable.getDimension() == 2) {
          return new GeodeticDoublePointFeature(aFeatureClass, aFeatureId, coords);
        } else {
          return new GeodeticDoublePoint3DFeature(aFeatureClass, aFeatureId, coords);
        }
      } else {
        if (aNodeTable.getDimension() == 2) {
          return new PointFeature2D(aFeatureClass, aFeatureId, coords);
        } else {
          return new PointFeature3D(aFeatureClass, aFeatureId, coords);
        }
      }
    }
  }

  public ILcdVPFFeature createLineFeature(TLcdVPFFeatureClass aFeatureClass, int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, int aPrimId) {
    // The count is divided by the table dimension below, so it is treated as a number of
    // coordinate values. For example, 12 values in a 3D table give 4 points. Integer division
    // drops any remainder, so 7 values in 2D give 3 points.
    int length = aEdgeTable.getCoordinateCount(aPrimId);
    if (aEdgeTable.isIndexed()) {
      float[] coords = aEdgeTable.getFloatCoordinates(aPrimId);
      if (geodeticReference) {
        if (aEdgeTable.getDimension() == 2) {
          // A geodetic 2D edge gets LinearFeature3D around a 2D point list, the same class
          // featureClassFor reports for this case.
          return new LinearFeature3D(aFeatureClass, aFeatureId, new FloatArrayPointList2D(coords, length / 2));
        } else {
          // The list built here must hand out ILcd3DEditablePoint instances, since
          // GeodeticPolyline3DFeature casts each point it returns.
          return new GeodeticPolyline3DFeature(aFeatureClass, aFeatureId, new FloatArrayPointList3D(coords, length / 3));
        }
      } else {
        if (aEdgeTable.getDimension() == 2) {
          return new PolylineFeature2D(aFeatureClass, aFeatureId, new FloatArrayXYPointList(coords, length / 2));
        } else {
          return new VpfPolylineFeature(aFeatureClass, aFeatureId, new FloatPointList(coords, length / 3));
        }
      }
    } else {
      double[] coords = aEdgeTable.getDoubleCoordinates(aPrimId);
      if (geodeticReference) {
        if (aEdgeTable.getDimension() == 2) {
          return new LinearFeature3D(aFeatureClass, aFeatureId, new DoubleArrayPointList2D(coords, length / 2));
        } else {
          return new GeodeticPolyline3DFeature(aFeatureClass, aFeatureId, new DoubleArrayPointList3D(coords, length / 3));
        }
      } else {
        if (aEdgeTable.getDimension() == 2) {
          return new PolylineFeature2D(aFeatureClass, aFeatureId, new DoubleArrayXYPointList(coords, length / 2));
        } else {
          return new VpfPolylineFeature(aFeatureClass, aFeatureId, new DoubleArrayXYZPointList(coords, length / 3));
        }
      }
    }
  }

  public ILcdVPFFeature createAreaFeature(TLcdVPFFeatureClass aFeatureClass, int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId) {
    // The face's polygons are assembled by PrimitiveFactory from the edge and face tables for this
    // tile and primitive id.
    ILcdPolygon[] polygons = primitiveFactory.buildFacePolygons(aTile, aEdgeTable, aFaceTable, aPrimId);
    return new VpfComplexFeature(aFeatureClass, aFeatureId, polygons);
  }

  public ILcdVPFFeature createTextFeature(TLcdVPFFeatureClass aFeatureClass, int aFeatureId, TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId) {
    // Both branches narrow the coordinates to float, so double tables lose precision here; only
    // the first two values are used, even for 3D tables.
    float x;
    float y;
    if (aTextTable.isIndexed()) {
      float[] coords = aTextTable.getFloatCoordinates(aPrimId);
      x = coords[0];
      y = coords[1];
    } else {
      double[] coords = aTextTable.getDoubleCoordinates(aPrimId);
      x = (float) coords[0];
      y = (float) coords[1];
    }
    // Rotation is always 0; none is read from the text table.
    float rot = 0f;
    // The text string is read from the same primitive row as the coordinates.
    return new TextFeature2D(aFeatureClass, aFeatureId, aTextTable.getString(aPrimId), x, y, rot);
  }
}
