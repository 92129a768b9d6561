package com.luciad.lucy.addons.vertical;

import com.luciad.earth.view.vertical.TLcdVVTerrainModel;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.PixelDensityCalculator;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Map;

/**
 * VV model that also keeps a reference to the map component.
 */
class VerticalViewModel extends TLcdVVTerrainModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VerticalViewModel.class.getName());

  // Pixel density per DTED raster level (0 to 3)
  private static final double[] pixelDensities = new double[]{
      144,
      144 * 100,
      144 * 10000,
      144 * 90000,
  };
  private final ILcyLucyEnv fLucyEnv;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Held in a field so setLayer can remove exactly the instance it added; it holds this model
   * weakly, so a layer that outlives the model does not keep it alive.
   */
  private final PropertyChangeListener layerChangeListener = new EditableChangeListener(this);

  private ILcyGenericMapComponent mapComponent;
  private int rasterLevel;
  private ILcdLayer layer;
  private boolean editablePointList;

  /**
   * Creates a new model
   *
   * @param aLucyEnv a Lucy environment
   */
  public VerticalViewModel(ILcyLucyEnv aLucyEnv) {
    // Kept for the height provider lookup, undo registration and the preference handler.
    fLucyEnv = aLucyEnv;

    // Set the default model reference from the aLucyEnv
    setTerrainProfileReference(aLucyEnv.getDefaultModelReference());

    // Update the vertical viewer if the default model reference changes.
    aLucyEnv.addPropertyChangeListener(new PreferenceChangeHandler(aLucyEnv, this));

    // Bubble up property change events
    super.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        fPropertyChangeSupport.firePropertyChange(evt);
      }
    });
  }

  /**
   * Routed to the local support, which receives both forwarded superclass events and the events
   * this class fires itself.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Sets the domain context
   *
   * @param aContext a domain context
   */
  public void setDomainContext(TLcdDomainObjectContext aContext) {
    // Layer is set before the object so that the layer listener is in place when the new object is
    // published; the editable flag is recomputed for every context.
    if (aContext != null) {
      setLayer(aContext.getLayer());
      setObject(aContext.getDomainObject(), aContext.getModel());
      editablePointList = retrievePointList(aContext.getDomainObject()) instanceof ILcd3DEditablePointList;
    } else {
      setLayer(null);
      setObject(null, null);
      editablePointList = false;
    }
  }

  /**
   * Changes the layer of the point list to the given new one.
   *
   * @param aPointListLayer new layer to use
   */
  private void setLayer(ILcdLayer aPointListLayer) {
    // Detach from the old layer first so that an old layer never reports editable changes for a
    // point list it no longer shows.
    if (layer != null) {
      layer.removePropertyChangeListener(layerChangeListener);
    }
    layer = aPointListLayer;
    if (layer != null) {
      layer.addPropertyChangeListener(layerChangeListener);
    }
  }

  /**
   * Returns the current layer
   *
   * @return the current layer
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  @Override
  public boolean isEditable() {
    // Requires a 3D editable point list; with no layer, the point list alone decides.
    return editablePointList && (layer == null || layer.isEditable());
  }

  /**
   * Gets the map component which is associated with the view
   *
   * @return the map component which is associated with the view
   */
  public ILcyGenericMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Associates a map component with the vertical viewer
   *
   * @param aMapComponent a map component
   */
  public void setMapComponent(ILcyGenericMapComponent aMapComponent) {
    Object old_value = mapComponent;
    mapComponent = aMapComponent;
    // Only a real change re-targets the view and fires "mapComponent"; setting the same component
    // again does nothing.
    if (aMapComponent != old_value) {
      ILcdView mainView = aMapComponent == null ? null : aMapComponent.getMainView();
      // Only a layered view can be scanned for height data in retrieveHeightProvider, so any other
      // view is replaced by null.
      if (mainView != null && mainView instanceof ILcdLayered) {
        super.setView(mainView);
      } else {
        super.setView(null);
      }
      fPropertyChangeSupport.firePropertyChange("mapComponent", old_value, mapComponent);
    }
  }

  /**
   * Returns the currently used DTED raster level
   *
   * @return the currently used DTED raster level
   */
  public int getRasterLevel() {
    return rasterLevel;
  }

  /**
   * Sets the DTED raster level
   *
   * @param aDTEDRasterLevel a raster level between 0 and 3
   */
  public void setRasterLevel(int aDTEDRasterLevel) {
    // Guards the pixelDensities index; values outside 0 to 3 throw before any state changes.
    if (aDTEDRasterLevel < 0 || aDTEDRasterLevel > 3) {
      throw new IllegalArgumentException("Illegal DTED raster level: " + aDTEDRasterLevel);
    }

    rasterLevel = aDTEDRasterLevel;
    // Calls the superclass directly, because this class's override maps a density back to a level
    // and would recurse.
    super.setPixelDensity(pixelDensities[aDTEDRasterLevel]);
  }

  /**
   * Any density is snapped to a raster level: a value within 0.001 of a known level density
   * selects that level, otherwise level 1 is used, so the density always comes from the table.
   */
  @Override
  public void setPixelDensity(double aPixelDensity) {

    for (int i = 0; i < 4; ++i) {
      if (Math.abs(PixelDensityCalculator.getDtedLevelFactor(i) - aPixelDensity) < 0.001) {
        setRasterLevel(i);
        return;
      }
    }

    // Fall back to raster level 1
    setRasterLevel(1);
  }

  /**
   * Retrieves the height provider
   *
   * @param aRequiredProperties a set of required properties
   * @param aOptionalProperties a set of optional properties
   * @return a height provider that supports the specified set of required properties
   */
  protected ILcdHeightProvider retrieveHeightProvider(Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    // Throws, rather than returning null, when no view is set; null is reserved for the case of no
    // height data.
    ILcdView view = getView();
    if (view == null) {
      throw new IllegalArgumentException("No height data found, call setView() first");
    }

    //No need to check all models if we don't have a height provider anyway
    if (!hasHeightData((ILcdLayered) view, fLucyEnv)) {
      return null;
    }

    // Built only after at least one layer is known to have height data.
    return new TLcyViewHeightProvider(view, aRequiredProperties, aOptionalProperties, fLucyEnv);
  }

  /**
   * Checks if a given ILcdLayered contains models that have height data
   *
   * @param aView    A view to check for height data
   * @param aLucyEnv The Lucy environment, needed to create services
   * @return <code>true</code> when a height provider can exist,
   * <code>false</code> when there can't be a height provider.
   */
  private static boolean hasHeightData(ILcdLayered aView, ILcyLucyEnv aLucyEnv) {
    // Stops at the first layer whose model can supply heights; a view with no layers returns
    // false.
    Enumeration layers = aView.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      ILcdModel model = layer.getModel();

      if (ModelHeightUtil.hasHeightProvider(model, aLucyEnv)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public ILcdPointList retrievePointList(Object aObject) {
    return super.retrievePointList(aObject);
  }

  public boolean isSupported(TLcdDomainObjectContext aContext) {
    // Needs a geodetic or grid model reference and an extractable point list; a context with a
    // null model throws.
    ILcdModelReference ref = aContext.getModel().getModelReference();
    return (ref instanceof ILcdGeodeticReference ||
            ref instanceof ILcdGridReference) && retrievePointList(aContext.getDomainObject()) != null;
  }

  @Override
  public void setPointZ(int aIndex, double aZ, boolean isLastInRow) throws IndexOutOfBoundsException {
    Object countryObject = getObject();
    ILcdModel countryModel = getModel();

    try {
      // The undoable is only created for the last edit in a row, so one undo step covers the whole
      // row.
      ModelStateEdit undoable = isLastInRow ? UndoUtil.createUndoable(TLcyLang.getString("Change altitude"),
                                                                new PointListUndoWrapper(retrievePointList(countryObject)), countryObject, countryModel,
                                                                null, true) : null;

      // The state is captured after the change, so the undoable spans before and after; an
      // undoable with nothing to undo is not registered.
      super.setPointZ(aIndex, aZ, isLastInRow);

      if (undoable != null) {
        undoable.captureNewState();
        if (undoable.canUndo()) {
          fLucyEnv.getUndoManager().addUndoable(undoable);
        }
      }

      // Only the last edit in a row sends a final change notification (0); intermediate edits send
      // 1.
      countryModel.elementChanged(countryObject, isLastInRow ? 0 : 1);

    } catch (UndoStateException e) {
      sLogger
          .error("Creating undoable for changed element " + countryObject + " in vertical view has failed");
    }
  }

  private static class PreferenceChangeHandler extends WeakPropertyChangeListener {

    public PreferenceChangeHandler(ILcyLucyEnv aLucyEnv, VerticalViewModel aObject) {
      super(aLucyEnv, aObject);
    }

    /**
     * Unit and format changes only redraw; a new default reference is applied only while an object
     * and model are shown.
     */
    public void onPropertyChanged(VerticalViewModel aToModify, PropertyChangeEvent evt) {
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(evt.getPropertyName()) ||
          "defaultAltitudeFormat".equalsIgnoreCase(evt.getPropertyName())) {
        aToModify.update();
      } else if ("defaultModelReference".equalsIgnoreCase(evt.getPropertyName()) && aToModify.getModel() != null && aToModify.getObject() != null) {
        aToModify.setTerrainProfileReference(getLucyEnv().getDefaultModelReference());
        aToModify.update();
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      onPropertyChanged((VerticalViewModel) o, event);
    }
  }

  private static class EditableChangeListener extends ALcdWeakPropertyChangeListener<VerticalViewModel> {

    public EditableChangeListener(VerticalViewModel aVVModel) {
      super(aVVModel);
    }

    protected void onEditableChanged(VerticalViewModel aModel, PropertyChangeEvent aPropertyChangeEvent) {
      //If the point list is editable we should only have one point list. Otherwise we won't be able to deal with multiple layers
      //properly. We also listen for changes to the layers's editable property. In case that changes everything in the VV should be
      //completely editable or completely non-editable
      if (aModel.editablePointList && "editable".equals(aPropertyChangeEvent.getPropertyName())) {
        aModel.fPropertyChangeSupport.firePropertyChange("editable", aPropertyChangeEvent.getOldValue(),
                                                         aPropertyChangeEvent.getNewValue());
        //The vertical viewer will change its behavior based on the information contained in the changeModel event.
        aModel.fireChangeModel();
      }
    }

    protected void propertyChangeImpl(VerticalViewModel o, PropertyChangeEvent event) {
      onEditableChanged(o, event);
    }
  }
}
