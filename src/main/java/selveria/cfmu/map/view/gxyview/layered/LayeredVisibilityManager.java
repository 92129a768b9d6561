package selveria.cfmu.map.view.gxyview.layered;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapPreferenceNamesUtil;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.TypeFilter;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

/**
 * Takes care of the visibility (scale range, layers/sub-type visibility) of
 * the typed layers inside a {@link Layered}.
 */
public class LayeredVisibilityManager {

  private ILcdGXYView view;
  private Hashtable<Enum, TypeFilter> type2Filter = new Hashtable<Enum, TypeFilter>(5);
  private Hashtable<Enum, ILcdGXYLayer> layers = new Hashtable<Enum, ILcdGXYLayer>(5);
  private TPreferencePropertyListenerManager preferencePropertyListenerManager;

  /**
   * Create the visibility controller.
   *
   * @param aLayered a layered instance
   * @param aView the view that contains the layer
   */
  public LayeredVisibilityManager(Layered aLayered, ILcdGXYView aView) {
    view = aView;
    aLayered.addLayeredListener(new MyLayeredListener(aLayered));
    preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
    preferencePropertyListenerManager.registerPreferencePropertyListener(new MyScaleRangePreferencePropertyListener());
    preferencePropertyListenerManager.registerPreferencePropertyListener(new MyVisiblePreferencePropertyListener());
  }

  /**
  * Unregisters the preference listeners.
  */
  public void clean() {
    preferencePropertyListenerManager.clean();
  }

  /**
   * Returns the TypeFilter for a given top type.
   *
   * @param aType one of the top types as per {@link TypeUtil#getAllExtendedEnvTypes()}.
   *
   * @return The TypeFilter corresponding to that type.
   */
  private TypeFilter getFilterForType(Enum aType) {
    // Filters are created lazily and cached per top type, so every layer of that type and every
    // later visibility change share one TypeFilter instance.
    TypeFilter filter = type2Filter.get(aType);
    if (filter == null) {
      filter = createSubTypeFilter(aType);
      type2Filter.put(aType, filter);
    }
    return filter;
  }

  /**
   * Create the typefilter for the given type.
   *
   * @param aType one of the top types as per {@link TypeUtil#getAllExtendedEnvTypes()}.
   * @return the filter
   */
  private static TypeFilter createSubTypeFilter(Enum aType) {
    TypeFilter filter = new TypeFilter();
    Enum[] subTypes = null;
    Enum[][] allTypes = TypeUtil.getAllExtendedEnvTypes();
    // Each row of allTypes starts with its top type followed by its sub-types; the loop stops at
    // the first row whose head is aType, compared by identity.
    for (int i = 0; i < allTypes.length && subTypes == null; i++) {
      if (allTypes[i][0] == aType) {
        subTypes = allTypes[i];
      }
    }
    // Index 0 is the top type itself, so only sub-types get an entry in the filter. A type that
    // heads no row leaves subTypes null and this loop throws.
    for (int i = 1; i < subTypes.length; i++) {
      filter.setAccept(subTypes[i], isVisible(subTypes[i]));
    }
    return filter;
  }

  /**
   * Return the scale range.
   * @param aType the type
   * @return the range
   */
  private static ILcdInterval getScaleRange(Enum aType) {
    // The preference must hold a Double; any other value fails the cast. Only the minimum is
    // stored, and the maximum is always Double.MAX_VALUE.
    double minimum = (PreferenceService
        .getValue(MapPreferenceNamesUtil.getMinScaleKey(aType))).doubleValue();
    return (new TLcdInterval(minimum, Double.MAX_VALUE));
  }

  /**
   * Store the scalerange for the given type.
   *
   * @param aType the type
   * @param aMinScale the new minimum scale.
   */
  private static void storeScaleRange(Enum aType, double aMinScale) {
    PreferenceService.setValue(MapPreferenceNamesUtil.getMinScaleKey(aType),
        new Double(aMinScale));
  }

  /**
   * Set the scalerange for the given type on the specified layer
   *
   * @param aType the type key
   * @param aValue the value to set
   */
  private void setScaleRange(Enum aType, double aValue) {
    ILcdGXYLayer layer = layers.get(aType);
    // Only TLcdGXYLayer exposes setScaleRange, so a layer of any other kind keeps its current
    // range.
    if (layer instanceof TLcdGXYLayer) {
      ((TLcdGXYLayer) layer).setScaleRange(new TLcdInterval(aValue, Double.MAX_VALUE));
    }
  }

  /**
   * Returns true if the given type is visible at the current scale.
   *
   * @param aType the type
   * @return the value of the specified preference.
   */
  private static boolean isVisible(Enum aType) {
    return (PreferenceService.getValue(MapPreferenceNamesUtil
        .getWhenZoomKey(aType))).booleanValue();
  }

  /**
   * Store the value for the given preference.
   *
   * @param aType the type
   * @param aVisible the new value to store.
   */
  private static void storeVisibility(Enum aType, boolean aVisible) {
    PreferenceKey<Boolean> key = MapPreferenceNamesUtil.getWhenZoomKey(aType);
    PreferenceService.setValue(key, aVisible);
  }

  /**
   * Set the WhenZoom value for the given type on the specified layer
   *
   * @param aType the type key
   *
   * @param aValue the value to set
   */
  private void setVisible(Enum aType, boolean aValue) {
    Enum parentType = TypeUtil.getParentType(aType);
    if (parentType != null) {
      // A sub-type has no layer of its own; its visibility is the accept flag in its parent's
      // filter, so the layer stays visible and only filtered objects disappear.
      TypeFilter filter = getFilterForType(parentType);
      filter.setAccept(aType, aValue);
    } else {
      // A top type maps straight to its layer. If no layer of that type is registered yet,
      // setLayerVisible gets null and does nothing, and the preference is applied later in
      // initLayer.
      setLayerVisible(layers.get(aType), aValue);
    }
  }

  /**
   * Set the visibility of a layer, using {@link EnvironmentObjectLayer#setLayerVisible} where applicable.
   *
   * @param aLayer the layer
   * @param aVisible its visibility
   */
  private static void setLayerVisible(ILcdGXYLayer aLayer, boolean aVisible) {
    // EnvironmentObjectLayer is checked first so that its own setLayerVisible is used instead of
    // the plain setVisible.
    if (aLayer instanceof EnvironmentObjectLayer) {
      ((EnvironmentObjectLayer) aLayer).setLayerVisible(aVisible);
    } else if (aLayer != null) {
      aLayer.setVisible(aVisible);
    }
  }

  /**
   * ILcdLayeredListener inner class which will apply the TypeFilters and initialize the scale range of each
   * typed layer, as well as listen to changes in layer visibility and min scale properties to store them in
   * the underlying preferences.
   */
  private class MyLayeredListener implements ILcdLayeredListener {

    private static final long serialVersionUID = -7425376213415539295L;
    private MyLayerPropertyChangeListener layerPropertyChangeListener = new MyLayerPropertyChangeListener();

    public MyLayeredListener(Layered aLayered) {
      int nbLayers = aLayered.layerCount();
      for (int i = 0; i < nbLayers; i++) {
        initLayer((ILcdGXYLayer) aLayered.getLayer(i));
      }
    }

    /**
     * Perform init/cleanup
     *
     * @param aEvent the event that has been thrown.
     */
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // event id LAYER_ADDED: layer added, event id LAYER_REMOVED: layer removed
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        initLayer((ILcdGXYLayer) aEvent.getLayer());
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        cleanupLayer((ILcdGXYLayer) aEvent.getLayer());
      }
    }

    /**
     * Initialize the given layer for visibility control.
     * @param aLayer A new layer that has been inserted in the view.
     */
    private void initLayer(ILcdGXYLayer aLayer) {
      // The layer is changed through invokeAndWaitOnGXYLayer, so this call returns only after the
      // runnable has finished.
      AsynchronousLayerUtil.invokeAndWaitOnGXYLayer(aLayer,
                                                    new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aLayer) {
          // Layers whose model is not ITyped get no visibility, filter or scale handling and are
          // never put in the layers table.
          if (aLayer.getModel() instanceof ITyped) {
            Enum type = ((ITyped) aLayer.getModel()).getType();
            setLayerVisible(aLayer, isVisible(type));
            if (aLayer instanceof TLcdGXYLayer) {
              TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
              layer.setFilter(getFilterForType(type));
              layer.setScaleRange(getScaleRange(type));
            }
            // Removing before adding keeps exactly one registration when the same layer is
            // initialised twice, once from the constructor scan and again from an add event.
            aLayer.removePropertyChangeListener(layerPropertyChangeListener);
            aLayer.addPropertyChangeListener(layerPropertyChangeListener);
            // Only one layer is kept per type; a second layer of the same type replaces the first
            // in this table.
            layers.put(type, aLayer);
          }
        }
      }
      );
    }

    /**
     * Cleanup rules applied when a layer is about to be removed.
     *
     * @param aLayer the layer instance which will be destroyed.
     */
    private void cleanupLayer(ILcdGXYLayer aLayer) {
      AsynchronousLayerUtil.invokeAndWaitOnGXYLayer(aLayer,
                                                    new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aLayer) {
          if (aLayer.getModel() instanceof ITyped) {
            Enum type = ((ITyped) aLayer.getModel()).getType();
            aLayer.removePropertyChangeListener(layerPropertyChangeListener);
            // Removing by type also drops a different layer of the same type that was registered
            // later.
            layers.remove(type);
          }
        }
      }
      );
    }


    /**
     * Listen to scalerange changes and layer visibility changes and apply them (by pushing new values to the underlying
     * preferences)
     */
    private class MyLayerPropertyChangeListener implements PropertyChangeListener {

      /**
       * Listen to and store any changes that occurs to the visibility and scalerange.
       *
       * @param aEvent event that contains new value and underlying layer.
       */
      public void propertyChange(PropertyChangeEvent aEvent) {
        // Layer changes are written back to the preferences, which then fire the preference
        // listeners below and re-apply the same value to the layer.
        if ("layerVisible".equalsIgnoreCase(aEvent.getPropertyName())) {
          ILcdGXYLayer layer = (ILcdGXYLayer) aEvent.getSource();
          if (layer.getModel() instanceof ITyped) {
            ITyped typed = (ITyped) layer.getModel();
            storeVisibility(typed.getType(), ((Boolean) aEvent.getNewValue()).booleanValue());
          }
        } else if ("scaleRange".equalsIgnoreCase(aEvent.getPropertyName())) {
          ILcdGXYLayer layer = (ILcdGXYLayer) aEvent.getSource();
          if (layer.getModel() instanceof ITyped) {
            ITyped typed = (ITyped) layer.getModel();
            // Only the minimum of the new interval is stored, so a maximum set on the layer is
            // lost and comes back as Double.MAX_VALUE.
            storeScaleRange(typed.getType(), ((ILcdInterval) aEvent.getNewValue()).getMin());
          }
        }
      }
    }
  }

  /**
   * PreferencePropertyListener which will listen to changes in the scalerange and apply them on the underlying
   * GXYLayer.
   */
  private class MyScaleRangePreferencePropertyListener implements PreferenceListener {

    public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {
      // The prefix check selects candidate keys, and the null check below skips keys in this
      // family that do not map to a type.
      if (id.getId().startsWith("chmi.map.zoom")) {
        Enum type = MapPreferenceNamesUtil.getTypeForMinScaleKey(id);
        if (type != null) {
          setScaleRange(type, ((Double) newValue).doubleValue());
          // The view is invalidated so the new range shows right away.
          view.invalidate(true, this, "Scale range changed");
        }
      }
    }

  }

  /**
   * PreferencePropertyListener which will listen to changes in the type visibility and apply them on the underlying
   * GXYLayer, either through its visibility or through the type filter of its parent type.
   */
  private class MyVisiblePreferencePropertyListener implements PreferenceListener {

    public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {
      // A true value accepts the type and false hides it, either through the filter or through the
      // layer's visibility.
      if (id.getId().startsWith("chmi.map.typevisibility.whenzoom")) {
        Enum type = MapPreferenceNamesUtil.getTypeForWhenZoomKey(id);
        if (type != null) {
          setVisible(type, ((Boolean) newValue).booleanValue());
          view.invalidate(true, this, "Type visibility changed");
        }
      }
    }

  }

}
