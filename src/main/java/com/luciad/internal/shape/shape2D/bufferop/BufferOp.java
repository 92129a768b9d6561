package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.noding.Noder;

/**
 * Builds the buffer of a point or line geometry: an OffsetCurveBuilder makes the raw offset curves
 * and a BufferBuilder assembles the result. An instance keeps the input geometry, noder and end
 * cap settings across calls.
 */
public class BufferOp {

  /**
   * Precision reduction is performed by factor 10 whenever an TopologyException is caught.
   */

  public static final int CAP_ROUND = 1;
  public static final int CAP_BUTT = 2;
  /**
   * With CLOSED, the first input point is appended so the line returns to its start. It is then
   * capped the same way as CAP_ROUND.
   */
  public static final int CLOSED = 3;

  /**
   * buildWithReducedPrecision tries these digit counts from the largest down: 12, then 11, then
   * 10.
   */
  private static int startPrecisionDigits = 12;
  private static int minPrecisionDigits = 10;


  /**
   * Computes a scale factor to limit the precision of
   * a given combination of Geometry and buffer distance.
   * The scale factor is determined by
   * the number of digits of precision in the (geometry + offset).
   *
   * @param g  the geometry being buffered
   * @param distance the buffer distance
   * @param maxPrecisionDigits the number of digits of precision desired (before reduction)
   * @return the scale factor to apply to the geometry
   */
  private static double computeScaleFactor(Geometry g, double distance, int maxPrecisionDigits)
  {
    Envelope env = g.getEnvelopeInternal();
    double envSize = Math.max(env.getHeight(), env.getWidth());

    // A negative distance shrinks the shape, so it does not enlarge the envelope.
    double expandByDistance = distance > 0.0 ? distance : 0.0;
    double bufEnvSize = envSize + 2 * expandByDistance;

    // the smallest power of 10 greater than the buffer envelope
    int bufEnvLog10 = (int) (Math.log(bufEnvSize) / Math.log(10) + 1.0);
    // Example: envelope 500 wide, distance 25 gives bufEnvSize 550, log10 2.74 truncated to 3
    // after adding 1, minUnitLog10 = 3 - 12 = -9, scale factor 1e9 (grid unit 1e-9). A size of
    // exactly 1000 gives 4, not 3.
    int minUnitLog10 = bufEnvLog10 - maxPrecisionDigits;
    // scale factor is inverse of min unit size
    double scaleFactor = Math.pow(10.0, -minUnitLog10);
    return scaleFactor;
  }

  /**
   * One-shot buffer with the default quadrant segments and round end caps.
   */
  public static Geometry bufferOp(Geometry g, double distance, Noder noder, BufferOpAlgorithms bufferOpAlgorithms)
  {
    BufferOp gBuf = new BufferOp(g, noder, bufferOpAlgorithms);
    Geometry geomBuf = gBuf.getResultGeometry(distance);
    return geomBuf;
  }

  /**
   * One-shot buffer with round end caps and the given number of facets per 90 degrees.
   */
  public static Geometry bufferOp(Geometry g, double distance, int quadrantSegments, Noder noder, BufferOpAlgorithms bufferOpAlgorithms)
  {
    BufferOp bufOp = new BufferOp(g, noder, bufferOpAlgorithms);
    bufOp.setQuadrantSegments(quadrantSegments);
    Geometry geomBuf = bufOp.getResultGeometry(distance);
    return geomBuf;
  }

  public static Geometry bufferOp(Geometry g, double distance, int quadrantSegments, int endCapStyle, Noder noder, BufferOpAlgorithms bufferOpAlgorithms)
  {
    BufferOp bufOp = new BufferOp(g, noder, bufferOpAlgorithms);
    bufOp.setQuadrantSegments(quadrantSegments);
    bufOp.setEndCapStyle(endCapStyle);
    Geometry geomBuf = bufOp.getResultGeometry(distance);
    return geomBuf;
  }

  private Geometry inputGeometry;
  private double distance;
  private Noder noder;
  private BufferOpAlgorithms bufferOpAlgorithms;
  private LineIntersector lineIntersector;

  private int quadrantSegments = OffsetCurveBuilder.DEFAULT_QUADRANT_SEGMENTS;
  private int endCapStyle = CAP_ROUND;

  private RuntimeException failure;

  /**
   * The line intersector is created once and shared by every build this instance runs.
   */
  public BufferOp(Geometry g, Noder noder, BufferOpAlgorithms bufferOpAlgorithms)
  {
    inputGeometry = g;
    this.noder = noder;
    this.bufferOpAlgorithms = bufferOpAlgorithms;
    this.lineIntersector = new BufferLineIntersector(bufferOpAlgorithms);
  }

  public void setEndCapStyle(int endCapStyle)
  {
    this.endCapStyle = endCapStyle;
  }

  public void setQuadrantSegments(int quadrantSegments)
  {
    this.quadrantSegments = quadrantSegments;
  }

  /**
   * The distance is kept on the instance because the build methods and computeScaleFactor read it
   * from the field.
   */
  public Geometry getResultGeometry(double distance)
  {
    this.distance = distance;
    try {
      return buildWithInputPrecision(noder, bufferOpAlgorithms, lineIntersector);
    } catch (TopologyException ex) {
      return buildWithReducedPrecision(noder, bufferOpAlgorithms, lineIntersector);
    }
  }

  /**
   * Uses the input geometry's own precision model.
   */
  private Geometry buildWithInputPrecision(Noder noder, BufferOpAlgorithms bufferOpAlgorithms, LineIntersector lineIntersector)
  {
    return buildWithPrecisionModel(inputGeometry.getPrecisionModel(), noder, bufferOpAlgorithms, lineIntersector);
  }

  /**
   * Retries with ever coarser fixed grids. Each TopologyException is kept, and only the last one
   * is rethrown if every digit count fails.
   */
  private Geometry buildWithReducedPrecision(Noder noder, BufferOpAlgorithms bufferOpAlgorithms, LineIntersector lineIntersector)
  {
    TopologyException saveException = null;
    // propagate up the exception if we can't get the buffer to work
    for (int precDigits = startPrecisionDigits; precDigits >= minPrecisionDigits; precDigits--) {
      try {
        double sizeBasedScaleFactor = computeScaleFactor(inputGeometry, distance, precDigits);

        return buildWithPrecisionModel(new PrecisionModel(sizeBasedScaleFactor), noder, bufferOpAlgorithms, lineIntersector);
      } catch (TopologyException ex) {
        saveException = ex;
      }
    }
    if (saveException != null) {
      throw saveException;
    }
    // Only reached if the loop runs no iterations, that is when startPrecisionDigits is below
    // minPrecisionDigits.
    return null;
  }

  /**
   * A fresh BufferBuilder is made per attempt. Every offset point is rounded to fixedPM as it is
   * added.
   */
  private Geometry buildWithPrecisionModel(PrecisionModel fixedPM, Noder noder, BufferOpAlgorithms bufferOpAlgorithms, LineIntersector lineIntersector)
  {
    BufferBuilder bufBuilder = new BufferBuilder(noder, bufferOpAlgorithms);
    OffsetCurveBuilder curveBuilder = createOffsetCurveBuilder(inputGeometry, bufferOpAlgorithms, lineIntersector, fixedPM, endCapStyle, quadrantSegments);
    return bufBuilder.buffer(inputGeometry, distance, curveBuilder);
  }

  /**
   * Subclasses can override this to supply a differently configured curve builder.
   */
  protected OffsetCurveBuilder createOffsetCurveBuilder(Geometry geometry, BufferOpAlgorithms bufferOpAlgorithms, LineIntersector lineIntersector, PrecisionModel pm, int endCapStyle, int quadrantSegments) {
    OffsetCurveBuilder curveBuilder = new OffsetCurveBuilder(pm, quadrantSegments, bufferOpAlgorithms, lineIntersector);
    curveBuilder.setEndCapStyle(endCapStyle);
    return curveBuilder;
  }
}
