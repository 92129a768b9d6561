/*
 * Implements IRestriction with a type enum, a RestrictionType, a validity flag and at most one
 * flow condition. It always reports one flow condition and returns the stored one for any index.
 * Overall applicability and associated restrictions report zero entries and return null, and
 * isApplicableFor always returns false. Bounds, identifiers, dates, flow routings,
 * reference-location checks and several other queries throw UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.ISsrCodeDefinition;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyRestriction implements IRestriction {
	private RestrictionType restrictionType;
	private Enum type;
	/**
	 * Starts true, and only setValidRestriction changes it, since neither constructor takes a
	 * value for it.
	 */
	private boolean validRestriction = true;
	private IFlowCondition flowCondition;

	/**
	 * Leaves flowCondition null, so getFlowCondition returns null while getFlowConditionCount
	 * still reports 1.
	 */
	public DummyRestriction(Enum type, RestrictionType restrictionType) {
		this.restrictionType = restrictionType;
		this.type = type;
	}

	public DummyRestriction(Enum type, RestrictionType restrictionType, IFlowCondition flowCondition) {
		this.restrictionType = restrictionType;
		this.type = type;
		this.flowCondition = flowCondition;
	}

	public boolean isValidRestriction() {
		return validRestriction;
	}

	public void setValidRestriction(boolean validRestriction) {
		this.validRestriction = validRestriction;
	}

	public Enum getType() {
		return type;
	}

	public RestrictionType getRestrictionType() {
		return restrictionType;
	}

	public ILcdBounds getBounds() {
		throw new UnsupportedOperationException();
	}

	public String getBusinessId() {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		throw new UnsupportedOperationException();
	}

	public boolean isEnabled() {
		throw new UnsupportedOperationException();
	}

	public int getFlowRoutingCount() {
		throw new UnsupportedOperationException();
	}

	public IFlowRouting getFlowRouting(int index) {
		throw new UnsupportedOperationException();
	}

	public ISsrCodeDefinition getSsrCodeDefinition() {
		throw new UnsupportedOperationException();
	}

	public int getFlowConditionCount() {
		return 1;
	}

	/**
	 * The index is ignored: any value, in range or not, yields the single stored condition, or
	 * null.
	 */
	public IFlowCondition getFlowCondition(int index) {
		return flowCondition;
	}

	public boolean hasReferenceLocation() {
		throw new UnsupportedOperationException();
	}

	public boolean interactsWithReferenceLocation(ILcdBounds bounds) {
		throw new UnsupportedOperationException();
	}

	public boolean interactsWithMandatoryRouting(ILcdBounds bounds) {
		throw new UnsupportedOperationException();
	}

	public boolean recalculateBounds() {
		throw new UnsupportedOperationException();
	}

	public DateTime getBoundsMinDate() {
		throw new UnsupportedOperationException();
	}

	public DateTime getBoundsMaxDate() {
		throw new UnsupportedOperationException();
	}

	public boolean isValidForDate(DateTime aDate) {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(Object aSource) {
		throw new UnsupportedOperationException();
	}

	public IUniqueIdentifier getSystemId() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reports zero entries, and getOverallApplicability returns null for any index, so a loop from
	 * 0 to this count never calls it.
	 */
	public int getOverallApplicabilityCount() {
		return 0;
	}

	public CompoundWeeklyVLApplicability getOverallApplicability(int index) {
        return null;
	}

	/**
	 * Returns false for every date, minFL and maxFL, so this object never counts as applicable.
	 */
	public boolean isApplicableFor(DateTime date, int minFL, int maxFL) {
		return false;
	}

	/**
	 * The argument is discarded: afterwards getAssociatedRestrictionsCount is still 0 and
	 * getAssociatedRestriction still returns null.
	 */
	public void setAssociatedRestrictions(AssociatedRestriction[] associatedRestictions) {

	}

	public int getAssociatedRestrictionsCount() {
		return 0;
	}

	public AssociatedRestriction getAssociatedRestriction(int index) {
		return null;
	}
}
