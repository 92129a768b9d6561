package com.luciad.lucy.gui.customizer;

import com.luciad.util.ILcdFilter;

/**
 * This class can be used as a base for implementations of ILcyCustomizerPanelFactory.
 * Depending on the constructed instance, an attempt will be made to create a
 * customizer panel for the given object. Based on the provided filter.
 */
public abstract class ALcyCustomizerPanelFactory
    implements ILcyCustomizerPanelFactory {

  // The filter that may be used to determine if we can construct a customizer for an object.
  private ILcdFilter filter;

  /**
   * Constructs a new <code>ALcyCustomizerPanelFactory</code> that will use the provided filter. The
   * customizer that will be created using the {@link #createCustomizerPanelImpl(Object)}
   * method will be able to alter objects for which the filter
   * <code>{@link ILcdFilter#accept(Object)}</code> method returns <code>true</code>.
   * <p/>
   * If the filter <code>{@link ILcdFilter#accept(Object)}</code> does not return
   * <code>true</code> for an object, then you are not allowed to call the method
   * <code>createCustomizerPanel()</code> with that specific object.
   *
   * @param aObjectFilter the filter to use to determine if an object can be customized.
   */
  public ALcyCustomizerPanelFactory(ILcdFilter aObjectFilter) {
    // The constructor shares the null check with setFilter, so a factory never holds a null
    // filter.
    assignFilter(aObjectFilter);
  }

  /**
   * Returns the filter used to determine if this factory can construct customizers for an object of
   * assigned type. Note, the return value of this method is never <code>null</code>.
   *
   * @return the filter used by this factory.
   */
  public ILcdFilter getFilter() {
    return filter;
  }

  /**
   * Change the filter used by this factory class to determine if a customizer panel can be
   * constructed for the input object. Note, the filter may not be <code>null</code>: the
   * code of this class uses it to determine if the object is supported.
   * <p/>
   * If a <code>null</code> filter is provided, an exception will be thrown.
   *
   * @param aFilter the ILcdFilter instance to use as a filter.
   */
  public void setFilter(ILcdFilter aFilter) {
    assignFilter(aFilter);
  }

  // Assigns the filter
  private void assignFilter(ILcdFilter aFilter){
    // canCreateCustomizerPanel calls accept on the filter without a guard, so a null filter would
    // fail there instead of here.
    if (aFilter == null){
      throw new IllegalArgumentException("aFilter must not be null");
    }
    this.filter = aFilter;
  }

  /**
   * The answer depends only on the filter; subclasses that need a stricter test can override this
   * method.
   */
  public boolean canCreateCustomizerPanel(Object aObject) {
    return filter.accept(aObject);
  }

  /**
   * Default implementation of an <code>ILcyCustomizerPanelFactory</code>. Uses the set filter
   * (see constructor) and the method createCustomizerPanelImpl() to create the customizer panel.
   * (only if the set filter accepted the object, otherwise an IllegalArgumentException is thrown).
   *
   * @param aObject the object to customize (typically the selection in Lucy).
   *
   * @return a new customizer panel.
   */
  public final ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Because this method is final, every panel creation passes this check, and
    // createCustomizerPanelImpl only ever sees objects the filter accepted.
    if (!canCreateCustomizerPanel(aObject)){
      throw new IllegalArgumentException("Cannot create customizer panel for object[" + aObject + "]" +
                                             ": filter[" + filter + "]" +
                                             " does not accept the object.");
    }
    // No null check is made on the result of the subclass call.
    return createCustomizerPanelImpl(aObject);
  }

  /**
   * <p>Creates a customizer for the given object.</p>
   * <p>The aObject passed to this method has been verified to be accepted by the filter.</p>
   *
   * @param aObject The object that is passed to the method
   *
   * @return A customizer panel.
   */
  protected abstract ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject);

}
