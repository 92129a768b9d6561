package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFTile;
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
import com.luciad.shape.shape2D.TLcdXYPolygon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory for VPF spatial primitives.
 */
public class PrimitiveFactory {

  private boolean geodetic;

  /**
   * Constructs a new primitive factory.
   * @param aModelReference  the model reference of the model being decoded
   */
  public PrimitiveFactory(ILcdModelReference aModelReference)
  {
    // Geodetic output is chosen only when the model reference is an ILcdGeodeticReference. Any
    // other reference, including null, produces XY primitives.
    this.geodetic = (aModelReference instanceof ILcdGeodeticReference);
  }

  /**
   * Returns the primitive class matching the spatial size and coordinates of this shape.
   * @param aFeatureClass  The feature class in which the calss is queried.
   * @param aPrimitiveTable  The feature class table.
   * @return the primitive class matching the spatial size and coordinates of this shape.
   */
  public Class primitiveClass(TLcdVPFFeatureClass aFeatureClass, PrimitiveTable aPrimitiveTable)
  {
    // The class chosen here must match what createNode, createEdge, createFace and createText
    // construct for the same table settings.
    if (aPrimitiveTable != null) {
      // Feature class types 0 to 3 map to point, edge, surface and text. Any other type, or a null
      // table, yields null.
      switch (aFeatureClass.getFeatureClassType()) {
        // Oriented tables hold float coordinates and others hold double coordinates, which decides
        // between the float and double point classes.
        case 0:
          if (aPrimitiveTable.isIndexed()) {
            if (geodetic) {
              return aPrimitiveTable.getDimension() == 2 ? LonLatFloatPointPrimitive.class : LonLatHeightPointPrimitive.class;
            } else {
              return aPrimitiveTable.getDimension() == 2 ? XYFloatPointPrimitive.class : FloatPointPrimitive.class;
            }
          } else {
            if (geodetic) {
              return aPrimitiveTable.getDimension() == 2 ? LonLatPointPrimitive.class : LonLatHeightPointPrimitive.class;
            } else {
              return aPrimitiveTable.getDimension() == 2 ? XYPointPrimitive.class : PointPrimitive.class;
            }
          }
        // Geodetic edges are always EdgePrimitive, whatever the dimension.
        case 1:
          if (geodetic) {
            return aPrimitiveTable.getDimension() == 2 ? EdgePrimitive.class : EdgePrimitive.class;
          } else {
            return aPrimitiveTable.getDimension() == 2 ? XYPolylinePrimitive.class : PolylinePrimitive.class;
          }
        // Surfaces and text do not depend on the geodetic flag or the dimension here.
        case 2:
          return SurfacePrimitive.class;
        case 3:
          return TextPrimitive.class;
      }
    }
    return null;
  }

  /**
   * Creates a VPF spatial primitive for a node, with the requested id.
   * @param aTile  The VPF tile to which this primitive will belong.
   * @param aNodeTable  The VPF node primitive table from which the primitive will be extracted.
   * @param aPrimId  The id of the primitive.
   * @return a VPF spatial primitive.
   */
  public VpfPrimitive createNode(TLcdVPFTile aTile, VpfCoordinateTable aNodeTable, int aPrimId)
  {
    // Any dimension other than 2 is treated as 3D, and coords[2] is then read.
    if (aNodeTable.isIndexed()) {
      float[] coords = aNodeTable.getFloatCoordinates(aPrimId);
      if (geodetic) {
        if (aNodeTable.getDimension() == 2) {
          return new LonLatFloatPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1]);
        } else {
          return new LonLatHeightPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1], coords[2]);
        }
      } else {
        if (aNodeTable.getDimension() == 2) {
          return new XYFloatPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1]);
        } else {
          return new FloatPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1], coords[2]);
        }
      }
    } else {
      double[] coords = aNodeTable.getDoubleCoordinates(aPrimId);
      if (geodetic) {
        if (aNodeTable.getDimension() == 2) {
          return new LonLatPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1]);
        } else {
          return new LonLatHeightPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1], coords[2]);
        }
      } else {
        if (aNodeTable.getDimension() == 2) {
          return new XYPointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1]);
        } else {
          return new PointPrimitive(aTile.getId(), aPrimId, coords[0], coords[1], coords[2]);
        }
      }
    }
  }

  /**
   * Creates a VPF spatial primitive for an edge, with the requested id.
   * @param aTile  The VPF tile to which this primitive will belong.
   * @param aEdgeTable  The VPF edge primitive table from which the primitive will be extracted.
   * @param aPrimId  The id of the primitive.
   * @return a VPF spatial primitive.
   */
  public VpfPrimitive createEdge(TLcdVPFTile aTile, EdgeTable aEdgeTable, int aPrimId)
  {
    // This is the total number of coordinate values, not points. For example, 12 values in 2D give
    // 6 points, and in 3D give 4 points.
    int length = aEdgeTable.getCoordinateCount(aPrimId);
    if (aEdgeTable.isIndexed()) {
      float[] coords = aEdgeTable.getFloatCoordinates(aPrimId);
      if (geodetic) {
        if (aEdgeTable.getDimension() == 2) {
          return new EdgePrimitive(aTile.getId(), aPrimId, new FloatArrayPointList2D(coords, length / 2));
        } else {
          return new EdgePrimitive(aTile.getId(), aPrimId, new FloatArrayPointList3D(coords, length / 3));
        }
      } else {
        if (aEdgeTable.getDimension() == 2) {
          return new XYPolylinePrimitive(aTile.getId(), aPrimId, new FloatArrayXYPointList(coords, length / 2));
        } else {
          return new PolylinePrimitive(aTile.getId(), aPrimId, new FloatPointList(coords, length / 3));
        }
      }
    } else {
      double[] coords = aEdgeTable.getDoubleCoordinates(aPrimId);
      if (geodetic) {
        if (aEdgeTable.getDimension() == 2) {
          return new EdgePrimitive(aTile.getId(), aPrimId, new DoubleArrayPointList2D(coords, length / 2));
        } else {
          return new EdgePrimitive(aTile.getId(), aPrimId, new DoubleArrayPointList3D(coords, length / 3));
        }
      } else {
        if (aEdgeTable.getDimension() == 2) {
          return new XYPolylinePrimitive(aTile.getId(), aPrimId, new DoubleArrayXYPointList(coords, length / 2));
        } else {
          return new PolylinePrimitive(aTile.getId(), aPrimId, new DoubleArrayXYZPointList(coords, length / 3));
        }
      }
    }
  }

  /**
   * Creates a VPF spatial primitive for a face, with the requested id.
   * @param aTile  The VPF tile to which this primitive will belong.
   * @param aEdgeTable  The VPF edge primitive table from which the primitive will be extracted.
   * @param aFaceTable  The VPF face primitive table from which the primitive will be extracted.
   * @param aPrimId  The id of the face primitive to be extracted.
   * @return a VPF spatial primitive.
   */
  public VpfPrimitive createFace(TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId)
  {
    ILcdPolygon[] polygons = buildFacePolygons(aTile, aEdgeTable, aFaceTable, aPrimId);
    return new SurfacePrimitive(aTile.getId(), aPrimId, polygons);
  }

  public ILcdPolygon[] buildFacePolygons(TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId)
  {
    // Edges already consumed while tracing one ring are recorded here, so a later start edge on
    // the same ring is skipped instead of being traced twice.
    Set<Integer> alreadyProcessedEdges = new HashSet<Integer>();
    int[] start_edges = aFaceTable.getFaceRingIndices(aPrimId);
    List<ILcdPolygon> polygonList = new ArrayList<ILcdPolygon>();
    // slot 0 is reserved for the polygon with orientation 0
    polygonList.add(null);

    // Several rings may share start edges. Each unprocessed start edge yields zero or more
    // coordinate rings.
    for (int i = 0; i < start_edges.length; i++) {
      if (!alreadyProcessedEdges.contains(start_edges[i])) {
        if (aFaceTable.isIndexed()) {

          // The float path passes the processed-edge set so that it can be filled. The double path
          // below does not pass it, so that branch never skips a repeated start edge.
          float[][] coords = aFaceTable.getFaceFloatCoordinates(aPrimId, start_edges[i], alreadyProcessedEdges);
          // A ring with no coordinates is skipped rather than creating an empty polygon.
          if (coords == null || coords.length <= 0) {
            continue;
          }

          for (int j = 0; j < coords.length; j++) {
            int length = coords[j].length;
            Object polygon;

            if (geodetic) {
              // The dimension is taken from the edge table, not the face table, because the face
              // coordinates are assembled from edges.
              if (aEdgeTable.getDimension() == 2) {
                polygon = new PointListPolygon(new FloatArrayPointList2D(coords[j], length / 2));
              } else {
                polygon = new PointListPolygon(new FloatArrayPointList3D(coords[j], length / 3));
              }
            } else {
              if (aEdgeTable.getDimension() == 2) {
                polygon = new TLcdXYPolygon(new FloatArrayXYPointList(coords[j], length / 2));
              } else {
                polygon = new RingPrimitive(new FloatPointList(coords[j], length / 3));
              }
            }

            // A polygon with orientation 0 goes into the reserved first slot. If several have
            // orientation 0, the last one wins and the earlier ones are dropped.
            if (((ILcdPolygon) polygon).getOrientation() == 0) {
              polygonList.set(0, (ILcdPolygon) polygon);
            } else {
              polygonList.add((ILcdPolygon) polygon);
            }
          }
        } else {
          double[][] coords = aFaceTable.getFaceDoubleCoordinates(aPrimId, start_edges[i]);
          if (coords == null || coords.length <= 0) {
            continue;
          }

          for (int j = 0; j < coords.length; j++) {
            int length = coords[j].length;
            Object polygon;

            if (geodetic) {
              if (aEdgeTable.getDimension() == 2) {
                polygon = new PointListPolygon(new DoubleArrayPointList2D(coords[j], length / 2));
              } else {
                polygon = new PointListPolygon(new DoubleArrayPointList3D(coords[j], length / 3));
              }
            } else {
              if (aEdgeTable.getDimension() == 2) {
                polygon = new TLcdXYPolygon(new DoubleArrayXYPointList(coords[j], length / 2));
              } else {
                polygon = new RingPrimitive(new DoubleArrayXYZPointList(coords[j], length / 3));
              }
            }
            if (((ILcdPolygon) polygon).getOrientation() == 0) {
              polygonList.set(0, (ILcdPolygon) polygon);
            } else {
              polygonList.add((ILcdPolygon) polygon);
            }
          }
        }
      }
    }
    // With no orientation-0 polygon, the placeholder is removed, so the first polygon is then just
    // the first other ring found. An empty face yields an empty array.
    if (polygonList.get(0) == null) {
      polygonList.remove(0);
    }

    ILcdPolygon[] polygons = new ILcdPolygon[polygonList.size()];
    return polygonList.toArray(polygons);
  }

  public VpfPrimitive createText(TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId)
  {
    // Double coordinates are narrowed to float, so text positions keep float precision only.
    float x, y;
    if (aTextTable.isIndexed()) {
      float[] coords = aTextTable.getFloatCoordinates(aPrimId);
      x = coords[0];
      y = coords[1];
    } else {
      double[] coords = aTextTable.getDoubleCoordinates(aPrimId);
      x = (float) coords[0];
      y = (float) coords[1];
    }

    float rot = 0;

    // A null string is replaced by "?", so a text primitive always has non-null text.
    String text = aTextTable.getString(aPrimId);
    // The remaining arguments are fixed values: the two 0.0 values, 2 and 1, plus a rotation of
    // zero.
    return new TextPrimitive(aTile.getId(), aPrimId, text != null ? text : "?",
                             x, y, 0.0, 0.0, 2, 1, rot);
  }
}
