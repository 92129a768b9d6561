package com.luciad.view.gxy;

import com.luciad.beans.TLcdPropertyChangeEvent;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDefaultObjectInModelFilter;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <p> This class is used to have multiple models in one layer.</p>
 *
 * <p>This class doesn't (need to) contain an {@link ILcdGXYPainter ILcdGXYPainter},
 * {@link ILcdGXYLabelPainter ILcdGXYLabelPainter}, or
 * {@link ILcdGXYEditor ILcdGXYEditor} but will use the objects from the subgxylayers.</p>
 */
public class TLcdGXYLayerList implements ILcdGXYLayerList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayerList.class.getName());

  public static boolean TRACEON = false;

  private static final String subGXYLayerCountProperty = "SubGXYLayerCount";
  private String label = "NoLabel";
  private Vector<ILcdGXYLayer> subGXYLayers = new Vector<ILcdGXYLayer>();
  private TLcdModelList modelList = null;
  private ILcdIcon icon = null;
  private ILcdGXYPen gxyPen = null;
  private java.util.Hashtable<Object, ILcdFilter> objectInLayerFilters = new java.util.Hashtable<Object, ILcdFilter>();

  static class SelectionListenerRelay implements ILcdSelectionListener {
    private WeakReference<TLcdGXYLayerList> layerListRef;

    public SelectionListenerRelay(TLcdGXYLayerList aLayerList) {
      layerListRef = new WeakReference<TLcdGXYLayerList>(aLayerList);
    }

    public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent) {
      // The relay holds this list only weakly, so sub layers keep no strong reference to the list
      // and it can still be collected.
      TLcdGXYLayerList layer_list = layerListRef.get();
      if (layer_list != null) {
        Vector selected_objects = new Vector();
        Vector deselected_objects = new Vector();
        Enumeration selected_objects_e = aSelectionChangedEvent.selectedElements();
        while (selected_objects_e.hasMoreElements()) {
          selected_objects.add(selected_objects_e.nextElement());
        }
        Enumeration deselected_objects_e = aSelectionChangedEvent.deselectedElements();
        while (deselected_objects_e.hasMoreElements()) {
          deselected_objects.add(deselected_objects_e.nextElement());
        }
        // Listeners are cloned so one can add or remove listeners while being notified without
        // disturbing this loop.
        Vector listeners = (Vector) layer_list.selectionListeners.clone();
        // The sub layer event is re-sent with this list as source, with the same selected and
        // deselected objects.
        TLcdSelectionChangedEvent event = new TLcdSelectionChangedEvent(layer_list, selected_objects, deselected_objects);
        for (int i = 0; i < listeners.size(); i++)
          ((ILcdSelectionListener) listeners.elementAt(i)).selectionChanged(event);
      } else {
        // Once the list has been collected, the relay detaches itself from each sub layer that
        // still fires at it, so stale relays do not pile up.
        Object source = aSelectionChangedEvent.getSource();
        if (source instanceof ILcdGXYLayer) {
          ILcdGXYLayer layer = (ILcdGXYLayer) source;
          layer.removeSelectionListener(this);
        }
      }
    }
  }

  private SelectionListenerRelay selectionRelay = new SelectionListenerRelay(this);

  static class PropertyChangeRelay implements PropertyChangeListener {
    private WeakReference<TLcdGXYLayerList> layerListRef;

    public PropertyChangeRelay(TLcdGXYLayerList aLayerList) {
      layerListRef = new WeakReference<TLcdGXYLayerList>(aLayerList);
    }

    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // Same weak-reference rule as the selection relay: after collection the relay unhooks itself
      // from the firing sub layer.
      TLcdGXYLayerList layer_list = layerListRef.get();
      if (layer_list != null) {
        String name = aPropertyChangeEvent.getPropertyName();
        Object old_value = aPropertyChangeEvent.getOldValue();
        Object new_value = aPropertyChangeEvent.getNewValue();
        boolean adjusting = false;
        if (aPropertyChangeEvent instanceof TLcdPropertyChangeEvent)
          adjusting = ((TLcdPropertyChangeEvent) aPropertyChangeEvent).isAdjusting();

        // Property names are matched ignoring case. Each of these four recomputes the combined
        // flag and fires only if it changed, so the sub layer event itself is not forwarded.
        if ("Visible".equalsIgnoreCase(name)) {
          layer_list.fireVisibleChange(adjusting);
          return;
        }

        if ("Selectable".equalsIgnoreCase(name)) {
          layer_list.fireSelectableChange(adjusting);
          return;
        }

        if ("Labeled".equalsIgnoreCase(name)) {
          layer_list.fireLabeledChange(adjusting);
          return;
        }

        if ("Editable".equalsIgnoreCase(name)) {
          layer_list.fireEditableChange(adjusting);
          return;
        }

        if ("Model".equalsIgnoreCase(name)) {
          ILcdModel old_model = (ILcdModel) aPropertyChangeEvent.getOldValue();
          ILcdModel new_model = (ILcdModel) aPropertyChangeEvent.getNewValue();
          boolean model_found = false;
          int model_index = 0;
          // Scans for the sub layer's old model; the loop header increments the index after each
          // test, so when the match is found the index is one past it, which line 137 undoes.
          for (; model_index < layer_list.modelList.getModelCount() && !model_found;
               model_found = (layer_list.modelList.getModel(model_index) == old_model),
                   model_index++) {
          }
          if (model_found) {
            // Step back from the overshoot so the new model is inserted at the old model's
            // position. Example: old model at 2 sets model_found on the test with index 2, then
            // the index becomes 3; decrementing restores 2.
            model_index--;
            layer_list.modelList.removeModel(old_model);
            Object source_subgxylayer = aPropertyChangeEvent.getSource();
            ILcdFilter filter = layer_list.objectInLayerFilters.get(source_subgxylayer);
            // The filter registered for the source sub layer moves with the new model, so object
            // lookups keep using it. A null filter is passed when none was registered.
            layer_list.modelList.insertModelAt(new_model, filter, model_index);
            if (filter != null) {
              // The filter stays keyed by the same sub layer object; the remove and put leave the
              // same mapping in place.
              layer_list.objectInLayerFilters.remove(source_subgxylayer);
              layer_list.objectInLayerFilters.put(source_subgxylayer, filter);
            }
          }
          // Selection in the source sub layer is cleared on every model change, even when its old
          // model was not in this list, because the selected objects belonged to the old model.
          ILcdLayer layer = (ILcdLayer) aPropertyChangeEvent.getSource();
          layer.clearSelection(0);
        }

        // Every sub layer property change, including a model change, is re-sent with this list as
        // source. Visible, Selectable, Labeled and Editable returned earlier; they are reported
        // only when the combined state changes.
        layer_list.firePropertyChange(new TLcdPropertyChangeEvent(layer_list,
                                                                  name, old_value, new_value, adjusting));
      } else {
        Object source = aPropertyChangeEvent.getSource();
        if (source instanceof ILcdGXYLayer) {
          ILcdGXYLayer layer = (ILcdGXYLayer) source;
          layer.removePropertyChangeListener(this);
        }
      }
    }
  }

  private PropertyChangeRelay propertyChangeRelay = new PropertyChangeRelay(this);
  private Vector<ILcdSelectionListener> selectionListeners = new Vector<ILcdSelectionListener>();
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  boolean visibleState = false;
  boolean selectableState = false;
  boolean labeledState = false;
  boolean editableState = false;
  private Class modelXYWorldTransfoClassState = null;
  private boolean labeledSupportedState = false;
  private boolean editableSupportedState = false;
  private boolean selectableSupportedState = false;
  private ILcdInterval scaleRange = null;
  private ILcdInterval labelScaleRange = null;
  private TLcdDefaultObjectInModelFilter defaultObjectInModelFilter = new TLcdDefaultObjectInModelFilter();

  /**
   * Constructs an empty TLcdGXYLayerList.
   */
  public TLcdGXYLayerList() {
    modelList = new TLcdModelList();
  }

  /**
   * Constructs a TLcdGXYLayerList based on a TLcdModelList.
   *
   * @param aModelList      a model list
   * @param aGXYLayerFactory a factory for GXYLayers
   */
  public TLcdGXYLayerList(TLcdModelList aModelList, ILcdGXYLayerFactory aGXYLayerFactory) {
    if (aModelList == null) {
      throw new NullPointerException("The model list must not be null when constructing a layer list.");
    }
    // The factory may be null only for an empty model list, because it is called once per model.
    if (aModelList.getModelCount() != 0 && aGXYLayerFactory == null) {
      throw new NullPointerException("The layer factory must not be null when constructing a layer list with a model list containing models.");
    }

    // The given model list is used directly rather than copied, so later add and remove calls
    // change the caller's list too.
    this.modelList = aModelList;
    for (int i = 0; i < aModelList.getModelCount(); i++) {
      ILcdModel model = aModelList.getModel(i);
      ILcdGXYLayer subGXYLayer = aGXYLayerFactory.createGXYLayer(model);

      // A model whose layer is not compatible with the first sub layer stays in the model list,
      // but no sub layer is made for it; the error is only logged.
      if (canAddSubGXYLayer(subGXYLayer)) {
        subGXYLayers.addElement(subGXYLayer);
        subGXYLayer.addPropertyChangeListener(propertyChangeRelay);
        subGXYLayer.addSelectionListener(selectionRelay);
      } else {
        sLogger.error("init: No layer can be added for model " + model.getModelDescriptor().getDisplayName());
      }
    }
    // Caches the combined flags and ranges so later fire*Change calls have a baseline to compare
    // with.
    updateState();
  }

  protected void firePropertyChange(PropertyChangeEvent aEvent) {
    this.fPropertyChangeSupport.firePropertyChange(aEvent);
  }

  public int getSubGXYLayerCount() {
    return subGXYLayers.size();
  }

  public void addSubGXYLayer(ILcdGXYLayer aSubGXYLayer, boolean aIsAdjusting) throws IllegalArgumentException {
    addSubGXYLayer(aSubGXYLayer, null, aIsAdjusting);
  }

  /**
   * Adds a sub layer at the end, hooks both relays to it, records its optional filter and appends
   * its model to the model list. Throws IllegalArgumentException if the layer is incompatible, in
   * which case nothing is changed.
   */
  public void addSubGXYLayer(ILcdGXYLayer aSubGXYLayer, ILcdFilter aObjectInLayerFilter, boolean aIsAdjusting) throws IllegalArgumentException {
    if (canAddSubGXYLayer(aSubGXYLayer)) {
      subGXYLayers.addElement(aSubGXYLayer);
      aSubGXYLayer.addPropertyChangeListener(propertyChangeRelay);
      aSubGXYLayer.addSelectionListener(selectionRelay);
      if (aObjectInLayerFilter != null) {
        objectInLayerFilters.put(aSubGXYLayer, aObjectInLayerFilter);
      }
      modelList.addModel(aSubGXYLayer.getModel(), aObjectInLayerFilter);

      // Combined state events are always fired as adjusting; only the count event uses
      // aIsAdjusting. Example: going from 2 to 3 layers reports old 2 and new 3.
      fireAllStateChanges(true);
      firePropertyChange(new TLcdPropertyChangeEvent(this,
                                                     subGXYLayerCountProperty,
                                                     new Integer(getSubGXYLayerCount() - 1),
                                                     new Integer(getSubGXYLayerCount()),
                                                     aIsAdjusting));
    } else {
      throw new IllegalArgumentException("The sub layer cannot be added!");
    }
  }

  /**
   * Inserts a sub ILcdGXYLayer at the indicated position.
   *
   * @param aIndex             an index in the range [0 - getSubGXYLayerCount()].
   * @param aSubGXYLayer       a new sub ILcdGXYLayer.
   * @param aIsAdjusting       If aIsAdjusting is true, this indicates that this call is part
   *                           of many different insertions, initiated by the same source. Listeners may decide
   *                           not to process the event now and wait for a later event with aIsAdjusting set to
   *                           false.
   * @throws IndexOutOfBoundsException if the indicated index is outside the specified range
   * @throws IllegalArgumentException  if the sub ILcdGXYLayer cannot be added
   *                                   to this list.  Adding sub ILcdGXYLayers to this list is not always allowed.
   */
  public void insertSubGXYLayerAt(int aIndex, ILcdGXYLayer aSubGXYLayer, boolean aIsAdjusting) throws IllegalArgumentException {
    insertSubGXYLayerAt(aIndex, aSubGXYLayer, null, aIsAdjusting);
  }

  /**
   * The layer is inserted at aIndex, but its model is appended at the end of the model list, so
   * the two orders can differ after an insert.
   */
  public void insertSubGXYLayerAt(int aIndex, ILcdGXYLayer aSubGXYLayer, ILcdFilter aObjectInLayerFilter, boolean aIsAdjusting) throws IllegalArgumentException {
    if (canAddSubGXYLayer(aSubGXYLayer)) {
      // This throws ArrayIndexOutOfBoundsException before any listener is hooked when aIndex is
      // outside [0, count].
      subGXYLayers.insertElementAt(aSubGXYLayer, aIndex);
      aSubGXYLayer.addPropertyChangeListener(propertyChangeRelay);
      aSubGXYLayer.addSelectionListener(selectionRelay);
      if (aObjectInLayerFilter != null) {
        objectInLayerFilters.put(aSubGXYLayer, aObjectInLayerFilter);
      }
      modelList.addModel(aSubGXYLayer.getModel(), aObjectInLayerFilter);

      fireAllStateChanges(true);
      firePropertyChange(new TLcdPropertyChangeEvent(this,
                                                     subGXYLayerCountProperty,
                                                     new Integer(getSubGXYLayerCount() - 1),
                                                     new Integer(getSubGXYLayerCount()),
                                                     aIsAdjusting));
    } else {
      throw new IllegalArgumentException("The sub layer cannot be inserted!");
    }
  }

  /**
   * Verifies if the indicated sub ILcdGXYLayer can be added to this list.
   *
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   * @return false if the sub ILcdGXYLayer cannot be added to this list.
   */
  public boolean canAddSubGXYLayer(ILcdGXYLayer aSubGXYLayer) {
    // Any first layer is accepted. After that a layer must match the first layer's transformation
    // class and model reference, using equals. This throws NullPointerException if the first
    // layer's class or reference is null.
    if (subGXYLayers.size() == 0) {
      return true;
    }
    ILcdGXYLayer first_layer = subGXYLayers.elementAt(0);
    return first_layer.getModelXYWorldTransfoClass().equals(aSubGXYLayer.getModelXYWorldTransfoClass()) &&
           first_layer.getModel().getModelReference().equals(aSubGXYLayer.getModel().getModelReference());
  }

  /**
   * Returns the sub ILcdGXYLayer at the indicated position.
   *
   * @param aIndex an index in the range [0 - getSubGXYLayerCount()).
   * @throws IndexOutOfBoundsException if the indicated index is outside the specified range.
   */
  public ILcdGXYLayer getSubGXYLayer(int aIndex) {
    return subGXYLayers.elementAt(aIndex);
  }

  /**
   * Returns the position of the indicated sub ILcdGXYLayer.
   *
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   * @throws NoSuchElementException if this vector does not contain the indicated sub ILcdGXYLayer.
   */
  public int indexOf(ILcdGXYLayer aSubGXYLayer)
          throws NoSuchElementException {
    int index = subGXYLayers.indexOf(aSubGXYLayer);
    if (index == -1) {
      throw new NoSuchElementException(
              "Layer " + aSubGXYLayer.getLabel() + " not found in this layer list");
    }
    return index;
  }

  /**
   * Moves the indicated sub ILcdGXYLayer to the new position.
   *
   * @param aIndex       an index in the range  [0 - getSubGXYLayerCount()).
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   * @param aIsAdjusting If aIsAdjusting is true, this indicates that this call is part
   *                     of many different insertions, initiated by the same source. Listeners may decide
   *                     not to process the event now and wait for a later event with aIsAdjusting set to
   *                     false.
   * @throws NoSuchElementException    if this vector does not contain the indicated object.
   * @throws ArrayIndexOutOfBoundsException if the indicated index is outside the specified range.
   */
  public void moveSubGXYLayerAt(int aIndex, ILcdGXYLayer aSubGXYLayer, boolean aIsAdjusting)
          throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Looked up first so the event can carry the old position. A missing layer throws before the
    // list is changed.
    int old_index = subGXYLayers.indexOf(aSubGXYLayer);
    if (old_index == -1) {
      throw new NoSuchElementException(
              "Layer " + aSubGXYLayer.getLabel() + " not found in this layer list");
    }
    // After the removal, indexes above old_index shift down by one; aIndex is read against the
    // shortened list. Example: in [A,B,C], moving A to 2 gives [B,C,A]. An index past the new end
    // throws after A has already been removed.
    subGXYLayers.removeElement(aSubGXYLayer);
    subGXYLayers.insertElementAt(aSubGXYLayer, aIndex);
    // The property name is null, and only the index is announced. The model list order is not
    // changed and no state events fire.
    firePropertyChange(new TLcdPropertyChangeEvent(this, null,
                                                   new Integer(old_index),
                                                   new Integer(aIndex), aIsAdjusting));
  }

  /**
   * Removes the indicated sub ILcdGXYLayer from this list.
   *
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   * @param aIsAdjusting If aIsAdjusting is true, this indicates that this call is part
   *                     of many different removals, initiated by the same source. Listeners may decide
   *                     not to process the event now and wait for a later event with aIsAdjusting set to
   *                     false.
   * @throws NoSuchElementException if this list does not contain the indicated object.
   */
  public void removeSubGXYLayer(ILcdGXYLayer aSubGXYLayer, boolean aIsAdjusting)
          throws NoSuchElementException {
    // The layer is removed before the listeners are detached, so a missing layer throws with
    // nothing changed.
    if (!subGXYLayers.removeElement(aSubGXYLayer)) {
      throw new NoSuchElementException("Layer " + aSubGXYLayer.getLabel() +
                                       " not found in this layer list");
    }
    aSubGXYLayer.removePropertyChangeListener(propertyChangeRelay);
    aSubGXYLayer.removeSelectionListener(selectionRelay);
    objectInLayerFilters.remove(aSubGXYLayer);
    modelList.removeModel(aSubGXYLayer.getModel());

    fireAllStateChanges(true);
    // The old count is rebuilt as the current count plus one. Example: going from 3 to 2 reports
    // old 3 and new 2.
    firePropertyChange(new TLcdPropertyChangeEvent(this, subGXYLayerCountProperty,
                                                   new Integer(getSubGXYLayerCount() + 1),
                                                   new Integer(getSubGXYLayerCount()), aIsAdjusting));
  }

  /**
   * Removes all sub ILcdGXYLayers from this list.
   *
   * @param aIsAdjusting If aIsAdjusting is true, this indicates that this call is part
   *                     of many different removals, initiated by the same source. Listeners may decide
   *                     not to process the event now and wait for a later event with aIsAdjusting set to
   *                     false.
   */
  public void removeAllSubGXYLayers(boolean aIsAdjusting) {
    // Listeners are detached from every layer before the vector is cleared; after clearing, the
    // layers could no longer be reached.
    for (int i = 0; i < this.getSubGXYLayerCount(); i++) {
      this.getSubGXYLayer(i).removePropertyChangeListener(propertyChangeRelay);
      this.getSubGXYLayer(i).removeSelectionListener(selectionRelay);
    }
    int old_cnt = this.getSubGXYLayerCount();
    subGXYLayers.removeAllElements();
    objectInLayerFilters.clear();
    modelList.removeAllModels();

    fireAllStateChanges(true);
    firePropertyChange(new TLcdPropertyChangeEvent(this, subGXYLayerCountProperty,
                                                   new Integer(old_cnt),
                                                   new Integer(0), aIsAdjusting));
  }

  /**
   * Verifies if the indicated sub ILcdGXYLayer is in this list.
   *
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   * @return true if this vector contains the indicated component.
   */
  public boolean containsSubGXYLayer(ILcdGXYLayer aSubGXYLayer) {
    return subGXYLayers.contains(aSubGXYLayer);
  }

  /**
   * Returns the object in layer filter associated with the indicated sub ILcdGXYLayer.
   *
   * @param aSubGXYLayer a sub ILcdGXYLayer.
   */
  public ILcdFilter getObjectInLayerFilter(ILcdGXYLayer aSubGXYLayer) {
    return objectInLayerFilters.get(aSubGXYLayer);
  }

  /**
   * Paints all sub ILcdGXYLayers of this list, in order, using the specified painting mode.
   *
   * @param aGraphics      a Graphics to use for painting.
   * @param aMode          the painting mode passed to the sub layers.
   * @param aGXYView       the view to paint in.
   * @see ILcdGXYPainter
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      this.getSubGXYLayer(i).paint(aGraphics, aMode, aGXYView);
  }

  /**
   * Returns a TLcdModelList with the models of the sub ILcdGXYLayers.
   *
   * @return a TLcdModelList with the models.
   */
  public ILcdModel getModel() {
    return modelList;
  }

  /**
   * Returns the number of selected object in this list.
   */
  public int getSelectionCount() {
    int cnt = 0;
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      cnt += getSubGXYLayer(i).getSelectionCount();
    }
    return cnt;
  }

  /**
   * Wraps a function and remembers its last result, so iteration over the sub layers
   * can stop once the function asks to stop.
   */
  private class ResultTrackingFunction implements ILcdFunction {
    private ILcdFunction wrappedFunction;
    private boolean lastResult = true;

    public ResultTrackingFunction(ILcdFunction aFunctionToWrap) {
      wrappedFunction = aFunctionToWrap;
    }

    /**
     * Remembers the last return value so applyOnInteract can skip the remaining sub layers once
     * the function returns false.
     */
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      lastResult = wrappedFunction.applyOn(aObject);
      return lastResult;
    }

    public boolean getLastResult() {
      return lastResult;
    }
  }

  /**
   * Applies an ILcdFunction on the objects of the list which interact with the bounds.
   *
   * @param aFunction     a function to apply.
   * @param aBounds       the bounds to use.
   * @param aStrictInteract true when strict interact must be used,
   *                      false when interact must be use.
   * @param aGXYView      the view to use.
   */
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    // The start time is taken only for the trace log.
    long time = System.currentTimeMillis();
    int result = 0;

    ResultTrackingFunction state_function = new ResultTrackingFunction(aFunction);

    ILcdGXYLayer subGXYLayer;
    // Stops at the first false result from the function. Invisible sub layers are skipped, and the
    // returned count sums the counts of the visited layers.
    for (int sublayer_index = 0; sublayer_index < getSubGXYLayerCount() && state_function.getLastResult(); sublayer_index++) {
      subGXYLayer = getSubGXYLayer(sublayer_index);
      if (subGXYLayer.isVisible()) {
        result += subGXYLayer.applyOnInteract(state_function, aBounds, aStrictInteract, aGXYView);
      }
    }

    if (TRACEON) {
      sLogger.trace("applyOnInteract took " + (System.currentTimeMillis() - time) + " ms");
    }

    return result;
  }

  /**
   * Applies an ILcdFunction on the objects of the visible sub layers that would be painted in the
   * given paint mode, as applyOnInteract with bounds does.
   *
   * @param aFunction  a function to apply.
   * @param aGraphics  the graphics to use.
   * @param aPaintMode the paint mode.
   * @param aGXYView   the view to use.
   */
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    int result = 0;
    ResultTrackingFunction state_function = new ResultTrackingFunction(aFunction);
    for (int sublayer_index = 0; sublayer_index < getSubGXYLayerCount() && state_function.getLastResult(); sublayer_index++) {
      ILcdGXYLayer subGXYLayer = getSubGXYLayer(sublayer_index);
      if (subGXYLayer.isVisible()) {
        result += subGXYLayer.applyOnInteract(state_function, aGraphics, aPaintMode, aGXYView);
      }
    }
    return result;
  }

  /**
   * Sets the label.
   *
   * @param aLabel the label.
   */
  public void setLabel(String aLabel) {
    String old_value = label;
    label = aLabel;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "label", old_value, label);
    firePropertyChange(event);
  }

  /**
   * Returns the label.
   *
   * @return the label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Walks the selections of all sub layers in order, moving on lazily as each one runs out.
   * Changing the sub layers during iteration can skip or repeat layers.
   */
  private class SelectedObjectsEnumeration implements Enumeration {
    private int sublayerIndex = 0;
    private Enumeration currentSublayerEnumeration = null;

    public SelectedObjectsEnumeration() {
      if (TLcdGXYLayerList.this.getSubGXYLayerCount() > 0) {
        currentSublayerEnumeration = TLcdGXYLayerList.this.getSubGXYLayer(0).selectedObjects();
      }
    }

    public boolean hasMoreElements() {
      if (currentSublayerEnumeration == null) {
        return false;
      }
      // Skips over sub layers that have empty selections. When it runs past the last layer it sets
      // the field to null, so later calls return false at once.
      while (!currentSublayerEnumeration.hasMoreElements()) {
        sublayerIndex++;
        if (sublayerIndex >= TLcdGXYLayerList.this.getSubGXYLayerCount()) {
          currentSublayerEnumeration = null;
          return false;
        }
        currentSublayerEnumeration = TLcdGXYLayerList.this.getSubGXYLayer(sublayerIndex).selectedObjects();
      }
      return currentSublayerEnumeration.hasMoreElements();
    }

    public Object nextElement() {
      if (hasMoreElements()) {
        return currentSublayerEnumeration.nextElement();
      }
      throw new NoSuchElementException("No more elements in this Enumeration");
    }
  }

  /**
   * Returns an Enumeration containing the selected objects.
   *
   * @return an Enumeration containing the selected objects.
   */
  public Enumeration selectedObjects() {
    return new SelectedObjectsEnumeration();
  }

  /**
   * Returns a bounding ILcdBounds for all sublayers.
   * Throws a TLcdNoBoundsException if the bounds is invalid
   * or can't be computed.
   *
   * @param aMode    the bounds mode passed to the sublayers.
   * @param aGXYView the view to use.
   * @return the union of the bounds of the sublayers.
   * @throws com.luciad.util.TLcdNoBoundsException if the bounds is invalid or can't
   *                                               be computed.
   * @see com.luciad.util.TLcdNoBoundsException
   */
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    // With no sub layers this throws. If every sub layer throws or returns null bounds it also
    // throws; sub layers without bounds are otherwise ignored.
    if (getSubGXYLayerCount() == 0) {
      throw new TLcdNoBoundsException("The layerlist contains no sublayers");
    }
    TLcdXYBounds combined_bounds = null;
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      try {
        ILcdBounds bounds = getSubGXYLayer(i).getBounds(aMode, aGXYView);
        if (bounds != null) {
          if (combined_bounds == null) {
            // Copied into a new object so the union grows in this list's own bounds and does not
            // change the first sub layer's bounds.
            combined_bounds = new TLcdXYBounds(bounds);
          } else {
            combined_bounds.setTo2DUnion(bounds);
          }
        }
      } catch (TLcdNoBoundsException e) {
      }
    }
    if (combined_bounds == null) {
      throw new TLcdNoBoundsException("The layerlist has no bounds");
    }
    return combined_bounds;
  }

  /**
   * Verifies if the <code>aObject</code> is selected in this layer list.
   * An object is selected if it is selected on one or more sublayers.
   *
   * @param aObject an object.
   * @return true if the indicated object is selected
   *         in this layer list
   */
  public boolean isSelected(Object aObject) {
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      if (getSubGXYLayer(i).isSelected(aObject)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Can be used to ask the layer to stop with drawing.
   * This will only work with well behaving layers, not all layers listen
   * to this message.
   */
  public void stopPainting() {
    for (int i = 0; i < getSubGXYLayerCount(); i++)
      getSubGXYLayer(i).stopPainting();
  }

  /**
   * Verifies if this layer list is visible.
   * A layer list is visible if one or more sublayers are visible.
   */
  public boolean isVisible() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      if (getSubGXYLayer(i).isVisible())
        return true;
    return false;
  }

  /**
   * This method adds a selection listener to the layer.
   */
  public void addSelectionListener(ILcdSelectionListener aListener) {
    selectionListeners.addElement(aListener);
  }

  /**
   * This method returns a TLcdInterval with the scale range in which the layer ought
   * to be visible. If the returned value is <code>null</code>, it's implied that the layer can always be visible.
   */
  public ILcdInterval getScaleRange() {
    // The result is the hull of the sub layer ranges: the smallest min and the largest max.
    // Example: [1,10] and [5,50] give [1,50]. Sub layers with no range are ignored, and the result
    // is null only when none have a range, even though a null range means the layer is always
    // visible.
    TLcdInterval scale_range = null;
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      ILcdInterval sublayer_scale_range = getSubGXYLayer(i).getScaleRange();
      if (sublayer_scale_range != null) {
        if (scale_range == null) {
          scale_range = new TLcdInterval(sublayer_scale_range.getMin(), sublayer_scale_range.getMax());
        } else {
          if (sublayer_scale_range.getMin() < scale_range.getMin()) {
            scale_range.setMin(sublayer_scale_range.getMin());
          }
          if (sublayer_scale_range.getMax() > scale_range.getMax()) {
            scale_range.setMax(sublayer_scale_range.getMax());
          }
        }
      }
    }
    return scale_range;
  }

  /**
   * Sets the visible state of all sublayers of this list.
   *
   * @param aVisible the visible state
   */
  public void setVisible(boolean aVisible) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      getSubGXYLayer(i).setVisible(aVisible);
  }

  /**
   * This method removes a selection listener from the layer.
   */
  public void removeSelectionListener(ILcdSelectionListener aListener) {
    selectionListeners.removeElement(aListener);
  }

  /**
   * This method returns a TLcdInterval with the label scale range in which the layer ought
   * to be visible. If the returned value is <code>null</code>, it's implied that the layer can always be visible.
   */
  public ILcdInterval getLabelScaleRange() {
    // Built the same way as getScaleRange, but from the label scale ranges.
    TLcdInterval scale_range = null;
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      ILcdInterval sublayer_scale_range = getSubGXYLayer(i).getLabelScaleRange();
      if (sublayer_scale_range != null) {
        if (scale_range == null) {
          scale_range = new TLcdInterval(sublayer_scale_range.getMin(), sublayer_scale_range.getMax());
        } else {
          if (sublayer_scale_range.getMin() < scale_range.getMin()) {
            scale_range.setMin(sublayer_scale_range.getMin());
          }
          if (sublayer_scale_range.getMax() > scale_range.getMax()) {
            scale_range.setMax(sublayer_scale_range.getMax());
          }
        }
      }
    }
    return scale_range;
  }

  /**
   * Verifies if the layer supports the Selectable property.
   */
  public boolean isSelectableSupported() {
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      if (getSubGXYLayer(i).isSelectableSupported()) {
        return true;
      }
    }
    return false;
  }

  protected boolean isObjectInLayer(Object aObject, ILcdGXYLayer aGXYLayer) {
    // When no filter was registered, one shared default filter is pointed at the layer's model, so
    // this method is not reentrant or thread-safe.
    ILcdFilter filter = objectInLayerFilters.get(aGXYLayer);
    if (filter != null) {
      if (TRACEON) {
        sLogger.trace("isObjectInLayer: layer " + aGXYLayer.getLabel() +
                      " has a filter " + filter.getClass().getName());
      }
    } else {
      if (TRACEON) {
        sLogger.trace("isObjectInLayer: layer " + aGXYLayer.getLabel() +
                      " has no filter, using TLcdDefaultObjectInModelFilter instead...");
      }
      defaultObjectInModelFilter.setModel(aGXYLayer.getModel());
      filter = defaultObjectInModelFilter;
    }
    boolean found = filter.accept(aObject);
    if (TRACEON && found) {
      sLogger.trace("isObjectInLayer: the object has been found in layer " + aGXYLayer.getLabel());
    }
    return found;
  }

  /**
   * Returns the ILcdGXYPainter corresponding to the indicated domain object.
   *
   * @param aObject a domain object.
   * @return the ILcdGXYPainter corresponding to the indicated domain object.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Exceptions from sub layers count as "no painter". If every non-null painter is equal to the
    // first one, that painter is returned. Otherwise the first layer whose filter accepts the
    // object decides, even if that layer gave no painter.
    long time = System.currentTimeMillis();
    if (TRACEON) {
      sLogger.trace("getGXYPainter: try to find a single painter...");
    }

    ILcdGXYPainter found_painter = null;
    boolean single_painter = true;
    boolean identical_painters = true;

    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      ILcdGXYPainter painter;

      painter = null;
      try {
        painter = getSubGXYLayer(i).getGXYPainter(aObject);
      } catch (Exception e) {
        painter = null;
      }

      if (painter != null) {
        if (found_painter == null) {
          found_painter = painter;
        } else {
          single_painter = false;
          // Once a differing painter is seen the scan stops, and the filter lookup below decides.
          identical_painters = identical_painters && found_painter.equals(painter);

          if (!identical_painters) {
            break;
          }
        }
      }
    }

    if (found_painter == null) {
      if (TRACEON) {
        sLogger.warn("getGXYPainter: no painter has been found in any layer!");
        sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    } else if (single_painter || identical_painters) {
      if (TRACEON) {
        sLogger.trace("getGXYPainter: a single painter has been found!");
        sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return found_painter;
    } else {
      if (TRACEON) {
        sLogger.trace("getGXYPainter: a single painter has not been found, check filters to find the layer...");
      }
      for (int i = 0; i < getSubGXYLayerCount(); i++) {
        ILcdGXYLayer layer = getSubGXYLayer(i);
        boolean found = isObjectInLayer(aObject, layer);
        if (found) {
          if (TRACEON) {
            sLogger.trace("getGXYPainter: the object has been found in layer " + layer.getLabel());
            sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
          }
          return layer.getGXYPainter(aObject);
        }
      }
      if (TRACEON) {
        sLogger.warn("getGXYPainter: the object has not been found in any layer!");
        sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
  }

  /**
   * Verifies if this list is selectable.
   * A layer list is selectable if one or more sublayers are selectable.
   */
  public boolean isSelectable() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      if (getSubGXYLayer(i).isSelectable())
        return true;
    return false;
  }

  /**
   * Returns the ILcdGXYEditor corresponding to the indicated domain object.
   *
   * @param aObject a domain object.
   * @return the ILcdGXYEditor corresponding to the indicated domain object.
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Uses the same resolution rule as getGXYPainter, applied to editors.
    long time = System.currentTimeMillis();
    if (TRACEON) {
      sLogger.trace("getGXYEditor: try to find a single editor...");
    }

    ILcdGXYEditor found_editor = null;
    boolean single_editor = true;
    boolean identical_editors = true;

    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      ILcdGXYEditor editor;

      editor = null;
      try {
        editor = getSubGXYLayer(i).getGXYEditor(aObject);
      } catch (Exception e) {
        editor = null;
      }

      if (editor != null) {
        if (found_editor == null) {
          found_editor = editor;
        } else {
          single_editor = false;
          identical_editors = identical_editors && found_editor.equals(editor);

          if (!identical_editors) {
            break;
          }
        }
      }
    }

    if (found_editor == null) {
      if (TRACEON) {
        sLogger.warn("getGXYEditor: no editor has been found in any layer!");
        sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    } else if (single_editor || identical_editors) {
      if (TRACEON) {
        sLogger.trace("getGXYEditor: a single editor has been found!");
        sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
      }
      return found_editor;
    } else {
      if (TRACEON) {
        sLogger.trace("getGXYEditor: a single editor has not been found, check filters to find the layer...");
      }
      for (int i = 0; i < getSubGXYLayerCount(); i++) {
        ILcdGXYLayer layer = getSubGXYLayer(i);
        boolean found = isObjectInLayer(aObject, layer);
        if (found) {
          if (TRACEON) {
            sLogger.trace("getGXYEditor: the object has been found in layer " + layer.getLabel());
            sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
          }
          return layer.getGXYEditor(aObject);
        }
      }
      if (TRACEON) {
        sLogger.warn("getGXYEditor: the object has not been found in any layer!");
        sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
  }

  /**
   * Sets the selectable status of this list.
   *
   * @param aSelectable the selectable state
   */
  public void setSelectable(boolean aSelectable) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      getSubGXYLayer(i).setSelectable(aSelectable);
  }

  /**
   * Returns the ILcdGXYLabelPainter corresponding to the indicated domain object.
   *
   * @param aObject a domain object.
   * @return the ILcdGXYLabelPainter corresponding to the indicated domain object.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Uses the same resolution rule as getGXYPainter, applied to label painters. The start time is
    // read only by the traces.
    long time = System.currentTimeMillis();

    ILcdGXYLabelPainter found_label_painter = null;
    boolean single_label_painter = true;
    boolean identical_label_painters = true;

    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      ILcdGXYLabelPainter label_painter;

      label_painter = null;
      try {
        label_painter = getSubGXYLayer(i).getGXYLabelPainter(aObject);
      } catch (Exception e) {
        label_painter = null;
      }

      if (label_painter != null) {
        if (found_label_painter == null) {
          found_label_painter = label_painter;
        } else {
          single_label_painter = false;
          identical_label_painters = identical_label_painters && found_label_painter.equals(label_painter);

          if (!identical_label_painters) {
            break;
          }
        }
      }
    }

    if (found_label_painter == null) {
      if (TRACEON) {
        sLogger.warn("getGXYLabelPainter: no label painter has been found in any layer!");
        sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    } else if (single_label_painter || identical_label_painters) {
      if (TRACEON) {
        sLogger.trace("getGXYLabelPainter: a single label painter has been found!");
        sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return found_label_painter;
    } else {
      if (TRACEON) {
        sLogger.trace("getGXYLabelPainter: a single labelpainter has not been found, check filters to find the layer...");
      }
      for (int i = 0; i < getSubGXYLayerCount(); i++) {
        ILcdGXYLayer layer = getSubGXYLayer(i);
        boolean found = isObjectInLayer(aObject, layer);
        if (found) {
          if (TRACEON) {
            sLogger.trace("getGXYLabelPainter: the object has been found in layer " + layer.getLabel());
            sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
          }
          return layer.getGXYLabelPainter(aObject);
        }
      }
      if (TRACEON) {
        sLogger.warn("getGXYLabelPainter: the object has not been found in any layer!");
        sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
  }

  /**
   * Verifies if this layer supports the Editable property.
   */
  public boolean isEditableSupported() {
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      if (getSubGXYLayer(i).isEditableSupported()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the ILcdGXYPen.
   *
   * @return the ILcdGXYPen.
   */
  public ILcdGXYPen getGXYPen() {
    if (TRACEON && gxyPen == null) {
      sLogger.warn("ILcdGXYPen is null!");
    }
    return gxyPen;
  }

  /**
   * Sets the ILcdGXYPen. A <code>null</code> pen is ignored.
   *
   * @param aGXYPen an ILcdGXYPen.
   */
  public void setGXYPen(ILcdGXYPen aGXYPen) {
    // Null is ignored rather than stored, so once a pen has been set it can never be cleared.
    if (aGXYPen == null) {
      return;
    }
    ILcdGXYPen old_value = gxyPen;
    gxyPen = aGXYPen;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "GXYPen", old_value, gxyPen);
    firePropertyChange(event);
  }

  /**
   * Verifies if this list is editable.
   * A layer list is editable if one or more sublayers are editable.
   */
  public boolean isEditable() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      if (getSubGXYLayer(i).isEditable())
        return true;
    return false;
  }

  /**
   * This method sets the icon for the layer.
   */
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old_value = icon;
    icon = aIcon;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "icon", old_value, icon);
    firePropertyChange(event);
  }

  /**
   * This method returns the icon for the layer.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the editable status of this list.
   *
   * @param aEditable the editable state
   */
  public void setEditable(boolean aEditable) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      getSubGXYLayer(i).setEditable(aEditable);
  }

  /**
   * This method returns the model to world transformation class of the first
   * sub layer, or <code>null</code> when this list has no sub layers.
   */
  public Class getModelXYWorldTransfoClass() {
    if (this.getSubGXYLayerCount() > 0)
      return getSubGXYLayer(0).getModelXYWorldTransfoClass();
    return null;
  }

  /**
   * Selects the indicated domain object in the appropriate sublayer.
   *
   * @param aObject             a domain object to select.
   * @param aSelection          true to select the object and false to deselect the
   *                            object.
   * @param aDispatchEventMode  the dispatch event mode passed to the sublayer.
   */
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    ILcdGXYLayer layer = null;
    // Only the first sub layer whose filter, or the default model filter, accepts the object gets
    // the call; later matches are not touched.
    for (int i = 0; layer == null && i < getSubGXYLayerCount(); i++) {
      if (isObjectInLayer(aObject, getSubGXYLayer(i))) {
        layer = getSubGXYLayer(i);
      }
    }
    if (layer != null) {
      if (TRACEON) {
        sLogger.trace("selectObject: object found in layer " + layer.getLabel());
      }
      layer.selectObject(aObject, aSelection, aDispatchEventMode);
    } else {
      if (TRACEON) {
        sLogger.warn("selectObject: object could not be selected, it was not found in any layer!");
      }
    }
  }

  /**
   * Verifies if this layer supports the labeled property.
   */
  public boolean isLabeledSupported() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++) {
      if (getSubGXYLayer(i).isLabeledSupported()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Notifies listeners of all collected selection changes.
   */
  public void fireCollectedSelectionChanges() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++) {
      getSubGXYLayer(i).fireCollectedSelectionChanges();
    }
  }

  /**
   * Verifies if this list is labeled.
   * A layer list is labeled if one or more sublayers are labeled.
   */
  public boolean isLabeled() {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++)
      if (getSubGXYLayer(i).isLabeled())
        return true;
    return false;
  }

  /**
   * Sets the labeled status of this list.
   *
   * @param aLabeled the labeled state.
   */
  public void setLabeled(boolean aLabeled) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++) {
      getSubGXYLayer(i).setLabeled(aLabeled);
    }
  }

  /**
   * Clears the selection on all sub layers, using the given dispatch event mode.
   */
  public void clearSelection(int aDispatchEventMode) {
    for (int i = 0; i < this.getSubGXYLayerCount(); i++) {
      getSubGXYLayer(i).clearSelection(aDispatchEventMode);
    }
  }

  /**
   * Adds the specified property change listener to receive property change events from this layer.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    this.fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes the specified property change listener from receiving property change events from this layer.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    this.fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * A flip of a boolean can only be false to true or true to false, so the old value is derived
   * from the new one.
   */
  private void fireBooleanPropertyChange(TLcdGXYLayerList aLayerList, String aPropertyName, boolean aNewPropertyValue,
                                         boolean aAdjusting) {
    if (aNewPropertyValue) {
      aLayerList.firePropertyChange(new TLcdPropertyChangeEvent(aLayerList, aPropertyName,
                                                                Boolean.FALSE, Boolean.TRUE, aAdjusting));
    } else {
      aLayerList.firePropertyChange(new TLcdPropertyChangeEvent(aLayerList, aPropertyName,
                                                                Boolean.TRUE, Boolean.FALSE, aAdjusting));
    }
  }

  /**
   * Records the current combined values without firing anything; it is used as the baseline at
   * construction.
   */
  private void updateState() {
    visibleState = isVisible();
    labeledState = isLabeled();
    selectableState = isSelectable();
    editableState = isEditable();
    modelXYWorldTransfoClassState = getModelXYWorldTransfoClass();
    labeledSupportedState = isLabeledSupported();
    editableSupportedState = isEditableSupported();
    selectableSupportedState = isSelectableSupported();
    scaleRange = getScaleRange();
    labelScaleRange = getLabelScaleRange();
  }

  /**
   * Each fire*Change recomputes its value, stores it and fires only if it differs from the stored
   * one.
   */
  private void fireAllStateChanges(boolean aIsAdjusting) {
    fireVisibleChange(aIsAdjusting);
    fireLabeledChange(aIsAdjusting);
    fireSelectableChange(aIsAdjusting);
    fireEditableChange(aIsAdjusting);
    fireModelXYWorldTransfoClassChange(aIsAdjusting);
    fireLabeledSupportedChange(aIsAdjusting);
    fireEditableSupportedChange(aIsAdjusting);
    fireSelectableSupportedChange(aIsAdjusting);
    fireScaleRangeChange(aIsAdjusting);
    fireLabelScaleRangeChange(aIsAdjusting);
  }

  private void fireVisibleChange(boolean aIsAdjusting) {
    boolean newVisible = isVisible();
    boolean oldVisible = visibleState;
    visibleState = newVisible;
    if (newVisible != oldVisible) {
      fireBooleanPropertyChange(this, "visible", newVisible, aIsAdjusting);
    }
  }

  private void fireLabeledChange(boolean aIsAdjusting) {
    boolean newLabeled = isLabeled();
    boolean oldLabeled = labeledState;
    labeledState = newLabeled;
    if (newLabeled != oldLabeled) {
      fireBooleanPropertyChange(this, "labeled", newLabeled, aIsAdjusting);
    }
  }

  private void fireSelectableChange(boolean aIsAdjusting) {
    boolean newSelectable = isSelectable();
    boolean oldSelectable = selectableState;
    selectableState = newSelectable;
    if (newSelectable != oldSelectable) {
      fireBooleanPropertyChange(this, "selectable", newSelectable, aIsAdjusting);
    }
  }

  private void fireEditableChange(boolean aIsAdjusting) {
    boolean newEditable = isEditable();
    boolean oldEditable = editableState;
    editableState = newEditable;
    if (newEditable != oldEditable) {
      fireBooleanPropertyChange(this, "editable", newEditable, aIsAdjusting);
    }
  }

  private void fireEditableSupportedChange(boolean aIsAdjusting) {
    boolean newEditableSupported = isEditableSupported();
    boolean oldEditableSupported = editableSupportedState;
    editableSupportedState = newEditableSupported;
    if (newEditableSupported != oldEditableSupported) {
      fireBooleanPropertyChange(this, "editableSupported", newEditableSupported, aIsAdjusting);
    }
  }

  private void fireLabeledSupportedChange(boolean aIsAdjusting) {
    boolean newLabeledSupported = isLabeledSupported();
    boolean oldLabeledSupported = labeledSupportedState;
    labeledSupportedState = newLabeledSupported;
    if (newLabeledSupported != oldLabeledSupported) {
      fireBooleanPropertyChange(this, "labeledSupported", newLabeledSupported, aIsAdjusting);
    }
  }

  private void fireSelectableSupportedChange(boolean aIsAdjusting) {
    boolean newSelectableSupported = isSelectableSupported();
    boolean oldSelectableSupported = selectableSupportedState;
    selectableSupportedState = newSelectableSupported;
    if (newSelectableSupported != oldSelectableSupported) {
      fireBooleanPropertyChange(this, "SelectableSupported", newSelectableSupported, aIsAdjusting);
    }
  }

  private void fireModelXYWorldTransfoClassChange(boolean aIsAdjusting) {
    Class newModelXYWorldTransformation = getModelXYWorldTransfoClass();
    Class oldModelXYWorldTransformation = modelXYWorldTransfoClassState;
    modelXYWorldTransfoClassState = newModelXYWorldTransformation;
    // Classes are compared by identity, which is enough because each class object is unique within
    // its loader.
    if (newModelXYWorldTransformation != oldModelXYWorldTransformation) {
      firePropertyChange(new TLcdPropertyChangeEvent(this, "modelXYWorldTransfoClass",
                                                     oldModelXYWorldTransformation,
                                                     newModelXYWorldTransformation, aIsAdjusting));
    }
  }

  private void fireScaleRangeChange(boolean aIsAdjusting) {
    ILcdInterval newScaleRange = getScaleRange();
    ILcdInterval oldScaleRange = scaleRange;
    scaleRange = newScaleRange;
    // Ranges are compared by value, because getScaleRange builds a new object on every call and an
    // identity test would always fire.
    if (!intervalsEqual(newScaleRange, oldScaleRange)) {
      firePropertyChange(new TLcdPropertyChangeEvent(this, "scaleRange", oldScaleRange, newScaleRange, aIsAdjusting));
    }
  }

  private void fireLabelScaleRangeChange(boolean aIsAdjusting) {
    ILcdInterval newLabelScaleRange = getLabelScaleRange();
    ILcdInterval oldLabelScaleRange = labelScaleRange;
    labelScaleRange = newLabelScaleRange;
    if (!intervalsEqual(newLabelScaleRange, oldLabelScaleRange)) {
      firePropertyChange(new TLcdPropertyChangeEvent(this, "labelScaleRange",
                                                     oldLabelScaleRange, newLabelScaleRange, aIsAdjusting));
    }
  }

  /**
   * Two nulls are equal and one null is not. Otherwise min and max are compared with !=, so a NaN
   * bound never counts as equal.
   */
  private boolean intervalsEqual(ILcdInterval aInterval1, ILcdInterval aInterval2) {
    if (aInterval1 == null && aInterval2 == null) {
      return true;
    } else if (aInterval1 != null && aInterval2 == null) {
      return false;
    } else if (aInterval1 == null && aInterval2 != null) {
      return false;
    }
    if (aInterval1.getMax() != aInterval2.getMax()) {
      return false;
    }
    if (aInterval1.getMin() != aInterval2.getMin()) {
      return false;
    }
    return true;
  }
}
