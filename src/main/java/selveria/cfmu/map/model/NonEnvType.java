/*
 * Defines one object type, COUNTRY, whose number equals the count of PointType constants; getIndex
 * and getValue both return that number.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.airspace.iem.PointType;

/**
 * Represents non-enveloppe object types
 */
public enum NonEnvType {
	/**
	 * With four PointType constants, COUNTRY's index is 4.
	 */
	COUNTRY(PointType.values().length);

	private int index;
	public final static transient NonEnvType[] ENUMERATORS = {COUNTRY};

	private NonEnvType(final int index) {
		this.index = index;
	}

	public static Enum[] enumerators() {
		return ENUMERATORS;
	}

	public int getIndex() {
		return getValue();
	}

	public String getDescription() {
		return name();
	}

	public String getName() {
		return name();
	}

	public int getValue() {
		return index;
	}
}
