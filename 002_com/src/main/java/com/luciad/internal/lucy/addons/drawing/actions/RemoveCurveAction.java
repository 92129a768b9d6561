package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.format.SldFormat;
import com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.MultiCurve;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action for removing part of a MultiCurve.
 */
public class RemoveCurveAction extends ShapeTargetAction {

  public RemoveCurveAction( TLcyDrawingAddOn aAddOn, ILcyMapComponent aMapComponent, DomainObjectFormat aDomainObjectFormat ) {
    super( aAddOn, aMapComponent, aDomainObjectFormat );
  }

  @Override
  protected void performOperation( ILcdGXYLayer aLayer, Object aDomainObject, MultiCurve aShape, int aEventX, int aEventY, ILcdAction aCurrentMenuAction ) {
    // remove curve at event
    int touchedCurve = findTouchedCurve( aLayer, aShape, aEventX, aEventY );
    // A negative index means no curve lies under the event, so the shape is left untouched.
    if ( touchedCurve < 0 ) {
      return;
    }
    List curves = aShape.getCurves();
    curves.remove( touchedCurve );
    SldFormat sldFormat = getShapeHandler();
    CurveConnectionHelper helper = new CurveConnectionHelper( sldFormat.getCurveConnectorProvider(), sldFormat.createPainterProvider(), sldFormat.createEditorProvider() );
    // when the last curve is removed, make sure that the second last curve is reconnected.
    int indexFromWhichToReconnect = touchedCurve == curves.size() ? touchedCurve - 1 : touchedCurve;
    // Example with three curves: removing index 1 reconnects from index 1, the curve that moved
    // into that slot; removing index 2 leaves two curves, so reconnecting starts at index 1.
    helper.connect( aShape, indexFromWhichToReconnect, aLayer.getModel().getModelReference() );

    // Trigger the current menu action, if it is enabled, before the element change is fired.
    if ( aCurrentMenuAction.isEnabled() ) {
      aCurrentMenuAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" ) );
    }
    aLayer.getModel().elementChanged( aDomainObject, 0 );
  }

  @Override
  protected boolean isCurveTouched( MultiCurve aShape, ILcdGXYLayer aLayer ) {
    // A shape with a single curve is never reported as touched, so removing a curve cannot leave
    // the MultiCurve empty.
    return super.isCurveTouched( aShape, aLayer ) && aShape.getCurves().size() > 1;
  }
}
