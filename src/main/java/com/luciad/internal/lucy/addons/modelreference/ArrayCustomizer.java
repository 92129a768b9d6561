package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Abstract superclass for arrays customizer panels. A selection component lists
 * the elements of the array, and an element customizer shows the selected element.
 */
abstract class ArrayCustomizer extends JPanel implements Customizer {

  /**
   * JPanel's constructor calls updateUI before any subclass has set listComponent, so the null
   * check is required.
   */
  public void updateUI() {
    super.updateUI();
    if (listComponent != null) {
      SwingUtilities.updateComponentTreeUI(listComponent);
    }
  }

  /** The component that lists the array elements for selection. */
  protected JComponent listComponent;

  /** The current array of beans. */
  protected Object bean;

  /** All elements of the array. */
  protected final ArrayList elements = new ArrayList();

  /** The customizer for the currently selected element. */
  protected Customizer elementCustomizer;

  /** The filter used to accept elements, if any. */
  protected ILcdFilter filter;
  protected ElementListModel listModel;

  /**
   * The labelled list component is added only on the first setObject.
   */
  protected boolean initialized = false;

  protected ElementListener elementListener;

  protected Object selectedElement;

  public ILcdFilter getFilter() {
    return filter;
  }

  public void setFilter(ILcdFilter aEditableFilter) {
    filter = aEditableFilter;
    refreshSelectedElement();
  }

  public Customizer getElementCustomizer() {
    return elementCustomizer;
  }

  /**
   * Customizers must be Components. The previous one is removed before the new one takes the
   * CENTER slot.
   */
  public void setElementCustomizer(Customizer aArrayElementCustomizer) {
    if (elementCustomizer != null) {
      remove((Component) elementCustomizer);
    }
    elementCustomizer = aArrayElementCustomizer;
    if (elementCustomizer != null) {
      add((Component) elementCustomizer, BorderLayout.CENTER);
    }
    refreshSelectedElement();
  }

  /**
   * listComponent must be set before this is called.
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    listComponent.setEnabled(aEnabled);
    if (getListCellRenderer() instanceof Component) {
      ((Component) getListCellRenderer()).setEnabled(isEnabled());
    }
  }

  public abstract ListCellRenderer getListCellRenderer();

  public abstract void setListCellRenderer(ListCellRenderer aRenderer);

  public Component getListComponent() {
    return listComponent;
  }

  public Object getSelectedElement() {
    return selectedElement;
  }

  public abstract void setSelectedElement(Object aSelectedElement);

  /**
   * Creates a customizer for the given bean. By default,
   * <code>TLcdBeanGUIFactory.getCustomizer(o)</code> is returned.
   *
   * @param aBean the bean for which to create a customizer.
   * @return a Customizer instance for the given bean.
   */
  protected Customizer createCustomizer(Object aBean) {
    if (aBean != null) {
      return TLcdBeanGUIFactory.getCustomizer(aBean);
    }
    return null;
  }

  /**
   * Adds an invisible margin and a jlabel between the given component,
   * typically a combobox, and an ElementCustomizer corresponding to the
   * selected item in that comobox. The default implementation adds a rigid
   * area and a JLabel with text "Select:" next the selection component.
   */
  protected Component wrapWithLabel(Component aCollectionComponent) {
    JPanel combo_panel = new JPanel(new BorderLayout());
    combo_panel.add(new JLabel(TLcyLang.getString("Select:") + " "), BorderLayout.WEST);
    combo_panel.add(aCollectionComponent, BorderLayout.CENTER);
    combo_panel.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.SOUTH);
    return combo_panel;
  }

  public Object getObject() {
    return bean;
  }

  public void setObject(Object aBean) {
    // A null bean throws NullPointerException, and a non-array throws IllegalArgumentException.
    // Subclasses must set listComponent and listModel before the first call.
    if (!aBean.getClass().isArray()) {
      throw new IllegalArgumentException("Only accepts arrays");
    }
    if (!initialized) {
      Component cb_component = wrapWithLabel(listComponent);
      if (cb_component != null) {
        add(cb_component, BorderLayout.NORTH);
      }
      initialized = true;
    }
    bean = aBean;

    // elements is cleared and refilled on every call. The list model keeps this same list object.
    elements.clear();
    for (int i = 0; i < Array.getLength(aBean); ++i) {
      elements.add(Array.get(aBean, i));
    }
    listModel.setElements(elements);

    // An element customizer is created only when none exists yet, from the first element. Later
    // arrays reuse it. An empty array creates none.
    if (getElementCustomizer() == null && !elements.isEmpty()) {
      Customizer customizer = createCustomizer(elements.get(0));
      setElementCustomizer(customizer);
    }

    listModel.fireContentsChanged();
  }

  /**
   * Refreshes the ElementCustomizer wrt. the currently selected element.
   */
  public void refreshSelectedElement() {
    // Does nothing until both a customizer and a bean are set. Because the old value is null, the
    // event fires on every refresh.
    if (elementCustomizer != null) {
      if (bean != null) {
        Object selected_element = getSelectedElement();
        elementCustomizer.setObject(selected_element);
        firePropertyChange("selectedElement", null, selected_element);
      }
    }
  }

  /**
   * The element is accepted if it is not null, and accepted by the filter,
   * if any.
   */
  protected boolean acceptElement(Object aObject) {
    // Null elements are never accepted, whatever the filter says.
    return aObject != null && (filter == null || filter.accept(aObject));
  }

  protected abstract static class ElementListener implements EventListener {
  }

  protected abstract static class ElementListModel extends AbstractListModel {

    protected List elements = new ArrayList();

    /**
     * The given list is kept rather than copied. The subclass's sort runs before listeners are
     * notified.
     */
    public void setElements(List aData) {
      elements = aData;
      sort();
      fireContentsChanged();
    }

    public abstract void setComparator(Comparator aComparator);

    /**
     * Sorts the elements.
     */
    protected abstract void sort();

    public int getSize() {
      return elements.size();
    }

    public int indexOf(Object aObject) {
      return elements.indexOf(aObject);
    }

    public Object getElementAt(int aIndex) {
      return elements.get(aIndex);
    }

    public abstract void fireContentsChanged();
  }
}
