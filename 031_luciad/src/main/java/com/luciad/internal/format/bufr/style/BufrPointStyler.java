/*
 * Gives tropopause points an icon style made from their type and height value, caching one style
 * for each type and value pair. Only data objects of the tropopause data type with an Integer
 * height and a TropopauseType value are styled; everything else is skipped.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.bufrview.SigwxIcons;
import com.luciad.view.lightspeed.f.a.u;
import com.luciad.view.lightspeed.k.L;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BufrPointStyler extends com.luciad.view.lightspeed.k.c.f {

  /**
   * The outer map is filled once in the constructor with SPOT, HIGH and LOW and is not changed
   * afterwards. The inner maps grow as new height values appear.
   */
  private final Map<com.luciad.format.bufr.style.TropopauseType, Map<Integer, L>> stylesByTypeAndId = new HashMap<>();
  private final com.luciad.format.bufr.style.BufrStyle settings;

  BufrPointStyler(com.luciad.format.bufr.style.BufrStyle aSettings) {
    Objects.requireNonNull(aSettings, "Style settings required");
    settings = aSettings;
    stylesByTypeAndId.put(com.luciad.format.bufr.style.TropopauseType.SPOT, new HashMap<>());
    stylesByTypeAndId.put(com.luciad.format.bufr.style.TropopauseType.HIGH, new HashMap<>());
    stylesByTypeAndId.put(com.luciad.format.bufr.style.TropopauseType.LOW, new HashMap<>());
  }

  @Override
  public void style(Collection<?> aCollection, com.luciad.view.lightspeed.k.c.b aStyleContext, com.luciad.view.lightspeed.TLspContext aVC) {
    for (Object object : aCollection) {
      if (object instanceof ILcdDataObject point) {
        if (point.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.tropopauseType) && point.getValue(com.luciad.format.bufr.style.SigwxDataModel.tropopauseHeightProperty) instanceof Integer &&
            point.getValue(com.luciad.format.bufr.style.SigwxDataModel.tropopauseTypePropertyProperty) instanceof com.luciad.format.bufr.style.TropopauseType) {
          com.luciad.format.bufr.style.TropopauseType type = (com.luciad.format.bufr.style.TropopauseType) point.getValue(com.luciad.format.bufr.style.SigwxDataModel.tropopauseTypePropertyProperty);
          Integer tropopauseID = (Integer) point.getValue(com.luciad.format.bufr.style.SigwxDataModel.tropopauseHeightProperty);
          aStyleContext.tx(object).a(0, u.WFl).g(getOrCreateStyle(type, tropopauseID)).submit();
        }
      }
    }
  }

  /**
   * Synchronized because the inner HashMaps are read and written here. For example, the first LOW
   * point with height 350 creates and stores a style, and every later LOW point with 350 reuses
   * that same instance.
   */
  private synchronized L getOrCreateStyle(com.luciad.format.bufr.style.TropopauseType aType, Integer aId) {
    Map<Integer, L> idMap = stylesByTypeAndId.get(aType);
    L style = idMap.get(aId);
    if (style == null) {
      style = L.gCP().aj(SigwxIcons.createSigwxIcon(aType, aId, settings)).eUw();
      idMap.put(aId, style);
    }
    return style;
  }
}
