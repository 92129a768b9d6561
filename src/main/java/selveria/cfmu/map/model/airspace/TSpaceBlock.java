package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.airblock.IAirblock;

/**
 * This class is the implementation of the ISpaceBlock.
 * It is a decorator class for the (immutable) IAirblock class.
 *
 */
public class TSpaceBlock implements IWrapper, ISpaceBlock {
	private static final long serialVersionUID = -2873816341206283000L;

	/**
	 * The (immutable) IAirblock this object is decorating.
	 */
	private transient IAirblock airblock = null;

	/**
	 * Editable bounds.
	 */
	private ILcd3DEditableBounds bounds = null;

	/**
	 * Editable focus point.
	 */
	private ILcd3DEditablePoint focusPoint = null;

	/**
	 * Min altitude.
	 */
	private int minAlt;

	/**
	 * Max altitude.
	 */
	private int maxAlt;

/**
 * Create a TSpaceBlock decorating the given airblock between the given altitudes.
 * The airblock must not be null.
 */
public TSpaceBlock(int aMinAltitude, int aMaxAltitude, IAirblock aCHMIAirBlock) {
	// Checked before setAirblock, which would otherwise dereference null while cloning the bounds.
	if ( aCHMIAirBlock == null ) {
		throw new NullPointerException( "Null for IAirblock not allowed." );
	}
	// The altitudes must be stored before setAirblock, because setAirblock applies the current
	// minAlt and maxAlt to the new bounds.
	minAlt = aMinAltitude;
	maxAlt = aMaxAltitude;
	
	setAirblock( aCHMIAirBlock );
}
/**
 * @see Object#equals(Object)
 */
public boolean equals(Object obj) {
	if (obj == this) {
	  return true;
	}
	if (!(obj instanceof TSpaceBlock)) {
	  return false;
	}
	TSpaceBlock airSpace = (TSpaceBlock) obj;

	return ((  this.airblock == airSpace.airblock || ( this.airblock != null && this.airblock.equals(airSpace.airblock) )) &&
			 (  this.minAlt == airSpace.minAlt ) &&
			 (  this.maxAlt == airSpace.maxAlt ));
}
/**
 * @see Object#hashCode() 
 */
public int hashCode() {
	int result = 17;
	if ( this.airblock != null ) {
	  result = 17 * result + this.airblock.hashCode();
	}
	result = 17 * result + this.minAlt;
	result = 17 * result + this.maxAlt;
	
	return result;
}
/**
 * Set the airblock and the minAltitude and maxAltitude.
 * 
 * @param aAirblock the airblock for this SpaceBlock.
 */
public void setAirblock( IAirblock aAirblock ) {
	this.airblock = aAirblock;
	
	// clone all values
	this.bounds = this.airblock.getBounds().cloneAs3DEditableBounds();
	this.focusPoint = this.airblock.getFocusPoint().cloneAs3DEditablePoint();

	// apply altitudes
	setAltitudeBounds( this.minAlt, this.maxAlt );
}
/**
 * Convenience method for the getBusinessId method.
 * 
 * @see Object#toString()
 */
public String toString() {
	return this.getBusinessId();
}
// Implementations for ISpaceBlock and an airblock
public String getBusinessId() {
	return this.airblock.getBusinessId();
}
/**
 * @see IDifferenceReporter#hasDifference(Object)
 */
public boolean hasDifference(Object aSource) {
	// Differences are checked on the wrapped airblock first; altitudes are compared only when the
	// source is an ISpaceBlock.
	boolean same = ! this.getAirblock().hasDifference( aSource );
	if( same && aSource instanceof ISpaceBlock ) {
		ISpaceBlock source = (ISpaceBlock) aSource;
		same = ( source.getMinAltitude() == this.getMinAltitude() &&
			     source.getMaxAltitude() == this.getMaxAltitude() );
	}
	return ! same; 
}
public ILcdBounds getBounds() {
	return this.bounds;
}
public int getPointCount() {
	return this.airblock.getPointCount();
}
public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
	return this.airblock.getPoint(aIndex);
}
public int getOrientation() {
	return this.airblock.getOrientation();
}
public ILcdPoint getFocusPoint() {
	return this.focusPoint;
}
public boolean contains2D(ILcdPoint aPoint) {
	return this.contains2D(aPoint.getX(), aPoint.getY() );
}
public boolean contains2D(double aX, double aY) {
	return this.airblock.contains2D(aX, aY);
}
public boolean contains3D(ILcdPoint aPoint) {
	return this.contains3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
}
public boolean contains3D(double aX, double aY, double aZ) {
	// Both altitude ends are inclusive here, unlike isValidForFL, where the top is exclusive.
	return ( aZ >= this.minAlt && aZ <= this.maxAlt ) && this.airblock.contains2D(aX, aY);
}
public Object clone() {
    try {
        TSpaceBlock clone = (TSpaceBlock) super.clone();
        // super.clone shares the bounds and focus point objects; setAirblock replaces them with
        // fresh copies so the clone's altitude changes do not affect this object.
        clone.setAirblock((IAirblock) this.airblock.clone());
        return clone;
    } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
    }
}
public Enum getType() {
	return this.airblock.getType();
}
/**
 * @return IUniqueIdentifier the id of the IAirblock this SpacBlock decorates.
 */
public IUniqueIdentifier getSystemId() {
	return this.airblock.getSystemId();
}
/**
 * Return the object this wrapper wraps.
 * 
 * @return Object the wrapped object.
 * @see IWrapper#getWrappedObject()
 */
public Object getWrappedObject() {
	return getAirblock();
}
public DateTime getBoundsMinDate() {
	return this.airblock.getBoundsMinDate();
}
public DateTime getBoundsMaxDate() {
	return this.airblock.getBoundsMaxDate();
}

public boolean isValidForDate(DateTime aDate) {
	return this.airblock.isValidForDate( aDate );
}

/**
 * Return the decorated airblock.
 */
public IAirblock getAirblock() {
	return this.airblock;
}
/**
 * Set the altitude bounds and apply them to the bounds and the focus point.
 */
public void setAltitudeBounds( int aMinAlt, int aMaxAlt ) {
	this.minAlt = aMinAlt;
	this.maxAlt = aMaxAlt;
	
	this.bounds.move3D( this.bounds.getLocation().getX(), this.bounds.getLocation().getY(), this.minAlt );
	// Depth is max minus min, with no check that max is at least min, so reversed altitudes give a
	// negative depth.
	this.bounds.setDepth( this.maxAlt - this.minAlt );
	
	// Only the z of the focus point moves to the lower altitude; x and y are kept.
	this.focusPoint.move3D( this.focusPoint.getX(), this.focusPoint.getY(), this.minAlt );
}
/**
 * Return true If <i>aFL</i> is included between <code>getMinAltitude()</code> (inclusive), <code>getMaxAltitude()</code> (exclusive)
 *
 */
public boolean isValidForFL(int aFL) {
	// A range of 100–300 accepts 100 and 299 but not 300, so blocks stacked on top of each other
	// do not share a level.
	if(aFL < minAlt || aFL >= maxAlt) {
		return false;
	}
	return true;
}
/**
 * @see ISpaceBlock#getMinAltitude()
 */
public int getMinAltitude() {
	return minAlt;
}
/**
 * @see ISpaceBlock#getMaxAltitude()
 */
public int getMaxAltitude() {
	return maxAlt;
}
}
