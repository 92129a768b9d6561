package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.sigpoint.ASignificantPointWrapper;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

/**
 * Abstract class representing an atomic element - a wrapper on a significant point from the navigation data.
 */
public abstract class AFlowElementSignificantPointAtom
        extends ASignificantPointWrapper
        implements IFlowElement {

    // Standard version for the serialized form
    private static final long serialVersionUID = -8590249872360690629L;

    private int boundsMinAlt;
    private int boundsMaxAlt;
    private Enum objectType;

    /**
     * Default constructor which takes as parameters: the type  of the atom, the significant point wrapped in the atom
     * <code> ISignificantPoint </code> , the lower altitude bound <code> int </code> and the upper altitude bound <code>
     * int </code>
     *
     * @param aType the type of this atom.
     * @param aPoint the point in the navigation data.
     * @param aMinAlt the minimum altitude to which this flow element applies.
     * @param aMaxAlt the maximum altitude to which this flow element applies.
     */
    protected AFlowElementSignificantPointAtom(Enum aType,
                                               ISignificantPoint aPoint,
                                               int aMinAlt,
                                               int aMaxAlt) {
        super(aPoint);
        objectType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    public ISignificantPoint getPoint() {
        return point;
    }

    @Override
    public boolean interacts(ILcdBounds aBounds) {
        // A null bounds never interacts; otherwise the point must lie inside the bounds.
        return (null != aBounds) && aBounds.contains2D(getPoint());
    }

    @Override
    public String toString() {
        return point.toString();
    }

    @Override
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    @Override
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    @Override
    public boolean isValidForFL(int aFL) {
        // Lower bound inclusive, upper bound exclusive: with 100 and 200, FL 100 is valid and FL
        // 200 is not.
        return (aFL >= boundsMinAlt) && (aFL < boundsMaxAlt);
    }

    @Override
    public String[] getLabel() {
        return new String[]{point.getBusinessId()};
    }

    /**
     * The method verifies if the current object has a difference with the given input parameters.
     *
     * @param aSource the input object which will be compared with the current object.
     * @return <code>true</code> if current object has a difference with the given input parameters.
     */
    @Override
    public boolean hasDifference(Object aSource) {
        // Unlike the other atoms, this does not call the superclass comparison. A source of
        // another type, including null, is reported as having no difference.
        if (aSource instanceof AFlowElementSignificantPointAtom) {
            final AFlowElementSignificantPointAtom atom = (AFlowElementSignificantPointAtom) aSource;
            // The wrapped points are compared with equals; type and altitudes are compared with
            // ==.
            return (!(atom.point.equals(point)) ||
                    (atom.getFlowElementType() != getFlowElementType()) ||
                    (atom.getMaxAltitude() != getMaxAltitude()) ||
                    (atom.getMinAltitude() != getMinAltitude()));
        }
        else {
            return false;
        }
    }

    @Override
    public IEnvironmentObject getElement(int aIndex) {
        // There is only one element, so the index is ignored.
        return point;
    }

    @Override
    public void setElement(int aIndex,
                           IEnvironmentObject aEnvironmentObject) {
        // The index is ignored; a non-ISignificantPoint object throws ClassCastException.
        point = (ISignificantPoint) aEnvironmentObject;
    }

    @Override
    public Object clone() {
        // Returns the result of super.clone unchanged; no fields are copied here.
        Object o = super.clone();
        return o;
    }

    /*
     * (non-Javadoc)
     *
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getFlowElementType()
     */
    @Override
    public Enum getFlowElementType() {
        return objectType;
    }

    @Override
    public int getElementCount() {
        return 1;
    }
}
