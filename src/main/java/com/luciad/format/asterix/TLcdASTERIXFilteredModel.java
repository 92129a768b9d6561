/*
 * Presents a time-filtered view of a 2D-bounds-indexed source model by forwarding every model
 * query and mutation to a TLinFilteredModelSupport. That support decides membership through
 * acceptFilterValue, which passes the start of the current time interval to a WeatherTimeFilter
 * built from the same source. setDate turns a Date into a dimension filter, snapping to an earlier
 * available interval when it is close enough, and applyDimensionFilter passes that filter's time
 * interval to the support. The available intervals come from scanning the unfiltered source for
 * weather pictures, and they feed getPossibleDates, getTimeBounds and getDimensions.
 */
package com.luciad.format.asterix;

import com.luciad.internal.model.TLinFilteredModelSupport;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.lifecycle.HasDependents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A <code>TLcdASTERIXFilteredModel</code> wraps a source {@link ILcd2DBoundsIndexedModel}
 * and filters the objects in the source based on the time value
 * set using the {@link #setDate(Date, int)} method.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TLcdASTERIXFilteredModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel, ILcdMultiDimensionalModel, ILcdTimeBounded, HasDependents {

  // Kept so the registered shallow copy function can build a new model over the same source; other
  // code reaches the source through filteredSupport.getUnfilteredModel().
  private final ILcd2DBoundsIndexedModel delegateModel;
  // Holds the current filter value, which applyDimensionFilter sets and getDate reads back, and
  // answers the model interface on this model's behalf.
  private final TLinFilteredModelSupport<TLcdDimensionInterval<Date>> filteredSupport;
  // A single instance serves every accept call: its time is set immediately before each check, so
  // its state reflects only the most recent call.
  private final WeatherTimeFilter timeFilter;

  // Starts as EMPTY_FILTER, so the first non-empty filter passed to applyDimensionFilter differs
  // from it and takes effect.
  private volatile TLcdDimensionFilter dimensionFilter = TLcdDimensionFilter.EMPTY_FILTER;

  //Register the shallow copy function of this class
  static {
    // The copy wraps the same source but starts with EMPTY_FILTER, so the current date or filter
    // is not carried over.
    TLinMultiDimensionalUtil.registerShallowCopyFunction(TLcdASTERIXFilteredModel.class, aModel -> {
      TLcdASTERIXFilteredModel asterixModel = (TLcdASTERIXFilteredModel) aModel;
      return new TLcdASTERIXFilteredModel(asterixModel.delegateModel);
    });
  }

  /**
   * Creates a new ASTERIX filtered model.
   * @param aDelegate the model containing the objects which need to be filtered
   */
  public TLcdASTERIXFilteredModel(ILcd2DBoundsIndexedModel aDelegate) {
    delegateModel = aDelegate;
    // Created before filteredSupport because the support's callbacks below use it.
    timeFilter = WeatherTimeFilter.create(aDelegate);
    filteredSupport = new TLinFilteredModelSupport<TLcdDimensionInterval<Date>>(this, aDelegate) {

      protected boolean acceptFilterValue(TLcdDimensionInterval<Date> aFilterValue, Object aElement) {
        // Only the interval's start is used; for the single-value intervals that setDate builds,
        // the start equals the requested date. Removing the time axis passes null here.
        timeFilter.setTime(aFilterValue != null ? aFilterValue.getMin() : null);
        return timeFilter.accept(aElement);
      }

      protected boolean onObjectAddedOrChanged(TLcdDimensionInterval<Date> aOldValue, TLcdDimensionInterval<Date> aFilterValue, Object aElement, boolean aFireElementChanged, int aObjectState, int aEventMode) {
        // The time filter sees the element's new state before the support's default add/change
        // handling runs.
        timeFilter.handleModelEvent(aElement, aObjectState);
        return super.objectAddedOrChanged(aOldValue, aFilterValue, aElement, aFireElementChanged, aObjectState, aEventMode);
      }

      // The overrides forward to the typed methods above.
      @Override
      protected boolean accept(TLcdDimensionInterval<Date> aFilterValue, Object aElement) {
        return acceptFilterValue(aFilterValue, aElement);
      }

      @Override
      protected boolean objectAddedOrChanged(TLcdDimensionInterval<Date> aOldValue, TLcdDimensionInterval<Date> aFilterValue, Object aElement, boolean aFireElementChanged, int aObjectState, int aEventMode) {
        return onObjectAddedOrChanged(aOldValue, aFilterValue, aElement, aFireElementChanged, aObjectState, aEventMode);
      }

    };
  }

  /**
   * Returns the unfiltered model wrapped by this model.
   * @return the unfiltered model wrapped by this model.
   */
  public ILcd2DBoundsIndexedModel getUnfilteredModel() {
    // Returns the wrapped source as reported by the support.
    return filteredSupport.getUnfilteredModel();
  }

  @Override
  public int size() {
    // Size, elementAt and indexOf, like the rest of the model interface below, are answered by the
    // support rather than by the source directly.
    return filteredSupport.size();
  }

  @Override
  public Object elementAt(int aIndex) {
    return filteredSupport.elementAt(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    return filteredSupport.indexOf(aElement);
  }

  /**
   * Sets the date for which model objects need to be filtered.
   *
   * @param aCurrentValue     the date for which model objects need to be filtered
   * @param aEventMode        the event mode to use when filtering the model
   */
  public void setDate(Date aCurrentValue, int aEventMode) {
    // Starts from a single-value interval at exactly the requested date, which is then snapped to
    // the model's available intervals.
    TLcdDimensionFilter filterToSnap = TLcdDimensionFilter.newBuilder()
                                                          .filterDimension(TLcdDimensionAxis.TIME_AXIS,
                                                                           TLcdDimensionInterval.createSingleValue(Date.class, aCurrentValue))
                                                          .build();

    // PREVIOUS mode snaps towards an available interval at or before the requested date.
    TLcdDimensionFilter filter = filterToSnap.createSnappingFilter(this, TLcdDimensionFilter.SnapMode.PREVIOUS);

    // Don't snap if aCurrentValue is 10 minutes or more past the previous interval
    if (aCurrentValue != null && (filter.getInterval(TLcdDimensionAxis.TIME_AXIS) == null ||
                                  (aCurrentValue.getTime() - ((Date) filter.getInterval(TLcdDimensionAxis.TIME_AXIS).getMax()).getTime() >= 10 * 60 * 1000))) {
      // Falls back to the exact date when snapping found no interval, or when the snapped interval
      // ends 600000 ms or more before the date. For example, with an interval ending at 12:00, a
      // date of 12:09 keeps the snapped interval and 12:10 does not. A null date skips this check
      // and keeps the snapped filter.
      filter = TLcdDimensionFilter.newBuilder()
                                  .filterDimension(TLcdDimensionAxis.TIME_AXIS,
                                                   TLcdDimensionInterval.createSingleValue(Date.class, aCurrentValue))
                                  .build();
    }

    // Has no effect if the resulting filter equals the current one.
    applyDimensionFilter(filter, aEventMode);
  }

  /**
   * Returns the date for which model objects are filtered.
   *
   * @return the date for which model objects are filtered.
   */
  public Date getDate() {
    // For a snapped filter this is the start of the snapped interval, not necessarily the date
    // passed to setDate.
    TLcdDimensionInterval<Date> filterValue = filteredSupport.getFilterValue();
    if (filterValue != null) {
      return filterValue.getMin();
    }
    return null;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return filteredSupport.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return filteredSupport.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return filteredSupport.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return filteredSupport.elements();
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    // Adds and removals go to the support, which decides how they reach the source.
    filteredSupport.addElement(aElement, aEventMode);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return filteredSupport.canAddElement(aElement);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    filteredSupport.addElements(aElements, aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    filteredSupport.removeElement(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return filteredSupport.canRemoveElement(aElement);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    filteredSupport.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    filteredSupport.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    filteredSupport.elementChanged(aElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    filteredSupport.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    // Collected changes, listeners and disposal are all handled by the support.
    filteredSupport.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    filteredSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    filteredSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    filteredSupport.dispose();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return filteredSupport.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return filteredSupport.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public ILcdBounds getBounds() {
    return filteredSupport.getBounds();
  }

  /**
   * Returns all dates for which this model can be filtered.
   *
   * @return all dates for which this model can be filtered.
   */
  public List<Date> getPossibleDates() {
    // Dates are derived from the same intervals that getDimensions exposes, so the two stay
    // consistent.
    return TLinFilteredModelSupport.getPossibleDatesFromPossibleTimeIntervals(collectPossibleIntervals());
  }

  // Rescans the whole unfiltered source on each call. Only weather pictures contribute, pictures
  // whose time bounds give no interval are skipped, and duplicates are kept in source order.
  private List<TLcdDimensionInterval<Date>> collectPossibleIntervals() {
    ArrayList<TLcdDimensionInterval<Date>> possibleIntervals = new ArrayList<>();
    for (Enumeration elements = getUnfilteredModel().elements(); elements.hasMoreElements(); ) {
      Object o = elements.nextElement();
      if (o instanceof TLcdASTERIXWeatherPicture) {
        ILcdTimeBounds timeBounds = ((TLcdASTERIXWeatherPicture) o).getTimeBounds();
        TLcdDimensionInterval<Date> timeInterval = TLinMultiDimensionalUtil.dimensionIntervalFromTimeBounds(timeBounds);
        if (timeInterval != null) {
          possibleIntervals.add(timeInterval);
        }
      }
    }
    // Releases spare capacity, since the list is returned to callers.
    possibleIntervals.trimToSize();

    return possibleIntervals;
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    // The first and last entries of the possible-dates list become the begin and end; with no
    // weather pictures, a default TLcdTimeBounds is returned.
    List<Date> possibleDates = getPossibleDates();
    if (possibleDates != null && possibleDates.size() > 0) {
      return new TLcdTimeBounds(possibleDates.get(0).getTime(), possibleDates.get(possibleDates.size() - 1).getTime());
    }
    return new TLcdTimeBounds();
  }

  @Override
  public List<TLcdDimension<Date>> getDimensions() {
    List<TLcdDimensionInterval<Date>> possibleTimeIntervals = collectPossibleIntervals();
    if (possibleTimeIntervals != null && possibleTimeIntervals.size() > 0) {
      // Builds a single time dimension with one interval per weather picture; an empty source
      // yields an empty list rather than an empty dimension.
      TLcdDimension.Builder<Date> dimensionBuilder = TLcdDimension.<Date>newBuilder().axis(TLcdDimensionAxis.TIME_AXIS);

      for (TLcdDimensionInterval<Date> timeInterval : possibleTimeIntervals) {
        dimensionBuilder.addInterval(timeInterval);
      }

      return Collections.singletonList(dimensionBuilder.build());
    }

    return Collections.emptyList();
  }

  @Override
  public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aEventMode) {
    // An equal filter is ignored, so reapplying the same date does not refilter the model or fire
    // events.
    if (!aFilter.equals(dimensionFilter)) {
      dimensionFilter = aFilter;

      // A filter without a time axis clears the filter value to null.
      if (!aFilter.getAxes().contains(TLcdDimensionAxis.TIME_AXIS)) {
        filteredSupport.setFilterValue(null, aEventMode);
      } else {
        TLcdDimensionInterval<Date> interval = (TLcdDimensionInterval<Date>) aFilter.getInterval(TLcdDimensionAxis.TIME_AXIS);
        filteredSupport.setFilterValue(interval, aEventMode);
      }
    }
  }

  @Override
  public TLcdDimensionFilter getDimensionFilter() {
    return dimensionFilter;
  }

  @Override
  public List<Object> getDependentObjects() {
    // Exposes the support as a dependent so its lifecycle follows this model's.
    return Collections.singletonList(filteredSupport);
  }
}
