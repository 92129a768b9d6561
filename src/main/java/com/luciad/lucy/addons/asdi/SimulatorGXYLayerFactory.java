/*
 * Builds one styled, snappable GXY layer per simulator model, named after the model descriptor's
 * display name and tagged with the id given at construction. The kind of model chooses the
 * painters, and every layer ends up labeled and selectable.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.addons.asdi.TrackHeadingPainter;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

/**
 * Makes the GXY layers of the models of an ASDI simulator: tracks get an icon with a heading line
 * and a label of their identification (ACID for oceanic tracks, FlightId for radar ones); flight
 * plans get an icon and a label, and start hidden (they stand where their track stands).
 */
class SimulatorGXYLayerFactory implements ILcdGXYLayerFactory {

  private final String fLayerId;

  SimulatorGXYLayerFactory(String aLayerId) {
    fLayerId = aLayerId;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcyStyledSnappableGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName(), fLayerId);
    // Track models get the heading painter and a data object label painter whose expression picks
    // the identifying property.
    if (AsdiLayerMediator.isTrackModel(aModel)) {
      layer.setGXYPainterProvider(new TrackHeadingPainter());
      TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
      // usesAcidLabel decides per model, so one factory serves both kinds of track.
      labelPainter.setExpressions(AsdiLayerMediator.usesAcidLabel(aModel) ? "ACID" : "FlightId");
      layer.setGXYLabelPainterProvider(labelPainter);
    } else {
      // Models that are not tracks get plain icon and label painters.
      layer.setGXYPainterProvider(new TLcdGXYIconPainter());
      layer.setGXYLabelPainterProvider(new TLcdGXYLabelPainter());
      // Only flight plan models start invisible; any other model that is not a track stays
      // visible.
      layer.setVisible(!AsdiLayerMediator.isFlightPlanModel(aModel));
    }
    layer.setLabeled(true);
    layer.setSelectable(true);
    return layer;
  }
}
