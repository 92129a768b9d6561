/*
 * Supplies colors, fonts, draw priorities, visibility, a label scale range and legend icons for
 * VPF tables. Each attribute lives in its own hashtable, keyed by trimmed, lower-cased text.
 * Setters store under the table's description, or under its name when the description is blank.
 * Lookups fall back through the table name, the database description and the database name. When
 * all keys miss, a generated color is stored under the database description, so later misses for
 * that database's tables return that same value. Icons come from a product-specific style provider
 * when one is registered, and otherwise from this package's icon classes.
 */
package com.luciad.format.vpf;

import com.luciad.gui.EmptyIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ShapeIcon;
import com.luciad.internal.format.vpf.StyleProvider;
import com.luciad.internal.format.vpf.feature.Point2DDoubleFeature;
import com.luciad.internal.util.ColorUtil;
import com.luciad.util.Interval;
import com.luciad.util.SimpleInterval;
import com.luciad.util.logging.Logger;
import com.luciad.view.UnitConversions;
import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.Style;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

/**
 * Default implementation of the <code>VpfStyleProvider</code> interface.
 */
public class VpfStyleProvider2 implements VpfStyleProvider {

  // the font named by the luciad.testfont property, or "Serial" if that property is not set
  private static final String fontName;

  static {
    // Read once when the class loads, so setting the property later does not change fontName.
    String property = System.getProperty("luciad.testfont");
    fontName = property != null ? property : "Serial";
  }

  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(VpfStyleProvider2.class.getName());

  public static void setClassTraceOn(boolean b) {
    // Replaces the static logger, so the change applies to every instance.
    sLogger = com.luciad.internal.util.logging.TraceLoggers.setTrace(sLogger, b);
  }

  public void setTraceOn(boolean b) {
    // Although this is an instance method, it reassigns the static logger shared by all instances.
    sLogger = com.luciad.internal.util.logging.TraceLoggers.setTrace(sLogger, this, b);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * One shared empty icon, returned by getSymbolIcon whenever no other icon is produced.
   */
  private static final EmptyIcon blankIcon = new EmptyIcon();

  /**
   * The icon classes read these fields at paint time, so changing them resizes icons that were
   * already handed out.
   */
  int iconWidth = 16;
  int iconHeight = 12;
  private Color defaultFillColor = Color.gray;
  private Color defaultLineColor = Color.yellow;
  private Font defaultFont = new Font(fontName, Font.PLAIN, 10);
  private boolean defaultVisible = true;
  /**
   * Values are Colors in fillColors and lineColors, Fonts in fonts, Booleans or Integers in
   * levels, Booleans in visibilities and int arrays in intArrays. Any of these tables can also
   * receive generated colors from lookup.
   */
  protected Hashtable fillColors = new Hashtable();
  protected Hashtable lineColors = new Hashtable();
  protected Hashtable fonts = new Hashtable();
  protected Hashtable levels = new Hashtable();
  protected Hashtable visibilities = new Hashtable();
  protected Hashtable intArrays = new Hashtable();
  /**
   * Stays null until getLabelStyle computes it or a setter assigns it.
   */
  private Interval scaleRange = null;
  private int defaultLevel = 1;

  /**
   * Default constructor.  Will set colors, levels, and
   * other graphic attributes to default values.
   */
  public VpfStyleProvider2() {
    // default colors, levels and visibility for the standard
    // feature tables; a level of false stands for level 1.
    fillColors.put("transportation", new Color(180, 10, 40));
    // Lookups match these keys against trimmed, lower-cased descriptions and names. For example, a
    // table described as "Hydrography " gets the color (80, 70, 215).
    fillColors.put("vegetation", new Color(10, 180, 20));
    fillColors.put("population", new Color(240, 220, 20));
    fillColors.put("industry", new Color(240, 140, 20));
    fillColors.put("data quality", new Color(255, 0, 255));
    fillColors.put("elevation", new Color(190, 190, 190));
    fillColors.put("utilities", new Color(0, 190, 190));
    fillColors.put("physiography", new Color(255, 190, 190));
    fillColors.put("boundaries", new Color(165, 75, 180));
    fillColors.put("hydrography", new Color(80, 70, 215));
    fillColors.put("library reference", new Color(50, 50, 50));
    fillColors.put("tile reference", new Color(50, 50, 50));

    levels.put("transportation", Boolean.valueOf(false));
    levels.put("vegetation", Boolean.valueOf(false));
    levels.put("population", Boolean.valueOf(false));
    levels.put("industry", Boolean.valueOf(false));
    levels.put("data quality", Boolean.valueOf(false));
    levels.put("elevation", Boolean.valueOf(false));
    levels.put("utilities", Boolean.valueOf(false));
    levels.put("physiography", Boolean.valueOf(false));
    levels.put("boundaries", Boolean.valueOf(false));
    levels.put("hydrography", Boolean.valueOf(false));
    levels.put("library reference", Boolean.valueOf(false));
    levels.put("tile reference", Boolean.valueOf(false));

    visibilities.put("transportation", Boolean.valueOf(true));
    visibilities.put("vegetation", Boolean.valueOf(true));
    visibilities.put("population", Boolean.valueOf(true));
    visibilities.put("industry", Boolean.valueOf(true));
    visibilities.put("data quality", Boolean.valueOf(true));
    visibilities.put("elevation", Boolean.valueOf(true));
    visibilities.put("utilities", Boolean.valueOf(true));
    visibilities.put("physiography", Boolean.valueOf(true));
    visibilities.put("boundaries", Boolean.valueOf(true));
    visibilities.put("hydrography", Boolean.valueOf(true));
    visibilities.put("library reference", Boolean.valueOf(true));
    visibilities.put("tile reference", Boolean.valueOf(true));
  }

  /**
   * A blank description falls back to the table name. For example, a table named " Roads " with no
   * description is keyed "roads".
   */
  private String keyOf(VPFTable table) {
    String str = table.getDescription().trim().toLowerCase();
    if (str==null || str.trim().length()==0) {
      str = table.getName().trim().toLowerCase();
    }
    return str;
  }

  private void store(Hashtable h, VPFTable table, Object obj) {
    h.put(keyOf(table), obj);
  }

  private Object lookup(Hashtable h, VPFTable table) {
    // Precedence runs from table key, to table name, to database description, to database name;
    // the first non-null entry wins.
    Object obj = h.get(keyOf(table));
    if (obj==null)
      obj = h.get(table.getName().trim().toLowerCase());
    if (obj==null)
      obj = h.get(table.getOwnerDatabase().getDescription().trim().toLowerCase());
    if (obj==null)
      obj = h.get(table.getOwnerDatabase().getName().trim().toLowerCase());
    // The generated value is returned even for tables of fonts, levels or arrays. Only the color
    // getters accept it; the other getters fail their type check and fall back to their own
    // defaults.
    if (obj==null) {
      obj = defaultColor();
      h.put(table.getOwnerDatabase().getDescription().trim().toLowerCase(), obj);
    }
    return obj;
  }

  /**
   * Override to control the colors that lookup generates for tables with no entry.
   */
  protected Color defaultColor() {
    return ColorUtil.nextColor();
  }

  protected Color adjustColor(Color color) {
    return ColorUtil.adjustColor(color);
  }

  public Color getColor(VPFTable table) {
    return fillColor(table);
  }

  protected Color fillColor(VPFTable table) {
    Object obj = lookup(fillColors, table);
    if (obj==null || !(obj instanceof Color))
      obj = defaultFillColor;
    return (Color) obj;
  }

  public void setFillColor(VPFTable table, Color color) {
    store(fillColors, table, color);
  }

  protected Color lineColor(VPFTable table) {
    Object obj = lookup(lineColors, table);
    if (obj==null || !(obj instanceof Color))
      obj = defaultLineColor;
    return (Color) obj;
  }

  public void setLineColor(VPFTable table, Color color) {
    store(lineColors, table, color);
  }

  public void setIntArray(VPFTable table, int[] array) {
    store(intArrays, table, array);
  }

  /**
   * Returns null whenever the entry found is not an int array, including the color that lookup
   * stores on a miss.
   */
  public int[] intArray(VPFTable table) {
    Object obj = lookup(intArrays, table);
    if (obj==null || !(obj instanceof int[]))
      obj = null;
    return (int[]) obj;
  }

  /**
   * Sets the default level to assign to
   * layers if not defined another way.
   * @param level the default level.
   */
  public void setDefaultLevel(int level) {
    defaultLevel = level;
  }

  /**
   * Returns the currenlty assigned default level.
   */
  public int defaultLevel() {
    return defaultLevel;
  }

  /**
   * Returns the level of the specified layer.
   */
  public int getPriority(VPFTable table) {
    // Boolean true gives 0, false gives 1, and an Integer is used as is. Anything else, such as a
    // generated color, gives defaultLevel. So the standard tables set up in the constructor come
    // out as 1.
    Object obj = lookup(levels, table);
    int priority = defaultLevel;
    if (obj!=null) {
      if (obj instanceof Boolean) {
        if (((Boolean) obj).booleanValue())
          priority = 0;
        else
          priority = 1;
      } else if (obj instanceof Integer)
        priority = ((Integer) obj).intValue();
    }
    return priority;
  }

  /**
   * Return <code>true</code> if the layer should be visible; <code>false</code> otherwise.
   */
  public boolean isVisible(VPFTable table) {
    // A non-Boolean entry, such as a generated color, gives defaultVisible.
    Object obj = lookup(visibilities, table);
    if (obj!=null && obj instanceof Boolean)
      return ((Boolean) obj).booleanValue();
    return defaultVisible;
  }

  public void setVisible(VPFTable table, boolean b) {
    store(visibilities, table, Boolean.valueOf(b));
  }

  public Interval getLabelStyle(VPFTable table) {
    // computed once from the owner database's units, then shared by all tables
    if (scaleRange==null) {
      // The minimum scale comes from the units in the header of the database of whichever table is
      // passed first.
      double scale = com.luciad.internal.samples.common.LabelScales.minimumScale(UnitConversions
          .parseUnit(table.getOwnerDatabase().getHeader().getUnits()), -1.0, null);

      scaleRange = new SimpleInterval(scale, Double.MAX_VALUE);
    }
    return scaleRange;
  }

  /**
   * Sets the scale range that is returned for all tables.
   */
  public void assignScaleRange(Interval scaleRange) {
    this.scaleRange = scaleRange;
  }

  /**
   * Changes this layer's scale range.
   * @param scaleRange the scale range to use for this layer's labels.
   */
  public void setScaleRange(Interval scaleRange) {
    // Writes the same single field as assignScaleRange, so the change applies to every table.
    this.scaleRange = scaleRange;
  }

  public Font getFont(VPFTable table) {
    Object obj = lookup(fonts, table);

    // A non-Font entry, such as a generated color, gives defaultFont.
    if (obj==null || !(obj instanceof Font)) obj = defaultFont;
    return (Font) obj;
  }

  public void setFont(VPFTable table, Font font) {
    store(fonts, table, font);
  }

  /**
   * Uses the style provider registered for the database's product when there is one;
   * otherwise builds a simple icon from the table's colors and font.
   */
  public ILcdIcon getSymbolIcon(VPFTable table) {
    int type = table.getFeatureType();
    ILcdIcon icon = null;
    StyleProvider styleProvider = com.luciad.internal.format.vpf.StyleProviderRegistry.getProvider().findStyleProvider(table
        .getOwnerDatabase().getHeader().getProductType());
    // With no registered provider, type 0 gets a fill-color swatch, 1 a line icon using
    // getPointStyle, 2 a filled box using getLineStyle, and 3 a text icon. Any other type gets
    // null here rather than the blank icon.
    if (styleProvider == null) {
      switch (type) {
      case 0:
        return new SwatchIcon(this, fillColor(table));
      case 1:
        return new LineIcon(this, getPointStyle(table));
      case 2:
        return new FillIcon(this, getLineStyle(table));
      case 3:
        return new TextIcon(this, getFont(table), getColor(table));
      default:
        return null;
      }
    } else {
      switch (type) {
      case 0:
        // The provider is asked only when the table has rows, using a point feature built on the
        // table with a zero coordinate array. An empty table ends with the blank icon.
        if (table.getRowCount2() > 0) {
          Point2DDoubleFeature feature = new Point2DDoubleFeature(table,
              1, new double[]{0, 0}, null);
          icon = styleProvider.getPointIcon(feature);
        }
        break;
      case 1:
        if (table.getRowCount2() > 0) {
          Point2DDoubleFeature feature = new Point2DDoubleFeature(table,
              1, new double[]{0, 0}, null);
          icon = styleProvider.getLineStyle(feature);
        }
        break;
      case 2:
        if (table.getRowCount2() > 0) {
          Point2DDoubleFeature feature = new Point2DDoubleFeature(table,
              1, new double[]{0, 0}, null);
          icon = styleProvider.getFillStyle(feature);
          // If the provider gives no fill style, its outline style is tried.
          if (icon == null) {
            icon = styleProvider.getOutlineStyle(feature);
          }
        }
        break;
      case 3:
        icon = new TextIcon(this, getFont(table), getColor(table));
        break;
      }
    }
    // With a provider, every type without an icon, including unlisted types and empty tables, ends
    // with the shared blank icon.
    if (icon == null) {
      icon = blankIcon;
    }
    return icon;
  }

  public Style getPointStyle(VPFTable table) {
    Color fill = fillColor(table);
    Color line = lineColor(table);
    // Checking trace first means the message string is built only when it will be logged.
    if (sLogger.isTraceEnabled())
      sLogger.trace("getLineStyle["+table.getDescription()+"]: ["+fill+"]");
    // Point and line styles pair the fill and line colors identically; they differ only in
    // tracing.
    return new ColorStyle(fill, line);
  }

  public Style getLineStyle(VPFTable table) {
    Color fill = fillColor(table);
    Color line = lineColor(table);
    return new ColorStyle(fill, line);
  }

  public ILcdIcon getLineIcon(VPFTable table) {
    // Line and area icons are built the same way, from the fill color only.
    return new ShapeIcon(3, 5, fillColor(table));
  }

  public ILcdIcon getAreaIcon(VPFTable table) {
    return new ShapeIcon(3, 5, fillColor(table));
  }

}
