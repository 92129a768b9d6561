/*
 * Merges a batch of polygons into one outer outline. Each input is converted to DoublePoints,
 * indexed into the shared network and added as edges; the network's boundary walk is then copied
 * back into a lon/lat float polygon. Inputs that neither touch a walked vertex nor lie wholly
 * inside the outline are reported as failed. The network is cleared at the start of each call, and
 * the Geometry tolerance is set at the same point.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Polygon merger based on LCD classes, but with additional processing.
 */
class PolygonMerger {

	/**
	 * Pairs an input polygon with its network indices so it can be checked against the used flags
	 * after the walk.
	 */
	private class MyPolygonWithIndices {
		private ILcdPolygon polygon;

		private int[] indices;

		public MyPolygonWithIndices( ILcdPolygon aPolygon ) {
			this.polygon = aPolygon;
		}

		public ILcdPolygon getPolygon() {
			return polygon;
		}

		public int[] getIndices() {
			return indices;
		}

		public void setIndices( int[] aIndices ) {
			this.indices = aIndices;
		}
	}

	private IndexedNetwork network = new IndexedNetwork();

	public GroupingResult groupPolygon( FixedSizeIterator aFixedSizeIterator ) {
		return realNetworkGroup( aFixedSizeIterator );
	}

	private GroupingResult realNetworkGroup( FixedSizeIterator aFixedSizeIterator ) {
		// Set before any indexing, since makeIndexedPolygon compares points with this tolerance.
		Geometry.setEps( 1.0e-5 );

		network.clear();

		final ArrayList polygonWithIndicesList = new ArrayList( 20 );

		final int size = aFixedSizeIterator.getSize();

		for ( int i = 0; i < size; i++ ) {
			final DoublePoint[] doublePointArray = makePolygon( aFixedSizeIterator.getPolygonAtIndex( i ) );
			final int[] indexedpoly = network.makeIndexedPolygon( doublePointArray );
			network.addPolygon( indexedpoly );

			// Keeps the original polygon object rather than the converted copy, so failed entries
			// are the caller's own polygons.
			final MyPolygonWithIndices polygonWithIndices = new MyPolygonWithIndices( aFixedSizeIterator.getPolygonAtIndex( i ) );
			polygonWithIndices.setIndices( indexedpoly );

			polygonWithIndicesList.add( polygonWithIndices );
		}

		final int[] indexedResult = network.getHull();
		final DoublePoint[] dpResult = network.makeDPPolygon( indexedResult );
		final ILcdPolygon groupedPolygon = makePolygon( dpResult );

		final IndexedVertex[] vertices = network.getReadOnlyVertices();
		final GroupingResult result = createGroupingResult( groupedPolygon, vertices, polygonWithIndicesList );

		return result;
	}

	private static GroupingResult createGroupingResult( ILcdPolygon aGroupedPolygon, IndexedVertex[] aIndexedVertices, ArrayList aPolygonWithIndicesList ) {
		boolean used = false;
		int pointIndex = 0;
		int index = 0;

		final GroupingResult result = new GroupingResult();
		result.setGroupedPolygon( aGroupedPolygon );

		for ( Iterator iterator = aPolygonWithIndicesList.iterator(); iterator.hasNext(); ) {
			final MyPolygonWithIndices myPolygonWithIndices = ( MyPolygonWithIndices ) iterator.next();
			final int[] indices = myPolygonWithIndices.getIndices();

			used = false;

			// Stops at the first vertex the walk visited; one shared boundary vertex is enough to
			// count the polygon as part of the outline.
			for ( pointIndex = 0; used == false && pointIndex < indices.length; pointIndex++ ) {
				index = indices[ pointIndex ];

				if ( aIndexedVertices[ index ].isUsed() ) {
					used = true;
				}
			}

			final ILcdPolygon currentPolygon = myPolygonWithIndices.getPolygon();

			if ( used == false ) {
				// current polygon is not used
				if ( PolygonUtility.isPolygonContained( currentPolygon, aGroupedPolygon ) == false ) {
					result.addFailedPolygon( currentPolygon );
				}
			}
		}

		return result;
	}

	/**
	 * Builds the polygon in array order, so the walk's order becomes the polygon's point order.
	 */
	private static ILcdPolygon makePolygon( DoublePoint[] aPointList ) {
		final ILcd2DEditablePolygon polygon = new TLcdLonLatFloatPolygon();
		insertPointsSFCT( aPointList, polygon );
		return polygon;
	}

	private static DoublePoint[] makePolygon( ILcdPolygon aPolygon ) {
		final DoublePoint[] polygon = new DoublePoint[ aPolygon.getPointCount() ];
		for ( int i = 0; i < aPolygon.getPointCount(); i++ ) {
			final ILcdPoint point = aPolygon.getPoint( i );
			polygon[ i ] = new DoublePoint( point.getX(), point.getY() );
		}
		return polygon;
	}

	private static void insertPointsSFCT( DoublePoint[] aPointList, ILcd2DEditablePointList aPointListSFCT ) {
		for ( int i = 0; i < aPointList.length; i++ ) {
			final DoublePoint point = aPointList[ i ];
			aPointListSFCT.insert2DPoint( i, point.getX(), point.getY() );
		}
	}

}
