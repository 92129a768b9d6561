/*
 * Fixed set of coverage kinds, built as constants over a private constructor; toString gives each
 * constant's name.
 */
package com.luciad.earth.tile2;

/**
 * The kinds of data a {@link TileSetCoverage} can hold.
 */
public final class CoverageType {
	public static final CoverageType ELEVATION = new CoverageType("ELEVATION");
	public static final CoverageType MULTIVALUED = new CoverageType("MULTIVALUED");
	public static final CoverageType IMAGE = new CoverageType("IMAGE");
	public static final CoverageType GEOMETRY = new CoverageType("GEOMETRY");
	public static final CoverageType OTHER = new CoverageType("OTHER");

	private String name;

	private CoverageType(String desc) {
		name = desc;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Equality is by name and exact class; because the constructor is private and the class
		// final, only the five constants exist, so this agrees with identity.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		CoverageType that = (CoverageType) obj;

		if (!name.equals(that.name)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
