package com.luciad.lucy.gui.customizer;

import com.luciad.util.Filter;

/**
 * A {@link CustomizerPanelProvider} that uses the editor objects association filter to determine which objects
 * can be edited using the editors.
 */
public abstract class FilteredCustomizerFactory implements CustomizerPanelProvider {

  private Filter filter;

  /**
   * Creates a new instance with the specified filter.
   * @param filter the filter that determines which objects can be edited by the editors created using this factory
   */
  public FilteredCustomizerFactory(Filter filter) {
    // Goes through the same null check as setFilter, so the filter is never null after
    // construction.
    assignFilter(filter);
  }

  /**
   * Returns the filter that determines which objects can be edited by the editors created using this factory.
   * @return the filter
   */
  public Filter getFilter() {
    return filter;
  }

  /**
   * Sets the filter that determines which objects can be edited by the editors created using this factory.
   * @param filter the filter (cannot be null)
   */
  public void setFilter(Filter filter) {
    assignFilter(filter);
  }

  private void assignFilter(Filter aFilter) {
    if (aFilter == null) throw new IllegalArgumentException("aFilter must not be null");
    filter = aFilter;
  }

  public boolean canCreateCustomizerPanel(Object object) {
    // A filter that rejects null makes this false for null, unlike the editors' canSetObject.
    return filter.accept(object);
  }

  /**
   * Final so that a subclass cannot skip the filter check; createCustomizerPanelImpl only ever
   * sees accepted objects.
   */
  public final ObjectEditor createCustomizerPanel(Object object) {
    if (!canCreateCustomizerPanel(object))
      throw new IllegalArgumentException("Cannot create customizer panel for object[" + object + "]: filter[" + filter + "] does not accept the object.");

    return createCustomizerPanelImpl(object);
  }

  /**
   * Creates an <code>ObjectEditor</code> that allows the user to edit the value of the specified object.
   * This implementation should only be called if the filter accepts the given object.
   *
   * @param object the object for which an ObjectEditor needs to be constructed.
   * @return an <code>ObjectEditor</code> to edit the given object
   */
  protected abstract ObjectEditor createCustomizerPanelImpl(Object object);
}
