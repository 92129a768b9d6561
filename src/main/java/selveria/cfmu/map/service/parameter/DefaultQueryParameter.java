package selveria.cfmu.map.service.parameter;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.io.Serializable;

/**
 * {@link selveria.cfmu.map.service.parameter.QueryParameter QueryParameter} implementation.
 *
 */
public class DefaultQueryParameter implements QueryParameter, Serializable {
  private static final long serialVersionUID = -8149276920835234795L;
  private String datarelease;
  private ILcdBounds bounds;
  private Period period;
  private DateTime referenceDate;

  /** Creates a DefaultQueryParameter, initially unrestricted */
  public DefaultQueryParameter() {

  }

  /** Gets the query period */
  public Period getPeriod() {
    return this.period;
  }

  /** Gets the query date */
  public DateTime getReferenceDate() {
    return this.referenceDate;
  }

  /** Sets the query date */
  public void setReferenceDate(DateTime aDate) {
    if (aDate == null){
      this.referenceDate = null;
    }
    else{
      // Stores a copy, so later changes to the caller's DateTime do not change this query's date
      // filter.
      this.referenceDate = aDate.copy();
    }
  }

  /** Gets the number of query spatial bounds, always {@code 1} */
  public int getBoundsCount() {
    return 1;
  }

  /** Gets one of the query spatial bounds */
  public ILcdBounds getBounds(int aIndex) {
    // The index is ignored; every index returns the same bounds, which may be null until setBounds
    // is called.
    return this.bounds;
  }

  /**
   * Tests whether the {@code Object} is acceptable: always when no reference
   * date is set, otherwise only if it is non-{@code null} and valid for that date
   */
  public boolean accept(IEnvironmentObject aEnvironmentObject) {
    if (getReferenceDate() == null) {
      // No date filter.
      return true;
    }
    // A null object is rejected only when a reference date is set; with no date every object, null
    // included, is accepted.
    return aEnvironmentObject != null && aEnvironmentObject.isValidForDate(getReferenceDate());
  }

  /** Sets the required data release */
  public void setDataRelease(String aDataRelease) {
    this.datarelease = aDataRelease;
  }

  /** Gets the required data release */
  public String getDataRelease() {
    return this.datarelease;
  }

  /** Sets a query time period */
  public void setPeriod(DateTime aStartDate, DateTime aEndDate) {
    this.period = PeriodHelper.createPeriod(aStartDate, aEndDate);
  }

  /**
   * Sets a query time period.
   */
  public void setPeriod(Period aPeriod) {
    if (aPeriod == null){
      this.period = null;
    }
    else{
      // Copied so the caller cannot change the stored period afterwards; null clears the period
      // restriction.
      this.period = aPeriod.copy();
    }
  }

  /**
   * Sets a query spatial bounds.
   */
  public void setBounds(ILcdBounds aBounds) {
    if (aBounds == null){
      this.bounds = null;
    }
    else{
      // Cloned rather than kept, so later edits to the caller's bounds do not move the query area.
      this.bounds = (ILcdBounds)aBounds.clone();
    }
  }

}
