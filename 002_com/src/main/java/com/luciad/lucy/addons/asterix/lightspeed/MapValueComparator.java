/*
 * Orders keys by the Double values the given map holds for them: a smaller value sorts first and
 * equal values tie.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import java.util.Comparator;
import java.util.Map;

class MapValueComparator implements Comparator<Object> {

	final Map values;

	final AsterixTrackStyle owner;

	/**
	 * Create a MapValueComparator
	 */
	MapValueComparator(AsterixTrackStyle owner, Map values) {
		this.owner = owner;
		this.values = values;
	}

	@Override
	public int compare(Object key1, Object key2) {
		// Both keys must map to Double values in the map; for example, values 2.0 and 5.0 give -1.
		Double val1 = (Double) values.get(key1);
		Double val2 = (Double) values.get(key2);
		if (val1 < val2) {
			return -1;
		}
		if (val1 > val2) {
			return 1;
		}
		return 0;
	}

}
