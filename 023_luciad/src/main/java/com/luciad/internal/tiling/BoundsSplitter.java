package com.luciad.internal.tiling;

import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.util.MathUtils;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.Box3D;
import com.luciad.shape.impl.Vector3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Splits bounds into N smaller boxes based on split directions.
 */
class BoundsSplitter {

  private static final Logger LOG = LoggerFactory.getLogger( BoundsSplitter.class );

  private final ILcdPoint splitPoint;
  private final SplitAxis[] splitAxes;
  private final Bounds3D[] cells;

  /**
   * Constructs a new instance that splits along all axes in the middle of the given bounds.
   *
   * @param bounds The bounds to split.
   * @return A splitter for the given bounds.
   */
  public static BoundsSplitter forCenter(Bounds3D bounds) {
    return forAllAxes(bounds, bounds.getCenter());
  }

  /**
   * Constructs a new instance that splits along all axes at the given point.
   *
   * @param bounds     The bounds to split.
   * @param splitPoint A valid point in the bounds through which each specified split axis goes.
   * @return A splitter for the given bounds.
   */
  private static BoundsSplitter forAllAxes(Bounds3D bounds, ILcdPoint splitPoint) {
    return new BoundsSplitter(bounds, splitPoint, SplitAxis.values());
  }

  /**
   * Constructs a new instance that splits along a single axis at the given point.
   *
   * @param bounds     The bounds to split.
   * @param splitPoint A valid point in the bounds through which the specified split axis goes.
   * @param axis       Axis along which we split.
   * @return A splitter for the given bounds.
   */
  public static BoundsSplitter of(Bounds3D bounds, ILcdPoint splitPoint, SplitAxis axis) {
    return new BoundsSplitter(bounds, splitPoint, new SplitAxis[]{axis});
  }

  /**
   * Creates a new axis aligned spatial object that splits around the given point and along the given directions.
   *
   * @param splitPoint A point that lies in the given bounds.
   */
  private BoundsSplitter(Bounds3D bounds, ILcdPoint splitPoint, SplitAxis[] splitAxes) {
    // A split point outside the bounds would give some cells negative extents.
    if (!bounds.contains3D(splitPoint)) {
      throw new IllegalArgumentException("Invalid split point " + splitPoint + " for bounds " + bounds);
    }

    if (splitAxes.length < 1) {
      throw new IllegalArgumentException("Invalid split directions: " + Arrays.toString(splitAxes));
    }

    this.splitPoint = splitPoint;
    this.splitAxes = splitAxes;

    LOG.logLazily(() -> "splitting " + bounds + " on " + splitPoint + " along " + Arrays.toString(this.splitAxes));

    // Indexed by ordinal: 0 is YZ (x), 1 is XZ (y), 2 is XY (z). The three lines below read the
    // flags in that order.
    final boolean[] splitsAlongAxis = new boolean[SplitAxis.values().length];
    for (SplitAxis axis : this.splitAxes) {
      splitsAlongAxis[axis.ordinal()] = true;
    }

    // A split axis gives two intervals, min..split and split..max. An axis that is not split keeps
    // the single interval min..max.
    double[] xs = splitsAlongAxis[0] ? new double[]{bounds.getMinX(), this.splitPoint.getX(), bounds.getMaxX()} : new double[]{bounds.getMinX(), bounds.getMaxX()};
    double[] ys = splitsAlongAxis[1] ? new double[]{bounds.getMinY(), this.splitPoint.getY(), bounds.getMaxY()} : new double[]{bounds.getMinY(), bounds.getMaxY()};
    double[] zs = splitsAlongAxis[2] ? new double[]{bounds.getMinZ(), this.splitPoint.getZ(), bounds.getMaxZ()} : new double[]{bounds.getMinZ(), bounds.getMaxZ()};

    // Each split axis doubles the count (1, 2, 4 or 8). This matches the number of boxes the loops
    // build only while each axis appears once.
    cells = new Bounds3D[1 << this.splitAxes.length];
    int index = 0;

    // x varies fastest, then y, then z. With axes in enum order this gives the same numbering as
    // getCellIndex, including the single-axis cases.
    for (int k = 0; k < zs.length - 1; k++) {
      final double mz = zs[k];
      final double lengthz = zs[k + 1] - mz;
      for (int j = 0; j < ys.length - 1; j++) {
        final double my = ys[j];
        final double lengthy = ys[j + 1] - my;
        for (int i = 0; i < xs.length - 1; i++) {
          final double mx = xs[i];
          final double lengthx = xs[i + 1] - mx;
          cells[index++] = new Box3D(mx, my, mz, lengthx, lengthy, lengthz);
        }
      }
    }
  }

  ILcdPoint getSplitPoint() {
    return splitPoint;
  }

  /**
   * Splits every triangle at the split point and sorts the pieces into one rebuilt mesh per cell.
   * A cell that receives no face yields a null entry.
   */
  public Mesh[] splitTile(Mesh mesh) {
    TileRebuilder[] tileRebuilderArray = IntStream.range(0, getCellCount()).mapToObj(i -> new TileRebuilder(mesh)).toArray(TileRebuilder[]::new);

    // Each piece goes to the cell holding the center of its bounds. After splitting, every piece
    // lies on one side of each plane, so its center does too; flat pieces in a plane go to the
    // positive side. The stream is sequential because the rebuilders update plain hash maps.
    MeshUtil.triangleStream(mesh).flatMap(this::splitAlongAxes).sequential()
      .forEach(node -> tileRebuilderArray[getCellIndex(getBoundsOf(node).getCenter())].add(node));

    // build meshes
    return Arrays.stream(tileRebuilderArray).map(TileRebuilder::build).toArray(Mesh[]::new);
  }

  /**
   * Returns the cell index containing the given point. Points on a split boundary are biased towards the positive direction.
   */
  int getCellIndex(ILcdPoint point) {
    // Bit n is set when the point is on the positive side of splitAxes[n]. With all three axes, x
    // >= split, y < split and z >= split give 1 | 4 = 5.
    int index = 0;
    int bitWeight = 0;
    for (SplitAxis axis : splitAxes) {
      final int indexBit = (1 << bitWeight++);
      final boolean isPositive = axis.coordinateOf(point) >= axis.coordinateOf(splitPoint);
      if (isPositive) {
        index |= indexBit;
      }
    }
    return index;
  }

  /**
   * Returns how many cells are contained in this object.
   */
  int getCellCount() {
    return cells.length;
  }

  Bounds3D getCell(int i) {
    return cells[i];
  }

  /**
   * Splits a triangle along all the given axes.
   *
   * @param triangle The triangle to split.
   */
  private Stream<Object> splitAlongAxes(MaterialProvider triangle) {
    // Each pass may turn every piece into three, so one triangle can end up as 27 pieces with
    // three axes.
    Stream<Object> splitAlongAxis = Stream.of(triangle);
    for (final SplitAxis axis : splitAxes) {
      splitAlongAxis = splitAlongAxis.flatMap(o -> splitOnAxis(o, splitPoint, axis));
    }
    return splitAlongAxis;
  }

  /**
   * Splits the given triangle instance if it qualifies for splitting with respect to the given split plane.
   * <p>
   * If the given triangle crosses or touches the splitting plane, split it in three triangles. First, the
   * points are reordered so that the lone point on one side of the plane comes first. Then, the quad on the
   * other side is split diagonally in two triangles.
   */
  private static Stream<?> splitOnAxis(Object facetObject, ILcdPoint splitPoint, SplitAxis axis) {
    final double coord = axis.coordinateOf(splitPoint);
    final PlaneRelation intersection = PlaneRelation.classify(getBoundsOf(facetObject), coord, axis);
    // Triangles wholly on one side, or lying flat in the plane, pass through unchanged.
    if (!intersection.isAffected()) {
      return Stream.of(facetObject);
    }

    final int triangleIndexCount = 3;

    ILcdPoint[] positions = new ILcdPoint[triangleIndexCount];
    ILcdPoint[] secondaryPositions = new ILcdPoint[triangleIndexCount];
    ILcdPoint[] tertiaryPositions = new ILcdPoint[triangleIndexCount];
    double[][] metadata = new double[triangleIndexCount][];
    int[] positionIndices = new int[triangleIndexCount];
    int[] side = new int[triangleIndexCount];

    for (int i = 0; i < triangleIndexCount; i++) {
      positions[i] = getPosition(facetObject, i);
      secondaryPositions[i] = getSecondaryPosition(facetObject, i);
      tertiaryPositions[i] = getTertiaryPosition(facetObject, i);
      metadata[i] = getMetadataOf(facetObject, i);
      positionIndices[i] = getPositionIndexOf(facetObject, i);
      side[i] = intersection.sideOf(axis.coordinateOf(positions[i]), coord);
    }

    // Reorder the points so that p0 is the lone point.
    final int[] order = side[0] == side[1] ? new int[] {2, 0, 1} : side[0] == side[2] ? new int[] {1, 2, 0} : new int[] {0, 1, 2};

    // The classification puts at least one vertex on each side, so exactly one vertex is alone.
    // The three orders are rotations, so the winding of the triangle is kept.
    final ILcdPoint p0 = positions[order[0]];
    final ILcdPoint p1 = positions[order[1]];
    final ILcdPoint p2 = positions[order[2]];
    final ILcdPoint s0 = secondaryPositions[order[0]];
    final ILcdPoint s1 = secondaryPositions[order[1]];
    final ILcdPoint s2 = secondaryPositions[order[2]];
    final ILcdPoint t0 = tertiaryPositions[order[0]];
    final ILcdPoint t1 = tertiaryPositions[order[1]];
    final ILcdPoint t2 = tertiaryPositions[order[2]];
    final double[] m0 = metadata[order[0]];
    final double[] m1 = metadata[order[1]];
    final double[] m2 = metadata[order[2]];
    int pi0 = positionIndices[order[0]];
    int pi1 = positionIndices[order[1]];
    int pi2 = positionIndices[order[2]];

    // clamp ratio in [0, 1] interval
    final double ratio10 = MathUtils.clamp((coord - axis.coordinateOf(p0)) / (axis.coordinateOf(p1) - axis.coordinateOf(p0)), 0, 1);
    // ratio10 is where the plane cuts edge p0-p1. With p0 at 0, p1 at 4 and the plane at 1,
    // ratio10 is 0.25. The two ends are on opposite sides, so the divisor is not zero; the clamp
    // only absorbs rounding.
    final ILcdPoint q0 = interpolatePoint(p0, p1, ratio10);
    final ILcdPoint s3 = interpolatePoint(s0, s1, ratio10);
    final ILcdPoint t3 = interpolatePoint(t0, t1, ratio10);
    final double[] m3 = interpolateMetadata(m0, m1, ratio10);
    // A cut vertex takes the smaller of its two edge-end values plus one.
    int p3 = Math.min(pi0, pi1) + 1;

    final double ratio20 = MathUtils.clamp((coord - axis.coordinateOf(p0)) / (axis.coordinateOf(p2) - axis.coordinateOf(p0)), 0, 1);
    final ILcdPoint q2 = interpolatePoint(p0, p2, ratio20);
    final ILcdPoint s2_ = interpolatePoint(s0, s2, ratio20);
    final ILcdPoint t2_ = interpolatePoint(t0, t2, ratio20);
    final double[] ml2 = interpolateMetadata(m0, m2, ratio20);
    final int p4 = Math.min(pi0, pi2) + 1;

    // A ratio of 0 or 1 puts the cut on an existing vertex, which then takes the cut vertex's
    // value as well.
    if (ratio10 == 0) {
      pi0 = p3;
    } else if (ratio10 == 1) {
      pi1 = p3;
    }
    if (ratio20 == 0) {
      pi0 = p4;
    } else if (ratio20 == 1) {
      pi2 = p4;
    }

    // attributes that do not need to be reordered
    int mi = getFirstIndexOf(facetObject);
    int pI = getSecondIndexOf(facetObject);

    // The first piece is the lone corner p0, q0, q2. The other two split the quad q0, p1, p2, q2
    // along q0-p2. All three keep the original winding and the per-face indices mi and pI.
    return Stream.of(
      new SplitNode(p0, q0, q2, s0, s3, s2_, t0, t3, t2_, m0, m3, ml2, pi0, p3, p4, mi, pI),
      new SplitNode(q0, p1, p2, s3, s1, s2, t3, t1, t2, m3, m1, m2, p3, pi1, pi2, mi, pI),
      new SplitNode(q0, p2, q2, s3, s2, s2_, t3, t2, t2_, m3, m2, ml2, p3, pi2, p4, mi, pI)
    );
  }

  /**
   * Returns an array containing m = (1 - ratio) * m1 + ratio * m2, where ratio is in [0, 1], except for the
   * first element, which is the minimum of both first elements.
   * Either both arguments are null or both are effective.
   */
  private static double[] interpolateMetadata(double[] m1, double[] m2, double ratio) {
    if (m1 == null) {
      if (m2 == null) {
        return null;
      } else {
        throw new IllegalArgumentException("aL1 and aL2 should both be either null or effective, but aL1 = null and aL2 = " + Arrays.toString(m2));
      }
    }
    // m2 must be at least as long as m1. Example: m1 {3, 10} and m2 {5, 20} at ratio 0.25 give {3,
    // 12.5}.
    double[] result = new double[m1.length];
    for (int i = 0; i < m1.length; i++) {
      if (i == 0) {
        result[i] = Math.min(m1[i], m2[i]);
      } else {
        result[i] = MathUtils.lerp(m1[i], m2[i], ratio);
      }
    }
    return result;
  }

  /**
   * Returns a point q = (1 - ratio) * p1 + ratio * p2, where ratio is in [0, 1].
   * Either both arguments are null or both are effective.
   */
  private static ILcdPoint interpolatePoint(ILcdPoint p1, ILcdPoint p2, double ratio) {
    if (p1 == null) {
      if (p2 == null) {
        return null;
      } else {
        throw new IllegalArgumentException("p1 and p2 should both be either null or effective, but p1 = null and p2 = " + p2);
      }
    }
    return new Vector3(
      MathUtils.lerp(p1.getX(), p2.getX(), ratio),
      MathUtils.lerp(p1.getY(), p2.getY(), ratio),
      MathUtils.lerp(p1.getZ(), p2.getZ(), ratio));
  }

  /**
   * Each piece is either an untouched MaterialProvider or a SplitNode from an earlier pass. Any
   * other type fails with ClassCastException.
   */
  private static Bounds3D getBoundsOf(Object obj) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getBounds() : ((SplitNode) obj).getBounds();
  }

  private static ILcdPoint getPosition(final Object obj, final int i) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getPosition(i) : ((SplitNode) obj).getPosition(i);
  }

  private static ILcdPoint getSecondaryPosition(final Object obj, final int i) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getUV(i) : ((SplitNode) obj).getSecondaryPosition(i);
  }

  private static ILcdPoint getTertiaryPosition(final Object obj, final int i) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getNormal(i) : ((SplitNode) obj).getTertiaryPosition(i);
  }

  private static double[] getMetadataOf(final Object obj, final int i) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getMetadataValues(i) : ((SplitNode) obj).getMetadata(i);
  }

  private static int getPositionIndexOf(final Object obj, final int i) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getGroup(i) : ((SplitNode) obj).getPositionIndex(i);
  }

  private static int getFirstIndexOf(final Object obj) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getMaterialIndex() : ((SplitNode) obj).getFirstIndex();
  }

  private static int getSecondIndexOf(final Object obj) {
    return (obj instanceof MaterialProvider) ? ((MaterialProvider) obj).getIdentifierIndex() : ((SplitNode) obj).getSecondIndex();
  }
}
