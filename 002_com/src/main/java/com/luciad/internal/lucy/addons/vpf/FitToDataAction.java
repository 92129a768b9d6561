/*
 * Swing action that zooms the map to the bounds of the selected data and then resets the area of
 * interest to the map's new active area. It is created disabled, so it does nothing until it is
 * enabled.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.GXYMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.mutable.MutableBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewBoundsHelper;

import java.awt.event.ActionEvent;

class FitToDataAction extends ALcdAction {
  private GXYMapComponent mapComponent;
  private AreaOfInterestLayer manager;
  private ILcdGXYView view;

  public FitToDataAction(GXYMapComponent aMapComponent, AreaOfInterestLayer aManager,
                         ILcdGXYView aView) {
    super(Language.getString("Fit to data"));
    mapComponent = aMapComponent;
    manager = aManager;
    view = aView;
    setShortDescription(Language.getString("Fit to data"));
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    ILcdBounds bounds = manager.computeSelectedBounds();
    // When no bounds come back, the action does nothing.
    if (bounds != null) {
      // Fit it to data
      try {
        MutableBounds doubleBounds = new MutableBounds();
        // The bounds are mapped through the view's transformation into a mutable bounds, which
        // then become the map's lon-lat bounds.
        new ViewBoundsHelper(view, mapComponent).getTransformation().transformBounds(bounds, doubleBounds);
        mapComponent.setLonLatBounds(new LonLatBounds(doubleBounds));
        // The area of interest is read from the map after the fit, so it matches the newly shown
        // area before the layer refresh.
        manager.setAreaOfInterest(mapComponent.getActiveAreaOfInterest());
        manager.refresh();
      } catch (TLcdOutOfBoundsException ex) {
        // ignore.
      }
    }
  }
}
