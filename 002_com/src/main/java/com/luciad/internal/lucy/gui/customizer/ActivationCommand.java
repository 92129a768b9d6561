/*
 * Undoable command that switches one ILcyActiveSettable for a single layer. Redo sets the target's
 * active state to the opposite of inverted and undo sets it to inverted. Before either step,
 * attachToView rebinds the target to the remembered view and to that layer alone.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.ActionWrapper;
import com.luciad.internal.lucy.map.action.WorkspaceCodecWrapper;
import com.luciad.internal.lucy.undo.AbstractLayerCommand;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Command that points an ILcyActiveSettable at one layer before setting its active state. The view is
 * held weakly, so once it is collected the target is not re-attached and acts on whatever layers
 * it had.
 */
class ActivationCommand extends AbstractLayerCommand {

  private final boolean inverted;
  private WeakReference<ILcdGXYView> viewRef;
  private ILcyActiveSettable target;

  public ActivationCommand(ILcdLayer aLayer, ILcdGXYView aView, ILcyActiveSettable aTarget, boolean aInverted) {
    super(aLayer, "Irrelevant");
    viewRef = new WeakReference<ILcdGXYView>(aView);
    target = aTarget;
    inverted = aInverted;
  }

  private void attachToView(ILcdLayer eToLayer) {
    ILcdGXYView eView = viewRef.get();
    if (eView != null) {
      // Only ActionWrapper and WorkspaceCodecWrapper targets are rebound; any other target is
      // switched with whatever view and layers it already has.
      if (target instanceof ActionWrapper) {
        ((ActionWrapper) target).setLayerFilter(eView);
        List<ILcdLayer> eLayers = new ArrayList<ILcdLayer>();
        eLayers.add(eToLayer);
        ((ActionWrapper) target).setLayers(eLayers);
      } else if (target instanceof WorkspaceCodecWrapper) {
        ((WorkspaceCodecWrapper) target).setView(eView);
        List<ILcdGXYLayer> eLayers = new ArrayList<ILcdGXYLayer>();
        // Because of this cast, a layer that is not an ILcdGXYLayer fails here with a
        // ClassCastException.
        eLayers.add((ILcdGXYLayer) eToLayer);
        ((WorkspaceCodecWrapper) target).setLayers(eLayers);
      }
    }
  }

  @Override
  protected void undoOn(ILcdLayer aLayer) {
    attachToView(aLayer);
    // With inverted false, redo activates the target and undo deactivates it; with inverted true
    // the two roles swap.
    target.setActive(inverted);
  }

  @Override
  protected void redoOn(ILcdLayer aLayer) {
    attachToView(aLayer);
    target.setActive(!inverted);
  }
}
