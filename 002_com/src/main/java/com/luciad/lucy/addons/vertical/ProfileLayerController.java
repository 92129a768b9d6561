package com.luciad.lucy.addons.vertical;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.collections.ObjectCollection;
import com.luciad.view.ObjectContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.vertical.VerticalView;

import java.lang.ref.WeakReference;

/**
 * Feeds map selections into a VerticalView. The view is held weakly; any call that finds it
 * collected calls destroy.
 */
class ProfileLayerController {

  final static String PIXEL_DENSITY_KEY = "pixelDensity";

  // Environment reference, held strongly.
  private final com.luciad.lucy.ILcyLucyEnv env;

  // Listener that listens for new MapComponents now being active
  private ActiveMapComponentListener envListener;

  // The context we're in.
  private ILcyGenericMapComponent context;
  // The view this controller hooks into.
  private final WeakReference<VerticalView> viewRef;

  // The currently selected object
  private Object selectedObject;
  // The currently selected layer
  com.luciad.view.ILcdLayer layer;
  // Flag signaling if showing new objects is locked
  private boolean locked = false;

  // Settings related to the add-on
  private final ALcyProperties settings;

  /**
   * Constructor. Creates a controller to wrap the specified {@link VerticalView} to show
   * {@link VerticalProfileLayer} objects in the specified {@link com.luciad.lucy.ILcyLucyEnv}.
   *
   * @param aSettings the settings related to the add-on
   * @param aView     the view to show the profiles in
   * @param aEnv      the environment to register listeners in.
   */
  public ProfileLayerController(ALcyProperties aSettings, VerticalView aView, com.luciad.lucy.ILcyLucyEnv aEnv) {
    env = aEnv;
    settings = aSettings;
    // A weak reference, so this controller and its env listeners do not keep the view alive.
    viewRef = new WeakReference<VerticalView>(aView);
    envListener = new ActiveMapComponentListener(this, aEnv);
    // This registration is undone only by destroy.
    aEnv.getCombinedMapManager().addPropertyChangeListener(envListener);
  }

  /**
   * Destroys this controller and all listeners that have been created. Call this method
   * when you are no longer interested in this component.
   */
  public void destroy() {
    // envListener is cleared first, so repeated destroy calls from several dead-view checks do
    // nothing.
    if (envListener != null) {
      ActiveMapComponentListener l = envListener;
      envListener = null;
      env.getCombinedMapManager().removePropertyChangeListener(l);
      l.destroy();
    }
  }

  /**
   * Returns if the layer is currently locked.
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * Locks the layer. Selecting a new object does still store the object, but will not show it yet.
   */
  public void lock() {
    locked = true;
  }

  /**
   * Unlocks the layer. The last object that was previously selected will now become visible (if any).
   */
  public void unlock() {
    locked = false;
    // The remembered selection is shown only if object, layer and context are all set; otherwise
    // the view gets an empty profile.
    if (selectedObject != null && layer != null && context != null) {
      showObject(selectedObject, layer, context);
    } else {
      // Clear the model, in case object is null.
      showObject(null, null, null);
    }
  }

  final boolean isViewAlive() {
    final VerticalView view = viewRef.get();
    if (view == null) {
      // Dead view, so disable.
      destroy();
      return false;
    }
    return true;
  }

  final void setContext(ILcyGenericMapComponent aMapComponent) {
    this.context = aMapComponent;
  }

  final ILcyGenericMapComponent getContext() {
    return context;
  }

  /**
   * Shows the object in the vertical view.
   * @param aSelectedObject the object to show. If <code>null</code>, the current object will be cleared.
   * @param aLayer the layer of which the object was selected, or <code>null</code>
   * @param aContext the ILcyGenericMapComponent we are in.
   */
  final void showObject(Object aSelectedObject, com.luciad.view.ILcdLayer aLayer, ILcyGenericMapComponent aContext) {
    final VerticalView view = viewRef.get();
    if (view == null) {
      // Dead view, so disable.
      destroy();
      return;
    }

    // Stored even while locked, so unlock can show this selection later.
    layer = aLayer;
    selectedObject = aSelectedObject;
    if (!isLocked()) {
      // Each call builds a new VerticalProfileLayer and sets it as the view's model.
      VerticalProfileLayer vpl = new VerticalProfileLayer(env);
      vpl.setMapComponent(aContext);
      // aContext must be non-null when aSelectedObject is non-null, since its view is read here.
      vpl.setSelection(aSelectedObject == null ? null : new ObjectContext(aSelectedObject, (aLayer == null ? null : aLayer.getModel()), aLayer, aContext.getMainView()));
      // Uses the "pixelDensity" setting, falling back to the layer's own default density.
      vpl.setPixelDensity(settings.getDouble(PIXEL_DENSITY_KEY, vpl.getPixelDensity()));
      vpl.update();
      view.setModel(vpl);
    }
  }

  final void refresh() {
    final VerticalView view = viewRef.get();
    if (view == null) {
      // Dead view, so disable.
      destroy();
      return;
    }

    if (view.getModel() instanceof VerticalProfileLayer) {
      ((VerticalProfileLayer) view.getModel()).update();
    }
  }

  final boolean showsObject(ObjectContext aObject) {
    final VerticalView view = viewRef.get();
    if (view == null) {
      // Dead view, so disable.
      destroy();
      return false;
    }
    return view.getModel() instanceof VerticalProfileLayer && ((VerticalProfileLayer) view.getModel()).showsObject(aObject);
  }

  final boolean hasSelection() {
    // A selection needs both a layer and an object.
    return layer != null && selectedObject != null;
  }

  final Object getSelectedObject() {
    return selectedObject;
  }

  final com.luciad.view.ILcdLayer getLayer() {
    return layer;
  }

  static boolean isHighlighted(Object aObject, com.luciad.view.ILcdLayer aLayer) {
    // True if the layer selects the object, or if an ILspInteractivePaintableLayer has it in the
    // HIGHLIGHTED paint state.
    return isSelected(aObject, aLayer) || hasPaintState(aObject, aLayer);
  }

  private static boolean isSelected(Object aObject, com.luciad.view.ILcdLayer aLayer) {
    return aLayer.isSelected(aObject);
  }

  private static boolean hasPaintState(Object aObject, com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      final ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLayer;
      final ObjectCollection objectsWithPaintState = layer.getObjectsWithPaintState(PaintState.HIGHLIGHTED);
      // The read lock is held only for the contains check and released by try-with-resources.
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(objectsWithPaintState)) {
        return objectsWithPaintState.contains(aObject);
      }
    }

    return false;
  }
}
