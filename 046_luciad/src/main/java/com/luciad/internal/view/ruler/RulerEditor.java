package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.measure.Measurement;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.PolylineEditor3;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.List;

/**
 * {@code RulerEditor} will build edit handles for ruler measurements that makes it possible
 * to interact with the ruler control.
 */
public class RulerEditor extends BaseShapeEditor {

  // Editor for geodetic and rhumb measurements: these are edited as if they were a polyline.
  private PolylineEditor3 freeHandler = new RulerCreateHandleProvider(this);
  // Editor for cartesian measurements.
  private MeasureEditController cartesianHandler = new MeasureEditController();
  /**
   * The measure mode is read from this controller on every call, so a mode change switches editors
   * without recreating this one.
   */
  private RulerController owner;

  public RulerEditor(RulerController rulerController) {
    owner = rulerController;
  }

  private MeasureMode getMeasureMode() {
    return owner.getMeasureMode();
  }

  /**
   * Delegates the implementation/use of the create handle in case anyone is using it to programmatically start a new
   * create session. Choose the implementation based on the requested measure mode.
   *
   * @param editContext edit context to compute the edit handle
   * @return the handle to create the underlying geometry.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext editContext) {
    // Only cartesian goes to the measure controller; geodetic, rhumb and any other mode go to the
    // polyline editor.
    switch (getMeasureMode()) {
      case MEASURE_CARTESIAN:
        return cartesianHandler.getCreateHandle(editContext);
      default:
        return freeHandler.getCreateHandle(editContext);
    }
  }

  /**
   * Delegates to the edit handles of the editor chosen based on the requested measure mode.
   *
   * @param editContext edit context to compute the edit handles
   * @return the handles to edit the underlying geometry.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext editContext) {
    switch (getMeasureMode()) {
      case MEASURE_CARTESIAN:
        return cartesianHandler.getEditHandles(editContext);
      default:
        return freeHandler.getEditHandles(editContext);
    }
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation operation, ELspInteractionStatus event, TLspEditContext editContext) {
    return selectHandler().edit(operation, event, editContext);
  }

  /**
   * Must follow the same mode rule as getCreateHandle and getEditHandles, or an edit would go to a
   * different editor than the one that built the handles.
   */
  private BaseShapeEditor selectHandler() {
    switch (getMeasureMode()) {
      case MEASURE_CARTESIAN:
        return cartesianHandler;
      default:
        return freeHandler;
    }
  }

  @Override
  public boolean canEdit(TLspEditContext editContext) {
    // The instanceof check runs first, so the delegate editors only ever see Measurement geometry.
    return editContext.getGeometry() instanceof Measurement && selectHandler().canEdit(editContext) && super.canEdit(editContext);
  }

}
