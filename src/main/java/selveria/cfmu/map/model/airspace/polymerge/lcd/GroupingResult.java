/*
 * Holds the outcome of one merge: the outer polygon plus the input polygons left out of it, in the
 * order they were added.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

import com.luciad.shape.ILcdPolygon;

import java.util.ArrayList;

class GroupingResult {
	private ILcdPolygon groupedPolygon;
	private ArrayList failedPolygon;

	public GroupingResult() {
		super();
		reset();
	}

	/**
	 * Only the failed list is reset; the grouped polygon stays until set.
	 */
	private void reset() {
		failedPolygon = new ArrayList();
	}

	public void addFailedPolygon( ILcdPolygon aFailedPolygon ) {
		failedPolygon.add( aFailedPolygon );
	}

	public void setGroupedPolygon( ILcdPolygon aGroupedPolygon ) {
		this.groupedPolygon = aGroupedPolygon;
	}

	public ILcdPolygon getGroupedPolygon() {
		return groupedPolygon;
	}

	public int getFailedCount() {
		return failedPolygon.size();
	}

	public ILcdPolygon getFailedAt( int aIndex ) {
		return ( ILcdPolygon) failedPolygon.get( aIndex );
	}
}
