/*
 * Immutable format key made of a name, a Class or both. It is used to request a result format from
 * a TileSet and to compare against a coverage's native format.
 */
package com.luciad.earth.tile2;

import java.util.Locale;

/**
 * A TileDescriptor object describes the format of a tile by a name, a class, or both.
 * Names are compared case-insensitively.
 */
public class TileDescriptor {
	private final Class type;
	private final String name;

	public TileDescriptor(String name, Class type) {
		// At least one part must be set, so toString never meets both parts null.
		if (name == null && type == null) {
			throw new IllegalArgumentException("A format must either contain a name or a Class");
		}

		this.name = name;
		this.type = type;
	}

	public TileDescriptor(String name) {
		this(name, null);
	}

	public TileDescriptor(Class type) {
		this(null, type);
	}

	public Class getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		if (name == null) {
			return type.getName();
		} else if (type == null) {
			return name;
		}
		// With both parts set it prints the type, then the name in brackets, for example
		// java.lang.String(png).
		return type.getName() + "(" + name + ")";
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TileDescriptor)) {
			return false;
		}

		TileDescriptor that = (TileDescriptor) other;

		if (type != null ? !type.equals(that.type) : that.type != null) {
			return false;
		}

		// Names match ignoring case, so "PNG" equals "png" when the types also match.
		if (name != null ? !name.equalsIgnoreCase(that.name) : that.name != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Lower-casing with the fixed Locale.ENGLISH keeps names that equals accepts, such as
		// "PNG" and "png", on the same hash whatever the default locale.
		return 31 * (type != null ? type.hashCode() : 0) + (name != null ? name.toLowerCase(Locale.ENGLISH).hashCode() : 0);
	}
}
