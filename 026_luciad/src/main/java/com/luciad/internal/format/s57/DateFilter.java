package com.luciad.internal.format.s57;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.TextValue;
import com.luciad.util.ChangeNotifyingFilter;
import com.luciad.util.ObjectFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * A filter that performs date filtering of s57 {@code FeatureView} instances based on
 * the feature's Date Start Attribute (85) and Date End
 * Attribute (86) attributes.
 *
 * Objects that are not feature views are always accepted. A delegate filter instance
 * can be plugged into this one, so that users of this
 * filter will effectively evaluate both the delegate and this
 * filter instances in one single {@link #accept(Object)} call.
 */
public class DateFilter extends ChangeNotifyingFilter<Object> {

  private ObjectFilter delegateFilter;
  private Date filterValue;

  /**
   * These stand in for a missing start or end. Because a missing start becomes the epoch, a filter
   * value before the epoch rejects features with no start date.
   */
  private static final Date MIN_DATE = new Date(0);
  private static final Date MAX_DATE = new Date(Long.MAX_VALUE);

  private final Logger logger =
      LoggerFactory.getLogger(DateFilter.class);

  public static final String DATE_FILTER_VALUE = "dateFilterValue";
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

  public void setDelegateFilter(ObjectFilter delegateFilter) {
    this.delegateFilter = delegateFilter;
  }

  /**
   * Fires only on a real change, checked with equals, so setting null over null sends no event.
   */
  public void setFilterValue(Date filterValue) {
    boolean changed = !Objects.equals(this.filterValue, filterValue);
    this.filterValue = filterValue;
    if (changed) {
      fireChangeEvent();
    }
  }

  public Date getFilterValue() {
    return filterValue;
  }

  @Override
  public boolean accept(Object object) {
    // Non-feature objects pass without asking the delegate.
    if (!(object instanceof FeatureView)) {
      return true;
    }

    // check delegate filter
    boolean accepted = true;
    // The delegate runs first, and when it rejects, the date check is skipped.
    if (delegateFilter != null) {
      accepted = delegateFilter.accept(object);
    }

    // A null filter value turns date filtering off, so only the delegate's result counts.
    if (accepted && filterValue != null) {
      FeatureView featureView = (FeatureView) object;
      TextValue startDateAttribute = featureView.getAttributeTable().getHole(85);
      TextValue endDateAttribute = featureView.getAttributeTable().getHole(86);
      // Empty or "-1" attribute values count as absent and keep the open bound.
      Date startDate = MIN_DATE, endDate = MAX_DATE;
      try {
        synchronized (DATE_FORMAT) {
          if (startDateAttribute != null &&
              startDateAttribute.getDescription() != null &&
              !"".equals(startDateAttribute.getDescription()) &&
              !"-1".equals(startDateAttribute.getDescription())) {
            startDate = DATE_FORMAT.parse(startDateAttribute.getDescription());
          }
          if (endDateAttribute != null &&
              endDateAttribute.getDescription() != null &&
              !"".equals(endDateAttribute.getDescription()) &&
              !"-1".equals(endDateAttribute.getDescription())) {
            endDate = DATE_FORMAT.parse(endDateAttribute.getDescription());
          }
        }
      } catch (ParseException | NumberFormatException e) {
        logger.warn(e.getMessage());
      } catch (NullPointerException npe) {
        logger.warn("Null date value. Start Date: " + startDateAttribute.getDescription() +
            " End Date: " + endDateAttribute.getDescription());
      }
      long numericFilterValue = filterValue.getTime();

      // Both bounds are inclusive, in milliseconds. Parsed dates fall at midnight in the default
      // time zone, so a filter value later on the end day is rejected.
      accepted = numericFilterValue >= startDate.getTime() &&
          numericFilterValue <= endDate.getTime();
    }

    return accepted;
  }

  public ObjectFilter getDelegateFilter() {
    return delegateFilter;
  }

  /**
   * Utility factory method that creates an instance of this DateFilter that will
   * observe the {@code dateFilterValue} property of the given
   * {@code DisplaySettings} instance.
   *
   * @param displaySettings the bean to observe the date filter value
   * @return an instance of this date filter
   */
  public static DateFilter createFor(DisplaySettings displaySettings) {
    // The listener is added before the current value is read, so a change made in between is still
    // applied.
    DateFilter dateFilter = new DateFilter();
    displaySettings.addPropertyChangeListener(new DateFilterListener(dateFilter));
    dateFilter.setFilterValue(displaySettings.getDateFilterValue());
    return dateFilter;
  }
}
