/*
 * Base for sub-profile point lists: the final getProfilePoint always goes through
 * getSubProfilePoint, which subclasses override to set another altitude.
 */
package selveria.cfmu.map.vertical.model.point;

public abstract class SubProfilePointList implements ProfilePointList {

	@Override
	public final ProfilePoint getProfilePoint(int aIndex) {
		return getSubProfilePoint(aIndex);
	}

    protected SubProfilePoint getSubProfilePoint(int aIndex) {
        return new SubProfilePoint(getPoint(aIndex), getPoint(aIndex).getZ());
    }

}
