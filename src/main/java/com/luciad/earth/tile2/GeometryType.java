/*
 * Fixed set of vector geometry kinds, built as constants over a private constructor and compared
 * by name.
 */
package com.luciad.earth.tile2;

/**
 * Enumeration class denoting the geometry type of a vector coverage.
 *
 */
public final class GeometryType {

	public static final GeometryType POINT = new GeometryType("POINT");
	public static final GeometryType LINE = new GeometryType("LINE");
	public static final GeometryType AREA = new GeometryType("AREA");
	/**
	 * The name contains spaces, so toString gives "MIXED OR UNKNOWN" rather than the constant's
	 * identifier.
	 */
	public static final GeometryType MIXED_OR_UNKNOWN = new GeometryType("MIXED OR UNKNOWN");
	private String name;

	private GeometryType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof suffices because the class is final, and it also rejects null.
		if (!(o instanceof GeometryType)) {
			return false;
		}

		GeometryType that = (GeometryType) o;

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
