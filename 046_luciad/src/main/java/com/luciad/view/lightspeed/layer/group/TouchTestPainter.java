/*
 * Tests whether a single object or label is touched at a point, as an action run inside a GXY
 * paint pass. The answer is written into touched[0], a one-element array supplied by the caller.
 * The context's position and sensitivity are set from the extent first; BODY requests then ask the
 * object's GXY painter, while LABEL requests on an EditableLabelsGXYLayer test either the one
 * label a LabelIdentifier names or every painted label of the object.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.internal.util.LabelPainterWrapper;
import com.luciad.internal.view.grouping.EditAction;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.view.LabelIdentifier;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.gxy.EditableLabelsGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLabelPainter;
import com.luciad.view.gxy.GXYPainter;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.awt.Graphics;

class TouchTestPainter implements EditAction {
  final Extent touchPoint;
  final TLspPaintRepresentationState paintRequest;
  final Object object;
  /**
   * Out-parameter: only element 0 is written, and it is left unchanged when no test runs.
   */
  final boolean[] touched;
  final Object labelObject;
  final LayerPainter owner;

  TouchTestPainter( LayerPainter aOwner,
                    Extent aTouchPoint,
                    TLspPaintRepresentationState aPaintRequest,
                    Object aObject,
                    boolean[] aTouched,
                    Object aLabelObject ) {
    owner = aOwner;
    touchPoint = aTouchPoint;
    paintRequest = aPaintRequest;
    object = aObject;
    touched = aTouched;
    labelObject = aLabelObject;
  }

  @Override
  public void apply( ILcdGXYContext aGXYPaintContext, Graphics aGraphics ) {
    // Sensitivity is the larger of the extent's Z and W values, truncated; Z 2.7 and W 4.2 give 4.
    aGXYPaintContext.setSensitivity( (int) Math.max( touchPoint.getCoordZ(), touchPoint.getCoordW() ) );
    GXYView view = aGXYPaintContext.getGXYView();
    aGXYPaintContext.setX( (int) touchPoint.getX() );
    aGXYPaintContext.setY( (int) touchPoint.getY() );
    TLspPaintState state = paintRequest.getPaintState();
    if ( paintRequest.getPaintRepresentation() == TLspPaintRepresentation.BODY ) {
      GXYPainter painter = owner.layer.gxyLayer.getGXYPainter( object );
      if ( painter != null && ( state == TLspPaintState.REGULAR || state == TLspPaintState.SELECTED ) ) {
        // The mode is 1 combined with 16 for REGULAR or 32 for SELECTED, giving 17 or 33; EDITED
        // or a missing painter leaves touched[0] as it was.
        touched[0] = painter.isTouched( view.getGraphics(), 1 | ( state == TLspPaintState.REGULAR ? 16 : 32 ), aGXYPaintContext );
      }
    } else if ( paintRequest.getPaintRepresentation() == TLspPaintRepresentation.LABEL ) {
      // The painter is looked up for labelObject, and the location for a LabelIdentifier is also
      // read for labelObject, using the identifier's indices.
      GXYLabelPainter painter = owner.layer.gxyLayer.getGXYLabelPainter( labelObject );
      if ( painter != null && owner.layer.gxyLayer instanceof EditableLabelsGXYLayer ) {
        LabelPainterWrapper tester = new LabelPainterWrapper( painter );
        LabelLocations locations = ( (EditableLabelsGXYLayer) owner.layer.gxyLayer ).getLabelLocations();
        // One location object is reused for every label tested below.
        LabelLocation loc = locations.createLabelLocation();
        if ( object instanceof LabelIdentifier ) {
          LabelIdentifier lp = (LabelIdentifier) object;
          tester.setLabelIndex( lp.getLabelIndex() );
          tester.setSubLabelIndex( lp.getSubLabelIndex() );
          locations.getLabelLocationSFCT( labelObject, lp.getLabelIndex(), lp.getSubLabelIndex(), view, loc );
          tester.setLabelLocation( loc );
          touched[0] = tester.isLabelTouched( view.getGraphics(), 1 | ( paintRequest.getPaintState() == TLspPaintState.REGULAR ? 16 : 32 ), aGXYPaintContext );
        } else {
          // Each painted label overwrites touched[0], and the method returns on the first hit;
          // with no hit the last tested false remains.
          int nlabels = tester.getLabelCount( view.getGraphics(), aGXYPaintContext );
          for ( int i = 0; i < nlabels; i++ ) {
            int nsub = tester.getSubLabelCount( i );
            for ( int j = 0; j < nsub; j++ ) {
              if ( locations.isPainted( object, i, j, view ) ) {
                locations.getLabelLocationSFCT( object, i, j, view, loc );
                tester.setLabelIndex( i );
                tester.setSubLabelIndex( j );
                tester.setLabelLocation( loc );
                touched[0] = tester.isLabelTouched( view.getGraphics(), 1 | ( paintRequest.getPaintState() == TLspPaintState.REGULAR ? 16 : 32 ), aGXYPaintContext );
                if ( touched[0] ) {
                  return;
                }
              }
            }
          }
        }
      }
    }
  }
}
