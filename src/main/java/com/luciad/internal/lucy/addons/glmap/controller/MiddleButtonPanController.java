/*
 * Pans a GL view while the middle mouse button is held. It forwards press, drag and release events
 * that pass a middle-button filter to a pan action, and wheel events are filtered by
 * ControllerFilters.MouseWheelFilter.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLPanControllerAction;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A 3D Controller allowing the user to pan a view by dragging the middle mouse button.
 */
public class MiddleButtonPanController extends FilteredGLController {

  public MiddleButtonPanController(ILcdXYZWorldReference aReference) {
    super(createPanAction(aReference));
  }


  /**
   * This method has to be static because it runs as the super(...) argument, before the instance
   * exists. A geocentric reference gets the geocentric pan action, and any other reference, null
   * included, gets the plain pan action.
   */
  private static ALcdGLControllerAction createPanAction(ILcdXYZWorldReference aReference) {
    if (aReference instanceof ILcdGeocentricReference) {
      return new TLcdGLGeocentricPanControllerAction();
    }
    return new TLcdGLPanControllerAction();
  }

  @Override
  protected ILcdFilter createDragFilter() {
    return createFilter();
  }

  @Override
  protected ILcdFilter createReleaseFilter() {
    return createFilter();
  }

  @Override
  protected ILcdFilter createPressFilter() {
    return createFilter();
  }

  /**
   * The superclass constructor calls this through the create methods, so it must not use fields of
   * this class, which are not yet set at that point. Each call returns a new filter, and the
   * filter rejects anything that is not a MouseEvent.
   */
  private ILcdFilter createFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof MouseEvent && SwingUtilities.isMiddleMouseButton((MouseEvent) aObject);
      }
    };
  }

  @Override
  protected ILcdFilter createWheelFilter() {
    return new ControllerFilters.MouseWheelFilter();
  }
}
