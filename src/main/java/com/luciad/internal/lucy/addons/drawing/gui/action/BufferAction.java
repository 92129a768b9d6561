package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.addons.drawing.util.GeometryFinder;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.util.TLcdLineType;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Action to create a buffer around the selected shape. The buffer is added to the layer selected in the format bar, or to a newly created layer.
 */
public class BufferAction<S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  private final TLcyDrawingAddOn drawingAddOn;
  private final ALcyFormatBar formatBar;
  private final GeodeticLineCalculator distanceCalculator = new GeodeticLineCalculator();
  private final ALcyProperties properties;
  private final ALcyCreateLayersAction<S, ?> createLayersAction;

  /**
   * Create a new buffer action.
   * @param aDrawingAddOn The drawing add-on that contains the drawing format used to create the shape.
   * @param aFormatBar    The format bar for modifying the format of the buffered shape.
   * @param aProperties   The properties of this action.
   * @param aCreateLayersAction The action creating a layer in the view.
   */
  public BufferAction(TLcyDrawingAddOn aDrawingAddOn,
                      ALcyFormatBar aFormatBar,
                      ALcyProperties aProperties,
                      ALcyCreateLayersAction<S, ?> aCreateLayersAction) {
    drawingAddOn = aDrawingAddOn;
    formatBar = aFormatBar;
    properties = aProperties;
    createLayersAction = aCreateLayersAction;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Determine the target layer.
    ILcdLayer targetLayer = formatBar.getLayer();
    // Without a target layer in the format bar, a new layer is created after confirmation.
    // Declining leaves the layer null and aborts the action.
    if (targetLayer == null) {
      targetLayer = DrawingUtil.createLayerWithConfirmation(createLayersAction);
    }
    if (targetLayer == null) {
      return;
    }
    // Determine the target model.
    ILcdModel targetModel = targetLayer.getModel();

    // Get the selected object, that will be buffered.
    GeometryFinder<ILcdShape> searcher = new GeometryFinder<>(drawingAddOn, formatBar);
    if (!searcher.findGeometry(getView(), ILcdShape.class)) {
      handleError(TLcyLang.getString("Select exactly one shape."));
      return;
    }
    // Check the chosen shape
    ILcdShape shape;
    shape = searcher.getGeometry();
    // SLD domain objects are unwrapped, so the checks and the buffer apply to the underlying
    // shape.
    if (shape instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject domainObject = (TLcySLDDomainObject) shape;
      shape = domainObject.getDelegateShape();
    }
    if (!(shape instanceof ILcd2DEditableShape) && !(shape instanceof ILcdEditableComplexPolygon)) {
      handleError(TLcyLang.getString("Select an editable shape."));
      return;
    }
    // Because only polylines, polygons and complex polygons pass this check, the cast to a point
    // list below is expected to succeed.
    if (!(shape instanceof ILcdPolyline) && !(shape instanceof ILcdPolygon) && !(shape instanceof ILcdComplexPolygon)) {
      handleError(TLcyLang.getString("Select one of the following shapes: polyline, polygon or complex polygon."));
      return;
    }

    // Create the buffer
    if (!ConfirmDialogs.confirmEditable(targetLayer, TLcdAWTUtil.findParentFrame(aEvent))) {
      return;
    }

    // set the shape's initial size
    ILcdPointList pointList = (ILcdPointList) shape;
    // The initial width is a tenth of the great-circle distance between the first two points,
    // measured in the source layer's reference. For example, 2000 m gives a 200 m buffer.
    double width = distanceCalculator.distance(pointList.getPoint(0), pointList.getPoint(1), searcher.getLayer().getModel().getModelReference(), TLcdLineType.GREATCIRCLE)/10;
    double[] widthInMetres = {width, 1};
    // The second array value is passed as the end cap style.
    ILcdShape result = createBuffer(shape, targetModel, widthInMetres[0], new Double(widthInMetres[1]).intValue());

    // Select the buffered shape.
    targetModel.addElement(result, ILcdModel.FIRE_LATER);

    targetLayer.clearSelection(1);
    targetLayer.selectObject(result, true, 1);
    // The source object is deselected so that only the new buffer stays selected.
    searcher.getLayer().selectObject(searcher.getSelectedObject(), false, 1);

    TLcdCompositeUndoable undoable = new ViewSelectionUndoable<S>(getUndoName(), getView());
    undoable.setUseWrappedDisplayName(false);
    undoable.addUndoable(new AddElementsUndoable("", result, targetLayer));

    // Remove the selected object if we performed an in-place buffering.
    ILcdModel sourceModel = searcher.getLayer().getModel();
    // If the source and target are the same model, the buffer replaces the original, and its
    // removal is recorded in the same undoable.
    if (sourceModel == targetModel) {
      sourceModel.removeElement(searcher.getSelectedObject(), ILcdModel.FIRE_LATER);
      sourceModel.fireCollectedModelChanges();
      undoable.addUndoable(new RemoveElementsUndoable("", searcher.getSelectedObject(), searcher.getLayer()));
    }

    // Push the changes to the views.
    searcher.getLayer().fireCollectedSelectionChanges();
    targetLayer.fireCollectedSelectionChanges();
    targetModel.fireCollectedModelChanges();

    // The composite undoable must be finished before it is fired.
    undoable.finish();
    fireUndoableHappened(undoable);
  }

  private ILcdShape createBuffer(ILcdShape aShape,
                                 ILcdModel targetModel,
                                 double widthInMetres,
                                 int bufferendcapstyle) {
    ALcyDomainObjectSupplier bufferSupplier = drawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID("buffer");
    ILcdShape result = bufferSupplier.createDomainObject(targetModel);
    ILcd2DEditableGeoBuffer geoBuffer = drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt(result, targetModel, ILcd2DEditableGeoBuffer.class);
    // The buffer keeps a reference to the base shape. When buffering in place, that is the shape
    // that was just removed from the model.
    geoBuffer.setBaseShape(aShape);

    geoBuffer.setWidth(widthInMetres);
    geoBuffer.setEndCapStyle(bufferendcapstyle);
    return result;
  }
}
