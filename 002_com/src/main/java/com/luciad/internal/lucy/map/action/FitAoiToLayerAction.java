/*
 * Reshapes the active area of interest so it covers the single layer selected in the map
 * component; the action is enabled only while exactly one filtered layer is selected. For a layer
 * whose model is Bounded, the model bounds are transformed straight into the AOI layer's
 * reference. Other layers have their view bounds mapped through world coordinates into the AOI
 * layer's model. The result is written to the AOI layer, an undo command captured beforehand is
 * announced, and the AOI layer is added to the view if it is absent.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.GuiUtil;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableCommand;
import com.luciad.internal.samples.common.undo.UndoableShape;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class FitAoiToLayerAction extends MapLayerAction {

  /**
   * Shared by all instances, so its source and destination references are set again before every
   * use.
   */
  private static final ModelTransformation transformation = new ModelTransformation();
  /**
   * Reused as the target of every conversion and overwritten on each run; its shape is what gets
   * applied to the AOI layer.
   */
  private final AoiBounds aoiBounds = new AoiBounds(new LonLatBounds());
  private final TLcdXYBounds scratchBounds = new TLcdXYBounds();

  public FitAoiToLayerAction(ILcyMapComponent mapComponent) {
    super(mapComponent);
    setName(Language.getString("Fit active area to selected layer"));
    setHelpId("fitaoitolayer");
    setShortDescription(Language.getString("Fit the currently active Area of Interest to the selected layer"));
  }

  @Override
  protected void onLayersChanged() {
    List gxyLayers = getFilteredLayers();
    this.setEnabled(gxyLayers.size() == 1);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List layers = getFilteredLayers();
    // Checked again here because the selection can change between enabling the action and firing
    // it.
    if (layers.size() != 1) {
      return;
    }
    ILcdGXYLayer layer = (ILcdGXYLayer) layers.get(0);

    AreaOfInterestLayer layer2 = getMapComponent().getAreaOfInterestLayer();
    try {
      GxyView view = getMapComponent().getMainGXYView();
      // A Bounded model gives model-space bounds; a null result means the layer cannot be fitted,
      // so the user sees an error and nothing changes.
      if (layer.getModel() instanceof Bounded) {
        ILcdBounds origBounds2 = ((Bounded) layer.getModel()).getBounds();
        if (origBounds2 == null) {
          showError(e, Language.getString("Layer has no valid bounds"));
          return;
        }
        transformation.setSourceReference(layer.getModel().getModelReference());
        transformation.setDestinationReference(layer2.getModel().getModelReference());
        transformation.transformBounds(origBounds2, aoiBounds);
      } else {
        // Layers without model bounds are measured in view coordinates, then converted to world
        // and on to the AOI layer's model through a context that pairs the view with the AOI
        // layer.
        ILcdBounds centerBounds = layer.getBounds(5, view);
        GXYContext b2l = new GXYContext(view, layer2);
        b2l.getViewWorldTransformation().viewBoundsToWorld(centerBounds, scratchBounds);
        b2l.getModelWorldTransformation().worldToModelBounds(scratchBounds, aoiBounds);
      }
      // Created before setLonLatBounds so the command records the AOI as it was before the change.
      UndoableCommand undoable = createUndoableEdit(layer2.getActiveAreaOfInterest(), layer2);
      layer2.setLonLatBounds(aoiBounds.getShape());
      if (undoable != null) {
        undoable.notifyUndoable(this::fireUndoableHappened);
      }
    } catch (ProjectionException exception) {
      showError(e, Language.getString("Layer has no valid bounds"));
    } catch (NotVisibleException exception) {
      showError(e, Language.getString("Layer bounds could not be converted to the reference of the Area of Interest layer"));
    }
    // Also runs after a caught conversion error, but not after the early return for a layer with
    // null bounds.
    if (!getGXYView().containsLayer(layer2)) {
      getGXYView().addGXYLayer(layer2, true);
    }
  }

  /**
   * Returns null for a non-undoable AOI. An UndoStateException is rethrown unchecked.
   */
  private UndoableCommand createUndoableEdit(ILcd2DEditableBounds aoi, AreaOfInterestLayer layer) {
    try {
      if (!(aoi instanceof UndoableShape)) {
        return null;
      }
      UndoableShape undoableAoi = (UndoableShape) aoi;
      // The undo label is the shared edit message format filled with the AOI's toString text.
      String textAction = CommandFactory.editMessageFormat.format(new Object[]{aoi.toString()});
      return CommandFactory.createCommand(textAction, undoableAoi, layer);
    } catch (UndoStateException exception) {
      throw new RuntimeException(exception);
    }
  }

  private void showError(ActionEvent e, String message) {
    // The dialog is parented to the component found from the event source.
    JOptionPane.showMessageDialog(GuiUtil.getComponent(e.getSource()), message, Language.getString("Could not adjust Area of Interest"), JOptionPane.ERROR_MESSAGE);
  }

}
