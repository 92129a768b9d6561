package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.util.Set;

/**
 * Customizer panel factory for data property values which chooses a value from a list of possible values.
 *
 */
class PossibleValuesCustomizerPanelFactory
  extends AbstractDataPropertyPanelFactory {

  /**
   * The same set backs both the value filter and the choices offered by each panel, so changes to
   * it after construction show up in both.
   */
  private final Set<?> possibleValues;

  public PossibleValuesCustomizerPanelFactory(ILcdFilter<TLcdDataPropertyValueContext> aBasicFilter,
                                              Set<?> aPossibleValues, ILcyLucyEnv aLucyEnv) {
    super(aBasicFilter,
        new PossibleValueFilter(aPossibleValues), aLucyEnv);

    possibleValues = aPossibleValues;
  }

  protected ALcyDataPropertyCustomizerPanel createDataPropertyPanel(Object aObject, ILcdFilter aValueSpecificFilter) {
    // The set is turned into an array on every call, so each panel lists the values in the set's
    // iteration order at creation time.
    return new ComboBoxCustomizerPanel(aValueSpecificFilter, possibleValues.toArray(), getLucyEnv());
  }

  /**
   * An {@link ILcdFilter} indicating whether or not a provided value is allowed according to a
   * predefined set of possible values.
   *
   */
  static class PossibleValueFilter
    implements ILcdFilter {

    private final Set<?> possibleValues;

    public PossibleValueFilter(Set<?> aPossibleValues) {
      possibleValues = aPossibleValues;
    }

    public boolean accept(Object aObject) {
      // A null value is always accepted, so an unset property can still be customized; otherwise
      // membership follows the set's own equals and hashCode.
      return (aObject == null) ||
             (possibleValues.contains(aObject));
    }
  }
}
