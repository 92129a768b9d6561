/*
 * Builds a buffer shape around one selected editable polyline, polygon or complex polygon, and
 * adds it to the target layer as a single undoable step. actionPerformed resolves the target layer
 * and checks the selection through a ShapeSelectionFinder. It then derives the buffer width from
 * the source geometry and hands the source to createBufferShape. When source and target share one
 * model, the source is removed so the buffer takes its place, and that removal joins the same undo
 * command.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.FrameUtil;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.util.DrawingActionUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.ShapeSelectionFinder;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.internal.lucy.undo.RemoveElementUndoable;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.samples.lucy.events.EventUtils;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ModifiableShape;
import com.luciad.shape.PolyShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.BufferShape;
import com.luciad.shape.shape2D.ModifiableShape2D;
import com.luciad.util.GeodesyMode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

public class BufferAction<S extends ILcdView & ILcdTreeLayered> extends ViewDialogAction<S, ILcdLayer> {


  private final TLcyDrawingAddOn addOn;
  /**
   * Supplies the target layer, and is also given to ShapeSelectionFinder to locate the selected
   * shape.
   */
  private final ALcyFormatBar layerSource;
  private final GeodesyMeasurer distanceCalculator = new GeodesyMeasurer();
  private final ALcyProperties operationProvider;
  /**
   * Used only to offer a new layer when layerSource has none.
   */
  private final AbstractCreateLayerAction<S, ?> mapProvider;

  public BufferAction(TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, ALcyProperties aOperationProvider, AbstractCreateLayerAction<S, ?> aMapProvider) {
    addOn = aAddOn;
    layerSource = aLayerProperty;
    operationProvider = aOperationProvider;
    mapProvider = aMapProvider;
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    ILcdLayer layer = layerSource.getLayer();
    if ( layer == null ) {
      // With no target layer the user is offered a new one; a null from that prompt ends the
      // action at the next check.
      layer = DrawingActionUtil.askCreateLayer( mapProvider );
    }
    if ( layer == null ) {
      return;
    }

    ILcdModel lcdModel = layer.getModel();
    ShapeSelectionFinder<ILcdShape> sourceFinder = new ShapeSelectionFinder<>( addOn, layerSource );
    if ( !sourceFinder.findSelectedShape( (ILcdLayered) getView(), ILcdShape.class ) ) {
      showMessage( Language.getString( "Select exactly one shape." ) );
      return;
    }

    ILcdShape source = sourceFinder.getSelectedShape();
    // An SldDomainObject is unwrapped so the type checks below test the shape it holds, not the
    // wrapper.
    if (source instanceof SldDomainObject) {
      source =  ((SldDomainObject) source).getShape();
    }
    if ( (!( source instanceof ModifiableShape2D )) && (!( source instanceof ModifiableShape )) ) {
      showMessage( Language.getString( "Select an editable shape." ) );
      return;
    }

    if ( !(source instanceof ILcdPolyline || source instanceof ILcdPolygon || source instanceof ComplexPolygon) ) {
      showMessage( Language.getString( "Select one of the following shapes: polyline, polygon or complex polygon." ) );
      return;
    }

    // Layer input is requested only after every selection check passes and before the model is
    // touched, so a refusal leaves nothing to undo.
    if ( !EventUtils.requestLayerInput( layer, FrameUtil.getFrame( aActionEvent ) ) ) {
      return;
    }

    PolyShape shape = (PolyShape) source;
    // The width is one tenth of the geodesic distance between the first two points, measured in
    // the source layer's model reference; for example, points 500 apart give a width of 50. The
    // segment count passed along is always 1.
    double distance = distanceCalculator.getDistance( shape.getPoint( 0 ), shape.getPoint( 1 ), sourceFinder.getLayer().getModel().getModelReference(),
                                                      GeodesyMode.GEODESIC ) / 10.0;
    double[] mResult = {distance, 1.0};
    ILcdShape domainObject = createBufferShape( source, lcdModel, mResult[0], (int) mResult[1] );

    lcdModel.addElement( domainObject, 1 );
    layer.clearSelection( 1 );
    layer.selectObject( domainObject, true, 1 );
    // Deselects the source object in its own layer, so only the new buffer remains selected.
    sourceFinder.getLayer().selectObject( sourceFinder.getSelectedObject(), false, 1 );

    TLcdUndoManager undo = new ClearSelectionCommand<>( getDisplayName(), getView() );
    // The selection was already set by the lines above, and auto-selection on this command is
    // switched off.
    undo.setAutoSelect( false );
    undo.addUndoable( new AddElementUndoable( "", domainObject, layer ) );

    // When the source shape lives in the target model, it is replaced by the buffer.
    ILcdModel sourceModel = sourceFinder.getLayer().getModel();
    // This is an identity comparison, true only when the finder's layer uses the very same model
    // object as the target layer.
    if ( sourceModel == lcdModel ) {
      sourceModel.removeElement( sourceFinder.getSelectedObject(), 1 );
      sourceModel.fireCollectedModelChanges();
      undo.addUndoable( new RemoveElementUndoable( "", sourceFinder.getSelectedObject(), sourceFinder.getLayer() ) );
    }
    sourceFinder.getLayer().fireCollectedSelectionChanges();
    layer.fireCollectedSelectionChanges();
    lcdModel.fireCollectedModelChanges();
    // The command is finished and fired only after all model and selection changes have been
    // fired.
    undo.finish();
    fireUndoableHappened( undo );
  }

  /**
   * Creates the "buffer" domain object in aLcdModel and configures it through its BufferShape
   * adapter, with the original source as base shape, distance as width and aNumber as segment
   * count. The supplier's object, not the adapter, is returned and added to the model.
   */
  private ILcdShape createBufferShape( ILcdShape source,  ILcdModel aLcdModel, double distance, int aNumber ) {
    ILcdShape bufferShape = addOn.getDrawingFormat().getDomainObjectSupplierWithID( "buffer" ).createDomainObject( aLcdModel );
    BufferShape bufferShape2D = addOn.getDrawingFormat().getDomainObjectConverter().adapt( bufferShape, aLcdModel, BufferShape.class );
    bufferShape2D.setBaseShape( source );
    bufferShape2D.setWidth( distance );
    bufferShape2D.setSegmentCount( aNumber );

    return bufferShape;
  }
}
