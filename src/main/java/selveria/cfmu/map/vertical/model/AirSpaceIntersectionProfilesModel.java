package selveria.cfmu.map.vertical.model;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.util.ILcdFilter;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCacheSupport;
import selveria.cfmu.map.model.airspace.TGroupedSpaceBlock;

import java.util.List;

/**
 * Concrete vertical profile implementation which represent the intersection
 * between a vertical plane and all airspaces on an NM map.
 * 
 */
public class AirSpaceIntersectionProfilesModel extends PolygonIntersectionProfilesModel {
    /** The maximum altitude to be represented in this model. */
    private double maxAltitude;
    /** Filter to select the applicable airspaces. */
    private AirspaceDateFilter airspaceDateFilter = new AirspaceDateFilter();
    /** NM conventional level for this airspace model. */
    private int referenceDepthLevel;

    /**
     * Creates a new vertical plane model for generic airspaces.
     * 
     * @param aModelReference
     *            the reference geodetic model for the vertical plane.
     * @param aMaxAltitude
     *            the maximum altitude to be touched by the vertical plane.
     */
    public AirSpaceIntersectionProfilesModel(final ILcdModelReference aModelReference,
            final double aMaxAltitude) {
        this.maxAltitude = aMaxAltitude;
        this.referenceDepthLevel = 0;
        this.setModelReference(aModelReference);
    }

    /**
     * Gets the reference NM conventional level for this airspace profile model.
     * 
     * @return the reference NM conventional level.
     * @see #setReferenceDepthLevel(int)
     */
    public int getReferenceDepthLevel() {
        return this.referenceDepthLevel;
    }

    /**
     * Sets the reference NM conventional level for this airspace profile model.
     * This level is used to group the airspace blocks of each airspace.
     * <p>
     * Changing the level recomputes the intersections and notifies listeners.
     * 
     * @param aReferenceDepthLevel
     *            the reference NM conventional level for airspaces directly
     *            represented in this vertical profile model.
     * @see #getReferenceDepthLevel()
     */
    public void setReferenceDepthLevel(int aReferenceDepthLevel) {
        if (this.referenceDepthLevel != aReferenceDepthLevel) {
            this.referenceDepthLevel = aReferenceDepthLevel;

            this.updateIntersections();
            this.fireModelChangedEvent();
        }
    }

    /**
     * Sets the current date. The applicability in time of the airspaces is
     * determined based on this date.
     * 
     * @param aDate
     *            the current date
     */
    public void setDate(DateTime aDate) {
        this.airspaceDateFilter.setDate(aDate);
        this.updateIntersections();
        this.fireModelChangedEvent();
    }

    @Override
	public double maxZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
        // Sub profiles are clipped to the configured maximum altitude. The lower bound is left
        // unclipped.
        return Math.min(super.maxZ(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex), this.maxAltitude);
    }

    @Override
	protected ILcdFilter getDomainObjectFilter() {
        return this.airspaceDateFilter;
    }

    @Override
	protected List<?> getAtomicObjects(Object aDomainObject) {
        // Airspace blocks are grouped at the reference level. Changing that level changes the
        // atomic objects, so intersections are recomputed.
        return TAirSpaceDisplayCacheSupport.getGroupedAirSpaceBlocks(
                (IAirSpace) aDomainObject, this.referenceDepthLevel);
    }

    @Override
    public Object getObject(final int aSubProfileIndex) {
        final Object atomicObject = this.getAtomicObject(aSubProfileIndex);
        // Several grouped blocks map back to one parent airspace, so different sub profile indices
        // can return the same object.
        return this.getGroupedSpaceBlock(atomicObject).getParentAirSpace();
    }

    @Override
    protected String getAtomicObjectLabel(Object aAtomicObject) {
        return this.getGroupedSpaceBlock(aAtomicObject).getGroupIdentifier().toString();
    }

    @Override
    protected double getAtomicObjectMaxZ(Object aAtomicObject) {
        return this.getGroupedSpaceBlock(aAtomicObject).getMaxAltitude();
    }

    @Override
    protected double getAtomicObjectMinZ(Object aAtomicObject) {
        return this.getGroupedSpaceBlock(aAtomicObject).getMinAltitude();
    }

    @Override
    protected ILcdPolygon getAtomicObjectPolygon(Object aAtomicObject) {
        return this.getGroupedSpaceBlock(aAtomicObject);
    }

    @Override
    protected Object getAtomicObjectUID(Object aAtomicObject) {
        return this.getGroupedSpaceBlock(aAtomicObject).getGroupIdentifier();
    }

    /**
     * Returns the given atomic object as a grouped space block.
     * 
     * @param aAtomicObject
     *            the atomic object
     * @return the grouped space block
     */
    protected TGroupedSpaceBlock getGroupedSpaceBlock(Object aAtomicObject) {
        return (TGroupedSpaceBlock) aAtomicObject;
    }

    /**
     * Filter to display only the valid applicable airspaces.
     * 
     */
    private static class AirspaceDateFilter implements ILcdFilter {
        private static final long serialVersionUID = 4130338625028738782L;
        private DateTime date;

        /**
         * Sets the current date.
         * 
         * @param aDate
         *            the current date
         */
        public void setDate(DateTime aDate) {
            // The date is copied, so later changes to the caller's DateTime do not change the
            // filter. A null argument throws a NullPointerException here.
            this.date = aDate.copy();
        }

        public boolean accept(Object aObject) {
            final IAirSpace airSpace = (IAirSpace) aObject;
            // No date set means every airspace is accepted.
            return this.date == null || airSpace.isValidForDate(this.date);
        }
    }

}
