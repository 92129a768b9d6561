package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.event.context.EventContextRegistry;
import com.luciad.internal.view.edit.geometry.ShapeEditDelegate;
import com.luciad.internal.view.edit.handle.EndpointProximityTool;
import com.luciad.internal.view.edit.handle.PointHandleInteraction;
import com.luciad.internal.view.edit.handle.PointSketchHandler;
import com.luciad.internal.view.edit.handle.ShapeProximityTool;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.shape.shape2D.EndpointPointList;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PolylineEditor3 extends BaseShapeEditor {

  /**
   * Freehand-and-click by default; used only for the create handle's draw mode.
   */
  private BufferAttributes mode = BufferAttributes.FREEHAND_AND_CLICK;
  /**
   * Applies all operations. PointKeys.POINT_INDEX is the same key that the point handles and the
   * sketch handler use.
   */
  private ShapeEditDelegate<EditablePointList> pointEditor = new PointShapeEditor(PointKeys.POINT_INDEX);

  @Override
  public boolean canEdit(TLspEditContext aEditObject) {
    return super.canEdit(aEditObject) && pointEditor.supportsEdit(aEditObject);
  }

  /**
   * Get the edit handles for an {@link EditablePointList}.
   * @param aEditContext the context holding an {@link EditablePointList}.
   * @return a handle for the body, a point handle and a segment handle for each point,
   *         and finally a handle for the whole shape.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object editObject = aEditContext.getGeometry();
    if (!(editObject instanceof EditablePointList)) {
      return Collections.emptyList();
    }

    EditablePointList shape = (EditablePointList) editObject;

    List<GeometryHandler> handles = new ArrayList<GeometryHandler>();

    // The order is body handle, then a point handle and a segment handle for each index, then the
    // whole-shape handle last. Null results are skipped.
    GeometryHandler handle = createBodyHandle(shape, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    int count = shape.getPointCount();
    for (int i = 0; i < count; i++) {
      handle = createPointHandle(shape, i, aEditContext);
      if (handle != null) {
        handles.add(handle);
      }
      handle = createSegmentHandle(shape, i, aEditContext);
      if (handle != null) {
        handles.add(handle);
      }
    }
    handle = createShapeHandle(shape, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }
    return handles;
  }

  protected GeometryHandler createShapeHandle(EditablePointList aShape, TLspEditContext aContext) {
    EditHandle result = new EditHandle(aShape);
    // The lowest priority here, below point handles at 100.
    result.setPriority(-100);
    return result;
  }

  protected GeometryHandler createBodyHandle(EditablePointList aShape, TLspEditContext aContext) {
    // Endpoint lists get an endpoint-aware proximity tool; all other point lists get the general
    // one.
    return (aShape instanceof EndpointPointList) ? new EndpointProximityTool(aShape) : new ShapeProximityTool(aShape);
  }

  protected GeometryHandler createPointHandle(EditablePointList aShape, final int aIndex, TLspEditContext aContext) {
    ClampedPointSource source = new ClampedPointSource(this, aShape, aIndex);

    PointEditHandle eh = new PointEditHandle(
            aShape,
            source,
            aContext.getObjectContext().getModelReference());
    // Tells the point editor which point the handle's operations apply to.
    eh.getProperties().put(PointKeys.POINT_INDEX, aIndex);
    eh.setPriority(100);
    return eh;
  }

  /**
   * Creates a PointHandleInteraction for the shape
   * @param aShape the shape
   * @param aIndex the point index
   * @param aContext the edit graphics context
   * @return a PointHandleInteraction instance
   */
  protected GeometryHandler createSegmentHandle(EditablePointList aShape, final int aIndex, TLspEditContext aContext) {
    return new PointHandleInteraction(aShape, aIndex);
  }

  /**
   * Returns a HandleChain that contains a {@link PointSketchHandler} for the given geometry.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    Object editObject = aEditContext.getGeometry();

    if (!(editObject instanceof EditablePointList)) {
      return null;
    }

    EditablePointList shape = (EditablePointList) editObject;

    ILcdModelReference reference = aEditContext.getObjectContext().getModelReference();

    Collection<GeometryHandler> handles = new ArrayList<GeometryHandler>();
    PointSketchHandler handle = new PointSketchHandler(shape, reference, PointKeys.POINT_INDEX);

    // The minimum and maximum point counts of the sketch come from the event context registered
    // for this edit context.
    handle.setMinPointCount(EventContextRegistry.contextFor(aEditContext).getMinPointCount());
    handle.setMaxPointCount(EventContextRegistry.contextFor(aEditContext).getMaxPointCount());

    handle.setDrawMode(getMode());
    handles.add(handle);
    // A chain holding the single sketch handler, tied to the edited object.
    return new HandleChain(editObject, handles);
  }

  /**
   * Returns the {@link BufferAttributes} used by this editor for the {@link #getCreateHandle(TLspEditContext) create handle}.
   */
  public BufferAttributes getMode() {
    return mode;
  }

  /**
   * Sets the {@link BufferAttributes} used by this editor for the {@link #getCreateHandle(TLspEditContext) create handle}.
   */
  public void setMode(BufferAttributes aDrawMode) {
    mode = aDrawMode;
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation aOperation, ELspInteractionStatus aEditRequest, TLspEditContext aEditContext) {
    // Editing is passed on without change; canEdit already required that the point editor supports
    // the context.
    return pointEditor.editImpl(aOperation, aEditRequest, aEditContext);
  }

}
