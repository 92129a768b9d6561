package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

/**
 * <p>
 * Customizer panel factory for value holders that use the
 * {@link TLcdDataObjectExpressionLanguage}. The panels are created by a factory for the data
 * property that the expression of the value holder refers to.
 * </p>
 */
class ExpressionCustomizerFactory implements ILcyCustomizerPanelFactory {

  /**
   * A separate factory for the same environment, used to build the delegate for each property.
   */
  private final DataPropertyCustomizerFactory factory;
  private final ILcdFilter<ValueHolder2> filter;

  /**
   * Create a factory using the given filter to filter value holders passed into
   * {@link #createCustomizerPanel(Object)}.
   *
   * @param aFilter The filter to filter value holders passed into
   *                {@link #createCustomizerPanel(Object)}, or <code>null</code> to accept all.
   */
  public ExpressionCustomizerFactory(ILcdFilter<ValueHolder2> aFilter, ILcyLucyEnv aLucyEnv) {
    filter = aFilter;
    factory = new DataPropertyCustomizerFactory(aLucyEnv);
  }

  /**
   * Returns <code>true</code> if the <code>Object</code> is a value holder using the
   * {@link TLcdDataObjectExpressionLanguage} that passes the filter of this factory, and whose
   * expression refers to a supported data property for which a panel can be created.
   *
   * @param aObject the value holder.
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    boolean result = false;
    if (aObject instanceof ValueHolder2) {
      ValueHolder2 holder = (ValueHolder2) aObject;
      if (holder.getExpressionLanguage() instanceof TLcdDataObjectExpressionLanguage) {
        // A null filter accepts every holder.
        if (filter == null || filter.accept(holder)) {
          TLcdDataProperty dp = getDataProperty(holder);
          if (dp != null && factory.isSupported(dp)) {
            // The final decision goes to a factory restricted to this exact holder, so its value
            // checks (format or set membership) also apply.
            result = factory.createCustomizerFactory(
                dp, new SameObjectFilter(holder)).canCreateCustomizerPanel(aObject);
          }
        }
      }
    }
    return result;
  }

  /**
   * Creates the corresponding customizer panel for the given value holder.
   *
   * @throws IllegalArgumentException if {@link #canCreateCustomizerPanel(Object)} returns
   *                                  <code>false</code> for the given object.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Repeats the full check, so a delegate is only built for accepted objects.
    if (!canCreateCustomizerPanel(aObject)) {
      throw new IllegalArgumentException("Can't create customizer panel for this object: " + aObject);
    }

    ValueHolder2 holder = (ValueHolder2) aObject;
    TLcdDataProperty dp = getDataProperty(holder);

    // Create the factory and let it do it's thing ...
    Action2 customizer_factory = factory.createCustomizerFactory(dp, new SameObjectFilter(holder));
    return customizer_factory.createCustomizerPanel(aObject);
  }

  /**
   * The last segment of the expression is the property whose value is edited. Any failure while
   * resolving yields null, and canCreateCustomizerPanel then returns false.
   */
  private TLcdDataProperty getDataProperty(ValueHolder2 aValueHolder) {
    TLcdDataProperty result = null;
    try {
      TLcdDataProperty[] segments = TLcdDataObjectExpressionLanguage.getExpressionProperties(
          aValueHolder.getDataObject().getDataType(), aValueHolder.getExpression());
      // An empty segment array throws here, is caught, and also yields null.
      result = segments[segments.length - 1];
    } catch (Exception e) {
      // ignore
    }
    return result;
  }

}
