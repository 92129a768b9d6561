package com.luciad.internal.samples.ogc.featureinfo.gxy;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.ogc.featureinfo.common.FeatureInfoHandler;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.i;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.K;
import com.luciad.view.gxy.N;
import com.luciad.view.gxy.aS;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.cC;
import com.luciad.view.gxy.k;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

import java.awt.event.MouseEvent;

/**
 * Views passed in must be N and layers A, otherwise the casts in the overrides throw
 * ClassCastException.
 */
public class GxyFeatureInfoHandler extends FeatureInfoHandler {

  private final K fillStyle = new bu(SampleColors.FILL_COLOR);
  private final K lineStyle = cC.newBuilder()
                                      .aG(2.0F)
                                      .br(SampleColors.LINE_COLOR)
                                      .bs(SampleColors.SELECTION_COLOR)
                                      .fkP();

  public GxyFeatureInfoHandler(N aView) {
    super(aView);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handleClick(e);
  }

  protected i fetchFeatureInfo(N aView, A aWMSLayer, int aX, int aY) {
    return i.b(aView, aWMSLayer, aX, aY);
  }

  protected void addFeatureLayer(N aView, ILcdModel aModel) {
    // The layer title comes from the descriptor's display name, which the decoder set to the
    // source layer's label plus " Info".
    aS featureLayer = new aS(aModel,
                                                       aModel.getModelDescriptor().getDisplayName());
    featureLayer.setGXYPen(k.bl(aModel.getModelReference()));

    bP layerPainter = new bP();

    layerPainter.setLineStyle(lineStyle);
    layerPainter.setFillStyle(fillStyle);

    if (fillStyle == null) {
      layerPainter.setMode(0);
      layerPainter.setSelectionMode(0);
      layerPainter.setEditMode(0);
    }
    // The selected icon differs from the plain one in height and color; see createHighlightIcon.
    layerPainter.setIcon(createHighlightIcon(false));
    layerPainter.setSelectedIcon(createHighlightIcon(true));
    featureLayer.setGXYPainterProvider(layerPainter);
    // The result layer is read-only: its objects and labels cannot be edited.
    featureLayer.setEditable(false);

    featureLayer.setGXYLabelPainterProvider(
        com.luciad.internal.samples.gxy.common.labels.LabelUtil.createGXYLabelPainter(aModel, false));
    featureLayer.setLabelsEditable(false);
    featureLayer.setLabeled(true);

    // showResult then looks this layer up in the view and moves it directly above the source
    // layer.
    aView.S(featureLayer);
  }

  /**
   * Always true, so isEnabled never blocks a click for this handler.
   */
  protected boolean supportsView(N aView) {
    return true;
  }

  @Override
  protected boolean isEnabled(u aView) {
    return supportsView((N) aView);
  }

  @Override
  protected void showModel(u aView, ILcdModel aModel) {
    addFeatureLayer((N) aView, aModel);
  }

  @Override
  protected i createRequest(u aView, ILcdLayer aLayer, int aX, int aY) {
    return fetchFeatureInfo((N) aView, (A) aLayer, aX, aY);
  }

}
