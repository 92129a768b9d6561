package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * <p>An action that zooms an associated GXYView by its zoom factor around the center of the view.
 * </p>
 *
 * <p>This action is an undo source. Undoing works well as long as the view transformation
 * is not changed by other actions not supporting the {@link ILcdUndoableSource}
 * interface.
 * </p>
 *
 * <p>To zoom a given view by a given factor, use {@link #doZoom}.</p>
 */
public class TLcdGXYViewZoomAction extends ALcdAction implements ILcdAction, ILcdUndoableSource {


  /**
   * Shared by all instances; used for doZoom calls that do nothing.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdGXYViewZoomAction.class.getName());

  private double zoomFactor;
  private ILcdGXYView gxyView;

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Creates a new action.
   * The default GXYView is null.
   * The default zoom factor is 1.
   */
  public TLcdGXYViewZoomAction() {
    super();
    zoomFactor = 1;
    setName("Zoom");
    setIcon(new TLcdGUIIcon((short) 12));
  }

  /**
   * Zooms the set GXYView by the set zoom factor around the center of the view.
   *
   * @param aActionEvent ignored.
   */
  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Uses the configured view, which may be null; doZoom logs and returns in that case.
    doZoom(getZoomFactor(), getGXYView());
  }

  /**
   * Zooms {@code aGXYView} by the given {@code aZoomFactor} around the center of its
   * view. An {@link com.luciad.internal.util.GXYViewTransformationUndoable undoable} preserving the original
   * view transformation is passed to the {@link ILcdUndoableListener}s added
   * by {@link #addUndoableListener}.
   *
   * @param aZoomFactor the factor by which the scale of the view is multiplied.
   * @param aGXYView    the view to zoom.
   */
  public void doZoom(double aZoomFactor, ILcdGXYView aGXYView) {
    // A null view or a factor of exactly 1 returns before any undoable is created, so listeners
    // are notified only for real zooms.
    if (aGXYView == null) {
      sLogger.error("doZoom: cannot perform: GXYView property is null");
      return;
    }
    if (aZoomFactor == 1) {
      sLogger.warn("doZoom: aZoomFactor == 1");
      return;
    }

    // Calculate the new world origin, the world point corresponding
    // with the center in the view before zooming.
    int view_x_center = aGXYView.getWidth() / 2;
    int view_y_center = aGXYView.getHeight() / 2;
    ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
    TLcdXYPoint new_world_origin = new TLcdXYPoint();
    vwt.viewXYPoint2worldSFCT(view_x_center, view_y_center, new_world_origin);

    // Record the view transformation before the changes so they can be undone.
    com.luciad.internal.util.GXYViewTransformationUndoable undoable =
        new com.luciad.internal.util.GXYViewTransformationUndoable("", aGXYView);

    // Set the origins without updating, then apply the new scale.
    aGXYView.setViewOrigin(new Point(view_x_center, view_y_center), false);
    aGXYView.setWorldOrigin(new_world_origin, false);
    // Multiplies each axis separately, so any difference between x and y scale is preserved.
    TLinGXYViewUtil.setScale(
        aGXYView,
        TLinGXYViewUtil.getScaleX(aGXYView) * aZoomFactor,
        TLinGXYViewUtil.getScaleY(aGXYView) * aZoomFactor,
        aGXYView.isAutoUpdate(),
        false);

    undoable.finish();
    // The undoable is reported only if it can be undone; otherwise it is discarded with die.
    if (undoable.canUndo()) {
      undoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }


  /**
   * The set GXYView to which to apply this action.
   *
   * @return The GXYView to which to apply this action. May be null.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the GXYView to which to apply this action.
   *
   * @param aGXYView The GXYView to which to apply this action. May be null.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Sets the zoom factor.
   *
   * @param aZoomFactor The factor by which the scale of the view is multiplied.
   */
  public void setZoomFactor(double aZoomFactor) {
    zoomFactor = aZoomFactor;
  }

  /**
   * Returns the set zoom factor.
   *
   * @return The set zoom factor.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }


  // Implementations for ILcdUndoableSource.

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

}
