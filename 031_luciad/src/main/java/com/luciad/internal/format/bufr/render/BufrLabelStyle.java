/*
 * Chooses the label stamp for tropopause data objects. setObject checks that the object's data
 * type is the tropopause type and that it holds an Integer height and a TropopauseType value, then
 * passes a LabelPainter for that type and height to setGXYLabelStamp. Painters are created on
 * first request and kept in a two-level map keyed by type, then height, so repeated labels reuse
 * one painter. The BufrStyle given to the constructor supplies the pin colour and is shared by
 * every painter created here.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.TropopauseType;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.view.gxy.bQ;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BufrLabelStyle extends bQ {
  /**
   * Outer key is the tropopause type and inner key the height; the constructor creates inner maps
   * only for SPOT, HIGH and LOW.
   */
  private final Map<i, Map<Integer, LabelPainter>> labelsByType = new HashMap<>();
  private final BufrStyle styleSettings;

  public BufrLabelStyle(BufrStyle aStyleSettings) {
    Objects.requireNonNull(aStyleSettings, "Style settings required");
    styleSettings = aStyleSettings;
    setPinColor(styleSettings.getShadowColor());
    // Only one label position is offered to the superclass.
    setPositionList(new int[]{8});

    labelsByType.put(TropopauseType.SPOT, new HashMap<>());
    labelsByType.put(TropopauseType.HIGH, new HashMap<>());
    labelsByType.put(TropopauseType.LOW, new HashMap<>());
  }

  @Override
  public void setObject(Object object) {
    // The superclass receives every object, but this method sets a stamp only when all three
    // checks below pass.
    super.setObject(object);
    final Object labelObject;
    if (object instanceof ILcdDataObject dataObject) {
      if (SigwxDataModel.tropopauseType.equals(dataObject.getDataType())
          && (dataObject.getValue(SigwxDataModel.tropopauseHeightProperty) instanceof Integer)
          && (dataObject.getValue(SigwxDataModel.tropopauseTypePropertyProperty) instanceof TropopauseType)) {
        labelObject = labelFor((TropopauseType) dataObject.getValue(SigwxDataModel.tropopauseTypePropertyProperty), (Integer) dataObject.getValue(SigwxDataModel.tropopauseHeightProperty));
        setGXYLabelStamp(labelObject);
      }
    }
  }

  private LabelPainter labelFor(final TropopauseType aTropopauseType, final Integer aHeight) {
    Map<Integer, LabelPainter> labels = labelsByType.get(aTropopauseType);
    LabelPainter gxyLabelStamp = labels.get(aHeight);
    // For example, the first HIGH label at height 350 creates its painter here, and later calls
    // with HIGH and 350 return that same instance.
    if (gxyLabelStamp == null) {
      gxyLabelStamp = new LabelPainter(aTropopauseType, aHeight, styleSettings);
      labels.put(aHeight, gxyLabelStamp);
    }
    return gxyLabelStamp;
  }
}
