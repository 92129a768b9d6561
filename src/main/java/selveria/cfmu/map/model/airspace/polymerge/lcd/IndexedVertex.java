/*
 * Holds one network point's neighbour indices in angular order, plus a used flag that is set when
 * the boundary walk visits it.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

import java.util.ArrayList;

class IndexedVertex {
	private ArrayList adjacentVertices;

	private boolean used = false;

	public IndexedVertex() {
		super();
		adjacentVertices = new ArrayList( 2 );
	}

	public ArrayList getAdjacentVertices() {
		return adjacentVertices;
	}

	/**
	 * Returns the neighbour after fromVertex, wrapping around: for [4,7,9], from 9 gives 4.
	 * fromVertex must be in the list.
	 */
	public int getLeftVertex( int fromVertex ) {
		int result = -1;
		int fromIndex = 0;

		for ( fromIndex = 0; ( ( ( Integer ) adjacentVertices.get( fromIndex ) ).intValue() != fromVertex ); fromIndex++ ) {
		}

		result = ( ( Integer ) adjacentVertices.get( ( fromIndex + 1 ) % adjacentVertices.size() ) ).intValue();

		return result;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed( boolean aUsed ) {
		this.used = aUsed;
	}
}
