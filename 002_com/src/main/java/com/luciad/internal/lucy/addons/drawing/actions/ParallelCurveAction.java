/*
 * Derives a parallel of one selected polyline at a distance and side chosen by the user, and adds
 * it to the target layer as a selected, undoable shape. actionPerformed resolves or creates the
 * layer, finds the polyline and asks for distance and side through a lazily built DistanceDialog.
 * createParallel then computes offset points with GeodesyMeasurer and builds a new drawing
 * polyline from one half of them.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.FrameUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingActionUtil;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.samples.lucy.events.EventUtils;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.PolyShape;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ParallelCurveAction<S extends ILcdView & ILcdTreeLayered> extends ViewDialogAction<S, ILcdLayer> {

  private final TLcyDrawingAddOn addOn;
  private final GeodesyMeasurer parallelCalculator = new GeodesyMeasurer();
  private final ALcyFormatBar layerSource;
  private final AbstractCreateLayerAction<S, ?> mapProvider;
  private DistanceDialog parallelDialog;

  public ParallelCurveAction( TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, AbstractCreateLayerAction<S, ?> aMapProvider ) {
    addOn = aAddOn;
    layerSource = aLayerProperty;
    mapProvider = aMapProvider;
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    ILcdLayer layer = layerSource.getLayer();
    if ( layer == null ) {
      // With no target layer the user is offered a new one; a null result ends the action at the
      // next check.
      layer = DrawingActionUtil.askCreateLayer( mapProvider );
    }
    if ( layer == null ) {
      return;
    }

    ILcdPolyline polyline = DrawingActionUtil.findShape( (ILcdLayered) getView(), addOn, layerSource );
    if ( polyline == null ) {
      showMessage( Language.getString( "Select exactly one polyline." ) );
      return;
    }

    if ( !EventUtils.requestLayerInput( layer, FrameUtil.getFrame( aActionEvent ) ) ) {
      return;
    }

    DistanceInput distanceInput = askParallelDistance( FrameUtil.getFrame( aActionEvent ) );
    // A null input means the dialog produced no value, so nothing is created.
    if ( distanceInput == null ) {
      return;
    }

    ILcdShape result = createParallel( polyline, distanceInput.getDistance(), distanceInput.isFromBegin() );

    // Layer input is requested again after the dialog, so the model is changed only if input is
    // still granted at this point.
    if ( !EventUtils.requestLayerInput( layer, FrameUtil.getFrame( aActionEvent ) ) ) {
      return;
    }

    // Clears all selections in the view, so only the new parallel stays selected.
    SelectionUtil.clearSelection( (ILcdTreeLayered) getView() );
    layer.getModel().addElement( result, 0 );
    layer.selectObject( result, true, 1 );
    layer.fireCollectedSelectionChanges();

    AddElementUndoable undoableModel = new AddElementUndoable( getDisplayName(), result, layer );
    ClearSelectionCommand undoableSelection = new ClearSelectionCommand<>( "", getView() );
    undoableSelection.setAutoSelect( true );
    undoableSelection.addUndoable( undoableModel );
    undoableSelection.setUndoClearsSelection( false );
    undoableSelection.finish();
    fireUndoableHappened( undoableSelection );
  }

  /**
   * Builds the dialog and its texts on first use and reuses the same instance afterwards; Left is
   * the first option and Right the second.
   */
  public DistanceInput askParallelDistance( Frame frame ) {
    if ( parallelDialog == null ) {
      parallelDialog = new DistanceDialog( addOn.getLucyEnv() );
      parallelDialog.setTitle( Language.getString( "Extract parallel..." ) );
      parallelDialog.setDistanceText( Language.getString( "Enter the distance between the parallels:" ) );
      parallelDialog.setOptionText( Language.getString( "Choose side:" ) );
      parallelDialog.setFirstOptionText( Language.getString( "Left" ) );
      parallelDialog.setSecondOptionText( Language.getString( "Right" ) );
    }
    return parallelDialog.showDialog( frame );
  }

  private ILcdShape createParallel( PolyShape polyline, double distance, boolean fromBegin ) {
    // Holds two points per input vertex, each created up front so computeCircle can write its
    // coordinates into it.
    Point2D[] result = new Point2D[polyline.getPointCount() * 2];
    for ( int i = 0; i < result.length; i++ ) {
      result[i] = new TLcdXYPoint();
    }

    parallelCalculator.computeCircle( polyline, layerSource.getLayer().getModel().getModelReference(), distance, result );

    // The first half of result is used when fromBegin is true, the second half otherwise; for
    // example, 4 vertices give 8 points, and the parallel takes indices 0 to 3 or 4 to 7.
    int from;
    if ( fromBegin ) {
      from = 0;
    }
    else {
      from = polyline.getPointCount();
    }
    int to = from + polyline.getPointCount() - 1;
    int _i = 0;
    // A Polyline3D source gets a "polyline3D" object and any other source a "polyline"; only X and
    // Y are copied below, so no heights carry over.
    ILcdShape poly = addOn.getDrawingFormat().getDomainObjectSupplierWithID( polyline instanceof Polyline3D ? "polyline3D" : "polyline" ).createDomainObject( layerSource.getLayer().getModel() );
    Polyline2D polyline2D = addOn.getDrawingFormat().getDomainObjectConverter().adapt( poly, layerSource.getLayer().getModel(), Polyline2D.class );
    // _i counts from 0, so the chosen half is inserted in order from the new polyline's first
    // index.
    for ( int i = from; i <= to; i++ ) {
      polyline2D.insert2DPoint( _i++, result[i].getX(), result[i].getY() );
    }
    return poly;
  }
}
