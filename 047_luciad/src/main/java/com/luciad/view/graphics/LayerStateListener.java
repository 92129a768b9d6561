/*
 * Relays layered-state events from a view to an InteractiveLabelController: depending on the event
 * ID and whether the event concerns the watched layer, it either turns the controller off or
 * restores the painter's mouse-over setting. The controller, layer and painter are held through
 * weak references, so this listener does not keep them reachable. Once the layer has been
 * collected, the listener unregisters itself.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.ILcdLayeredListener;

import java.lang.ref.WeakReference;

/**
 * Listener on the view and the layer that provides us with needed notification for editing
 */
class LayerStateListener implements ILcdLayeredListener {

  private final WeakReference<InteractiveLabelController> labelProviderRef;
  private final WeakReference<EditableLabelsLayer> layerRef;
  private final WeakReference<InteractiveLabelPainter> editorRef;
  private final ILcdGXYView view;

  public LayerStateListener(EditableLabelsLayer aLayer, ILcdGXYView aView, InteractiveLabelController aInteractiveLabelProvider,
                            InteractiveLabelPainter aLabelEditor) {
    labelProviderRef = new WeakReference<InteractiveLabelController>(aInteractiveLabelProvider);
    layerRef = new WeakReference<EditableLabelsLayer>(aLayer);
    editorRef = new WeakReference<InteractiveLabelPainter>(aLabelEditor);
    this.view = aView;
  }

  @Override
  public void layeredStateChanged(com.luciad.view.TLcdLayeredEvent aEvent) {
    EditableLabelsLayer _layer = getLayerOrUnregister();
    // A collected layer means there is nothing left to edit. The helper has already removed the
    // listener from the stored view, and this line also removes it from the layered that sent the
    // event.
    if (_layer == null) {
      aEvent.getLayered().removeLayeredListener(this);
      return;
    }

    // Event 17, or event 5 on our layer, deactivates the editor; event 3 on our layer restores the mouse-over setting.
    if (aEvent.getID() == 17 || (aEvent.getID() == 5 && aEvent.getLayer() == _layer)) {
      InteractiveLabelController _provider = labelProviderRef.get();
      if (_provider != null) {
        _provider.setActive(false);
      }
    } else if (aEvent.getID() == 3 && aEvent.getLayer() == _layer) {
      InteractiveLabelController _provider = labelProviderRef.get();
      InteractiveLabelPainter _editor = editorRef.get();
      // The controller and the painter are weakly held and can be collected independently, so both
      // are checked before the painter's current provideOnMouseOver value is applied.
      if (_provider != null && _editor != null) {
        _provider.setActive(_editor.provideOnMouseOver);
      }
    }
  }

  private EditableLabelsLayer getLayerOrUnregister() {
    EditableLabelsLayer _layer = layerRef.get();
    if (_layer == null) {
      view.removeLayeredListener(this);
    }
    return _layer;
  }
}
