package com.luciad.lucy.addons.cameralinking;

import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.opengl.ILcdGLView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Simple ALcyActiveSettable that works well with a ALcyAction.<br>
 * The action will be enabled if at least one layer in the given source map has a selection.<br>
 * When activated, the action will add a camera link between the given 3D map component and all selected objects in the source map.<br>
 * The action will be active when the given 3D map component is linked with this action's camera type
 */
class CameraLinkAction extends ALcyActiveSettable {

  /**
   * Weak references keep this action from holding the map components alive.
   */
  private WeakReference<ILcyGenericMapComponent> sourceComponent;
  private WeakReference<ILcyGLMapComponent> destComponent;
  private MapComponentCameraLinks linksManager;
  private String cameraId;
  /**
   * Only changed through setActiveState, which fires the "active" property change.
   */
  boolean active = false;

  /**
   * Creates a new CameraLinkAction that will link the cameras of the given mapComponentDest to all the objects selected in the given mapComponentSource.
   * @param mapComponentSource Source map component to link
   * @param mapComponentDest Destination 3D map component
   * @param cameraId One of "LookAt", "LookFrom" or "Follow"
   * @param linksManager Map component camera links manager. This class does the actual linking.
   */
  CameraLinkAction(ILcyGenericMapComponent mapComponentSource, ILcyGLMapComponent mapComponentDest, String cameraId, MapComponentCameraLinks linksManager) {
    destComponent = new WeakReference<ILcyGLMapComponent>(mapComponentDest);
    sourceComponent = new WeakReference<ILcyGenericMapComponent>(mapComponentSource);
    this.linksManager = linksManager;
    this.cameraId = cameraId;

    // Only GL and GXY views get a selection listener; for other views the enabled state is set
    // once here.
    ILcdView view = mapComponentSource.getMainView();
    if (view instanceof ILcdGLView) {
      ((ILcdGLView) view).addLayerSelectionListener(new LayerSelectionListener(this, view));
    } else if (view instanceof ILcdGXYView) {
      ((ILcdGXYView) view).addLayerSelectionListener(new LayerSelectionListener(this, view));
    }

    // The listener holds the action weakly and removes itself on the first event after the action
    // is collected.
    linksManager.addLinkListener(new CameraLinkEventListener(this, linksManager));

    updateEnabled();
    updateActiveState();
  }

  /**
   * Recheck the selected layers of the source map component and set the enabled flag according to the presence of selected objects
   */
  private void updateEnabled() {
    ArrayList<ILcdLayer> layers = getLayersWithSelection();
    if (!layers.isEmpty()) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
  }

  /**
   * Gets a list of the source map component's layers that contain selected objects
   */
  private ArrayList<ILcdLayer> getLayersWithSelection() {
    ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    // Only views that are ILcdTreeLayered are inspected; otherwise the list stays empty and the
    // action is disabled.
    if (sourceComponent.get() != null && sourceComponent.get().getMainView() instanceof ILcdTreeLayered) {
      ILcdTreeLayered layered = (ILcdTreeLayered) sourceComponent.get().getMainView();
      for (int i = 0; i < layered.layerCount(); i++) {
        ILcdLayer layer = layered.getLayer(i);
        if (layer.selectedObjects().hasMoreElements()) {
          layers.add(layer);
        }
      }
    }
    return layers;
  }

  /**
   * Add the links to the manager
   */
  public void perform() {
    if (destComponent.get() == null) {
      return;
    }
    ArrayList<ILcdLayer> layers = getLayersWithSelection();
    ArrayList<Object> objects = new ArrayList<Object>();
    ArrayList<ILcdModel> models = new ArrayList<ILcdModel>();
    // One model entry is added per selected object, so both lists stay the same length and aligned
    // by index.
    for (ILcdLayer layer : layers) {
      ILcdModel model = layer.getModel();
      Enumeration elements = layer.selectedObjects();
      while (elements.hasMoreElements()) {
        objects.add(elements.nextElement());
        models.add(model);
      }
    }

    // cameraId must be one of the type strings the link manager's factory accepts.
    linksManager.linkCameras(objects, models, destComponent.get(), cameraId);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Performs the action and marks it as active, whatever the given value.
   * @param activate ignored; the action is always performed.
   */
  @Override
  public void setActive(boolean activate) {
    // The argument is ignored: every call links the selection and marks the action active.
    perform();
    setActiveState(true);
  }

  private void setActiveState(boolean state) {
    boolean prev_active = active;
    active = state;
    if (active != prev_active) {
      firePropertyChange("active", prev_active, active);
    }
  }

  private void updateActiveState() {
    // When the destination map component has been collected, the action stays active.
    boolean active = true;
    if (destComponent.get() != null) {
      if (!linksManager.isLinked(destComponent.get())) {
        active = false;
      } else if (!cameraId.equals(linksManager.getCameraType(destComponent.get()))) {
        active = false;
      }
    }
    setActiveState(active);
  }

  /**
   * Listener for changes in layer selection
   */
  static class LayerSelectionListener implements ILcdSelectionListener {
    private WeakReference<CameraLinkAction> action;
    private WeakReference<ILcdView> view;

    LayerSelectionListener(CameraLinkAction action, ILcdView view) {
      this.action = new WeakReference<CameraLinkAction>(action);
      this.view = new WeakReference<ILcdView>(view);
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent event) {
      CameraLinkAction linkAction = action.get();
      ILcdView layerView = view.get();
      if (linkAction != null) {
        // With the action collected, the listener unregisters itself on the next selection event
        // instead.
        linkAction.updateEnabled();
      } else if (layerView != null) {
        //action is garbage collected, so remove from the view
        if (layerView instanceof ILcdGLView) {
          ((ILcdGLView) layerView).removeLayerSelectionListener(this);
        } else if (layerView instanceof ILcdGXYView) {
          ((ILcdGXYView) layerView).removeLayerSelectionListener(this);
        }
      }
    }
  }

  /**
   * Listener for changes in the camera links
   */
  static class CameraLinkEventListener implements CameraLinkingManager.CameraLinkListener {
    private WeakReference<CameraLinkAction> action;
    private WeakReference<MapComponentCameraLinks> linksManager;

    CameraLinkEventListener(CameraLinkAction action, MapComponentCameraLinks linksManager) {
      this.action = new WeakReference<CameraLinkAction>(action);
      this.linksManager = new WeakReference<MapComponentCameraLinks>(linksManager);
    }

    @Override
    public void onCameraLinkEvent(CameraLinkingManager.CameraLinkEvent event) {
      CameraLinkAction linkAction = action.get();
      if (linkAction != null) {
        // Events for other map components leave the state alone; for the destination, ADD_LINK
        // with a matching type activates, any other event deactivates.
        if (event.getMapComponent() == linkAction.destComponent.get()) {
          linkAction.setActiveState(event.getType() == CameraLinkingManager.CameraLinkEvent.CameraLinkEventType.ADD_LINK &&
                                    linkAction.cameraId.equals(event.getCameraType()));
        }
      } else if (linksManager.get() != null) {
        //action was garbage collected, so remove listener from linksManager
        linksManager.get().removeLinkListener(this);
      }
    }
  }
}
