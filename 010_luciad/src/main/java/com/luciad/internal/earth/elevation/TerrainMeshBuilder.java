/*
 * Turns an elevation grid tile into mesh vertices: each grid node's height is sampled, its model
 * point is transformed to the world reference, and its world position is stored as three floats
 * relative to the center of the tile's world bounds. flush runs the steps in order: sampling,
 * repair of nodes that could not be transformed, subdivision of edges the subdivider can split,
 * hiding of edges whose projected lines cross, and, with a mask, removal of nodes that have no
 * visible triangle. These steps share the height field and the defined point buffer, so each later
 * step sees the positions that earlier steps moved.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.Tile;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.model.Spatial2DIndex;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.Geographic;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.PseudoCylindricalReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ModelRect2D;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformException;
import com.luciad.view.ViewReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TerrainMeshBuilder extends NormalAlgorithm {

  public static boolean debugEnabled = false;
  /**
   * Index distance between adjacent grid nodes in the edge-stitching code.
   */
  private static final int unitStep = 1;

  /**
   * Vertices are stored as three floats at getOffset(), getOffset()+1 and getOffset()+2, the
   * layout that flush, copyValues and transfer all write.
   */
  public TerrainMeshBuilder(int seqno) {
    super(seqno, 3);
  }
  
  @Override
  public void flush(ElevationGrid gridCopy) {
    // All three decisions depend only on the tile's references, transformation and
    // elevation-source bounds, so they are computed once before any sampling.
    boolean doGridCorrection = needsGridCorrection(gridCopy);
    boolean doEdgeCleanup = needsEdgeCleanup(gridCopy);
    boolean edgeHasRequirements = needsSeamEdges(gridCopy);
    
    int invalidVertexCount = 0;
    ViewPoint pt = new ViewPoint();
    Point3D modelShape = new Point3D();
    Point3D worldShape = new Point3D();

    
    // heightField holds model heights, with NaN where none exist; defined holds world points, and
    // its border argument is 1 only when grid correction may run, which decides through isInside
    // which nodes, including the ring at -1 and width, get a world point.
    CompositeGrid heightField = new CompositeGrid(gridCopy.getElevationSource(), gridCopy.getWidth(), 1);
    ElevationGridBuffer defined = new ElevationGridBuffer(gridCopy.getWidth(), doGridCorrection ? 1 : 0);

    // sample the vertices of the grid (with a border of one), transform them to the world reference, and store them in the point buffer.
    for (int y = -1; y < gridCopy.getWidth() + 1; y++) {
      for (int x = -1; x < gridCopy.getWidth() + 1; x++) {
        
        heightField.addShape(x, y, pt);
        double height = gridCopy.sampleHeight(pt);
        heightField.setHeight(x, y, height);  

        if (defined.isInside(x, y)) {
          // A NaN height is replaced by the default Z only for the transformation; heightField
          // keeps the NaN, so the statistics below fall back to the default again.
          modelShape.move3D(pt.getX(), pt.getY(), Double.isNaN(height) ? gridCopy.getDefaultZ() : height);
          try {
            gridCopy.getTransformation().transform(modelShape, worldShape);
          } catch (TransformException e) {
            // A node that cannot be transformed becomes an all-NaN point, which isDefined treats
            // as undefined, and it is counted for the check below.
            worldShape.move3D(Double.NaN, Double.NaN, Double.NaN);
            invalidVertexCount++;
          }
          defined.setPoint(x, y, (ILcdPoint) worldShape);
        }
      }
    }
    heightField.setDirty(true);

    // Without grid correction the references are expected to map every node, so any failure is an
    // error; with it, fixOverflowCells gives undefined nodes a boundary point or clears the edges
    // around them.
    if (invalidVertexCount != 0) {
      if (!doGridCorrection) {
        throw new IllegalStateException("Unexpected point out-of-bounds");
      } else {
        fixOverflowCells(heightField, defined, gridCopy);
      }
    }

    // Stitching runs before the crossing cleanup because it moves edge end points in defined, and
    // the crossing tests read those final positions.
    if (edgeHasRequirements) {
      stitchEdges(heightField, defined, gridCopy);
    }
    
    if (doEdgeCleanup) {
      addIntersectionEdges(heightField, defined, gridCopy);
    }
      
    // With a mask, a defined node that is not a corner of any fully visible triangle is made
    // undefined and its edges are cleared, so it no longer counts in the bounds and statistics
    // computed next.
    if (gridCopy.hasMask()) {
      for (int y = 0; y < gridCopy.getWidth(); y++) {
        for (int x = 0; x < gridCopy.getWidth(); x++) {
          defined.getPoint(x, y, modelShape);
          if (isDefined(modelShape) && !hasValidNeighbourhood(gridCopy, x, y)) {
            defined.setSample(x, y, Double.NaN, Double.NaN, Double.NaN);
            removeAroundCell(gridCopy, x, y);
          }
        }
      }
    }

    // minZ, maxZ and meanZ come from model heights in heightField, not from world Z, and count
    // only nodes that have a defined world point; NaN heights count as the default Z.
    double minZ = Double.MAX_VALUE;
    double maxZ = -Double.MAX_VALUE;
    double meanZ = 0;
    int count = 0;

    // calculate bounds and means
    ModelRect bnds = new ModelRect();
    boolean setBounds = true;
    for (int y = 0; y < gridCopy.getWidth(); y++) {
      for (int x = 0; x < gridCopy.getWidth(); x++) {
        defined.getPoint(x, y, modelShape);
        if (isDefined(modelShape)) {
          // The first defined point seeds the box, so it does not also take in whatever location a
          // fresh ModelRect starts at.
          if (setBounds) {
            bnds.move3D(modelShape);
            setBounds = false;
          }
          bnds.includePoint(modelShape);
          
          double avg = heightField.sampleAt(x,y);
          if (Double.isNaN(avg)) {
            avg = gridCopy.getDefaultZ();
          }
          meanZ += avg;
          count++;
          minZ = Math.min(minZ, avg);
          maxZ = Math.max(maxZ, avg);
        }
      }
    }
    
    // When no node is defined, the bounds and min/max become NaN, and since count stays 0 the mean
    // set below is 0.0/0, also NaN.
    if (setBounds) {
      bnds.move3D(Double.NaN, Double.NaN, Double.NaN);
      minZ = maxZ = Double.NaN;
    }
    // Center of the world bounds, e.g. an x from 100 with width 20 gives 110; offsets from it keep
    // the stored float values small, where float rounding is finer.
    Point3D center = new Point3D(bnds.getLocation().getX() + bnds.getWidth()/2,
                                 bnds.getLocation().getY() + bnds.getHeight()/2,
                                 bnds.getLocation().getZ() + bnds.getDepth()/2);
    // store the points relative to the center of the bounds.

    for (int y = 0; y < gridCopy.getWidth(); y++) {
      for (int x = 0; x < gridCopy.getWidth(); x++) {
        defined.getPoint(x, y, modelShape);
        // Undefined nodes have NaN coordinates, so their stored offsets are NaN as well.
        gridCopy.setValue3(getOffset(), x, y,
                           (float) (modelShape.getX() - center.getX()),
                           (float) (modelShape.getY() - center.getY()),
                           (float) (modelShape.getZ() - center.getZ()));
      }
    }
                
    gridCopy.setHeightField(heightField, heightField.isDirty());
    gridCopy.setShape(center);
    gridCopy.setBounds(bnds);
    gridCopy.setMeanZ(meanZ / count);
    gridCopy.setMinimumZ(minZ);
    gridCopy.setMaximumZ(maxZ);
  }
  
  @Override
  public void copyValues(Tile srcTile, 
                         GridBase srcTileGrid, 
                         float[] srcTileValues, 
                         Tile dstTile, 
                         GridBase dstTileGrid, 
                         float[] dstTileValues,
                         StitchEdges stitchEdges) {
    // Re-bases a vertex offset from the source tile's center to the destination's: with source
    // center x 100, destination center x 90 and a stored 5, the world x of 105 becomes 15.
    dstTileValues[getOffset() + 0] = (float) (srcTileValues[getOffset() + 0] + (srcTileGrid.getCenter().getX() - dstTileGrid.getCenter().getX()));  
    dstTileValues[getOffset() + 1] = (float) (srcTileValues[getOffset() + 1] + (srcTileGrid.getCenter().getY() - dstTileGrid.getCenter().getY()));
    dstTileValues[getOffset() + 2] = (float) (srcTileValues[getOffset() + 2] + (srcTileGrid.getCenter().getZ() - dstTileGrid.getCenter().getZ()));
  }
   
  /**
   * Returns false only when both checks pass and the world reference is a grid reference, an
   * equidistant cylindrical projection or equivalent to the model reference; any other world
   * reference still gets correction.
   */
  private boolean needsGridCorrection(ElevationGrid gridCopy) {
    // we have to correct any grid that extends beyond the model reference's bounds or whose references are not compatible
    if (!boundsContain(gridCopy.getElevationSource(), gridCopy.getModelReference()) || 
        !isCompatibleReference(gridCopy.getElevationSource(), gridCopy.getModelReference(), gridCopy.getWorldReference(), gridCopy.getTransformation())) {
      return true;
    }
    
    // no correction for grid references, equidistant cylindrical projections or equivalent references
    ILcdGeoReference worldRef = gridCopy.getWorldReference();
    if (worldRef instanceof ILcdGridReference) {
      return false;
    } else if (worldRef instanceof PseudoCylindricalReference &&
               ((PseudoCylindricalReference) worldRef).getProjection() instanceof TLcdEquidistantCylindrical) {
      return false;
    } else if (ReferenceComparator.isEquivalent(gridCopy.getModelReference(), worldRef)) {
      return false;
    }
    
    return true;

  }

  /**
   * Geographic sources must lie within longitudes -180..180 and latitudes -90..90, and view
   * references need editable bounds, where a missing one counts as not containing; grid references
   * and any other types always pass.
   */
  private boolean boundsContain(ILcdBounds elevationSource, ILcdGeoReference modelRef) {
    if (modelRef instanceof ILcdGridReference) {
      return true;
    } else if (modelRef instanceof Geographic) {
      return new ModelRect2D(-180, -90, 360, 180).contains2D(elevationSource);
    } else if (modelRef instanceof ViewReference) {
      ViewGeometry g = ((ViewReference) modelRef).get2DEditableBounds();
      return g != null && g.contains2D(elevationSource);
    }
    
    return true;
  }

  /**
   * Two simple projections count as compatible even when they differ; otherwise the references
   * must be equivalent.
   */
  private boolean isCompatibleReference(ILcdBounds elevationSource, ILcdGeoReference modelRef, ILcdGeoReference worldRef, Transformation worldTransformation) {
    if (isSimpleProjection(modelRef) && isSimpleProjection(worldRef)) {
      return true;
    } else if (ReferenceComparator.isEquivalent(modelRef, worldRef)) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Simple means geographic, a grid reference, or a pseudo-cylindrical reference that uses an
   * equidistant cylindrical projection.
   */
  private boolean isSimpleProjection(ILcdGeoReference modelRef) {
    return (modelRef instanceof Geographic ||
            modelRef instanceof ILcdGridReference ||
            (modelRef instanceof PseudoCylindricalReference &&
                                 ((PseudoCylindricalReference) modelRef).getProjection() instanceof TLcdEquidistantCylindrical));
  }

  /**
   * Edge cleanup and seam stitching both run exactly when the subdivider built for this tile's
   * references reports that the elevation source bounds can be split.
   */
  private boolean needsEdgeCleanup(ElevationGrid gridCopy) {
    return SegmentSubdivider.create(gridCopy.getModelReference(), gridCopy.getWorldReference(), gridCopy.getTransformation()).isSplittable(gridCopy.getElevationSource());
  }

  private boolean needsSeamEdges(ElevationGrid gridCopy) {
    return SegmentSubdivider.create(gridCopy.getModelReference(), gridCopy.getWorldReference(), gridCopy.getTransformation()).isSplittable(gridCopy.getElevationSource());
  }
  
  /**
   * Transforms one sample to the world reference, grows the grid's bounds with it if the transform
   * worked, and stores its offset from the grid center at index; a failed transform stores NaN
   * offsets and leaves the bounds alone.
   */
  @Override
  public void transfer(ILcdPoint d, float [] f, ILcdPoint sample, int index, ElevationGrid grid) {
    final Point3D dd = new Point3D();
    
    try {
      grid.getTransformation().transform(sample, dd);
    } catch (TransformException e) {
      dd.move3D(Double.NaN, Double.NaN, Double.NaN);
    }

    if (!Double.isNaN(dd.getX())) {
      ((ModelShape) grid.getBounds()).includePoint(dd);
    }
    
    grid.setValueAt3(getOffset(), index,
                     (float) (dd.getX() - grid.getCenter().getX()), 
                     (float) (dd.getY() - grid.getCenter().getY()), 
                     (float) (dd.getZ() - grid.getCenter().getZ()));
  }

  /**
   * A point counts as defined when its X is not NaN; failed transforms and cleared samples set all
   * three coordinates to NaN.
   */
  static boolean isDefined(ILcdPoint b) {
    return hasDefinedX(b.getX(), b.getY());
  }

  private static boolean hasDefinedX(double x, double y) {
    return !Double.isNaN(x);
  }

  /**
   * Eight triangles fanned around a node, one for each pair of adjacent neighbours (west and
   * north-west, north-west and north, and so on round to south-west and west);
   * hasValidNeighbourhood reads entries 2-3 and 4-5 as the offsets of the two other corners.
   */
  private static int [][] neighbourOffsets = new int [] [] {
     {
      0, 0, -1, 0,  -1,-1
    }, {
      0, 0, -1,-1,   0,-1
    }, {
      0, 0,  0,-1,   1,-1
    }, {
      0, 0,  1,-1,   1, 0
    }, {
      0, 0,  1, 0,   1, 1
    }, {
      0, 0,  1, 1,   0, 1
    }, {
      0, 0, 0, 1,   -1, 1
    }, {
      0, 0, -1, 1,  -1, 0
    },
  };

  /**
   * Returns true as soon as one fan triangle has all three edges visible; triangles with a corner
   * outside the grid are skipped, so node (0,0), for instance, is judged only by its triangles
   * through (1,0),(1,1) and (1,1),(0,1).
   */
  private boolean hasValidNeighbourhood(ElevationGrid gridCopy, int x, int y) {
    if (!gridCopy.hasMask()) {
      return true;
    }
    
    // determine if this cell is a corner of a triangle of visible edges
    edge: for (int [] offsets : neighbourOffsets) {
      int x1 = x + offsets[2];
      int y1 = y + offsets[3];
      int x2 = x + offsets[4];
      int y2 = y + offsets[5];

      if (x1 < 0 || x1 >= gridCopy.getWidth() ||
          y1 < 0 || y1 >= gridCopy.getWidth() ||
          x2 < 0 || x2 >= gridCopy.getWidth() ||
          y2 < 0 || y2 >= gridCopy.getWidth()) {
        continue;
      }

      if (!gridCopy.isEdgeVisibleAt(x, y, x1, y1)) {
        continue edge;
      }

      if (!gridCopy.isEdgeVisibleAt(x1, y1, x2, y2)) {
        continue edge;
      }
      
      if (!gridCopy.isEdgeVisibleAt(x2, y2, x, y)) {
        continue edge;
      }

      return true;
    }
    
    return false;
  }

  /**
   * Applies setEncodedNormal to the edge from the node to each of its eight neighbours, the same
   * call stitchEdges uses on cell diagonals.
   */
  private void removeAroundCell(ElevationGrid gridCopy, int x, int y) {
    gridCopy.setEncodedNormal(x,y, x+1,y);
    gridCopy.setEncodedNormal(x,y, x+1,y+1);
    gridCopy.setEncodedNormal(x,y, x,y+1);
    gridCopy.setEncodedNormal(x,y, x-1,y+1);
    gridCopy.setEncodedNormal(x,y, x-1,y);
    gridCopy.setEncodedNormal(x,y, x-1,y-1);
    gridCopy.setEncodedNormal(x,y, x,y-1);
    gridCopy.setEncodedNormal(x,y, x+1,y-1);
  }

  /**
   * For each node the view cannot supply a point for, the subdivider looks for a boundary split; a
   * hit stores the model point in heightField and the world point in defined and marks the view
   * covered, while a miss clears the node's edges.
   */
  private void fixOverflowCells(CompositeGrid heightField, ElevationGridBuffer defined, ElevationGrid gridCopy) {
    Point3D candPoint = new Point3D();
    
    // fix cells whose points could not be transformed
    MaskedTileView v = new MaskedTileView(heightField, defined, gridCopy.getWidth(), gridCopy.getDefaultZ());
    SegmentSubdivider<PointPair> subdivider = SegmentSubdivider.create(gridCopy.getModelReference(), gridCopy.getWorldReference(), gridCopy.getTransformation());
    for (int y = 0; y < gridCopy.getWidth(); y++) {
      for (int x = 0; x < gridCopy.getWidth(); x++) {
        // The view is re-centred on each node, so fillNeighbor(0,0) asks about the node itself.
        v.setOffset(x, y);
        if (!v.fillNeighbor(0,0,candPoint)) {
          // find a point on the boundary of the model
          SplitResult result = subdivider.findBoundarySplit(v);
          if (result != null) {
            heightField.addShape(x, y, result.getSplit().getFirst());
            defined.setPoint(x, y, result.getSplit().getSecond());
            v.markCovered();
          } else {
            removeAroundCell(gridCopy, x, y);
          }
        }
      }
    }    
  }

  /**
   * Works in three passes: record a subdivision for each visible edge the subdivider splits, move
   * the end nodes of those edges and decide which edges to hide, then fix the diagonals of the
   * cells beside the hidden edges.
   */
  private void stitchEdges(CompositeGrid heightField, ElevationGridBuffer defined, ElevationGrid gridCopy) {
    // subdivide the visible edges
    Map<PackedNormal, EdgeValue> subdivisions = new HashMap<>();
    
    MaskedTileView v = new MaskedTileView(heightField, defined, gridCopy.getWidth(), gridCopy.getDefaultZ());
    SegmentSubdivider<PointPair> subdivider = SegmentSubdivider.create(gridCopy.getModelReference(), gridCopy.getWorldReference(), gridCopy.getTransformation());
    for (int y = 0; y < gridCopy.getWidth(); y++) {
      for (int x = 0; x < gridCopy.getWidth(); x++) {
        v.setOffset(x, y);
        
        // Only edges to the right and downward are visited, so each axis-aligned edge is
        // considered once, and the bounds checks keep its far end inside the grid.
        if (x < gridCopy.getWidth() - 1 && gridCopy.isEdgeVisibleAt(x, y, x + unitStep, y)) {
          recordEdge(gridCopy, v, unitStep, 0, subdivider, subdivisions);
        }
        if (y < gridCopy.getWidth() - unitStep && gridCopy.isEdgeVisibleAt(x, y, x, y + unitStep)) {
          recordEdge(gridCopy, v, 0, unitStep, subdivider, subdivisions);
        }
      }
    }
    
    if (subdivisions.isEmpty()) {
      return;
    }
    
    // move the edge end points to the subdivided ones
    List<PackedNormal> removable = new ArrayList<PackedNormal>(subdivisions.size());

    sublist: for (Map.Entry<PackedNormal, EdgeValue> entry : subdivisions.entrySet()) {
      int x1 = entry.getKey().getStartX();
      int y1 = entry.getKey().getStartY();
      int x2 = entry.getKey().getEndX();
      int y2 = entry.getKey().getEndY();
      EdgeValue vertices = entry.getValue();
      
      Point3D storedOne = new Point3D();
      Point3D storedTwo = new Point3D();
      heightField.setGeometry(x1, y1, storedOne);
      heightField.setGeometry(x2, y2, storedTwo);
      
      // Both end nodes take the subdivided model shapes and world points, so neighbouring edges
      // and the later crossing tests see the moved positions.
      heightField.addShape(x1, y1, vertices.getFirstShape());
      defined.setPoint(x1, y1, vertices.getFirstPoint());
      heightField.addShape(x2, y2, vertices.getSecondShape());
      defined.setPoint(x2, y2, vertices.getSecondPoint());

      // An edge whose moved end points exceed the subdivider's threshold is always hidden; below
      // it, the edge is kept when either side cell already has 3 or more open sides.
      if (!subdivider.exceedsThreshold(vertices.getFirstPoint(), vertices.getSecondPoint(), gridCopy.getWorldReference())) {
        // skip this edge if a neighbouring cell has at least 3 open sides
        if (x1 == x2) {
          // For a vertical edge the side cells reach x1+1 and x1-1; the edge itself has a
          // subdivision entry, so it never counts as open, and 3 means every other side of that
          // cell is open.
          if (x1 + unitStep < gridCopy.getWidth() && countOpenSides(x1,y1, x1 + unitStep, y2, defined, subdivisions) >= 3) {
            continue sublist;
          }
          if (x1 - unitStep >= 0 && countOpenSides(x1,y1, x1 - unitStep, y2, defined, subdivisions) >= 3) {
            continue sublist;
          }
        } else {
          if (y1 + unitStep < gridCopy.getWidth() && countOpenSides(x1,y1, x2, y1 + unitStep, defined, subdivisions) >= 3) {
            continue sublist;
          }
          if (y1 - unitStep >= 0 && countOpenSides(x1,y1, x2, y1 - unitStep, defined, subdivisions) >= 3) {
            continue sublist;
          }
        }
      }
      
      // Hidden edges are collected for the diagonal pass and setNormal is called on their keys.
      removable.add(entry.getKey());
      gridCopy.setNormal(entry.getKey());
    }
    
    for (PackedNormal key : removable) {
      int x1 = key.getStartX();
      int y1 = key.getStartY();
      int x2 = key.getEndX();
      int y2 = key.getEndY();

      if (x1 == x2) {
        // For a vertical edge (x1,y1)-(x1,y2), if the parallel edge one step right is not visible,
        // both diagonals (x1,y1)-(x1+1,y2) and (x1,y2)-(x1+1,y1) of that cell go to
        // setEncodedNormal; the other three cases mirror this.
        if (!gridCopy.isEdgeVisibleAt(x1 + unitStep, y1, x1 + unitStep, y2)) {
          gridCopy.setEncodedNormal(x1, y1, x1 + unitStep, y2);
          gridCopy.setEncodedNormal(x1, y2, x1 + unitStep, y1);
        }
        if (!gridCopy.isEdgeVisibleAt(x1 - unitStep, y1, x1 - unitStep, y2)) {
          gridCopy.setEncodedNormal(x1, y1, x1 - unitStep, y2);
          gridCopy.setEncodedNormal(x1, y2, x1 - unitStep, y1);
        }
      } else {
        if (!gridCopy.isEdgeVisibleAt(x1, y1 + unitStep, x2, y1 + unitStep)) {
          gridCopy.setEncodedNormal(x1, y1, x2, y1 + unitStep);
          gridCopy.setEncodedNormal(x2, y1, x1, y1 + unitStep);
        }
        if (!gridCopy.isEdgeVisibleAt(x1, y1 - unitStep, x2, y1 - unitStep)) {
          gridCopy.setEncodedNormal(x1, y1, x2, y1 - unitStep);
          gridCopy.setEncodedNormal(x2, y1, x1, y1 - unitStep);
        }
      }
    }
  }

  /**
   * Projects every visible right and down edge onto world X and Y, hides edges until none of them
   * cross in that plane, then checks the diagonals of half-closed cells against the indexed edges.
   */
  private void addIntersectionEdges(CompositeGrid heightField, ElevationGridBuffer defined, ElevationGrid gridCopy) {
    // no edge cleanup for a grid world reference
    if (gridCopy.getWorldReference() instanceof ILcdGridReference) {
      return;
    }
    
    // The capacity allows two edges per node, one to the right and one downward.
    List<MeshEdge> allEdges = new ArrayList<>(gridCopy.getWidth() * gridCopy.getWidth() * 2);
    
    boolean hasIntersections = false;
    
    for (int y = 0; y < gridCopy.getWidth(); y++) {
      for (int x = 0; x < gridCopy.getWidth(); x++) {
        double x1 = defined.getX(x,y);
        double y1 = defined.getY(x,y);
        if (x < gridCopy.getWidth() - 1) {
          PackedNormal key = new PackedNormal(x,y, x+1,y);
          // A visible edge with an undefined end node would have NaN coordinates, and the MeshEdge
          // constructor throws IllegalArgumentException for it.
          if (gridCopy.isEdgeVisible(key)) {
            double x2 = defined.getX(x+1,y);
            double y2 = defined.getY(x+1,y);
            MeshEdge e = new MeshEdge(x1, y1, x2, y2, key);
            allEdges.add(e);
          }
        }
        if (y < gridCopy.getWidth() - 1) {
          PackedNormal key = new PackedNormal(x,y, x,y+1);
          if (gridCopy.isEdgeVisible(key)) {
            double x2 = defined.getX(x,y+1);
            double y2 = defined.getY(x,y+1);
            MeshEdge e = new MeshEdge(x1, y1, x2, y2, key);
            allEdges.add(e);
          }
        }
      }
    }
    
    Spatial2DIndex allEdgeIndex = new Spatial2DIndex();
    // The index finds candidates by bounding-box overlap, and addCrossing then keeps only those
    // that pass the exact segment test.
    allEdgeIndex.addElements(new Vector<>(allEdges), 2);

    // collect the crossings of each edge
    for (MeshEdge e : allEdges) {
      allEdgeIndex.applyOnInteract2DBounds(e.getBounds(), true, new CrossingCollector(e), 0, 0);
      hasIntersections |= e.getCrossingCount() != 0;
    }
    
    if (!hasIntersections) {
      return;
    }
    
    // Sorting by descending crossing count lets the greedy pass below hide the most-crossed edges
    // first.
    Collections.sort(allEdges, new EdgeCountComparator(this));

    Set<MeshEdge> removedEdges = new HashSet<MeshEdge>();
    
    // remove edges, most crossings first, until no crossings remain
    for (MeshEdge e : allEdges) {
      // Before removeCrossings runs, an edge's count is still the initial count it was sorted by,
      // so the first zero means no later edge has any crossings.
      if (e.getCrossingCount() == 0) {
        break;
      }
      // Crossings with edges already hidden no longer count: if A crosses B and C, which cross
      // only A, then A (2) is hidden first, and B and C drop to 0 and stay visible.
      e.removeCrossings(removedEdges);
      if (e.getCrossingCount() > 0) {
        gridCopy.setNormal(e.getEdgeKey());
        removedEdges.add(e);
      }
    }

    // for cells where only one triangle is closed, check the diagonal against crossing edges
    for (int y = 0; y < gridCopy.getWidth() - 1; y++) {
      for (int x = 0; x < gridCopy.getWidth() - 1; x++) {
        boolean top = gridCopy.isEdgeVisibleAt(x, y, x + 1, y);
        boolean right = gridCopy.isEdgeVisibleAt(x + 1, y, x + 1, y + 1);
        boolean bottom = gridCopy.isEdgeVisibleAt(x + 1, y + 1, x, y + 1);
        boolean left = gridCopy.isEdgeVisibleAt(x, y + 1, x, y);
        
        if ((top && right) != (bottom && left)) {
          PackedNormal edgeKey = new PackedNormal(x, y, x + 1, y + 1);
          if (gridCopy.isEdgeVisible(edgeKey)) {
            MeshEdge e = new MeshEdge(defined.getX(x,y), defined.getY(x,y),
                                      defined.getX(x+1,y+1), defined.getY(x+1,y+1), edgeKey);
            allEdgeIndex.applyOnInteract2DBounds(e.getBounds(), true, new CrossingEdgeRemover(gridCopy, e), 0, 0);
          }
        }
        
        // The anti-diagonal (x,y+1)-(x+1,y) splits the cell into a right+bottom triangle and a
        // left+top triangle.
        if ((right && bottom) != (left && top)) {
          PackedNormal edgeKey = new PackedNormal(x, y + 1, x + 1, y);
          if (gridCopy.isEdgeVisible(edgeKey)) {
            MeshEdge e = new MeshEdge(defined.getX(x,y+1), defined.getY(x,y+1),
                                      defined.getX(x+1,y), defined.getY(x+1,y), edgeKey);
            allEdgeIndex.applyOnInteract2DBounds(e.getBounds(), true, new CrossingEdgeRemover(gridCopy, e), 0, 0);
          }
        }
      }
    }
  }

  /**
   * The view's offset is the start node, so with offset (3,5) and dx 1 the subdivision is keyed
   * (3,5)-(4,5); a null result from the subdivider records nothing.
   */
  private void recordEdge(ElevationGrid gridCopy, MaskedTileView v, int dx, int dy, SegmentSubdivider<PointPair> subdivider, Map<PackedNormal, EdgeValue> subdivisions) {
    EdgeValue vertices = subdivider.subdivideSegment(v.buildTile(0,0), v.buildTile(dx, dy));
    if (vertices != null) {
      PackedNormal edge = new PackedNormal(v.getOffsetX(), v.getOffsetY(), v.getOffsetX() + dx, v.getOffsetY() + dy);
      subdivisions.put(edge, vertices);
    }
  }
  
  /**
   * Counts the sides of the cell spanned by corners (x0,y0) and (x1,y1) that are open, meaning
   * both end nodes are defined and no subdivision is recorded under that side's key; a cell with
   * four defined corners and one subdivided side gives 3.
   */
  private static int countOpenSides(int x0, int y0, int x1, int y1, ElevationGridBuffer defined, Map<PackedNormal, EdgeValue> subdivisions) {
    int count = 0;
    if (isOpenEdge(x0,y0, x1,y0, defined, subdivisions)) {
      count++;
    }
    if (isOpenEdge(x0,y1, x1,y1, defined, subdivisions)) {
      count++;
    }
    if (isOpenEdge(x0,y0, x0,y1, defined, subdivisions)) {
      count++;
    }
    if (isOpenEdge(x1,y0, x1,y1, defined, subdivisions)) {
      count++;
    }
    
    return count;
  }

  private static boolean isOpenEdge(int x0, int y0, int x1, int y1, final ElevationGridBuffer defined, Map<PackedNormal, EdgeValue> subdivisions) {
    Point3D t = new Point3D();
    defined.getPoint(x0, y0, t);
    if (!isDefined(t)) {
      return false;
    }
    
    defined.getPoint(x1, y1, t);
    if (!isDefined(t)) {
      return false;
    }
    
    // find any subdivision entry indexed by (x0,y0) ... (x1,y1)
    PackedNormal key = new PackedNormal(x0, y0, x1, y1);
    if (subdivisions.containsKey(key)) {
      return false;
    }

    return true;
  }
}
