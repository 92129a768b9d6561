/*
 * Wraps another airspace as a block of a composite airspace and can clip it to an altitude slice.
 * The pair UNLIMITED as the minimum and GROUND as the maximum marks an unsliced block, which
 * reports the wrapped airspace's own altitudes. Any other pair makes the block a slice whose
 * effective range is the overlap of the slice and the wrapped range. Equality, hashing and
 * difference checks combine the wrapper's own checks with the slice values.
 */
package selveria.cfmu.map.model.airspace;

import selveria.cfmu.cua.domain.AltitudeHelper;

public class TAirSpaceBlock extends AirSpaceWrapper implements IAirSpaceBlock {

	private static final long serialVersionUID = -4171871325838047123L;
	/**
	 * Together with DEFAULT_SLICE_MAX_ALT, this value is a sentinel meaning "no slice", not a real
	 * bound.
	 */
	private static final int DEFAULT_SLICE_MIN_ALT = AltitudeHelper.UNLIMITED.getValue();
	private static final int DEFAULT_SLICE_MAX_ALT = AltitudeHelper.GROUND.getValue();

	private final boolean isSlice;
	private final int sliceMinAltitude;
	private final int sliceMaxAltitude;

	/**
	 * @param aAirSpace
	 */
	public TAirSpaceBlock(IAirSpace aAirSpace) {
		this(aAirSpace, DEFAULT_SLICE_MIN_ALT, DEFAULT_SLICE_MAX_ALT);
	}

	/**
	 * @param aAirSpace
	 * @param aSliceMinAlt
	 * @param aSliceMaxAlt
	 */
	public TAirSpaceBlock(IAirSpace aAirSpace, int aSliceMinAlt, int aSliceMaxAlt) {
		super(aAirSpace);

		sliceMinAltitude = aSliceMinAlt;
		sliceMaxAltitude = aSliceMaxAlt;

		// Only this exact pair counts as unsliced; for example, UNLIMITED with 300 is a slice.
		if (sliceMinAltitude == DEFAULT_SLICE_MIN_ALT && sliceMaxAltitude == DEFAULT_SLICE_MAX_ALT) {
			isSlice = false;
		} else {
			isSlice = true;
		}
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TAirSpaceBlock)) {
			return false;
		}

		TAirSpaceBlock airSpaceList = (TAirSpaceBlock) obj;

		return super.equals(airSpaceList)
			&& sliceMaxAltitude == airSpaceList.sliceMaxAltitude
			&& sliceMinAltitude == airSpaceList.sliceMinAltitude
			&& isSlice == airSpaceList.isSlice;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = 17;

		result = result * 17 + super.hashCode();
		result = result * 17 + sliceMaxAltitude;
		result = result * 17 + sliceMinAltitude;

		if (isSlice) {
			result = result * 17 + 1;
		} else {
			result = result * 17;
		}

		return result;
	}

	public boolean isSlice() {
		return isSlice;
	}

	public int getSliceMinAltitude() {
		return sliceMinAltitude;
	}

	public int getSliceMaxAltitude() {
		return sliceMaxAltitude;
	}

	public void setAirSpace(IAirSpace aAirSpace) {
		super.setAirSpace(aAirSpace);
	}

	public boolean hasDifference(Object aSource) {
		// The source matches only if the wrapper finds no difference, the source is a
		// TAirSpaceBlock and its effective altitudes are equal; any other source always differs.
		boolean same = !super.hasDifference(aSource);
		if (same && aSource instanceof TAirSpaceBlock) {
			TAirSpaceBlock atom = (TAirSpaceBlock) aSource;
			same = atom.getMaxAltitude() == getMaxAltitude() && atom.getMinAltitude() == getMinAltitude();
		} else {
			same = false;
		}
		return !same;
	}
	
	public boolean isElementaryAirSpace() {
		return getAirSpace().isElementaryAirSpace();
	}
	
	public boolean isValidForFL(int aFL) {
		// The range includes the minimum and excludes the maximum: with 100..300, level 100 is
		// valid and level 300 is not.
		return aFL >= getMinAltitude() && aFL < getMaxAltitude();
	}
	
	public int getMinAltitude() {
		// A slice over 100..400 on an airspace at 200..300 gives 200..300, while a slice over
		// 250..400 gives 250..300.
		return isSlice ? Math.max(sliceMinAltitude, getAirSpace().getMinAltitude()) : getAirSpace().getMinAltitude();
	}
	
	public int getMaxAltitude() {
		return isSlice ? Math.min(sliceMaxAltitude, getAirSpace().getMaxAltitude()) : getAirSpace().getMaxAltitude();
	}
	
}
