package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.beanedit.AdjustingChangeEvent;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ModelUnion;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Default implementation of a GXYLayerContainer.
 */
public class GXYLayerList implements GXYLayerContainer {

  /**
   * TRACEON is static and public, so it switches tracing for every instance at once.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYLayerList.class.getName());

  public static boolean TRACEON = false;

  /** label of content */
  private String label = "NoLabel";
  /** sublayers contained in this GXYLayerList */
  private Vector<ILcdGXYLayer> layers = new Vector<ILcdGXYLayer>();
  /** model to wich this layer list (and its sublayers) acts upon
   * NOTE: every sublayer's model, should be a submodel of this model list ! */
  ModelUnion model = null;
  /** used to visualise a layer list when in a container (ex treecontainer) */
  private ILcdIcon icon = null;

  /** The default pen of this layer list */
  private GXYPen gxyPen = null;

  /** table mapping layers (sublayers) to accept filters (for getGXYPainter) */
  Hashtable<Object, ILcdFilter> filters = new Hashtable<Object, ILcdFilter>();

  /** Inner class relay for selection changes (registered on all sublayers) */
  private SelectionRelay selectionRelay = new SelectionRelay(this);
  /** Inner class relay for property changes (registered on all sublayers) */
  private PropertyRelay propertyRelay = new PropertyRelay(this);

  /**
   * Listeners registered here are kept separately from the per-sublayer relays.
   */
  Vector<SelectionListener> selectionListeners = new Vector<SelectionListener>();

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Property name used for add/remove/insert layer events.
   */
  private static final String LAYER_COUNT_PROPERTY = "SubGXYLayerCount";

  /** Booleans indicating the state of this layer list. */
  boolean visible = false;
  boolean selectable = false;
  boolean labeled = false;
  boolean editable = false;

  /** cached state, used to detect property changes */
  private Class transfoClass = null;
  private boolean labeledSupported = false;
  private boolean editableSupported = false;
  private boolean selectableSupported = false;
  private ILcdInterval scaleRange = null;
  private ILcdInterval labelScaleRange = null;

  /** filter used by getGXYPainter/getGXYEditor */
  private com.luciad.model.DefaultObjectInModelFilter defaultFilter = new com.luciad.model.DefaultObjectInModelFilter();

  /**
   * Default constructor.
   */
  public GXYLayerList() {
    // No snapshot is taken here. The cached fields' defaults (false and null) already match what
    // the query methods return for an empty list.
    model = new ModelUnion();
  }

  /**
   * Contructs a GXYLayerList with a given model list and a given layer factory
   * The model list must not be null. And the layer factory cannot be null when the model list contains models.
   * @param theModelList the list of models
   * @param theFactory the factory producing layers for each of these models
   * @exception NullPointerException if the modelList is null
   * @exception NullPointerException if the factory is null and when some models have been given !
   */
  public GXYLayerList(ModelUnion theModelList,
                      ILcdGXYLayerFactory theFactory) {
    // check the model list : it cannot be null
    if (theModelList == null) {
      throw new NullPointerException("The model list must not be null when constructing a layer list.");
    }
    // if the model list contains models, the factory cannot be null
    if (theModelList.getModelCount() != 0 && theFactory == null) {
      throw new NullPointerException("The layer factory must not be null when constructing a layer list with a model list containing models.");
    }
    // initialize internal model list
    model = theModelList;
    // A layer that fails canAddLayer is logged and skipped. Its model still stays in theModelList,
    // which becomes this list's model union.
    ILcdGXYLayer layer;
    // create layers for each of the models in the modellist and add it at the end of the layer list
    for (int i = 0; i < theModelList.getModelCount(); i++) {
      // create a layer from the factory
      ILcdModel m = theModelList.getModel(i);
      // The factory is only reached when the list holds models, and the earlier check guarantees
      // it is non-null in that case.
      layer = theFactory.createGXYLayer(m);
      // check if the layer list can perform a add with this layer
      if (canAddLayer(layer)) {
        layers.addElement(layer);
        layer.addPropertyChangeListener(propertyRelay);
        layer.addSelectionListener(selectionRelay);
      }
      else {
        sLogger.error("init: No layer can be added for model " + m.getModelDescriptor().getDisplayName());
      }
    }

    // initialize state of the layerList
    snapshotState();
  }

  /**
   * This constructor fires no events. The state of the initial layers is recorded instead, so
   * later updateAll calls only report real changes.
   */
  protected void firePropertyChange(PropertyChangeEvent ev) {
    changeSupport.firePropertyChange(ev);
  }

  @Override
  public int getLayerCount() {
    return layers.size();
  }

  @Override
  public void addLayer(ILcdGXYLayer theSubLayer,
                       boolean adjusting) throws IllegalArgumentException {
    addLayerWithFilter(theSubLayer, null, adjusting);
  }

  @Override
  public void addLayerWithFilter(ILcdGXYLayer theSubLayer,
                                 com.luciad.util.ILcdFilter filter,
                                 boolean isAdjusting) throws IllegalArgumentException {
    if (canAddLayer(theSubLayer)) {
      // first add the new layer to the list
      layers.addElement(theSubLayer);
      // next, add listeners to this object
      theSubLayer.addPropertyChangeListener(propertyRelay);
      theSubLayer.addSelectionListener(selectionRelay);

      // filter can be null
      if (filter != null) {
        // map filter to this layer - so the filter can be retrieved when user
        // asks for a specific AcceptFilter for this layer !
        filters.put(theSubLayer, filter);
      }
      // finally, add the new layer"model" to the list
      model.addModel(theSubLayer.getModel(), filter);

      // updateAll runs before the count event, so listeners see the derived property changes
      // before the count change.
      updateAll(true);
      // and fire proporty change to identify the new added layer
      firePropertyChange(new AdjustingChangeEvent(this, LAYER_COUNT_PROPERTY, getLayerCount() - 1, getLayerCount(), isAdjusting));
    }
    else {
      throw new IllegalArgumentException("The sub layer cannot be added!");
    }
  }

  @Override
  public void insertLayer(int theTargetIndex,
                          ILcdGXYLayer theSubLayer,
                          boolean isAdjusting) throws IllegalArgumentException {
    insertLayerWithFilter(theTargetIndex, theSubLayer, null, isAdjusting);
  }

  @Override
  public void insertLayerWithFilter(int theTargetIndex,
                                    ILcdGXYLayer theSubLayer,
                                    com.luciad.util.ILcdFilter filter,
                                    boolean isAdjusting) throws IllegalArgumentException {
    if (canAddLayer(theSubLayer)) {
      // first add the new layer to the list at the right location
      layers.insertElementAt(theSubLayer, theTargetIndex);
      // next, add listeners to this object
      theSubLayer.addPropertyChangeListener(propertyRelay);
      theSubLayer.addSelectionListener(selectionRelay);

      // filter can be null
      if (filter != null) {
        // map filter to this layer - so the filter can be retrieved when user
        // asks for a specific AcceptFilter for this layer !
        filters.put(theSubLayer, filter);
      }
      // finally, add the new layer"model" to the list
      model.addModel(theSubLayer.getModel(), filter);

      // updateAll runs before the count event, as in addLayerWithFilter.
      updateAll(true);
      // and fire proporty change to identify the new added layer
      firePropertyChange(new AdjustingChangeEvent(this, LAYER_COUNT_PROPERTY, getLayerCount() - 1, getLayerCount(), isAdjusting));
    }
    else {
      throw new IllegalArgumentException("The sub layer cannot be inserted!");
    }
  }

  /**
   * Check if the list can contain a specific layer
   * The rule is : all layers must have the same modelReference and the same transformation class
   */
  public boolean canAddLayer(ILcdGXYLayer l) {
    // An empty list accepts any layer. From then on, the layer at index 0 fixes the transformation
    // class and model reference that every later layer must match.
    if (layers.size() == 0) return true;

    ILcdGXYLayer test_layer = layers.elementAt(0);

    // Both the transformation class and the model reference are compared with equals against the
    // current first layer only.
    return test_layer.getModelXYWorldTransfoClass().equals(l.getModelXYWorldTransfoClass()) &&
           test_layer.getModel().getModelReference().equals(l.getModel().getModelReference());
  }

  @Override
  public ILcdGXYLayer getLayer(int theLayerIndex) {
    return layers.elementAt(theLayerIndex);
  }

  @Override
  public int indexOfLayer(ILcdGXYLayer layer) throws java.util.NoSuchElementException {
    int index = layers.indexOf(layer);
    if (index == -1) {
      throw new java.util.NoSuchElementException("Layer " + layer.getLabel() + " not found in this layer list");
    }
    return index;
  }

  @Override
  public void moveLayer(int theTargetIndex,
                        ILcdGXYLayer theSubLayer,
                        boolean isAdjusting) throws java.util.NoSuchElementException,
                                                    java.lang.ArrayIndexOutOfBoundsException {
    int oldIndex = layers.indexOf(theSubLayer);
    if (oldIndex == -1) {
      throw new java.util.NoSuchElementException("Layer " + theSubLayer.getLabel() + " not found in this layer list");
    }
    // The target index applies to the list after removal. With layers [a, b, c], moving a to 2
    // gives [b, c, a].
    layers.removeElement(theSubLayer);
    layers.insertElementAt(theSubLayer, theTargetIndex);

    // The event carries a null property name with old and new indices. PropertyChangeSupport
    // delivers it to every listener. Membership is unchanged, so updateAll is not called.
    firePropertyChange(new com.luciad.beanedit.AdjustingChangeEvent(this, null, oldIndex, theTargetIndex, isAdjusting));
  }

  @Override
  public void removeLayer(ILcdGXYLayer theSubLayer,
                          boolean isAdjusting) throws java.util.NoSuchElementException {
    // Only a layer actually present is detached. Otherwise the list, filters and model are left
    // untouched and the exception is thrown.
    if (layers.removeElement(theSubLayer)) {
      // next, remove listeners from this object
      theSubLayer.removePropertyChangeListener(propertyRelay);
      theSubLayer.removeSelectionListener(selectionRelay);

      // next, remove the mapping
      filters.remove(theSubLayer);
      model.removeModel(theSubLayer.getModel());

      updateAll(true);
      // and fire proporty change to identify the new removed layer
      firePropertyChange(new AdjustingChangeEvent(this, LAYER_COUNT_PROPERTY, getLayerCount() + 1, getLayerCount(), isAdjusting));
    }
    else {
      throw new java.util.NoSuchElementException("Layer " + theSubLayer.getLabel() +
                                                 " not found in this layer list");
    }
  }

  @Override
  public void removeAllLayers(boolean isAdjusting) {
    // remove listeners from all sublayers
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).removePropertyChangeListener(propertyRelay);
      getLayer(i).removeSelectionListener(selectionRelay);
    }
    // next, remove all layers
    int oldsize = getLayerCount();

    layers.removeAllElements();
    filters.clear();
    model.removeAllModels();
    // After clearing, updateAll reports every derived property that an empty list turns off or
    // nulls.
    updateAll(true);

    // and fire proporty change to identify the all layers removed

    firePropertyChange(new AdjustingChangeEvent(this, LAYER_COUNT_PROPERTY, oldsize, 0, isAdjusting));
  }

  @Override
  public boolean containsLayer(ILcdGXYLayer theSubLayer) {
    return layers.contains(theSubLayer);
  }

  /**
   * Returns the AcceptFilter associated with the given layer, or null.
   * When the filters are checked against a given data object and a
   * filter returns true, the GXYPainter/GXYEditor is retrieved
   * from the layer associated with this filter.
   */
  @Override
  public com.luciad.util.ILcdFilter getFilter(ILcdGXYLayer theSubLayer) {
    return filters.get(theSubLayer);
  }

  @Override
  public void paint(Graphics g,
                    int mode,
                    ILcdGXYView gxyView) {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).paint(g, mode, gxyView);
    }
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public int getSelectionCount() {
    int result = 0;
    for (int i = 0; i < getLayerCount(); i++) {
      result += getLayer(i).getSelectionCount();
    }
    return result;
  }

  /**
   * interact with the visible sublayers of this layerlist
   * @return the sum of the results of the sublayers
   */
  @Override
  public int applyOnInteract(ILcdFunction theApplicable,
                             Rectangle theArea,
                             boolean isEnclosed,
                             ILcdGXYView theGXYView) {
    long time = System.currentTimeMillis();

    int result = 0;
    InteractionCursor cursor = new InteractionCursor(this, theApplicable);
    // Only visible sublayers are asked. mayContinue on the shared cursor lets the applicable stop
    // the walk across all sublayers.
    for (int i = 0; i < getLayerCount() && cursor.mayContinue(); i++) {
      ILcdGXYLayer sublayer = getLayer(i);
      if (sublayer.isVisible()) {
        result += sublayer.applyOnInteract(cursor, theArea, isEnclosed, theGXYView);
      }
    }
    if (TRACEON) {
      sLogger.trace("applyOnInteract took " + (System.currentTimeMillis() - time) + " ms");
    }
    return result;
  }

  @Override
  public void setLabel(String theLabel) {
    String s = label;
    label = theLabel;

    firePropertyChange(new java.beans.PropertyChangeEvent(this, "label", s, label));
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public Enumeration selectedObjects() {
    return new SelectedObjectsEnumeration(this);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds(int theReference,
                                           ILcdGXYView theView) throws TLcdNoBoundsException {

    // An empty list fails here rather than returning null bounds.
    if (getLayerCount() == 0) {
      throw new TLcdNoBoundsException("The layerlist contains no sublayers");
    }

    com.luciad.shape.shape2D.ILcd2DEditableBounds totalBounds = null;
    for (int i = 0; i < getLayerCount(); i++) {
      // A sublayer that throws or returns null is skipped. Bounds are the 2D union of the rest.
      try {
        ILcdBounds layerBounds = getLayer(i).getBounds(theReference, theView);
        if (layerBounds != null) {
          if (totalBounds == null) {
            // need to instantiate
            totalBounds = layerBounds.cloneAs2DEditableBounds();
          }
          else {
            totalBounds.setTo2DUnion(layerBounds);
          }
        }
      } catch (TLcdNoBoundsException e) {
        // sublayer N/A.  Continue with the rest.
      }
    }

    // This is reached when every sublayer failed or had no bounds.
    if (totalBounds == null) {
      throw new TLcdNoBoundsException("The layerlist has no bounds");
    }
    else {
      return totalBounds;
    }
  }

  @Override
  public boolean isSelected(Object theObject) {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isSelected(theObject)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void stopPainting() {
    // let all layers stop iteration
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).stopPainting();
    }
  }

  /**
   * Is this layer visible ?
   * @return true if at least one sublayer is visible
   */
  @Override
  public boolean isVisible() {
    // The list counts as visible as soon as any sublayer is visible. The boolean getters below use
    // the same any-of rule.
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isVisible()) return true;
    }
    return false;
  }

  @Override
  public void addSelectionListener(com.luciad.util.SelectionListener theListener) {
    selectionListeners.addElement(theListener);
  }

  /** the scale range for this layer*/
  @Override
  public com.luciad.util.ILcdInterval getScaleRange() {
    // The result is the widest span over the sublayers: the lowest lower bound and the highest
    // upper bound. For example, [10, 100] and [50, 500] give [10, 500]. It is null when no
    // sublayer has a range.
    com.luciad.util.TLcdInterval range = null;
    for (int i = 0; i < getLayerCount(); i++) {
      com.luciad.util.ILcdInterval rrange = getLayer(i).getScaleRange();
      if (rrange != null) {
        if (range == null) {
          range = new com.luciad.util.TLcdInterval(rrange.getMin(), rrange.getMax());
        }
        else {
          if (rrange.getMin() < range.getMin()) {
            range.setMin(rrange.getMin());
          }

          if (rrange.getMax() > range.getMax()) {
            range.setMax(rrange.getMax());
          }
        }
      }
    }

    return range;
  }

  /**
   * Sets this layer to be visible or hidden.
   */
  @Override
  public void setVisible(boolean isVisible) {
    // The setters for visible, selectable, editable and labeled only forward to the sublayers. The
    // list fires no change of its own here; the relays on the sublayers handle it.
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).setVisible(isVisible);
    }
  }

  @Override
  public void removeSelectionListener(com.luciad.util.SelectionListener theListener) {
    selectionListeners.removeElement(theListener);
  }

  /** Scale range where labels are visible */
  @Override
  public com.luciad.util.ILcdInterval getLabelScaleRange() {
    // This combines the sublayer label scale ranges in the same way as getScaleRange.
    com.luciad.util.TLcdInterval range = null;
    for (int i = 0; i < getLayerCount(); i++) {
      com.luciad.util.ILcdInterval rrange = getLayer(i).getLabelScaleRange();
      if (rrange != null) {
        if (range == null) {
          range = new com.luciad.util.TLcdInterval(rrange.getMin(), rrange.getMax());
        }
        else {
          if (rrange.getMin() < range.getMin()) {
            range.setMin(rrange.getMin());
          }

          if (rrange.getMax() > range.getMax()) {
            range.setMax(rrange.getMax());
          }
        }
      }
    }

    return range;
  }

  @Override
  public boolean isSelectableSupported() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isSelectableSupported()) return true;
    }

    return false;
  }

  /**
   * An explicit filter registered for the layer takes precedence. Otherwise the single shared
   * defaultFilter is pointed at the layer's model on every call, so its model is whatever the last
   * call set.
   */
  protected boolean passesFilter(Object theDataObject,
                                 ILcdGXYLayer theLayer) {
    // find the accept filter related to the given layer
    ILcdFilter filter = filters.get(theLayer);
    if (filter != null) {
      if (TRACEON) {
        sLogger.trace("isObjectInLayer: layer " + theLayer.getLabel() + " has a filter " + filter.getClass().getName());
      }
    }
    else {
      if (TRACEON) {
        sLogger.trace("isObjectInLayer: layer " + theLayer.getLabel() + " has no filter, using TLcdDefaultObjectInModelFilter instead...");
      }
      defaultFilter.setModel(theLayer.getModel());
      filter = defaultFilter;
    }

    boolean result = filter.accept(theDataObject);
    if (TRACEON && result) {
      sLogger.trace("isObjectInLayer: the object has been found in layer " + theLayer.getLabel());
    }
    return result;
  }

  /**
   * Each sublayer is checked for a painter of the given object. If all are equal
   * (equals implementation of interfaces) the found painter instance is returned.
   * If different painter instances are returned, a filter check is performed to check
   * which layer can really paint the object. The painter of that layer is then returned.
   * If no painter is foung, either because no painter from any layer is found, or the
   * filter does not accept the object, then null is returned.
   * @return a GXYPainter or null
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object theObject) {
    long time = System.currentTimeMillis();
    if (TRACEON) {
      sLogger.trace("getGXYPainter: try to find a single painter...");
    }

    ILcdGXYPainter result = null;
    ILcdGXYPainter prevPainter;
    boolean theydiffer = false;
    // The loop stops at the first painter that differs from the first one found. prevPainter
    // always holds that first non-null painter, because result is only assigned once.
    boolean atleasttwoequal = true;

    for (int i = 0; i < getLayerCount(); i++) {
      // result is set only by the first non-null painter, so every later painter is compared with
      // that same first painter and never with its immediate neighbour.
      prevPainter = result;
      // in order to be sure we don't block the layerlist !, we try/catch
      ILcdGXYPainter painter = null;
      // A sublayer that throws counts as having no painter, so one failing sublayer cannot stop
      // the lookup for the others.
      try {
        painter = getLayer(i).getGXYPainter(theObject);
      } catch (Exception ex) {
        // some implementations of ILcdGXYLayer might produce runtime exceptions and thus, we catch this
      }

      if (painter != null) {
        if (result == null) {
          // save first non null painter
          result = painter;
        }
        else {
          // there was a previous painter, we have to verify also
          theydiffer = true;
          // is the current painter equal to the current result painter ?
          // if not, we don't take this one
          atleasttwoequal = atleasttwoequal && prevPainter.equals(painter);
          if (!atleasttwoequal) break;
        }
      }
    }

    if (result == null) {
      if (TRACEON) {
        sLogger.warn("getGXYPainter: no painter has been found in any layer!");
        sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
    else if (!theydiffer || atleasttwoequal) {
      if (TRACEON) {
        sLogger.trace("getGXYPainter: a single painter has been found!");
        sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return result;
    }
    // there is more than one different painter
    // sublayers may have different implementations of painter, under control of their filters  ...
    if (TRACEON) {
      sLogger.trace("getGXYPainter: a single painter has not been found, check filters to find the layer...");
    }

    // When painters differ, the first sublayer in list order whose filter accepts the object wins.
    // Reordering layers can therefore change which painter is used.
    for (int i = 0; i < getLayerCount(); i++) {
      ILcdGXYLayer testlayer = getLayer(i);
      // check if the filter accepts the object
      if (passesFilter(theObject, testlayer)) {
        if (TRACEON) {
          sLogger.trace("getGXYPainter: the object has been found in layer " + testlayer.getLabel());
          sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
        }
        return testlayer.getGXYPainter(theObject);
      }
    }

    if (TRACEON) {
      sLogger.warn("getGXYPainter: the object has not been found in any layer!");
      sLogger.trace("getGXYPainter took " + (System.currentTimeMillis() - time) + " ms");
    }

    return null;
  }

  @Override
  public boolean isSelectable() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isSelectable()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Each sublayer is checked for a editor of the given object. If all are equal
   * (equals implementation of interfaces) the found editor instance is returned.
   * If different editor instances are returned, a filter check is performed to check
   * which layer can really edit the object. The editor of that layer is then returned.
   * If no editor is found either because no editor from any layer is found, or the
   * filter does not accept the object, then null is returned.
   * @return a GXYEditor or null
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object theObject) {
    long time = System.currentTimeMillis();
    if (TRACEON) {
      sLogger.trace("getGXYEditor: try to find a single editor...");
    }

    ILcdGXYEditor result = null;
    ILcdGXYEditor prevEditor;
    // The editor lookup follows the same rules as getGXYPainter: compare with the first non-null
    // editor, and fall back to filters on the first mismatch.
    boolean theydiffer = false;
    boolean atleasttwoequal = true;
    for (int i = 0; i < getLayerCount(); i++) {
      prevEditor = result;
      // in order to be sure we don't block the layerlist !, we try/catch
      ILcdGXYEditor editor = null;
      try {
        editor = getLayer(i).getGXYEditor(theObject);
      } catch (Exception ex) {
        // some implementations of ILcdGXYLayer might produce runtime exceptions and thus, we catch this
      }

      if (editor != null) {
        if (result == null) {
          // save first non null editor
          result = editor;
        }
        else {
          // there was a previous editor, we have to verify also
          theydiffer = true;
          // is the current editor equal to the current result editor ?
          // if not, we don't take this one
          atleasttwoequal = atleasttwoequal && prevEditor.equals(editor);
          if (!atleasttwoequal) break;
        }
      }
    }

    if (result == null) {
      if (TRACEON) {
        sLogger.warn("getGXYEditor: no editor has been found in any layer!");
        sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
    else if (!theydiffer || atleasttwoequal) {
      if (TRACEON) {
        sLogger.trace("getGXYEditor: a single editor has been found!");
        sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
      }
      return result;
    }

    // there is more than one different editor !
    // sublayers may have different implementation of editor, under control of their filters  ...
    if (TRACEON) {
      sLogger.trace("getGXYEditor: a single editor has not been found, check filters to find the layer...");
    }

    // find the same layer using the filters
    for (int i = 0; i < getLayerCount(); i++) {
      ILcdGXYLayer testlayer = getLayer(i);
      if (passesFilter(theObject, testlayer)) {
        if (TRACEON) {
          sLogger.trace("getGXYEditor: the object has been found in layer " + testlayer.getLabel());
          sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
        }
        return testlayer.getGXYEditor(theObject);
      }
    }

    if (TRACEON) {
      sLogger.warn("getGXYEditor: the object has not been found in any layer!");
      sLogger.trace("getGXYEditor took " + (System.currentTimeMillis() - time) + " ms");
    }

    return null;
  }

  /**
   * Sets this layer to be selectable or not.
   */
  @Override
  public void setSelectable(boolean isSelectable) {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).setSelectable(isSelectable);
    }
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object theObject) {
    long time = System.currentTimeMillis();

    // try to find a single label painter
    GXYLabelPainter result = null;
    GXYLabelPainter prevPainter;
    // The label painter lookup follows the same rules as getGXYPainter.
    boolean theydiffer = false;
    boolean atleasttwoequal = true;
    for (int i = 0; i < getLayerCount(); i++) {
      prevPainter = result;
      // in order to be sure we don't block the layerlist !, we try/catch
      GXYLabelPainter painter = null;
      try {
        painter = getLayer(i).getGXYLabelPainter(theObject);
      } catch (Exception ex) {
        // some implementations of ILcdGXYLayer might produce runtime exceptions and thus, we catch this
      }

      if (painter != null) {
        if (result == null) {
          // save first non null painter
          result = painter;
        }
        else {
          // there was a previous painter, we have to verify also
          theydiffer = true;
          // is the current painter equal to the current result painter ?
          // if not, we don't take this one
          atleasttwoequal = atleasttwoequal && prevPainter.equals(painter);
          if (!atleasttwoequal) break;
        }
      }
    }

    if (result == null) {
      if (TRACEON) {
        sLogger.warn("getGXYLabelPainter: no label painter has been found in any layer!");
        sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return null;
    }
    else if (!theydiffer || atleasttwoequal) {
      if (TRACEON) {
        sLogger.trace("getGXYLabelPainter: a single label painter has been found!");
        sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
      }
      return result;
    }

    // there is more than one different label painter !
    // sublayers may have different implementations of label painters, under control of their filters  ...
    if (TRACEON) {
      sLogger.trace("getGXYLabelPainter: a single labelpainter has not been found, check filters to find the layer...");
    }

    // find the same layer using the filters
    for (int i = 0; i < getLayerCount(); i++) {
      ILcdGXYLayer testlayer = getLayer(i);
      if (passesFilter(theObject, testlayer)) {
        if (TRACEON) {
          sLogger.trace("getGXYLabelPainter: the object has been found in layer " + testlayer.getLabel());
          sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
        }
        return testlayer.getGXYLabelPainter(theObject);
      }
    }

    if (TRACEON) {
      sLogger.warn("getGXYLabelPainter: the object has not been found in any layer!");
      sLogger.trace("getGXYLabelPainter took " + (System.currentTimeMillis() - time) + " ms");
    }

    return null;
  }

  @Override
  public boolean isEditableSupported() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isEditableSupported()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the default GXYPen to be used for this layer.
   */
  @Override
  public GXYPen getGXYPen() {
    if (TRACEON && gxyPen == null) sLogger.warn("ILcdGXYPen is null!");
    return gxyPen;
  }

  /**
   * Sets the default GXYPen to be used for this layer.
   */
  @Override
  public void setGXYPen(GXYPen theGXYPen) {
    // A null pen is ignored with no event, so the pen cannot be reset to null once set.
    if (theGXYPen == null) return;
    GXYPen s = gxyPen;
    gxyPen = theGXYPen;

    firePropertyChange(new PropertyChangeEvent(this, "GXYPen", s, gxyPen));
  }

  @Override
  public boolean isEditable() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isEditable()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Set the icon to visualise this layer list in some graphical context.
   */
  @Override
  public void setIcon(ILcdIcon icon) {
    ILcdIcon i = this.icon;
    this.icon = icon;

    firePropertyChange(new java.beans.PropertyChangeEvent(this, "icon", i, this.icon));
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets this layer to be editable or not.
   */
  @Override
  public void setEditable(boolean isEditable) {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).setEditable(isEditable);
    }
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // The first layer's class stands for the whole list, since canAddLayer keeps all layers on the
    // same class. An empty list returns null.
    if (getLayerCount() > 0) return getLayer(0).getModelXYWorldTransfoClass();
    return null;
  }

  /**
   * select an object
   * @param theSelect true  => select passed objects
   *                  false => deselect passed objects
   * @param theSelectionMode ILcdGXYLayer.MODIFY -  modify the current selection
   *                         ILcdGXYLayer.REPLACE - first deselect the old set, selecting the new one
   */
  @Override
  public void selectObject(Object theObject,
                           boolean theSelect,
                           int theSelectionMode) {
    // we have to search for the layer able to select this object
    ILcdGXYLayer capableLayer = null;
    // The search stops at the first accepting layer, so an object accepted by several sublayers is
    // only selected in the earliest one.
    for (int j = 0; (capableLayer == null) && (j < getLayerCount()); j++) {
      ILcdGXYLayer sublayer = getLayer(j);
      // check if the filter of the sublayer accepts the object
      if (passesFilter(theObject, sublayer)) {
        capableLayer = sublayer;
      }
    }

    if (capableLayer != null) {
      if (TRACEON) {
        sLogger.trace("selectObject: object found in layer " + capableLayer.getLabel());
      }
      capableLayer.selectObject(theObject, theSelect, theSelectionMode);
    }
    else if (TRACEON) {
      sLogger.warn("selectObject: object could not be selected, it was not found in any layer!");
    }
  }

  @Override
  public boolean isLabeledSupported() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isLabeledSupported()) return true;
    }

    return false;
  }

  /**
   * Fires the collected selection changes if this layer collects selection changes.
   * When collecting selection changes a layer does not fire the selection change event
   * immediately. It waits for this call to that method before firing the event.
   */
  @Override
  public void fireCollectedSelectionChanges() {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).fireCollectedSelectionChanges();
    }
  }

  /**
   * true if one of the layers is labeled, else it is false !
   */
  @Override
  public boolean isLabeled() {
    for (int i = 0; i < getLayerCount(); i++) {
      if (getLayer(i).isLabeled()) return true;
    }

    return false;
  }

  /**
   * Sets this layer to be labeled or not.
   */
  @Override
  public void setLabeled(boolean isLabeled) {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).setLabeled(isLabeled);
    }
  }

  /**
   * clear the current selection of this layer
   */
  @Override
  public void clearSelection(int theSelectionMode) {
    for (int i = 0; i < getLayerCount(); i++) {
      getLayer(i).clearSelection(theSelectionMode);
    }
  }

  @Override
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * The old value is always the negation of the new value.
   */
  private void fireBooleanChange(final GXYLayerList self, String name, boolean b, boolean isAdjusting) {
    if (b) {
      self.firePropertyChange(new AdjustingChangeEvent(self, name, Boolean.FALSE, Boolean.TRUE, isAdjusting));
    }
    else {
      self.firePropertyChange(new AdjustingChangeEvent(self, name, Boolean.TRUE, Boolean.FALSE, isAdjusting));
    }
  }

  /**
   * This records the current derived state as the baseline that the update methods compare
   * against.
   */
  private void snapshotState() {
    visible = isVisible();
    labeled = isLabeled();
    selectable = isSelectable();
    editable = isEditable();

    transfoClass = getModelXYWorldTransfoClass();
    labeledSupported = isLabeledSupported();
    editableSupported = isEditableSupported();
    selectableSupported = isSelectableSupported();
    scaleRange = getScaleRange();
    labelScaleRange = getLabelScaleRange();
  }

  // Call this method after adding or removing layers. Detects changes in layerlist state and
  // fires the appropriate property changes.
  private void updateAll(boolean isAdjusting) {
    updateVisible(isAdjusting);
    updateLabeled(isAdjusting);
    updateSelectable(isAdjusting);
    updateEditable(isAdjusting);
    updateTransfoClass(isAdjusting);
    updateLabeledSupported(isAdjusting);
    updateEditableSupported(isAdjusting);
    updateSelectableSupported(isAdjusting);
    updateScaleRange(isAdjusting);
    updateLabelScaleRange(isAdjusting);
  }

  final void updateVisible(boolean isAdjusting) {
    boolean newState = isVisible();
    boolean oldState = visible;
    visible = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "visible", newState, isAdjusting);
    }
  }

  final void updateLabeled(boolean isAdjusting) {
    boolean newState = isLabeled();
    boolean oldState = labeled;
    labeled = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "labeled", newState, isAdjusting);
    }
  }

  final void updateSelectable(boolean isAdjusting) {
    boolean newState = isSelectable();
    boolean oldState = selectable;
    selectable = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "selectable", newState, isAdjusting);
    }
  }

  final void updateEditable(boolean isAdjusting) {
    boolean newState = isEditable();
    boolean oldState = editable;
    editable = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "editable", newState, isAdjusting);
    }
  }

  private void updateEditableSupported(boolean isAdjusting) {
    boolean newState = isEditableSupported();
    boolean oldState = editableSupported;
    editableSupported = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "editableSupported", newState, isAdjusting);
    }
  }

  private void updateLabeledSupported(boolean isAdjusting) {
    boolean newState = isLabeledSupported();
    boolean oldState = labeledSupported;
    labeledSupported = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "labeledSupported", newState, isAdjusting);
    }
  }

  private void updateSelectableSupported(boolean isAdjusting) {
    boolean newState = isSelectableSupported();
    boolean oldState = selectableSupported;
    selectableSupported = newState;
    if (newState != oldState) {
      fireBooleanChange(this, "SelectableSupported", newState, isAdjusting);
    }
  }

  private void updateTransfoClass(boolean isAdjusting) {
    Class newTransfoClass = getModelXYWorldTransfoClass();
    Class oldTransfoClass = transfoClass;
    transfoClass = newTransfoClass;
    // Class objects are compared by reference.
    if (newTransfoClass != oldTransfoClass) {
      firePropertyChange(new AdjustingChangeEvent(this, "modelXYWorldTransfoClass",
                                                  oldTransfoClass, newTransfoClass, isAdjusting));
    }
  }

  private void updateScaleRange(boolean isAdjusting) {
    ILcdInterval r = getScaleRange();
    ILcdInterval oldrange = scaleRange;
    scaleRange = r;
    if (!scaleRangesEqual(r, oldrange)) {
      firePropertyChange(new AdjustingChangeEvent(this, "scaleRange", oldrange, r, isAdjusting));
    }
  }

  private void updateLabelScaleRange(boolean isAdjusting) {
    ILcdInterval r = getLabelScaleRange();
    ILcdInterval oldrange = labelScaleRange;
    labelScaleRange = r;
    if (!scaleRangesEqual(r, oldrange)) {
      firePropertyChange(new AdjustingChangeEvent(this, "labelScaleRange", oldrange, r, isAdjusting));
    }
  }

  /**
   * Two nulls count as equal, and null against a non-null range counts as different. Bounds are
   * compared exactly with !=.
   */
  private boolean scaleRangesEqual(ILcdInterval a, ILcdInterval b) {
    if (a == null && b == null) return true;
    if (a != null && b == null) return false;
    if (a == null && b != null) return false;
    if (a.getMax() != b.getMax()) return false;
    if (a.getMin() != b.getMin()) return false;
    return true;
  }

}
