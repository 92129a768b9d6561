/*
 * Connects the generic feature info handler to a GXY view. Clicks go to handleClick, and requests
 * are built with TileRequest.createForGxy. A decoded result model is shown as a new, non-editable,
 * labeled GXY layer added to the view. The generic overrides cast the view and layer to their GXY
 * types and then delegate to the typed helpers. Painters reuse the handler's fill and line styles
 * and draw points with the highlight icons.
 */
package com.luciad.internal.samples.ogc.featureinfo.gxy;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.ogc.featureinfo.common.FeatureInfoHandler;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdStrokeLineStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;

import java.awt.event.MouseEvent;

/**
 * Views passed in must be ILcdGXYView and layers ILcdGXYLayer, otherwise the casts in the overrides throw
 * ClassCastException.
 */
public class GxyFeatureInfoHandler extends FeatureInfoHandler {

  /**
   * These styles are built once per handler and shared by the painter of each result layer it
   * creates.
   */
  private final ILcdGXYPainterStyle fillStyle = new TLcdGXYPainterColorStyle(SampleColors.FILL_COLOR);
  private final ILcdGXYPainterStyle lineStyle = TLcdStrokeLineStyle.newBuilder()
                                      .lineWidth(2.0F)
                                      .color(SampleColors.LINE_COLOR)
                                      .selectionColor(SampleColors.SELECTION_COLOR)
                                      .build();

  public GxyFeatureInfoHandler(ILcdGXYView aView) {
    super(aView);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handleClick(e);
  }

  /**
   * The result for the clicked pixel comes from createForGxy; when it is null, the base class
   * leaves this layer out of the request list.
   */
  protected TileRequest fetchFeatureInfo(ILcdGXYView aView, ILcdGXYLayer aWMSLayer, int aX, int aY) {
    return TileRequest.createForGxy(aView, aWMSLayer, aX, aY);
  }

  /**
   * showResult calls this through showModel and then finds the new layer with layerOf, so the
   * added layer must hold this exact model and be added to this view.
   */
  protected void addFeatureLayer(ILcdGXYView aView, ILcdModel aModel) {
    TLcdGXYLayer featureLayer = new TLcdGXYLayer(aModel,
                                                       aModel.getModelDescriptor().getDisplayName());
    featureLayer.setGXYPen(ALcdGXYPen.create(aModel.getModelReference()));

    TLcdGXYShapePainter layerPainter = new TLcdGXYShapePainter();

    layerPainter.setLineStyle(lineStyle);
    layerPainter.setFillStyle(fillStyle);

    if (fillStyle == null) {
      layerPainter.setMode(ALcdGXYAreaPainter.OUTLINED);
      layerPainter.setSelectionMode(ALcdGXYAreaPainter.OUTLINED);
      layerPainter.setEditMode(ALcdGXYAreaPainter.OUTLINED);
    }
    // Points use the 2 by 6 icon and switch to the 2 by 8 red one when selected. Because
    // showResult selects every element of the result, points first appear with the red icon.
    layerPainter.setIcon(createHighlightIcon(false));
    layerPainter.setSelectedIcon(createHighlightIcon(true));
    featureLayer.setGXYPainterProvider(layerPainter);
    // The result layer is display only, so neither its shapes nor its labels can be edited.
    featureLayer.setEditable(false);

    featureLayer.setGXYLabelPainterProvider(
        com.luciad.internal.samples.gxy.common.labels.LabelUtil.createGXYLabelPainter(aModel, false));
    featureLayer.setLabelsEditable(false);
    featureLayer.setLabeled(true);

    aView.addGXYLayer(featureLayer);
  }

  /**
   * This always returns true, so handleSelectionClick never stops a click on this account; an
   * override returning false turns requests off for that view.
   */
  protected boolean supportsView(ILcdGXYView aView) {
    return true;
  }

  /**
   * The cast throws ClassCastException for a view that is not an ILcdGXYView.
   */
  @Override
  protected boolean isEnabled(ILcdLayered aView) {
    return supportsView((ILcdGXYView) aView);
  }

  @Override
  protected void showModel(ILcdLayered aView, ILcdModel aModel) {
    addFeatureLayer((ILcdGXYView) aView, aModel);
  }

  @Override
  protected TileRequest createRequest(ILcdLayered aView, ILcdLayer aLayer, int aX, int aY) {
    return fetchFeatureInfo((ILcdGXYView) aView, (ILcdGXYLayer) aLayer, aX, aY);
  }

}
