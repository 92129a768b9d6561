package com.luciad.view.gxy;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * <p>
 * This stroke does not use a fixed pattern repeated along the path like the
 * <CODE>BasicStroke</CODE>, but uses a generic shape as a stroke pattern (which can
 * also be an image, or an ellipse for example).
 * This <CODE>Stroke</CODE> can have a pattern of more than one stroke pattern, repeated
 * along the path.
 * </p>
 * <p>
 * This implementation defines each pattern to have a specific width. For patterns
 * of unit length (1x1), the maximum possible error will be 1 pixel from the real path
 * given the default tolerance of 5 pixels. For larger patterns, however, 1 pixel offset from
 * the path can become more than half the length of the pattern. If this is undesired,
 * the constructors taking a tolerance can be used to use a tolerance different from the default.
 * </p>
 * <p>
 * The 'allowSplit' parameter defines what will happen when the tolerance is not
 * respected. If this parameter is true, a polyline approximation will be made,
 * with a tolerance of 5 pixels without regarding the patterns. If this parameter
 * is false, a polyline approximation will be made, using the given tolerance
 * rule. That is to say, if approximating the current pattern gives an error below
 * the tolerance rule, it will be appended to it. If approximating the current
 * pattern gives an error above the tolerance, a polyline approximation will be made
 * from the beginning of the pattern.
 * </p>
 */
public final class TLcdGXYComplexStroke implements Stroke, Cloneable {
  /**
   * Both the default tolerance and the default fallback stroke are shared by every instance built
   * without explicit values.
   */
  private static final double DEFAULT_TOLERANCE = 5.;
  private static final Stroke DEFAULT_FALLBACK_STROKE = new BasicStroke( 1f );
  /**
   * Flatness passed to the FlatteningPathIterator, so curves are cut into lines deviating at most
   * one unit from the curve before patterns are laid along them.
   */
  private static final float UNIT_WIDTH = 1f;

  private Shape[] patterns;
  private double[] patternWidths;
  private Stroke fallbackStroke;
  private boolean allowSplit;
  private double fTolerance;
  /**
   * Stays null when no clip was given, and then every pattern is drawn; otherwise it holds the
   * clip grown by the pattern extent.
   */
  private Rectangle clip;

  /**
   * Constructs this stroke with the given pattern shape and stroke width, with a default tolerance of
   * 5 pixels and will allow splitting.
   *
   * @param aPattern      a shape, preferably centered around the origin. This shape
   *                      will be the pattern used to stroke the path.
   * @param aPatternWidth defines the distance between two patterns. A value around 1 to 5 gives good results.
   */
  public TLcdGXYComplexStroke( Shape aPattern,
                               double aPatternWidth ) {
    this( new Shape[]{aPattern}, new double[]{aPatternWidth}, true );
  }

  /**
   * Constructs this stroke with the given pattern shape, stroke width, fallback stroke and tolerance,
   * and will allow splitting.
   *
   * @param aPattern      a shape, preferably centered around the origin. This shape
   *                      will be the pattern used to stroke the path.
   * @param aPatternWidth defines the distance between two patterns. A value around 1 to 5 gives good results.
   * @param aFallbackStroke an implementation of <CODE>Stroke</CODE> to use when the complex
   *                      stroke can not be applied, for example when the specified tolerance
   *                      is too small to build a correct pattern (the algorithm used must
   *                      compute polygon approximations of the path without respecting the
   *                      patterns. The given fallback stroke can be <b>null</b>, in
   *                      which case this Stroke will not be computed at all).
   * @param aTolerance    defines the maximum error (in pixels) from the real draw
   *                      path that should be allowed, otherwise splitting of the path will occur,
   *                      using the fallback stroke to connect the path.
   */
  public TLcdGXYComplexStroke( Shape aPattern,
                               double aPatternWidth,
                               Stroke aFallbackStroke,
                               double aTolerance ) {
    this( new Shape[]{aPattern}, new double[]{aPatternWidth}, true, aFallbackStroke, aTolerance );
  }

  /**
   * Constructs this stroke with the given pattern shape, stroke width, fallback stroke and tolerance,
   * and will allow splitting. With this constructor, only patterns that intersect with the given
   * clip will be drawn.
   *
   * @param aPattern      a shape, preferably centered around the origin. This shape
   *                      will be the pattern used to stroke the path.
   * @param aPatternWidth defines the distance between two patterns. A value around 1 to 5 gives good results.
   * @param aFallbackStroke an implementation of <CODE>Stroke</CODE> to use when the complex
   *                      stroke can not be applied, for example when the specified tolerance
   *                      is too small to build a correct pattern (the algorithm used must
   *                      compute polygon approximations of the path without respecting the
   *                      patterns. The given fallback stroke can be <b>null</b>, in
   *                      which case this Stroke will not be computed at all).
   * @param aTolerance    defines the maximum error (in pixels) from the real draw
   *                      path that should be allowed, otherwise splitting of the path will occur,
   *                      using the fallback stroke to connect the path.
   * @param aClip         a <CODE>Rectangle</CODE> to indicate the clip. Patterns that are outside
   *                      this clip, grown by the extent of the patterns, will not be stroked.
   */
  public TLcdGXYComplexStroke( Shape aPattern,
                               double aPatternWidth,
                               Stroke aFallbackStroke,
                               double aTolerance,
                               Rectangle aClip ) {
    this( new Shape[]{aPattern}, new double[]{aPatternWidth}, true, aFallbackStroke, aTolerance, aClip );
  }

  /**
   * Constructs this stroke with the given pattern shapes and stroke widths, with a default tolerance of
   * 5 pixels.
   *
   * @param aPatterns      several shapes, preferably centered around the origin. These shapes
   *                       will be the patterns used to stroke the path.
   * @param aPatternWidths is a <CODE>double[]</CODE> containing the widths of the patterns. A value around 1 to 5 gives good results.
   * @param aAllowSplit    specifies whether it is allowed to split the shape and use the
   *                       fallback stroke instead, should an error occur.
   */
  public TLcdGXYComplexStroke( Shape[] aPatterns,
                               double[] aPatternWidths,
                               boolean aAllowSplit ) {
    this( aPatterns, aPatternWidths, aAllowSplit, DEFAULT_FALLBACK_STROKE, DEFAULT_TOLERANCE );
  }

  /**
   * Constructs this stroke with the given pattern shapes, stroke widths, fallback stroke and tolerance.
   *
   * @param aPatterns      several shapes, preferably centered around the origin. These shapes
   *                       will be the patterns used to stroke the path.
   * @param aPatternWidths is a <CODE>double[]</CODE> containing the widths of the patterns. A value around 1 to 5 gives good results.
   * @param aAllowSplit    specifies whether it is allowed to split the shape and use the
   *                       fallback stroke instead, should an error occur.
   * @param aFallbackStroke an implementation of <CODE>Stroke</CODE> to use when the complex
   *                      stroke can not be applied, for example when the specified tolerance
   *                      is too small to build a correct pattern (the algorithm used must
   *                      compute polygon approximations of the path without respecting the
   *                      patterns. The given fallback stroke can be <b>null</b>, in
   *                      which case this Stroke will not be computed at all).
   * @param aTolerance    defines the maximum error (in pixels) from the real draw
   *                      path that should be allowed, otherwise splitting of the path will occur,
   *                      using the fallback stroke to connect the path.
   */
  public TLcdGXYComplexStroke( Shape[] aPatterns,
                               double[] aPatternWidths,
                               boolean aAllowSplit,
                               Stroke aFallbackStroke,
                               double aTolerance ) {
    this( aPatterns, aPatternWidths, aAllowSplit, aFallbackStroke, aTolerance, null );
  }

  /**
   * Constructs this stroke copying another stroke, but defining a different clip.
   *
   * @param aStroke the stroke this stroke is based on. Should not be <b>null</b>.
   * @param aClip   a <CODE>Rectangle</CODE> to indicate the clip. Patterns that are outside
   *                this clip, grown by the extent of the patterns, will not be stroked.
   */
  public TLcdGXYComplexStroke( TLcdGXYComplexStroke aStroke,
                               Rectangle aClip ) {
    // Shares the other stroke's pattern and width arrays rather than copying them, so later
    // changes to those arrays show in both strokes.
    this( aStroke.patterns, aStroke.patternWidths, aStroke.allowSplit, aStroke.fallbackStroke, aStroke.fTolerance, aClip );
  }

  /**
   * Constructs this stroke with the given pattern shapes, stroke widths, fallback stroke and tolerance.
   * With this constructor, only patterns that intersect with the given clip will be drawn.
   *
   * @param aPatterns      several shapes, preferably centered around the origin. These shapes
   *                       will be the patterns used to stroke the path.
   * @param aPatternWidths is a <CODE>double[]</CODE> containing the widths of the patterns. A value around 1 to 5 gives good results.
   * @param aAllowSplit    specifies whether it is allowed to split the shape and use the
   *                       fallback stroke instead, should an error occur.
   * @param aFallbackStroke an implementation of <CODE>Stroke</CODE> to use when the complex
   *                      stroke can not be applied for example, when the specified tolerance
   *                      is too small to build a correct pattern. The given fallback stroke
   *                      can be <b>null</b>, in which case this Stroke will not be computed at all.
   * @param aTolerance    defines the maximum error (in pixels) from the real draw
   *                      path that should be allowed, otherwise splitting of the path will occur,
   *                      using the fallback stroke to connect the path.
   * @param aClip         a <CODE>Rectangle</CODE> to indicate the clip. Patterns that are outside
   *                      this clip, grown by the extent of the patterns, will not be stroked.
   */
  public TLcdGXYComplexStroke( Shape[] aPatterns,
                               double[] aPatternWidths,
                               boolean aAllowSplit,
                               Stroke aFallbackStroke,
                               double aTolerance,
                               Rectangle aClip ) {
    patterns = aPatterns;
    patternWidths = aPatternWidths;
    allowSplit = aAllowSplit;
    fallbackStroke = aFallbackStroke;
    fTolerance = aTolerance;

    // The clip is cloned before growing so the caller's Rectangle is not changed. It is grown by
    // the largest pattern coordinate, so a pattern whose anchor lies just outside the clip but
    // whose shape reaches into it is still drawn.
    if ( aClip != null ) {
      int size = computePatternExtent( aPatterns );
      clip = (Rectangle) aClip.clone();
      clip.grow( size, size );
    }
  }

  /**
   * Creates a new outlined shape out of the path of the <code>Shape</code>
   * <code>s</code>, by using this <code>Stroke</code>.
   *
   * @param s the shape to which to apply this stroke
   * @return the new filled shape
   */
  @Override
  public Shape createStrokedShape( Shape s ) {
    GeneralPath result_path = new GeneralPath();

    // Holds the raw path points not yet covered by patterns; they are stroked with the fallback
    // stroke, or dropped when that stroke is null.
    ExactPathBuffer exact_path = new ExactPathBuffer( fallbackStroke );
    // The buffer only needs room for one full pattern cycle, because it is flushed at the latest
    // when the pattern index wraps around to 0.
    PatternPathBuffer pattern_path = new PatternPathBuffer( patterns, clip, patterns.length );

    // The pivot is where the next pattern is anchored. It persists across segments, so patterns
    // continue smoothly around corners.
    Point2D pivot = new Point2D.Double();
    Point2D temp_point = new Point2D.Double();

    int pattern_index = 0;
    float x = 0;
    float y = 0;
    float start_x = 0;
    float start_y = 0;

    float[] seg = new float[6];
    // The identity transform gives the path in its own coordinates. Flattening means only MOVETO,
    // LINETO and CLOSE can reach the switch below.
    PathIterator pi = new FlatteningPathIterator( s.getPathIterator( new AffineTransform() ), UNIT_WIDTH );

    while ( !pi.isDone() ) {
      int segType = pi.currentSegment( seg );

      switch ( segType ) {
      case PathIterator.SEG_MOVETO:
        //flush the pending path and start a new subpath at the moveto point
        exact_path.appendStrokedPath( result_path );
        pattern_path.clear();
        if ( !allowSplit )
          pattern_index = 0;

        start_x = seg[0];
        start_y = seg[1];
        x = start_x;
        y = start_y;
        exact_path.append( x, y );
        // Distance checks in strokeSegment only look at points from this mark onward.
        exact_path.markSubpathStart();
        pivot.setLocation( x, y );
        break;

      case PathIterator.SEG_LINETO:
        float next_x = seg[0];
        float next_y = seg[1];

        pattern_index = strokeSegment( pivot, x, y, next_x, next_y, result_path, exact_path, pattern_path, pattern_index, temp_point );

        x = next_x;
        y = next_y;
        break;

      case PathIterator.SEG_CLOSE: {
        // Closing is stroked as a line back to the subpath start, so patterns also run along the
        // closing edge.
        pattern_index = strokeSegment( pivot, x, y, start_x, start_y, result_path, exact_path, pattern_path, pattern_index, temp_point );
        x = start_x;
        y = start_y;
        exact_path.appendStrokedPath( result_path );
        break;
      }
      default:
        // Not reachable after flattening, because curve segments are never returned.
        throw new Error( "Illegal seg type : " + segType );
      }

      pi.next();
    }

    // The current point is added so the fallback stroke covers the tail after the last full
    // pattern.
    exact_path.append( x, y );
    exact_path.appendStrokedPath( result_path );
    return result_path;
  }

  /**
   * Strokes a part of the pattern
   *
   * @param aPivot         a point where the pattern should be drawn
   * @param aX1            x coordinate of a line to be drawn from
   * @param aY1            y coordinate of a line to be drawn from
   * @param aX2            x coordinate of a line to be drawn to
   * @param aY2            y coordinate of a line to be drawn to
   * @param aResultPath    if complex patterns are not allowed to be splitted,
   *                       this path will be added if the maxdistance between a line introduced
   *                       to this path according to a pattern is bigger than the given tolerance
   * @param aExactPath     if drawline error is too big, all coords buffered in this
   *                       GeneralPath will be copied to the aResultPath.
   * @param aPatternPath   will be drawn to the resultpath each time it happens that
   *                       on segment can be drawn out of the path (a splitpath will occur).
   * @param aPatternIndex pattern index to be used
   * @param aTempPoint     a buffer Point, which will be recycled to avoid memory fragmentation.
   * @return the pattern index to use for the next segment
   */
  private int strokeSegment( Point2D aPivot,
                             float aX1,
                             float aY1,
                             float aX2,
                             float aY2,
                             GeneralPath aResultPath,
                             ExactPathBuffer aExactPath,
                             PatternPathBuffer aPatternPath,
                             int aPatternIndex, Point2D aTempPoint ) {

    // The next pattern anchor is where a circle around the pivot, with the current pattern width
    // as radius, cuts this segment. With no cut, the segment is shorter than what remains of the
    // pattern, and only its end point is buffered.
    if ( intersectCircleSegment( aPivot.getX(), aPivot.getY(), patternWidths[aPatternIndex], aX1, aY1, aX2, aY2, aTempPoint ) ) {
      // Measures how far the buffered points since the subpath mark lie from the straight chord
      // that this pattern would draw across the corner.
      double err = aExactPath.maxDistanceToLine( aPivot.getX(), aPivot.getY(), aTempPoint.getX(), aTempPoint.getY() );
      //A bigger error can occur should the pattern width be very narrow. This is often done to avoid a too big jump
      //from and over nodes (closepath, moveto, lineto with equal coordinates). It introduces a small error for subsequent
      //strokes, but this is negligeable for visually convenient pattern widths.
      if ( err < fTolerance ) {
        double rotationAngle = Math.atan2( aTempPoint.getY() - aPivot.getY(), aTempPoint.getX() - aPivot.getX() );
        aPatternPath.add( rotationAngle, aPivot.getX(), aPivot.getY(), aPatternIndex );
        aPatternIndex++;

        // When splitting is allowed, each pattern is emitted at once. Otherwise patterns are held
        // back until a full cycle is done, so a cycle is emitted whole or not at all.
        if ( allowSplit || aPatternIndex == patterns.length ) {
          aPatternPath.flushTo( aResultPath );
          aExactPath.clear();
          aExactPath.append( (float) aTempPoint.getX(), (float) aTempPoint.getY() );
        }

        if ( aPatternIndex == patterns.length ) {
          aPatternIndex = 0;
        }
      } else {
        // The tolerance was exceeded. Buffered points are drawn with the fallback stroke, held
        // patterns are discarded, and pattern placement restarts at this segment's start point.
        aExactPath.appendStrokedPath( aResultPath );
        aPatternPath.clear();
        aExactPath.append( aX1, aY1 );
        aTempPoint.setLocation( aX1, aY1 );
        // Without splitting, the discarded partial cycle must start again from the first pattern.
        if ( !allowSplit )
          aPatternIndex = 0;
      }

      aPivot.setLocation( aTempPoint );

      // rest_length is the straight distance still to be filled on this segment. For example, with
      // a width of 2 and a rest of 7, three patterns are placed and 1 unit is carried into the
      // next segment.
      double delta_x = aX2 - aPivot.getX();
      double delta_y = aY2 - aPivot.getY();
      double rest_length = Math.sqrt( delta_x * delta_x + delta_y * delta_y );
      double fraction_x = delta_x / rest_length;
      double fraction_y = delta_y / rest_length;
      double rotationAngle = Math.atan2( delta_y, delta_x );

      // Each step uses the current pattern's own width, so patterns of different widths alternate
      // correctly.
      while ( rest_length >= patternWidths[aPatternIndex] ) {
        rest_length -= patternWidths[aPatternIndex];
        double segment_delta_x = fraction_x * patternWidths[aPatternIndex];
        double segment_delta_y = fraction_y * patternWidths[aPatternIndex];

        aPatternPath.add( rotationAngle, aPivot.getX(), aPivot.getY(), aPatternIndex );
        aPivot.setLocation( aPivot.getX() + segment_delta_x, aPivot.getY() + segment_delta_y );
        aPatternIndex++;

        if ( allowSplit || aPatternIndex == patterns.length ) {
          aPatternPath.flushTo( aResultPath );
          aExactPath.clear();
          aExactPath.append( (float) aPivot.getX(), (float) aPivot.getY() );
        }

        if ( aPatternIndex == patterns.length ) {
          aPatternIndex = 0;
        }
      }

      // The last pivot becomes the start of the new subpath mark, so the next error check only
      // sees points after the last pattern.
      aExactPath.append( (float) aPivot.getX(), (float) aPivot.getY() );
      aExactPath.markSubpathStart();
      aExactPath.append( aX2, aY2 );
    } else {
      aExactPath.append( aX2, aY2 );
    }
    return aPatternIndex;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( aObject == null || getClass() != aObject.getClass() ) {
      return false;
    }

    TLcdGXYComplexStroke that = (TLcdGXYComplexStroke) aObject;

    if ( allowSplit != that.allowSplit ) {
      return false;
    }
    if ( Double.compare( that.fTolerance, fTolerance ) != 0 ) {
      return false;
    }
    if ( clip != null ? !clip.equals( that.clip ) : that.clip != null ) {
      return false;
    }
    if ( fallbackStroke != null ? !fallbackStroke.equals( that.fallbackStroke ) : that.fallbackStroke != null ) {
      return false;
    }
    if ( !Arrays.equals( patternWidths, that.patternWidths ) ) {
      return false;
    }
    // Compares the pattern shapes with their own equals, which for most Shape classes means
    // identity.
    if ( !Arrays.equals( patterns, that.patterns ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = hashCode( patterns );
    result = 31 * result + hashCode( patternWidths );
    result = 31 * result + ( fallbackStroke != null ? fallbackStroke.hashCode() : 0 );
    result = 31 * result + ( allowSplit ? 1 : 0 );
    // Maps -0.0 to 0, so hashing agrees with the tolerance comparison in equals for zero. The
    // pattern follows the usual Double.hashCode folding.
    temp = fTolerance != +0.0d ? Double.doubleToLongBits( fTolerance ) : 0L;
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( clip != null ? clip.hashCode() : 0 );
    return result;
  }

  /**
   * Same result as Arrays.hashCode(Object[]), including 0 for null.
   */
  private static int hashCode( Object[] aArray ) {
    if ( aArray == null ) {
      return 0;
    }
    int result = 1;
    for ( int i = 0; i < aArray.length; i++ ) {
      result = 31 * result + ( aArray[i] == null ? 0 : aArray[i].hashCode() );
    }
    return result;
  }

  /**
   * Same result as Arrays.hashCode(double[]), including 0 for null.
   */
  private static int hashCode( double[] aArray ) {
    if ( aArray == null ) {
      return 0;
    }
    int result = 1;
    for ( int i = 0; i < aArray.length; i++ ) {
      long bits = Double.doubleToLongBits( aArray[i] );
      result = 31 * result + (int) ( bits ^ ( bits >>> 32 ) );
    }
    return result;
  }

  /**
   * Takes the largest coordinate of any pattern's integer bounds, starting from 0, and rounds it
   * up. Negative minimums are ignored, so this extent assumes the shapes are about symmetric
   * around the origin.
   */
  private static int computePatternExtent( Shape[] aPatterns ) {
    double max = 0;
    for ( int i = 0; i < aPatterns.length; i++ ) {
      Shape shape = aPatterns[i];
      Rectangle pattern_bounds = shape.getBounds();
      max = Math.max( max, pattern_bounds.getMinX() );
      max = Math.max( max, pattern_bounds.getMaxX() );
      max = Math.max( max, pattern_bounds.getMinY() );
      max = Math.max( max, pattern_bounds.getMaxY() );
    }
    return (int) Math.ceil( max );
  }

  /**
   * Returns an intersection of a line segment with a specified circle.
   * If this method returns true and aResultSFCT contains a valid intersection point,
   * it is guaranteed that the point will be within the range defined by the line.
   *
   * @param cX         X position of the center of the circle
   * @param cY         Y position of the center of the circle
   * @param radius     radius of the circle
   * @param x1         x position of the startpoint
   * @param y1         y position of the startpoint
   * @param x2         x position of the endpoint
   * @param y2         y position of the endpoint
   * @param resultSFCT out parameter. This will contain the resulted intersection point.
   * @return true if an intersection point exists within the range, false otherwise.
   *         A point is only returned within the bounds defined by the startpoint and the endpoint of the line.
   */
  private static boolean intersectCircleSegment( double cX, double cY, double radius,
                                                 double x1, double y1, double x2, double y2,
                                                 Point2D resultSFCT ) {
    //moving to circle's reference frame
    x1 -= cX;
    y1 -= cY;
    x2 -= cX;
    y2 -= cY;

    double dx = x2 - x1;
    double dy = y2 - y1;
    double dist_2 = dx * dx + dy * dy;
    // For a zero-length segment there is no direction, so no intersection is reported.
    if ( dist_2 == 0 ) {
      return false;
    }

    // Standard line-circle intersection in the circle's frame. The discriminant r²·d² − det² is
    // negative when the line misses the circle.
    double det = x1 * y2 - x2 * y1;
    // Following the usual formula, sgn(dy) counts 0 as positive, so a horizontal segment still
    // yields two distinct roots.
    int sign = 1;
    if ( dy < 0 ) {
      sign = -1;
    }
    double discr = radius * radius * dist_2 - det * det;

    if ( discr < 0 ) {
      return false;
    }
    double discr_sqrt = Math.sqrt( discr );

    double rx;
    double ry;
    double inv_dist_2 = 1. / ( dist_2 );

    // The "+" root is tried first. It is the one nearer the segment end for the usual case where
    // the pivot lies behind the segment start.
    rx = inv_dist_2 * ( det * dy + sign * dx * discr_sqrt );
    ry = inv_dist_2 * ( -det * dx + Math.abs( dy ) * discr_sqrt );
    // The range test is done per axis. An axis where the segment is constant always passes,
    // because the root lies on the line anyway.
    boolean inRange = ( x1 == x2 || ( ( x1 <= rx && rx <= x2 ) || ( x2 <= rx && rx <= x1 ) ) )
                      && ( y1 == y2 || ( ( y1 <= ry && ry <= y2 ) || ( y2 <= ry && ry <= y1 ) ) );
    if ( inRange ) {
      resultSFCT.setLocation( rx + cX, ry + cY );
      return true;
    }

    // The "−" root is the fallback when the first one lies outside the segment.
    rx = inv_dist_2 * ( det * dy - sign * dx * discr_sqrt );
    ry = inv_dist_2 * ( -det * dx - Math.abs( dy ) * discr_sqrt );
    inRange = ( x1 == x2 || ( ( x1 <= rx && rx <= x2 ) || ( x2 <= rx && rx <= x1 ) ) )
              && ( y1 == y2 || ( ( y1 <= ry && ry <= y2 ) || ( y2 <= ry && ry <= y1 ) ) );
    if ( inRange ) {
      resultSFCT.setLocation( rx + cX, ry + cY );
      return true;
    }

    return false;
  }

  /**
   * An iterative-growing <CODE>float</CODE> buffer to internally keep track of path coordinates, where
   * only one path is possible at the time. The coordinates can hereafter be converted to a
   * <CODE>GeneralPath</CODE> object using an <CODE>Stroke</CODE> implementation.
   */
  private static class ExactPathBuffer {
    private Stroke fStroke;
    private float[] xCoords;
    private float[] yCoords;
    private int count;
    private int subpathStart;
    private GeneralPath path;

    public ExactPathBuffer( Stroke aStroke ) {
      // Starts with room for 50 points and doubles whenever it is full.
      xCoords = new float[50];
      yCoords = new float[50];
      path = new GeneralPath();
      fStroke = aStroke;
    }

    public void markSubpathStart() {
      subpathStart = count;
    }

    public int getCoordCount() {
      return count;
    }

    public void clear() {
      // subpathStart is not reset here. Callers set the mark again after adding points when they
      // need it.
      path.reset();
      count = 0;
    }

    public void append( float x, float y ) {
      //extend the array capacity if needed
      if ( count >= xCoords.length ) {
        float[] temp_x = new float[count * 2];
        float[] temp_y = new float[count * 2];
        System.arraycopy( xCoords, 0, temp_x, 0, xCoords.length );
        System.arraycopy( yCoords, 0, temp_y, 0, yCoords.length );
        xCoords = temp_x;
        yCoords = temp_y;
      }

      xCoords[count] = x;
      yCoords[count] = y;
      count++;
    }

    public void appendStrokedPath( GeneralPath aPath ) {
      // A single point cannot be stroked. With a null fallback stroke the points are kept, not
      // drawn, and are dropped on the next clear.
      if ( count > 1 && fStroke != null ) {
        path.moveTo( xCoords[0], yCoords[0] );
        for ( int i = 1; i < count; i++ ) {
          path.lineTo( xCoords[i], yCoords[i] );
        }

        aPath.append( fStroke.createStrokedShape( path ), false );
        clear();
      }
    }

    /**
     * Only points from subpathStart onward are checked. ptLineDist measures to the infinite line,
     * not to the segment.
     */
    public double maxDistanceToLine( double x1, double y1, double x2, double y2 ) {
      Line2D line = new Line2D.Double( x1, y1, x2, y2 );
      double error = 0;

      for ( int i = subpathStart; i < getCoordCount(); i++ ) {
        error = Math.max( error, line.ptLineDist( xCoords[i], yCoords[i] ) );
      }

      return error;
    }
  }

  private static class PatternPathBuffer {
    private Shape[] patterns;
    private Rectangle clipBounds;
    private double[] xs;
    private double[] ys;
    private double[] rotations;
    private int[] patternIndices;
    private int count;
    private AffineTransform transform;

    public PatternPathBuffer( Shape[] aPatterns, Rectangle aClipBounds, int aMaxBufferLength ) {
      transform = new AffineTransform();
      patterns = aPatterns;
      clipBounds = aClipBounds;

      xs = new double[aMaxBufferLength];
      ys = new double[aMaxBufferLength];
      rotations = new double[aMaxBufferLength];
      patternIndices = new int[aMaxBufferLength];
    }

    public void clear() {
      count = 0;
    }

    /**
     * There is no bounds check. Callers must flush or clear before more than one pattern cycle has
     * been added.
     */
    public void add( double aRotationAngle, double aX, double aY, int aPatternIndex ) {
      xs[count] = aX;
      ys[count] = aY;
      rotations[count] = aRotationAngle;
      patternIndices[count] = aPatternIndex;
      count++;
    }

    public void flushTo( GeneralPath aResultPath ) {
      for ( int i = 0; i < count; i++ ) {
        appendPattern( xs[i], ys[i], rotations[i], aResultPath, patternIndices[i] );
      }
      clear();
    }

    private void appendPattern( double aX, double aY, double aRotationAngle, GeneralPath aResultPath, int aPatternIndex ) {
      // Only the anchor point is tested against the grown clip, which is why the clip was enlarged
      // by the pattern extent.
      if ( clipBounds != null && ( aX < clipBounds.getMinX() || aY < clipBounds.getMinY() || aX > clipBounds.getMaxX() || aY > clipBounds.getMaxY() ) ) {
        return;
      }
      // A null pattern leaves an empty gap of its width in the sequence.
      if ( patterns[aPatternIndex] != null ) {
        // Translating and rotating, then undoing both in reverse order, brings the shared
        // transform back to identity (up to rounding) without allocating a new one.
        transform.translate( aX, aY );
        transform.rotate( aRotationAngle );
        aResultPath.append( transform.createTransformedShape( patterns[aPatternIndex] ), false );
        transform.rotate( -aRotationAngle );
        transform.translate( -aX, -aY );
      }
    }
  }
}
