/*
 * Supplies LabelStamp with what cloud labels need: only cloud objects get an icon, that icon is a
 * framed cloud symbol, complex strokes count as dashed, and unselected borders use the text
 * colour.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.gui.FramedIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.bufrview.SigwxIcons;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Label painter for cloud areas.
 */
public final class PinLabelPainter extends BufrLabelPainter {

  public PinLabelPainter(BufrStyle aStyleSettings) {
    super(aStyleSettings);
    // The pin uses the halo colour, the same colour as the inner icon's border.
    setPinColor(aStyleSettings.getHaloColor());
  }

  @Override
  ILcdIcon createIcon(ILcdDataObject aDataObject) {
    // LabelStamp wraps this framed icon again, so the label has an inner halo border with a
    // background and an outer border set per label type.
    return FramedIcon.newBuilder()
                                     .icon(SigwxIcons.createCloudIcon(aDataObject, styleSettings.getFillColor(), styleSettings.getFont()))
                                     .drawBorder(true)
                                     .drawBackground(true)
                                     .padding(2)
                                     .borderColor(styleSettings.getHaloColor())
                                     .backgroundColor(styleSettings.getBackgroundColor())
                                     .build();
  }

  @Override
  TLcdDataType dataType() {
    return SigwxDataModel.cloudType;
  }

  @Override
  boolean isDashed(Stroke aStroke) {
    return aStroke instanceof TLcdGXYComplexStroke;
  }

  @Override
  Color getBorderColor() {
    return styleSettings.getTextColor();
  }
}
