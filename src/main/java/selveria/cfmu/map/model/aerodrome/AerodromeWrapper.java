/*
 * Puts an IAerodrome behind a second object that forwards every aerodrome, date and point call to
 * it unchanged. The wrapped instance is fixed at construction, and the wrapper adds no state of
 * its own. Equality and hashing also defer to the wrapped aerodrome, so two wrappers around equal
 * aerodromes are equal and land in the same hash bucket.
 */
package selveria.cfmu.map.model.aerodrome;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IWrapper;

public class AerodromeWrapper implements IWrapper<IAerodrome>, IAerodrome {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of AerodromeWrapper.
     * @param aAerodrome
     */
    public AerodromeWrapper(IAerodrome aAerodrome) {
        // Rejecting null here lets every forwarding method dereference the wrapped aerodrome
        // without its own check.
        if (aAerodrome == null) {
            throw new NullPointerException("Cannot wrap null aerodrome");
        }

        this.aerodrome = aAerodrome;
    }

    // IWrapper implementation
    // ------------------------------------------------------------------------------------
    /** {@inheritDoc}
     */
    public IAerodrome getWrappedObject() {
        return this.aerodrome;
    }

    // IAerodrome implementation
    // -------------------------------------------------------------------------------------------
    /** {@inheritDoc}
     */
    public String getName() {
        return aerodrome.getName();
    }

    /** {@inheritDoc}
     */
    public boolean isColocatedWith(IAerodrome aAerodrome) {
        // A wrapper can itself be passed as the argument, since its getX and getY return the
        // wrapped position.
        return aerodrome.isColocatedWith(aAerodrome);
    }

    //IDateConstrained
    //----------------------------------------------------------------------------------------------------
    /** {@inheritDoc}
     */
    public boolean isValidForDate(DateTime aDate) {
        return aerodrome.isValidForDate(aDate);
    }
    
    /** {@inheritDoc}
     */
	public boolean hasDifference(Object aSource) 
	{		
		// With Aerodrome as the wrapped type, a wrapper passed as the source is read through its
		// forwarding getters, so wrapping an aerodrome alone does not create a difference.
		return aerodrome.hasDifference(aSource);
	}
    
    /** {@inheritDoc}
     */
    public DateTime getBoundsMaxDate() {
        return aerodrome.getBoundsMaxDate();
    }

    /** {@inheritDoc}
     */
    public DateTime getBoundsMinDate() {
        return aerodrome.getBoundsMinDate();
    }

    //-------------------------------------------------------------------------------------------
    /** {@inheritDoc}
     */
    public String getBusinessId() {
        return aerodrome.getBusinessId();
    }
    //-------------------------------------------------------------------------------------------

    // ILcdPoint Implementation
    // ----------------------------------------------------------------------------------------------
    /** {@inheritDoc}
     */
    public ILcdBounds getBounds() {
        return aerodrome.getBounds();
    }

    /**
     * {@inheritDoc}
     */
    public double getX() {
        return aerodrome.getX();
    }

    /**
     * {@inheritDoc}
     */
    public double getY() {
        return aerodrome.getY();
    }

    /**
     * {@inheritDoc}
     */
    public double getZ() {
        return aerodrome.getZ();
    }

    /**
     * {@inheritDoc}
     */
    public double getCosX() {
        return aerodrome.getCosX();
    }

    /**
     * {@inheritDoc}
     */
    public double getCosY() {
        return aerodrome.getCosY();
    }

    /**
     * {@inheritDoc}
     */
    public double getSinX() {
        return aerodrome.getSinX();
    }

    /**
     * {@inheritDoc}
     */
    public double getSinY() {
        return aerodrome.getSinY();
    }

    /**
     * {@inheritDoc}
     */
    public double getTanX() {
        return aerodrome.getTanX();
    }

    /**
     * {@inheritDoc}
     */
    public double getTanY() {
        return aerodrome.getTanY();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object aObject) {
        // A bare aerodrome is never equal to a wrapper, even the one wrapping it, because only
        // AerodromeWrapper instances are compared.
        if (!(aObject instanceof AerodromeWrapper)) {
            return false;
        }
        return this.aerodrome.equals(((AerodromeWrapper)aObject).aerodrome);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Matches equals: wrappers whose aerodromes are equal share a hash code.
        return this.aerodrome.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
        // The copy comes from the wrapped aerodrome and is not itself wrapped.
        return aerodrome.cloneAs2DEditablePoint();
    }

    /**
     * {@inheritDoc}
     */
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return aerodrome.cloneAs3DEditablePoint();
    }

    /** {@inheritDoc}
     */
    public ILcdPoint getFocusPoint() {
        return aerodrome.getFocusPoint();
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains2D(ILcdPoint aPoint) {
        return aerodrome.contains2D(aPoint);
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains2D(double aX,
                              double aY) {
        return aerodrome.contains2D(aX, aY);
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains3D(ILcdPoint aPoint) {
        return aerodrome.contains3D(aPoint);
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains3D(double aX,
                              double aY,
                              double aZ) {
        return aerodrome.contains3D(aX, aY, aZ);
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() {
        try {
            // The copy is shallow: it points at the same wrapped aerodrome and does not clone it.
            AerodromeWrapper atom = (AerodromeWrapper)super.clone();
            atom.aerodrome = aerodrome;
            return atom;
        } catch (CloneNotSupportedException cex) {
            // If cloning is refused, the caller gets null instead of an exception.
            return null;
        }

    }


    /**
     * {@inheritDoc}
     */
    public Enum getType() {
        return aerodrome.getType();
    }
    

	public IUniqueIdentifier getSystemId() {
		return aerodrome.getSystemId();
	}

    /**
     * Marked transient, so default Java serialization does not write the wrapped aerodrome.
     */
    protected transient IAerodrome aerodrome;

}
