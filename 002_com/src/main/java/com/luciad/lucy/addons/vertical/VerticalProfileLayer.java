/*
 * Binds a vertical profile to a map selection. setSelection records the selected layer, domain
 * object and model, and whether the object's point list is editable. Its own PropertyChangeSupport
 * replaces the inherited listener list. Superclass events reach it through ChangeForwarder, and
 * layer editable changes through EditableChangeListener. Height data comes from the map
 * component's main view, which must contain a height source layer. Altitude edits through
 * setPointZ are wrapped in undoable commands and reported to the model.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.earth.profile.model.AbstractVerticalProfile;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.internal.samples.common.undo.ShapeUndoable;
import com.luciad.internal.samples.common.undo.UndoableCreationException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.resolver.PointSequenceWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.editable.EditablePointList;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerSelection;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Map;

/**
 * Vertical profile whose terrain profile reference and altitude settings are bound to the {@link ILcyLucyEnv}.
 */
class VerticalProfileLayer extends AbstractVerticalProfile {

  private static Logger sLogger = LoggerFactory.getLogger(VerticalProfileLayer.class.getName());

  private final ILcyLucyEnv lucyEnv;
  /**
   * Package-visible so ChangeForwarder and EditableChangeListener can fire on it; listeners added
   * through this class register here.
   */
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final PropertyChangeListener layerListener = new EditableChangeListener(this);
  private ILcyGenericMapComponent mapComponent;
  private ILcdLayer layer;
  boolean hasPointShape;

  public VerticalProfileLayer(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    setTerrainProfileReference(aLucyEnv.getDefaultModelReference());
    // The settings listener keeps this layer updated when the environment's unit, format or
    // reference settings change.
    aLucyEnv.addPropertyChangeListener(new ProfileSettingsListener(aLucyEnv, this));
    // super is used because this class's own addPropertyChangeListener would register on
    // changeSupport instead of the superclass.
    super.addPropertyChangeListener(new ChangeForwarder(this));
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  public void setSelection(LayerSelection aSelection) {
    if (aSelection != null) {
      setLayer(aSelection.getLayer());
      setObject(aSelection.getDomainObject(), aSelection.getModel());
      // Editing requires the selected object's point list to be an EditablePointList; any other
      // list, or null, leaves it read-only.
      hasPointShape = retrievePointList(aSelection.getDomainObject()) instanceof EditablePointList;
    } else {
      setLayer(null);
      setObject(null, null);
      hasPointShape = false;
    }
  }

  private void setLayer(ILcdLayer aLayer) {
    // The listener moves from the old layer to the new one, so at most one layer notifies this
    // profile.
    if (layer != null) {
      layer.removePropertyChangeListener(layerListener);
    }
    layer = aLayer;
    if (layer != null) {
      layer.addPropertyChangeListener(layerListener);
    }
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  @Override
  public boolean isEditable() {
    return hasPointShape && (layer == null || layer.isEditable());
  }

  public ILcyGenericMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyGenericMapComponent aMapComponent) {
    ILcyGenericMapComponent oldMapComponent = mapComponent;
    mapComponent = aMapComponent;

    // Setting the same component again neither resets the view nor fires an event.
    if (aMapComponent != oldMapComponent) {
      ILcdView view = aMapComponent == null ? null : aMapComponent.getMainView();
      // Only a layered main view is used; otherwise the view is cleared, and
      // retrieveHeightProvider would then throw.
      if (view != null && view instanceof ILcdLayered) {
        super.setView(view);
      } else {
        super.setView(null);
      }
      changeSupport.firePropertyChange("mapComponent", oldMapComponent, mapComponent);
    }
  }

  protected HeightProvider retrieveHeightProvider(Map<String, Object> aProperties, Map<String, Object> aShapeProperties) {
    ILcdView view = getView();
    if (view == null) {
      throw new IllegalArgumentException("No height data found, call setView() first");
    }
    // Returns null when no layer in the view holds a height source, rather than failing.
    if (!hasHeightLayer((ILcdLayered) view, lucyEnv)) {
      return null;
    } else {
      return new PointSequenceWrapper<>(view, aProperties, aShapeProperties, lucyEnv);
    }
  }

  private static boolean hasHeightLayer(ILcdLayered aView, ILcyLucyEnv aLucyEnv) {
    Enumeration enumeration = aView.layers();
    while (enumeration.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      if (SourceChecker.isHeightSource(layer.getModel(), aLucyEnv)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdPointList retrievePointList(Object aObject) {
    return super.retrievePointList(aObject);
  }

  public boolean isSelectable(LayerSelection aSelection) {
    ILcdModelReference reference = aSelection.getModel().getModelReference();
    return (reference instanceof ILcdGeodeticReference
            || reference instanceof ILcdGridReference
    ) && retrievePointList(aSelection.getDomainObject()) != null;
  }

  @Override
  public void setPointZ(int pointIndex, double z, boolean trackTransaction) throws IndexOutOfBoundsException {
    Object object = getObject();
    ILcdModel mc = getModel();
    try {
      ShapeUndoable transaction = null;
      if (trackTransaction) {
        String msg = Language.getString("Change altitude");
        ILcdPointList pointList = retrievePointList(object);
        // Created before super.setPointZ and given the new state after it, so the command spans
        // the altitude change.
        transaction = CommandFactory.createCommand(msg, new PointListWrapper(pointList), object, mc, null, true);
      }
      super.setPointZ(pointIndex, z, trackTransaction);
      if (transaction != null) {
        transaction.storeNewState();
        if (transaction.canUndo()) {
          lucyEnv.getUndoManager().addUndoable(transaction);
        }
      }
      // The model is notified whether or not the change is tracked, with an event mode that
      // depends on trackTransaction.
      mc.elementChanged(object, trackTransaction ? 0 : 1);
    } catch (UndoableCreationException e) {
      // A failed command creation skips both the altitude change and the model notification.
      sLogger.error("Creating undoable for changed element " + object + " in vertical view has failed");
    }
  }
}
