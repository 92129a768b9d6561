/*
 * Models a restriction: identity (system id plus date window), business id, type values, flow
 * routings, flow conditions, an SSR code definition, overall applicabilities with a derived
 * altitude range, and cached 2D bounds. The setters for routings, conditions and the SSR code
 * definition set each child's restriction link to this object, and the array setters first clear
 * that link on the children they replace. Bounds are computed from the attached conditions and
 * routings through RestrictionIteratorSupport and TBoundsCalculator, and are cached. getBounds
 * therefore returns stale data until recalculateBounds is called after children change. updateFrom
 * copies another restriction using cloned children, and hasDifference compares a chosen subset of
 * fields.
 */
package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IAltitudeConstrained;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.TConstrainedUtil;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Basic implementation of restriction.
 *
 */
public class Restriction implements IAltitudeConstrained, IComposedObject, IUpdateable, IRestriction, Serializable {
    private static final long serialVersionUID = -4012310986402503071L;

    private String bId;
    private String description;

    /**
     * Combined as an OR in isApplicableFor; the setter also derives minAltitude and maxAltitude
     * from them.
     */
    private CompoundWeeklyVLApplicability[] overallApplicabilities;
    private AssociatedRestriction[] associatedRestrictions;
    private boolean enabled = true;
    private Enum<FlightPlanProcessing> type;
    private RestrictionType restrictionType;
    private IUniqueIdentifier uniqueIdentifier;
    /**
     * Cached result of calculateBounds, replaced only by recalculateBounds; stays null until a
     * computation yields non-null bounds.
     */
    private ILcdBounds bounds;

    private IFlowRouting[] flowRoutings;
    private ISsrCodeDefinition ssrCodeDefinition;
    private IFlowCondition[] flowConditions;

    /**
     * Derived in setOverallApplicabilities; they stay 0 if that setter is never called.
     */
    private int minAltitude;
    private int maxAltitude;

    private DateTime minDate;

    private DateTime maxDate;

    /**
     * Defaults to true and is only read or written through its accessors; equals and hasDifference
     * ignore it.
     */
    private boolean validRestriction = true;

    /**
     * Default constructor.
     */
    protected Restriction() {
    }

    /**
     * Constructor used by subclass.
     *
     * @param uid
     * @param minDate
     * @param maxDate
     */
    protected Restriction(IUniqueIdentifier uid, DateTime minDate, DateTime maxDate) {
        // Leaves children, applicabilities and bounds null; the full constructor and subclasses
        // fill them in afterwards.
        uniqueIdentifier = uid;
        this.minDate = minDate;
        this.maxDate = maxDate;
        bounds = null;
    }

    /**
     * Constructor with all arguments of the restriction.
     *
     * @param uid
     * @param bid
     * @param description
     * @param overallApplicabilities
     * @param associatedRestrictions
     * @param enabled
     * @param fpType
     * @param restrictionType
     * @param flowRoutings
     * @param ssrCodeDefinition
     * @param flowConditions
     * @param minDate
     * @param maxDate
     */
    public Restriction(IUniqueIdentifier uid, String bid, String description,
                       CompoundWeeklyVLApplicability[] overallApplicabilities,
                       AssociatedRestriction[] associatedRestrictions, boolean enabled,
                       FlightPlanProcessing fpType, RestrictionType restrictionType,
                       IFlowRouting[] flowRoutings,
                       ISsrCodeDefinition ssrCodeDefinition, IFlowCondition[] flowConditions, DateTime minDate,
                       DateTime maxDate) {
        // Children must be attached before recalculateBounds at the end, because the bounds
        // iterators walk this object's routings and conditions.
        this(uid, minDate, maxDate);
        setBusinessId(bid);
        setDescription(description);

        // setOverallApplicabilities reads the array length, so a null array here throws
        // NullPointerException.
        this.setOverallApplicabilities(overallApplicabilities);
        this.setAssociatedRestrictions(associatedRestrictions);
        setEnabled(enabled);
        setType(fpType);
        setRestrictionType(restrictionType);
        setFlowRouting(flowRoutings);
        setSsrCodeDefinition(ssrCodeDefinition);
        setFlowCondition(flowConditions);
        recalculateBounds();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Identity is system id, min date and max date only, so the same id with a different date
        // window is a different restriction; all three fields must be non-null.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Restriction)) {
            return false;
        }
        Restriction restriction = (Restriction) obj;
        return this.uniqueIdentifier.equals(restriction.uniqueIdentifier) && this.minDate.equals(restriction.minDate)
                && this.maxDate.equals(restriction.maxDate);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // With hash codes a, b and c of id, min date and max date, the result is
        // ((17*17+a)*17+b)*17+c = 83521+289a+17b+c, wrapping on int overflow; it uses the same
        // three fields as equals.
        int result = 17;
        result = result * 17 + uniqueIdentifier.hashCode();
        result = result * 17 + minDate.hashCode();
        result = result * 17 + maxDate.hashCode();
        return result;
    }

    /**
     * Clears the restriction link of the current routings before replacing them, so detached
     * routings no longer point here; a null array clears the routings, and array elements must be
     * non-null.
     */
    private void setFlowRouting(IFlowRouting[] aFlowRouting) {
        if (flowRoutings != null) {
            for (int i = 0; i < flowRoutings.length; i++) {
                flowRoutings[i].setRestriction(null);
            }
        }
        flowRoutings = aFlowRouting;
        if (flowRoutings != null) {
            for (int i = 0; i < flowRoutings.length; i++) {
                flowRoutings[i].setRestriction(this);
            }
        }
    }

    /**
     * Links the new definition back to this restriction; null leaves the restriction without an
     * SSR code definition.
     */
    private void setSsrCodeDefinition(ISsrCodeDefinition aSsrCodeDefinition) {
        ssrCodeDefinition = aSsrCodeDefinition;
        if (ssrCodeDefinition != null) {
            ssrCodeDefinition.setRestriction(this);
        }
    }

    /**
     * Same detach-then-attach pattern as setFlowRouting, applied to the flow conditions.
     */
    private void setFlowCondition(IFlowCondition[] aFlowCondition) {
        if (flowConditions != null) {
            for (int i = 0; i < flowConditions.length; i++) {
                flowConditions[i].setRestriction(null);
            }
        }
        flowConditions = aFlowCondition;
        if (flowConditions != null) {
            for (int i = 0; i < flowConditions.length; i++) {
                flowConditions[i].setRestriction(this);
            }
        }
    }

    /**
     * @see IRestriction#recalculateBounds()
     */
    @Override
    public boolean recalculateBounds() {
        // Returns true only when a non-null result differs from the cache; a null result keeps the
        // old bounds and returns false.
        ILcdBounds newBounds = calculateBounds();
        if (newBounds != null) {
            if (!newBounds.equals(bounds)) {
                bounds = newBounds;
                return true;
            }
        }
        return false;
    }

    private ILcdBounds calculateBounds() {
        // Starts from null and feeds each result of update2DBoundsSFCT back in as the accumulator,
        // first for the COMPLETE flow-condition iteration and then for the COMPLETE flow-routing
        // iteration.
        ILcd2DEditableBounds newBounds = null;
        Iterator<IFlowCondition> flowConditions = RestrictionIteratorSupport.createFlowConditionIterator(this,
                RestrictionDecompositionMode.COMPLETE, RestrictionDecompositionMode.COMPLETE);
        newBounds = TBoundsCalculator.update2DBoundsSFCT(TBoundsCalculator.calculate2DBounds(flowConditions),
                newBounds);

        Iterator<IFlowRouting> flowRoutings = RestrictionIteratorSupport.createFlowRoutingIterator(this,
                RestrictionDecompositionMode.COMPLETE, RestrictionDecompositionMode.COMPLETE);
        newBounds = TBoundsCalculator.update2DBoundsSFCT(TBoundsCalculator.calculate2DBounds(flowRoutings), newBounds);
        return newBounds;
    }

    /**
     * Returns the bounds of this restriction for the given {@link RestrictionDecompositionMode}.
     */
    public ILcdBounds getBoundsForMode(int decompositionMode) {
        // BASIC, FLOW_ROUTING and FLOW_CONDITION compute fresh, uncached bounds on every call,
        // while COMPLETE and DEFAULT return the cache. Any other value throws, for example
        // MANDATORY_FLOW_ROUTING (4) or the combination 3, whereas 2|8 equals COMPLETE (10) and
        // reads the cache.
        ILcdBounds bounds;
        switch (decompositionMode) {
            case RestrictionDecompositionMode.BASIC: {
                Iterator<IFlowCondition> flowIterator = RestrictionIteratorSupport.createFlowConditionIterator(this,
                        RestrictionDecompositionMode.BASIC, RestrictionDecompositionMode.BASIC);
                bounds = TBoundsCalculator.calculate2DBounds(flowIterator);
            }
            break;
            // The routing iterator is built with COMPLETE modes, not FLOW_ROUTING.
            case RestrictionDecompositionMode.FLOW_ROUTING: {
                Iterator<IFlowRouting> flowIterator = RestrictionIteratorSupport.createFlowRoutingIterator(this,
                        RestrictionDecompositionMode.COMPLETE, RestrictionDecompositionMode.COMPLETE);
                bounds = TBoundsCalculator.calculate2DBounds(flowIterator);
            }
            break;
            case RestrictionDecompositionMode.FLOW_CONDITION: {
                Iterator<IFlowCondition> flowIterator = RestrictionIteratorSupport.createFlowConditionIterator(this,
                        RestrictionDecompositionMode.COMPLETE, RestrictionDecompositionMode.COMPLETE);
                bounds = TBoundsCalculator.calculate2DBounds(flowIterator);
            }
            break;
            case RestrictionDecompositionMode.COMPLETE:
            case RestrictionDecompositionMode.DEFAULT:
                bounds = this.bounds;
                break;
            default:
                throw new IllegalArgumentException("Unknown decomposition mode " + decompositionMode);
        }
        return bounds;
    }

    /**
     * @see IRestriction#getBounds()
     */
    @Override
    public ILcdBounds getBounds() {
        return bounds;
    }

    /**
     * @see IRestriction#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * These protected setters only store values: they neither recalculate bounds nor notify
     * anyone, and MapRestriction overrides some of them to publish changes.
     */
    protected void setDescription(String aDescription) {
        description = aDescription;
    }

    protected void setEnabled(boolean aEnabled) {
        enabled = aEnabled;
    }

    /**
     * @see IRestriction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @see IRestriction#getRestrictionType()
     */
    @Override
    public RestrictionType getRestrictionType() {
        return restrictionType;
    }

    protected void setRestrictionType(RestrictionType aRestrictionType) {
        restrictionType = aRestrictionType;
    }

    /**
     * @see IRestriction#getType()
     */
    @Override
    public Enum getType() {
        return type;
    }

    protected void setType(Enum aType) {
        type = aType;
    }

    /**
     * @see IRestriction#getSystemId()
     */
    @Override
    public IUniqueIdentifier getSystemId() {
        return uniqueIdentifier;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the business id, so it is null when no business id was set.
        return getBusinessId();
    }

    /**
     * @see IRestriction#getBusinessId()
     */
    @Override
    public String getBusinessId() {
        return bId;
    }

    protected void setBusinessId(String aBId) {
        bId = aBId;
    }

    /**
     * @see IRestriction#getFlowRoutingCount()
     */
    @Override
    public int getFlowRoutingCount() {
        // Returns 0 when no routing array is set; getFlowRouting requires an index below this
        // count.
        return flowRoutings != null ? flowRoutings.length : 0;
    }

    /**
     * @see IRestriction#getFlowRouting(int)
     */
    @Override
    public IFlowRouting getFlowRouting(int aIndex) {
        return flowRoutings[aIndex];
    }

    /**
     * @see IRestriction#getSsrCodeDefinition()
     */
    @Override
    public ISsrCodeDefinition getSsrCodeDefinition() {
        return ssrCodeDefinition;
    }

    /**
     * @see IRestriction#getFlowConditionCount()
     */
    @Override
    public int getFlowConditionCount() {
        return flowConditions != null ? flowConditions.length : 0;
    }

    /**
     * @see IRestriction#getFlowCondition(int)
     */
    @Override
    public IFlowCondition getFlowCondition(int aIndex) {
        return flowConditions[aIndex];
    }

    /**
     * @see IRestriction#hasReferenceLocation()
     */
    @Override
    public boolean hasReferenceLocation() {
        // Checks only the top-level conditions directly, unlike interactsWithReferenceLocation,
        // which walks the BASIC decomposition.
        if (flowConditions != null) {
            for (int i = 0; i < flowConditions.length; i++) {
                if (flowConditions[i].isReferenceLocation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see IRestriction#interactsWithReferenceLocation(com.luciad.shape.ILcdBounds)
     */
    @Override
    public boolean interactsWithReferenceLocation(ILcdBounds aBounds) {
        // The null guard only covers the top-level array; the BASIC iterator then supplies the
        // conditions, and the first one that interacts ends the search with true.
        if (flowConditions != null) {
            Iterator<IFlowCondition> iterator = RestrictionIteratorSupport.createFlowConditionIterator(this,
                    RestrictionDecompositionMode.BASIC, RestrictionDecompositionMode.BASIC);
            while (iterator.hasNext()) {
                IFlowCondition flowCondition = iterator.next();
                if (flowCondition.interacts(aBounds)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see IRestriction#interactsWithMandatoryRouting(com.luciad.shape.ILcdBounds)
     */
    @Override
    public boolean interactsWithMandatoryRouting(ILcdBounds aBounds) {
        // Walks two levels: the routings in MANDATORY_FLOW_ROUTING mode, then each one's elements
        // in the same mode, and returns true on the first element that interacts with the bounds.
        if (flowRoutings != null) {
            Iterator<IFlowRouting> mandatoryRoutings = RestrictionIteratorSupport.createFlowRoutingIterator(this,
                    RestrictionDecompositionMode.MANDATORY_FLOW_ROUTING,
                    RestrictionDecompositionMode.MANDATORY_FLOW_ROUTING);
            while (mandatoryRoutings.hasNext()) {
                IFlowRouting flowRouting = mandatoryRoutings.next();
                Iterator<IFlowRoutingElement> routingElements =
                        RestrictionIteratorSupport.createFlowRoutingElementIterator(flowRouting,
                                RestrictionDecompositionMode.MANDATORY_FLOW_ROUTING,
                                RestrictionDecompositionMode.MANDATORY_FLOW_ROUTING);
                while (routingElements.hasNext()) {
                    IFlowRoutingElement element = routingElements.next();
                    if (element.interacts(aBounds)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Update the content of this object with data from another restriction.
     *
     * @param aObject another compatible object.
     */
    @Override
    public void updateFrom(Object aObject) {
        // A source that is not an IRestriction throws ClassCastException. Dates, business id,
        // description, type and restriction type come from the source, and routings and conditions
        // become clones of the source's. Bounds are not recomputed here, so recalculateBounds must
        // follow.
        IRestriction restriction = (IRestriction) aObject;
        minDate = restriction.getBoundsMinDate();
        maxDate = restriction.getBoundsMaxDate();
        setBusinessId(restriction.getBusinessId());
        setDescription(restriction.getDescription());
        // These calls pass this object's own fields, so applicabilities, associated restrictions,
        // enabled flag and SSR code definition keep their current values; only minAltitude and
        // maxAltitude are re-derived.
        setOverallApplicabilities(this.overallApplicabilities);
        setAssociatedRestrictions(this.associatedRestrictions);
        setEnabled(enabled);
        setType(restriction.getType());
        setRestrictionType(restriction.getRestrictionType());
        // Cloning matters because setFlowRouting sets each child's restriction link to this
        // object; adopting the source's own routings would take them away from the source.
        IFlowRouting[] routing = new IFlowRouting[restriction.getFlowRoutingCount()];
        for (int i = 0; i < routing.length; i++) {
            routing[i] = restriction.getFlowRouting(i).cloneAsFlowRouting();
        }
        setFlowRouting(routing);
        setSsrCodeDefinition(ssrCodeDefinition);
        IFlowCondition[] conditions = new IFlowCondition[restriction.getFlowConditionCount()];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = restriction.getFlowCondition(i).cloneAsFlowCondition();
        }
        setFlowCondition(conditions);
    }

    /**
     * Returns true if the given restriction differs from this one.
     */
    @Override
    public boolean hasDifference(Object aSource) {
        // A source that is not an IRestriction throws ClassCastException. The chain
        // short-circuits, so the counts are checked before the per-index loops read the source at
        // the same indices. Type is compared by reference, and the business ids must be non-null.
        // Description, restriction type, enabled flag, applicabilities and associated restrictions
        // are not compared.
        IRestriction source = (IRestriction) aSource;
        boolean same = source.getSystemId().equals(getSystemId()) && source.getBusinessId().equals(getBusinessId())
                && source.getType() == getType()
                && source.getBoundsMinDate().equals(getBoundsMinDate())
                && source.getBoundsMaxDate().equals(getBoundsMaxDate())
                && source.getFlowRoutingCount() == getFlowRoutingCount()
                && source.getFlowConditionCount() == getFlowConditionCount()
                && isSameFlowRoutings(source)
                && isSameSsrCodeDefinition(source)
                && isSameFlowConditions(source);
        return !same;
    }

    /**
     * @see IRestriction#refersTo(IUniqueIdentifier)
     */
    @Override
    public boolean refersTo(IUniqueIdentifier aId) {

        // For each top-level condition, each element's nested flow condition is opened, and only
        // the system ids of its elements' elements are compared with aId, which must be non-null;
        // the routings are searched the same way below.
        for (int i = 0; i < getFlowConditionCount(); i++) {
            IFlowCondition flowCondition = getFlowCondition(i);
            for (int j = 0; j < flowCondition.getFlowConditionElementCount(); j++) {
                IFlowCondition flowCondition2 = flowCondition.getFlowConditionElement(j).getFlowCondition();
                for (int k = 0; k < flowCondition2.getFlowConditionElementCount(); k++) {
                    IFlowConditionElement flowCondition2Element = flowCondition2.getFlowConditionElement(k);
                    for (int l = 0; l < flowCondition2Element.getElementCount(); l++) {
                        if (aId.equals(flowCondition2Element.getElement(l).getSystemId())) {
                            return true;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < getFlowRoutingCount(); i++) {
            IFlowRouting flowRouting = getFlowRouting(i);
            for (int j = 0; j < flowRouting.getFlowRoutingElementCount(); j++) {
                IFlowRouting flowRouting2 = flowRouting.getFlowRoutingElement(j).getFlowRouting();
                for (int k = 0; k < flowRouting2.getFlowRoutingElementCount(); k++) {
                    IFlowRoutingElement flowRouting2Element = flowRouting2.getFlowRoutingElement(k);
                    for (int l = 0; l < flowRouting2Element.getElementCount(); l++) {
                        if (aId.equals(flowRouting2Element.getElement(l).getSystemId())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private boolean isSameFlowConditions(IRestriction aSource) {
        // Relies on hasDifference having already checked that both sides have the same condition
        // count; the loop stops at the first difference.
        boolean same = true;
        for (int i = 0; same && i < getFlowConditionCount(); i++) {
            if (getFlowCondition(i).hasDifference(aSource.getFlowCondition(i))) {
                same = false;
            }
        }
        return same;
    }

    /**
     * Same as isSameFlowConditions, using the routing count that hasDifference has already
     * checked.
     */
    private boolean isSameFlowRoutings(IRestriction aSource) {
        boolean same = true;
        for (int i = 0; same && i < getFlowRoutingCount(); i++) {
            if (getFlowRouting(i).hasDifference(aSource.getFlowRouting(i))) {
                same = false;
            }
        }
        return same;
    }

    private boolean isSameSsrCodeDefinition(IRestriction aSource) {
        boolean same = true;
        // Both null counts as the same, exactly one null as different, and two definitions are
        // compared through hasDifference.
        if (getSsrCodeDefinition() == null && aSource.getSsrCodeDefinition() == null) {
            same = true;
        } else if (getSsrCodeDefinition() != null && aSource.getSsrCodeDefinition() != null) {
            if (getSsrCodeDefinition().hasDifference(aSource.getSsrCodeDefinition())) {
                same = false;
            }
        } else {
            same = false;
        }
        return same;
    }

    /**
     * @return the validRestriction
     */
    @Override
    public boolean isValidRestriction() {
        return validRestriction;
    }

    /**
     * @param validRestriction the validRestriction to set
     */
    @Override
    public void setValidRestriction(boolean validRestriction) {
        this.validRestriction = validRestriction;
    }

    /**
     * Returns the number of associated restrictions.
     */
    @Override
    public int getAssociatedRestrictionsCount() {
        // Returns 0 when no array is set; getAssociatedRestriction requires an index below this
        // count.
        return associatedRestrictions != null ? associatedRestrictions.length : 0;
    }

    /**
     * Returns the associated restriction with the given index.
     */
    @Override
    public AssociatedRestriction getAssociatedRestriction(int index) {
        return associatedRestrictions[index];
    }

    /**
     * Sets the associated restrictions.
     */
    @Override
    public void setAssociatedRestrictions(AssociatedRestriction[] associatedRestrictions) {
        // Stores the array as given, without back-links and without touching bounds or altitudes.
        this.associatedRestrictions = associatedRestrictions;
    }

    /**
     * Returns the altitude ranges and weekly periods of applicability for this restriction as a whole.
     */
    public CompoundWeeklyVLApplicability[] getOverallApplicabilities() {
        return overallApplicabilities;
    }

    /**
     * Sets the altitude ranges and weekly periods of applicability for this restriction as a whole.
     *
     * @param aOverallApplicabilities all these are applied as an OR operator
     */
    public void setOverallApplicabilities(CompoundWeeklyVLApplicability[] aOverallApplicabilities) {
        // For applicabilities with min altitudes 100 and 50 and max altitudes 250 and 200, this
        // yields minAltitude 50 and maxAltitude 250. An empty array yields 0 and 999, and a null
        // array throws NullPointerException.
        this.overallApplicabilities = aOverallApplicabilities;
        if (overallApplicabilities.length > 0) {
            minAltitude = Integer.MAX_VALUE;
            maxAltitude = Integer.MIN_VALUE;
            for (int i = 0; i < overallApplicabilities.length; i++) {
                CompoundWeeklyVLApplicability overallApplicability = overallApplicabilities[i];
                minAltitude = Math.min(minAltitude, overallApplicability.getMinAltitude());
                maxAltitude = Math.max(maxAltitude, overallApplicability.getMaxAltitude());
            }
        } else {
            minAltitude = 0;
            maxAltitude = 999;
        }
    }

    /**
     * Returns the amount of available overall applicabilities for this restriction.
     */
    @Override
    public int getOverallApplicabilityCount() {
        // Requires the applicabilities to be set; unlike the other count methods, it has no null
        // check.
        return overallApplicabilities.length;
    }

    /**
     * Returns the overall applicability with the given index
     *
     * @param index the index to get the applicability from
     */
    @Override
    public CompoundWeeklyVLApplicability getOverallApplicability(int index) {
        return overallApplicabilities[index];
    }

    /**
     * Returns true if this restriction is applicable in at least one of its overall applicabilities.
     *
     * @param date date to check the applicability against
     * @param minFL
     * @param maxFL
     */
    @Override
    public boolean isApplicableFor(DateTime date, int minFL, int maxFL) {
        // The date check and the altitude check must pass for the same applicability; an empty
        // array returns false.
        for (int i = 0; i < overallApplicabilities.length; i++) {
            CompoundWeeklyVLApplicability overallApplicability = overallApplicabilities[i];
            if (overallApplicability.isValidForDate(date)
                    && TConstrainedUtil.checkAltitudeConstrainedAgainstFL(overallApplicability, minFL, maxFL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see selveria.cfmu.map.model.IAltitudeConstrained#getMinAltitude()
     */
    @Override
    public int getMinAltitude() {
        return minAltitude;
    }

    /**
     * @see selveria.cfmu.map.model.IAltitudeConstrained#getMaxAltitude()
     */
    @Override
    public int getMaxAltitude() {
        return maxAltitude;
    }

    /**
     * @see selveria.cfmu.map.model.IAltitudeConstrained#isValidForFL(int)
     */
    @Override
    public boolean isValidForFL(int fL) {
        // Minimum inclusive, maximum exclusive: with 50 and 250, FL 50 and 249 are valid but 250
        // is not, and with the empty-array defaults FL 999 is invalid.
        return fL >= getMinAltitude() && fL < getMaxAltitude();
    }

    /**
     * @see IRestriction#getBoundsMinDate()
     */
    @Override
    public DateTime getBoundsMinDate() {
        return minDate;
    }

    /**
     * @see IRestriction#getBoundsMaxDate()
     */
    @Override
    public DateTime getBoundsMaxDate() {
        return maxDate;
    }

    /**
     * @see IRestriction#isValidForDate(DateTime)
     */
    @Override
    public boolean isValidForDate(DateTime date) {
        return TConstrainedUtil.isValidForDateInterval(this, date);
    }
}
