package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;

/**
 * The restriction.
 *
 *
 */
public interface IRestriction extends ILcdBounded, IEnvironmentObject, IDateConstrained {

  /**
   * Returns the name (description) of restriction.
   *
   * @return String
   */
  String getDescription();

  /**
   * Returns the number of VL applicability.
   *
   * @return int
   */
  int getOverallApplicabilityCount();

  /**
   * Returns the VL applicability at given index.
   *
   * @param aIndex
   * @return CompoundWeeklyVLApplicability
   */
  CompoundWeeklyVLApplicability getOverallApplicability(int aIndex);

  /**
   * Indicates whether this entity is applicable at a certain date time by checking its weekly
   * applicability periods.
   *
   * @param aDateTime date time to test applicability for
   * @param wsid
   * @param aReferenceAerodrome
   * @return <code>true</code> if applicable, <code>false</code> otherwise
   */
  boolean isApplicableFor(DateTime aDateTime, int wsid, int aReferenceAerodrome);

  /**
   * Returns the number of associated restrictions.
   *
   * @return int
   */
  int getAssociatedRestrictionsCount();

  /**
   * Returns the associated restriction at given index.
   *
   * @param aIndex the index of element to return
   * @return AssociatedRestriction
   */
  AssociatedRestriction getAssociatedRestriction(int aIndex);

  /**
   * Sets the associated restrictions.
   *
   * @param aAssociatedRestrictions the associated restriction to set
   */
  void setAssociatedRestrictions(AssociatedRestriction[] aAssociatedRestrictions);

  /**
   * Is restriction enabled?
   *
   * @return boolean
   */
  boolean isEnabled();

  /**
   * Returns the type of the restriction.
   *
   * @return RestrictionType
   */
  RestrictionType getRestrictionType();

  /**
   * Returns the flow routing element count.
   *
   * @return int
   */
  int getFlowRoutingCount();

  /**
   * Returns the flow routing at given index.
   *
   * @param aIndex
   * @return IFlowRouting
   */
  IFlowRouting getFlowRouting(int aIndex);

  /**
   * Returns the SSR code definition.
   *
   * @return ISsrCodeDefinition
   */
  ISsrCodeDefinition getSsrCodeDefinition();

  /**
   * Returns the flow condition count.
   *
   * @return int
   */
  int getFlowConditionCount();

  /**
   * Returns the flow condition at given index.
   *
   * @param aIndex
   * @return IFlowCondition
   */
  IFlowCondition getFlowCondition(int aIndex);

  /**
   * Returns true if this restriction has defined a reference location.
   *
   * @return boolean
   */
  boolean hasReferenceLocation();

  /**
   * Returns true if this restriction has defined a reference location that interacts with
   * geographical bounds given in parameters, and false otherwise.
   *
   * If the reference location is not defined, and regardless of the bounds, the function will
   * return also true.
   *
   * @param bounds bounds to check the interaction with
   * @return boolean
   */
  boolean interactsWithReferenceLocation(ILcdBounds bounds);

  /**
   * Returns true if this restriction has a MandatoryRoute that interacts with
   * geographical bounds given in parameters, and false otherwise.
   *
   * @param bounds bounds to check the interaction with
   * @return boolean
   */
  boolean interactsWithMandatoryRouting(ILcdBounds bounds);

  /**
   * Recalculate, and reset to cached bounds, this restriction flow routing, flow condition and
   * associated restriction bounds.
   *
   * @return true if this object bounds has been changed, false otherwise
   */
  boolean recalculateBounds();

  /**
   * Returns true if this restriction is valid.
   * @return true if the restriction is valid
   */
  boolean isValidRestriction();

  /**
   * Set restriction validity
   *
   * @param aValidRestriction true if restriction is valid, false otherwise
   */
  public void setValidRestriction(boolean aValidRestriction);
}
