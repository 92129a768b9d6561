/*
 * Fits the active area of interest to the visible part of a map view, inset by a margin. The AOI
 * layer and view are supplied through setters, and the action does nothing until both are set.
 * When triggered, it adds the layer to the view if needed, captures an undo command, and reshapes
 * the AOI with fitToView. It then records the change on the model under a write lock, fires the
 * collected changes after the lock is released, and announces the undo command.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableCommand;
import com.luciad.internal.samples.common.undo.UndoableShape;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class FitAoiToViewAction extends UndoableAction {

  private static Logger logger = LoggerFactory.getLogger(FitAoiToViewAction.class.getName());

  private AreaOfInterestLayer mapComponent;
  private GxyView view;

  public FitAoiToViewAction() {
    String message = Language.getString("Fit Area of Interest to view");
    setName(message);
    setShortDescription(message);
    setLongDescription(message);
    setIcon(TLcdIconFactory.create("globe"));
  }

  /**
   * Sets the AOI-layer.
   *
   * @param mapComponent The AOI-layer.
   */
  public void setMapComponent(AreaOfInterestLayer mapComponent) {
    this.mapComponent = mapComponent;
  }

  /**
   * Sets the view.
   *
   * @param aView The view.
   */
  public void setGXYView(GxyView aView) {
    this.view = aView;
  }

  /**
   * Fits the active area of interest to the view, adding the AOI-layer to the view if needed.
   *
   * @param e the event that caused the method to be called
   */
  public void actionPerformed(ActionEvent e) {
    if ((view == null) || (mapComponent == null)) {
      return;
    }

    if (!view.containsLayer(mapComponent)) {
      // Added before fitting so the AOI layer is shown in the view it is fitted to.
      view.addLayer(mapComponent, true);
    }

    ILcdModel model = mapComponent.getModel();
    ILcd2DEditableBounds aoi = mapComponent.getActiveAreaOfInterest();
    // Captured before fitToView so that undo restores the AOI as it was before the fit.
    UndoableCommand undoableEdit = createUndoableEdit(aoi, mapComponent);
    fitToView(aoi, mapComponent, view);
    // The change is recorded while the model is write-locked; the try-with-resources releases the
    // lock before the collected changes are fired.
    try (TLcdLockUtil.Lock batch = TLcdLockUtil.writeLock(model)) {
      model.elementChanged(aoi, 1);
    }
    model.fireCollectedModelChanges();

    if (undoableEdit != null) {
      undoableEdit.notifyUndoable((o) -> fireUndoableHappened(o));
    }
  }

  private UndoableCommand createUndoableEdit(ILcd2DEditableBounds aoi, AreaOfInterestLayer aoiLayer) {
    try {
      if (!(aoi instanceof UndoableShape)) {
        return null;
      }
      UndoableShape undoableAoi = (UndoableShape) aoi;
      String textAction = CommandFactory.editMessageFormat.format(new Object[]{aoi.toString()});
      return CommandFactory.createCommand(textAction, undoableAoi, aoiLayer);
    } catch (UndoStateException exception) {
      throw new RuntimeException(exception);
    }
  }

  /**
   * Fits the AOI to the view of a map view.
   *
   * @param aoi      the area of interest
   * @param aoiLayer the AOI-layer
   * @param view     The view
   */
  public static void fitToView(ILcd2DEditableBounds aoi, AreaOfInterestLayer aoiLayer, GxyView view) {
    try {
      // A margin of 20 pixels is kept on every side; for an 800x600 view the rectangle is x=20,
      // y=20, width 760, height 560.
      int margin = 20;
      Rectangle rect = new Rectangle();
      rect.setBounds(margin, margin, view.getWidth() - 2 * margin, view.getHeight() - 2 * margin);
      // Bounds cloned from a fresh model point in the AOI model's reference give an editable
      // target in that reference.
      ILcd3DEditableBounds bounds = aoiLayer.getModel().getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();
      TLcdXYBounds boundsInView = new TLcdXYBounds();
      GXYContext aoiLayerToView = new GXYContext(view, aoiLayer);
      // View rectangle to world, then world to AOI model coordinates; either step can throw when
      // the area cannot be projected.
      aoiLayerToView.getViewWorldTransformation().viewRectangleToWorld(rect, boundsInView);
      aoiLayerToView.getModelWorldTransformation().worldToModelBounds(boundsInView, bounds);
      // The AOI is moved to the converted bounds' location before taking their height and width.
      aoi.move2D(bounds.getLocation().getX(), bounds.getLocation().getY());
      aoi.setHeight(bounds.getHeight());
      aoi.setWidth(bounds.getWidth());
    } catch (NotVisibleException e) {
      // Fallback box: moved to (-20, -20) with width and height 40, so it spans -20 to 20 on both
      // axes in AOI model units.
      aoi.move2D(-20, -20);
      aoi.setHeight(40);
      aoi.setWidth(40);
      if (logger.isDebugEnabled()) {
        logger.debug("Out of bounds exception while trying to fit aoi to current view, using default aoi", FitAoiToViewAction.class);
      }
    }
  }

}
