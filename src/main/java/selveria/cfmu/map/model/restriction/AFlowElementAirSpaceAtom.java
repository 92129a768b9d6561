package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.airspace.AirSpaceWrapper;
import selveria.cfmu.map.model.airspace.IAirSpace;

/**
 * Wrapper class for objects implementing this interface.<br>
 *
 * @see selveria.cfmu.chmi.model.IEnvironmentObject
 * @see selveria.cfmu.map.model.airspace.IAirSpace
 */
public abstract class AFlowElementAirSpaceAtom extends AirSpaceWrapper implements IFlowElement {

    /**
     * Generated Serial version UID
     */
    private static final long serialVersionUID = -5992032953515477149L;

    private int boundsMinAlt;
    private int boundsMaxAlt;

    private Enum flowElementType;

    /**
     * Constructor.
     *
     * @param aType a restriction type.
     * @param aAirSpace the wrapped Air Space.
     */
    protected AFlowElementAirSpaceAtom(Enum aType, IAirSpace aAirSpace, int aMinAlt, int aMaxAlt) {
        super(aAirSpace);
        flowElementType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    /**
     * Returns the flow element type
     *
     * @return the flow element type
     */
    public Enum getFlowElementType() {
        return flowElementType;
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdShape#interacts(com.luciad.shape.ILcdBounds)
     */
    public boolean interacts(ILcdBounds aBounds) {
        //Check the center of aBounds,
        //could also be worth checking the corner points.
        if (aBounds != null) {
            // Only the centre of the query bounds is tested, so a bounds overlapping the airspace
            // edge without covering its centre reports no interaction.
            double x = aBounds.getLocation().getX() + aBounds.getWidth() / 2;
            double y = aBounds.getLocation().getY() + aBounds.getHeight() / 2;
            if (contains2D(x, y)) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#hasDifference(java.lang.Object)
     */
    public boolean hasDifference(Object aSource) {
        // Same order as the aerodrome atom: the wrapped airspace must match before type and
        // altitudes are checked.
        boolean same = !super.hasDifference(aSource);
        if (same && aSource instanceof IFlowElement) {
            IFlowElement atom = (IFlowElement) aSource;
            same = atom.getFlowElementType() == getFlowElementType() &&
                    atom.getMaxAltitude() == getMaxAltitude() &&
                    atom.getMinAltitude() == getMinAltitude();
        } else {
            same = false;
        }
        return !same;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElement(int)
     */
    public IEnvironmentObject getElement(int aIndex) {
        // Single-element wrapper: the index is ignored.
        return getAirSpace();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#setElement(int, selveria.cfmu.chmi.model.IEnvironmentObject)
     */
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        this.setAirSpace((IAirSpace) aEnvironmentObject);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElementCount()
     */
    public int getElementCount() {
        return 1;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#isValidForFL(int)
     */
    public boolean isValidForFL(int aFL) {
        // Half-open band: the lower limit is included and the upper limit excluded.
        return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMinAltitude()
     */
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMaxAltitude()
     */
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getLabel()
     */
    public String[] getLabel() {
        return new String[]{getAirSpace().getBusinessId()};
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.airspace.AirSpaceWrapper#isElementaryAirSpace()
     */
    public boolean isElementaryAirSpace() {
        return getAirSpace().isElementaryAirSpace();
    }

    /**
     * String representation of this object.
     *
     * @return String representation of this object
     */
    public String toString() {
        return getAirSpace().toString();
    }

}
