package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.event.context.EventContextRegistry;
import com.luciad.internal.view.lightspeed.event.context.PendingEvent;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.PaintLayer;

import java.lang.ref.WeakReference;

/**
 * <p>An <code>EditContext</code> contains the information necessary for editing an object. For example,
 * the view in which editing occurs, the layer the object is in, the object itself, etc.</p>
 * <p>In some cases, for instance when editing polygons, the shape being edited and the object being edited
 * may have to be separated.</p>
 */
public final class EditContext {

  private static final ILcdStringTranslator DEFAULT_TRANSLATOR = TLcdCompositeStringTranslator.createDefault();

  static {
    // Runs when the class loads, so EventContextRegistry.contextFor can resolve every EditContext
    // before any instance is used.
    EventContextRegistry.setContextProvider(new EditContextAccessor());
  }

  private TLspContext primaryView = new EditableView();
  private TLspContext secondaryView = new EditableView();
  /**
   * Object and geometry are held weakly, so the context does not keep them alive. Once they are
   * collected, the getters return null or fall back.
   */
  private WeakReference<Object> objectRef;
  private WeakReference<Object> geometryRef;
  private Layer primaryLayer;
  private Layer secondaryLayer;
  private double sensitivity;

  EditContextAdapter contextAdapter = new EditContextAdapter(this);
  PendingEvent handleConfig;
  ILcdStringTranslator stringTranslator = DEFAULT_TRANSLATOR;
  Integer minTolerance;
  Integer maxTolerance;

  /**
   * Create a new, empty <code>EditContext</code>.
   */
  public EditContext() {
  }

  /**
   * Copy the context from the given context. This method will use the same references as the
   * context passed as the argument.
   *
   * @param aContext The context to copy
   */
  public EditContext(EditContext aContext) {
    // The primary view's ILspView binds both layers. Each layer must be a PaintLayer or
    // null, or the cast fails.
    this(aContext.getPrimaryView().getView(),
         aContext.getObject(),
         aContext.getPrimaryLayer(),
         (PaintLayer)aContext.getPrimaryView().getLayer(),
         aContext.getSecondaryLayer(),
         (PaintLayer)aContext.getSecondaryView().getLayer(),
         aContext.getSensitivity(),
         aContext.getGeometry());

    // Copies the event-context state after construction. Unset tolerances come back as their
    // defaults, 2 and Integer.MAX_VALUE, and are stored explicitly on the copy.
    EventContextRegistry.contextFor(this).setViewHeight(EventContextRegistry.contextFor(aContext).getViewHeight());
    EventContextRegistry.contextFor(this).setViewWidth(EventContextRegistry.contextFor(aContext).getViewWidth());
    EventContextRegistry.contextFor(this).setStringTranslator(EventContextRegistry.contextFor(aContext).getStringTranslator());
    EventContextRegistry.contextFor(this).setPendingEvent(EventContextRegistry.contextFor(aContext).getPendingEvent());
  }

  /**
   * Constructor for the <code>EditContext</code>.
   *
   * @param aView             The view in which editing takes place.
   * @param aObject           The object to be edited.
   * @param aPrimaryLayer     The layer holding the object being edited.
   * @param aPrimaryPaintLayer  The layer for displaying the visual part of the object.
   */
  public EditContext(ILspView aView,
                     Object aObject,
                     Layer aPrimaryLayer,
                     PaintLayer aPrimaryPaintLayer,
                     Layer aSecondaryLayer,
                     PaintLayer aSecondaryPaintLayer,
                     double aSensitivity,
                     Object aGeometry) {
    // bind throws IllegalArgumentException for a non-null layer that is not a PaintLayer.
    primaryView.resetFor(aPrimaryPaintLayer, aView);
    secondaryView.resetFor(aSecondaryPaintLayer, aView);
    setObject(aObject);
    setPrimaryLayer(aPrimaryLayer);
    setSecondaryLayer(aSecondaryLayer);
    setSensitivity(aSensitivity);
    setGeometry(aGeometry);
  }

  /**
   * Returns a description of the primary view in which the edit action is executed.
   *
   * @return The view in which the edit action is executed.
   */
  public TLspContext getPrimaryView() {
    return primaryView;
  }

  /**
   * Returns a description of the secondary view in which the edit action is executed.
   *
   * @return The view in which the edit action is executed.
   */
  public TLspContext getSecondaryView() {
    return secondaryView;
  }

  /**
   * Returns the object to perform the edit action on.
   *
   * @return The object to perform the edit action on. Null will be returned if the weak reference is cleared.
   */
  public Object getObject() {
    // Null also when setObject was never called.
    return objectRef != null ? objectRef.get() : null;
  }

  /**
   * Set the reference to the object being edited.
   *
   * @param aObject The object being edited.
   */
  public void setObject(Object aObject) {
    // A fresh weak reference replaces the old one. Passing null makes getObject return null.
    objectRef = new WeakReference<Object>(aObject);
  }

  /**
   * Returns the geometry of the object to edit. Note that the geometry is not always
   * the object itself, and can be a property of that object.
   * In these cases the object property may be needed in addition to this property. This is useful for edit operations
   * that don't know (or should not know) about the information stored in the object.
   *
   * @return The geometry of the object to edit. If a geometry is not explicitly set, the object is returned.
   * Null will be returned if the weak reference is cleared.
   */
  public Object getGeometry() {
    // Falls back to the object when no geometry was set, when it was set to null, or when it has
    // been collected.
    if (geometryRef != null) {
      Object result = geometryRef.get();
      return result == null ? getObject() : result;
    }
    return getObject();
  }

  /**
   * Sets the geometry of the given object. A geometry may or may not
   * be the object itself.
   *
   * @param aGeometry The geometry.
   */
  public void setGeometry(Object aGeometry) {
    // Setting null here makes getGeometry return the object.
    geometryRef = new WeakReference<Object>(aGeometry);
  }

  /**
   * Returns the primary layer in which the edit action is executed.
   *
   * @return the layer in which the edit action is executed
   */
  public Layer getPrimaryLayer() {
    return primaryLayer;
  }

  /**
   * Sets the primary layer in which the edit action is executed.
   *
   * @param aPrimaryLayer the layer in which the edit action is executed.
   */
  public void setPrimaryLayer(Layer aPrimaryLayer) {
    primaryLayer = aPrimaryLayer;
  }

  /**
   * Returns the secondary layer in which the edit action is executed.
   *
   * @return the layer in which the edit action is executed
   */
  public Layer getSecondaryLayer() {
    return secondaryLayer;
  }

  /**
   * Sets the secondary layer in which the edit action is executed.
   *
   * @param aSecondaryLayer the layer in which the edit action is executed.
   */
  public void setSecondaryLayer(Layer aSecondaryLayer) {
    secondaryLayer = aSecondaryLayer;
  }

  /**
   * The sensitivity for detecting a hit on the object.
   *
   * @return The sensitivity for detecting hits.
   */
  public double getSensitivity() {
    return sensitivity;
  }

  /**
   * The sensitivity for detecting a hit on the object.
   *
   * @param aSensitivity The sensitivity for detecting hits.
   */
  public void setSensitivity(double aSensitivity) {
    sensitivity = aSensitivity;
  }
}
