/*
 * Chooses one of five layer setups by testing the model with cE, cK, cJ, cL and cN in that order,
 * and returns null when none applies. Every layer is a DisplayNameLayer with the same name and pen
 * setup, so relabeling a layer also sets its descriptor's display name. Point, track and
 * precipitation layers are made neither editable nor labeled. Icon and line layers leave those
 * settings alone and add label painters.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.gui.az;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.af;
import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.c.aD;
import com.luciad.view.gxy.c.aO;
import com.luciad.view.gxy.c.ak;
import com.luciad.view.gxy.l;

import java.awt.Color;

public final class StaticASTERIXLayerFactory implements ILcdGXYLayerFactory {

  private final String layerName;

  public StaticASTERIXLayerFactory(String aLayerName) {
    layerName = aLayerName;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    // The first test that passes wins, so a model that passes both cE and cL gets a line layer.
    if (com.luciad.internal.lucy.addons.asterix.c.cE(aModel)) {
      return createLineLayer(aModel);
    }
    if (com.luciad.internal.lucy.addons.asterix.c.cK(aModel)) {
      return createIconLayer(aModel);
    }
    if (com.luciad.internal.lucy.addons.asterix.c.cJ(aModel)) {
      return createPrecipitationLayer(aModel);
    }
    if (com.luciad.internal.lucy.addons.asterix.c.cL(aModel)) {
      return createTrackLayer(aModel);
    }
    if (com.luciad.internal.lucy.addons.asterix.c.cN(aModel)) {
      return createPointLayer(aModel);
    }
    return null;
  }

  private A createPointLayer(ILcdModel aModel) {
    ad layer = new DisplayNameLayer(aModel, layerName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));

    aO painter = new aO();
    layer.setGXYPainterProvider((J) painter);
    return layer;
  }

  private A createTrackLayer(ILcdModel aModel) {
    ad layer = new DisplayNameLayer(aModel, layerName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));
    // Each layer gets its own TrackPainter, whose single s painter is reused for every object on
    // that layer.
    TrackPainter painter = new TrackPainter();
    layer.setGXYPainterProvider(painter);
    return layer;
  }

  private A createPrecipitationLayer(ILcdModel aModel) {
    ad layer = new DisplayNameLayer(aModel, layerName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));

    // Each precipitation layer gets its own PrecipitationZonePainter and, with it, its own line
    // painter.
    layer.setGXYPainterProvider(new PrecipitationZonePainter());
    return layer;
  }

  private A createIconLayer(ILcdModel aModel) {
    ad layer = new DisplayNameLayer(aModel, layerName);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));

    ak painter = new ak();
    Color color = new Color(50, 220, 75);
    Color selectedColor = new Color(120, 120, 120);
    Color selectedColor1 = new Color(220, 220, 220);
    // Both icons take color as the fourth argument. They differ only in the third: selectedColor
    // for the normal icon and selectedColor1 for the selection icon.
    az icon = new az(1, 12, selectedColor, color);
    az selectedIcon = new az(1, 12, selectedColor1, color);
    painter.setIcon(icon);
    painter.setSelectionIcon(selectedIcon);
    layer.setGXYPainterProvider((J) painter);

    // Sets up the label scale range and label painter as in the simulator factory, but without
    // label expressions or an editor provider.
    com.luciad.view.aH scaleRange = com.luciad.view.aH.a(new com.luciad.view.aH(2.e-7), com.luciad.view.aH.ROB);
    layer.setLabelMapScaleRange(scaleRange);
    ao labelPainterProvider = new ao();
    labelPainterProvider.setWithPin(true);
    labelPainterProvider.setFrame(true);
    labelPainterProvider.setFilled(true);
    labelPainterProvider.setBackground(new Color(255, 255, 255, 128));
    layer.setGXYLabelPainterProvider(labelPainterProvider);
    return layer;
  }

  private A createLineLayer(ILcdModel aModel) {
    ad layer = new DisplayNameLayer(aModel, layerName);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));

    aD painter = new aD();
    af lineStyle = new af();
    lineStyle.setLineWidth(1d);
    lineStyle.setColor(Color.lightGray);
    lineStyle.mN(1d);
    lineStyle.setSelectionColor(Color.red);
    painter.setLineStyle(lineStyle);
    layer.setGXYPainterProvider((J) painter);

    aq labelPainterProvider = new aq();
    // Labels show the "ID" expression, with a halo.
    labelPainterProvider.setExpressions(new String[]{"ID"});
    labelPainterProvider.setHaloEnabled(true);
    layer.setGXYLabelPainterProvider(labelPainterProvider);

    return layer;
  }

}
