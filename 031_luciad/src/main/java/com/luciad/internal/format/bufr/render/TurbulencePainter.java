/*
 * Supplies LabelStamp with what clear air turbulence labels need: only objects of that type get an
 * icon, framed around a severity label built from the degree and two text lines. A BasicStroke
 * with a dash array counts as dashed, and unselected borders use the hover colour.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.format.bufr.style.ClearAirTurbulenceDegree;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.gui.FramedIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.bufrview.SeverityLabelIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Label painter for clear air turbulence areas.
 */
public class TurbulencePainter extends BufrLabelPainter {


  public TurbulencePainter(BufrStyle aStyleSettings) {
    super(aStyleSettings);
    // The pin uses the shadow colour, which is also the inner icon's border colour.
    setPinColor(aStyleSettings.getShadowColor());
  }

  @Override
  ILcdIcon createIcon(ILcdDataObject aDataObject) {
    if (aDataObject.getDataType().equals(SigwxDataModel.clearAirTurbulenceType)) {

      // The returned array must hold at least two entries, or reading labels[1] throws
      // ArrayIndexOutOfBoundsException.
      ClearAirTurbulenceDegree degree = (ClearAirTurbulenceDegree) aDataObject.getValue(SigwxDataModel.clearAirTurbulenceDegreeProperty);
      String[] labels = com.luciad.internal.format.g.b.m.Z(aDataObject);

      return FramedIcon.newBuilder()
                                       .icon(new SeverityLabelIcon(degree, labels[0], labels[1], styleSettings.getSelectionColor(), styleSettings.getLabelFont()))
                                       .drawBorder(true)
                                       .drawBackground(true)
                                       .padding(2)
                                       .borderColor(styleSettings.getShadowColor())
                                       .backgroundColor(styleSettings.getLabelBackgroundColor())
                                       .build();
    } else {
      throw new IllegalArgumentException("Data object is not of type Clear Air Turbulence, but is " + aDataObject.getDataType());
    }
  }

  @Override
  TLcdDataType dataType() {
    return SigwxDataModel.clearAirTurbulenceType;
  }

  @Override
  boolean isDashed(Stroke aStroke) {
    // A null dash array means a solid stroke, so only dashed BasicStrokes make LabelStamp swap in
    // a plain stroke.
    return aStroke instanceof BasicStroke && ((BasicStroke) aStroke).getDashArray() != null;
  }

  @Override
  Color getBorderColor() {
    return styleSettings.getHoverColor();
  }
}
