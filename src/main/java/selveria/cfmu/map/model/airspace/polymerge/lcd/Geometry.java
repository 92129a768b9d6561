/*
 * Supplies the planar tests for building and walking the polygon network: twice the signed area
 * from the shoelace sum, a left-of-line test on its sign, and a sector test made of two such
 * tests. Point equality uses a static tolerance shared by all callers.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

class Geometry {
	/**
	 * Set by setEps; while it is zero, equalPoints never matches, since an absolute difference is
	 * never below zero.
	 */
	private static double eps;

	public static void setEps(double eps) {
		Geometry.eps = eps;
	}

	// da hintere prufen obs nicht links der verbindungsstrecke von vorheriger und nachfolgender zu mir liegt
	public static boolean pointIsInSector( DoublePoint aPoint, DoublePoint aFirst, DoublePoint aVertex, DoublePoint aThird ) {
		DoublePoint vector21 = new DoublePoint();
		DoublePoint vector21Left = new DoublePoint();
		DoublePoint vector23 = new DoublePoint();

		boolean isLargerThan180 = false;
		boolean passTest = false;

		vector21.setX( aFirst.getX() - aVertex.getX() );
		vector21.setY( aFirst.getY() - aVertex.getY() );

		vector23.setX( aThird.getX() - aVertex.getX() );
		vector23.setY( aThird.getY() - aVertex.getY() );

		vector21Left.setX( -vector21.getY() );
		vector21Left.setY( vector21.getX() );

		// A negative dot product of the first edge turned left with the second edge means the
		// sector from first to third, counterclockwise, exceeds 180 degrees.
		if ( vector21Left.dotProd( vector23 ) < 0 ) {
			isLargerThan180 = true;
		} else {
			isLargerThan180 = false;
		}

		// A reflex sector accepts a point left of either bounding line; a narrower sector needs
		// both.
		if ( isLargerThan180 ) {
			passTest = pointIsLeftOfLine( aPoint, aThird, aVertex );
			if ( passTest == false ) {
				passTest = pointIsLeftOfLine( aPoint, aVertex, aFirst );
			}
		} else {
			passTest = pointIsLeftOfLine( aPoint, aThird, aVertex );
			if ( passTest == true ) {
				passTest = pointIsLeftOfLine( aPoint, aVertex, aFirst );
			}
		}

		return passTest;
	}

	/**
	 * Example: (0,0),(1,0),(0,1) gives 0 + 1 + 0 = 1, twice the area 0.5; counterclockwise order
	 * is positive.
	 */
	public static double polyArea2x( DoublePoint[] poly ) {
		int pointIndex = 0;
		int nextIndex = 0;

		final int nPoints = poly.length;
		double area = 0.0;

		for ( pointIndex = 0; pointIndex < nPoints; pointIndex++ ) {
			if ( pointIndex < nPoints - 1 ) {
				nextIndex = pointIndex + 1;
			} else {
				nextIndex = 0;
			}
			area = area + poly[ pointIndex ].getX() * poly[ nextIndex ].getY() - poly[ nextIndex ].getX() * poly[ pointIndex ].getY();
		}

		return area;
	}

	public static boolean pointIsLeftOfLine( DoublePoint aPoint, DoublePoint aFirst, DoublePoint aSecond ) {
		DoublePoint[] tri = new DoublePoint[ 3 ];
		tri[ 0 ] = aFirst;
		tri[ 1 ] = aSecond;
		tri[ 2 ] = aPoint;

		if ( polyArea2x( tri ) < 0 ) {
			return false;
		}

		return true;
	}

	public static boolean equalPoints( DoublePoint p1, DoublePoint p2 ) {
		return Math.abs( p1.getX() - p2.getX() ) < eps && Math.abs( p1.getY() - p2.getY() ) < eps;
	}

}
