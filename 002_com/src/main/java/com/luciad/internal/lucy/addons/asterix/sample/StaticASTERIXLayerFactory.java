/*
 * Picks a layer style from the model's descriptor class, checking sensor, flight plan, track,
 * message and service kinds in that order, and returns null if none matches. Every layer is a
 * DisplayNamedLayer, so renaming it updates the descriptor's display name, and each gets its pen
 * from the model reference. Point, area and track layers are made non-editable and unlabeled. Icon
 * and line layers keep MapLayer's default editability and carry label painters.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.c.aO;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.l;

import java.awt.Color;

public final class StaticASTERIXLayerFactory implements ILcdGXYLayerFactory
{

  private final String displayName;

  public StaticASTERIXLayerFactory(String aDisplayName) {
    displayName = aDisplayName;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel)
  {
    // The first matching check decides, so the order of these branches only matters for a
    // descriptor that matches more than one class.
    if (AsterixModels.isSensorModel(aModel))
    {
      return createLineLayer(aModel);
    }
    else if (AsterixModels.isFlightPlanModel(aModel))
    {
      return createIconLayer(aModel);
    }
    else if (AsterixModels.isTrackModel(aModel))
    {
      return createTrackLayer(aModel);
    }
    else if (AsterixModels.isMessageModel(aModel))
    {
      return createAreaLayer(aModel);
    }
    else if (AsterixModels.isServiceModel(aModel)) {
      return createPointLayer(aModel);
    }
    // A null model fails every check and also ends here.
    return null;
  }

  private A createPointLayer(ILcdModel aModel) {
    MapLayer layer = new DisplayNamedLayer(aModel, displayName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));
    // TrackPainterProvider extends this same aO class, adding a styled provider in its
    // constructor.
    layer.setGXYPainterProvider((J) new aO());
    return layer;
  }

  private A createAreaLayer(final ILcdModel aModel)
  {
    MapLayer layer = new DisplayNamedLayer(aModel, displayName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));
    // Each area layer gets its own provider, whose one painter is then reused for every object in
    // that layer.
    layer.setGXYPainterProvider(new ObjectPainterProvider());
    return layer;
  }

  private A createTrackLayer(ILcdModel aModel)
  {
    MapLayer layer = new DisplayNamedLayer(aModel, displayName);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));
    // Its constructor hands a StyledTrackPainterProvider to b, giving it access to the provider's
    // line painter.
    layer.setGXYPainterProvider(new TrackPainterProvider());
    return layer;
  }

  private A createIconLayer(ILcdModel aModel)
  {
    MapLayer layer = new DisplayNamedLayer(aModel, displayName);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));

    ak iconPainter = new ak();

    Color selectedColor = new Color(50, 220, 75);
    Color fillColor = new Color(120, 120, 120);
    Color selectedFillColor = new Color(220, 220, 220);

    // The normal and selection icons differ only in their fill color. Both use selectedColor as
    // their second color and the same 1 and 12 arguments.
    iconPainter.setIcon(new az(1, 12, fillColor, selectedColor));
    iconPainter.setSelectionIcon(new az(1, 12, selectedFillColor, selectedColor));
    layer.setGXYPainterProvider((J) iconPainter);

    layer.setLabelMapScaleRange(com.luciad.view.aH.a(new com.luciad.view.aH(0.0000002), com.luciad.view.aH.Vnq));

    // Unlike the simulator track layers, no expressions are set here and this painter is not
    // registered as label editor.
    ao labelPainter = new ao();
    labelPainter.setWithPin(true);
    labelPainter.setFrame(true);
    labelPainter.setFilled(true);
    labelPainter.setBackground(new Color(255, 255, 255, 128));
    layer.setGXYLabelPainterProvider(labelPainter);
    return layer;
  }

  private A createLineLayer(ILcdModel aModel)
  {
    MapLayer layer = new DisplayNamedLayer(aModel, displayName);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));

    aD linePainter = new aD();
    af lineStyle = new af();
    lineStyle.setLineWidth(1.0);
    lineStyle.setColor(Color.lightGray);
    lineStyle.ql(1.0);
    lineStyle.setSelectionColor(Color.red);
    linePainter.setLineStyle(lineStyle);
    layer.setGXYPainterProvider((J) linePainter);

    aq labelPainterProvider = new aq();
    // Each object's label is built from the single expression "ID", drawn with a halo.
    labelPainterProvider.setExpressions(new String[]{"ID"});
    labelPainterProvider.setHaloEnabled(true);
    layer.setGXYLabelPainterProvider(labelPainterProvider);
    return layer;
  }
}
