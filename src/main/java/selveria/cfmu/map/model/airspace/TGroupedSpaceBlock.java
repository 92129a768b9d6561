package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.TConstrainedUtil;

/**
 * This class is a decorator class that adds a groupId to a given ISpaceBlock.
 * It is used to group spaceblocks when they are in a spaceblockgroup.
 *
 */
public class TGroupedSpaceBlock implements ISpaceBlock {
    private static final long serialVersionUID = 9113328781955010745L;

    /**
     * decorated ISpaceBlock
     */
    private ISpaceBlock spaceBlock;
    
    /**
     * group Identifier of the group to which this spaceblock belongs.
     */
    private Object groupIdentifier;
    
    /**
     * parentAirSpace contains a reference to the parentairspace if this spaceblock is part of that airSpace.
     * A spaceblock can only belong to one airspace. 
     */
    private IAirSpace parentAirSpace;
    
    /**
     * minAltitude
     */
    private int minAltitude;
    
    /**
     * maxAltitude
     */
    private int maxAltitude;
    
    /**
     * true if this class a slice of the decorated spaceBlock
     */
    private boolean isSlice;
    
/**
 * Create a new TGroupedSpaceBlock.
 * 
 * @param aAirSpaceBlock the decorated ISpaceBlock.
 * @param aGroupIdentifier group id.
 */
public TGroupedSpaceBlock(ISpaceBlock aAirSpaceBlock, Object aGroupIdentifier) {
    this.spaceBlock = aAirSpaceBlock;
    this.groupIdentifier = aGroupIdentifier;
    
    // A plain wrapper takes its altitudes from the decorated block; minAltitude and maxAltitude
    // stay 0 and are not used.
    this.isSlice = false;
}
/**
 * Create a new TGroupedSpaceBlock.
 * 
 * @param aAirSpaceBlock the decorated ISpaceBlock.
 * @param aGroupIdentifier group id.
 * @param aMinAltitude minimum altitude.
 * @param aMaxAltitude maximum altitude.
 */
public TGroupedSpaceBlock(ISpaceBlock aAirSpaceBlock, Object aGroupIdentifier, int aMinAltitude, int aMaxAltitude ) {
    this.spaceBlock = aAirSpaceBlock;
    this.groupIdentifier = aGroupIdentifier;
    
    this.minAltitude = aMinAltitude;
    this.maxAltitude = aMaxAltitude;
    
    // A slice narrows the decorated block to the overlap of both ranges: block 100–300 with slice
    // 200–400 gives 200–300.
    this.isSlice = true;
}
/**
 * @see Object#equals(Object)
 */
public boolean equals(Object obj) {
	if (obj == this) {
	  return true;
	}
	if (!(obj instanceof TGroupedSpaceBlock)) {
	  return false;
	}
	TGroupedSpaceBlock airSpace = (TGroupedSpaceBlock) obj;

	// parentAirSpace is part of equality and the hash, so setting it changes both; do not set it
	// while the object is a key in a hashed collection.
	return ((  this.spaceBlock == airSpace.spaceBlock || ( this.spaceBlock != null && this.spaceBlock.equals(airSpace.spaceBlock) )) &&
			 (  this.groupIdentifier == airSpace.groupIdentifier || ( this.groupIdentifier != null && this.groupIdentifier.equals(airSpace.groupIdentifier) )) &&
			 (  this.parentAirSpace == airSpace.parentAirSpace || ( this.parentAirSpace != null && this.parentAirSpace.equals(airSpace.parentAirSpace) )) &&
			 (  this.minAltitude == airSpace.minAltitude ) &&
			 (  this.maxAltitude == airSpace.maxAltitude ) &&
			 (  this.isSlice == airSpace.isSlice ));
}
/**
 * @see Object#hashCode() 
 */
public int hashCode() {
	int result = 17;
	if ( this.spaceBlock != null ) {
	  result = 17 * result + this.spaceBlock.hashCode();
	}
	if ( this.groupIdentifier != null ) {
	  result = 17 * result + this.groupIdentifier.hashCode();
	}
	if ( this.parentAirSpace != null ) {
	  result = 17 * result + this.parentAirSpace.hashCode();
	}
	// isSlice is left out of the hash; that is allowed, because objects that are equal also share
	// isSlice.
	result = 17 * result + this.minAltitude;
	result = 17 * result + this.maxAltitude;
	
	return result;
}
/**
 * Returns the groupIdentifier.
 * Can be used to see if another spaceblock belongs to the same group.
 * 
 * @return Object group identfier.
 */
public Object getGroupIdentifier() {
	return this.groupIdentifier;
}
/**
 * Returns the parentAirSpace.
 * If this spaceblock is part of an airspace, the parent airspace is returned.
 * If not null is returned.
 * 
 * @return Airspace.
 */
public IAirSpace getParentAirSpace() {
	return this.parentAirSpace;
}
/**
 * Set the parentAirspace to the given aParentAirSpace.
 * 
 * @param aParentAirSpace airspace of which this spaceblock is part of.
 */
public void setParentAirSpace(IAirSpace aParentAirSpace) {
	this.parentAirSpace = aParentAirSpace;
}
/**
 * convenience method for the groupIdentifier toString
 * @see Object#toString()
 */
public String toString() {
	// Throws NullPointerException when the group identifier is null.
	return this.groupIdentifier.toString();
}
// Implementations for ISpaceBlock and an airblock
public ILcdBounds getBounds() {
	return this.spaceBlock.getBounds();
}
public int getPointCount() {
	return this.spaceBlock.getPointCount();
}
public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
	return this.spaceBlock.getPoint(aIndex);
}
public int getOrientation() {
	return this.spaceBlock.getOrientation();
}
public ILcdPoint getFocusPoint() {
	return this.spaceBlock.getFocusPoint();
}
public boolean contains2D(ILcdPoint aPoint) {
	return this.spaceBlock.contains2D(aPoint);
}
public boolean contains2D(double aX, double aY) {
	return this.spaceBlock.contains2D(aX, aY);
}
public boolean contains3D(ILcdPoint aPoint) {
	return this.spaceBlock.contains3D(aPoint);
}
public boolean contains3D(double aX, double aY, double aZ) {
	return this.spaceBlock.contains3D(aX, aY, aZ);
}
public Object clone() {
    try {
        // The result is a TGroupedSpaceBlock around a clone of the decorated block, keeping the
        // group id, parent and slice limits.
        ISpaceBlock clonedBlock = (ISpaceBlock) spaceBlock.clone();
        TGroupedSpaceBlock copy = this.isSlice
                ? new TGroupedSpaceBlock(clonedBlock, this.groupIdentifier, this.minAltitude, this.maxAltitude)
                : new TGroupedSpaceBlock(clonedBlock, this.groupIdentifier);
        copy.setParentAirSpace(this.parentAirSpace);
        return copy;
    } catch (Throwable e) {
        // Passes on any Throwable without wrapping it, including checked exceptions, since the
        // type check is erased at runtime.
        throw sneakyThrow(e);
    }
}
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
}
public int getMaxAltitude() {
	return this.isSlice ? Math.min( this.maxAltitude, this.spaceBlock.getMaxAltitude() ) : this.spaceBlock.getMaxAltitude();
}
public int getMinAltitude() {
	return this.isSlice ? Math.max( this.minAltitude, this.spaceBlock.getMinAltitude() ) : this.spaceBlock.getMinAltitude();
}
public boolean isValidForFL(int aFL) {
	// For a slice, the flight level must pass both the decorated block's own check and the slice
	// limits, with the same level used as both ends of the range.
	return this.spaceBlock.isValidForFL(aFL) && ( ! this.isSlice || TConstrainedUtil.checkAltitudeConstrainedAgainstFL( this.minAltitude, this.maxAltitude, aFL, aFL ) );
}

public boolean isValidForDate(DateTime aDate) {
	return this.spaceBlock.isValidForDate( aDate );
}

public DateTime getBoundsMinDate() {
	return this.spaceBlock.getBoundsMinDate();
}
public DateTime getBoundsMaxDate() {
	return this.spaceBlock.getBoundsMaxDate();
}
public String getBusinessId() {
	return this.spaceBlock.getBusinessId();
}
public IUniqueIdentifier getSystemId() {
	return this.spaceBlock.getSystemId();
}
public Enum getType() {
	return this.spaceBlock.getType();
}

// Implementations for IDifferenceReporter
public boolean hasDifference(Object aSource) {
	// Delegates completely, so the group id and slice altitudes never count as a difference.
	return this.spaceBlock.hasDifference( aSource );
}

}
