/*
 * Maps a data property's type to a customizer panel factory. isSupported tells which properties
 * can be handled. createCustomizerFactory picks a combo-box factory for enumerations, a boolean
 * factory for booleans, and a text factory backed by a Format for strings and the five numeric
 * types. Each factory gets the caller's holder filter and the Lucy environment held here. Callers
 * should check isSupported first, since createCustomizerFactory throws for the cases it rejects.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.samples.lucy.format.DoubleFormat;
import com.luciad.internal.samples.lucy.format.FloatFormat;
import com.luciad.internal.samples.lucy.format.IntegerFormat;
import com.luciad.internal.samples.lucy.format.LongFormat;
import com.luciad.internal.samples.lucy.format.NullableFormat;
import com.luciad.internal.samples.lucy.format.ShortFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

import java.text.Format;
import java.util.Set;

/**
 * <p>
 * Convenience class that creates customizer panel factories for data properties.
 * </p>
 *
 * @see ExpressionCustomizerFactory
 */
public class DataPropertyCustomizerFactory {

  /**
   * Passed to every factory this class creates.
   */
  private final ILcyLucyEnv lucyEnv;

  public DataPropertyCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  /**
   * Check if the given {@link TLcdDataProperty} can be used with
   * {@link #createCustomizerFactory(TLcdDataProperty, LayerFilter)}.
   *
   * @param aDataProperty The data property.
   */
  public boolean isSupported(TLcdDataProperty aDataProperty) {
    // Collection properties are never supported; a single-valued property qualifies if its type is
    // an enumeration or one of seven core types.
    return aDataProperty != null && !aDataProperty.isCollection() &&
           (aDataProperty.getType().isEnumeration() ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.STRING_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.DOUBLE_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.FLOAT_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.INTEGER_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.LONG_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.SHORT_TYPE) ||
            aDataProperty.getType().equals(TLcdCoreDataTypes.BOOLEAN_TYPE));
  }

  /**
   * Create a {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory} that creates customizer panels
   * for the given {@link TLcdDataProperty} and the appropriate value type. Call
   * {@link #isSupported(TLcdDataProperty)} to test whether the given <code>aDataProperty</code> can be
   * used.
   *
   * @param aDataProperty The {@link TLcdDataProperty} that determines what customizer panels
   *                      to create.
   * @param aFilter       A filter determining what objects to accept.
   */
  public ILcyCustomizerPanelFactory createCustomizerFactory(TLcdDataProperty aDataProperty, ILcdFilter<ValueHolder2> aFilter) {
    // Checked before the type so that, for example, a list of strings fails here rather than
    // getting a string editor.
    if (aDataProperty.isCollection()) {
      throw new IllegalArgumentException("Can't create customizer panel factory for collection properties.");
    }
    ILcyCustomizerPanelFactory result;
    // Enumeration is tested first, so an enumerated type takes the combo-box path and its possible
    // values become the items.
    if (aDataProperty.getType().isEnumeration()) {
      result = createSetFactory(aFilter, aDataProperty.getType().getPossibleValues());
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.STRING_TYPE)) {
      // Strings get no real length limit, with bounds 0 and Integer.MAX_VALUE; the property's
      // nullability decides whether the format is wrapped to allow null.
      result = createLengthFactory(aFilter, 0, Integer.MAX_VALUE, aDataProperty.isNullable());
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.DOUBLE_TYPE)) {
      // For example, a nullable DOUBLE property gets a text factory using NullableFormat around
      // DoubleFormat; a non-nullable one uses DoubleFormat directly.
      result = createFormatFactory(aFilter, wrapNullable(new DoubleFormat(), aDataProperty));
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.FLOAT_TYPE)) {
      result = createFormatFactory(aFilter, wrapNullable(new FloatFormat(), aDataProperty));
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.INTEGER_TYPE)) {
      result = createFormatFactory(aFilter, wrapNullable(new IntegerFormat(), aDataProperty));
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.LONG_TYPE)) {
      result = createFormatFactory(aFilter, wrapNullable(new LongFormat(), aDataProperty));
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.SHORT_TYPE)) {
      result = createFormatFactory(aFilter, wrapNullable(new ShortFormat(), aDataProperty));
    } else if (aDataProperty.getType().equals(TLcdCoreDataTypes.BOOLEAN_TYPE)) {
      result = createBooleanFactory(aFilter);
    } else {
      // Reached only for types that isSupported also rejects.
      throw new IllegalArgumentException("Can't create customizer panel factory for the specified data property.");
    }
    return result;
  }

  /**
   * Wraps only when the property allows null, so non-nullable numeric fields keep the bare format.
   */
  private Format wrapNullable(Format aDisplayFormat, TLcdDataProperty aDataProperty) {
    if (aDataProperty.isNullable()) {
      return new NullableFormat(aDisplayFormat);
    } else {
      return aDisplayFormat;
    }
  }

  /**
   * Useful for editing {@code TLcdDataObjectExpressionLanguage} expressions.
   */
  public ILcyCustomizerPanelFactory createExpressionFactory(ILcdFilter<ValueHolder2> aFilter) {
    return new ExpressionCustomizerFactory(aFilter, lucyEnv);
  }

  public ILcyCustomizerPanelFactory createLengthFactory(ILcdFilter<ValueHolder2> aFilter, int aMin, int aMax, boolean aNullAllowed) {
    // LengthLimitedFormat throws IllegalArgumentException if aMin or aMax is negative or if aMax
    // is below aMin.
    Format ft = new LengthLimitedFormat(aMin, aMax);
    if (aNullAllowed) {
      ft = new NullableFormat(ft);
    }
    return createFormatFactory(aFilter, ft);
  }

  public ILcyCustomizerPanelFactory createFormatFactory(ILcdFilter<ValueHolder2> aFilter, Format aFormat) {
    // The factory accepts a holder only if its value is null or can be formatted by aFormat, as
    // checked by FormatValidityFilter.
    return new FormattedCustomizerFactory(aFilter, aFormat, lucyEnv);
  }

  public ILcyCustomizerPanelFactory createBooleanFactory(ILcdFilter<ValueHolder2> aFilter) {
    return new BooleanCustomizerFactory(aFilter, lucyEnv);
  }

  public ILcyCustomizerPanelFactory createSetFactory(ILcdFilter<ValueHolder2> aFilter, Set<?> aSet) {
    // The factory accepts holders whose value is null or contained in aSet, and its panels list
    // the set's elements as combo-box items.
    return new EnumCustomizerFactory(aFilter, aSet, lucyEnv);
  }

}
