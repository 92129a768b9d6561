/*
 * Creates a new point shape at a given great-circle distance along a single selected polyline,
 * measured from its first or its last point. actionPerformed checks, in order, for a target
 * drawing layer (the format bar's, or one created after confirmation), one selected polyline, an
 * editable layer and a confirmed dialog. It returns early without changes if any step fails.
 * findPointAtDistance then walks the segments, and the result becomes a new "point" domain object
 * that replaces the view's selection and is reported as one undoable.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdLineType;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * Action to extract a number of meters from the beginning or the end of the earth bound polyline.
 * The point will be added as a newly created drawing object.
 */
public class ExtractPointAction<S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  private final ALcyFormatBar formatBar;
  private DistanceInputDialog inputDialog;
  private final GeodeticLineCalculator geodesicCalculator = new GeodeticLineCalculator();
  private final TLcyDrawingAddOn drawingAddOn;

  private final ALcyCreateLayersAction<S, ?> createLayersAction;

  public ExtractPointAction( TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, ALcyCreateLayersAction<S, ?> aCreateLayersAction ) {
    this.formatBar = aFormatBar;
    this.drawingAddOn = aDrawingAddOn;
    this.createLayersAction = aCreateLayersAction;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    ILcdLayer drawingLayer = formatBar.getLayer();
    if ( drawingLayer == null ) {
      drawingLayer = DrawingUtil.createLayerWithConfirmation( createLayersAction );
    }
    if ( drawingLayer == null ) {
      return;
    }

    ILcdPolyline polyline = DrawingUtil.findSinglePolyline( (ILcdLayered) getView(), this.drawingAddOn, this.formatBar );
    if ( polyline == null ) {
      handleError( TLcyLang.getString( "Select exactly one polyline." ) );
      return;
    }

    if ( !ConfirmDialogs.confirmEditable( drawingLayer, TLcdAWTUtil.findParentFrame( aEvent ) ) ) {
      return;
    }

    Frame parent = TLcdAWTUtil.findParentFrame( aEvent );
    DistanceInputDialog.DistanceInput user_input = this.requestUserInput( parent );
    if ( user_input == null ) {
      return;
    }

    double distance_as_metres = user_input.getDistance();
    boolean beginning = user_input.isFirstOption();
    // Segment lengths and the new point are computed in the drawing layer's model reference.
    ILcdModelReference model_reference = drawingLayer.getModel().getModelReference();
    ILcd2DEditablePoint new_point = findPointAtDistance(polyline, model_reference, beginning, distance_as_metres);
    if (new_point == null) {
      return;
    }

    ALcyDomainObjectSupplier pointSupplier = this.drawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID("point");
    ILcdShape newShape = pointSupplier.createDomainObject(drawingLayer.getModel());
    // The freshly created shape is adapted to a 3D editable point so it can be moved onto the
    // computed location.
    ILcd3DEditablePoint aPoint = this.drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt(newShape, drawingLayer.getModel(), ILcd3DEditablePoint.class);
    aPoint.move3D(new_point);

    // Selection in every layer is cleared first so that only the new point ends up selected; the
    // collected selection change is fired right after the add.
    SelectionUtil.clearAllSelections( (ILcdTreeLayered) getView() );
    drawingLayer.getModel().addElement( newShape, ILcdFireEventMode.FIRE_NOW );
    drawingLayer.selectObject( newShape, true, ILcdFireEventMode.FIRE_LATER );
    drawingLayer.fireCollectedSelectionChanges();

    // Separate undoable names.
    AddElementsUndoable add_undoable = new AddElementsUndoable( this.getUndoName(), newShape, drawingLayer );
    ViewSelectionUndoable<S> clear_undoable = new ViewSelectionUndoable<S>( "", getView() );
    clear_undoable.setUseWrappedDisplayName( true );
    clear_undoable.addUndoable( add_undoable );
    clear_undoable.setClearOnUndo( false );
    clear_undoable.finish();

    fireUndoableHappened( clear_undoable );
  }

  /**
   * The dialog is created and labelled on the first call only and then reused, so the last radio
   * choice carries over.
   */
  public DistanceInputDialog.DistanceInput requestUserInput( Frame aParent ) {
    if ( inputDialog == null ) {
      inputDialog = new DistanceInputDialog( this.drawingAddOn.getLucyEnv() );
      inputDialog.setDialogTitle( TLcyLang.getString( "Extract point" ) + " ..." );
      inputDialog.setDistanceLabelText( TLcyLang.getString( "Enter the distance:" ) );
      inputDialog.setOptionLabelText( TLcyLang.getString( "Choose start point:" ) );
      inputDialog.setFirstOptionText( TLcyLang.getString( "Begin" ) );
      inputDialog.setSecondOptionText( TLcyLang.getString( "End" ) );
    }

    return inputDialog.showDialog( aParent );
  }

  /**
   * For the beginning, segments run from point i to i+1 for i = 0..n-2; for the end, from point i
   * to i-1 for i = n-1 down to 1. Each segment shorter than the remaining distance is subtracted;
   * the first one at least as long gets the point, placed along that segment's start azimuth.
   * Example: segments of 100 m then 50 m, 120 m from the beginning: 100 < 120 leaves 20, so the
   * point lies 20 m past the middle point. From the end, 50 < 120 leaves 70, so it lies 70 m from
   * the middle point toward the first.
   */
  private ILcd2DEditablePoint findPointAtDistance(ILcdPointList aPointList, ILcdModelReference aModelReference, boolean aBeginning, double aDistanceInMeters) {
    ILcd2DEditablePoint new_point = null;
    int begin_index = aBeginning ? 0 : 1;
    int end_index = aBeginning ? aPointList.getPointCount() - 2 : aPointList.getPointCount() - 1;
    int index_adjust = aBeginning ? 1 : -1;

    double total_line_distance = 0.0;

    // Loop through the consecutive line segments until the point is found,
    // accumulating the total line distance.
    for ( int index = aBeginning ? begin_index : end_index;
          new_point == null && (index >= begin_index) && (index <= end_index);
          index += index_adjust ) {
      ILcdPoint first_point = aPointList.getPoint( index );
      ILcdPoint second_point = aPointList.getPoint( index + index_adjust );

      double segment_distance = this.geodesicCalculator.distance( first_point, second_point, aModelReference, TLcdLineType.GREATCIRCLE );
      total_line_distance += segment_distance;

      // Strict comparison: a remaining distance equal to the segment length puts the point at the
      // segment's far end, and 0 puts it on the start point.
      if ( segment_distance < aDistanceInMeters ) {
        aDistanceInMeters -= segment_distance;
      } else {
        new_point = new TLcdXYPoint();
        double azimuth = this.geodesicCalculator.azimuth( first_point, second_point, aModelReference, TLcdLineType.GREATCIRCLE );
        this.geodesicCalculator.endPoint( first_point, aModelReference, TLcdLineType.GREATCIRCLE, aDistanceInMeters, azimuth, new_point );
      }
    }

    // If our point is out of bounds, notify the user.
    if (new_point == null) {
      // Reached when the distance exceeds the polyline length, or when the polyline has fewer than
      // two points, because then no segment is visited and the total stays 0. The message shows
      // the total truncated to whole metres, e.g. 150 for 100 m and 50 m segments.
      MessageFormat format = new MessageFormat( TLcyLang.getString( "Please enter a distance between {0} and {1} {2}" ) );
      handleError(
          TLcyLang.getString( "The distance you entered is bigger than the total distance of the polyline" )
              + ".\n"
              + format.format( new Object[] { "0", "" + (int) total_line_distance, "m" } )
      );
    }
    return new_point;
  }
}
