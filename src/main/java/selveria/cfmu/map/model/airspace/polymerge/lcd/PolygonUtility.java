package selveria.cfmu.map.model.airspace.polymerge.lcd;

import com.luciad.shape.ILcdPolygon;

class PolygonUtility {
	/**
	 * Test, if inner is contained in aOuterPolygon
	 * 
	 * @param aInnerPolygon
	 * @param aOuterPolygon
	 * @return true if every point of aInnerPolygon is contained in aOuterPolygon
	 */
	public static boolean isPolygonContained( ILcdPolygon aInnerPolygon, ILcdPolygon aOuterPolygon ) {
		// Checks vertices only. Edges may still cross outside the outer polygon. An empty inner
		// polygon counts as contained.
		for ( int pointIndex = 0; pointIndex < aInnerPolygon.getPointCount(); pointIndex++ ) {
			// if point is contained
			final boolean pointIsContained = aOuterPolygon.contains2D( aInnerPolygon.getPoint( pointIndex ) );
			if ( pointIsContained == false ) {
				return false;
			}
		}
		return true;
	}
}
