/*
 * Provides a get-feature-info controller for GXY views that acts on mouse press instead of click.
 * It can also report whether the view's active controller is one of the selection controllers
 * given at construction.
 */
package com.luciad.internal.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.internal.samples.wms.client.gxy.GXYGetFeatureInfoController;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.MouseEvent;
import java.util.Collection;

public class GetFeatureInfoGxyController extends GXYGetFeatureInfoController {
  /**
   * The constructor stores the caller's collection itself, so later changes to it by the caller
   * change what counts as selected.
   */
  private final Collection<ILcdGXYController> selectControllers;

  public GetFeatureInfoGxyController(ILcdGXYView aView, Collection<ILcdGXYController> aSelectControllers) {
    super(aView);
    selectControllers = aSelectControllers;
  }

  /**
   * Left empty, so a click adds nothing; events reach handleEvent only through mousePressed.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    handleEvent(e);
  }

  /**
   * Compares by reference identity, not equals; an empty collection always gives false.
   */
  public boolean isCurrentControllerSelected(ILcdGXYView aView) {
    ILcdGXYController current = aView.getGXYController();
    for (ILcdGXYController selectController : selectControllers) {
      if (selectController == current) {
        return true;
      }
    }

    return false;
  }

  @Override
  protected void addModelToView(ILcdGXYView aView, ILcdModel aModel) {
    aView.addModel(aModel);
  }

  /**
   * Casts without a check, so a layered object that is not an ILcdGXYView throws
   * ClassCastException.
   */
  public boolean isSelected(ILcdLayered aView) {
    return isCurrentControllerSelected((ILcdGXYView) aView);
  }

}
