/*
 * Builds a layer for any model it is given: a non-selectable, non-editable ad layer with a gxy.c
 * painter and a haloed gxy.b label painter whose a method receives the environment's default
 * azimuth format. Labeling uses a Q instance whose label priorities depend on each label's value.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.gui.S;
import com.luciad.internal.lucy.map.aU;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.internal.samples.common.gui.p;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.H;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.labeling.algorithm.a.Q;

/**
 * Layer factory for magnetic north models.
 */
class MagneticNorthLayerFactory implements ILcdGXYLayerFactory {

  final MagneticNorthFormat format;

  MagneticNorthLayerFactory(MagneticNorthFormat aFormat) {
    format = aFormat;
  }

  public aU createMagneticNorthLayer(com.luciad.model.ILcdModel aModel) {
    ad layer = new ad(aModel, format.getShortPrefix());
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setGXYPen(aH.a(aModel.getModelReference(), com.luciad.view.gxy.l.VpC));

    // add a Painter
    com.luciad.format.magneticnorth.gxy.c painter = new com.luciad.format.magneticnorth.gxy.c();
    // The same painter instance is also read by the priority provider through axT().
    layer.setGXYPainterProvider((J) painter);

    // add a LabelPainter
    com.luciad.format.magneticnorth.gxy.b labelPainter = new com.luciad.format.magneticnorth.gxy.b();
    labelPainter.setHaloEnabled(true);
    labelPainter.a(format.getLucyEnv().getDefaultAzimuthFormat());
    // A new handler is registered with the environment for each created layer, so later changes to
    // the default azimuth format reach this label painter.
    format.getLucyEnv().addPropertyChangeListener(new AzimuthFormatPropertyHandler(format.getLucyEnv(), labelPainter));
    layer.setGXYLabelPainterProvider(labelPainter);

    // create the layer icon
    S iconFactory = S.blD();
    p selectIcon = new p(iconFactory.blE(), iconFactory.blE());
    layer.setIcon(selectIcon);

    // LabelPriorityProvider
    H priorityProvider = (aPoint, aLabelSizeIndex, aAllLabelSizesCount, aContext) -> Math.abs(((com.luciad.b.k) aPoint).getValue() % painter.axT()) < 1E-06 ? 2500 : 7500;

    // LabelingAlgorithm
    Q algorithm = new Q();
    algorithm.ma(500);
    // The provider returns 2500 when the label's value is a whole multiple of painter.axT() within
    // 1e-6, and 7500 otherwise. Example: with axT() of 5, a value of 10 gives 2500 and a value of
    // 7 gives 7500.
    algorithm.setLabelPriorityProvider(priorityProvider);
    // Every layer passed to the provider receives the same Q instance.
    layer.setGXYLabelingAlgorithmProvider(aGXYLayer -> algorithm);

    return layer;
  }

  /**
   * There is no model type check, so every model gets this layer setup.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {
    return createMagneticNorthLayer(aModel);
  }

}
