/*
 * Supplies display settings for VPF feature classes: foreground, selection and text colors, fonts,
 * label indices, area filling, model type, scale range and layer-tree icons. Each per-class
 * setting lives in a Hashtable keyed by lowercased text. Every getter goes through getStoredValue,
 * which tries the class description or name, then the class name, then the coverage description
 * and coverage name, and finally stores a seeded random color under the coverage description. The
 * constructor seeds colors, decoding flags and fill flags for twelve functional-group names, so
 * classes whose coverage carries one of those names get those values. Getters check the type of
 * what they find and fall back to instance defaults; icons come from a GeoSym provider when one is
 * registered for the library's product type, otherwise from the small inner icon classes.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.internal.format.vpf.GeoSymProvider;
import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.internal.format.vpf.model.feature.PointFeature2D;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Random;

/**
 * <p> Default implementation of ILcdVPFLayerFactoryModel.
 */
public class TLcdVPFLayerFactoryModel implements ILcdVPFLayerFactoryModel {

  /**
   * Font name for defaultTextFont, fixed once when the class loads.
   */
  private static final String defaultFontName;

  static {
    // When the luciad.testfont system property is set, its value replaces the built-in font name
    // for all instances.
    String font = System.getProperty("luciad.testfont");
    defaultFontName = font != null ? font : "Serial";
  }

  /**
   * Static and shared, so trace settings changed through any instance or through setClassTraceOn
   * apply to all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFLayerFactoryModel.class.getName());

  /**
   * Sets the class-specific trace status.
   *
   * @param aClassTraceOn new class-specific trace status to set.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared logger with one whose class-level trace flag is set as given.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // Although an instance method, it reassigns the static logger, so the change is visible to
    // every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    // Reports the shared logger's state, which getLineStyle consults before building its trace
    // message.
    return sLogger.isTraceEnabled();
  }

  /**
   * Shared empty vector icon that getGXYLayerIcon returns when a GeoSym provider yields no symbol
   * for the class.
   */
  private final static TLcdVectorIcon defaultIcon = new TLcdVectorIcon();
  /**
   * Icon size in pixels, read by all four inner icon classes for both layout and
   * getIconWidth/getIconHeight; with 16 by 12 the point square sits at offset (5, 3).
   */
  private int iconWidth = 16;
  private int iconHeight = 12;
  /**
   * Fallback colors; getForeground and getSelectionForeground return these only when the lookup
   * yields a value that is not a Color.
   */
  private Color defaultForeground = Color.gray;
  private Color defaultSelectionForeground = Color.yellow;
  private Font defaultTextFont = new Font(defaultFontName,
                                          Font.PLAIN,
                                          10);
  /**
   * Returned by isAreaFilled when the lookup finds no Boolean, for instance when it finds the
   * random color getStoredValue cached.
   */
  private boolean defaultAreaFilled = true;
  /**
   * Hash table used to store a preferred color for each VPFFeatureClass.
   */
  protected Hashtable fForegrounds;
  /**
   * Hash table used to store a selection color for each VPFFeatureClass.
   */
  protected Hashtable fSelectionForegrounds;
  /**
   * Hashtable used to store a preferred font for each VPFFeatureClass.
   */
  protected Hashtable fTextFonts;
  /**
   * Per-key Boolean or Integer values that getModelType turns into a model type.
   */
  protected Hashtable fFullDecoding;
  /**
   * Per-key Boolean fill flags read by isAreaFilled.
   */
  protected Hashtable fIsAreaFilled;
  /**
   * Per-key int arrays stored through setLabelIndices.
   */
  protected Hashtable fLabelIndices;
  /**
   * One range shared by all feature classes; null until it is set or until the first getScaleRange
   * call computes it.
   */
  private ILcdInterval scaleRange = null;
  /**
   * Model type returned when the decoding table holds neither a Boolean nor an Integer for a
   * class.
   */
  private int defaultModelType = 1;

  /**
   * Creates a new factory model with default values.
   */
  public TLcdVPFLayerFactoryModel() {
    // Initialize the colors used.
    fForegrounds = new Hashtable();
    // Keys are lowercased functional-group names that getStoredValue matches against class and
    // coverage descriptions and names, so a class in a coverage described as "Hydrography" gets
    // the color 80, 70, 215.
    fForegrounds.put("transportation",
                     new Color(180,
                               10,
                               40));
    fForegrounds.put("vegetation",
                     new Color(10,
                               180,
                               20));
    fForegrounds.put("population",
                     new Color(240,
                               220,
                               20));
    fForegrounds.put("industry",
                     new Color(240,
                               140,
                               20));
    fForegrounds.put("data quality",
                     Color.magenta);

    fForegrounds.put("elevation",
                     new Color(190,
                               190,
                               190));
    fForegrounds.put("utilities",
                     new Color(0,
                               190,
                               190));
    fForegrounds.put("physiography",
                     new Color(255,
                               190,
                               190));
    fForegrounds.put("boundaries",
                     new Color(165,
                               75,
                               180));
    fForegrounds.put("hydrography",
                     new Color(80,
                               70,
                               215));
    fForegrounds.put("library reference",
                     new Color(50,
                               50,
                               50));
    fForegrounds.put("tile reference",
                     new Color(50,
                               50,
                               50));

    // Every group starts at false, which getModelType maps to model type 1.
    fFullDecoding = new Hashtable();
    fFullDecoding.put("transportation",
                      new Boolean(false));
    fFullDecoding.put("vegetation",
                      new Boolean(false));
    fFullDecoding.put("population",
                      new Boolean(false));
    fFullDecoding.put("industry",
                      new Boolean(false));
    fFullDecoding.put("data quality",
                      new Boolean(false));

    fFullDecoding.put("elevation",
                      new Boolean(false));
    fFullDecoding.put("utilities",
                      new Boolean(false));
    fFullDecoding.put("physiography",
                      new Boolean(false));
    fFullDecoding.put("boundaries",
                      new Boolean(false));
    fFullDecoding.put("hydrography",
                      new Boolean(false));
    fFullDecoding.put("library reference",
                      new Boolean(false));
    fFullDecoding.put("tile reference",
                      new Boolean(false));

    // Every group starts filled; setAreaFilled overrides this per class.
    fIsAreaFilled = new Hashtable();
    fIsAreaFilled.put("transportation",
                      new Boolean(true));
    fIsAreaFilled.put("vegetation",
                      new Boolean(true));
    fIsAreaFilled.put("population",
                      new Boolean(true));
    fIsAreaFilled.put("industry",
                      new Boolean(true));
    fIsAreaFilled.put("data quality",
                      new Boolean(true));

    fIsAreaFilled.put("elevation",
                      new Boolean(true));
    fIsAreaFilled.put("utilities",
                      new Boolean(true));
    fIsAreaFilled.put("physiography",
                      new Boolean(true));
    fIsAreaFilled.put("boundaries",
                      new Boolean(true));
    fIsAreaFilled.put("hydrography",
                      new Boolean(true));
    fIsAreaFilled.put("library reference",
                      new Boolean(true));
    fIsAreaFilled.put("tile reference",
                      new Boolean(true));

    // Initialize the colors used.
    fSelectionForegrounds = new Hashtable();
    // Selection colors, fonts and label indices start empty, so the first lookup for a coverage
    // stores a random color under its description; getSelectionForeground returns that color as
    // is, while getTextFont and getLabelIndices reject it and fall back to defaultTextFont or
    // null.
    fTextFonts = new Hashtable();
    fLabelIndices = new Hashtable();

  }

  /**
   * Returns the lookup key of a feature class: its description, or its name if the description is empty.
   */
  private String getKey(TLcdVPFFeatureClass aVPFFeatureClass) {
    // Trimming and lowercasing let " Hydrography" and "hydrography" map to one key; an all-blank
    // description falls back to the class name.
    String key = aVPFFeatureClass.getDescription().trim().toLowerCase();
    if (key == null || key.trim().length() == 0) {
      key = aVPFFeatureClass.getName().trim().toLowerCase();
    }
    return key;
  }

  private void putStoredValue(Hashtable aHashtable,
                              TLcdVPFFeatureClass aVPFFeatureClass,
                              Object aValue) {

    // Stores only under the first key getStoredValue tries, so a value set here takes priority
    // over coverage-level entries for this class, and classes sharing a description share the
    // value.
    String key = getKey(aVPFFeatureClass);
    aHashtable.put(key,
                   aValue);
  }

  private Object getStoredValue(Hashtable aHashtable,
                                TLcdVPFFeatureClass aVPFFeatureClass) {

    // Lookup order is description (or name), name, coverage description, coverage name; the first
    // non-null hit wins.
    String key = getKey(aVPFFeatureClass);
    Object value = aHashtable.get(key);

    if (value == null) {
      key = aVPFFeatureClass.getName().trim().toLowerCase();
      value = aHashtable.get(key);
    }

    if (value == null) {
      key = aVPFFeatureClass.getCoverage().getDescription().trim().toLowerCase();
      value = aHashtable.get(key);
    }

    if (value == null) {
      key = aVPFFeatureClass.getCoverage().getName().trim().toLowerCase();
      value = aHashtable.get(key);
    }

    // When nothing matches, a random color is cached under the coverage description, so later
    // lookups in this table for any class of that coverage return the same color. The same Color
    // is stored whichever table is passed; callers expecting a Boolean, Font or int array detect
    // it with instanceof. A coverage described "Roads" with no entry thus gets one color shared by
    // all its classes.
    if (value == null) {
      value = createRandomColor();
      key = aVPFFeatureClass.getCoverage().getDescription().trim().toLowerCase();
      aHashtable.put(key,
                     value);
    }
    return value;
  }

  /**
   * Seeded with 0, so two instances that see the same lookups in the same order create the same
   * colors.
   */
  private Random random = new Random(0);

  protected Color createRandomColor() {
    // nextFloat lies in [0, 1), so each component ends up between 0 and 199; 0.5 gives 100.
    int r = (int) (random.nextFloat() * 200);
    int g = (int) (random.nextFloat() * 200);
    int b = (int) (random.nextFloat() * 200);
    return new Color(r,
                     g,
                     b);
  }

  /**
   * Produces a color near aBaseColor, each component shifted by an offset in [-50, 49] and clamped
   * to [0, 255]; a null base falls back to a fully random color.
   */
  protected Color createRandomColor(Color aBaseColor) {
    if (aBaseColor != null) {
      int rb = aBaseColor.getRed();
      int gb = aBaseColor.getGreen();
      int bb = aBaseColor.getBlue();
      int max_delta = 50;
      int dr = (int) (random.nextFloat() * 2 * max_delta);
      int dg = (int) (random.nextFloat() * 2 * max_delta);
      int db = (int) (random.nextFloat() * 2 * max_delta);
      // Red 240 with dr 80 gives 240 + 80 - 50 = 270, clamped to 255; red 20 with dr 10 gives -20,
      // clamped to 0.
      int r = Math.max(0,
                       Math.min(255,
                                rb + dr - max_delta));
      int g = Math.max(0,
                       Math.min(255,
                                gb + dg - max_delta));
      int b = Math.max(0,
                       Math.min(255,
                                bb + db - max_delta));
      return new Color(r,
                       g,
                       b);
    }
    return createRandomColor();
  }

  @Override
  public Color getTextForeground(TLcdVPFFeatureClass aVPFFeatureClass) {
    // Labels use the same color as the class's features.
    return getForeground(aVPFFeatureClass);
  }

  /**
   * Return the color used by a feature class. The colors are defined by functional groups.
   */
  protected Color getForeground(TLcdVPFFeatureClass aVPFFeatureClass) {
    Object color = getStoredValue(fForegrounds,
                                  aVPFFeatureClass);
    // Any hit that is not a Color falls back to defaultForeground; the instanceof test also
    // rejects null.
    if (color == null || !(color instanceof Color)) {
      color = defaultForeground;
    }
    return (Color) color;
  }

  public void setForeground(TLcdVPFFeatureClass aVPFFeatureClass, Color aColor) {

    // Takes effect on the next getForeground, getTextForeground, getLineStyle, getFillStyle or
    // point icon call, since none of them cache a result.
    putStoredValue(fForegrounds,
                   aVPFFeatureClass,
                   aColor);
  }

  /**
   * Follows the same lookup as getForeground, against the selection table.
   */
  protected Color getSelectionForeground(TLcdVPFFeatureClass aVPFFeatureClass) {
    Object color = getStoredValue(fSelectionForegrounds,
                                  aVPFFeatureClass);
    if (color == null || !(color instanceof Color)) {
      color = defaultSelectionForeground;
    }
    return (Color) color;
  }

  public void setSelectionForeground(TLcdVPFFeatureClass aVPFFeatureClass, Color aColor) {
    putStoredValue(fSelectionForegrounds,
                   aVPFFeatureClass,
                   aColor);
  }

  public void setLabelIndices(TLcdVPFFeatureClass aVPFFeatureClass, int[] aLabelIndices) {
    putStoredValue(fLabelIndices,
                   aVPFFeatureClass,
                   aLabelIndices);
  }

  /**
   * Returns null unless an int array was stored for the class or its coverage; a cached random
   * Color fails the instanceof check.
   */
  public int[] getLabelIndices(TLcdVPFFeatureClass aVPFFeatureClass) {
    Object indices = getStoredValue(fLabelIndices,
                                    aVPFFeatureClass);
    if (indices == null || !(indices instanceof int[])) {
      indices = null;
    }
    return (int[]) indices;
  }

  /**
   * Only affects classes whose decoding entry is neither a Boolean nor an Integer.
   */
  public void setDefaultModelType(int aDefaultModelType) {
    defaultModelType = aDefaultModelType;
  }

  public int getDefaultModelType() {
    return defaultModelType;
  }

  /**
   * Indicates if full decoding must be used for the specified VPFFeatureClass.
   * @param aVPFFeatureClass the VPFFeatureClass.
   * @return the model type to use for the feature class.
   */
  @Override
  public int getModelType(TLcdVPFFeatureClass aVPFFeatureClass) {

    // A hydrography class finds the stored false and gets 1; an Integer placed in fFullDecoding
    // under its key is returned as is.
    Object object = getStoredValue(fFullDecoding,
                                   aVPFFeatureClass);

    int value = defaultModelType;

    if (object != null) {
      if (object instanceof Boolean) {
        boolean boolean_value = ((Boolean) object).booleanValue();
        // true maps to 0 and false to 1, regardless of defaultModelType.
        if (boolean_value) {
          value = 0;
        }
        else {
          value = 1;
        }
      }
      else if (object instanceof Integer) {
        value = ((Integer) object).intValue();
      }
    }
    return value;
  }

  /**
   * Indicates if a full decoded feature class must have it's polygon filled.
   * @param aVPFFeatureClass the VPFFeatureClass.
   * @return a Boolean indicating whether the polygons must be filled or not.
   */
  @Override
  public boolean isAreaFilled(TLcdVPFFeatureClass aVPFFeatureClass) {

    Object filled = getStoredValue(fIsAreaFilled,
                                   aVPFFeatureClass);

    // Returns defaultAreaFilled also when the hit is the random Color getStoredValue cached.
    if (filled != null && filled instanceof Boolean) {
      return ((Boolean) filled).booleanValue();
    }
    return defaultAreaFilled;
  }

  /**
   * Specifies whether a full decoded feature class must have it's polygon filled.
   * @param aVPFFeatureClass the VPFFeatureClass.
   * @param aAreaIsFilled indicates whether the polygons must be filled or not.
   */
  public void setAreaFilled(TLcdVPFFeatureClass aVPFFeatureClass,
                            boolean aAreaIsFilled) {

    // Stored under this class's own key, so it overrides the functional-group flag for this class
    // only.
    putStoredValue(fIsAreaFilled,
                   aVPFFeatureClass,
                   new Boolean(aAreaIsFilled));
  }

  /**
   * Returns the scale range for the given VPF feature class. If no range was specified, a range
   * starting at the scale of the feature class's library is created and used.
   * @param aVPFFeatureClass the VPFFeatureClass
   * @return the scale range
   */
  @Override
  public ILcdInterval getScaleRange(TLcdVPFFeatureClass aVPFFeatureClass) {
    // The range is computed once from the first class asked for and then returned for every class,
    // whatever its library.
    if (scaleRange == null) {
      // The library scale is inverted before conversion: if getScale returns 50000, the value
      // passed on is 1/50000 = 0.00002. The upper bound of Double.MAX_VALUE leaves the range open
      // above.
      double scale = 1d / aVPFFeatureClass.getCoverage().getLibrary().getScale();
      double internal_scale = MapScaleConverter.mapScale2InternalScale(scale,
                                                                     -1,
                                                                     null);
      scaleRange = new TLcdInterval(internal_scale,
                                    Double.MAX_VALUE);
    }
    return scaleRange;
  }

  /**
   * Specifies the scale range to use for all feature classes.
   */
  public void getScaleRange(ILcdInterval aScaleRange) {
    // Overwrites the shared range for all classes; passing null makes the next
    // getScaleRange(featureClass) call recompute it from that class's library.
    scaleRange = aScaleRange;
  }

  /**
   * Specifies the scale range to use for all feature classes.
   */
  public void setScaleRange(ILcdInterval aScaleRange) {
    // Same effect as the other overload; null likewise triggers recomputation on the next lookup.
    scaleRange = aScaleRange;
  }

  /**
   * Returns the text font of a particular feature class. The fonts are defined by functional groups.
   */
  @Override
  public Font getTextFont(TLcdVPFFeatureClass aVPFFeatureClass) {
    Object font = getStoredValue(fTextFonts,
                                 aVPFFeatureClass);
    // Hits that are not a Font, including the cached random Color, fall back to defaultTextFont.
    if (font == null || !(font instanceof Font)) {
      font = defaultTextFont;
    }
    return (Font) font;
  }

  public void setTextFont(TLcdVPFFeatureClass aVPFFeatureClass, Font aFont) {
    // Stored under this class's own key, so other classes of the coverage keep their font.
    putStoredValue(fTextFonts,
                   aVPFFeatureClass,
                   aFont);
  }

  /**
   * Returns an ILcdIcon that represents the VPFFeatureClass aVPFFeatureClass
   * in a layer tree.
   */
  @Override
  public ILcdIcon getGXYLayerIcon(TLcdVPFFeatureClass aVPFFeatureClass) {
    int type = aVPFFeatureClass.getFeatureClassType();
    ILcdIcon icon = null;
    // The provider is chosen by the library's product type; with none registered, plain icons are
    // built from this model's colors, styles and font.
    GeoSymProvider geoSymProvider = GeoSymProviderRegistry.getGeoSymLookup().getProvider(aVPFFeatureClass.getCoverage().getLibrary().getProductType());
    if (geoSymProvider == null) {
      // Type 0 gets a point icon, 1 a line, 2 an area and 3 a text icon; any other type yields
      // null.
      switch (type) {
      case 0:
        return new PointIcon(getForeground(aVPFFeatureClass));
      case 1:
        return new LineIcon(getLineStyle(aVPFFeatureClass));
      case 2:
        return new AreaIcon(getFillStyle(aVPFFeatureClass));
      case 3:
        return new TextIcon(getTextFont(aVPFFeatureClass),
                            getTextForeground(aVPFFeatureClass));
      }
      return null;
    }
    // Ask the style provider for a symbol based on the feature class type.
    switch (type) {
    // The provider is asked with a PointFeature2D of this class built with the arguments 1 and (0,
    // 0); classes with no features skip the request and end up with defaultIcon.
    case 0:
      if (aVPFFeatureClass.getVPFFeatureCount() > 0) {
        icon = geoSymProvider.getPointIcon(new PointFeature2D(aVPFFeatureClass,
                                                              1,
                                                              new double[]{0.0, 0.0}));
      }
      break;
    case 1:
      if (aVPFFeatureClass.getVPFFeatureCount() > 0) {
        icon = geoSymProvider.getLineIcon(new PointFeature2D(aVPFFeatureClass,
                                                             1,
                                                             new double[]{0.0, 0.0}));
      }
      break;
    case 2:
      if (aVPFFeatureClass.getVPFFeatureCount() > 0) {
        PointFeature2D area_feature = new PointFeature2D(aVPFFeatureClass,
                                                         1,
                                                         new double[]{0.0, 0.0});
        // Areas prefer a fill symbol and fall back to the provider's outline symbol.
        icon = geoSymProvider.getAreaFillIcon(area_feature);
        if (icon == null) {
          icon = geoSymProvider.getAreaLineIcon(area_feature);
        }
      }
      break;
    case 3:
      // Text classes always get a TextIcon, even when a provider is registered.
      icon = new TextIcon(getTextFont(aVPFFeatureClass),
                          getTextForeground(aVPFFeatureClass));
      break;
    }
    // Covers empty classes, unknown types and symbols the provider could not supply.
    if (icon == null) {
      icon = defaultIcon;
    }
    return icon;
  }

  /**
   * Returns the style used by aVPFFeatureClass
   * to render line features.
   */
  @Override
  public ILcdGXYPainterStyle getLineStyle(TLcdVPFFeatureClass aVPFFeatureClass) {
    Color default_color = getForeground(aVPFFeatureClass);
    Color selection_color = getSelectionForeground(aVPFFeatureClass);

    // The check keeps the message string from being built when tracing is off.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("getLineStyle[" + aVPFFeatureClass.getDescription() +
                    "]: [" + default_color + "]");
    }

    // A new style object on each call, reflecting the currently stored colors.
    return new TLcdGXYPainterColorStyle(default_color,
                                        selection_color);
  }

  /**
   * Returns the style used by aVPFFeatureClass
   * to render area features.
   */
  @Override
  public ILcdGXYPainterStyle getFillStyle(TLcdVPFFeatureClass aVPFFeatureClass) {
    Color default_color = getForeground(aVPFFeatureClass);
    Color selection_color = getSelectionForeground(aVPFFeatureClass);

    // Same colors as getLineStyle; whether areas are filled is decided separately by isAreaFilled.
    return new TLcdGXYPainterColorStyle(default_color,
                                        selection_color);
  }

  /**
   * Returns the icon used by aVPFFeatureClass
   * to render point features.
   */
  @Override
  public ILcdIcon getPointIcon(TLcdVPFFeatureClass aVPFFeatureClass) {
    // A new symbol on each call, so later color changes are picked up; normal and selected points
    // differ only in color.
    TLcdSymbol symbol = new TLcdSymbol(3,
                                       5,
                                       getForeground(aVPFFeatureClass));
    return symbol;
  }

  /**
   * Returns the icon used by aVPFFeatureClass
   * to render selected point features.
   */
  @Override
  public ILcdIcon getPointSelectionIcon(TLcdVPFFeatureClass aVPFFeatureClass) {
    TLcdSymbol symbol = new TLcdSymbol(3,
                                       5,
                                       getSelectionForeground(aVPFFeatureClass));
    return symbol;
  }

  /**
   * A non-static inner class, so each icon reads the owning model's iconWidth and iconHeight when
   * painting and sizing.
   */
  class LineIcon implements ILcdIcon {

    private ILcdGXYPainterStyle painterStyle;

    public LineIcon(ILcdGXYPainterStyle aGXYPainterStyle) {
      painterStyle = aGXYPainterStyle;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
      int margin = 2;
      // Lets the painter style configure the Graphics before the line is drawn.
      painterStyle.setupGraphics(g,
                                 null,
                                 17,
                                 null);
      // Horizontal line across the middle: with 16 by 12 it runs from x+2 to x+14 at y+6.
      g.drawLine(x + margin,
                 y + iconHeight / 2,
                 x + iconWidth - margin,
                 y + iconHeight / 2);
    }

    @Override
    public int getIconWidth() {
      return iconWidth;
    }

    @Override
    public int getIconHeight() {
      return iconHeight;
    }

    @Override
    public Object clone() {
      // The copy shares the same style object.
      return new LineIcon(painterStyle);
    }
  }

  class AreaIcon implements ILcdIcon {

    private ILcdGXYPainterStyle painterStyle;

    public AreaIcon(ILcdGXYPainterStyle aGXYPainterStyle) {
      painterStyle = aGXYPainterStyle;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
      int margin = 2;
      // Lets the painter style configure the Graphics before the rectangle is filled.
      painterStyle.setupGraphics(g,
                                 null,
                                 17,
                                 null);
      // With 16 by 12 this fills a 12 by 8 rectangle at (x+2, y+2).
      g.fillRect(x + margin,
                 y + margin,
                 iconWidth - 2 * margin,
                 iconHeight - 2 * margin);
    }

    @Override
    public int getIconWidth() {
      return iconWidth;
    }

    @Override
    public int getIconHeight() {
      return iconHeight;
    }

    @Override
    public Object clone() {
      return new AreaIcon(painterStyle);
    }
  }

  class TextIcon implements ILcdIcon {

    private Font font;
    private Color foreground;

    public TextIcon(Font aFont,
                    Color aForeground) {
      font = aFont;
      foreground = aForeground;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
      int margin = 2;
      // Saved so the caller's font and color are back in place after drawing.
      Font font_to_restore = g.getFont();
      Color color_to_restore = g.getColor();

      g.setFont(font);
      g.setColor(foreground);
      // Draws the letter T within the area from (x+2, y+2) to (x+12, y+8) for the default size.
      TLcdAWTUtil.drawString("T",
                             1,
                             g,
                             x + margin,
                             y + margin,
                             x + iconWidth - 2 * margin,
                             y + iconHeight - 2 * margin);
      g.setFont(font_to_restore);
      g.setColor(color_to_restore);
    }

    @Override
    public int getIconWidth() {
      return iconWidth;
    }

    @Override
    public int getIconHeight() {
      return iconHeight;
    }

    @Override
    public Object clone() {
      // The copy shares the font and color references.
      return new TextIcon(font,
                          foreground);
    }
  }

  class PointIcon implements ILcdIcon {

    private Color color;

    public PointIcon(Color aColor) {
      color = aColor;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
      int margin = 2;
      int pointWidth = 5;
      Color color_to_restore = g.getColor();
      g.setColor(color);
      // Centers a 5-pixel square: (16 - 5) / 2 = 5 and (12 - 5) / 2 = 3 with integer division.
      g.fillRect(x + ((iconWidth - pointWidth) / 2),
                 y + ((iconHeight - pointWidth) / 2),
                 pointWidth,
                 pointWidth);
      // Restores the caller's color so later painting is unaffected.
      g.setColor(color_to_restore);
    }

    @Override
    public int getIconWidth() {
      return iconWidth;
    }

    @Override
    public int getIconHeight() {
      return iconHeight;
    }

    @Override
    public Object clone() {
      return new PointIcon(color);
    }
  }
}
