/*
 * Paints like TLcdAPP6ATacticalGXYPainter2X22168 but outlines the shape with a complex stroke. The
 * stroke repeats a pattern: a pair of slanted-end vertical bars, then a run of short solid line
 * pieces. GapShape joins the two bar polygons into one Shape, and PathIteratorChain concatenates
 * their outlines into one path. The stroke is built once in the constructor and handed out by each
 * getStroke call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TLcdAPP6ATacticalGXYPainter2X22164 extends  TLcdAPP6ATacticalGXYPainter2X22168 {

	/**
	 * Built once per painter, so every getStroke call returns the same stroke instance.
	 */
	private Stroke fStroke;

	public TLcdAPP6ATacticalGXYPainter2X22164() {
		fStroke = createStroke();
	}

	@Override
	public Stroke getStroke() {
	  return fStroke;
  }

  private Stroke createStroke() {
    // A 3-by-2 rectangle spanning x 0 to 3. Its advance width is also 3, so consecutive pieces
    // touch and read as a solid line.
    Polygon line = new Polygon(new int[]{0, 3, 3, 0}, new int[]{1, 1, -1, -1}, 4);
    GapShape gap = new GapShape();

    // The shapes array and the widths array are paired by index: each width is the advance for the
    // shape at the same position. Adding or removing an entry in one array means changing the
    // other.
    Shape[] shapes = new Shape[]{ gap,  line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line, line};
    // The gap advances 10 pixels, while its bars reach from x = -2 to x = 10.
    double[] widths = new double[]{ gap.getWidth(),  3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
    return new TLcdGXYComplexStroke( shapes, widths, true, lineStroke, 5 );
  }

  // A gap marker made of two vertical bars.
  private static class GapShape implements Shape {

    /**
     * The two bar outlines; each Shape query below combines them.
     */
    private final List<Shape> shapes = new ArrayList<Shape>( 2 );

    public GapShape() {
      // First bar: x from -2 to 2 and y from -12 to 12, with slanted ends.
      shapes.add( new Polygon( new int[]{0, -2, -1, 2, 2, -1, -2, 0}, new int[]{9, 11, 12, 9, -9, -12, -11, -9}, 8 ) );
      // Second bar: the first bar moved 8 pixels along x, so it spans x from 6 to 10.
      shapes.add( new Polygon( new int[]{8, 10, 9, 6, 6, 9, 10, 8}, new int[]{9, 11, 12, 9, -9, -12, -11, -9}, 8 ) );
    }

    public int getWidth() {
      return 10;
    }

    @Override
    public Rectangle getBounds() {
      // A new Rectangle is made before the union writes into it, so the first part's own bounds
      // are left unchanged.
      Rectangle bounds = new Rectangle( shapes.get( 0 ).getBounds() );
      for (int i = 1; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        Rectangle.union( bounds, shape.getBounds(), bounds );
      }
      return bounds;
    }

    @Override
    public Rectangle2D getBounds2D() {
      Rectangle2D bounds2D = shapes.get( 0 ).getBounds2D();
      // Copies the first part's bounds for the same reason: the union writes its result back into
      // this rectangle.
      Rectangle2D bounds = new Rectangle2D.Double( bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight() );
      for (int i = 1; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        Rectangle2D.union( bounds, shape.getBounds2D(), bounds );
      }
      return bounds;
    }

    /**
     * A point is inside when it is inside either bar.
     */
    @Override
    public boolean contains( double x, double y ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.contains( x, y )) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean contains( Point2D p ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.contains( p )) {
          return true;
        }
      }
      return false;
    }

    /**
     * The area intersects when it touches either bar.
     */
    @Override
    public boolean intersects( double x, double y, double w, double h ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.intersects( x, y, w, h )) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean intersects( Rectangle2D r ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.intersects( r )) {
          return true;
        }
      }
      return false;
    }

    /**
     * True only when a single bar holds the whole rectangle. A rectangle spanning the space
     * between the bars returns false.
     */
    @Override
    public boolean contains( double x, double y, double w, double h ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.contains( x, y, w, h )) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean contains( Rectangle2D r ) {
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        if (shape.contains( r )) {
          return true;
        }
      }
      return false;
    }

    @Override
    public PathIterator getPathIterator( AffineTransform at ) {
      // Builds a new list on each call, because PathIteratorChain removes finished iterators from
      // the list it is given.
      ArrayList<PathIterator> iterators =  new ArrayList<PathIterator>( shapes.size() );
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        PathIterator pathIterator = shape.getPathIterator( at );
        iterators.add( pathIterator );
      }
      // The first bar's outline is emitted first, then the second; each starts with its own
      // move-to, so they stay separate subpaths.
      return new PathIteratorChain(iterators);
    }

    @Override
    public PathIterator getPathIterator( AffineTransform at, double flatness ) {
      ArrayList<PathIterator> iterators =  new ArrayList<PathIterator>( shapes.size() );
      for (int i = 0; i < shapes.size(); i++) {
        Shape shape = shapes.get( i );
        PathIterator pathIterator = shape.getPathIterator( at, flatness );
        iterators.add( pathIterator );
      }
      return new PathIteratorChain(iterators);
    }

	  /**
	   * Chains multiple path iterators into one single path iterator
	   */
		private static class PathIteratorChain implements PathIterator {

      /**
       * The iterator at index 0 is always the one being walked.
       */
      private final List<PathIterator> iterators;

			public PathIteratorChain(List<PathIterator> aList) {
        iterators = aList;
      }

      @Override
      public int getWindingRule() {
        // Reports the winding rule of whichever part is current.
        return iterators.get( 0 ).getWindingRule();
      }

      @Override
      public boolean isDone() {
	      // Moving from one part to the next happens only here. Callers must therefore check
	      // isDone before each currentSegment, as the usual PathIterator loop does.
	      if(!iterators.isEmpty()) {
          PathIterator pathIterator = iterators.get( 0 );
          if (pathIterator.isDone()) {
            iterators.remove( pathIterator );
          }
        }
        return iterators.isEmpty();
      }

      @Override
      public void next() {
        // Advances only the current part; the switch to the next part waits until the following
        // isDone call.
        PathIterator pathIterator = iterators.get( 0 );
        pathIterator.next();
      }

      @Override
      public int currentSegment( float[] coords ) {
        PathIterator pathIterator = iterators.get( 0 );
        return pathIterator.currentSegment( coords );
      }

      @Override
      public int currentSegment( double[] coords ) {
        PathIterator pathIterator = iterators.get( 0 );
        return pathIterator.currentSegment( coords );
      }
    }
  }
}
