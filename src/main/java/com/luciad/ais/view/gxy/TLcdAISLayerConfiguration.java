/*
 * Turns properties into layer looks. getKind maps a model descriptor to a kind name,
 * configureGXYLayerSFCT builds the keys "layerconfig.<kind>.<setting>" from it, and each setting
 * is read from the properties with a default (blue, red, line width 1, icon size 9, labeled). The
 * properties object is kept, not copied, and read on every call, so changes made to it later apply
 * to layers configured afterwards. Malformed numbers or colors throw from the parse calls rather
 * than falling back to the defaults.
 */
package com.luciad.ais.view.gxy;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;
import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;
import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;
import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;
import com.luciad.ais.model.navaid.TLcdVORModelDescriptor;
import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;
import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.gui.TLcdSymbol;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.util.Properties;

/**
 * The looks of the GXY layers of aeronautical models, per kind of model (aerodrome, airspace,
 * atsRoute, runway, ils, vor, tacan, ndb, dme, waypoint, marker, holding, procedure, other), read
 * from properties: {@code layerconfig.<kind>.color} (an icon or line color, as #RRGGBB or r,g,b),
 * {@code layerconfig.<kind>.selectionColor}, {@code layerconfig.<kind>.lineWidth},
 * {@code layerconfig.<kind>.iconSize} and {@code layerconfig.<kind>.labeled}.
 */
public class TLcdAISLayerConfiguration {

  private static final String PREFIX = "layerconfig.";

  private final Properties fProperties;

  public TLcdAISLayerConfiguration(Properties aProperties) {
    fProperties = aProperties;
  }

  /**
   * @return the kind of the models with aModelDescriptor, the name of its properties
   */
  public static String getKind(ILcdModelDescriptor aModelDescriptor) {
    // The first match wins, so a descriptor that extends two of these types gets the kind tested
    // first. Descriptors of any other type, such as the refueling, VFR or service ones, give
    // "other".
    if (aModelDescriptor instanceof TLcdAerodromeModelDescriptor) {
      return "aerodrome";
    } else if (aModelDescriptor instanceof TLcdAirspaceModelDescriptor) {
      return "airspace";
    } else if (aModelDescriptor instanceof TLcdATSRouteModelDescriptor) {
      return "atsRoute";
    } else if (aModelDescriptor instanceof TLcdRunwayModelDescriptor) {
      return "runway";
    } else if (aModelDescriptor instanceof TLcdILSModelDescriptor) {
      return "ils";
    } else if (aModelDescriptor instanceof TLcdVORModelDescriptor) {
      return "vor";
    } else if (aModelDescriptor instanceof TLcdTACANModelDescriptor) {
      return "tacan";
    } else if (aModelDescriptor instanceof TLcdNDBModelDescriptor) {
      return "ndb";
    } else if (aModelDescriptor instanceof TLcdDMEModelDescriptor) {
      return "dme";
    } else if (aModelDescriptor instanceof TLcdWayPointModelDescriptor) {
      return "waypoint";
    } else if (aModelDescriptor instanceof TLcdMarkerModelDescriptor) {
      return "marker";
    } else if (aModelDescriptor instanceof TLcdHoldingModelDescriptor) {
      return "holding";
    } else if (aModelDescriptor instanceof TLcdProcedureTrajectoryModelDescriptor) {
      return "procedure";
    }
    return "other";
  }

  /**
   * Sets the color, line width, icon size and labeling of aLayer as the properties of its kind say;
   * a layer or painter of another type than {@link TLcdAISDefaultLayerFactory} makes keeps its looks.
   */
  public void configureGXYLayerSFCT(ILcdGXYLayer aLayer) {
    // For a VOR model the keys start with "layerconfig.vor.". The kind is computed before the
    // layer type check, so the layer must have a model even when it is of another type and is left
    // unchanged.
    String kind = PREFIX + getKind(aLayer.getModel().getModelDescriptor()) + ".";
    if (!(aLayer instanceof TLcdGXYLayer layer)) {
      return;
    }
    Color color = getColor(kind + "color", Color.BLUE);
    Color selectionColor = getColor(kind + "selectionColor", Color.RED);
    if (layer.getGXYPainterProvider() instanceof TLcdGXYIconPainter iconPainter) {
      // The value is trimmed and must be an integer; "abc" throws NumberFormatException. The same
      // size is used for the normal circle and for the selection circle.
      int size = Integer.parseInt(fProperties.getProperty(kind + "iconSize", "9").trim());
      iconPainter.setIcon(new TLcdSymbol(TLcdSymbol.CIRCLE, size, color));
      iconPainter.setSelectionIcon(new TLcdSymbol(TLcdSymbol.CIRCLE, size, selectionColor));
    } else if (layer.getGXYPainterProvider() instanceof TLcdGXYPointListPainter pointListPainter) {
      double width = Double.parseDouble(fProperties.getProperty(kind + "lineWidth", "1").trim());
      // The selected line is one unit wider than the normal line: a lineWidth of 2 gives a
      // selection width of 3.
      pointListPainter.setLineStyle(new TLcdG2DLineStyle(color, width, selectionColor, width + 1));
    }
    // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" turns the
    // labels off.
    layer.setLabeled(Boolean.parseBoolean(fProperties.getProperty(kind + "labeled", "true").trim()));
  }

  /**
   * Reads aKey and returns aDefault when the key is missing or blank. "#" values are decoded as a
   * hexadecimal integer; any other value must be 3 or 4 comma-separated integers from 0 to 255,
   * the fourth being alpha (255 when left out). Example: " 0, 128,255 " gives an opaque Color(0,
   * 128, 255). Fewer than three parts throw ArrayIndexOutOfBoundsException, and values out of
   * range make the Color constructor throw IllegalArgumentException.
   */
  private Color getColor(String aKey, Color aDefault) {
    String value = fProperties.getProperty(aKey);
    if (value == null || value.isBlank()) {
      return aDefault;
    }
    value = value.trim();
    if (value.startsWith("#")) {
      return Color.decode(value);
    }
    String[] parts = value.split(",");
    return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
                     parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255);
  }
}
