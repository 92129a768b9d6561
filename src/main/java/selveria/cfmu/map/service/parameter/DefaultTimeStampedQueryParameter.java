package selveria.cfmu.map.service.parameter;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * Default implementation of the {@link TimeStampedQueryParameter} interface.
 * This one is created with default values (eg no restriction)<br> Then when
 * creating a normal query, the parameters defining the query must be specified
 * and possibly modifed.<br> When creating a DeltaQuery, the parameters defining
 * the query must be specified and the last date parameter too.
 *
 */
public class DefaultTimeStampedQueryParameter implements TimeStampedQueryParameter {

  private DateTime fQueryDate;
  private Period fQueryPeriod;
  private ILcd2DEditableBounds fQueryBounds;
  private long fLastQueryDate;
  private String fDatarelease;

  /**
   * Initilize internal data members with default values
   */
  public DefaultTimeStampedQueryParameter() {
    // Starts unrestricted in time, so getPeriod never returns null unless a caller replaces it.
    fQueryPeriod = PeriodHelper.createUnlimitedPeriod();
    fQueryBounds = new TLcdLonLatFloatBounds();
    // The last query date defaults to construction time, so a fresh parameter reports now as its
    // timestamp.
    fLastQueryDate = System.currentTimeMillis();
  }

  /**
   * Gets the number of spatial bounds for the query, always {@code 1}.
   */
  public int getBoundsCount() {
    return 1;
  }

  /**
   * Gets the spatial bounds for the query.
   */
  public ILcdBounds getBounds(int aIndex) {
    // The index is ignored and the internal editable bounds object itself is returned, so callers
    // that edit it change this query.
    return fQueryBounds;
  }

  /**
   * Set the bounds for the query. IMPORTANT, the width & height are always
   * ajusted according to the values. If width or height are zero, then they
   * are ajusted to 0.5.
   *
   * @param aBounds Bounds in geodetic WGS84
   */
  public void setBounds(ILcdBounds aBounds) {
    // aBounds must not be null; unlike DefaultQueryParameter there is no null check and a null
    // argument throws.
    double aX = aBounds.getLocation().getX();
    double aY = aBounds.getLocation().getY();
    double aWidth = aBounds.getWidth();
    double aHeight = aBounds.getHeight();
    fQueryBounds.move2D(aX, aY);
    // A zero extent becomes 0.5, so a point or line query still covers an area; for example width
    // 0 and height 2 gives 0.5 by 2. Only exact zero is replaced, and negative values pass
    // through.
    fQueryBounds.setWidth(aWidth == 0 ? 0.5 : aWidth);
    fQueryBounds.setHeight(aHeight == 0 ? 0.5 : aHeight);
  }

  /**
   * Get the period for which the data has to be returned.
   */
  public Period getPeriod() {
    return fQueryPeriod;
  }

  /**
   * Set the time period.
   * 
   * @param aFrom min time
   * @param aTo max time
   */
  public void setPeriod(long aFrom, long aTo) {
    // A new Period replaces the old one, so a Period previously returned by getPeriod keeps its
    // old start and end.
    fQueryPeriod = new Period();
    fQueryPeriod.setStart(DateHelper.createDateTime(aFrom));
    fQueryPeriod.setEnd(DateHelper.createDateTime(aTo));
  }

  /**
   * Gets the date for which the data has to be returned.
   */
  public DateTime getReferenceDate() {
    return fQueryDate;
  }

  /**
   * Set the DateTime for the query
   * @param aQueryDate
   */
  public void setReferenceDate(DateTime aQueryDate) {
    // Copied so later changes to the caller's DateTime do not alter the stored date; null is kept
    // as null.
    fQueryDate = aQueryDate == null ? null : aQueryDate.copy();
  }

  /**
   * Tests whether the {@code Object} is non-{@code null} and a valid query
   * target (based on time).
   *
   * @param aEnvironmentObject an {@code Object} to test for validity
   * @return  {@code true} if the {@code Object} can be used as result of this
   *          query;
   *          {@code false} otherwise.
   */
  public boolean accept(IEnvironmentObject aEnvironmentObject) {
    // Validity is tested against the period start, not the reference date. With the default
    // unlimited period that start is whatever createUnlimitedPeriod sets.
    return aEnvironmentObject != null
            && aEnvironmentObject.isValidForDate(getPeriod().getStart());
  }

  /**
   * Set the release that should be used, when requesting objects.
   *
   * @param aDataRelease the data release to be used
   */
  public void setDataRelease(String aDataRelease) {
    fDatarelease = aDataRelease;
  }

  /**
   * Retrieve the release that should be used, when requesting objects.
   *
   * @return the data release used
   */
  public String getDataRelease() {
    return fDatarelease;
  }

  /** @inheritDoc */
  public long getLastQueryDateAsLong(Enum aMainType) {
    // The argument is ignored, so every main type gets the same single timestamp.
    return fLastQueryDate;
  }
}
