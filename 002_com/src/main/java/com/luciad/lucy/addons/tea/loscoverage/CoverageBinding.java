package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.TeaTargets;
import com.luciad.lucy.util.context.ModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Binds one coverage to its current target: the location and model reference of
 * the target are stored in the properties under the GUI prefix, and the binding
 * follows changes of the target, its model, its layer and its view.
 */
class CoverageBinding {

  private ALcyProperties propertyStore;
  private String layerPrefix;
  private String guiPrefix;
  private String coverageName;

  /** Rebinds when the target property changes. */
  private WeakBindingListener layerKeyListener = new WeakBindingListener(this);

  /** Listens to the stored location property. */
  private LocationKeyListener referenceKeyListener = new LocationKeyListener(this);

  /** Listens to changes in the model of the target. */
  private TargetModelListener modelListener = new TargetModelListener(this);

  /** Listens to the view of the target. */
  private TargetViewListener viewListener = new TargetViewListener(this);

  /** Listens to the editable property of the target's layer. */
  private EditableChangeListener layerListener = new EditableChangeListener(this);

  /**
   * Creates a new coverage binding
   *
   * @param aCoverageName The unique name for that coverage.
   */
  public CoverageBinding(ALcyProperties aProperties, String aLayerPrefix, String aGUIPrefix, String aCoverageName) {
    propertyStore = aProperties;
    coverageName = aCoverageName;
    layerPrefix = aLayerPrefix;
    guiPrefix = aGUIPrefix;

    // Bind to the current coverage target
    rebind(null, getCurrentTarget());

    // Rebind whenever the target property changes
    propertyStore.removePropertyChangeListener(layerKey(), layerKeyListener);
    propertyStore.addPropertyChangeListener(layerKey(), layerKeyListener);

    // Listen to the stored location
    propertyStore.removePropertyChangeListener(referenceKey(), referenceKeyListener);
    propertyStore.addPropertyChangeListener(referenceKey(), referenceKeyListener);
  }

  /** Unbinds this binding from the target it is currently working on */
  public void unbind() {
    rebind(getCurrentTarget(), null);
  }

  /** Moves all listeners from the old target to the new target and stores the new target's location. */
  final void rebind(ModelContext aOldTarget, ModelContext aNewTarget) {
    if (aOldTarget != null) {
      // The old target must have a model; only the layer and view may be null.
      aOldTarget.getModel().removeModelListener(modelListener);

      com.luciad.view.ILcdLayer l = aOldTarget.getLayer();
      if (l != null) {
        l.removePropertyChangeListener(layerListener);
      }

      com.luciad.view.gxy.ILcdGXYView lView = (com.luciad.view.gxy.ILcdGXYView) aOldTarget.getView();
      if (lView != null) {
        // The view listener is removed with b and added with a, as on the new target below.
        lView.b(viewListener);
      }
    }

    // The location is stored between detaching the old target and attaching the new one.
    storeTarget(aNewTarget);

    if (aNewTarget != null) {
      com.luciad.model.ILcdModel lModel = aNewTarget.getModel();
      // The remove-then-add pair keeps a rebind to the same target from doubling the listeners.
      lModel.removeModelListener(modelListener);
      lModel.addModelListener(modelListener);

      com.luciad.view.ILcdLayer l = aNewTarget.getLayer();
      if (l != null) {
        l.removePropertyChangeListener(layerListener);
        l.addPropertyChangeListener(layerListener);
      }

      com.luciad.view.gxy.ILcdGXYView lView = (com.luciad.view.gxy.ILcdGXYView) aNewTarget.getView();
      if (lView != null) {
        lView.b(viewListener);
        lView.a(viewListener);
      }
    }
  }

  /** @return the current target, can be <code>null</code>. */
  final ModelContext getCurrentTarget() {
    return CoverageDefaults.getTarget(propertyStore, layerPrefix, coverageName);
  }

  /** Returns the key of the target property. */
  private String layerKey() {
    return CoverageDefaults.targetKey(layerPrefix, coverageName);
  }

  /** Returns the key of the stored location property. */
  private String referenceKey() {
    return CoverageDefaults.locationKey(guiPrefix, coverageName);
  }

  /**
   * Stores the location and model reference of the given target in the properties.
   * When there is no target or no location, the properties of this coverage are removed.
   *
   * @param aTarget the target to store the location of
   */
  final void storeTarget(ModelContext aTarget) {
    // Both key listeners are removed while the properties are written, so this method's own
    // changes do not trigger a rebind.
    propertyStore.removePropertyChangeListener(layerKey(), layerKeyListener);
    propertyStore.removePropertyChangeListener(referenceKey(), referenceKeyListener);

    if (aTarget != null) {
      com.luciad.shape.ILcdPoint lPoint = TeaTargets.getPoint(aTarget);

      if (lPoint != null) {
        com.luciad.shape.ILcdPoint lStoredPoint;

        // Editable targets get an editable copy of their point, others get a fixed copy
        if (lPoint instanceof com.luciad.shape.shape2D.ILcd2DEditablePoint && aTarget.getLayer() != null && aTarget.getLayer().isEditable()) {
          // An editable 2D point is stored as an editable clone.
          lStoredPoint = lPoint.cloneAs2DEditablePoint();
        } else {
          // Any other point is stored as a copy with fixed coordinates.
          lStoredPoint = new ConstantPoint(lPoint.getX(), lPoint.getY(), lPoint.getZ());
        }

        CoverageDefaults.setLocation(propertyStore, guiPrefix, coverageName, lStoredPoint);
        CoverageDefaults.setLocationReference(propertyStore, guiPrefix, coverageName, (com.luciad.reference.ILcdGeoReference) aTarget.getModel().getModelReference());
        // The listeners are added again only on this branch; once the properties are removed, the
        // binding no longer listens to its keys.
        propertyStore.addPropertyChangeListener(layerKey(), layerKeyListener);
        propertyStore.addPropertyChangeListener(referenceKey(), referenceKeyListener);
      } else {
        // Without a point, every property of this coverage under both prefixes is removed.
        com.luciad.internal.lucy.addons.tea.TeaPropertyUtil.removeWithPrefix(propertyStore, layerPrefix + coverageName + ".");
        com.luciad.internal.lucy.addons.tea.TeaPropertyUtil.removeWithPrefix(propertyStore, guiPrefix + coverageName + ".");
      }
    } else {
      com.luciad.internal.lucy.addons.tea.TeaPropertyUtil.removeWithPrefix(propertyStore, layerPrefix + coverageName + ".");
      com.luciad.internal.lucy.addons.tea.TeaPropertyUtil.removeWithPrefix(propertyStore, guiPrefix + coverageName + ".");
    }
  }

  /** Unbinds from the given target */
  final void detachFrom(ModelContext aTarget) {
    rebind(aTarget, null);
  }

}
