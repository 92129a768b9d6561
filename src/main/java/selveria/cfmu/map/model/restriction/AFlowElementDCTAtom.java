package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.LonLatLine;

/**
 * Restriction atomic DCT restriction class. It extends the LonLatLine object and adds a "type" enum as well as the ability to store min and max flight levels
 */
public abstract class AFlowElementDCTAtom extends LonLatLine implements ITyped, IFlowElement {

    /**
     * Generated Serial version UID
     */
    private static final long serialVersionUID = 8874217024205540979L;

    private int boundsMinAlt;
    private int boundsMaxAlt;

    private Enum objectType;

    /**
     * Constructor.
     *
     * @param aPoint1 a point on the line.
     * @param aPoint2 the other point on the line.
     */
    public AFlowElementDCTAtom(Enum aType, IPoint aPoint1, IPoint aPoint2, int aMinAlt, int aMaxAlt) {
        super(aPoint1, aPoint2);
        objectType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.LonLatLine#interacts(com.luciad.shape.ILcdBounds)
     */
    public boolean interacts(ILcdBounds b) {
        // Uses the bounding box of the line segment, not the line itself.
        return b != null && b.interacts2D(getBounds());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "DCT Segment [" + getElement(0) + "-" + getElement(1) + "]";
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
     * @see selveria.cfmu.map.model.restriction.IFlowElement#isValidForFL(int)
     */
    public boolean isValidForFL(int aFL) {
        // Half-open band, as in the other atoms.
        return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElement(int)
     */
    public IEnvironmentObject getElement(int aIndex) {
        // Index 0 is the first endpoint and 1 the second.
        return (IPoint) getPoint(aIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#setElement(int, selveria.cfmu.chmi.model.IEnvironmentObject)
     */
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        setPoint(aIndex, (IPoint) aEnvironmentObject);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#hasDifference(java.lang.Object)
     */
    public boolean hasDifference(Object aSource) {
        if (aSource instanceof AFlowElementDCTAtom) {
            boolean same;
            AFlowElementDCTAtom atom = (AFlowElementDCTAtom)aSource;
            // The endpoints are compared in order, so the same segment given in reverse counts as
            // a difference.
            same = atom.getFlowElementType() == getFlowElementType() &&
                    atom.getMaxAltitude() == getMaxAltitude() &&
                    atom.getMinAltitude() == getMinAltitude() &&
                    atom.getElement(0).equals(getElement(0)) &&
                    atom.getElement(1).equals(getElement(1));
            return !same;
        } else {
            return true;
        }
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getFlowElementType()
     */
    public Enum getFlowElementType() {
        return objectType;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElementCount()
     */
    public int getElementCount() {
        return getPointCount();
    }

    /**
     * Returns type
     *
     * @return type
     */
    public Enum getType() {
        return EnvObjectType.RESTRICTION;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getLabel()
     */
    public String[] getLabel() {
        // Produces three labels: start id, "DCT", end id.
        return new String[]{getElement(0).getBusinessId(), "DCT", getElement(1).getBusinessId()};
    }
}
