/*
 * Turns AIXM domain objects into Lightspeed styles in one of two ways. A label collector gets one
 * shared text style plus a text provider that reads the designator or name of the object's active
 * time slice. Any other collector gets the objects grouped by data type. A type with a registered
 * SLD feature type style goes to a TLspSLDStyler that is built on first use and cached per type;
 * the rest get the fixed default styles, split into points and other shapes. Both maps are guarded
 * by the one lock on fStyles, so a style set on one thread and styling on another see them
 * consistently.
 */
package com.luciad.format.aixmcommon.view.lightspeed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Styles AIXM features in a Lightspeed view, each by the geometry of its current state. A feature
 * type with an SLD feature type style is styled by that style; the others get the default look:
 * airspaces with a magenta outline, point features (navaids, designated points, airports) as a
 * symbol, other geometries in blue. Labels show the designator, else the name, of the current
 * state.
 */
public class TLspAIXMStyler extends ALspStyler {

  /**
   * The registered SLD style of each data type; this map's monitor also guards fSLDStylers.
   */
  private final Map<TLcdDataType, TLcdSLDFeatureTypeStyle> fStyles = new HashMap<>();
  /**
   * Cache of SLD stylers built from fStyles. An entry is dropped whenever its type's style is set
   * or cleared, so a stale styler is never reused.
   */
  private final Map<TLcdDataType, TLspSLDStyler> fSLDStylers = new HashMap<>();

  /**
   * The default styles are built once and shared by every style() call.
   */
  private final TLspIconStyle fPointStyle = TLspIconStyle.newBuilder().icon(new TLcdSymbol(TLcdSymbol.CIRCLE, 8, new Color(0, 80, 160))).build();
  private final TLspLineStyle fAirspaceStyle = TLspLineStyle.newBuilder().color(new Color(160, 0, 160)).width(2).build();
  private final TLspLineStyle fLineStyle = TLspLineStyle.newBuilder().color(new Color(0, 80, 160)).width(1.5).build();
  private final TLspTextStyle fTextStyle = TLspTextStyle.newBuilder().build();
  private final ALspLabelTextProviderStyle fLabelTextStyle = new DesignatorTextStyle();

  /**
   * Styles the features of the given type with the given SLD feature type style; null gives them
   * the default look again.
   */
  public void setSLDFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aStyle) {
    synchronized (fStyles) {
      // Removing the cached styler first means the next style() call builds one from the new
      // style, or falls back to the default look.
      fSLDStylers.remove(aFeatureType);
      if (aStyle == null) {
        fStyles.remove(aFeatureType);
      } else {
        fStyles.put(aFeatureType, aStyle);
      }
    }
    // Fired outside the lock so that listeners reacting to the change can call back into this
    // styler.
    fireStyleChangeEvent();
  }

  public TLcdSLDFeatureTypeStyle getSLDFeatureTypeStyle(TLcdDataType aFeatureType) {
    synchronized (fStyles) {
      return fStyles.get(aFeatureType);
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Labels are not split by type: one submit covers all objects. An empty collection submits
    // nothing.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      if (!aObjects.isEmpty()) {
        aStyleCollector.objects(aObjects).styles(fTextStyle, fLabelTextStyle).submit();
      }
      return;
    }
    // LinkedHashMap keeps the types in first-seen order, so submits follow the order of the input.
    // Objects that are no ILcdDataObject all share the null key.
    Map<TLcdDataType, List<Object>> objectsByType = new LinkedHashMap<>();
    for (Object object : aObjects) {
      TLcdDataType type = object instanceof ILcdDataObject ? ((ILcdDataObject) object).getDataType() : null;
      objectsByType.computeIfAbsent(type, k -> new ArrayList<>()).add(object);
    }
    for (Map.Entry<TLcdDataType, List<Object>> entry : objectsByType.entrySet()) {
      TLspSLDStyler sldStyler = getSLDStyler(entry.getKey());
      if (sldStyler != null) {
        sldStyler.style(entry.getValue(), aStyleCollector, aContext);
      } else {
        styleByDefault(entry.getKey(), entry.getValue(), aStyleCollector);
      }
    }
  }

  /**
   * Returns the cached styler of the type, building it on first use. It returns null for the null
   * key or a type with no registered style, which sends that group to the default look.
   */
  private TLspSLDStyler getSLDStyler(TLcdDataType aType) {
    synchronized (fStyles) {
      TLcdSLDFeatureTypeStyle style = aType == null ? null : fStyles.get(aType);
      return style == null ? null : fSLDStylers.computeIfAbsent(aType, t -> new TLspSLDStyler(style));
    }
  }

  /**
   * Airspaces get the airspace outline as one group. For other types, each object goes to the
   * point or line list, and each non-empty list is submitted once.
   */
  private void styleByDefault(TLcdDataType aType, List<Object> aObjects, ALspStyleCollector aStyleCollector) {
    if (TLcdAIXM51DataTypes.AirspaceType.equals(aType)) {
      aStyleCollector.objects(aObjects).style(fAirspaceStyle).submit();
      return;
    }
    List<Object> points = new ArrayList<>();
    List<Object> others = new ArrayList<>();
    for (Object object : aObjects) {
      (isPoint(object) ? points : others).add(object);
    }
    submit(aStyleCollector, points, fPointStyle);
    submit(aStyleCollector, others, fLineStyle);
  }

  /**
   * True for a point itself, or for a shape list holding exactly one shape that is a point. A list
   * of two points counts as "other" and gets the line style.
   */
  private static boolean isPoint(Object aObject) {
    return aObject instanceof ILcdPoint ||
           aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1 && ((ILcdShapeList) aObject).getShape(0) instanceof ILcdPoint;
  }

  /**
   * Skips empty lists so that no submit is made without objects.
   */
  private static void submit(ALspStyleCollector aStyleCollector, List<Object> aObjects, ALspStyle aStyle) {
    if (!aObjects.isEmpty()) {
      aStyleCollector.objects(aObjects).style(aStyle).submit();
    }
  }

  /**
   * The label text of a feature: the designator, else the name, of its current state.
   */
  private static class DesignatorTextStyle extends ALspLabelTextProviderStyle {
    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      // Only the active time slice is read, so the label follows the state that is current.
      Object state = TLinAIXM51Util.getActiveTimeSlice(aDomainObject);
      if (state instanceof ILcdDataObject) {
        ILcdDataObject dataObject = (ILcdDataObject) state;
        // The designator wins over the name. Checking the data type first means only declared
        // properties are read, and a declared but null value falls through to the next property.
        for (String property : new String[]{"designator", "name"}) {
          if (dataObject.getDataType().getProperty(property) != null && dataObject.getValue(property) != null) {
            return new String[]{dataObject.getValue(property).toString()};
          }
        }
      }
      // An empty array gives the object no label text.
      return new String[0];
    }
  }
}
