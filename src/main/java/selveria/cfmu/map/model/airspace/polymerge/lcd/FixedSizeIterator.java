package selveria.cfmu.map.model.airspace.polymerge.lcd;

import com.luciad.shape.ILcdPolygon;

/**
 * Internal interface used to visit polygons.
 */
interface FixedSizeIterator {
	/**
	 * Polygons are visited by index from 0 to getSize() minus 1, so the size should stay fixed
	 * while a visit runs.
	 */
	int getSize();

	ILcdPolygon getPolygonAtIndex( int aIndex );
}
