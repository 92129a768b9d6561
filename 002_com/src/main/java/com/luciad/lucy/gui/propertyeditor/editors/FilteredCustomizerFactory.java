package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ValueHolder2;

/**
 * <p>
 * Base class for factories that create customizer panels for editing value holders.
 * </p>
 * <p>
 * A value holder is accepted when it passes the object filter and its value passes the value
 * filter given to this factory.
 * </p>
 */
abstract class FilteredCustomizerFactory extends AbstractCustomizerPanelFactory {

  /**
   * Shared with CompositeCustomizerFilter, which logs its value rejections through it.
   */
  static final Logger logger = LoggerFactory.getLogger(DataPropertyCustomizerFactory.class);
  private final ILcyLucyEnv lucyEnv;

  /**
   * Create a customizer factory using the given objectFilter for determining the objects that can
   * be edited through this action.
   *
   * @param aObjectFilter A filter accepting certain value holders.
   * @param aValueFilter  A filter accepting certain values
   * @param aLucyEnv      the relevant Lucy environment
   */
  public FilteredCustomizerFactory(ILcdFilter<ValueHolder2> aObjectFilter, ILcdFilter aValueFilter, ILcyLucyEnv aLucyEnv) {
    // Combines both filters: a holder must pass the object filter and its value must pass the
    // value filter.
    super(new CompositeCustomizerFilter(aObjectFilter, aValueFilter));
    lucyEnv = aLucyEnv;
  }

  /**
   * Gives subclasses the environment to pass on to the panels they create.
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Creates a customizer for editing the given object.
   *
   * @param aObject A <code>Object</code> for which a customizer panel should be created.
   * @return A customizer panel for editing the given aObject.
   */
  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Passes the factory's filter on as the panel's accept filter.
    return createPanel(aObject, getFilter());
  }

  /**
   * Returns a customizer panel for editing the value of a particular value holder.
   *
   * @param aObject      Value holder to edit.
   * @param aValueFilter Filter accepting the value of the value holder
   */
  protected abstract BaseCustomizerPanel createPanel(Object aObject, ILcdFilter aValueFilter);
}
