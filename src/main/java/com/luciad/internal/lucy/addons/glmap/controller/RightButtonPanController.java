/*
 * Pans a GL view with a geocentric or plain pan action, depending on the world reference. Press,
 * drag and release events are forwarded only when BUTTON1_MASK is set in their modifiers, and
 * wheel events are filtered by ControllerFilters.MouseWheelFilter.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLPanControllerAction;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class RightButtonPanController extends FilteredGLController {

  public RightButtonPanController(ILcdXYZWorldReference aReference) {
    super(createPanAction(aReference));
  }


  /**
   * This is static because it is evaluated as the super(...) argument. A geocentric reference
   * selects the geocentric pan action, and any other reference selects the plain one.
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
   * This is called from the superclass constructor, before this class's fields are set, so it uses
   * none of them. A new filter is created for each of the three event kinds.
   */
  private ILcdFilter createFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        // The test reads the older getModifiers flags. Events that are not MouseEvents are
        // rejected.
        return aObject instanceof MouseEvent && (((MouseEvent) aObject).getModifiers() & InputEvent.BUTTON1_MASK) != 0;
      }
    };
  }

  @Override
  protected ILcdFilter createWheelFilter() {
    return new ControllerFilters.MouseWheelFilter();
  }
}
