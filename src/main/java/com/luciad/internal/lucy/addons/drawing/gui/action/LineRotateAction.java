/*
 * Rotates one two-point line so that its direction makes a set angle with a second two-point
 * reference line, in two user steps. actionPerformed finds exactly one valid line among the
 * selections of the view's layers, stores it in the first* fields and registers a selection
 * listener on the view. The listener takes the next selection as the second line, assigns the
 * reference and rotatable roles according to firstLineIsReference, and calls
 * rotateLineToReference. That method keeps the rotatable line's first point and length, moves its
 * second point to the new great-circle azimuth under a model write lock, and publishes an undoable
 * that restores or reapplies that point. The listener removes itself after any selection event
 * that selected something, whether or not the rotation succeeded.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.TLcyLayerSubsetList;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Action to rotate an edge of one model element to another.
 */
public class LineRotateAction
    <S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  /**
   * Static and reassigned by the deprecated trace setters, so calling setTraceOn on one instance
   * replaces the logger for every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LineRotateAction.class.getName() );

  /**
   * Computes the azimuths, the distance and the new end point, always with great-circle lines in
   * rotateLineToReference.
   */
  private final com.luciad.internal.lucy.util.GeodeticLineCalculator geometryCalculator = new com.luciad.internal.lucy.util.GeodeticLineCalculator();

  private final TLcyDrawingAddOn drawingAddOn;

  public LineRotateAction( TLcyDrawingAddOn aDrawingAddOn ) {
    drawingAddOn = aDrawingAddOn;
  }

  private ILcdPointList referencePoints;           //the points of the reference line (fixed part)
  private Object referenceObject;                    //the model object of the reference line
  private ILcdLayer referenceLayer;                  //the layer of the reference line

  //the points of the line (rotatable part)
  private ILcd2DEditablePointList line;
  private Object lineObject;                         //the model object of the line
  private ILcdLayer lineLayer;                       //the layer of the line

  //selected lines
  private ILcdPointList firstPoints;
  /**
   * The first* fields are filled by actionPerformed and the second* fields by the selection
   * listener, which then copies them into the reference* and line* fields according to
   * firstLineIsReference.
   */
  private ILcdPointList secondPoints;
  private Object firstObject;
  private Object secondObject;
  private ILcdLayer firstLayer;
  private ILcdLayer secondLayer;

  /**
   * Also decides in isValidLine which of the two selection steps must yield an editable polyline.
   */
  private boolean firstLineIsReference = true;       //is the first selected line the reference line?

  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns whether the reference line is selected first.
   * @return <code>true</code> if the first selected line is the reference line, <code>false otherwise</code>.
   */
  public boolean isFirstLineReference() {
    return firstLineIsReference;
  }

  /**
   * Sets which line is selected first.
   * Default is: <code>true</code>.
   * @param firstLineIsReferenceLine whether the first selected line is the reference line
   */
  public void setFirstLineReference( boolean firstLineIsReferenceLine ) {
    firstLineIsReference = firstLineIsReferenceLine;
  }

  /**
   * Target angle in radians between the reference azimuth and the rotated line's azimuth; the
   * default of PI / 2 turns the line perpendicular to the reference.
   */
  private double fAngle = Math.PI / 2;

  public double getAngle() {
    return fAngle;
  }

  public void setAngle( double angle ) {
    fAngle = angle;
  }

  /**
   * A single instance, so the object that actionPerformed adds is the same one the listener later
   * removes.
   */
  private final LineSelectionListener selectionListener = new LineSelectionListener();

  @Override
  public void actionPerformed( ActionEvent event ) {
    try {
      // Cleared so a line kept from an earlier run is not counted, which would otherwise report
      // more than one line selected.
      firstPoints = null;

      TLcyLayerSubsetList selected_objects = getSelectedObjects();
      Enumeration element_list = selected_objects.elements();
      while ( element_list.hasMoreElements() ) {
        Object object = element_list.nextElement();
        ILcdLayer layerOfObject = selected_objects.retrieveLayer( object );
        ILcdModel modelOfObject = layerOfObject.getModel();
        Object current = null;
        // Objects the format's converter cannot adapt stay null, and isValidLine returns false for
        // null, so they are skipped instead of reported.
        if ( drawingAddOn.getDrawingFormat().getDomainObjectConverter().canAdapt( object, modelOfObject, ILcdPointList.class ) ) {
          current = drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt( object, modelOfObject, ILcdPointList.class );
        }
        if ( isValidLine( current, true ) ) {
          if ( firstPoints == null ) {
            firstPoints = (ILcdPointList) current;
            firstObject = object;
            firstLayer = layerOfObject;
          } else {
            // A second valid line aborts the action before the listener is registered, so nothing
            // waits for a second selection.
            throw new UserErrorException( TLcyLang.getString( "More than one line selected" ) );
          }
        }
      }
      if ( firstPoints == null ) {
        throw new UserErrorException( TLcyLang.getString( "1) Select exactly one line (a line with two points)\n2) Press this button\n3) Select the other line" ) );
      }

      // The rotation only happens later, in LineSelectionListener, when the user selects the other
      // line.
      com.luciad.internal.lucy.addons.drawing.util.DrawingUtil.addSelectionListener( getView(), selectionListener );
    } catch ( UserErrorException exception ) {
      handleError( exception.getMessage() );
    }
  }

  /**
   * aFirstSelected tells which step is calling; the line to rotate is the one from the step that
   * does not match firstLineIsReference. With the default true, the first selection may be any
   * two-point polyline, while the second must be an ILcd2DEditablePolyline. Rhumb-interpolated
   * curves are rejected in both steps, and only polylines with exactly two points pass.
   */
  private boolean isValidLine( Object aObject, boolean aFirstSelected ) {

    sLogger.trace( () -> "validObject: " +
                         "aObject = " + aObject + ", " +
                         "aFirstSelected = " + aFirstSelected + ", " +
                         "first line ref line = " + isFirstLineReference() );

    // Exclude rhumb lines
    if ( aObject instanceof ILcdCurve &&
         "rhumb".equals( ( (ILcdCurve) aObject ).getInterpolation() ) ) {
      return false;
    }

    // The line to rotate must be an editable polyline
    if ( isFirstLineReference() != aFirstSelected &&
         !( aObject instanceof ILcd2DEditablePolyline ) ) {
      sLogger.trace( () -> "validObject: return false" );
      return false;
    }

    // A line is composed of two points
    if ( aObject instanceof ILcdPolyline ) {
      ILcdPolyline point_list = (ILcdPolyline) aObject;
      if ( point_list.getPointCount() == 2 ) {
        sLogger.trace( () -> "validObject: return true" );
        return true;
      }
    }

    sLogger.trace( () -> "validObject: return false" );
    return false;
  }

  /**
   * Needs the reference* and line* fields set by the listener. It returns without changes when the
   * editability confirm dialog yields false, and throws UserErrorException for missing models or a
   * layer that cannot be edited.
   */
  private void rotateLineToReference() throws UserErrorException {
    ILcdLayer layer = lineLayer;
    if ( !com.luciad.internal.samples.lucy.util.ConfirmDialogs.confirmEditable( layer, TLcdAWTUtil.findParentFrame( getView() ) ) ) {
      return;
    }

    ILcdModel line_model = layer.getModel();
    ILcdModel ref_line_model = referenceLayer.getModel();

    if ( line_model == null || ref_line_model == null ) {
      throw new UserErrorException( "At least one model of the involved lines could not be found." );
    }

    ILcdLayer line_layer;
    try {
      line_layer = layer;
    } catch ( NoSuchElementException exception ) {
      throw new UserErrorException( "Layer of line could not be found" );
    }
    if ( line_layer == null ) {
      throw new UserErrorException( "Layer of line could not be found" );
    }
    if ( !line_layer.isEditableSupported() || !line_layer.isEditable() ) {
      throw new UserErrorException( TLcyLang.getString( "Layer of line is not editable" ) );
    }

    // rotate the line
    ILcdModelReference line_ref = line_model.getModelReference();
    ILcdModelReference ref_line_ref = ref_line_model.getModelReference();
    // Each line's azimuth is taken in its own model reference, so the two lines may come from
    // different models.
    TLcdLineType linetype = TLcdLineType.GREATCIRCLE;
    double ref_line_azimuth = geometryCalculator.azimuth( referencePoints.getPoint( 0 ), referencePoints.getPoint( 1 ), ref_line_ref, linetype );
    double line_azimuth = geometryCalculator.azimuth( line.getPoint( 0 ), line.getPoint( 1 ), line_ref, linetype );
    // The original length is reused for the new end point, so only the direction changes.
    double line_distance = geometryCalculator.distance( line.getPoint( 0 ), line.getPoint( 1 ), line_ref, linetype );

    // Calculate rotation: use the angle or the opposite direction, whichever is closest
    double diff_azimuth = line_azimuth - ref_line_azimuth;
    // Example with angle PI / 2: reference azimuth 0.2 and line azimuth 1.9 give diff 1.7, which
    // is 0.13 from PI / 2 and about 3.01 from 3 * PI / 2. The first option wins and the new
    // azimuth is 0.2 + 1.571 = 1.771, so the line turns the shorter way instead of flipping.
    double first_angle = angularDistance( getAngle(), diff_azimuth );
    double second_angle = angularDistance( getAngle() + Math.PI, diff_azimuth );

    // On a tie the plain angle is used rather than its opposite.
    if ( first_angle <= second_angle ) {
      line_azimuth = ref_line_azimuth + getAngle();
    } else {
      line_azimuth = ref_line_azimuth + getAngle() + Math.PI;
    }

    // Normalize
    line_azimuth = normalizeAngle( line_azimuth );

    // Calculate G2D coordinate
    TLcdXYPoint temp_point = new TLcdXYPoint();
    // The first point stays fixed, so the line pivots about point 0; endPoint writes the new point
    // 1 into temp_point.
    geometryCalculator.endPoint( line.getPoint( 0 ), line_ref, linetype, line_distance, line_azimuth, temp_point );

    // Built before the move because its constructor reads the current point 1 as the position to
    // restore; building it afterwards would make undo a no-op.
    ALinUndoable undoable = new RotateLineUndoable( getUndoName(), line_layer, lineObject, line, temp_point.getX(), temp_point.getY() );

    // Now move the model point to the correct place
    try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( line_model ) ) {
      line.move2DPoint( 1, temp_point.getX(), temp_point.getY() );
      line_model.elementChanged( lineObject, ILcdModel.FIRE_LATER );
    } finally {
      line_model.fireCollectedModelChanges();
    }

    // Reached only when the move succeeded.
    fireUndoableHappened( undoable );
  }

  /**
   * Stores the old and new coordinates of point 1 and holds the layer, model object and point list
   * only softly, so the undo history does not keep them alive; once any of them is cleared, undo
   * and redo throw the exception from UndoUtil.parentMissingException.
   */
  private static class RotateLineUndoable extends ALinUndoable {

    private final SoftReference<ILcd2DEditablePointList> pointListRef;

    private final SoftReference<ILcdLayer> layerRef;

    private final SoftReference<Object> modelObjectRef;

    private final double originalX;

    private final double originalY;

    private final double newX;

    private final double newY;

    RotateLineUndoable( String aDisplayName, ILcdLayer aLayer, Object aModelObject, ILcd2DEditablePointList aPointList, double aX, double aY ) {
      super( aDisplayName );
      newX = aX;
      newY = aY;
      pointListRef = new SoftReference<>( aPointList );
      layerRef = new SoftReference<>( aLayer );
      modelObjectRef = new SoftReference<>( aModelObject );
      originalX = aPointList.getPoint( 1 ).getX();
      originalY = aPointList.getPoint( 1 ).getY();
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      moveEndPoint( originalX, originalY );
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      moveEndPoint( newX, newY );
    }

    /**
     * Uses the same lock and deferred-event pattern as rotateLineToReference, then shows the layer
     * and selects the object so the user sees the restored or reapplied line.
     */
    private void moveEndPoint( double aX, double aY ) {
      ILcdLayer layer = getLayer();
      ILcdModel model = getLayer().getModel();
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        getPointList().move2DPoint( 1, aX, aY );
        model.elementChanged( getModelObject(), ILcdModel.FIRE_LATER );
      } finally {
        model.fireCollectedModelChanges();
      }

      if ( !layer.isVisible() ) {
        layer.setVisible( true );
      }
      layer.selectObject( getModelObject(), true, ILcdFireEventMode.FIRE_NOW );
    }

    private Object getModelObject() {
      Object modelObject = modelObjectRef.get();
      if ( modelObject == null ) {
        throw UndoUtil.parentMissingException();
      }
      return modelObject;
    }

    private ILcdLayer getLayer() {
      ILcdLayer layer = layerRef.get();
      if ( layer == null ) {
        throw UndoUtil.parentMissingException();
      }
      return layer;
    }

    private ILcd2DEditablePointList getPointList() {
      ILcd2DEditablePointList pointList = pointListRef.get();
      if ( pointList == null ) {
        throw UndoUtil.parentMissingException();
      }
      return pointList;
    }
  }

  /**
   * Normalizes an angle.
   * @param aAngle an angle
   * @return the angle, in range [ 0, 2 * PI ]
   */
  static double normalizeAngle( double aAngle ) {
    // Both loops step by 2 * PI, so -PI / 2 becomes 3 * PI / 2; exact values of 0 and 2 * PI are
    // returned unchanged.
    while ( aAngle < 0.0 ) {
      aAngle += 2.0 * Math.PI;
    }
    while ( aAngle > 2.0 * Math.PI ) {
      aAngle -= 2.0 * Math.PI;
    }
    return aAngle;
  }

  /**
   * Calculates the angular distance between two angles.
   * @param aFirstAngle first angle
   * @param aSecondAngle second angle
   * @return the angular distance, in range [ 0, PI ]
   */
  static double angularDistance( double aFirstAngle, double aSecondAngle ) {
    // Normalizes both directed differences and keeps the smaller one. Example: 0.1 and 6.2 give
    // 0.183 and 6.1, so the result is 0.183.
    double first = normalizeAngle( aFirstAngle - aSecondAngle );
    double second = normalizeAngle( aSecondAngle - aFirstAngle );
    return Math.min( first, second );
  }

  /**
   * Handles the second step; it is registered by actionPerformed and removes itself in
   * selectionChanged.
   */
  class LineSelectionListener implements ILcdSelectionListener {
    @Override
    public void selectionChanged( TLcdSelectionChangedEvent aSelectionEvent ) {
      // Stays false for events whose selectedElements enumeration is empty; those change nothing
      // and leave the listener registered, so the user can still pick the second line.
      boolean selection_event_added_something = false;
      try {
        // the selected (second) line
        secondPoints = null; // regard only the objects selected after the action is opened
        Enumeration selected_elements = aSelectionEvent.selectedElements();
        while ( selected_elements.hasMoreElements() ) {
          Object object = selected_elements.nextElement();
          // The event source is cast to the layer, and its model is used to adapt the object.
          ILcdLayer layerOfObject = (ILcdLayer) aSelectionEvent.getSource();
          ILcdModel modelOfObject = layerOfObject.getModel();
          Object current = null;
          if ( drawingAddOn.getDrawingFormat().getDomainObjectConverter().canAdapt( object, modelOfObject, ILcdPointList.class ) ) {
            current = drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt( object, modelOfObject, ILcdPointList.class );
          }
          // Set for any selected object, valid or not, so selecting a non-line ends the action
          // with an error.
          selection_event_added_something = true; // at least one object was selected
          if ( isValidLine( current, false ) ) {
            if ( secondPoints == null ) {
              secondPoints = (ILcdPointList) current;
              secondObject = object;
              secondLayer = layerOfObject;
            } else {
              // more than one line is selected
              throw new UserErrorException( TLcyLang.getString( "More than one line selected" ) );
            }
          }
        }

        if ( selection_event_added_something ) {
          // at least one line was selected
          if ( secondPoints == null ) {
            // Because the listener is removed in finally, the user has to start the action again
            // after this error.
            throw new UserErrorException( TLcyLang.getString( "You did not select one simple line (a line with two points).  Restart the action from the beginning." ) );
          }

          // make sure to distinguish the first and second line
          if ( isFirstLineReference() ) {
            // first selected line is reference
            referencePoints = firstPoints;
            referenceObject = firstObject;
            referenceLayer = firstLayer;
            line = (ILcd2DEditablePointList) secondPoints;
            lineObject = secondObject;
            lineLayer = secondLayer;
          } else {
            // first selected line is not reference
            line = (ILcd2DEditablePointList) firstPoints;
            lineObject = firstObject;
            lineLayer = firstLayer;
            referencePoints = secondPoints;
            referenceObject = secondObject;
            referenceLayer = secondLayer;
          }
          // rotate the line relative to the reference line
          rotateLineToReference();

          // repaint view
          getView().invalidate(true, this, "Updating view to rotated line");
        }

      } catch ( UserErrorException exception ) {
        handleError( exception.getMessage() );
      } finally {
        // Removal sits in finally so the listener goes away after both success and error.
        if ( selection_event_added_something ) {
          com.luciad.internal.lucy.addons.drawing.util.DrawingUtil.removeSelectionListener( getView(), selectionListener );
        }
      }
    }
  }

  /**
   * This exception is thrown when an error occurs which is caused by the user
   * performing some invalid action.
   */
  static class UserErrorException extends Exception {
    public UserErrorException( String s ) {
      super( s );
    }
  }

  /**
   * Returns the list of selected model objects in all layers of the map.
   * The returned TLcyLayerSubsetList instance contains each selected model object and its
   * corresponding layer.
   */
  protected TLcyLayerSubsetList getSelectedObjects() {
    // Pairs each selected object with the layer it came from, so actionPerformed can get the model
    // needed to adapt the object.
    TLcyLayerSubsetList selected_objects = new TLcyLayerSubsetList();
    for ( int layer_index = 0; layer_index < ( (ILcdTreeLayered) getView() ).layerCount(); layer_index++ ) {
      ILcdLayer layer = ( (ILcdTreeLayered) getView() ).getLayer( layer_index );
      Enumeration selection = layer.selectedObjects();
      while ( selection.hasMoreElements() ) {
        selected_objects.addElement( selection.nextElement(), layer );
      }
    }
    return selected_objects;
  }
}
