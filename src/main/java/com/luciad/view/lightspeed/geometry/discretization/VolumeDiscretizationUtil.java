/*
 * Builds 3D meshes for volume shapes by sampling their surfaces on grids of points. The sphere,
 * dome and arc band methods compute unit directions in a local east/north/up Frame around the
 * shape center, scale them by a radius and convert them back to model points. The two buffer
 * methods build cross-sections straight from contour points and pass them to addSections. Each
 * Grid reserves its vertices in the mesh when it is created, transforms every point to the world
 * and records which transformations succeeded. The add helpers then emit triangle and line
 * primitives that use only those points, and drop primitives that end up empty.
 */
package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.generalpath.ShapeTessellationTarget;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Discretizes the volume shapes that {@link TLspShapeDiscretizer} meets in a 3D view: spheres, domes, 3D arc
 * bands, lon/lat/height buffers and variable geo buffers. The surfaces are computed in model coordinates (for a
 * geodetic model through the local east/north/up frame at the shape's center), transformed to world coordinates
 * and added to the mesh: triangles for the interior, lines for the outline. Faces with a point that cannot be
 * transformed to the world are left out.
 */
final class VolumeDiscretizationUtil {

  /**
   * Steps around the vertical axis of a sphere or dome.
   */
  private static final int SLICE_COUNT = 36;

  /**
   * Steps from the bottom to the top of a sphere; a dome takes half of them.
   */
  private static final int STACK_COUNT = 18;

  /**
   * Largest angle (in degrees) between two steps along an arc of an arc band.
   */
  private static final double ARC_STEP = 5.0;

  private VolumeDiscretizationUtil() {
  }

  static void discretizeSphere(ILcdShape aShape, ILcdModelXYZWorldTransformation aModel2World, ALspEditable3DMesh aMeshSFCT,
                               TLspShapeDiscretizationParameters aParameters) {
    ILcdSphere sphere = (ILcdSphere) aShape;
    // Elevations run from -90 to 90 degrees over 18 stacks, so the rows sit every 10 degrees from
    // the bottom pole to the top one.
    addCap(sphere.getCenter(), sphere.getRadius(), -90.0, STACK_COUNT, aModel2World, aMeshSFCT, aParameters);
  }

  static void discretizeDome(ILcdShape aShape, ILcdModelXYZWorldTransformation aModel2World, ALspEditable3DMesh aMeshSFCT,
                             TLspShapeDiscretizationParameters aParameters) {
    ILcdDome dome = (ILcdDome) aShape;
    // The dome starts at elevation 0 with half the stacks (18 / 2 = 9), so its rows also sit every
    // 10 degrees, from the horizon ring up to the top.
    addCap(dome.getCenter(), dome.getRadius(), 0.0, STACK_COUNT / 2, aModel2World, aMeshSFCT, aParameters);
  }

  /**
   * Adds the part of a sphere above the given elevation: rows of constant elevation up to the top, columns of
   * constant heading (clockwise from north). The outline is the grid of parallels and meridians.
   */
  private static void addCap(ILcdPoint aCenter, double aRadius, double aMinElevation, int aStacks,
                             ILcdModelXYZWorldTransformation aModel2World, ALspEditable3DMesh aMeshSFCT,
                             TLspShapeDiscretizationParameters aParameters) {
    // The Frame is built once per shape; the point it returns is copied into the grid before the
    // next point is asked for, so reusing that point object works.
    Frame frame = new Frame(aCenter, aModel2World.getModelReference());
    int rows = aStacks + 1;
    // There is one row and one column more than there are steps: column 36 has heading 360 degrees
    // and so meets column 0 again, which closes the seam without wrapping indices; the last row
    // lies on the top pole, where all columns meet and the cells next to it shrink to triangles.
    int columns = SLICE_COUNT + 1;
    Grid grid = new Grid(aMeshSFCT, rows, columns);
    for (int row = 0; row < rows; row++) {
      // Example for the dome: aMinElevation 0 and 9 stacks give row 3 an elevation of 0 + 90 * 3 /
      // 9 = 30 degrees; for the sphere the same row gets -90 + 180 * 3 / 18 = -60 degrees.
      double elevation = Math.toRadians(aMinElevation + (90.0 - aMinElevation) * row / aStacks);
      for (int column = 0; column < columns; column++) {
        double heading = Math.toRadians(360.0 * column / SLICE_COUNT);
        // Heading 0 points north and heading 90 points east, while elevation 90 gives (0, 0, 1),
        // straight up, whatever the heading.
        double east = Math.cos(elevation) * Math.sin(heading);
        double north = Math.cos(elevation) * Math.cos(heading);
        double up = Math.sin(elevation);
        grid.set(row, column, frame, east, north, up, aRadius, aModel2World);
      }
    }
    // The grid's vertices are already in the mesh at this point, so with neither mode set the mesh
    // gets vertices but no primitives.
    if (hasInterior(aParameters)) {
      grid.addSurface();
    }
    if (hasOutline(aParameters)) {
      grid.addGridLines();
    }
  }

  /**
   * Adds a 3D arc band: the part of a spherical shell between the minimum and maximum radius, the headings from
   * the start angle over the arc angle (clockwise from north), and the pitches from the pitch start angle over
   * the pitch arc angle (0 is straight up). The band is turned so that straight up becomes its primary axis: tilted
   * towards the north by the axis pitch, then turned clockwise by the axis yaw. The outline is the border of the
   * outer and inner faces and the four edges that join their corners.
   */
  static void discretizeArcBand(ILcd3DArcBand aArcBand, ILcdModelXYZWorldTransformation aModel2World, ALspEditable3DMesh aMeshSFCT,
                                TLspShapeDiscretizationParameters aParameters) {
    Frame frame = new Frame(aArcBand.getCenter(), aModel2World.getModelReference());
    // stepCount keeps each step at most ARC_STEP degrees: an arc angle of 12 gives ceil(12 / 5) =
    // 3 steps of 4 degrees. A negative angle gives the same count, and its sign stays in the
    // formulas below, so the steps then run the other way.
    int headingSteps = stepCount(aArcBand.getArcAngle());
    int pitchSteps = stepCount(aArcBand.getPitchArcAngle());
    int rows = pitchSteps + 1;
    int columns = headingSteps + 1;
    double axisPitch = Math.toRadians(aArcBand.getAxisPitch());
    double axisYaw = Math.toRadians(aArcBand.getAxisYaw());

    // The outer and inner faces get the same directions and differ only in radius, so their grid
    // indices match one to one; the side walls and corner edges below rely on that.
    Grid outer = new Grid(aMeshSFCT, rows, columns);
    Grid inner = new Grid(aMeshSFCT, rows, columns);
    for (int row = 0; row < rows; row++) {
      double pitch = Math.toRadians(aArcBand.getPitchStartAngle() + aArcBand.getPitchArcAngle() * row / pitchSteps);
      for (int column = 0; column < columns; column++) {
        double heading = Math.toRadians(aArcBand.getStartAngle() + aArcBand.getArcAngle() * column / headingSteps);
        // Before the axis is turned, pitch 0 is straight up (0, 0, 1), and pitch 90 with heading 0
        // points north (0, 1, 0).
        double east = Math.sin(pitch) * Math.sin(heading);
        double north = Math.sin(pitch) * Math.cos(heading);
        double up = Math.cos(pitch);
        // Tilt towards the north by the axis pitch.
        double tiltedNorth = north * Math.cos(axisPitch) + up * Math.sin(axisPitch);
        double tiltedUp = -north * Math.sin(axisPitch) + up * Math.cos(axisPitch);
        // Turn clockwise by the axis yaw.
        double turnedEast = east * Math.cos(axisYaw) + tiltedNorth * Math.sin(axisYaw);
        double turnedNorth = -east * Math.sin(axisYaw) + tiltedNorth * Math.cos(axisYaw);
        outer.set(row, column, frame, turnedEast, turnedNorth, tiltedUp, aArcBand.getMaxRadius(), aModel2World);
        inner.set(row, column, frame, turnedEast, turnedNorth, tiltedUp, aArcBand.getMinRadius(), aModel2World);
      }
    }

    if (hasInterior(aParameters)) {
      outer.addSurface();
      inner.addSurface();
      // These are the side walls: each border edge of the outer face is joined to the same edge of
      // the inner face, which closes the shell along the heading and pitch limits.
      int[] border = outer.getBorder();
      TLspEditable3DPrimitive triangles = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.TRIANGLES);
      for (int i = 0; i < border.length; i++) {
        int from = border[i];
        int to = border[(i + 1) % border.length];
        // The order outer-from, outer-to, inner-to, inner-from keeps the four points going around
        // the wall, so the two triangles of addQuad cover it without crossing.
        addQuad(triangles, outer, from, to, inner, to, from);
      }
      addIfNotEmpty(aMeshSFCT, triangles);
    }
    if (hasOutline(aParameters)) {
      outer.addBorderLines();
      inner.addBorderLines();
      TLspEditable3DPrimitive lines = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINES);
      // These are the four grid corners, for example indices 0, 3, 11 and 8 for 3 rows and 4
      // columns; each outer corner is joined to the matching inner corner by one edge.
      int[] corners = {0, columns - 1, rows * columns - 1, (rows - 1) * columns};
      for (int corner : corners) {
        // An edge is drawn only when both of its ends could be transformed.
        if (outer.isValid(corner) && inner.isValid(corner)) {
          lines.addElement(outer.vertex(corner));
          lines.addElement(inner.vertex(corner));
        }
      }
      addIfNotEmpty(aMeshSFCT, lines);
    }
  }

  /**
   * Adds a lon/lat/height buffer: its contour runs along one side of the axis and back along the other, so
   * contour points i and n - 1 - i make one cross-section, which reaches half the buffer's height below and above
   * the contour. The contour is already discretized (rounded ends included), so its points are used as they are:
   * the pen is not needed.
   */
  static void discretizeBuffer(ILcdShape aShape, ILcdModelXYZWorldTransformation aModel2World, ShapeTessellationTarget aPen,
                               ALspEditable3DMesh aMeshSFCT, TLspShapeDiscretizationParameters aParameters) {
    TLcdLonLatHeightBuffer buffer = (TLcdLonLatHeightBuffer) aShape;
    ILcd3DEditablePointList contour = buffer.getContour();
    if (contour == null) {
      return;
    }
    int count = contour.getPointCount();
    // Pairs the contour from both ends. Example: 7 points give 3 sections from the pairs (0, 6),
    // (1, 5) and (2, 4), and the middle point 3 goes unused; fewer than 2 points give 0 sections,
    // and addSections then returns at once.
    int sections = count / 2;
    double halfHeight = buffer.getHeight() / 2.0;
    ILcdPoint[] left = new ILcdPoint[sections];
    ILcdPoint[] right = new ILcdPoint[sections];
    double[] bottom = new double[sections];
    double[] top = new double[sections];
    for (int i = 0; i < sections; i++) {
      left[i] = contour.getPoint(i);
      right[i] = contour.getPoint(count - 1 - i);
      // The section is centered on the mean height of its two points: heights 100 and 120 with a
      // buffer height of 40 give a section from 90 to 130.
      double z = 0.5 * (left[i].getZ() + right[i].getZ());
      bottom[i] = z - halfHeight;
      top[i] = z + halfHeight;
    }
    addSections(left, right, bottom, top, aModel2World, aMeshSFCT, aParameters);
  }

  /**
   * Adds a variable geo buffer: for each axis point, the cross-section between the two contour points at its
   * width, from the height below the axis point to the height above it. The contour is computed on the given
   * ellipsoid; its points are used as they are: the pen is not needed.
   */
  static void discretizeVariableGeoBuffer(ILcdVariableGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid,
                                          ILcdModelXYZWorldTransformation aModel2World, ShapeTessellationTarget aPen,
                                          ALspEditable3DMesh aMeshSFCT, TLspShapeDiscretizationParameters aParameters) {
    ILcdPointList axis = aBuffer.getBaseShape();
    int sections = axis.getPointCount();
    // At least two axis points are needed to give the volume any length.
    if (sections < 2) {
      return;
    }
    double[] widths = new double[sections];
    for (int i = 0; i < sections; i++) {
      widths[i] = aBuffer.getWidth(i);
    }
    // The contour is read as 2 * sections points: one side forward over indices 0 to sections - 1,
    // then the other side backward, so points i and 2 * sections - 1 - i face each other across
    // axis point i.
    ILcd3DEditablePoint[] contour = TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(axis, widths, aEllipsoid);
    ILcdPoint[] left = new ILcdPoint[sections];
    ILcdPoint[] right = new ILcdPoint[sections];
    double[] bottom = new double[sections];
    double[] top = new double[sections];
    for (int i = 0; i < sections; i++) {
      left[i] = contour[i];
      right[i] = contour[2 * sections - 1 - i];
      double z = axis.getPoint(i).getZ();
      // The heights are measured from the axis point's own height: z 50 with 10 below and 30 above
      // gives a section from 40 to 80.
      bottom[i] = z - aBuffer.getHeightBelow(i);
      top[i] = z + aBuffer.getHeightAbove(i);
    }
    addSections(left, right, bottom, top, aModel2World, aMeshSFCT, aParameters);
  }

  /**
   * Adds a volume made of cross-sections: section i has the corners left-bottom, right-bottom, right-top and
   * left-top. Successive sections are joined by their bottom, right, top and left faces; the first and last
   * sections close the ends.
   */
  private static void addSections(ILcdPoint[] aLeft, ILcdPoint[] aRight, double[] aBottom, double[] aTop,
                                  ILcdModelXYZWorldTransformation aModel2World, ALspEditable3DMesh aMeshSFCT,
                                  TLspShapeDiscretizationParameters aParameters) {
    int sections = aLeft.length;
    if (sections == 0) {
      return;
    }
    // A grid with one row per section and the four corners as columns.
    Grid grid = new Grid(aMeshSFCT, sections, 4);
    // One point object is moved for each corner; this works because setModelPoint transforms it
    // into the grid before the next move.
    TLcdLonLatHeightPoint modelPoint = new TLcdLonLatHeightPoint();
    for (int i = 0; i < sections; i++) {
      // Corner columns 0 to 3 are left-bottom, right-bottom, right-top and left-top, so going from
      // column c to (c + 1) mod 4 walks around the section.
      modelPoint.move3D(aLeft[i].getX(), aLeft[i].getY(), aBottom[i]);
      grid.setModelPoint(i, 0, modelPoint, aModel2World);
      modelPoint.move3D(aRight[i].getX(), aRight[i].getY(), aBottom[i]);
      grid.setModelPoint(i, 1, modelPoint, aModel2World);
      modelPoint.move3D(aRight[i].getX(), aRight[i].getY(), aTop[i]);
      grid.setModelPoint(i, 2, modelPoint, aModel2World);
      modelPoint.move3D(aLeft[i].getX(), aLeft[i].getY(), aTop[i]);
      grid.setModelPoint(i, 3, modelPoint, aModel2World);
    }
    // With a single section, last is 0: no side faces or lengthwise edges are made, and both caps
    // and both end rectangles fall on that one section.
    int last = sections - 1;
    if (hasInterior(aParameters)) {
      TLspEditable3DPrimitive triangles = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.TRIANGLES);
      for (int i = 0; i < last; i++) {
        for (int corner = 0; corner < 4; corner++) {
          int next = (corner + 1) % 4;
          // The corner pair 0-1 gives the bottom face, 1-2 the right face, 2-3 the top face and
          // 3-0 the left face, each reaching from section i to section i + 1.
          addQuad(triangles, grid, grid.index(i, corner), grid.index(i, next), grid, grid.index(i + 1, next), grid.index(i + 1, corner));
        }
      }
      // The first cap lists its corners as 0, 3, 2, 1 and the last cap as 0, 1, 2, 3, so the two
      // end caps wind in opposite directions.
      addQuad(triangles, grid, grid.index(0, 0), grid.index(0, 3), grid, grid.index(0, 2), grid.index(0, 1));
      addQuad(triangles, grid, grid.index(last, 0), grid.index(last, 1), grid, grid.index(last, 2), grid.index(last, 3));
      addIfNotEmpty(aMeshSFCT, triangles);
    }
    if (hasOutline(aParameters)) {
      TLspEditable3DPrimitive lines = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINES);
      for (int corner = 0; corner < 4; corner++) {
        for (int i = 0; i < last; i++) {
          // These are the four lengthwise edges, one for each corner column.
          addLine(lines, grid, grid.index(i, corner), grid.index(i + 1, corner));
        }
        // These are the rectangles of the first and last sections.
        addLine(lines, grid, grid.index(0, corner), grid.index(0, (corner + 1) % 4));
        addLine(lines, grid, grid.index(last, corner), grid.index(last, (corner + 1) % 4));
      }
      addIfNotEmpty(aMeshSFCT, lines);
    }
  }

  /**
   * Gives the number of equal steps needed so that none is larger than ARC_STEP degrees. The
   * result is at least 1, so an arc angle of 0 gives a single step and the divisions by the step
   * count in discretizeArcBand never divide by zero.
   */
  private static int stepCount(double aAngle) {
    return Math.max(1, (int) Math.ceil(Math.abs(aAngle) / ARC_STEP));
  }

  /**
   * INTERIOR and OUTLINE are checked separately, so one shape can get both triangles and lines.
   */
  private static boolean hasInterior(TLspShapeDiscretizationParameters aParameters) {
    return aParameters.getModes().contains(TLspShapeDiscretizationMode.INTERIOR);
  }

  private static boolean hasOutline(TLspShapeDiscretizationParameters aParameters) {
    return aParameters.getModes().contains(TLspShapeDiscretizationMode.OUTLINE);
  }

  /**
   * Adds the quad a0, a1, b2, b3 as two triangles, when all four of its points could be transformed.
   */
  private static void addQuad(TLspEditable3DPrimitive aTrianglesSFCT, Grid aGridA, int aA0, int aA1, Grid aGridB, int aB2, int aB3) {
    // A single point that could not be transformed drops the whole quad, so no triangle reaches
    // the placeholder position such points are given; neighbouring quads are still added.
    if (!aGridA.isValid(aA0) || !aGridA.isValid(aA1) || !aGridB.isValid(aB2) || !aGridB.isValid(aB3)) {
      return;
    }
    int v0 = aGridA.vertex(aA0);
    int v1 = aGridA.vertex(aA1);
    int v2 = aGridB.vertex(aB2);
    int v3 = aGridB.vertex(aB3);
    // The quad is split along the diagonal a0-b2 into the triangles (v0, v1, v2) and (v0, v2, v3),
    // both keeping the quad's point order.
    aTrianglesSFCT.addElement(v0);
    aTrianglesSFCT.addElement(v1);
    aTrianglesSFCT.addElement(v2);
    aTrianglesSFCT.addElement(v0);
    aTrianglesSFCT.addElement(v2);
    aTrianglesSFCT.addElement(v3);
  }

  private static void addLine(TLspEditable3DPrimitive aLinesSFCT, Grid aGrid, int aFrom, int aTo) {
    if (aGrid.isValid(aFrom) && aGrid.isValid(aTo)) {
      aLinesSFCT.addElement(aGrid.vertex(aFrom));
      aLinesSFCT.addElement(aGrid.vertex(aTo));
    }
  }

  private static void addIfNotEmpty(ALspEditable3DMesh aMeshSFCT, TLspEditable3DPrimitive aPrimitive) {
    // When all points are invalid, or a loop makes nothing, the primitive stays empty and is not
    // added to the mesh.
    if (aPrimitive.getElementCount() > 0) {
      aMeshSFCT.addPrimitive(aPrimitive);
    }
  }

  /**
   * The local frame at the center of a shape. For a geodetic model the center is kept in geocentric
   * coordinates, with the east, north and up directions at it; for other models the model's own x (east),
   * y (north) and z (up) axes are used.
   */
  private static final class Frame {
    /**
     * Non-null only for a geodetic model; modelPoint uses it to choose between the geocentric path
     * and the plain one.
     */
    private final ILcdEllipsoid ellipsoid;
    private final TLcdXYZPoint center = new TLcdXYZPoint();
    private final double[] east;
    private final double[] north;
    private final double[] up;
    private final TLcdXYZPoint geocentricPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint modelPoint;

    Frame(ILcdPoint aCenter, ILcdModelReference aModelReference) {
      if (aModelReference instanceof ILcdGeodeticReference) {
        ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
        // The center goes to geocentric x, y, z so that offsets in meters can be added along
        // straight axes.
        ellipsoid.llh2geocSFCT(aCenter, center);
        double lon = Math.toRadians(aCenter.getX());
        double lat = Math.toRadians(aCenter.getY());
        // Unit east, north and up vectors in geocentric coordinates at the center's longitude and
        // latitude; for example, at lon 0 and lat 0 they are (0, 1, 0), (0, 0, 1) and (1, 0, 0).
        east = new double[]{-Math.sin(lon), Math.cos(lon), 0.0};
        north = new double[]{-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat)};
        up = new double[]{Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat)};
        modelPoint = new TLcdLonLatHeightPoint();
      } else {
        ellipsoid = null;
        center.move3D(aCenter.getX(), aCenter.getY(), aCenter.getZ());
        east = new double[]{1.0, 0.0, 0.0};
        north = new double[]{0.0, 1.0, 0.0};
        up = new double[]{0.0, 0.0, 1.0};
        modelPoint = new TLcdXYZPoint();
      }
    }

    /**
     * Returns the model point at the given distance from the center, in the direction with the given east,
     * north and up components. The returned point is reused by the next call.
     */
    ILcdPoint modelPoint(double aEast, double aNorth, double aUp, double aDistance) {
      // Example for a non-geodetic model with center (10, 20, 0): aEast 1, aNorth 0, aUp 0 and
      // distance 5 give (15, 20, 0).
      double x = center.getX() + aDistance * (aEast * east[0] + aNorth * north[0] + aUp * up[0]);
      double y = center.getY() + aDistance * (aEast * east[1] + aNorth * north[1] + aUp * up[1]);
      double z = center.getZ() + aDistance * (aEast * east[2] + aNorth * north[2] + aUp * up[2]);
      if (ellipsoid != null) {
        geocentricPoint.move3D(x, y, z);
        // The point goes back from geocentric to lon/lat/height, the form the points of a geodetic
        // model take.
        ellipsoid.geoc2llhSFCT(geocentricPoint, modelPoint);
      } else {
        modelPoint.move3D(x, y, z);
      }
      return modelPoint;
    }
  }

  /**
   * A grid of mesh vertices (rows by columns, row major), with for each vertex whether its point could be
   * transformed to the world.
   */
  private static final class Grid {
    private final ALspEditable3DMesh mesh;
    private final int rows;
    private final int columns;
    /**
     * The mesh index of the grid's first vertex; grid index i maps to mesh vertex firstVertex + i.
     */
    private final int firstVertex;
    /**
     * One flag per grid index, set by setModelPoint; every primitive builder checks it before it
     * uses a vertex.
     */
    private final boolean[] valid;
    private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();

    Grid(ALspEditable3DMesh aMesh, int aRows, int aColumns) {
      mesh = aMesh;
      rows = aRows;
      columns = aColumns;
      // The vertices are reserved when the grid is built, before any point is set, so every grid
      // point owns a mesh vertex even when its transformation fails.
      firstVertex = aMesh.addVertices(aRows * aColumns);
      valid = new boolean[aRows * aColumns];
    }

    int index(int aRow, int aColumn) {
      // Grid indices are row major: in a grid of 37 columns, row 2, column 5 is index 2 * 37 + 5 =
      // 79.
      return aRow * columns + aColumn;
    }

    int vertex(int aIndex) {
      return firstVertex + aIndex;
    }

    boolean isValid(int aIndex) {
      return valid[aIndex];
    }

    void set(int aRow, int aColumn, Frame aFrame, double aEast, double aNorth, double aUp, double aDistance,
             ILcdModelXYZWorldTransformation aModel2World) {
      setModelPoint(aRow, aColumn, aFrame.modelPoint(aEast, aNorth, aUp, aDistance), aModel2World);
    }

    void setModelPoint(int aRow, int aColumn, ILcdPoint aModelPoint, ILcdModelXYZWorldTransformation aModel2World) {
      int index = index(aRow, aColumn);
      try {
        aModel2World.modelPoint2worldSFCT(aModelPoint, worldPoint);
        valid[index] = true;
      } catch (TLcdOutOfBoundsException e) {
        // The vertex still needs a position, so it gets the origin; the false flag keeps it out of
        // every triangle and line.
        worldPoint.move3D(0.0, 0.0, 0.0);
        valid[index] = false;
      }
      mesh.setPosition(vertex(index), worldPoint);
    }

    /**
     * Adds the cells of the grid as triangles.
     */
    void addSurface() {
      TLspEditable3DPrimitive triangles = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.TRIANGLES);
      // The cells stop at rows - 1 and columns - 1 because each cell uses its right and lower
      // neighbours.
      for (int row = 0; row < rows - 1; row++) {
        for (int column = 0; column < columns - 1; column++) {
          addQuad(triangles, this, index(row, column), index(row, column + 1), this, index(row + 1, column + 1), index(row + 1, column));
        }
      }
      addIfNotEmpty(mesh, triangles);
    }

    /**
     * Adds all rows and columns of the grid as lines.
     */
    void addGridLines() {
      TLspEditable3DPrimitive lines = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINES);
      for (int row = 0; row < rows; row++) {
        for (int column = 0; column < columns; column++) {
          // Each vertex is joined only to its right and lower neighbours, so every grid edge is
          // added once.
          if (column < columns - 1) {
            addLine(lines, this, index(row, column), index(row, column + 1));
          }
          if (row < rows - 1) {
            addLine(lines, this, index(row, column), index(row + 1, column));
          }
        }
      }
      addIfNotEmpty(mesh, lines);
    }

    /**
     * Adds the border of the grid as lines.
     */
    void addBorderLines() {
      TLspEditable3DPrimitive lines = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINES);
      int[] border = getBorder();
      for (int i = 0; i < border.length; i++) {
        addLine(lines, this, border[i], border[(i + 1) % border.length]);
      }
      addIfNotEmpty(mesh, lines);
    }

    /**
     * Returns the indices of the grid's border, once around: along the first row, down the last column, back
     * along the last row and up the first column.
     */
    int[] getBorder() {
      // Each side holds its points up to the next corner but not including it, so each corner
      // appears once: 3 rows and 4 columns give 2 * 2 + 2 * 3 = 10 indices. The closing edge back
      // to index 0 comes from the callers' modulo.
      int[] border = new int[2 * (rows - 1) + 2 * (columns - 1)];
      int count = 0;
      for (int column = 0; column < columns - 1; column++) {
        border[count++] = index(0, column);
      }
      for (int row = 0; row < rows - 1; row++) {
        border[count++] = index(row, columns - 1);
      }
      for (int column = columns - 1; column > 0; column--) {
        border[count++] = index(rows - 1, column);
      }
      for (int row = rows - 1; row > 0; row--) {
        border[count++] = index(row, 0);
      }
      return border;
    }
  }
}
