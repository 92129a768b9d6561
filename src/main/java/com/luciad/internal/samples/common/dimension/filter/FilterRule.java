package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.model.ILcdModel;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Collection;

/**
 * <p>An abstract class for a type of filter that can be specified for a measurement that can be
 * stored on a model for a certain view. The rule is a filter for model elements for the given view.
 * It has a title, a type of values, a unit, and a range of values that should be checked.</p>
 * <p>Optionally, it also has the notion of 'possible values' which will restrict the range of
 * values and allow user input for pick list type filters.</p>
 */
public abstract class FilterRule {

  /**
   * All fields are set once in the constructor and never change.
   */
  private final ILcdLayered view;
  private final ILcdLayer layer;
  /**
   * Together with the unit, decides which FilterGroupKey a rule joins through matchesRule.
   */
  private final Class<? extends Comparable> type;
  /**
   * Null means no pick list, and the user defines a range instead.
   */
  private final Collection<? extends Comparable> values;
  private final ILcdISO19103UnitOfMeasure unit;
  /**
   * True accepts values inside the range, false accepts values outside it.
   */
  private final boolean positive;

  /**
   * Evaluates a comparable for the given model element.
   *
   * @param aModelElement the model element to evaluate for
   * @return the comparable value or null if it does not apply
   */
  public abstract Comparable evaluate(ILcdModel aModelElement);

  /**
   * Applies a value to this filter.
   *
   * @param aValue the value to apply
   */
  public abstract void applyValue(Comparable aValue);

  /**
   * The filter name
   *
   * @return the filter name
   */
  public abstract String getName();

  /**
   * Checks if the filter applies to the given model element.
   *
   * @param aModelElement the model element to check
   * @return true if the filter applies to the given model element
   */
  public abstract boolean matchesModel(ILcdModel aModelElement);

  /**
   * Constructor
   *
   * @param aView     the view tis filter applies to
   * @param aLayer    a layer of the view (possibly the only one) that provides the measurement
   *                  source. It can be used later on to retrieve some specific resources (such as
   *                  style, etc.)
   * @param aType     the type of values, used to group filters
   * @param aUnit     the unit of values, if any
   * @param aPositive try if the filter should accept values inside the range, false, if it should
   *                  accept values outside the range
   * @param aValues   an optional set of possible values. When omitted, user can define a range for
   *                  their filter
   */
  protected FilterRule(ILcdLayered aView, ILcdLayer aLayer, Class<? extends Comparable> aType, ILcdISO19103UnitOfMeasure aUnit, boolean aPositive, Collection<? extends Comparable> aValues) {
    // No argument is checked; the type must be non-null, because FilterGroupKey.matchesRule calls
    // equals on it.
    view = aView;
    layer = aLayer;
    type = aType;
    unit = aUnit;
    positive = aPositive;
    values = aValues;
  }

  /**
   * Returns the view that this filter applies to.
   *
   * @return the view that this filter applies to.
   */
  public final ILcdLayered getView() {
    return view;
  }

  /**
   * Returns the layer of the view that this filter applies to.
   *
   * @return the layer of the view that this filter applies to.
   */
  public final ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Provides the type of values for this filter.
   *
   * @return the type of values for this filter
   */
  public final Class<? extends Comparable> getType() {
    return type;
  }

  /**
   * The unit of values for this filter, if any.
   *
   * @return the unit of values for this filter, if any.
   */
  public final ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }

  /**
   * Returns true if the filter should accepts values inside the filter range.
   *
   * @return true if the filter should accepts values inside the range, false, if it should accept
   *     values outside the range
   */
  public boolean isPositive() {
    // Unlike the other getters this one is not final, so subclasses may override it.
    return positive;
  }

  /**
   * Provides the list of possible values to apply the filter to.
   *
   * @return the list of possible values to apply the filter to.
   */
  public final Collection<? extends Comparable> getValues2() {
    // Returns the stored collection itself, not a copy.
    return values;
  }
}
