/*
 * Merges polygons into a planar graph of shared points and walks its outer boundary.
 * makeIndexedPolygon maps each polygon's points to indices, reusing any stored point within the
 * Geometry tolerance. addPolygon links consecutive indices as undirected edges, keeping each
 * vertex's neighbour list in angular order. getHull starts at the leftmost point and repeatedly
 * steps to the neighbour after the one it came from, marking visited vertices as used. The points
 * and vertices lists grow together, so an index names the same point in both, and clear resets
 * both.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class IndexedNetwork {
	private static final Logger LOG = new Logger( IndexedNetwork.class );

	private class IntPair {
		private int first;

		private int second;
	}

	/**
	 * Orders Integers from largest to smallest.
	 */
	private class IntegerComparator implements Comparator {
		public int compare( Object o1, Object o2 ) {
			return ( ( ( Integer ) o2 ).intValue() - ( ( Integer ) o1 ).intValue() );
		}
	}

	private IntegerComparator integerComparator = new IntegerComparator();

	private ArrayList points = new ArrayList();

	/**
	 * Each IndexedVertex holds the neighbour indices of the point at the same position in points.
	 */
	private ArrayList vertices = new ArrayList();

	public IndexedNetwork() {
		super();
	}

	/**
	 * Returns a new array whose elements are the stored vertex objects, so their used flags are
	 * those set by the last getHull.
	 */
	public IndexedVertex[] getReadOnlyVertices() {
		IndexedVertex[] result = new IndexedVertex[ vertices.size() ];
		vertices.toArray( result );
		return result;
	}

	/**
	 * Copies each indexed point, so the caller can change the result without altering the network.
	 */
	public DoublePoint[] makeDPPolygon( int[] aIndexedPoly ) {
		DoublePoint[] result = new DoublePoint[ aIndexedPoly.length ];

		for ( int i = 0; i < aIndexedPoly.length; i++ ) {
			result[ i ] = new DoublePoint( ( DoublePoint ) points.get( aIndexedPoly[ i ] ) );
		}

		return result;
	}

	public void clear() {
		points.clear();
		vertices.clear();
	}

	/**
	 * Self-loops are dropped; each edge is recorded at both ends so the walk can follow it from
	 * either side.
	 */
	private void addEdge( int startVertex, int endVertex ) {
		if ( startVertex == endVertex ) {
			return;
		}
		addEdgeToVertex( startVertex, endVertex );
		addEdgeToVertex( endVertex, startVertex );
	}

	public int[] getHull() {
		// An empty network yields an empty boundary rather than reaching the start-point search.
		if ( points.size() == 0 ) {
			return new int[ 0 ];
		}

		ArrayList convexHullList = new ArrayList();

		int lastVertex = 0;
		int curVertex = 0;
		int nextVertex = 0;
		int startVertex = 0;
		int i = 0;
		IntPair startPoints = null;

		// Finde einen Punkt auf der konvexen-Huelle
		startPoints = findPointsOnConvexHull();

		lastVertex = startPoints.first;
		curVertex = startPoints.second;

		// Merke dir diesen Punkt. Den anfangspunkt.
		startVertex = curVertex;

		// Finde vom ersten Punkt auf der konvexen Huelle den linken Nachbarn
		nextVertex = ( ( IndexedVertex ) vertices.get( curVertex ) ).getLeftVertex( lastVertex );

		// Only vertices reached in the loop below are marked used.
		convexHullList.add( new Integer( curVertex ) );

		// Durchlaufe jetzt im Kreis alle Nachbarn bis man wieder am Anfang ist
		while ( nextVertex != startVertex ) {
			// The boundary can hold at most one entry per point; if it reaches that many without
			// returning to the start, the walk logs and stops instead of looping forever.
			if ( convexHullList.size() != points.size() ) {
				convexHullList.add( new Integer( nextVertex ) );
				markVertexAsUsed( nextVertex );

				lastVertex = curVertex;
				curVertex = nextVertex;
				nextVertex = ( ( IndexedVertex ) vertices.get( curVertex ) ).getLeftVertex( lastVertex );
			} else {
				if ( LOG.isEnabledFor( LoggerLevel.DEBUG ) ) {
					LOG.debug( "Traversal failed." );
				}
				break;
			}
		}

		// Und wandel die Liste wieder in ein int-Array um
		// und geb das result zurueck
		final int[] /* len= convexHullList.size() */convexHull = new int[ convexHullList.size() ];
		for ( i = 0; i < convexHullList.size(); ++i ) {
			convexHull[ i ] = ( ( Integer ) convexHullList.get( i ) ).intValue();
		}

		return convexHull;
	}

	/**
	 * Markiere den Vertex in der Sicht, Teil der Aussenhuelle zu sein
	 * 
	 * @param aCurVertex
	 *            der fragliche Vertex
	 */
	private void markVertexAsUsed( int aCurVertex ) {
		( ( IndexedVertex ) vertices.get( aCurVertex ) ).setUsed( true );
	}

	/**
	 * Index i is joined to i+1 and the last index back to the first, closing the ring; the result
	 * is always true.
	 */
	public boolean addPolygon( int[] pointIndexes ) {
		int nrOfPoints = pointIndexes.length;
		int edgeIndex = 0;
		int nextIndex = 0;

		for ( edgeIndex = 0; edgeIndex < nrOfPoints; edgeIndex++ ) {
			if ( edgeIndex < nrOfPoints - 1 ) {
				nextIndex = edgeIndex + 1;
			} else {
				nextIndex = 0;
			}

			addEdge( pointIndexes[ edgeIndex ], pointIndexes[ nextIndex ] );
		}

		return true;
	}

	public int[] makeIndexedPolygon( DoublePoint[] poly ) {
		int polyIndex = 0;
		int pointIndex = 0;
		int i = 0;
		boolean found = false;
		boolean isNewPoint = false;
		int[] indexPoly = null;

		ArrayList indexPolyPoints = new ArrayList();

		for ( polyIndex = 0; polyIndex < poly.length; polyIndex++ ) {
			found = false;

			pointIndex = 0;
			// Linear search with tolerance; when nothing matches, pointIndex ends equal to
			// points.size(), which is exactly the index the new point receives.
			while ( found == false && pointIndex < points.size() ) {
				if ( Geometry.equalPoints( ( DoublePoint ) points.get( pointIndex ), poly[ polyIndex ] ) ) {
					found = true;
				} else {
					pointIndex++;
				}
			}

			if ( found == false ) {
				points.add( new DoublePoint( poly[ polyIndex ] ) );

				// a priori: point = list.size()
				vertices.add( new IndexedVertex() );

				indexPolyPoints.add( new Integer( pointIndex ) );
			} else {
				Integer pointIndexInteger = new Integer( pointIndex );
				isNewPoint = Collections.binarySearch( indexPolyPoints, pointIndexInteger, integerComparator ) < 0;
				if ( isNewPoint ) {
					indexPolyPoints.add( pointIndexInteger );
				}
			}
		}

		// A ring that ends on its starting point, such as 0,1,2,3,0, loses the trailing repeat,
		// because addPolygon already closes the ring with its own edge.
		if ( indexPolyPoints.size() > 0 ) {
			if ( ( ( Integer ) indexPolyPoints.get( 0 ) ).intValue() == ( ( Integer ) indexPolyPoints
					.get( indexPolyPoints.size() - 1 ) ).intValue() ) {
				indexPolyPoints.remove( indexPolyPoints.size() - 1 );
			}
		}

		indexPoly = new int[ indexPolyPoints.size() ];
		for ( i = 0; i < indexPolyPoints.size(); i++ ) {
			indexPoly[ i ] = ( ( Integer ) indexPolyPoints.get( i ) ).intValue();
		}

		return indexPoly;
	}

	private void addEdgeToVertex( int vertexIndex, int edgeVertex ) {
		int edgeIndex = 0;

		IndexedVertex vertex = ( IndexedVertex ) vertices.get( vertexIndex );

		// An edge already present is not inserted twice.
		for ( edgeIndex = 0; edgeIndex < vertex.getAdjacentVertices().size(); edgeIndex++ ) {
			if ( edgeVertex == ( ( Integer ) vertex.getAdjacentVertices().get( edgeIndex ) ).intValue() ) {
				return;
			}
		}

		// Add edge. Wohin?

		// a) weniger als 2 angrenzende Vertices. Einfach anhaengen
		if ( vertex.getAdjacentVertices().size() < 2 ) {
			vertex.getAdjacentVertices().add( new Integer( edgeVertex ) );
		} else // b) mehr als 1 Vertex angrenzend. Einen Sektor bestimmen und an der
		// entsprechenden stelle einfuegen.
		{
			// Inserting just after the sector's first neighbour keeps the list in angular order
			// around this vertex, which getLeftVertex relies on.
			edgeIndex = findSector( ( DoublePoint ) points.get( edgeVertex ), vertexIndex );

			vertex.getAdjacentVertices().add( edgeIndex + 1, new Integer( edgeVertex ) );
		}

	}

	/**
	 * Tests each sector between neighbours i and i+1; if none holds p, the loop ends at size-1,
	 * selecting the wrap-around sector from the last neighbour back to the first.
	 */
	private int findSector( DoublePoint p, int vertexIndex ) {
		int edgeIndex = 0;

		for ( edgeIndex = 0; edgeIndex < ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().size() - 1; edgeIndex++ ) {
			if ( Geometry.pointIsInSector(
					p,
					( DoublePoint ) points.get( ( ( Integer ) ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().get( edgeIndex + 1 ) ).intValue() ),
					( DoublePoint ) points.get( vertexIndex ),
					( DoublePoint ) points.get( ( ( Integer ) ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().get( edgeIndex ) ).intValue() ) ) ) {
				return edgeIndex;
			}
		}

		return edgeIndex;

	}

	/**
	 * Same search as findSector, applied to the probe point that picks where the boundary walk
	 * starts.
	 */
	private int findSectorForPoint( DoublePoint p, int vertexIndex ) {
		int edgeIndex = 0;

		for ( edgeIndex = 0; edgeIndex < ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().size() - 1; edgeIndex++ ) {

			if ( Geometry.pointIsInSector(
					p,
					( DoublePoint ) points.get( ( ( Integer ) ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().get( edgeIndex + 1 ) ).intValue() ),
					( DoublePoint ) points.get( vertexIndex ),
					( DoublePoint ) points.get( ( ( Integer ) ( ( IndexedVertex ) vertices.get( vertexIndex ) ).getAdjacentVertices().get( edgeIndex ) ).intValue() ) ) ) {
				return edgeIndex;
			}
		}

		return edgeIndex;
	}

	/**
	 * Requires the leftmost point to have at least one neighbour; with none, the sector index is
	 * -1 and the list lookup fails.
	 */
	private IntPair findPointsOnConvexHull() {
		// finde Punkt auf konvexer Hülle und benutzte einen Nachbarpunkt und
		// den Punkt selbst

		// 1. Finde Punkt mit kleinstem x-Wert
		double xmin = 0;
		int vertexIndex = 0;
		DoublePoint leftMost = null;
		int fromEdgeIndex = 0;
		IntPair pair = new IntPair();
		int startIndex = 0;
		int fromIndex = 0;

		// The strict comparison keeps the first of several points sharing the smallest x.
		xmin = 1.e300;
		for ( vertexIndex = 0; vertexIndex < vertices.size(); vertexIndex++ ) {
			if ( ( ( DoublePoint ) points.get( vertexIndex ) ).getX() < xmin ) {
				xmin = ( ( DoublePoint ) points.get( vertexIndex ) ).getX();
				startIndex = vertexIndex;
			}
		}

		// 2. Erzeuge einen Punkt links von linkem Punkt
		leftMost = new DoublePoint( ( DoublePoint ) points.get( startIndex ) );
		// Subtracting 1 plus |x| always lands strictly to the left: x = 5 gives -1, and x = -3
		// gives -7.
		leftMost.setX( leftMost.getX() - 1.0 - Math.abs( leftMost.getX() ) );

		// 3. Finde den Sektor in dem der Punkt liegt
		fromEdgeIndex = findSectorForPoint( leftMost, startIndex );

		// 4. Finde den Index zum Vertex aus diesem Sektor
		fromIndex = ( ( Integer ) ( ( IndexedVertex ) vertices.get( startIndex ) ).getAdjacentVertices().get( fromEdgeIndex ) ).intValue();

		// 5. Und gib das result zurueck
		pair.first = fromIndex;
		pair.second = startIndex;
		return pair;
	}
}
