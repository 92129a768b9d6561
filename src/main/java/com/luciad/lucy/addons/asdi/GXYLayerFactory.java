/*
 * Builds GXY layers for ASDI trajectory and flight plan history models, choosing by the class of
 * the model descriptor and returning null for any other model. Both kinds are styled snappable
 * layers under the same layer id, named after the descriptor's display name. Both are drawn with a
 * point-list painter and a fastest-quality pen for the model's reference. They differ in line
 * styling and in initial visibility.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;

/**
 * Create GXY layers for asdi trajectory and flight plan history models.
 */
class GXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Given to every layer this factory creates.
   */
  private String layerId;

  public GXYLayerFactory( String aLayerID ) {
    layerId = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
    // The trajectory descriptor is checked first. A descriptor of neither class falls through to
    // null.
    if ( aModel.getModelDescriptor() instanceof TLcdASDITrajectoryModelDescriptor ) {
      return createTrajectoryLayer( aModel );
    } else if ( aModel.getModelDescriptor() instanceof TLcdASDIFlightPlanHistoryModelDescriptor ) {
      return createFlightPlanHistoryLayer( aModel );
    }
    return null;
  }

  private ILcdGXYLayer createTrajectoryLayer( ILcdModel aModel ) {
    TLcyStyledSnappableGXYLayer result = new TLcyStyledSnappableGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName(), layerId);
    // The pen uses the model's own reference and trades quality for speed.
    result.setGXYPen( GXYPenFactory.createPen( result.getModel().getModelReference(), ALcdGXYPen.Quality.FASTEST ) );

    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter();
    TLcdG2DLineStyle line_style = new TLcdG2DLineStyle();
    // The width is 1 both normally and when selected, so only the color changes on selection.
    line_style.setLineWidth( 1 );
    line_style.setColor( new Color( 115, 115, 115 ) );
    line_style.setSelectionLineWidth( 1 );
    line_style.setSelectionColor( new Color( 66, 66, 102 ) );
    painter.setLineStyle( line_style );
    result.setGXYPainterProvider( painter );
    return result;
  }

  private ILcdGXYLayer createFlightPlanHistoryLayer( ILcdModel aModel ) {
    TLcyStyledSnappableGXYLayer result = new TLcyStyledSnappableGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName(), layerId);
    // Flight plan history layers start hidden.
    result.setVisible( false );
    result.setGXYPen( GXYPenFactory.createPen( result.getModel().getModelReference(), ALcdGXYPen.Quality.FASTEST ) );

    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter();
    // A plain two-color style replaces the line style used for trajectories, and no line width is
    // set here.
    TLcdGXYPainterColorStyle style = new TLcdGXYPainterColorStyle( new Color( 83, 102, 83 ), Color.black );
    painter.setLineStyle( style );
    result.setGXYPainterProvider( painter );
    return result;
  }

}
