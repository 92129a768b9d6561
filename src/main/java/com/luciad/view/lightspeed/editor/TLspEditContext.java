package com.luciad.view.lightspeed.editor;

import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.view.lightspeed.controller.manipulation.EditingCallback;
import com.luciad.internal.view.lightspeed.controller.manipulation.ILinEditContextAccessor;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.lang.ref.WeakReference;

/**
 * The context that is communicated to an {@link ALspEditor}.
 * It contains the object being edited and the corresponding data required for the editing,
 * such as the object and handle layers and views for displaying the object and the edit handles.
 * A separate geometry can be set, if your object's geometric representation
 * is not exactly the same as the object itself.
 */
public final class TLspEditContext {

  //objects defining the context
  private TLspContext objectContext = new PaintableLayerContext();
  private TLspContext handleContext = new PaintableLayerContext();

  /**
   * The object is held by a weak reference, so this context does not keep it alive.
   * The geometry is held strongly, as it may exist only for editing.
   * Once the object is collected, the getters fall back or return null.
   */
  private WeakReference<Object> object;
  private Object geometry;
  private TLspPaintRepresentation objectPaintRepresentation;
  private TLspPaintRepresentation handlePaintRepresentation;
  private double sensitivity;
  private EditingCallback editingCallback;

  // Miscellaneous settings
  private TLspEditContext.EditContextAccessor accessor = new TLspEditContext.EditContextAccessor();
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();
  private Integer minimumPointCount;
  private Integer maximumPointCount;

  static {
    // Registers the provider that exposes the internal accessor of edit contexts
    TLinEditContextAccessorProvider.registerAccessorProvider(new TLspEditContext.AccessorProvider());
  }

  /**
   * Creates a new instance without anything set.
   */
  public TLspEditContext() {
  }

  /**
   * Creates a new instance that is a copy of the given edit context. Modifications to this instance will have no
   * impact on the parameter and the other way around.
   *
   * @param aEditContext The edit context to copy.
   */
  public TLspEditContext(TLspEditContext aEditContext) {
    // The layers are cast to interactive paintable layers. This holds because
    // PaintableLayerContext rejects any other layer type in resetFor.
    this(aEditContext.getObjectContext().getView(),
         aEditContext.getObject(),
         aEditContext.getObjectPaintRepresentation(),
         (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer(),
         aEditContext.getHandlePaintRepresentation(),
         (ILspInteractivePaintableLayer) aEditContext.getHandleContext().getLayer(),
         aEditContext.getSensitivity(),
         aEditContext.getGeometry());

    //Set other fields explicitly
    TLinEditContextAccessorProvider.getAccessor(this).setMinimumPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMinimumPointCount());
    TLinEditContextAccessorProvider.getAccessor(this).setMaximumPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMaximumPointCount());
    TLinEditContextAccessorProvider.getAccessor(this).setStringTranslator(TLinEditContextAccessorProvider.getAccessor(aEditContext).getStringTranslator());
    TLinEditContextAccessorProvider.getAccessor(this).setEditingCallback(TLinEditContextAccessorProvider.getAccessor(aEditContext).getEditingCallback());
  }

  /**
   * Creates a new instance with the given parameters.
   *
   * @param aView The view to draw the domain object and the handles in.
   * @param aObject The object that needs to be edited.
   * @param aObjectPaintRepresentation The paint representation of the domain object.
   * @param aObjectLayer The layer to draw the domain object in.
   * @param aHandlePaintRepresentation The paint representation of the edit handles.
   * @param aHandleLayer The layer to draw the edit handles in.
   * @param aSensitivity The sensitivity for the handles.
   * @param aGeometry The geometry of the domain object.
   */
  public TLspEditContext(ILspView aView,
                         Object aObject,
                         TLspPaintRepresentation aObjectPaintRepresentation,
                         ILspInteractivePaintableLayer aObjectLayer,
                         TLspPaintRepresentation aHandlePaintRepresentation,
                         ILspInteractivePaintableLayer aHandleLayer,
                         double aSensitivity,
                         Object aGeometry) {
    // resetFor throws IllegalArgumentException for a non-null layer that is not an
    // ILspInteractivePaintableLayer; a null layer is accepted.
    this.objectContext.resetFor(aObjectLayer, aView);
    this.handleContext.resetFor(aHandleLayer, aView);
    setObject(aObject);
    setObjectPaintRepresentation(aObjectPaintRepresentation);
    setHandlePaintRepresentation(aHandlePaintRepresentation);
    setSensitivity(aSensitivity);
    setGeometry(aGeometry);
  }

  /**
   * The context which holds the data for the object.
   *
   * This has typically the same content as the handleContext,
   * unless you have custom editing functionality.
   * @return The context which holds the data for the object.
   */
  public TLspContext getObjectContext() {
    return objectContext;
  }

  /**
   * The context which holds the data for the handles.
   *
   * This has typically the same content as the objectContext,
   * unless you have custom editing functionality.
   * @return The context which holds the data for the handles.
   */
  public TLspContext getHandleContext() {
    return handleContext;
  }


  /**
   * Returns the object being edited.
   *
   * Returns <code>null</code> if no object is set or if it is no longer referenced elsewhere.
   * @return the object being edited.
   */
  public Object getObject() {
    return object != null ? object.get() : null;
  }

  /**
   * Sets the object being edited.
   *
   * @param aObject  The object being edited.
   */
  public void setObject(Object aObject) {
    // Even a null argument is wrapped in a new reference, so the field is non-null after any call
    // to setObject.
    object = new WeakReference<Object>(aObject);
  }

  /**
   * Returns the geometry of the object being edited.
   *
   * If no geometry is set, the object being edited is returned.
   *
   * @return the geometry of the object being edited
   */
  public Object getGeometry() {
    // Geometry falls back to the object when none was set.
    // Because of this, it can return null only when the object is also gone.
    return geometry == null ? getObject() : geometry;
  }

  /**
   * Sets the geometry of the object being edited.
   *
   * @param aGeometry the geometry
   */
  public void setGeometry(Object aGeometry) {
    this.geometry = aGeometry;
  }

  /**
   * Returns the paint representation of the object being edited.
   * @return the paint representation of the object being edited.
   */
  public TLspPaintRepresentation getObjectPaintRepresentation() {
    return objectPaintRepresentation;
  }

  /**
   * Sets the paint representation of the object being edited.
   * @param aObjectPaintRepresentation The paint representation of the object being edited.
   */
  public void setObjectPaintRepresentation(TLspPaintRepresentation aObjectPaintRepresentation) {
    objectPaintRepresentation = aObjectPaintRepresentation;
  }

  /**
   * Returns the paint representation of the edit handles.
   * @return the paint representation of the edit handles.
   */
  public TLspPaintRepresentation getHandlePaintRepresentation() {
    return handlePaintRepresentation;
  }

  /**
   * Sets the paint representation of the edit handles.
   * @param aHandlePaintRepresentation The paint representation of the edit handles.
   */
  public void setHandlePaintRepresentation(TLspPaintRepresentation aHandlePaintRepresentation) {
    handlePaintRepresentation = aHandlePaintRepresentation;
  }

  /**
   * Returns the sensitivity for the edit handles.
   * @return the sensitivity for the edit handles.
   */
  public double getSensitivity() {
    return sensitivity;
  }

  /**
   * Set the sensitivity for the edit handles.
   * @param aSensitivity The sensitivity for the edit handles.
   */
  public void setSensitivity(double aSensitivity) {
    this.sensitivity = aSensitivity;
  }

  //A context which only allows to edit on ILspInteractivePaintableLayers
  private static class PaintableLayerContext extends TLspContext {
    @Override
    public void resetFor(ILspLayer aLayer, ILspView aView) {
      // A null layer is allowed, so the context can be reset without a layer.
      if (aLayer != null && !(aLayer instanceof ILspInteractivePaintableLayer)) {
        throw new IllegalArgumentException("Editing is only supported on ILspInteractivePaintableLayers");
      }
      super.resetFor(aLayer, aView);
    }

    @Override
    public ILspInteractivePaintableLayer getLayer() {
      return (ILspInteractivePaintableLayer) super.getLayer();
    }
  }

  private static class AccessorProvider implements ILinEditContextAccessor.InterfaceProvider {
    @Override
    public ILinEditContextAccessor getAccessor(TLspEditContext aEditContext) {
      return aEditContext.accessor;
    }
  }

  /**
   * This accessor is non-static, so it reads and writes this context's fields directly. It exposes
   * the settings that have no public API.
   */
  private class EditContextAccessor implements ILinEditContextAccessor {
    public EditingCallback getEditingCallback() {
      return editingCallback;
    }

    public void setEditingCallback(EditingCallback aEditingCallback) {
      editingCallback = aEditingCallback;
    }

    public ILcdStringTranslator getStringTranslator() {
      return stringTranslator;
    }

    public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
      stringTranslator = aStringTranslator;
    }

    public int getMaximumPointCount() {
      // An unset maximum means no limit, which is reported as Integer.MAX_VALUE.
      return maximumPointCount == null ? Integer.MAX_VALUE : maximumPointCount;
    }

    public int getMinimumPointCount() {
      // An unset minimum defaults to 2 points.
      return minimumPointCount == null ? 2 : minimumPointCount;
    }

    public void setMaximumPointCount(int aMaximumPointCount) {
      maximumPointCount = aMaximumPointCount;
    }

    public void setMinimumPointCount(int aMinimumPointCount) {
      minimumPointCount = aMinimumPointCount;
    }
  }
}
