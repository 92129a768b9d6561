package com.luciad.internal.format.vpf.feature;

import com.luciad.format.vpf.D;
import com.luciad.format.vpf.V;
import com.luciad.format.vpf.ah;
import com.luciad.format.vpf.c;
import com.luciad.internal.format.vpf.model.geometry.AreaShapeBuilder;
import com.luciad.internal.format.vpf.table.E;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.H;

/**
 * <p>Factory for feature instances. Determines the feature flavor from feature properties.</p>
 * <p>The feature flavor is affected by the feature type of the table,
 * the type of the model reference and the precision of the coordinates.</p>
 */
public class FeatureFactory {

  private boolean isFeatureLevelModel;
  private AreaShapeBuilder geometryBuilder;

  public FeatureFactory( ILcdModelReference aModelReference ) {
    // Decided once per factory: whether the reference is a com.luciad.reference.c picks the
    // feature class family below.
    isFeatureLevelModel = (Object) aModelReference instanceof com.luciad.reference.c;
    geometryBuilder = new AreaShapeBuilder( aModelReference );
  }

  /**
   * <p>Return the class of the feature to be constructed.</p>
   * @param aDataDescriptor the data VPF table
   * @param anElementLevel levels of the data storage
   * @param aCoordinateIndex optional coordinate table
   * @return type of the feature
   */
  public Class classFor( D aDataDescriptor, V anElementLevel, com.luciad.internal.format.vpf.table.r aCoordinateIndex ) {
    // Handle dependent feature
    if ( anElementLevel == V.ELEMENT_PER_FEATURE ) {
      // Element-per-feature data always gets a composite, whatever the coordinate table.
      return CompositeFeature.class;
    }
    // Handle atomic feature
    if ( aCoordinateIndex != null ) {
      // baX selects geometry kind: 0 point, 1 line, 2 area, 3 label (following the classes
      // returned); other values return null.
      switch ( aDataDescriptor.baX() ) {
        case 0:
          // cGm chooses float storage; aui() == 2 means 2D, any other value gives the 3D class.
          if ( aCoordinateIndex.cGm() ) {
            if ( isFeatureLevelModel ) {
              return aCoordinateIndex.aui() == 2 ? Point2DFloatFeature.class : Point3DFloatFeature.class;
            } else {
              return aCoordinateIndex.aui() == 2 ? Point2DFloatSimpleFeature.class : VpfFloatPoint3D.class;
            }
          } else {
            if ( isFeatureLevelModel ) {
              return aCoordinateIndex.aui() == 2 ? VpfPointFeature.class : Point3DDoubleFeature.class;
            } else {
              return aCoordinateIndex.aui() == 2 ? Point2DDoubleFeature.class : VpfPoint3D.class;
            }
          }
        case 1:
          // Line classes do not depend on precision here, so both branches return the same
          // classes.
          if ( aCoordinateIndex.cGm() ) {
            if ( isFeatureLevelModel ) {
              return aCoordinateIndex.aui() == 2 ? ShapePointSequenceFeature.class : PointSequenceFeature.class;
            } else {
              return aCoordinateIndex.aui() == 2 ? VpfPolyline2D.class : VpfPolyline3D.class;
            }
          } else {
            if ( isFeatureLevelModel ) {
              return aCoordinateIndex.aui() == 2 ? ShapePointSequenceFeature.class : PointSequenceFeature.class;
            } else {
              return aCoordinateIndex.aui() == 2 ? VpfPolyline2D.class : VpfPolyline3D.class;
            }
          }
        case 2:
          return VpfAreaFeature.class;
        case 3:
          return VpfLabel2D.class;
        default:
          return null;
      }
    } else {
      // Without a coordinate table no atomic class can be chosen.
      return null;
    }
  }

  /**
   * <p>The feature organization implies to have a "parent" feature having related "parts"
   * as the children.</p>
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature ID relative to the aDataDescriptor contents
   * @param aModel the model instance
   * @return composite data feature
   */
  public CompositeFeature createFeature( D aDataDescriptor,
                                         int aFeatureId,
                                         com.luciad.model.ILcdModel aModel ) {
    return new CompositeFeature( aDataDescriptor, aFeatureId, aModel );
  }

  /**
   * <p>The feature organization implies to have a "parent" feature having related "parts"
   * as the children, sorted by their index.</p>
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature ID relative to the aDataDescriptor contents
   * @param aModel the model instance
   * @return sorted composite data feature
   */
  public SortedRecordFeature createCompositeFeature( D aDataDescriptor,
                                                     int aFeatureId,
                                                     com.luciad.model.ILcdModel aModel ) {
    // Unlike createFeature, the result must receive finishInitialization before aB or ac can be
    // used.
    return new SortedRecordFeature( aDataDescriptor, aFeatureId, aModel );
  }

  /**
   * Creates a 2D or 3D point feature depending on the nr of
   * dimensions of the data.
   *
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature record id
   * @param aNames f_code and + long feature name
   * @param aCoordinateIndex table for retrieving coordinate
   * @param aCoordinateIndexEntry feature coordinate index entry
   * @param aModel the model instance
   * @return Atomic Feature Instance.
   */
  public c createPointFeature( D aDataDescriptor,
                               int aFeatureId,
                               ah aNames,
                               com.luciad.internal.format.vpf.table.p aCoordinateIndex,
                               int aCoordinateIndexEntry,
                               com.luciad.model.ILcdModel aModel ) {
    // Must choose the same class as classFor does for case 0, or objects would not match the class
    // reported.
    if ( aCoordinateIndex.cGm() ) {
      float[] coords = aCoordinateIndex.DP( aCoordinateIndexEntry );
      if ( isFeatureLevelModel ) {
        if ( aCoordinateIndex.aui() == 2 ) {
          // The float coordinate array is passed to the feature as is.
          return new Point2DFloatFeature( aDataDescriptor, aFeatureId, coords, aModel );
        } else {
          return new Point3DFloatFeature( aDataDescriptor, aFeatureId, coords, aModel );
        }
      } else {
        if ( aCoordinateIndex.aui() == 2 ) {
          return new Point2DFloatSimpleFeature( aDataDescriptor, aFeatureId, coords, aModel );
        } else {
          return new VpfFloatPoint3D( aDataDescriptor, aFeatureId, coords, aModel );
        }
      }
    } else {
      // Double version
      double[] coords = aCoordinateIndex.DQ( aCoordinateIndexEntry );
      if ( isFeatureLevelModel ) {
        if ( aCoordinateIndex.aui() == 2 ) {
          // Only x and y are read from coords, so an array shorter than 2 throws.
          return new VpfPointFeature( aDataDescriptor, aFeatureId, coords, aModel );
        } else {
          return new Point3DDoubleFeature( aDataDescriptor, aFeatureId, coords, aModel );
        }
      } else {
        if ( aCoordinateIndex.aui() == 2 ) {
          return new Point2DDoubleFeature( aDataDescriptor, aFeatureId, coords, aModel );
        } else {
          return new VpfPoint3D( aDataDescriptor, aFeatureId, coords, aModel );
        }
      }
    }
  }

  /**
   * Creates a point sequence feature from the provided table and
   * table row (entry) reference
   *
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature record id
   * @param aNames f_code and + long feature name
   * @param aCoordinateIndex table for retrieving coordinate
   * @param aCoordinateIndexEntry feature coordinate index entry
   * @param aModel the model instance
   * @return Atomic Feature Instance.
   */
  public c createPointSequenceFeature( D aDataDescriptor,
                                       int aFeatureId,
                                       ah aNames,
                                       com.luciad.internal.format.vpf.table.d aCoordinateIndex,
                                       int aCoordinateIndexEntry,
                                       com.luciad.model.ILcdModel aModel ) {
    // Counted in coordinate values, not points: 12 values give 6 points in 2D or 4 in 3D.
    int coords_n;
    // Retrieve the size of the shape
    coords_n = aCoordinateIndex.DR( aCoordinateIndexEntry );

    // The branching must match classFor case 1.
    if ( aCoordinateIndex.cGm() ) {
      // Single precision
      float[] shapeCoords = aCoordinateIndex.DP( aCoordinateIndexEntry );
      if ( isFeatureLevelModel ) {
        if ( aCoordinateIndex.aui() == 2 ) {
          // The wrappers get the point count coords_n / dimension; a remainder is dropped by
          // integer division.
          return new ShapePointSequenceFeature( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.b( shapeCoords, coords_n / 2 ), aModel );
        } else {
          return new PointSequenceFeature( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.d( shapeCoords, coords_n / 3 ), aModel );
        }
      } else {
        if ( aCoordinateIndex.aui() == 2 ) {
          return new VpfPolyline2D( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.f( shapeCoords, coords_n / 2 ), aModel );
        } else {
          return new VpfPolyline3D( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.h( shapeCoords, coords_n / 3 ), aModel );
        }
      }
    } else {
      // Double precision
      double[] shapeCoords = aCoordinateIndex.DQ( aCoordinateIndexEntry );
      if ( isFeatureLevelModel ) {
        if ( aCoordinateIndex.aui() == 2 ) {
          return new ShapePointSequenceFeature( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.a( shapeCoords, coords_n / 2 ), aModel );
        } else {
          return new PointSequenceFeature( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.c( shapeCoords, coords_n / 3 ), aModel );
        }
      } else {
        if ( aCoordinateIndex.aui() == 2 ) {
          return new VpfPolyline2D( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.e( shapeCoords, coords_n / 2 ), aModel );
        } else {
          return new VpfPolyline3D( aDataDescriptor, aFeatureId, new com.luciad.internal.format.vpf.c.g( shapeCoords, coords_n / 3 ), aModel );
        }
      }
    }
  }

  /**
   * <p>This method creates an area feature based on the contained set of
   * geometries. It requires the edge and hole tables for describing the geometry.</p>
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature record id
   * @param aNames f_code and + long feature name
   * @param aEdgeIndex edge Index primitive table
   * @param aHoleInfo index of hole linking
   * @param aCoordinateIndexEntry feature edge index entry
   * @param aModel the model instance
   * @return Area Feature Instance.
   */
  public c createAreaFeature( D aDataDescriptor,
                              int aFeatureId,
                              ah aNames,
                              com.luciad.internal.format.vpf.table.d aEdgeIndex,
                              com.luciad.internal.format.vpf.table.h aHoleInfo,
                              int aCoordinateIndexEntry,
                              com.luciad.model.ILcdModel aModel ) {
    // Build the area geometry from its parts
    H[] shapes = geometryBuilder.buildShapes( aNames, aEdgeIndex, aHoleInfo, aCoordinateIndexEntry );
    // The shape order from buildShapes must be exterior ring first, since aal and HoleList depend
    // on it.
    return new VpfAreaFeature( aDataDescriptor, aFeatureId, shapes, aModel );
  }

  /**
   * Creates a label feature from the provided table and
   * table offset (starting at zero) values
   *
   * @param aDataDescriptor the data source table
   * @param aFeatureId feature record id
   * @param aNames f_code and + long feature name
   * @param aLabelIndex label Index primitive table.
   * @param aLabelIndexEntry feature label index entry
   * @param aModel The owner model
   * @return Label Feature Instance.
   */
  public c createLabelFeature( D aDataDescriptor,
                               int aFeatureId,
                               ah aNames,
                               E aLabelIndex,
                               int aLabelIndexEntry,
                               com.luciad.model.ILcdModel aModel ) {
    float x;
    float y;

    // Retrieve the point
    if ( aLabelIndex.cGm() ) {
      // Only the first two values are used; a third dimension is ignored for labels.
      float[] coords = aLabelIndex.DP( aLabelIndexEntry );
      x = coords[ 0 ];
      y = coords[ 1 ];
    } else {
      double[] coords = aLabelIndex.DQ( aLabelIndexEntry );
      // Double coordinates are narrowed to float, losing precision.
      x = (float) coords[ 0 ];
      y = (float) coords[ 1 ];
    }
    // The label is placed at the given point with a fixed 0 value for the extra argument.
    return new VpfLabel2D( aDataDescriptor, aFeatureId, aLabelIndex.cR( aLabelIndexEntry ), x, y, 0.0F, aModel );
  }
}
