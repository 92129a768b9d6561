package com.luciad.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ChangeSource;
import com.luciad.util.SelectionListener;
import com.luciad.util.SelectionSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This layer is a straightforward implementation of the Layer interface
 * that associates a model with the layer.
 */
public class ModelLayer implements ILcdLayer
{
  // The logger for this class.
  private static Logger sLogger = LoggerFactory.getLogger(ModelLayer.class.getName());

  /** Enables or disables tracing for this class.
   */
  public static void setClassTraceOn( boolean aTraceOn)
  {
    // The logger is static, so this affects every ModelLayer.
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /** Enables or disables tracing for this object.
   */
  public void setTraceOn( boolean aTraceOn)
  {
    // The returned logger replaces the static one shared by all instances.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /** Tells whether tracing is enabled.
   */
  public boolean isTraceOn()
  {
    return sLogger.isTraceEnabled();
  }

  private ILcdModel model;
  private ILcdFilter filter;
  /**
   * The listener holds this layer weakly, so registering it on a filter does not keep the layer
   * alive.
   */
  private FilterChangeListener filterListener = new FilterChangeListener(this);

  private String labelText = "no_name";

  private boolean visible = true;
  private boolean editable = false;
  private boolean selectable = true;

  /**
   * Firing iterates over a clone, so listeners may add or remove listeners during an event.
   */
  Vector<PropertyChangeListener> propertyListeners = new Vector<PropertyChangeListener>();

  /**
   * Created on demand by ensureSelection; while null, the layer reports no selection.
   */
  private SelectionSupport<Object> selection;

  private boolean selectableSupported = true;
  private boolean selectionTraceOn = false;

  /**
   * Also holds the layer weakly and unregisters itself from the model on the next model event
   * after the layer is gone.
   */
  private LayerModelListener modelListener = new LayerModelListener(this);
  private ILcdIcon icon;

  /**
   * Creates a ModelLayer and sets the model to null with a predefined label.
   */
  public ModelLayer()
  {
  }

  /**
   * Creates a ModelLayer and sets the model to null with a predefined label.
   * This constructor exists as a convenience.
   * It is equivalent to creating a ModelLayer and setting the label
   * some time later.
   * @param aLabel the label to associate with this ModelLayer.
   * @see #setLabel
   */
  public ModelLayer(String aLabel)
  {
    labelText = aLabel;
  }

  /**
   * Creates a ModelLayer with a predefined model and label.
   * This constructor exists as a convenience.
   * It is equivalent to creating a ModelLayer and setting the model,
   * and label some time later.
   * @param aModel the model to associate with the ModelLayer.
   * @param aLabel the label to associate with the ModelLayer.
   * @see #setModel
   * @see #setLabel
   */
  public ModelLayer(ILcdModel aModel, String aLabel)
  {
    labelText = aLabel;
    // Goes through setModelInternal so the model listener is registered.
    setModelInternal(aModel);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener)
  {
    propertyListeners.addElement(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener)
  {
    propertyListeners.removeElement(aListener);
  }

  public void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent)
  {
    Enumeration listeners = ((Vector) propertyListeners.clone()).elements();
    while (listeners.hasMoreElements()) {
      PropertyChangeListener propertyChangeListener = (PropertyChangeListener) listeners.nextElement();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Firing PropertyChangeEvent[" + aPropertyChangeEvent.getPropertyName() + "] on: " + propertyChangeListener);
      }
      propertyChangeListener.propertyChange(aPropertyChangeEvent);
    }
  }

  /**
   * Returns the model associated with this ModelLayer.
   * @return the model associated with this ModelLayer.
   * @see #setModel
   */
  @Override
  public ILcdModel getModel()
  {
    return model;
  }

  /**
   * Associates a new model to this ModelLayer. This can be <code>null</code>.
   * After setting the model any interested parties need to perform the
   * necessary updates.
   * @param aModel the model that will be associated with this ModelLayer.
   * @see #getModel
   * @see #invalidate
   */
  public void setModel(ILcdModel aModel)
  {
    setModelInternal(aModel);
  }

  /**
   * Invalidates this ModelLayer, which results in the firing of a
   * property change event, informing all its interested parties.
   * @see #getModel
   */
  public void invalidate()
  {
    // An empty property name with null values tells listeners something unspecified changed.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  private void setModelInternal(ILcdModel aModel)
  {
    // Leaving a model clears the selection and stops listening to it before the new one is
    // attached.
    if (model != null && model != aModel) {
      // Clear the selection not visible wrt. the new model
      clearSelection(0);
      model.removeModelListener(modelListener);
    }
    ILcdModel oldModel = model;
    // model is updated before the event fires, so listeners already see the new model through
    // getModel.
    model = aModel;
    if (model != null) {
      model.addModelListener(modelListener);
    }
    firePropertyChangeEvent(new PropertyChangeEvent(this, "model", oldModel, aModel));
  }

  /**
   * Retrieves the filter that has been set on this layer.
   * @return the filter that has been set, or <code>null</code> if
   * no filter has been set.
   * @see #setFilter(AcceptFilter)
   */
  public ILcdFilter getFilter()
  {
    return filter;
  }

  /**
   * Sets a filter on this layer that will limit the painted elements
   * to those that are accepted by the filter.
   * @param aFilter the filter that will be set, or <code>null</code> to
   * remove an existing filter.
   * @see #getFilter()
   */
  public void setFilter( ILcdFilter aFilter)
  {
    // Same filter instance: no refiltering and no event.
    if (aFilter != filter) {
      ILcdFilter oldFilter = filter;
      // Only filters that are change sources are listened to; the listener moves from the old
      // filter to the new one.
      if (filter instanceof ChangeSource) {
        ((ChangeSource)filter).removeChangeListener(filterListener);
      }
      filter = aFilter;
      if (filter instanceof ChangeSource) {
        ((ChangeSource)filter).addChangeListener(filterListener);
      }
      // Objects the new filter rejects are deselected before the filter change is announced.
      refilterSelection();
      firePropertyChangeEvent(new PropertyChangeEvent(this, "filter",
                                                      oldFilter, aFilter));
    }
  }

  @Override
  public void setVisible(boolean aVisible)
  {
    if (aVisible != visible) {
      visible = aVisible;
      // Old and new values are autoboxed booleans, always opposites.
      firePropertyChangeEvent(new PropertyChangeEvent(this, "visible", !aVisible, aVisible));
    }
  }

  @Override
  public boolean isVisible()
  {
    return visible;
  }

  @Override
  public boolean isSelectableSupported()
  {
    return selectableSupported;
  }

  /**
   * Set the value indicating that this layer is/is not selectable regardless
   * of widget selection states.
   * @param aIsSelectableSupported the value
   * @see #setSelectable
   * @see #isSelectable
   * @see #isSelectableSupported
   */
  public void setSelectableSupported(boolean aIsSelectableSupported)
  {
    if (aIsSelectableSupported != selectableSupported) {
      selectableSupported = aIsSelectableSupported;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectableSupported", !aIsSelectableSupported, aIsSelectableSupported));
    }
  }

  @Override
  public void setSelectable(boolean aSelectable)
  {
    if (aSelectable != selectable) {
      selectable = aSelectable;
      // Turning selectability off also clears the current selection, before the event fires.
      if (!selectable && getSelectionCount() > 0) {
        clearSelection(0);
      }
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectable", !aSelectable, aSelectable));
    }
  }

  @Override
  public boolean isSelectable()
  {
    return selectable;
  }

  @Override
  public boolean isEditableSupported()
  {
    // Editing is always supported by this layer.
    return true;
  }

  @Override
  public void setEditable(boolean aEditable)
  {
    if (aEditable != editable) {
      editable = aEditable;
      if (editable) {
        firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                 "editable", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                 "editable", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  @Override
  public boolean isEditable()
  {
    return editable;
  }

  @Override
  public String getLabel()
  {
    return labelText;
  }

  @Override
  public void setLabel(String aLabel)
  {
    // Null-aware comparison: fires only when the label really changes, including to or from null.
    if ((aLabel != null && !aLabel.equals(labelText)) ||
        (aLabel == null && labelText != null)) {
      String oldLabel = labelText;
      labelText = aLabel;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "label", oldLabel, labelText));
    }
  }

  /**
   * Returns the objects that are currently selected in this layer.
   * @return the objects that are currently selected in this layer.
   */
  @Override
  public Enumeration<Object> selectedObjects()
  {
    // Creates the selection support if it does not exist yet.
    ensureSelection();
    return selection.selectedObjects();
  }

  /**
   * Returns the number of objects currently selected in this layer. If the
   * enumeration returned by <code>selectedObjects()</code> would contain
   * any elements, this method returns non-zero.
   * @return the number of objects currently selected in this layer.
   */
  @Override
  public int getSelectionCount()
  {
    // Unlike the selection methods, this does not create the selection support.
    return (selection != null) ? selection.getSelectionCount() : 0;
  }

  /**
   * Tells whether an object is currently selected.
   * @param aObject the object to check.
   * @return TRUE, if the object is currently selected, otherwise FALSE.
   */
  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException
  {
    // No selection support yet means nothing is selected.
    return selection != null && selection.isSelected(aObject);
  }

  /**
   * Selects or deselects a single object inside the layer.
   * @param aObject the object to be selected or deselected.
   * @param aSelect Whether to select or deselect the object.
   * @param aChange Specifies the selection change behavior.
   */
  @Override
  public void selectObject(Object aObject, boolean aSelect, int aChange)
  {
    if (selectionTraceOn) {
      sLogger.trace("selectObject[" + aObject + "] [" + aSelect + "]");
    }
    // Requests on a non-selectable layer are ignored without any event.
    if (!isSelectable()) {
      return;
    }
    ensureSelection();
    selection.selectObject(aObject, aSelect, aChange);
  }

  private void ensureSelection()
  {
    if (selection == null) {
      selection = new SelectionSupport<Object>(this);
    }
  }

  /**
   * Selects or deselects a collection of objects inside the layer.
   * @param aObjectCollection the collection of objects to be selected
   * or deselected. The collection will be parameterized to Object.
   * @param aSelect Whether to select or deselect the objects.
   * @param aChange Specifies the selection change behavior.
   */
  public void selectObjects(Collection<Object> aObjectCollection, boolean aSelect, int aChange)
  {
    if (selectionTraceOn) {
      sLogger.trace("selectObjects[" + aObjectCollection + "] [" + aSelect + "]");
    }
    if (!isSelectable()) {
      return;
    }
    ensureSelection();
    selection.selectObjects(aObjectCollection, aSelect, aChange);
  }

  /**
   * Informs the layer that a change may have occurred in its selection.
   */
  @Override
  public void fireCollectedSelectionChanges()
  {
    if (selection != null) {
      selection.fireCollectedSelectionChanges();
    }
  }

  /**
   * Clears the selection of the layer.
   * @param aChange Specifies the selection change behavior.
   */
  @Override
  public void clearSelection(int aChange)
  {
    // Creates the selection support even if nothing was ever selected.
    ensureSelection();
    selection.clearSelection(aChange);
  }

  @Override
  public void addSelectionListener(SelectionListener<Object> aListener)
  {
    ensureSelection();
    selection.addSelectionListener(aListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener<Object> aListener)
  {
    ensureSelection();
    selection.removeSelectionListener(aListener);
  }

  /**
   *
   * @return the icon of this layer.
   */
  @Override
  public ILcdIcon getIcon()
  {
    return icon;
  }

  /**
   * Set the icon for this layer.
   * @param aIcon the new icon
   */
  @Override
  public void setIcon(ILcdIcon aIcon)
  {
    ILcdIcon oldIcon = icon;
    icon = aIcon;
    // Fired even when the same icon is set again.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "icon", oldIcon, icon));
  }

  @Override
  public String toString()
  {
    // A null label shows as empty brackets.
    return getClass().getName() + (labelText == null ? "[]" : "[" + labelText + "]") + "@" + Integer.toHexString(hashCode());
  }

  /**
   * Package-visible so FilterChangeListener can refilter when the filter reports a change.
   */
  final void refilterSelection()
  {
    // Without a filter every selected object stays selected.
    if (filter == null) {
      return;
    }
    Enumeration en = selectedObjects();
    while (en.hasMoreElements()) {
      Object obj = en.nextElement();
      if (!filter.accept(obj)) {
        // Deselections use change value 1 and are fired together once the loop ends.
        selectObject(obj, false, 1);
      }
    }
    fireCollectedSelectionChanges();
  }
}
