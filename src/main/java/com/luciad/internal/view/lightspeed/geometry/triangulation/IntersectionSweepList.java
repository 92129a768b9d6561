package com.luciad.internal.view.lightspeed.geometry.triangulation;

/* default */ final class IntersectionSweepList {
	private double sweepY;
	private HalfEdge firstEdge;

	private ComponentParity componentParity;

	/*default */ IntersectionSweepList() {
		sweepY                 = Double.MAX_VALUE;
		componentParity        = new ComponentParity();
	}

	/*default */ void reset(){
		firstEdge          = null;
		componentParity.reset();
		sweepY          = Double.MAX_VALUE;
	}

	/**
	 * Advance the sweep line and calculate position of all edges  (important after a sweep call!)
	 */
	void advanceSweep(double aY) {
		sweepY = aY;

		// Single pass that refreshes each edge's x and drops edges the sweep line no longer
		// crosses.
		HalfEdge next = null;
		HalfEdge prev = null;
		for (HalfEdge edge = firstEdge; edge != null; edge = next) {
			next = edge.getSweepLineNext();
			edge.updateSweepState(sweepY);
			if (!edge.isInSweepLine()) {
				// Unlink edges that no longer cross the sweep line.
				if (prev == null) {
					firstEdge = next;
				} else {
					prev.setSweepLineNext(next);
				}
				if (next != null) {
					next.setSweepLinePrevious(prev);
				}
				edge.setSweepLineNext((HalfEdge) null);
				edge.setSweepLinePrevious(null);
				// Stepping back to prev keeps prev pointing at the last edge still in the list, so
				// the next unlink rewires the right neighbour.
				edge = prev;
			}
			prev = edge;
		}
	}

	/**
	 * Updates the parity for a given feature. After taking into account current edges, the parity is both even and odd.
	 * The parity will differentiate now based on the edge that's being added.
	 */
	void updateComponentParity(int aComponentID, double aX) {
		// Counts edges of other components on each side of aX. Edges of aComponentID itself are
		// skipped.
		int countGreater = 0;
		int countSmaller = 0;
		for (HalfEdge edge = firstEdge; edge != null; edge = edge.getSweepLineNext()) {
			if (edge.getComponentId() == aComponentID) {
				continue;
			}
			double x = edge.getXAtSweep();

			// Horizontal edges do not intersect.
			if (Math.abs(edge.getOrigin().getY() - edge.getDestination().getY()) <= 1.0E-20) {
				continue;
			}

			// Endpoints do not intersect.
			if (Math.abs(edge.getDestination().getY() - sweepY) < 1E-20 && edge.getOrigin().getY() < sweepY) {
				continue;
			}
			if (Math.abs(edge.getOrigin().getY() - sweepY) < 1E-20 && edge.getDestination().getY() < sweepY) {
				continue;
			}
			// With the 1e-20 tolerance, an edge at x == aX counts both as greater and as smaller.
			if (x > aX - 1.0E-20) {
				countGreater++;
			}
			if (x < aX + 1.0E-20) {
				countSmaller++;
			}
		}
		if (countGreater % 2 == 0) {
			componentParity.setParityEven(aComponentID);
		} else {
			componentParity.setParityOdd(aComponentID);
		}

		// This result overwrites the parity from countGreater, so only countSmaller decides the
		// state kept.
		if (countSmaller % 2 == 0) {
			componentParity.setParityEven(aComponentID);
		} else {
			componentParity.setParityOdd(aComponentID);
		}
	}

	/**
	 * Returns the parity state of a connected component.
	 */
	int getComponentState(int aComponentID) {
		return componentParity.getComponentState(aComponentID);
	}

	void printDebug() {
		componentParity.printDebug();
	}

	/**
	 * Adds a new edge to the list of edges, no intersections are allowed!
	 */
	boolean addEdge(HalfEdge aEdge) {
		// Linear scan over all edges: the cost of one call grows with the list size. A touching or
		// overlapping edge is rejected as well as a crossing one.
		for (HalfEdge edge = firstEdge; edge != null; edge = edge.getSweepLineNext()) {
			// If existing, overlapping/intersecting edges can be found, reject adding
			// this edge.
			if (edgesIntersect(edge, aEdge)) {
				return false;
			}
		}

		if (firstEdge != null) {
			aEdge.setSweepLineNext(firstEdge);
			firstEdge.setSweepLinePrevious(aEdge);
		}
		firstEdge = aEdge;
		return true;
	}

	private static boolean edgesIntersect(HalfEdge aEdge0, HalfEdge aEdge1) {
		// Cheap x-range rejection before the exact segment test.
		if (aEdge0.getMaxX() < aEdge1.getMinX()) {
			return false;
		}
		if (aEdge1.getMaxX() < aEdge0.getMinX()) {
			return false;
		}

		MeshVertex v1 = aEdge0.getOrigin();
		MeshVertex v2 = aEdge0.getDestination();
		MeshVertex v3 = aEdge1.getOrigin();
		MeshVertex v4 = aEdge1.getDestination();
		double v1x = v1.getX();
		double v2x = v2.getX();
		double v3x = v3.getX();
		double v4x = v4.getX();
		double v1y = v1.getY();
		double v2y = v2.getY();
		double v3y = v3.getY();
		double v4y = v4.getY();

		// Edges that share a vertex always touch there, so they only count as intersecting when
		// one edge's other endpoint lies on the other edge.
		if (v2 == v3) {
			return contains2D(v1x, v1y, v2x, v2y, v4x, v4y)
				   || contains2D(v3x, v3y, v4x, v4y, v1x, v1y);
		}
		if (v1 == v4) {
			return contains2D(v1x, v1y, v2x, v2y, v3x, v3y) ||
				   contains2D(v3x, v3y, v4x, v4y, v2x, v2y);
		}

		return intersects2DLS(v1x, v1y, v2x, v2y, v3x, v3y, v4x, v4y);
	}

	/**
	 * Indicates whether the point (aXP, aYP) is contained by the line [(aX1, aY1), (aX2, aY2)] (2D).
	 */
	private static boolean contains2D(double aX1, double aY1, double aX2, double aY2, double aXP, double aYP) {
		final double TOLERANCE = 1.0E-9;

		final double dY12 = aY2 - aY1;
		final double dY1P = aYP - aY1;
		final double dX12 = aX2 - aX1;
		final double dX1P = aXP - aX1;
		final double absdY12 = Math.abs(dY12);
		final double absdX12 = Math.abs(dX12);
		final double absdY1P = Math.abs(dY1P);
		final double absdX1P = Math.abs(dX1P);

		if (absdY12 <= TOLERANCE && absdY1P > TOLERANCE) {
			return false;
		}

		if (absdX12 <= TOLERANCE && absdX1P > TOLERANCE) {
			return false;
		}

		if (absdY12 <= TOLERANCE && absdY1P <= TOLERANCE) {
			return absdX12 <= TOLERANCE && absdX1P <= TOLERANCE || absdX1P <= absdX12 && dX1P * dX12 >= 0;
		}

		if (absdX12 <= TOLERANCE && absdX1P <= TOLERANCE) {
			return absdY1P <= absdY12 && dY1P * dY12 >= 0;
		}

		// Neither delta is near zero here, so both divisions are finite. The point lies on the
		// segment when both parameters fall in [0, 1] and agree within 1e-9.
		final double s1 = dY1P / dY12;
		final double s2 = dX1P / dX12;
		return s1 >= 0 && s1 <= 1 && s2 >= 0.0 && s2 <= 1 && s2 - s1 <= 1e-9 && s2 - s1 >= -1e-9;
	}

	/**
	 * Indicates whether the line segments [(aX1, aY1), (aX2, aY2)] and [(aX3, aY3), (aX4, aY4)] intersect (2D).
	 */
	private static boolean intersects2DLS(double aX1, double aY1, double aX2, double aY2,
										  double aX3, double aY3, double aX4,
										  double aY4) {
		double TOLERANCE = 1.0E-20;

		/* calculate the distance to intersection point */
		double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
		double num_s = (aX1 - aX3) * (aY4 - aY3) - (aY1 - aY3) * (aX4 - aX3);

		// A non-zero denominator means the lines are not parallel. s and t are the parameters of
		// the crossing point on each segment, and the segments meet when both lie in [0, 1].
		if (denom >= TOLERANCE || denom <= -TOLERANCE) {
			double s = num_s / denom;
			double num_t = (aY3 - aY1) * (aX2 - aX1) - (aX3 - aX1) * (aY2 - aY1);
			double t = num_t / denom;

			return s >= 0 && s <= 1 && t >= 0 && t <= 1;
		}

		// Parallel segments: they only intersect when collinear and overlapping.
		double num_s2 = (aX3 - aX1) * (aY2 - aY1) - (aY3 - aY1) * (aX2 - aX1);
		if (num_s >= TOLERANCE || num_s <= -TOLERANCE || num_s2 >= TOLERANCE || num_s2 <= -TOLERANCE) {
			return false;
		}

		// For collinear segments, tests whether any endpoint of one segment lies on the other,
		// using x, or y when the segment is vertical.
		double s = aX2 != aX1 ? ((aX3 - aX1) / (aX2 - aX1)) : (aY3 - aY1) / (aY2 - aY1);
		if (s >= 0 && s <= 1) {
			return true;
		}

		s = aX2 != aX1 ? ((aX4 - aX1) / (aX2 - aX1)) : (aY4 - aY1) / (aY2 - aY1);
		if (s >= 0 && s <= 1) {
			return true;
		}

		double t = aX4 != aX3 ? (aX1 - aX3) / (aX4 - aX3) : (aY1 - aY3) / (aY4 - aY3);
		if (t >= 0 && t <= 1) {
			return true;
		}

		t = aX4 != aX3 ? (aX2 - aX3) / (aX4 - aX3) : (aY2 - aY3) / (aY4 - aY3);
		return t >= 0 && t <= 1;
	}
}
