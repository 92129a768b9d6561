package selveria.cfmu.map.model.az;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * Wrapper around a SetOfAerodrome that will allow the management of some
 * specific attributes.
 * <p/>
 * This will enable to create different SetOfAerodrome for different purpose.
 * <p/>
 * For example, if the usage of a layer is intended to modify the graphical
 * representation of a SetOfAerodrome, we can then "create" a new SetOfAerodrome
 * for this layer by just overriding the appropriate methods of this wrapper
 * class.
 */
public class SetOfAerodromeWrapper implements ISetOfAerodrome {
    /**
     * For serialization.
     */
    private static final long serialVersionUID = 2455617376829926381L;
    /**
     * Wrapped SetOfAerodrome.
     */
    protected transient ISetOfAerodrome fSetOfAerodrome;

    /**
     * Creates a wrapper around the given SetOfAerodrome.
     */
    public SetOfAerodromeWrapper(ISetOfAerodrome aSetOfAerodrome) {

        // The wrapped set is stored as given, with no null check; every delegating method below
        // dereferences it, so a null here fails on first use rather than at construction.
        fSetOfAerodrome = aSetOfAerodrome;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object aObj) {
        if (aObj == this)
            return true;
        if (!(aObj instanceof SetOfAerodromeWrapper))
            return false;
        SetOfAerodromeWrapper azWrapper = (SetOfAerodromeWrapper) aObj;
        // Two wrappers are equal when their wrapped sets are equal, so wrappers of distinct
        // subclasses around the same set compare equal; a wrapper never equals the bare set it
        // wraps.
        return fSetOfAerodrome.equals(azWrapper.fSetOfAerodrome);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Derived only from the wrapped set, keeping it consistent with equals; for a wrapped hash
        // of 3 this returns 51.
        return 17 * fSetOfAerodrome.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return fSetOfAerodrome.toString();
    }

    public boolean isValidForDate(DateTime aDate) {

        return fSetOfAerodrome.isValidForDate(aDate);
    }

    public DateTime getBoundsMaxDate() {

        return fSetOfAerodrome.getBoundsMaxDate();
    }

    public DateTime getBoundsMinDate() {

        return fSetOfAerodrome.getBoundsMinDate();
    }

    public boolean hasDifference(Object aSource) {
        return fSetOfAerodrome.hasDifference(aSource);
    }

    public String getBusinessId() {
        return fSetOfAerodrome.getBusinessId();
    }

    public ILcdBounds getBounds() {
        return fSetOfAerodrome.getBounds();
    }

    public ILcdPoint getFocusPoint() {
        return fSetOfAerodrome.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
        return fSetOfAerodrome.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
        return fSetOfAerodrome.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
        return fSetOfAerodrome.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
        return fSetOfAerodrome.contains3D(aX, aY, aZ);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            SetOfAerodromeWrapper atom = (SetOfAerodromeWrapper) super.clone();
            // The wrapped SetOfAerodrome is shared, not cloned.
            atom.fSetOfAerodrome = fSetOfAerodrome;
            return atom;
        } catch (CloneNotSupportedException cex) {
            // Reached only if a subclass stops the clone; callers must then handle a null result.
            return null;
        }
    }

    public int getShapeCount() {
        return fSetOfAerodrome.getShapeCount();
    }

    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
        // Range checking is left to the wrapped set.
        return fSetOfAerodrome.getShape(aIndex);
    }

    public IAerodrome getAerodrome(int aIndex) {
        return fSetOfAerodrome.getAerodrome(aIndex);
    }

    public String getImplicitAerodrome(int aIndex) {
        return fSetOfAerodrome.getImplicitAerodrome(aIndex);
    }

    public int getAerodromeCount() {
        return fSetOfAerodrome.getAerodromeCount();
    }

    public int getImplicitAerodromeCount() {
        return fSetOfAerodrome.getImplicitAerodromeCount();
    }

    public IUniqueIdentifier getExplicitAerodromeUID(int aIndex) {
        return fSetOfAerodrome.getExplicitAerodromeUID(aIndex);
    }

    public int getExplicitAerodromeUIDCount() {
        return fSetOfAerodrome.getExplicitAerodromeUIDCount();
    }

    public Enum getType() {
        return fSetOfAerodrome.getType();
    }

    public IUniqueIdentifier getSystemId() {
        return fSetOfAerodrome.getSystemId();
    }
}
