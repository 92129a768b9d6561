package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.gui.AbstractAction;
import com.luciad.gui.Action;
import com.luciad.gui.StockIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.samples.common.view.ViewScaleUtil;
import com.luciad.internal.util.ViewChangeUndoable;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * <code>ZoomAction</code> is an action that zooms a GXY view around its center.
 * The effect is that performing this action zooms the view a factor equal to the current
 * zoom factor value. The name for this action is "Zoom". The default zoom factor is 1.
 */
public class ZoomAction extends AbstractAction implements Action, UndoableSource{
  private static Logger sLogger = LoggerFactory.getLogger(ZoomAction.class.getName());

  private double zoomFactor = 1;
  private ILcdGXYView gxyView;

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Constructor for the zoom action. The name for this action is "Zoom".
   */
  public ZoomAction() {
    setName("Zoom");
    // The argument selects a built-in icon; only its value 12 is set here.
    setIcon(new StockIcon((short) 12));
  }

  /**
   * Zoom the <code>GXYView</code> specified by this action's <code>setGXYView()</code> method. The
   * scale of the view is multiplied with the current <code>ZoomFactor</code> value. So for instance
   * when this factor is 2 and the current scale of the view is 0.5, the new scale will be 1. When
   * no <code>GXYView</code> has been set, or when the <code>ZoomFactor</code> value is set to 1,
   * this method will do nothing.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    doZoom(getZoomFactor(), getGXYView());
  }

  /**
   * Zoom the view by the given zoom-factor around its center.
   *
   * @param aZoomFactor the zoom factor
   * @param aView       the GXY view to zoom
   */
  public void doZoom(double aZoomFactor, ILcdGXYView aView) {
    if (aView == null) {
      sLogger.error("doZoom: cannot perform: GXYView property is null");
      return;
    }
    // A factor of 1 would leave the scale unchanged, so nothing is done and no undo entry is made.
    if (aZoomFactor == 1) {
      sLogger.warn("doZoom: aZoomFactor == 1");
      return;
    }
    // Integer division, so an odd width of 801 gives center 400.
    int centerx = aView.getWidth() / 2;
    int centery = aView.getHeight() / 2;
    HasViewTransform viewTransform = aView.getViewTransform();
    MutablePoint2D centerGridPoint = new MutablePoint2D();
    // The grid point under the view center is taken before any change, so the zoom can keep it
    // fixed.
    viewTransform.projectScreenPoint(centerx, centery, centerGridPoint);

    // Made before the view changes so it can record the state to undo back to.
    ViewChangeUndoable undoable = new ViewChangeUndoable("", aView);
    aView.centerOnPoint(new Point(centerx, centery), false);
    aView.showArea(centerGridPoint, false);

    double scaleX = ViewScaleUtil.getScaleX(aView);
    double scaleY = ViewScaleUtil.getScaleY(aView);
    // Each axis is scaled on its own, so a view with unequal X and Y scales keeps their ratio.
    aView.setScaleBetween(scaleX * aZoomFactor, scaleY * aZoomFactor, aView.getScaleOrigin(), false);
    undoable.finish();

    // Only an undoable that can be undone is reported to listeners; otherwise it is released with
    // die.
    if (undoable.canUndo()) {
      undoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }

  /**
   * Sets the <code>GXYView</code> that will be zoomed by this action.
   *
   * @param aGXYView a <code>GXYView</code> for this action.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the <code>GXYView</code> that will be zoomed by this action.
   *
   * @return a <code>GXYView</code> for this action.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the zoom factor that will be applied.
   *
   * @param aZoomFactor a zoom-factor for this action.
   */
  public void setZoomFactor(double aZoomFactor) {
    zoomFactor = aZoomFactor;
  }

  /**
   * Returns the zoom factor that will be applied.
   *
   * @return a zoom-factor for this action.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  // Implementations of UndoableSource's methods.

  /**
   * Adds an <code>UndoableListener</code> that's notified each time
   * operation that supports undo/redo is performed.
   *
   * @param aUndoableListener the listener to add.
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  /**
   * Removes an <code>UndoableListener</code>.
   *
   * @param aUndoableListener the listener to be removed.
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }


  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }
}
