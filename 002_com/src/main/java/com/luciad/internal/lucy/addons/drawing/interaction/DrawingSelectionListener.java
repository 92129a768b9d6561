package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.internal.lucy.addons.drawing.actions.w;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdView;
import com.luciad.view.aB;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.EventObject;
import java.util.List;

public abstract class DrawingSelectionListener<S extends ILcdView & y, T extends ILcdLayer> implements ILcdModelListener, ILcdSelectionListener, PropertyChangeListener {

  protected final TLcyDrawingAddOn addOn;
  protected final S view;
  protected final com.luciad.lucy.gui.b.a layerManager;
  protected final w drawingModel;
  protected final Object target;
  /**
   * The owner is held weakly so these listeners do not keep it alive; a null owner makes every
   * callback a no-op.
   */
  private final WeakReference<Object> weakOwner;

  protected DrawingSelectionListener(TLcyDrawingAddOn aAddOn,
                                     S aView,
                                     com.luciad.lucy.gui.b.a aLayerManager,
                                     w aDrawingModel,
                                     Object aActionCommandTarget,
                                     Object aOwner) {
    addOn = aAddOn;
    view = aView;
    layerManager = aLayerManager;
    drawingModel = aDrawingModel;
    target = aActionCommandTarget;
    if (aOwner != null) {
      weakOwner = new WeakReference<>(aOwner);
    } else {
      weakOwner = null;
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    Object owner = getOwner();
    if (owner != null) {
      onEvent(target, owner, aEvent);
    }
  }

  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
    Object owner = getOwner();
    if (owner == null) {
      return;
    }
    // The checks run in order: a foreign selection or an empty selection wins before the event
    // source is looked at.
    if (hasForeignSelection()) {
      onForeignSelection(owner);
      return;
    }
    if (hasNoSelection()) {
      onNoSelection(owner);
      return;
    }
    if (!isDrawingObject(aEvent.getSource())) {
      return;
    }
    onEvent(target, owner, aEvent);
  }

  protected final boolean hasForeignSelection() {
    if (view instanceof y) {
      // Both selection checks look only at layers that support selection and are currently
      // selectable.
      for (ILcdLayer layer : (List<ILcdLayer>) (List) aB.j(((y) view).getRootNode())) {
        if (layer.isSelectableSupported() && layer.isSelectable() &&
            !isDrawingObject(layer) && layer.getSelectionCount() > 0) {
          return true;
        }
      }
    }
    return false;
  }

  protected final boolean hasNoSelection() {
    if (view instanceof y) {
      for (ILcdLayer layer : (List<ILcdLayer>) (List) aB.j(((y) view).getRootNode())) {
        if (layer.isSelectableSupported() && layer.isSelectable() &&
            layer.getSelectionCount() > 0) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    Object owner = getOwner();
    if (owner == null) {
      return;
    }
    // Only models whose descriptor is of the drawing type produce onEvent.
    if (aModelChangeEvent.getModel().getModelDescriptor() instanceof com.luciad.lucy.addons.drawing.a.d) {
      onEvent(target, owner, aModelChangeEvent);
    }
  }

  private Object getOwner() {
    // get the owner we passed in the constructor through a weak reference
    if (weakOwner != null) {
      Object owner = weakOwner.get();
      // the weak reference is null: remove this class as listener so it becomes eligible for
      // garbage collection as well
      if (owner == null) {
        // Once the owner has been collected, the listener removes itself from every source it was
        // registered on.
        layerManager.removePropertyChangeListener(this);
        DrawingAddOnUtils.removePainter(view, this);
        DrawingAddOnUtils.removeModelListener(view, this);
      }
      return owner;
    }
    return null;
  }

  protected boolean isDrawingObject(Object aObj) {
    // A drawing object is a layer whose model belongs to the add-on format; anything that is not a
    // layer is rejected.
    return aObj instanceof ILcdLayer && addOn.getFormat().isModelOfFormat(((ILcdLayer) aObj).getModel());
  }

  /**
   * Called when
   * <ul>
   * <li>a property of the layer manager changes</li>
   * <li>the selection of a drawing layer changes</li>
   * <li>a drawing model changes</li>
   * </ul>
   * This is done by implementing {@link com.luciad.model.u},
   * {@link com.luciad.util.ILcdSelectionListener} and {@link java.beans.PropertyChangeListener}.
   *
   * @param aTarget the target passed at construction
   * @param aOwner  the owner of this selection listener object
   * @param aEvent  the event that occurred to trigger this callback
   */
  protected abstract void onEvent(Object aTarget, Object aOwner, EventObject aEvent);

  /**
   * Called when the selection is a non-drawing selection,
   * meaning e.g. one or more objects were selected of another layer then the drawing layer.
   *
   * @param aOwner the owner of this selection listener object
   */
  protected abstract void onForeignSelection(Object aOwner);

  /**
   * Called when there is currently no active selection.
   *
   * @param aOwner the owner of this selection listener object
   */
  protected abstract void onNoSelection(Object aOwner);
}
