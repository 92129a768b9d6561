/*
 * Sorts the objects of each call into four groups by type and submits each non-empty group once
 * with its own style. The four styles are built once per styler and shared by all calls.
 * Aerodromes are tested first, then points, then airspaces; everything left over is drawn with the
 * blue line style.
 */
package com.luciad.ais.view.lightspeed;

import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.airspace.ILcdGenericAirspace;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Styles aeronautical objects in a Lightspeed view: aerodromes as a square and the other point
 * objects (navaids, waypoints, services) as a circle, airspaces with a magenta outline and the other
 * lines (routes, runways, procedures) in blue.
 */
public class TLspAISStyler extends ALspStyler {

  /**
   * Points and lines share the same blue (0, 80, 160); only the airspaces use magenta.
   */
  private final TLspIconStyle fAerodromeStyle = TLspIconStyle.newBuilder().icon(new TLcdSymbol(TLcdSymbol.RECT, 10, new Color(0, 80, 160))).build();
  private final TLspIconStyle fPointStyle = TLspIconStyle.newBuilder().icon(new TLcdSymbol(TLcdSymbol.CIRCLE, 8, new Color(0, 80, 160))).build();
  private final TLspLineStyle fAirspaceStyle = TLspLineStyle.newBuilder().color(new Color(160, 0, 160)).width(2).build();
  private final TLspLineStyle fLineStyle = TLspLineStyle.newBuilder().color(new Color(0, 80, 160)).width(1.5).build();

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    List<Object> aerodromes = new ArrayList<>();
    List<Object> points = new ArrayList<>();
    List<Object> airspaces = new ArrayList<>();
    List<Object> lines = new ArrayList<>();
    for (Object object : aObjects) {
      (object instanceof ILcdAerodrome ? aerodromes : object instanceof ILcdPoint ? points : object instanceof ILcdGenericAirspace ? airspaces : lines).add(object);
    }
    submit(aStyleCollector, aerodromes, fAerodromeStyle);
    submit(aStyleCollector, points, fPointStyle);
    submit(aStyleCollector, airspaces, fAirspaceStyle);
    submit(aStyleCollector, lines, fLineStyle);
  }

  /**
   * Skips empty groups so that no style is submitted without objects; for example, a batch of only
   * airspaces makes a single submission.
   */
  private static void submit(ALspStyleCollector aStyleCollector, List<Object> aObjects, com.luciad.view.lightspeed.style.ALspStyle aStyle) {
    if (!aObjects.isEmpty()) {
      aStyleCollector.objects(aObjects).style(aStyle).submit();
    }
  }
}
