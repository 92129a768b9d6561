package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class EyepointBinding {

  private ALcyProperties properties;
  private String listPrefix;
  private String guiPrefix;
  private String eyepoint;
  private ContextChangeListener contextListener = new ContextChangeListener(this);
  private EyepointChangeListener eyepointListener = new EyepointChangeListener(this);
  private ModelChangeListener modelListener = new ModelChangeListener();
  private LayeredStateListener layeredListener = new LayeredStateListener();
  private LayerEditableListener layerListener = new LayerEditableListener();

  /** Creates a eyepoint under control of the specified properties. */
  public EyepointBinding(ALcyProperties properties,
                         String listPrefix,
                         String guiPrefix,
                         String eyepoint) {
    this.properties = properties;
    this.eyepoint = eyepoint;
    this.listPrefix = listPrefix;
    this.guiPrefix = guiPrefix;

    // listen to changes of the domain object; updateEyepoint also starts listening to changes of
    // the context ID and of the eyepoint position
    switchContext(null, getContext());
  }

  /** Frees any claimed resources */
  public void unregister() {
    switchContext(getContext(), null);
    properties.removePropertyChangeListener(getListKey(), contextListener);
    properties.removePropertyChangeListener(getGuiKey(), eyepointListener);
  }

  /** Switch listeners and handlers from one context to another. */
  private void switchContext(TLcyDomainObjectContext oldContext, TLcyDomainObjectContext newContext) {
    if (oldContext != null) {
      // stop listening to changes of old model
      ILcdModel model = oldContext.getModel();
      model.removeModelListener(modelListener);

      // stop listening to changes of old layer
      ILcdLayer layer = oldContext.getLayer();
      if (layer != null) {
        layer.removePropertyChangeListener(layerListener);
      }

      // stop listening to changes of old view
      ILcdGXYView view = (ILcdGXYView) oldContext.getView();
      if (view != null) {
        view.removeLayeredListener(layeredListener);
      }
    }

    // make sure eyepoint is up to date
    updateEyepoint(newContext);

    if (newContext != null) {
      // listen to changes of the model
      ILcdModel model = newContext.getModel();
      // Removing before adding keeps each listener registered once when the context is switched to
      // itself.
      model.removeModelListener(modelListener);
      model.addModelListener(modelListener);

      // listen to changes of the layer
      ILcdLayer layer = newContext.getLayer();
      if (layer != null) {
        layer.removePropertyChangeListener(layerListener);
        layer.addPropertyChangeListener(layerListener);
      }

      // listen to changes of the view
      ILcdGXYView view = (ILcdGXYView) newContext.getView();
      if (view != null) {
        view.removeLayeredListener(layeredListener);
        view.addLayeredListener(layeredListener);
      }
    }
  }

  /** Find the domain object context that is controlled by our properties. */
  private TLcyDomainObjectContext getContext() {
    return ViewshedProperties.getDomainObjectContext(properties, listPrefix, eyepoint);
  }

  /** The property key under which the context can be found. */
  private String getListKey() {
    return ShapeListProperties.getDomainObjectContextKey(listPrefix, eyepoint);
  }

  /** The property key under which the eyepoint point can be found. */
  private String getGuiKey() {
    return ViewshedProperties.eyePointKey(guiPrefix, eyepoint);
  }

  /** Updates the eyepoint point and reference according to the specified context. */
  private void updateEyepoint(TLcyDomainObjectContext context) {
    // prevent recursive callbacks
    properties.removePropertyChangeListener(getListKey(), contextListener);
    properties.removePropertyChangeListener(getGuiKey(), eyepointListener);

    if (context != null) {
      ILcdPoint point = DomainObjectShapes.getPoint2(context);
      if (point != null) {
        // try to reuse original eyepoint if it is editable
        ILcdPoint pointValue;
        if (point instanceof ILcd2DEditablePoint && context.getLayer() != null && context.getLayer().isEditable()) {
          pointValue = point.cloneAs2DEditablePoint();
        } else {
          // EyepointPoint stores its coordinates in final fields and has no setters, so this copy
          // cannot be changed through the properties.
          pointValue = new EyepointPoint(point.getX(), point.getY(), point.getZ());
        }

        // set new eyepoint in GUI
        ViewshedProperties.setEyePoint(properties, guiPrefix, eyepoint, pointValue);
        ViewshedProperties.setEyePointReference(properties, guiPrefix, eyepoint, (ILcdGeoReference) context.getModel().getModelReference());
      } else {
        // GUI has no eyepoint position
        PropertyUtil.removePropertiesWithPrefix(properties, listPrefix + eyepoint + ".");
        PropertyUtil.removePropertiesWithPrefix(properties, guiPrefix + eyepoint + ".");
      }

    } else {
      // delete eyepoint point
      PropertyUtil.removePropertiesWithPrefix(properties, listPrefix + eyepoint + ".");
      PropertyUtil.removePropertiesWithPrefix(properties, guiPrefix + eyepoint + ".");
    }

    // reset listeners
    properties.addPropertyChangeListener(getListKey(), contextListener);
    properties.addPropertyChangeListener(getGuiKey(), eyepointListener);
  }

  /**
   * Detaches from the specified {@link com.luciad.lucy.util.context.TLcyDomainObjectContext context},
   * and switches our listeners to null instead.
   */
  private void detachContext(TLcyDomainObjectContext context) {
    switchContext(context, null);
  }

  /**
   * Invoked when the model is updated. Try to detach if the model or
   * element is removed.
   */
  private class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      TLcyDomainObjectContext context = getContext();
      if (context == null) {
        return;
      }

      // detach if the model is removed
      if ((aEvent.getCode() & 8) != 0) {
        detachContext(context);
      }

      // detach if the domain object was removed
      if ((aEvent.getCode() & 4) != 0) {
        int change = aEvent.retrieveChange(context.getDomainObject());
        if (change == 3) {
          detachContext(context);
        }
      }

      // force new eyepoint if model reference was reset
      if ((aEvent.getCode() & 0x10) != 0) {
        updateEyepoint(context);
      }

      // update viewshed if the viewshed-eye point changed
      if ((aEvent.getCode() & 1) != 0) {
        int change = aEvent.retrieveChange(context.getDomainObject());
        if (change == 1) {
          updateEyepoint(context);
        }
      }
    }
  }

  /**
   * Invoked when a layer is added or removed from the view, or when layer
   * visibility or selectability is changed.
   */
  private class LayeredStateListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      TLcyDomainObjectContext context = getContext();
      if (context == null) {
        return;
      }

      // detach when the layer was removed from the view
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED
          && aEvent.getLayer() == context.getLayer()) {
        detachContext(context);
      }
    }
  }

  /** Invoked when the editable property of a layer is changed. */
  private class LayerEditableListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only the editable flag changes which kind of point is published, so other layer properties
      // are ignored.
      if ("editable".equals(evt.getPropertyName())) {
        TLcyDomainObjectContext context = getContext();
        if (context == null) {
          return;
        }

        // force new eyepoint
        updateEyepoint(context);
      }
    }
  }

  /**
   * Change listener that remembers a weak reference to its owner, to prevent
   * it from preventing the garbage collection of its owner.
   */
  private static class ContextChangeListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    /** Creates a listener that delegates to the specified owner. */
    public ContextChangeListener(EyepointBinding owner) {
      ownerRef = new WeakReference<>(owner);
    }

    /** Delegate callback to owner. */
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // When the owner has been collected, the listener removes itself under the event's key from
      // the properties that fired it.
      EyepointBinding object = (EyepointBinding) ownerRef.get();

      if (object != null) {
        object.switchContext(
                (TLcyDomainObjectContext) aEvent.getOldValue(),
                (TLcyDomainObjectContext) aEvent.getNewValue());
      } else {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
    }

  }

  /**
   * Change listener that remembers a weak reference to its owner, to prevent
   * it from preventing the garbage collection of its owner.
   */
  private static class EyepointChangeListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    /** Creates a listener that delegates to the specified owner. */
    public EyepointChangeListener(EyepointBinding owner) {
      ownerRef = new WeakReference<>(owner);
    }

    /** Delegate callback to owner. */
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      EyepointBinding object = (EyepointBinding) ownerRef.get();

      if (object != null) {
        // move the editable domain object to the new eyepoint position
        TLcyDomainObjectContext context = object.getContext();
        // A null new value comes from removing the keys, so it never moves the domain object.
        if (aEvent.getNewValue() != null
            && context != null
            && context.getLayer() != null
            && context.getLayer().isEditable()) {
          ILcdPoint eyepoint = DomainObjectShapes.getPoint2(context);
          // The domain object is moved in place and the model is told with elementChanged. The
          // model then reports a change of code 1, and that rewrites the eyepoint in the GUI.
          if (eyepoint instanceof ILcd2DEditablePoint) {
            ((ILcd2DEditablePoint) eyepoint).move2D((ILcdPoint) aEvent.getNewValue());
            context.getModel().elementChanged(context.getDomainObject(), 0);
          }
        }

      } else {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
    }

  }

  /** Alternative implementation of a ILcdPoint. */
  private static class EyepointPoint extends ALcdPoint {
    private final double coordX;
    private final double coordY;
    private final double coordZ;

    public EyepointPoint(double x, double y, double z) {
      this.coordX = x;
      this.coordY = y;
      this.coordZ = z;
    }

    public double getX() {
      return coordX;
    }

    public double getY() {
      return coordY;
    }

    public double getZ() {
      return coordZ;
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdXYZPoint(coordX, coordY, coordZ);
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint(coordX, coordY, coordZ);
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdXYZBounds(coordX, coordY, coordZ, 0, 0, 0);
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdXYZBounds(coordX, coordY, coordZ, 0, 0, 0);
    }
  }

}
