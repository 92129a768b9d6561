/*
 * Holds a mutable pair of double coordinates that serves both as a point and as a vector; the
 * constructors and setters store the values, and the getters return them unchanged.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

/**
 * A point, or a vector, in the plane with double coordinates, as the polygon merge works on them.
 */
public class DoublePoint {

	private double x;
	private double y;

	public DoublePoint() {
	}

	public DoublePoint( double aX, double aY ) {
		x = aX;
		y = aY;
	}

	public DoublePoint( DoublePoint aPoint ) {
		this( aPoint.x, aPoint.y );
	}

	public double getX() {
		return x;
	}

	public void setX( double aX ) {
		x = aX;
	}

	public double getY() {
		return y;
	}

	public void setY( double aY ) {
		y = aY;
	}

	/**
	 * Dot product of this vector with another one.
	 */
	public double dotProd( DoublePoint aOther ) {
		// For example, (1, 2) dot (3, 4) gives 3 + 8 = 11.
		return x * aOther.x + y * aOther.y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
