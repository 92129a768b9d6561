/*
 * Query parameter that accepts every object and carries, per EnvObjectType ordinal, the date each
 * type was last queried; CacheManager fills these slots before each fetch.
 */
package selveria.cfmu.map.service.datamanagement;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.service.parameter.TimeStampedQueryParameter;

class CacheTimeStampedQueryParameter extends DefaultQueryParameter implements TimeStampedQueryParameter {

	private static final long serialVersionUID = -5530572744231363557L;
	/**
	 * Indexed by ordinal, so any enum passed in must have an ordinal below the number of
	 * EnvObjectType constants; slots stay 0 until resetLastQueryDatePerType sets them all to -1.
	 */
	private long[] fLastQueryDatePerType = new long[EnvObjectType.values().length];

	public long getLastQueryDateAsLong(Enum aMainType) {
		return fLastQueryDatePerType[aMainType.ordinal()];
	}

	public boolean accept(IEnvironmentObject aEnvironmentObject) {
		return true;
	}

	public void resetLastQueryDatePerType() {
		Enum[] types = EnvObjectType.values();
		for (int i = 0; i < types.length; i++) {
			fLastQueryDatePerType[i] = -1;
		}
	}

	public void setLastQueryDate(Enum aType, long aValue) {
		fLastQueryDatePerType[aType.ordinal()] = aValue;
	}
}
