/*
 * Styles SIGWX features of the storm, volcano and radiation data types with icons, adding a label
 * when the object yields strings. The volcano and radiation styles are built once in the
 * constructor from the settings colours. Storm styles are built per object, because their icon is
 * created from the object itself.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.bufrview.SigwxIcons;
import com.luciad.internal.format.g.b.q;
import com.luciad.view.lightspeed.k.L;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;
import java.util.Objects;

public class BufrLabelStyler extends com.luciad.view.lightspeed.style.styler.ALspStyler {

  private static final int PRIORITY_HIGH = 2;
  private static final int PRIORITY_MEDIUM = 1;
  private static final int PRIORITY_LOW = 0;
  private com.luciad.format.bufr.style.BufrStyle settings;
  private L secondaryStyle;
  private L tertiaryStyle;

  public BufrLabelStyler(com.luciad.format.bufr.style.BufrStyle aSettings) {
    Objects.requireNonNull(aSettings, "Style settings required");
    settings = aSettings;
    secondaryStyle = createStyle(SigwxIcons.volcanoIcon(aSettings.getShapeColor()), PRIORITY_HIGH);
    tertiaryStyle = createStyle(SigwxIcons.radiationIcon(aSettings.getSelectedColor()), PRIORITY_MEDIUM);
  }

  /**
   * The priority is one of the three constants: high for volcano, medium for radiation and low for
   * storms.
   */
  private static L createStyle(com.luciad.gui.ILcdIcon aIcon, int aPriority) {
    return L.gCP()
        .aj(aIcon)
        .aew(aPriority)
        .n(com.luciad.view.lightspeed.k.o.WRU)
        .eUw();
  }

  @Override
  public void style(Collection<?> aCollection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aCallback, com.luciad.view.lightspeed.TLspContext aRef) {
    for (Object shape : aCollection) {
      // Objects that are not an ILcdDataObject are skipped without a style. A data object of any
      // other data type throws, which stops styling of the rest of the collection.
      if (shape instanceof ILcdDataObject obj) {
        L style;
        Color labelBgColor;
        Font font;

        if (obj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.stormType)) {
          style = createStyle(SigwxIcons.createStormIcon(shape, settings.getHoverOutlineColor()), PRIORITY_LOW);
          labelBgColor = settings.getHoverBackgroundColor();
          font = settings.getHoverLabelFont();
        } else if (obj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.volcanoType)) {
          style = secondaryStyle;
          labelBgColor = settings.getShapeStrokeColor();
          font = settings.getSelectionFont();
        } else if (obj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.radiationType)) {
          style = tertiaryStyle;
          labelBgColor = settings.getSelectedLabelColor();
          font = settings.getSelectedLabelFont();
        } else {
          throw new IllegalArgumentException("Unsupported VTS type");
        }

        String[] labels = com.luciad.internal.format.g.b.m.ab(obj);
        // With an empty string array the plain icon style is kept. Otherwise the local style is
        // replaced by one whose icon is a q built from the old icon, the strings, and the font and
        // background colour chosen above.
        if (labels.length > 0) {
          style = style.fgq()
              .aj(new q(style.getIcon(), labels, font, labelBgColor))
              .eUw();
        }
        aCallback.object(shape).style(style).submit();
      }
    }
  }
}
