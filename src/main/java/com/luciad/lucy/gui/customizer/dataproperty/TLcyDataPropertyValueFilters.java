package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

/**
 * <p>
 * Factory class that can be used to create ILcdFilter objects that will
 * filter TLcdDataPropertyValueContext objects based on several criteria.
 * </p>
 * <p>
 * The ILcdFilters created by this factory will filter the TLcdDataPropertyValueContexts
 * based on their owning TLcdDataObject's TLcdDataType, as well as their
 * TLcdDataPropertyValueContext.getExpression().
 * </p>
 */
public final class TLcyDataPropertyValueFilters {

  /**
   * Only the static factory methods are meant to be used; no instances are created.
   */
  private TLcyDataPropertyValueFilters() {
  }

  /**
   * <p>
   * Factory method that creates a ILcdFilter for TLcdDataPropertyValueContext objects
   * based on their DataObject's TLcdDataType and their bound TLcdDataProperty.
   * </p>
   * <p>
   * The filter will only accept TLcdDataPropertyValueContext objects of which the TLcdDataObject
   * has the given TLcdDataType and of which the expression matches the expression formed by
   * the given TLcdDataProperty objects.
   * </p>
   * <p>
   * For an even more convenient way of filtering the TLcdDataPropertyValueContext objects, it is recommended
   * to use the overloaded method {@link #createFilter(com.luciad.datamodel.TLcdDataType, String...) createFilter(TLcdDataType, String...)}.
   * </p>
   *
   * @param aDataType        the TLcdDataProperty's data type for which this filter will be applied.
   * @param aDataProperties  the TLcdDataProperty objects that will be used by the filter to filter all TLcdDataPropertyValueContext
   *                         objects based on their property.
   *
   * @return A ILcdFilter for TLcdDataPropertyValueContext objects based on their DataObject's TLcdDataType
   * and their bound TLcdDataProperty.
   * @throws IllegalArgumentException Whenever no TLcdDataProperty or no TLcdDataType is given.
   */
  public static ILcdFilter<TLcdDataPropertyValueContext> createFilter( TLcdDataType aDataType, TLcdDataProperty... aDataProperties ) throws IllegalArgumentException {
    // The null type and empty property checks run before the expression is built, so
    // createExpression never sees them.
    if ( aDataType == null || aDataProperties == null || aDataProperties.length == 0 ) {
      throw new IllegalArgumentException( "Need at least one TLcdDataProperty!" );
    }
    // The result is matched by exact string equality, so it has to equal the context's expression
    // character for character.
    String expression = TLcdDataObjectExpressionLanguage.createExpression( aDataType, aDataProperties );
    return createFilter( aDataType, expression );
  }

  /**
   * <p>
   * Factory method that creates a ILcdFilter for TLcdDataPropertyValueContext objects
   * based on their DataObject's TLcdDataType and the (DataType-specific) given expressions.
   * </p>
   * <p>
   * The filter will only accept TLcdDataPropertyValueContext objects of which the TLcdDataObject
   * has the given TLcdDataType and of which the associated expression matches with
   * one of the given aExpressions.
   * </p>
   * <p>
   * Whenever no data type or an empty list of expressions is given, an IllegalArgumentException is thrown.
   * </p>
   *
   * @param aDataType     the TLcdDataProperty's data type for which this filter will be applied.
   * @param aExpressions   the expressions that will be used by the filter to filter all TLcdDataPropertyValueContext
   *                        objects based on their expression.
   *
   * @return A ILcdFilter for TLcdDataPropertyValueContext objects based on their DataObject's TLcdDataType
   * and their expression.
   */
  public static ILcdFilter<TLcdDataPropertyValueContext> createFilter( TLcdDataType aDataType, String... aExpressions ) {
    // ExpressionFilter itself throws IllegalArgumentException for a null type or a null or empty
    // expression list.
    return new ExpressionFilter( aDataType, aExpressions );
  }

  // Implementation

  /**
   * <p>
   * ILcdFilter implementation for TLcdDataPropertyValueContext objects.
   * </p>
   * <p>
   * Will filter based on:
   * <ul>
   *   <li>the TLcdDataObject's TLcdDataType (should be equal to the given TLcdDataType)</li>
   *   <li>the accepted expressions (should be equal to one of the given expressions).</li>
   * </ul>
   * </p>
   */
  static class ExpressionFilter implements ILcdFilter<TLcdDataPropertyValueContext> {
    private final TLcdDataType dataType;
    private final String[] expressions;

    ExpressionFilter( TLcdDataType aDataType, String... aExpressions ) {
      if ( aDataType == null || aExpressions == null || aExpressions.length == 0 ) {
        throw new IllegalArgumentException( "Can't create an expression filter based on these arguments." );
      }
      dataType = aDataType;
      // The array is stored by reference, so later changes by the caller to its elements change
      // what matches.
      expressions = aExpressions;
    }

    public boolean matches( TLcdDataPropertyValueContext aPropertyValue ) {
      // The data object's type is compared with equals, not by assignability. Contexts in another
      // expression language are always rejected.
      if ( aPropertyValue != null && aPropertyValue.getExpressionLanguage() instanceof TLcdDataObjectExpressionLanguage &&
           aPropertyValue.getDataObject().getDataType().equals( dataType ) ) {
        for ( String expression : expressions ) {
          // One matching expression is enough, and the match is exact and case-sensitive.
          if ( expression.equals( aPropertyValue.getExpression() ) ) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public boolean accept(TLcdDataPropertyValueContext o) {
      // Only contexts are expected here; any other object makes the cast throw ClassCastException.
      return matches( o );
    }
  }
}
