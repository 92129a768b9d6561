package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.gui.TLcdAWTImageIcon;
import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdGlidePathModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;
import com.luciad.ais.model.navaid.TLcdLocalizerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.ais.symbology.TLcdAISDefaultPointPainterSymbolProvider;
import com.luciad.ais.symbology.icao.TLcdICAOAirspaceDetailedLabelPainter;
import com.luciad.ais.symbology.icao.TLcdICAODefaultSymbolProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLFont;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Class responsible for configuring AIS layers. It takes an AIS model
 * and configures a layer for it from properties. Use the setProperties method to
 * pass the properties used to create and configure the layer.
 * <p>
 * <b>General layer properties</b>
 * <table>
 * <tr><td><code>layer.default.visible</code></td><td>boolean (default: 'true')</td><td>Default 'visible' state of all layers</td></tr>
 * <tr><td><code>layer.default.selectable</code></td><td>boolean (default: 'true')</td><td>Default 'selectable' state of all layers</td></tr>
 * <tr><td><code>layer.default.editable</code></td><td>boolean (default: 'false')</td><td>Default 'editable' state of all layers</td></tr>
 * <tr><td><code>layer.default.labeled</code></td><td>boolean (default: 'false')</td><td>Default 'labeled' state of all layers</td></tr>
 * <tr><td><code>&lt;layer-prefix&gt;layer.visible</code></td><td>string</td><td>Specifies 'visible' state of a layer (for example: <code>layerconfig.airport.layer.visible = true</code>)</td></tr>
 * <tr><td><code>&lt;layer-prefix&gt;layer.selectable</code></td><td>string</td><td>Specifies 'selectable' state of a layer (for example: <code>layerconfig.airport.layer.selectable = true</code>)</td></tr>
 * <tr><td><code>&lt;layer-prefix&gt;layer.editable</code></td><td>string</td><td>Specifies 'editable' state of a layer (for example: <code>layerconfig.airport.layer.editable = false</code>)</td></tr>
 * <tr><td><code>&lt;layer-prefix&gt;layer.labeled</code></td><td>string</td><td>Specifies 'labeled' state of a layer (for example: <code>layerconfig.airport.layer.labeled = false</code>)</td></tr>
 * </table>
 */
public abstract class AbstractAisLayerConfigurator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractAisLayerConfigurator.class.getName());

  protected static final String ICONSTYLE = "iconStyle.";

  protected static final String LINEWIDTH = "lineWidth";
  protected static final String SELECTIONLINEWIDTH = "selectionLineWidth";
  protected static final String ANTIALIASING = "antiAliasing";
  protected static final String COLOR = "color";
  protected static final String SELECTIONCOLOR = "selectionColor";
  protected static final String SHIFT_LABEL_POSITION = "shiftLabelPosition";

  protected static final String FILLSTYLE = "fillStyle.";
  protected static final String LINESTYLE = "lineStyle.";
  protected static final String LABELSTYLE = "labelStyle.";
  protected static final String FONTSTYLE = "fontStyle.";
  protected static final String OUTLINED_LP = "outlined.";

  protected static final String NAME = "name";
  protected static final String STYLE = "style";
  protected static final String SIZE = "size";
  protected static final String CLASS = "class";
  protected static final String WITH_PIN = "withPin";
  protected static final String WITH_ANCHOR = "withAnchor";

  protected static final String ERROR = "error.";
  protected static final String NORMAL = "normal.";
  protected static final String DECORATION = "decoration.";
  protected static final String CONNECTION = "connection.";
  protected static final String MISSED_APPROACH = "missedApproach.";

  protected static final String PAINT_COMBINED = "paintCombined";
  protected static final String PAINT_COORDINATES = "paintCoordinates";
  protected static final String DETAILED = "detailed";
  protected static final String ALIGMENT = "aligment";
  protected static final String DETAILED_LP = "detailed.";
  protected static final String PAINT_CACHE = "paintCache";
  protected static final String FRAMED = "framed";
  protected static final String VGAP = "VGap";

  // Prefixes
  /**
   * The prefix that precedes most properties below.
   */
  protected static final String LAYERCONFIG_PREFIX = "layerconfig.";
  protected static final String AERODROME_PREFIX = LAYERCONFIG_PREFIX + "aerodrome.";
  protected static final String AIRSPACE_PREFIX = LAYERCONFIG_PREFIX + "airspace.";
  protected static final String GEOBORDER_PREFIX = LAYERCONFIG_PREFIX + "geoborder.";
  protected static final String ATS_ROUTE_PREFIX = LAYERCONFIG_PREFIX + "atsRoute.";
  protected static final String RUNWAY_PREFIX = LAYERCONFIG_PREFIX + "runway.";
  protected static final String ILS_PREFIX = LAYERCONFIG_PREFIX + "ils.";
  protected static final String VOR_PREFIX = LAYERCONFIG_PREFIX + "vor.";
  protected static final String TACAN_PREFIX = LAYERCONFIG_PREFIX + "tacan.";
  protected static final String NDB_PREFIX = LAYERCONFIG_PREFIX + "ndb.";
  protected static final String DME_PREFIX = LAYERCONFIG_PREFIX + "dme.";
  protected static final String WAYPOINT_PREFIX = LAYERCONFIG_PREFIX + "waypoint.";
  protected static final String OBSTACLE_PREFIX = LAYERCONFIG_PREFIX + "obstacle.";
  protected static final String PROCEDURE_PREFIX = LAYERCONFIG_PREFIX + "procedure.";

  // Aerodrome
  protected static final String AERODROME_ICON_CLASS_KEY = AERODROME_PREFIX + ICONSTYLE + CLASS;
  protected static final String AERODROME_FONT_NAME_KEY = AERODROME_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String AERODROME_FONT_STYLE_KEY = AERODROME_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String AERODROME_FONT_SIZE_KEY = AERODROME_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of the aerodrome icon.
   */
  public static final String CFG_AERODROME_ICONSTYLE_COLOR = AERODROME_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the aerodrome icon.
   */
  public static final String CFG_AERODROME_ICONSTYLE_SELECTIONCOLOR = AERODROME_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the aerodrome icon.
   */
  public static final String CFG_AERODROME_ICONSTYLE_SIZE = AERODROME_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the aerodrome labels.
   */
  public static final String CFG_AERODROME_LABELSTYLE_FONTSTYLE_COLOR = AERODROME_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the aerodrome labels.
   */
  public static final String CFG_AERODROME_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = AERODROME_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the aerodrome labels.
   */
  public static final String CFG_AERODROME_LABELSTYLE_FILLCOLOR = AERODROME_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_AERODROME_LABELSTYLE_FRAMED = AERODROME_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_AERODROME_LABELSTYLE_WITHPIN = AERODROME_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_AERODROME_LABELSTYLE_WITHANCHOR = AERODROME_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_AERODROME_LABELSTYLE_SHIFTLABELPOSITION = AERODROME_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // Airspace
  protected static final String AIRSPACE_ICON_CLASS_KEY = AIRSPACE_PREFIX + ICONSTYLE + CLASS;
  protected static final String AIRSPACE_PAINT_CACHE_KEY = AIRSPACE_PREFIX + PAINT_CACHE;
  protected static final String AIRSPACE_ANTIALIASING_KEY = AIRSPACE_PREFIX + LINESTYLE + ANTIALIASING;
  protected static final String AIRSPACE_LABEL_DETAILED_KEY = AIRSPACE_PREFIX + LABELSTYLE + DETAILED;

  protected static final String AIRSPACE_FONT_NAME_KEY = AIRSPACE_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String AIRSPACE_FONT_STYLE_KEY = AIRSPACE_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String AIRSPACE_FONT_SIZE_KEY = AIRSPACE_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;
  protected static final String AIRSPACE_DETAILED_WITH_PIN_KEY = AIRSPACE_PREFIX + LABELSTYLE + DETAILED_LP + WITH_PIN;
  protected static final String AIRSPACE_DETAILED_WITH_ANCHOR_KEY = AIRSPACE_PREFIX + LABELSTYLE + DETAILED_LP + WITH_ANCHOR;
  protected static final String AIRSPACE_DETAILED_SHIFT_POSITION_KEY = AIRSPACE_PREFIX + LABELSTYLE + DETAILED_LP + SHIFT_LABEL_POSITION;
  protected static final String AIRSPACE_FRAMED_KEY = AIRSPACE_PREFIX + LABELSTYLE + FRAMED;
  protected static final String AIRSPACE_OUTLINED_ALIGNMENT_KEY = AIRSPACE_PREFIX + LABELSTYLE + OUTLINED_LP + ALIGMENT;
  protected static final String AIRSPACE_OUTLINED_VGAP_KEY = AIRSPACE_PREFIX + LABELSTYLE + OUTLINED_LP + VGAP;

  /**
   * Specifies the default color of the airspace icon.
   *
   * @deprecated Use {@link AbstractAisLayerConfigurator#CFG_AIRSPACE_LINESTYLE_COLOR}
   */
  @Deprecated
  public static final String CFG_AIRSPACE_ICONSTYLE_COLOR = AIRSPACE_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the airspace icon.
   *
   * @deprecated Use {@link AbstractAisLayerConfigurator#CFG_AIRSPACE_LINESTYLE_SELECTIONCOLOR}
   */
  @Deprecated
  public static final String CFG_AIRSPACE_ICONSTYLE_SELECTIONCOLOR = AIRSPACE_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  //Airspace - rendering
  /**
   * Specifies the default color of the airspace outlines.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_COLOR = AIRSPACE_PREFIX + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of the airspace outlines.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + SELECTIONCOLOR;
  public static final String CFG_AIRSPACE_LINESTYLE_LINEWIDTH = AIRSPACE_PREFIX + LINESTYLE + LINEWIDTH;
  public static final String CFG_AIRSPACE_LINESTYLE_SELECTIONLINEWIDTH = AIRSPACE_PREFIX + LINESTYLE + SELECTIONLINEWIDTH;

  //Airspace - airspace class
  /**
   * Specifies the outline color of airspaces with class A.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSA_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassA.color";

  /**
   * Specifies the selection color of airspaces with class A.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSA_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassA.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSA_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassA.bandWidth";

  /**
   * Specifies the outline color of airspaces with class B.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSB_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassB.color";

  /**
   * Specifies the selection color of airspaces with class B.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSB_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassB.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSB_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassB.bandWidth";

  /**
   * Specifies the outline color of airspaces with class C.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSC_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassC.color";

  /**
   * Specifies the selection color of airspaces with class C.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSC_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassC.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSC_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassC.bandWidth";

  /**
   * Specifies the outline color of airspaces with class D.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSD_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassD.color";

  /**
   * Specifies the selection color of airspaces with class D.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSD_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassD.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSD_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassD.bandWidth";

  /**
   * Specifies the outline color of airspaces with class E.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSE_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassE.color";

  /**
   * Specifies the selection color of airspaces with class E.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSE_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassE.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSE_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassE.bandWidth";

  /**
   * Specifies the outline color of airspaces with class F.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSF_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassF.color";

  /**
   * Specifies the selection color of airspaces with class F.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSF_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassF.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSF_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassF.bandWidth";

  /**
   * Specifies the outline color of airspaces with class G.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSG_COLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassG.color";

  /**
   * Specifies the selection color of airspaces with class G.
   */
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSG_SELECTIONCOLOR = AIRSPACE_PREFIX + LINESTYLE + "ClassG.selectionColor";
  public static final String CFG_AIRSPACE_LINESTYLE_CLASSG_BANDWIDTH = AIRSPACE_PREFIX + LINESTYLE + "ClassG.bandWidth";

  /**
   * Specifies the default font color of the airspace labels.
   */
  public static final String CFG_AIRSPACE_LABELSTYLE_FONTSTYLE_COLOR = AIRSPACE_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the airspace labels.
   */
  public static final String CFG_AIRSPACE_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = AIRSPACE_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the airspace labels.
   */
  public static final String CFG_AIRSPACE_LABELSTYLE_FILLCOLOR = AIRSPACE_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;

  // VOR
  protected static final String VOR_ICON_CLASS_KEY = VOR_PREFIX + ICONSTYLE + CLASS;
  protected static final String VOR_LABEL_PAINT_COMBINED_KEY = VOR_PREFIX + LABELSTYLE + PAINT_COMBINED;
  protected static final String VOR_LABEL_PAINT_COORDINATES_KEY = VOR_PREFIX + LABELSTYLE + PAINT_COORDINATES;
  protected static final String VOR_FONT_NAME_KEY = VOR_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String VOR_FONT_STYLE_KEY = VOR_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String VOR_FONT_SIZE_KEY = VOR_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of the VOR icon.
   */
  public static final String CFG_VOR_ICONSTYLE_COLOR = VOR_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the VOR icon.
   */
  public static final String CFG_VOR_ICONSTYLE_SELECTIONCOLOR = VOR_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the VOR icon.
   */
  public static final String CFG_VOR_ICONSTYLE_SIZE = VOR_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the VOR labels.
   */
  public static final String CFG_VOR_LABELSTYLE_FONTSTYLE_COLOR = VOR_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the VOR labels.
   */
  public static final String CFG_VOR_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = VOR_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the VOR labels.
   */
  public static final String CFG_VOR_LABELSTYLE_FILLCOLOR = VOR_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_VOR_LABELSTYLE_FRAMED = VOR_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_VOR_LABELSTYLE_WITHPIN = VOR_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_VOR_LABELSTYLE_WITHANCHOR = VOR_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_VOR_LABELSTYLE_SHIFTLABELPOSITION = VOR_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // NDB
  protected static final String NDB_ICON_CLASS_KEY = NDB_PREFIX + ICONSTYLE + CLASS;
  protected static final String NDB_LABEL_PAINT_COMBINED_KEY = NDB_PREFIX + LABELSTYLE + PAINT_COMBINED;
  protected static final String NDB_LABEL_PAINT_COORDINATES_KEY = NDB_PREFIX + LABELSTYLE + PAINT_COORDINATES;
  protected static final String NDB_FONT_NAME_KEY = NDB_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String NDB_FONT_STYLE_KEY = NDB_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String NDB_FONT_SIZE_KEY = NDB_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of the NDB icon.
   */
  public static final String CFG_NDB_ICONSTYLE_COLOR = NDB_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the NDB icon.
   */
  public static final String CFG_NDB_ICONSTYLE_SELECTIONCOLOR = NDB_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the NDB icon.
   */
  public static final String CFG_NDB_ICONSTYLE_SIZE = NDB_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the NDB labels.
   */
  public static final String CFG_NDB_LABELSTYLE_FONTSTYLE_COLOR = NDB_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the NDB labels.
   */
  public static final String CFG_NDB_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = NDB_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the NDB labels.
   */
  public static final String CFG_NDB_LABELSTYLE_FILLCOLOR = NDB_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_NDB_LABELSTYLE_FRAMED = NDB_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_NDB_LABELSTYLE_WITHPIN = NDB_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_NDB_LABELSTYLE_WITHANCHOR = NDB_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_NDB_LABELSTYLE_SHIFTLABELPOSITION = NDB_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // DME
  protected static final String DME_ICON_CLASS_KEY = DME_PREFIX + ICONSTYLE + CLASS;
  protected static final String DME_LABEL_PAINT_COMBINED_KEY = DME_PREFIX + LABELSTYLE + PAINT_COMBINED;
  protected static final String DME_LABEL_PAINT_COORDINATES_KEY = DME_PREFIX + LABELSTYLE + PAINT_COORDINATES;
  protected static final String DME_FONT_NAME_KEY = DME_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String DME_FONT_STYLE_KEY = DME_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String DME_FONT_SIZE_KEY = DME_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of the DME icon.
   */
  public static final String CFG_DME_ICONSTYLE_COLOR = DME_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the DME icon.
   */
  public static final String CFG_DME_ICONSTYLE_SELECTIONCOLOR = DME_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the DME icon.
   */
  public static final String CFG_DME_ICONSTYLE_SIZE = DME_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the DME labels.
   */
  public static final String CFG_DME_LABELSTYLE_FONTSTYLE_COLOR = DME_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the DME labels.
   */
  public static final String CFG_DME_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = DME_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the DME labels.
   */
  public static final String CFG_DME_LABELSTYLE_FILLCOLOR = DME_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_DME_LABELSTYLE_FRAMED = DME_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_DME_LABELSTYLE_WITHPIN = DME_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_DME_LABELSTYLE_WITHANCHOR = DME_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_DME_LABELSTYLE_SHIFTLABELPOSITION = DME_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // TACAN
  protected static final String TACAN_ICON_CLASS_KEY = TACAN_PREFIX + ICONSTYLE + CLASS;
  protected static final String TACAN_LABEL_PAINT_COMBINED_KEY = TACAN_PREFIX + LABELSTYLE + PAINT_COMBINED;
  protected static final String TACAN_LABEL_PAINT_COORDINATES_KEY = TACAN_PREFIX + LABELSTYLE + PAINT_COORDINATES;
  protected static final String TACAN_FONT_NAME_KEY = TACAN_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String TACAN_FONT_STYLE_KEY = TACAN_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String TACAN_FONT_SIZE_KEY = TACAN_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of the TACAN icon.
   */
  public static final String CFG_TACAN_ICONSTYLE_COLOR = TACAN_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the TACAN icon.
   */
  public static final String CFG_TACAN_ICONSTYLE_SELECTIONCOLOR = TACAN_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the TACAN icon.
   */
  public static final String CFG_TACAN_ICONSTYLE_SIZE = TACAN_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the TACAN labels.
   */
  public static final String CFG_TACAN_LABELSTYLE_FONTSTYLE_COLOR = TACAN_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the TACAN labels.
   */
  public static final String CFG_TACAN_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = TACAN_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the TACAN labels.
   */
  public static final String CFG_TACAN_LABELSTYLE_FILLCOLOR = TACAN_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_TACAN_LABELSTYLE_FRAMED = TACAN_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_TACAN_LABELSTYLE_WITHPIN = TACAN_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_TACAN_LABELSTYLE_WITHANCHOR = TACAN_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_TACAN_LABELSTYLE_SHIFTLABELPOSITION = TACAN_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // ILS
  protected static final String ILS_ICON_CLASS_KEY = ILS_PREFIX + ICONSTYLE + CLASS;
  protected static final String ILS_FONT_NAME_KEY = ILS_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String ILS_FONT_STYLE_KEY = ILS_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String ILS_FONT_SIZE_KEY = ILS_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of all ILS-related icons.
   */
  public static final String CFG_ILS_ICONSTYLE_COLOR = ILS_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of all ILS-related icons.
   */
  public static final String CFG_ILS_ICONSTYLE_SELECTIONCOLOR = ILS_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of all ILS-related icons.
   */
  public static final String CFG_ILS_ICONSTYLE_SIZE = ILS_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of all ILS-related labels.
   */
  public static final String CFG_ILS_LABELSTYLE_FONTSTYLE_COLOR = ILS_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of all ILS-related labels.
   */
  public static final String CFG_ILS_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = ILS_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of all ILS-related labels.
   */
  public static final String CFG_ILS_LABELSTYLE_FILLCOLOR = ILS_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_ILS_LABELSTYLE_FRAMED = ILS_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_ILS_LABELSTYLE_WITHPIN = ILS_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_ILS_LABELSTYLE_WITHANCHOR = ILS_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_ILS_LABELSTYLE_SHIFTLABELPOSITION = ILS_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // ATS Routes
  protected static final String ATS_ROUTE_ANTIALIASING_KEY = ATS_ROUTE_PREFIX + LINESTYLE + ANTIALIASING;
  protected static final String ATS_ROUTE_FONT_NAME_KEY = ATS_ROUTE_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String ATS_ROUTE_FONT_STYLE_KEY = ATS_ROUTE_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String ATS_ROUTE_FONT_SIZE_KEY = ATS_ROUTE_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of ATS routes.
   */
  public static final String CFG_ATS_ROUTE_LINESTYLE_COLOR = ATS_ROUTE_PREFIX + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of ATS routes.
   */
  public static final String CFG_ATS_ROUTE_LINESTYLE_SELECTIONCOLOR = ATS_ROUTE_PREFIX + LINESTYLE + SELECTIONCOLOR;

  public static final String CFG_ATS_ROUTE_LINESTYLE_LINEWIDTH = ATS_ROUTE_PREFIX + LINESTYLE + LINEWIDTH;
  public static final String CFG_ATS_ROUTE_LINESTYLE_SELECTIONLINEWIDTH = ATS_ROUTE_PREFIX + LINESTYLE + SELECTIONLINEWIDTH;

  /**
   * Specifies the default color of the icon used to denote the end or begin of ATS routes.
   */
  public static final String CFG_ATS_ROUTE_ICONSTYLE_COLOR = ATS_ROUTE_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the icon used to denote the end or begin of ATS routes.
   */
  public static final String CFG_ATS_ROUTE_ICONSTYLE_SELECTIONCOLOR = ATS_ROUTE_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the icon used to denote the end or begin of ATS routes.
   */
  public static final String CFG_ATS_ROUTE_ICONSTYLE_SIZE = ATS_ROUTE_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the ATS route labels.
   */
  public static final String CFG_ATS_ROUTE_LABELSTYLE_FONTSTYLE_COLOR = ATS_ROUTE_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the ATS route labels.
   */
  public static final String CFG_ATS_ROUTE_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = ATS_ROUTE_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the ATS route labels.
   */
  public static final String CFG_ATS_ROUTE_LABELSTYLE_FILLCOLOR = ATS_ROUTE_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_ATS_ROUTE_LABELSTYLE_FRAMED = ATS_ROUTE_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_ATS_ROUTE_LABELSTYLE_WITHPIN = ATS_ROUTE_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_ATS_ROUTE_LABELSTYLE_WITHANCHOR = ATS_ROUTE_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_ATS_ROUTE_LABELSTYLE_SHIFTLABELPOSITION = ATS_ROUTE_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // Runway
  protected static final String RUNWAY_ANTIALIASING_KEY = RUNWAY_PREFIX + LINESTYLE + ANTIALIASING;
  protected static final String RUNWAY_PAINT_CACHE_KEY = RUNWAY_PREFIX + PAINT_CACHE;
  protected static final String RUNWAY_FONT_NAME_KEY = RUNWAY_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String RUNWAY_FONT_STYLE_KEY = RUNWAY_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String RUNWAY_FONT_SIZE_KEY = RUNWAY_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of runways.
   */
  public static final String CFG_RUNWAY_LINESTYLE_COLOR = RUNWAY_PREFIX + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of runways.
   */
  public static final String CFG_RUNWAY_LINESTYLE_SELECTIONCOLOR = RUNWAY_PREFIX + LINESTYLE + SELECTIONCOLOR;

  public static final String CFG_RUNWAY_LINESTYLE_LINEWIDTH = RUNWAY_PREFIX + LINESTYLE + LINEWIDTH;
  public static final String CFG_RUNWAY_LINESTYLE_SELECTIONLINEWIDTH = RUNWAY_PREFIX + LINESTYLE + SELECTIONLINEWIDTH;

  /**
   * Specifies the color for filling the area enclosed by runways.
   */
  public static final String CFG_RUNWAY_FILLSTYLE_COLOR = RUNWAY_PREFIX + FILLSTYLE + COLOR;

  /**
   * Specifies the color for filling the area enclosed by runways when they are selected.
   */
  public static final String CFG_RUNWAY_FILLSTYLE_SELECTIONCOLOR = RUNWAY_PREFIX + FILLSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the default font color of runway labels.
   */
  public static final String CFG_RUNWAY_LABELSTYLE_FONTSTYLE_COLOR = RUNWAY_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of runway labels.
   */
  public static final String CFG_RUNWAY_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = RUNWAY_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the runway labels.
   */
  public static final String CFG_RUNWAY_LABELSTYLE_FILLCOLOR = RUNWAY_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_RUNWAY_LABELSTYLE_FRAMED = RUNWAY_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_RUNWAY_LABELSTYLE_WITHPIN = RUNWAY_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_RUNWAY_LABELSTYLE_WITHANCHOR = RUNWAY_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_RUNWAY_LABELSTYLE_SHIFTLABELPOSITION = RUNWAY_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // Geoborder
  protected static final String GEOBORDER_ANTIALIASING_KEY = GEOBORDER_PREFIX + LINESTYLE + ANTIALIASING;
  protected static final String GEOBORDER_FONT_NAME_KEY = GEOBORDER_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String GEOBORDER_FONT_STYLE_KEY = GEOBORDER_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String GEOBORDER_FONT_SIZE_KEY = GEOBORDER_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of geoborder polylines.
   */
  public static final String CFG_GEOBORDER_LINESTYLE_COLOR = GEOBORDER_PREFIX + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of geoborder polylines.
   */
  public static final String CFG_GEOBORDER_LINESTYLE_SELECTIONCOLOR = GEOBORDER_PREFIX + LINESTYLE + SELECTIONCOLOR;

  public static final String CFG_GEOBORDER_LINESTYLE_LINEWIDTH = GEOBORDER_PREFIX + LINESTYLE + LINEWIDTH;
  public static final String CFG_GEOBORDER_LINESTYLE_SELECTIONLINEWIDTH = GEOBORDER_PREFIX + LINESTYLE + SELECTIONLINEWIDTH;

  /**
   * Specifies the default color of geoborder icons.
   */
  public static final String CFG_GEOBORDER_ICONSTYLE_COLOR = GEOBORDER_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of geoborder icons.
   */
  public static final String CFG_GEOBORDER_ICONSTYLE_SELECTIONCOLOR = GEOBORDER_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of geoborder icons.
   */
  public static final String CFG_GEOBORDER_ICONSTYLE_SIZE = GEOBORDER_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of the geoborder labels.
   */
  public static final String CFG_GEOBORDER_LABELSTYLE_FONTSTYLE_COLOR = GEOBORDER_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the geoborder labels.
   */
  public static final String CFG_GEOBORDER_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = GEOBORDER_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of the geoborder labels.
   */
  public static final String CFG_GEOBORDER_LABELSTYLE_FILLCOLOR = GEOBORDER_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_GEOBORDER_LABELSTYLE_FRAMED = GEOBORDER_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_GEOBORDER_LABELSTYLE_WITHPIN = GEOBORDER_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_GEOBORDER_LABELSTYLE_WITHANCHOR = GEOBORDER_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_GEOBORDER_LABELSTYLE_SHIFTLABELPOSITION = GEOBORDER_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // Waypoint
  protected static final String WAYPOINT_ICON_CLASS_KEY = WAYPOINT_PREFIX + ICONSTYLE + CLASS;
  protected static final String WAYPOINT_FONT_NAME_KEY = WAYPOINT_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String WAYPOINT_FONT_STYLE_KEY = WAYPOINT_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String WAYPOINT_FONT_SIZE_KEY = WAYPOINT_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;

  /**
   * Specifies the default color of all waypoint icons.
   */
  public static final String CFG_WAYPOINT_ICONSTYLE_COLOR = WAYPOINT_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of all waypoint icons.
   */
  public static final String CFG_WAYPOINT_ICONSTYLE_SELECTIONCOLOR = WAYPOINT_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of all waypoint icons.
   */
  public static final String CFG_WAYPOINT_ICONSTYLE_SIZE = WAYPOINT_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default font color of all waypoint labels.
   */
  public static final String CFG_WAYPOINT_LABELSTYLE_FONTSTYLE_COLOR = WAYPOINT_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of all waypoint labels.
   */
  public static final String CFG_WAYPOINT_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = WAYPOINT_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the color of the fill of all waypoint labels.
   */
  public static final String CFG_WAYPOINT_LABELSTYLE_FILLCOLOR = WAYPOINT_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;
  public static final String CFG_WAYPOINT_LABELSTYLE_FRAMED = WAYPOINT_PREFIX + LABELSTYLE + FRAMED;
  public static final String CFG_WAYPOINT_LABELSTYLE_WITHPIN = WAYPOINT_PREFIX + LABELSTYLE + WITH_PIN;
  public static final String CFG_WAYPOINT_LABELSTYLE_WITHANCHOR = WAYPOINT_PREFIX + LABELSTYLE + WITH_ANCHOR;
  public static final String CFG_WAYPOINT_LABELSTYLE_SHIFTLABELPOSITION = WAYPOINT_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  // Procedure
  protected static final String PROCEDURE_ICON_COLOR_KEY = PROCEDURE_PREFIX + ICONSTYLE + COLOR;

  /**
   * Specifies the selection color of the procedure icon.
   */
  protected static final String PROCEDURE_ICON_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + ICONSTYLE + SELECTIONCOLOR;

  /**
   * Specifies the size of the procedure icon.
   */
  protected static final String PROCEDURE_ICON_SIZE_KEY = PROCEDURE_PREFIX + ICONSTYLE + SIZE;

  /**
   * Specifies the default color of procedure polylines.
   */
  protected static final String PROCEDURE_NORMAL_COLOR_KEY = PROCEDURE_PREFIX + NORMAL + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of procedure polylines.
   */
  protected static final String PROCEDURE_NORMAL_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + NORMAL + LINESTYLE + SELECTIONCOLOR;

  protected static final String PROCEDURE_DECORATION_COLOR_KEY = PROCEDURE_PREFIX + DECORATION + LINESTYLE + COLOR;
  protected static final String PROCEDURE_DECORATION_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + DECORATION + LINESTYLE + SELECTIONCOLOR;
  protected static final String PROCEDURE_ERROR_COLOR_KEY = PROCEDURE_PREFIX + ERROR + LINESTYLE + COLOR;
  protected static final String PROCEDURE_ERROR_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + ERROR + LINESTYLE + SELECTIONCOLOR;
  protected static final String PROCEDURE_MISSED_APPROACH_COLOR_KEY = PROCEDURE_PREFIX + MISSED_APPROACH + LINESTYLE + COLOR;
  protected static final String PROCEDURE_MISSED_APPROACH_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + MISSED_APPROACH + LINESTYLE + SELECTIONCOLOR;

  /**
   * Specifies the default color of procedure connections.
   */
  protected static final String PROCEDURE_CONNECTION_COLOR_KEY = PROCEDURE_PREFIX + CONNECTION + LINESTYLE + COLOR;

  /**
   * Specifies the selection color of procedure connections.
   */
  protected static final String PROCEDURE_CONNECTION_SELECTION_COLOR_KEY = PROCEDURE_PREFIX + CONNECTION + LINESTYLE + SELECTIONCOLOR;

  /**
   * Specifies the fill color of the procedure labels.
   */
  protected static final String PROCEDURE_LABEL_FILL_COLOR_KEY = PROCEDURE_PREFIX + LABELSTYLE + FILLSTYLE + COLOR;

  protected static final String PROCEDURE_FONT_NAME_KEY = PROCEDURE_PREFIX + LABELSTYLE + FONTSTYLE + NAME;
  protected static final String PROCEDURE_FONT_STYLE_KEY = PROCEDURE_PREFIX + LABELSTYLE + FONTSTYLE + STYLE;
  protected static final String PROCEDURE_FONT_SIZE_KEY = PROCEDURE_PREFIX + LABELSTYLE + FONTSTYLE + SIZE;
  protected static final String PROCEDURE_LABEL_WITH_PIN_KEY = PROCEDURE_PREFIX + LABELSTYLE + WITH_PIN;
  protected static final String PROCEDURE_LABEL_WITH_ANCHOR_KEY = PROCEDURE_PREFIX + LABELSTYLE + WITH_ANCHOR;
  protected static final String PROCEDURE_LABEL_SHIFT_POSITION_KEY = PROCEDURE_PREFIX + LABELSTYLE + SHIFT_LABEL_POSITION;

  protected static final String PROCEDURE_LABEL_FRAMED_KEY = PROCEDURE_PREFIX + LABELSTYLE + FRAMED;

  /**
   * Specifies the paint mode of procedure decorations. Valid values are
   * <ul>
   *   <li>{@code PROCEDURE_ONLY}</li>
   *   <li>{@code DECORATION_ONLY}</li>
   *   <li>{@code PROCEDURE_AND_DECORATION}</li>
   *   <li>{@code PROCEDURE_AFTER_DECORATION}</li>
   * </ul>
   */
  public static final String CFG_PROCEDURE_PAINTMODE = PROCEDURE_PREFIX + "paintMode";

  /**
   * Specifies the default font color of the procedure labels.
   */
  public static final String CFG_PROCEDURE_LABELSTYLE_FONTSTYLE_COLOR = PROCEDURE_PREFIX + LABELSTYLE + FONTSTYLE + COLOR;

  /**
   * Specifies the selection font color of the procedure labels.
   */
  public static final String CFG_PROCEDURE_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR = PROCEDURE_PREFIX + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR;

  //
  // Default Values
  //
  protected static final int ZERO_VALUE = 0;
  protected static final String DEFAULT_SYMBOL_PROVIDER_CLASS = "com.luciad.ais.symbology.icao.TLcdICAODefaultSymbolProvider";

  //default values for color properties
  protected static final Color DEFAULT_COLOR = Color.black;
  protected static final Color SELECTION_COLOR = Color.red;

  protected static final int DEFAULT_ICON_SIZE = 17;
  protected static final int DEFAULT_LABEL_PROPERTY_COUNT = 3;
  protected static final int DEFAULT_PROCEDURE_PAINT_MODE = 1;
  protected static final int DEFAULT_LABEL_SHIFT_MODE = 3;
  protected static final Color RUNWAY_FILL_COLOR = Color.black;
  protected static final Color RUNWAY_FILL_SELECTION_COLOR = Color.red;
  protected static final String DEFAULT_FONT_NAME = "SansSerif";
  protected static final String DEFAULT_FONT_STYLE = "Plain";
  protected static final int DEFAULT_FONT_SIZE = 10;
  protected static final Color DEFAULT_LABEL_COLOR = Color.black;
  protected static final Color DEFAULT_LABEL_SELECTION_COLOR = Color.red;
  protected static final Color DEFAULT_FILL_COLOR = Color.black;
  protected static final boolean DEFAULT_LABEL_FRAMED = false;
  protected static final boolean DEFAULT_LABEL_WITH_PIN = false;
  protected static final boolean DEFAULT_LABEL_WITH_ANCHOR = false;
  protected static final int DEFAULT_LABEL_VERTICAL_GAP = 5;
  protected static final boolean DEFAULT_LABEL_PAINT_COMBINED = true;
  protected static final int DEFAULT_VERTICAL_OFFSET = 20;
  protected static final boolean DEFAULT_PAINT_CACHE = true;
  protected static final boolean DEFAULT_LABEL_PAINT_COORDINATES = true;
  protected static final boolean DEFAULT_DETAILED_LABEL = true;
  protected static final boolean DEFAULT_LABEL_SHIFT_SUPPORTED = true;
  protected static final boolean DEFAULT_LABEL_DETAILED = false;

  protected static final int DEFAULT_SELECTION_LINE_WIDTH = 1;
  protected static final int DEFAULT_LINE_WIDTH = 1;

  protected static final boolean DEFAULT_ANTIALIASING = true;
  protected static final boolean DEFAULT_ANTIALIASING_FLAG = true;

  private static final String LAYER = "layer.";
  private static final String DEFAULT = "default.";
  private static final String VISIBLE = "visible";
  private static final String SELECTABLE_SUFFIX = "selectable";
  private static final String LABELED_SUFFIX = "labeled";
  private static final String EDITABLE_SUFFIX = "editable";
  private static final String DEFAULT_VISIBLE_KEY = LAYER + DEFAULT + VISIBLE;
  private static final String DEFAULT_SELECTABLE_KEY = LAYER + DEFAULT + SELECTABLE_SUFFIX;
  private static final String DEFAULT_EDITABLE_KEY = LAYER + DEFAULT + EDITABLE_SUFFIX;
  private static final String DEFAULT_LABELED_KEY = LAYER + DEFAULT + LABELED_SUFFIX;

  private boolean defaultSelectable;
  private boolean defaultVisible;
  private boolean defaultLabeled;
  private boolean defaultEditable;
  protected ALcyProperties properties;

  // Prefixes
  /**
   * Prefix to use while reading airport configuration.
   */
  protected static final String AIRPORT_PREFIX = LAYERCONFIG_PREFIX + "airport.";
  /**
   * Prefix to use while reading heliport configuration.
   */
  protected static final String HELIPORT_PREFIX = LAYERCONFIG_PREFIX + "heliport.";
  /**
   * Prefix to use while reading holding points configuration.
   */
  protected static final String HOLDING_PREFIX = LAYERCONFIG_PREFIX + "holding.";

  /**
   * Default layer labels, keyed by configuration prefix.
   */
  private static final TreeMap<String, String> layerLabels = new TreeMap<>();

  static {
    // Label for the different layers
    registerLayerLabel(AIRPORT_PREFIX, "Airport");
    // Keys are the full configuration prefixes. configureLayer looks labels up with the same
    // prefix strings.
    registerLayerLabel(HELIPORT_PREFIX, "Heliports");
    registerLayerLabel(HOLDING_PREFIX, "Holdings");
    registerLayerLabel(AERODROME_PREFIX, "Aerodromes");
    registerLayerLabel(AIRSPACE_PREFIX, "Airspaces");
    registerLayerLabel(ATS_ROUTE_PREFIX, "ATS Routes");
    registerLayerLabel(DME_PREFIX, "DME");
    registerLayerLabel(GEOBORDER_PREFIX, "Geoborder");
    registerLayerLabel(NDB_PREFIX, "NDB");
    registerLayerLabel(PROCEDURE_PREFIX, "Procedure");
    registerLayerLabel(RUNWAY_PREFIX, "Runways");
    registerLayerLabel(TACAN_PREFIX, "TACAN");
    registerLayerLabel(VOR_PREFIX, "VOR");
    registerLayerLabel(WAYPOINT_PREFIX, "Waypoint");
  }

  /**
   * Registers the default label for this layer using the specified prefix.
   *
   * @param aPrefix a prefix.
   * @param aName   the default label.
   */
  protected static void registerLayerLabel(String aPrefix, String aName) {
    // The map is static and shared by all instances. Registering a prefix a second time replaces
    // its earlier label for every configurator.
    layerLabels.put(aPrefix, aName);
  }

  /**
   * Configures the given layer using the specified configuration prefix. The layer gets the label registered for the
   * prefix, or a default label derived from its model, and its visible, selectable, editable and labeled states are
   * read from the properties.
   *
   * @param aPrefix The configuration prefix in your properties
   * @param aLayer  the layer to configure
   */
  protected void configureLayer(String aPrefix, TLcdGLLayer aLayer) {
    // A prefix whose registered label is the empty string is treated like an unregistered prefix,
    // so the layer falls back to the label derived from its model.
    if (layerLabels.containsKey(aPrefix) && !Objects.equals(layerLabels.get(aPrefix), "")) {
      aLayer.setLabel(layerLabels.get(aPrefix));
    } else {
      aLayer.setLabel(TLinStringUtil.getDefaultLayerLabel(aLayer.getModel()));
    }
    applyLayerFlags(aLayer, aPrefix + LAYER + VISIBLE,
                    aPrefix + LAYER + SELECTABLE_SUFFIX,
                    aPrefix + LAYER + EDITABLE_SUFFIX,
                    aPrefix + LAYER + LABELED_SUFFIX);
  }

  /**
   * Creates a new AbstractAisLayerConfigurator initialized with an empty {@link TLcyStringProperties}.
   */
  public AbstractAisLayerConfigurator() {
    // Empty properties mean every lookup returns its coded default.
    setProperties(new TLcyStringProperties());
  }

  /**
   * Creates a new AbstractAisLayerConfigurator with the specified properties.
   *
   * @param properties the properties to initialize this instance with.
   *
   * @throws IllegalArgumentException if <code>properties == null</code>.
   */
  public AbstractAisLayerConfigurator(ALcyProperties properties) {
    setProperties(properties);
  }

  /**
   * Sets the properties to this instance.
   *
   * @param aProperties the properties.
   */
  protected void setProperties(ALcyProperties aProperties) {
    if (aProperties != null) {
      this.properties = aProperties;
      // The default flags are captured once here. Properties changed later do not affect them
      // until setProperties is called again.
      this.defaultVisible = properties.getBoolean(DEFAULT_VISIBLE_KEY, true);
      this.defaultEditable = properties.getBoolean(DEFAULT_EDITABLE_KEY, false);
      this.defaultLabeled = properties.getBoolean(DEFAULT_LABELED_KEY, false);
      this.defaultSelectable = properties.getBoolean(DEFAULT_SELECTABLE_KEY, true);
    } else {
      // A null argument is rejected before any field changes, so an earlier set of properties
      // stays in effect.
      throw new IllegalArgumentException("Properties must not be null!");
    }
  }

  /**
   * Applies the visible, selectable, editable and labeled flags from four full property keys. The
   * same rule holds for each one: a missing or empty value uses the instance default, and
   * otherwise only a case-insensitive "true" turns the flag on.
   */
  private void applyLayerFlags(TLcdGLLayer aLayer, String aVisibleConfigPrefix, String aSelectableConfigPrefix, String aEditableConfigPrefix, String aLabeledConfigPrefix) {
    String visible = properties.getString(aVisibleConfigPrefix, null);
    // A missing or empty value falls back to the default read in setProperties. Any other value
    // enables the flag only when it equals "true" ignoring case, so "yes" or "1" disables it.
    if (visible == null || visible.isEmpty()) {
      aLayer.setVisible(defaultVisible);
    } else {
      aLayer.setVisible(visible.equalsIgnoreCase("true"));
    }

    String selectable = properties.getString(aSelectableConfigPrefix, null);
    if (selectable == null || selectable.isEmpty()) {
      aLayer.setSelectable(defaultSelectable);
    } else {
      aLayer.setSelectable(selectable.equalsIgnoreCase("true"));
    }

    String editable = properties.getString(aEditableConfigPrefix, null);
    if (editable == null || editable.isEmpty()) {
      aLayer.setEditable(defaultEditable);
    } else {
      aLayer.setEditable(editable.equalsIgnoreCase("true"));
    }

    String labeled = properties.getString(aLabeledConfigPrefix, null);
    if (labeled == null || labeled.isEmpty()) {
      aLayer.setLabeled(defaultLabeled);
    } else {
      aLayer.setLabeled(labeled.equalsIgnoreCase("true"));
    }
  }

  /**
   * Creates a {@link Font} using the given name, style and size property keys.
   *
   * @param aConfigPrefixName  the name key.
   * @param aConfigPrefixStyle the style key.
   * @param aConfigPrefixSize  the size key.
   *
   * @return a new font.
   */
  protected Font createFont(String aConfigPrefixName, String aConfigPrefixStyle, String aConfigPrefixSize) {
    // get the font name
    String font_name = properties.getString(aConfigPrefixName, DEFAULT_FONT_NAME);

    // get the font style
    String s_font_style = properties.getString(aConfigPrefixStyle, DEFAULT_FONT_STYLE);

    // get the font size
    int font_size = DEFAULT_FONT_SIZE;
    // A size that cannot be parsed as an integer is logged at trace level only, and the default of
    // 10 is kept.
    try {
      font_size = properties.getInt(aConfigPrefixSize, DEFAULT_FONT_SIZE);
    } catch (NumberFormatException nfe) {
      sLogger.trace(() -> "Exception", nfe);
    }

    // translate the font style
    int i_font_style = Font.PLAIN;
    // The style is a comma-separated list matched ignoring case, and unknown tokens are skipped.
    // Tokens are not trimmed, so "Bold,Italic" gives BOLD | ITALIC, while "Bold, Italic" gives
    // bold only because " Italic" does not match. An empty string leaves the style plain.
    StringTokenizer tokenizer = new StringTokenizer(s_font_style, ",", false);
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (token.equalsIgnoreCase("ITALIC")) {
        i_font_style |= Font.ITALIC;
      } else if (token.equalsIgnoreCase("BOLD")) {
        i_font_style |= Font.BOLD;
      } else if (token.equalsIgnoreCase("PLAIN")) {
        // Font.PLAIN is zero, so OR-ing it changes nothing. "Plain,Bold" still gives a bold font.
        i_font_style |= Font.PLAIN;
      }
    }

    // create the font
    return new Font(font_name, i_font_style, font_size);
  }

  /**
   * Sets the fill color of the {@link TLcdICAOAirspaceDetailedLabelPainter} using the <code>aConfigPrefix</code>
   * property.
   * <p>
   * The <code>aConfigPrefix</code> is used to read the color. If the fill color is not black, filling
   * will be enabled and the color will be set.
   *
   * @param aLabelPainter the label painter.
   * @param aConfigPrefix the color prefix.
   */
  protected void applyIcaoLabelFill(TLcdICAOAirspaceDetailedLabelPainter aLabelPainter, String aConfigPrefix) {
    // Black counts as "no fill". Because the default is also black, filling stays off unless
    // another color is configured, and an explicitly configured black cannot be used as a fill
    // color.
    Color fill_color = properties.getColor(aConfigPrefix, DEFAULT_FILL_COLOR);
    // only a fill color other than black enables filling
    aLabelPainter.setFilled(!Objects.equals(fill_color, Color.black));
    if (aLabelPainter.isFilled()) {
      aLabelPainter.setBackground(fill_color);
    }
  }

  /**
   * Sets the fill color of the {@link AirspaceLabelPainter} using the <code>aConfigPrefix</code>
   * property.
   * <p>
   * The <code>aConfigPrefix</code> is used to read the color. If the fill color is not black, filling
   * will be enabled and the color will be set.
   *
   * @param aLabelPainter the label painter.
   * @param aConfigPrefix the color prefix.
   */
  protected void applyAirspaceLabelFill(AirspaceLabelPainter aLabelPainter, String aConfigPrefix) {
    // Black counts as "no fill", and it is also the default. A black background therefore cannot
    // be requested through this property.
    Color fill_color = properties.getColor(aConfigPrefix, DEFAULT_FILL_COLOR);
    // only a fill color other than black enables filling
    aLabelPainter.setFilled(!Objects.equals(fill_color, Color.black));
    if (aLabelPainter.isFilled()) {
      aLabelPainter.setBackground(fill_color);
    }
  }

  /**
   * Sets the fill color of the {@link NavaidLabelPainter} using the <code>aConfigPrefix</code>
   * property.
   * <p>
   * The <code>aConfigPrefix</code> is used to read the color. If the fill color is not black, filling
   * will be enabled and the color will be set.
   *
   * @param aLabelPainter the label painter.
   * @param aConfigPrefix the color prefix.
   */
  protected void applyNavaidLabelFill(NavaidLabelPainter aLabelPainter, String aConfigPrefix) {
    // Black counts as "no fill", and it is also the default. A black background therefore cannot
    // be requested through this property.
    Color fill_color = properties.getColor(aConfigPrefix, DEFAULT_FILL_COLOR);
    // only a fill color other than black enables filling
    aLabelPainter.setFilled(!Objects.equals(fill_color, Color.black));
    if (aLabelPainter.isFilled()) {
      aLabelPainter.setBackground(fill_color);
    }
  }

  /**
   * Enables filling and the frame of the labels and sets the background color, if a color other than black is
   * specified for the specified color property.
   *
   * @param aLabelPainter the label painter.
   * @param aConfigPrefix the color prefix.
   */
  protected void applyLabelFrameFill(TLcdGLLabelPainter aLabelPainter, String aConfigPrefix) {
    Color fill_color = properties.getColor(aConfigPrefix, DEFAULT_FILL_COLOR);
    // only a fill color other than black enables filling
    aLabelPainter.setFilled(!Objects.equals(fill_color, Color.black));
    // A non-black fill turns on the frame as well as the background. Callers that set the frame
    // afterwards override this.
    if (aLabelPainter.isFilled()) {
      aLabelPainter.setFrame(true);
      aLabelPainter.setBackground(fill_color);
    }
  }

  /**
   * Create a generic icon painter with an icon size that is independent of the zoom factor. The properties
   * on how the icons should be painted should be utilized in sub classes.
   *
   * @return a generic icon painter.
   */
  protected TLcdGLIconPainter2 createIconPainter() {
    TLcdGLIconPainter2 pointPainter = new TLcdGLIconPainter2();
    // VIEW scaling keeps the icon size fixed in screen terms while zooming.
    pointPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    return pointPainter;
  }

  /**
   * Apply the icon style properties to the extendable icon painter with the given prefix. This
   * is intended to be used by sub classes when configuring layers.
   *
   * @param aPainter extendable icon painter to configure
   * @param prefix   prefix of the properties keys
   */
  protected void applyIconStyle(TLcdGLIconPainter2 aPainter, String prefix) {
    // The configured class must be a TLcdICAODefaultSymbolProvider or a subclass of it, because
    // the casts below assume that type. The class property is read twice to get two separate
    // instances, one colored for the normal state and one for selection, both sized from the same
    // size key.
    ILcdObjectIconProvider icon_provider = createSymbolProvider(properties.getString(prefix + ICONSTYLE + CLASS, DEFAULT_SYMBOL_PROVIDER_CLASS));
    ((TLcdICAODefaultSymbolProvider) icon_provider).setColor(properties.getColor(prefix + ICONSTYLE + COLOR, DEFAULT_COLOR));
    ((TLcdICAODefaultSymbolProvider) icon_provider).setIconSize(properties.getInt(prefix + ICONSTYLE + SIZE, DEFAULT_ICON_SIZE));
    ILcdObjectIconProvider selection_icon_provider = createSymbolProvider(properties.getString(prefix + ICONSTYLE + CLASS, DEFAULT_SYMBOL_PROVIDER_CLASS));
    ((TLcdICAODefaultSymbolProvider) selection_icon_provider).setColor(properties.getColor(prefix + ICONSTYLE + SELECTIONCOLOR, SELECTION_COLOR));
    ((TLcdICAODefaultSymbolProvider) selection_icon_provider).setIconSize(properties.getInt(prefix + ICONSTYLE + SIZE, DEFAULT_ICON_SIZE));
    aPainter.setIconProvider(icon_provider);
    // The normal and the selection provider differ only in color. The icon size comes from the
    // same key for both.
    aPainter.setSelectionIconProvider(selection_icon_provider);
  }

  /**
   * Create a generic icon painter with an icon size that is independent of the zoom factor and is
   * corrected using the properties given by the specified prefix. This is intended to be used by sub
   * classes during configuration.
   *
   * @param aPrefix The prefix of the properties to configure the painter with
   *
   * @return a generic icon painter.
   */
  protected TLcdGLIconPainter2 createConfiguredIconPainter(String aPrefix) {
    // The returned painter already carries the normal and selection icon providers for the prefix.
    TLcdGLIconPainter2 painter = createIconPainter();
    applyIconStyle(painter, aPrefix);
    return painter;
  }

  /**
   * Creates a navaid label painter and configures it with the properties passed in as <code>aConfigPrefix</code>.
   *
   * @param aConfigPrefix The prefix of the properties to configure the GL label painter with
   *
   * @return a label painter.
   */
  protected NavaidLabelPainter createNavaidLabelPainter(String aConfigPrefix) {
    // The paint-coordinates, font color, selection color, fill, font and pin settings all come
    // from keys under the prefix's labelStyle section. The location and offsets below are fixed
    // values and are not configurable.
    NavaidLabelPainter label_painter = new NavaidLabelPainter();
    label_painter.setPaintCoordinates(properties.getBoolean(aConfigPrefix + LABELSTYLE + PAINT_COORDINATES, DEFAULT_LABEL_PAINT_COORDINATES));
    // set the font color
    label_painter.setForeground(properties.getColor(aConfigPrefix + LABELSTYLE + FONTSTYLE + COLOR, DEFAULT_LABEL_COLOR));
    label_painter.setSelectionColor(properties.getColor(aConfigPrefix + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR, DEFAULT_LABEL_SELECTION_COLOR));
    applyNavaidLabelFill(label_painter, aConfigPrefix + LABELSTYLE + FILLSTYLE + COLOR);
    // set the font
    label_painter.setFont(createFont(aConfigPrefix + LABELSTYLE + FONTSTYLE + NAME, aConfigPrefix + LABELSTYLE + FONTSTYLE + STYLE, aConfigPrefix + LABELSTYLE + FONTSTYLE + SIZE));
    // set the pin from the configuration
    label_painter.setWithPin(properties.getBoolean(aConfigPrefix + LABELSTYLE + WITH_PIN, DEFAULT_LABEL_WITH_PIN));
    // set the label location
    label_painter.setLabelLocation(6);
    // The offsets are fixed here. Subclasses can change them in their apply...Label hooks, which
    // run after this method.
    label_painter.setVerticalOffset(10);
    label_painter.setHorizontalOffset(10);

    return label_painter;
  }

  /**
   * Returns a new generic label painter.
   *
   * @param aIDs         id's.
   * @param aConfigPrefix a prefix for configuring the GL label painter
   *
   * @return a new generic label painter.
   */
  protected TLcdGLLabelPainter createLabelPainter(final int[] aIDs, String aConfigPrefix) {
    // create the label painter
    TLcdGLLabelPainter label_painter = new TLcdGLLabelPainter() {
      // The index array is captured once, when the painter is created. Each label line is the
      // feature at that index, in array order.
      int[] featureIndices = aIDs;

      @Override
      protected String[] retrieveLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
        // Objects given to this painter must implement ILcdFeatured, otherwise the cast fails
        // while labels are painted.
        ILcdFeatured feature = (ILcdFeatured) aObject;
        String[] result = new String[featureIndices.length];
        for (int i = 0; i < featureIndices.length; i++) {
          int index = featureIndices[i];
          Object value = feature.getFeature(index);
          if (value != null) {
            result[i] = value.toString();
          } else {
            // A null feature still yields an empty line, so the result always has one entry per
            // index.
            result[i] = "";
          }
        }
        return result;
      }
    };

    // get the label color
    Color label_default_color = properties.getColor(aConfigPrefix + LABELSTYLE + FONTSTYLE + COLOR, DEFAULT_LABEL_COLOR);
    Color label_selection_color = properties.getColor(aConfigPrefix + LABELSTYLE + FONTSTYLE + SELECTIONCOLOR, DEFAULT_LABEL_SELECTION_COLOR);

    // set the label colors
    label_painter.setDefaultColor(label_default_color);
    label_painter.setSelectedColor(label_selection_color);

    applyLabelFrameFill(label_painter, aConfigPrefix + LABELSTYLE + FILLSTYLE + COLOR);

    label_painter.setFont(new TLcdGLFont(createFont(aConfigPrefix + LABELSTYLE + FONTSTYLE + NAME, aConfigPrefix + LABELSTYLE + FONTSTYLE + STYLE, aConfigPrefix + LABELSTYLE + FONTSTYLE + SIZE)));
    // This runs after applyLabelFrameFill, so the framed property has the last word. A non-black
    // fill enables the frame there, but if framed is false the frame is switched off again here.
    label_painter.setFrame(properties.getBoolean(aConfigPrefix + LABELSTYLE + FRAMED, DEFAULT_LABEL_FRAMED));
    label_painter.setWithPin(properties.getBoolean(aConfigPrefix + LABELSTYLE + WITH_PIN, DEFAULT_LABEL_WITH_PIN));
    label_painter.setLabelLocation(7);

    return label_painter;
  }

  /**
   * Creates an {@link ILcdObjectIconProvider} for the given symbol provider name.
   *
   * @param aSymbolProviderClassName the fully qualified class name of the symbol provider.
   *
   * @return a new symbol provider.
   */
  protected ILcdObjectIconProvider createSymbolProvider(String aSymbolProviderClassName) {
    // Declared outside the try block so the error message can name the requested class.
    String symbol_provider_name = null;
    try {
      symbol_provider_name = aSymbolProviderClassName;

      // The class must be loadable and must have a public no-argument constructor. Any reflective
      // failure is logged, and the method continues to the fallback provider below. A class that
      // loads but is not an ILcdObjectIconProvider throws ClassCastException, which is not caught
      // here.
      Class clz = Class.forName(symbol_provider_name);
      Constructor constructor = clz.getConstructor();

      ILcdObjectIconProvider symbol_provider = (ILcdObjectIconProvider) constructor.newInstance();
      // Icon providers of the ICAO type are switched to non-vector icons before they are returned.
      if (symbol_provider instanceof TLcdICAODefaultSymbolProvider) {
        // disable vector icons
        ((TLcdICAODefaultSymbolProvider) symbol_provider).setPaintVectorIcons(false);
      }
      return symbol_provider;
    } catch (NoSuchMethodException | SecurityException | InstantiationException | ClassNotFoundException | InvocationTargetException | IllegalArgumentException | IllegalAccessException e) {
      sLogger.error("Constructor not found for symbol provider " + symbol_provider_name);
      sLogger.trace(() -> "Exception", e);
    }

    // In all other cases, return the default symbol provider.
    return new TLcdAISDefaultPointPainterSymbolProvider();
  }

  /**
   * Converts any ILcdIcon to a TLcdAWTImageIcon.
   *
   * @param aIcon icon.
   *
   * @return an image icon.
   */
  protected TLcdAWTImageIcon iconToImage(ILcdIcon aIcon) {
    //first make an image of the icon
    BufferedImage buffered_image = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = buffered_image.createGraphics();
    // The icon is painted once at the origin into an ARGB image of the icon's own size, with no
    // component passed. Pixels the icon leaves untouched stay transparent.
    aIcon.paintIcon(null, g2d, 0, 0);

    TLcdAWTImageIcon result = new TLcdAWTImageIcon();
    result.setImage(buffered_image);
    return result;
  }

  /**
   * Creates an outline style provider from the given style properties.
   *
   * @param aAntiAliasingConfigPrefix      The anti aliasing property key
   * @param aLineWidthConfigPrefix         The line width property key
   * @param aSelectionLineWidthConfigPrefix The selection line width property key
   * @param aDefaultColorConfigPrefix      The default color property key
   * @param aSelectionColorConfigPrefix    The selection color property key.
   *
   * @return a style provider with a default and a selection outline style.
   */
  protected ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> createOutlineStyleProvider(String aAntiAliasingConfigPrefix,
                                                                                               String aLineWidthConfigPrefix,
                                                                                               String aSelectionLineWidthConfigPrefix,
                                                                                               String aDefaultColorConfigPrefix,
                                                                                               String aSelectionColorConfigPrefix) {
    // Get colors
    Color default_color = properties.getColor(aDefaultColorConfigPrefix, DEFAULT_COLOR);
    // A missing default color gives black, and a missing selection color gives red.
    Color selection_color = properties.getColor(aSelectionColorConfigPrefix, SELECTION_COLOR);

    // Get line width; the anti aliasing property is read but not applied
    int line_width = properties.getInt(aLineWidthConfigPrefix, DEFAULT_LINE_WIDTH);
    int selection_line_width = properties.getInt(aSelectionLineWidthConfigPrefix, DEFAULT_SELECTION_LINE_WIDTH);
    properties.getBoolean(aAntiAliasingConfigPrefix, DEFAULT_ANTIALIASING_FLAG);

    // initialize the outline style
    TLcdGLOutlineStyle defaultStyle = new TLcdGLOutlineStyle(default_color);
    // The width is applied to each style's own line style, so the default and selection widths are
    // independent. Both default to 1.
    defaultStyle.getLineStyle().setWidth(line_width);

    TLcdGLOutlineStyle selectionStyle = new TLcdGLOutlineStyle(selection_color);
    selectionStyle.getLineStyle().setWidth(selection_line_width);

    return new OutlineStyleProvider<>(defaultStyle, selectionStyle);
  }

  /**
   * Filters out all the negative values from the passed in index list.
   *
   * @param aIndices The indexlist to filter
   *
   * @return The valid indices. Note that aIndices is returned when it did not contain any negative values.
   *
   */
  protected int[] filterValidIndices(int[] aIndices) {
    // This works in two passes: first counting the valid entries, then copying them. For example,
    // [2, -1, 5] counts 2 valid entries and returns a new array [2, 5].
    int valid_count = 0;
    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] >= 0) {
        valid_count++;
      }
    }

    // When nothing is negative, the caller's own array is returned rather than a copy, so changes
    // to the result also change the input. An empty input is returned as is.
    if (valid_count == aIndices.length) {
      return aIndices;
    }

    int[] valid_indices = new int[valid_count];
    int next_position = 0;
    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] >= 0) {
        valid_indices[next_position++] = aIndices[i];
      }
    }

    return valid_indices;
  }

  /**
   * Returns whether or not a trace statement is printed when configuring the layers
   *
   * @return whether to trace
   *
   * @deprecated Use {@link TLcdLoggerFactory} logging to configure this class.
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether or not a trace statement is printed when configuring the layers
   *
   * @param aTraceOn whether not to trace
   *
   * @deprecated Use {@link TLcdLoggerFactory} logging to configure this class.
   */
  @Deprecated
  public static void setTraceOn(boolean aTraceOn) {
    // This replaces the shared static logger, so the change affects every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aTraceOn);
  }

  /**
   * The painter and label painter are built from the TACAN keys. The subclass hook adjusts the
   * label painter before it is attached, and configureLayer then sets the label and the four
   * flags.
   */
  protected void configureTacanLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(TACAN_PREFIX));
    NavaidLabelPainter label_painter = createNavaidLabelPainter(TACAN_PREFIX);
    applyTacanLabel(label_painter, aLayer.getModel().getModelDescriptor());
    configureLayer(TACAN_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  /**
   * Apply any custom {@link NavaidLabelPainter} properties of the given aLabelPainter instance to be applied
   * to the TACAN layer.
   *
   * @param aLabelPainter  The painter to configure
   * @param aModelDescriptor The model descriptor of the TACAN model
   */
  protected abstract void applyTacanLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor);

  /**
   * Same sequence as the TACAN layer, using the DME keys and the DME hook.
   */
  protected void configureDmeLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(DME_PREFIX));
    NavaidLabelPainter label_painter = createNavaidLabelPainter(DME_PREFIX);
    applyDmeLabel(label_painter, aLayer.getModel().getModelDescriptor());
    configureLayer(DME_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  /**
   * Apply any custom {@link NavaidLabelPainter} properties of the given aLabelPainter instance to be applied
   * to the DME layers.
   *
   * @param aLabelPainter  The painter to configure
   * @param aModelDescriptor The model descriptor of the DME model
   */
  protected abstract void applyDmeLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor);

  /**
   * Same sequence as the TACAN layer, using the NDB keys and the NDB hook.
   */
  protected void configureNdbLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(NDB_PREFIX));
    NavaidLabelPainter label_painter = createNavaidLabelPainter(NDB_PREFIX);
    applyNdbLabel(label_painter, aLayer.getModel().getModelDescriptor());
    configureLayer(NDB_PREFIX, aLayer);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * Apply any custom {@link NavaidLabelPainter} properties of the given aLabelPainter instance to be applied
   * to the NDB layer.
   *
   * @param aLabelPainter  The painter to configure
   * @param aModelDescriptor The model descriptor of the NDB model
   */
  protected abstract void applyNdbLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor);

  /**
   * Same sequence as the TACAN layer, using the VOR keys and the VOR hook.
   */
  protected void configureVorLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(VOR_PREFIX));
    NavaidLabelPainter label_painter = createNavaidLabelPainter(VOR_PREFIX);
    applyVorLabel(label_painter, aLayer.getModel().getModelDescriptor());
    configureLayer(VOR_PREFIX, aLayer);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * Apply any custom {@link NavaidLabelPainter} properties of the given aLabelPainter instance to be applied
   * to the VOR layer.
   *
   * @param aLabelPainter  The painter to configure
   * @param aModelDescriptor The model descriptor of the VOR model
   */
  protected abstract void applyVorLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor);

  /**
   * The feature indices come from the subclass and are captured by the label painter unchanged.
   * Negative entries are not filtered here.
   */
  protected void configureAirportLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(AIRPORT_PREFIX));
    int[] id = getAirportFeatureIndices(aLayer);
    configureLayer(AIRPORT_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(createLabelPainter(id, AIRPORT_PREFIX));
  }

  /**
   * Returns an array of available airport feature indices.
   *
   * @param aLayer a layer.
   *
   * @return an array of available airport feature indices.
   */
  protected abstract int[] getAirportFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Configures a {@link TLcdGLLayer} for an AIS model of heliports.
   *
   * @param aLayer a layer.
   */
  protected void configureHeliportLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(HELIPORT_PREFIX));
    int[] features = getHeliportFeatureIndices(aLayer);
    TLcdGLLabelPainter label_painter = createLabelPainter(features, HELIPORT_PREFIX);
    configureLayer(HELIPORT_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  /**
   * Returns an array of available heliport feature indices.
   *
   * @param aLayer a layer.
   *
   * @return an array of available heliport feature indices.
   */
  protected abstract int[] getHeliportFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Configures a {@link TLcdGLLayer} for an AIS model of holdings.
   *
   * @param aLayer a layer.
   *
   */
  protected void configureHoldingLayer(TLcdGLLayer aLayer) {
    // The layer must already have a TLcdGLPaintablePainter2 painter whose factory is a
    // ProcedurePaintableFactory. This method restyles that painter but does not create it.
    ProcedurePaintableFactory factory = (ProcedurePaintableFactory) ((TLcdGLPaintablePainter2) aLayer.getPainter()).getPaintableFactory();
    // Holdings reuse the procedure styling, but read it from the holding keys.
    applyProcedureStyles(factory, HOLDING_PREFIX);
    int[] features = getHoldingFeatureIndices(aLayer);
    configureLayer(HOLDING_PREFIX, aLayer );
    aLayer.setLabelPainter(createLabelPainter(features, HOLDING_PREFIX));
    aLayer.setLabeledSupported(true);
  }

  /**
   * Returns an array of available holding feature indices.
   *
   * @param aLayer a layer.
   *
   * @return an array of available holding feature indices.
   */
  protected abstract int[] getHoldingFeatureIndices(TLcdGLLayer aLayer);

  protected void configureAirspaceLayer(TLcdGLLayer aLayer) {
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // The layer must already carry an AirspacePainter. Only its outline color is configured here.
    AirspacePainter painter_provider = (AirspacePainter) aLayer.getPainter();
    painter_provider.setOutlineColor(properties.getColor(CFG_AIRSPACE_LINESTYLE_COLOR, DEFAULT_COLOR));

    // By default the detailed painter is used. Setting the property to false switches to the
    // generic feature-index label painter.
    boolean is_detailed = properties.getBoolean(AIRSPACE_LABEL_DETAILED_KEY, DEFAULT_DETAILED_LABEL);
    if (is_detailed) {
      AirspaceLabelPainter glLabelPainter = new AirspaceLabelPainter();
      glLabelPainter.setFont(createFont(AIRSPACE_FONT_NAME_KEY, AIRSPACE_FONT_STYLE_KEY, AIRSPACE_FONT_SIZE_KEY));
      glLabelPainter.setForeground(properties.getColor(CFG_AIRSPACE_LABELSTYLE_FONTSTYLE_COLOR, DEFAULT_LABEL_COLOR));
      glLabelPainter.setSelectionColor(properties.getColor(CFG_AIRSPACE_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR, DEFAULT_LABEL_SELECTION_COLOR));
      applyAirspaceLabelFill(glLabelPainter, CFG_AIRSPACE_LABELSTYLE_FILLCOLOR);
      // the pin is painted unless the configuration disables it
      glLabelPainter.setWithPin(properties.getBoolean(AIRSPACE_DETAILED_WITH_PIN_KEY, DEFAULT_DETAILED_LABEL));
      // make sure the label is shifted very far from the located point
      glLabelPainter.setVerticalOffset(50);
      // The subclass hook runs after the defaults, so its settings take precedence over them.
      applyAirspaceLabel(glLabelPainter, model_descriptor);
      aLayer.setLabelPainter(glLabelPainter);
      aLayer.setLabeledSupported(true);
    } else {
      int[] features = getAirspaceFeatureIndices(model_descriptor);
      TLcdGLLabelPainter label_painter = createLabelPainter(features, AIRSPACE_PREFIX);
      aLayer.setLabelPainter(label_painter);
      aLayer.setLabeledSupported(true);
    }
    // This runs last for airspaces, after the label painter has been attached.
    configureLayer(AIRSPACE_PREFIX, aLayer);
  }

  /**
   * Returns the airspace label property indices that should be painted.
   *
   * @param aModelDescriptor a model descriptor.
   *
   * @return the airspace label property indices that should be painted.
   */
  protected abstract int[] getAirspaceFeatureIndices(ILcdModelDescriptor aModelDescriptor);

  /**
   * Apply any custom {@link AirspaceLabelPainter} properties of the given aLabelPainter instance to be applied
   * to an Airspace layer.
   *
   * @param aLabelPainter  The painter to configure
   * @param aModelDescriptor The model descriptor of the Airspace model
   */
  protected abstract void applyAirspaceLabel(AirspaceLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor);

  protected void configureRunwayLayer(TLcdGLLayer aLayer) {
    // The index stays -1 when the descriptor is not an ILcdFeaturedDescriptor. In that case the
    // fill style provider receives -1.
    int index = -1;

    if (aLayer.getModel().getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      index = ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Surface type");
    }
    RunwayPainter painter = new RunwayPainter();
    painter.setPaintFill(true);
    painter.setPaintOutline(true);
    // The outline keys are composed here from the runway prefix, and they match the public
    // CFG_RUNWAY_LINESTYLE_* constants.
    painter.setOutlineStyleProvider(createOutlineStyleProvider(RUNWAY_ANTIALIASING_KEY, RUNWAY_PREFIX + LINESTYLE + LINEWIDTH,
                                                               RUNWAY_PREFIX + LINESTYLE + SELECTIONLINEWIDTH, RUNWAY_PREFIX + LINESTYLE + COLOR, RUNWAY_PREFIX + LINESTYLE + SELECTIONCOLOR));
    // Fill colors default to black for the normal state and red for selection.
    painter.setFillStyleProvider(new RunwayFillStyleProvider(index,
                                                             properties.getColor(CFG_RUNWAY_FILLSTYLE_COLOR, RUNWAY_FILL_COLOR),
                                                             properties.getColor(CFG_RUNWAY_FILLSTYLE_SELECTIONCOLOR, RUNWAY_FILL_SELECTION_COLOR)));
    // Runway layers are always painted with transparency disabled.
    aLayer.setTransparencyEnabled(false);
    aLayer.setPainter(painter);
    TLcdGLLabelPainter label_painter = createLabelPainter(getRunwayFeatureIndices(aLayer), RUNWAY_PREFIX);
    configureLayer(RUNWAY_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  /**
   * Returns the runway label property indices that should be painted.
   *
   * @param aLayer a layer.
   *
   * @return the runway label property indices that should be painted.
   */
  protected abstract int[] getRunwayFeatureIndices(TLcdGLLayer aLayer);

  protected void configureWaypointLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter(WAYPOINT_PREFIX));
    TLcdGLLabelPainter label_painter = createLabelPainter(getWaypointFeatureIndices(aLayer), WAYPOINT_PREFIX);
    configureLayer(WAYPOINT_PREFIX, aLayer);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * The layer model's descriptor must be a TLcdWayPointModelDescriptor. The label shows only the
   * "Name" feature.
   */
  protected int[] getWaypointFeatureIndices(TLcdGLLayer aLayer) {
    return new int[]{
        ((TLcdWayPointModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Name")
    };
  }

  protected void configureAtsRouteLayer(TLcdGLLayer aLayer) {
    // The layer must already have a CompositeLinePainter. Its outline style and route-end icons
    // are replaced.
    applyRouteOutlineStyle((CompositeLinePainter) aLayer.getPainter(), ATS_ROUTE_PREFIX);

    // Builds symbol 1 with a default icon size of 3 when the size key is missing.
    TLcdGLIconPainter2 icon_painter = createSymbolIconPainter(ATS_ROUTE_PREFIX, 1, 3);
    ((CompositeLinePainter) aLayer.getPainter()).setPointIconPainter(icon_painter);

    // The descriptor must be a TLcdATSRouteModelDescriptor. The label shows only the "Identifier"
    // feature.
    int fID = ((TLcdATSRouteModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Identifier");
    TLcdGLLabelPainter label_painter = createLabelPainter(new int[]{fID}, ATS_ROUTE_PREFIX);
    configureLayer(ATS_ROUTE_PREFIX, aLayer);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * Builds the outline style from the prefix's lineStyle keys: anti-aliasing, width, selection
   * width, color and selection color.
   */
  protected void applyRouteOutlineStyle(CompositeLinePainter aPainter, String aPrefix) {
    aPainter.setOutlineStyleProvider(
        createOutlineStyleProvider(aPrefix + LINESTYLE + ANTIALIASING,
                                   aPrefix + LINESTYLE + LINEWIDTH,
                                   aPrefix + LINESTYLE + SELECTIONLINEWIDTH,
                                   aPrefix + LINESTYLE + COLOR,
                                   aPrefix + LINESTYLE + SELECTIONCOLOR));
  }

  /**
   * Every object gets the same icon, for both the normal and the selection state. Each image is
   * rendered once, when its provider is created, so property changes made afterwards are not
   * picked up.
   */
  protected TLcdGLIconPainter2 createSymbolIconPainter(String aPrefix, final int aSymbol,
                                                       final int aDefaultIconSize) {
    TLcdGLIconPainter2 icon_painter = new TLcdGLIconPainter2();
    icon_painter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    icon_painter.setIconProvider(new ILcdObjectIconProvider() {

      // This field is initialized when the anonymous provider is constructed, so the size and
      // color are read at that moment.
      ILcdIcon icon = iconToImage(new TLcdSymbol(
          aSymbol, properties.getInt(aPrefix + ICONSTYLE + SIZE, aDefaultIconSize), properties.getColor(aPrefix + ICONSTYLE + COLOR, DEFAULT_COLOR)));

      @Override
      public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
        return icon;
      }

      @Override
      public boolean canGetIcon(Object aObject) {
        // Every object is accepted, so this provider never declines an object.
        return true;
      }
    });

    icon_painter.setSelectionIconProvider(new ILcdObjectIconProvider() {

      // The selection icon differs from the normal icon only in color, which falls back to red.
      ILcdIcon icon = iconToImage(new TLcdSymbol(
          aSymbol, properties.getInt(aPrefix + ICONSTYLE + SIZE, aDefaultIconSize), properties.getColor(aPrefix + ICONSTYLE + SELECTIONCOLOR, SELECTION_COLOR)));

      @Override
      public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
        return icon;
      }

      @Override
      public boolean canGetIcon(Object aObject) {
        return true;
      }
    });
    return icon_painter;
  }

  protected void applyProcedureStyles(ProcedurePaintableFactory aFactory, String aPrefix) {
    // Each of the five line kinds reads its own color and selection color under the prefix.
    // Missing values give black and red.
    Color default_color = properties.getColor(aPrefix + CONNECTION + LINESTYLE + COLOR, DEFAULT_COLOR);
    Color selection_color = properties.getColor(aPrefix + CONNECTION + LINESTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    aFactory.setConnectorPainterStyle(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(default_color), new TLcdGLOutlineStyle(selection_color)));

    default_color = properties.getColor(aPrefix + DECORATION + LINESTYLE + COLOR, DEFAULT_COLOR);
    selection_color = properties.getColor(aPrefix + DECORATION + LINESTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    aFactory.setDecorationPainterStyle(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(default_color), new TLcdGLOutlineStyle(selection_color)));

    default_color = properties.getColor(aPrefix + ERROR + LINESTYLE + COLOR, DEFAULT_COLOR);
    selection_color = properties.getColor(aPrefix + ERROR + LINESTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    aFactory.setErrorPainterStyle(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(default_color), new TLcdGLOutlineStyle(selection_color)));

    default_color = properties.getColor(aPrefix + MISSED_APPROACH + LINESTYLE + COLOR, DEFAULT_COLOR);
    selection_color = properties.getColor(aPrefix + MISSED_APPROACH + LINESTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    aFactory.setMissedApproachPainterStyle(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(default_color), new TLcdGLOutlineStyle(selection_color)));

    default_color = properties.getColor(aPrefix + NORMAL + LINESTYLE + COLOR, DEFAULT_COLOR);
    selection_color = properties.getColor(aPrefix + NORMAL + LINESTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    aFactory.setNormalPainterStyle(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(default_color), new TLcdGLOutlineStyle(selection_color)));

    default_color = properties.getColor(aPrefix + ICONSTYLE + COLOR, DEFAULT_COLOR);
    selection_color = properties.getColor(aPrefix + ICONSTYLE + SELECTIONCOLOR, SELECTION_COLOR);
    // Only the default icon color is applied to the shared procedure symbol.
    TLcdSymbol symbol = new TLcdSymbol(6);
    symbol.setFillColor(default_color);
    aFactory.setIcon(symbol);
  }

  protected void configureProcedureLayer(TLcdGLLayer aLayer) {
    //----- Procedure layer -----
    ProcedurePaintableFactory factory = (ProcedurePaintableFactory) ((TLcdGLPaintablePainter2) aLayer.getPainter()).getPaintableFactory();

    // line and icon styles
    applyProcedureStyles(factory, PROCEDURE_PREFIX);

    // Matching is case-sensitive. A missing value, or any unrecognized value, including a
    // differently cased one, ends in paint mode 1, the same as PROCEDURE_ONLY.
    String paintmode = properties.getString(CFG_PROCEDURE_PAINTMODE, null);

    if (paintmode == null) {
      paintmode = "PROCEDURE_ONLY";
    }

    if (paintmode.equals("DECORATION_ONLY")) {
      factory.setPaintMode(2);
    } else if (paintmode.equals("PROCEDURE_AND_DECORATION")) {
      factory.setPaintMode(3);
    } else if (paintmode.equals("PROCEDURE_AFTER_DECORATION")) {
      factory.setPaintMode(4);
    } else {
      factory.setPaintMode(1);
    }

    // create the label painter
    ProcedureLabelPainter label_painter = new ProcedureLabelPainter();

    // The procedure label colors use the public CFG keys, while the fill, font, frame and pin use
    // the protected PROCEDURE_* keys.
    label_painter.getLabelPainter().setDefaultColor(properties.getColor(CFG_PROCEDURE_LABELSTYLE_FONTSTYLE_COLOR, DEFAULT_LABEL_COLOR));
    label_painter.getLabelPainter().setSelectedColor(properties.getColor(CFG_PROCEDURE_LABELSTYLE_FONTSTYLE_SELECTIONCOLOR, DEFAULT_LABEL_SELECTION_COLOR));
    applyLabelFrameFill(label_painter.getLabelPainter(), PROCEDURE_LABEL_FILL_COLOR_KEY);
    label_painter.getLabelPainter().setFont(new TLcdGLFont(createFont(PROCEDURE_FONT_NAME_KEY, PROCEDURE_FONT_STYLE_KEY, PROCEDURE_FONT_SIZE_KEY)));
    label_painter.setLabelProperties(new int[]{1, 3});
    // The framed property is applied after the fill, so it can undo the frame that a non-black
    // fill enabled.
    label_painter.getLabelPainter().setFrame(properties.getBoolean(PROCEDURE_LABEL_FRAMED_KEY, DEFAULT_LABEL_FRAMED));
    label_painter.getLabelPainter().setWithPin(properties.getBoolean(PROCEDURE_LABEL_WITH_PIN_KEY, DEFAULT_LABEL_WITH_PIN));
    configureLayer(PROCEDURE_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  protected void configureIlsLayer(TLcdGLLayer aLayer) {
    // create the painter
    ILcdGLPainter painter = createConfiguredIconPainter(ILS_PREFIX);

    // for the ILS layer, create a composite painter
    if (aLayer.getModel().getModelDescriptor() instanceof TLcdILSModelDescriptor) {
      // For ILS models, one configured icon painter fills all four parts of the composite painter,
      // so every part shares the same icon style.
      IlsPainter glILSPainter = new IlsPainter(painter, painter, painter, painter);
      aLayer.setPainter(glILSPainter);
    } else {
      aLayer.setPainter(painter);
    }

    // The check order matters only if a descriptor matches more than one of these types. The first
    // match decides which index getter is used.
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    final int[] featureIndices;

    // if the layer comes with a localizer model, use its descriptor
    if (model_descriptor instanceof TLcdLocalizerModelDescriptor) {
      featureIndices = getLocalizerFeatureIndices(aLayer);
    }
    // if the layer comes with a glide path model, use its descriptor
    else if (model_descriptor instanceof TLcdGlidePathModelDescriptor) {
      featureIndices = getGlidePathFeatureIndices(aLayer);
    }
    // if the layer comes with a marker model, use its descriptor
    else if (model_descriptor instanceof TLcdMarkerModelDescriptor) {
      featureIndices = getMarkerFeatureIndices(aLayer);
    }
    // if the layer comes with an ILS model, use its descriptor
    else if (model_descriptor instanceof TLcdILSModelDescriptor) {
      featureIndices = getIlsFeatureIndices(aLayer);
    } else if (model_descriptor instanceof TLcdILSDMEModelDescriptor || model_descriptor instanceof TLcdDMEModelDescriptor) {
      featureIndices = getDmeFeatureIndices(aLayer);
    } else {
      // A descriptor that is none of these types leaves the indices null, and they are passed on
      // to the label painter unchanged.
      featureIndices = null;
    }
    // set the label painter
    TLcdGLLabelPainter label_painter = createLabelPainter(featureIndices, ILS_PREFIX);
    // All ILS-related layers share the ILS prefix for their label, flags and styles, whatever
    // their model type.
    configureLayer(ILS_PREFIX, aLayer);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * Returns an array with the available DME label property indices.
   *
   * @param aLayer a layer.
   *
   * @return an array with the available DME label property indices.
   */
  protected abstract int[] getDmeFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Returns an array with the available ILS label property indices.
   *
   * @param aLayer a layer.
   *
   * @return an array with the available ILS label property indices.
   */
  protected abstract int[] getIlsFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Returns an array with the available marker label property indices.
   *
   * @param aLayer a layer.
   *
   * @return an array with the available marker label property indices.
   */
  protected abstract int[] getMarkerFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Returns an array with the available localizer label property indices.
   *
   * @param aLayer a layer.
   *
   * @return an array with the available localizer label property indices.
   */
  protected abstract int[] getLocalizerFeatureIndices(TLcdGLLayer aLayer);

  /**
   * Returns an array with the available glide path label property indices.
   *
   * @param aLayer a layer.
   *
   * @return an array with the available glide path label property indices.
   */
  protected abstract int[] getGlidePathFeatureIndices(TLcdGLLayer aLayer);
}
