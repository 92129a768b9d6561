package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridLabelPriorityProvider;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridLine;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Styler used to style {@link ILspLonLatGridLine lon lat grid lines}. Styles can be set for all grid lines
 * ({@link #setDefaultStyles(ALspStyle[])}), for a {@link ILspLonLatGridLine.Category Category}
 * ({@link #setStyles(ILspLonLatGridLine.Category, ALspStyle[])}) and for a single grid line
 * ({@link #setStyles(ILspLonLatGridLine.Category, double, ALspStyle[])}).</p>
 * <p>Styles are merged from generic to specific, in the following order. A more specific style replaces a more generic
 * style of the same type:</p>
 *
 * <li>general style</li>
 * <li>a style specific to the grid category</li>
 * <li>a style specific to this exact grid line.</li>
 *
 * <p>The styles can be enabled and disabled through the {@link ILspCustomizableStyler} interface:</p>
 *
 * <pre>{@code
 * Collection<TLspCustomizableStyle> styles = styler.getStyles();
 * for ( TLspCustomizableStyle style : styles ) {
 *  if (style.getStyle() instanceof TLspLineStyle) {
 *   style.setEnabled(false);
 *  }
 * }
 * }
 * </pre>
 *
 * <p>Formatters are linked to the <em>number of decimals</em> of the degree value of a grid line, see
 * {@link #setCoordinateFormatter(int, ILcdLonLatFormatter)}.</p>
 */
public class TLspLonLatGridStyler extends ALspLabelStyler implements ILspCustomizableStyler {

  //labels
  private static final Font DEFAULT_FONT = TLspTextStyle.newBuilder().build().getFont();
  private static final String abovePositionKey = "ABOVE";
  /**
   * The defaults are resolved by name through valueOf, so a renamed constant fails when the class
   * is initialised.
   */
  private static final Position defaultLabelLinePosition = Position.valueOf(abovePositionKey);
  private static final int defaultLabelLineOffset = 2;
  private static final int defaultEdgeOffset = 4; //left, right top, bottom
  private static final String alongLineKey = "ALONG_LINE";
  private static final Orientation defaultOrientation = Orientation.valueOf(alongLineKey);
  private static final String westAndSouthKey = "WEST_AND_SOUTH";
  private static final LabelPosition defaultLabelPosition = LabelPosition.valueOf(westAndSouthKey);
  /**
   * The labeler is shared by every labeling algorithm this styler creates, so setLabelSettings
   * affects all of them.
   */
  TLspGridLineLabelLocationProvider gridLabeler = new EdgeOffsetLabelFilter(2, 2, 2, 2);
  private final LonLatGridLabelPriorityProvider labelPriority = new LonLatGridLabelPriorityProvider();
  private Position labelLinePosition = defaultLabelLinePosition;
  private Orientation labelOrientation = defaultOrientation;
  private LabelPosition labelPosition = defaultLabelPosition;
  private double labelLineOffset = defaultLabelLineOffset;
  private double labelEdgeOffsetLeft = defaultEdgeOffset;
  private double labelEdgeOffsetRight = defaultEdgeOffset;
  private double labelEdgeOffsetBottom = defaultEdgeOffset;
  private double labelEdgeOffsetTop = defaultEdgeOffset;
  // styling
  private final StyleChangeListener styleChangeListener = new StyleChangeListener();
  /**
   * Keys are decimal counts. A put for an existing count replaces its formatter.
   */
  private final Map<Integer/* = decimals */, ILcdLonLatFormatter> coordinateFormatters = new HashMap<Integer, ILcdLonLatFormatter>();
  private final ALspLabelTextProviderStyle labelTextProvider = createLabelTextProvider();

  public static final String DEFAULT = "DEFAULT";
  public static final String PARALLEL = ILspLonLatGridLine.Category.PARALLEL.toString();
  public static final String MERIDIAN = ILspLonLatGridLine.Category.MERIDIAN.toString();

  /**
   * Enumeration describing the position of the labels.
   */
  public static enum Position {
    ABOVE(ELinGridLabelLinePosition.ABOVE_OR_LEFT),
    CENTER(ELinGridLabelLinePosition.CENTER),
    BELOW(ELinGridLabelLinePosition.BELOW_OR_RIGHT),
    RIGHT(ELinGridLabelLinePosition.ABOVE_OR_RIGHT),
    LEFT(ELinGridLabelLinePosition.BELOW_OR_LEFT);

    private final ELinGridLabelLinePosition linePosition;

    Position(ELinGridLabelLinePosition aInternalPosition) {
      linePosition = aInternalPosition;
    }

    ELinGridLabelLinePosition getLinePosition() {
      return linePosition;
    }
  }

  /**
   * Enumeration describing the orientation of the labels.
   */
  public static enum Orientation {
    ALONG_LINE(ELinGridLabelOrientation.ALONG_LINE),
    HORIZONTAL(ELinGridLabelOrientation.HORIZONTAL);

    private final ELinGridLabelOrientation internalOrientation;

    Orientation(ELinGridLabelOrientation aInternalOrientation) {
      internalOrientation = aInternalOrientation;
    }

    ELinGridLabelOrientation getInternalOrientation() {
      return internalOrientation;
    }
  }

  /**
   * Enumeration describing the corner where the labels will be put.
   */
  public static enum LabelPosition {
    WEST_AND_SOUTH(ELinGridLabelPosition.WEST_AND_SOUTH),
    WEST_AND_NORTH(ELinGridLabelPosition.WEST_AND_NORTH),
    EAST_AND_SOUTH(ELinGridLabelPosition.EAST_AND_SOUTH),
    EAST_AND_NORTH(ELinGridLabelPosition.EAST_AND_NORTH);

    private final ELinGridLabelPosition internalPosition;

    LabelPosition(ELinGridLabelPosition aInternalPosition) {
      internalPosition = aInternalPosition;
    }

    ELinGridLabelPosition getInternalPosition() {
      return internalPosition;
    }
  }

  //customizable styles per key: DEFAULT, a grid line category or a specific grid line
  private final Map<Object, Collection<TLspCustomizableStyle>> stylesByKey = new HashMap<Object, Collection<TLspCustomizableStyle>>();

  /**
   * Creates a styler with white, semi-transparent grid lines, bold white text with a black halo, a default label box,
   * a label opacity of 0.4 and coordinate formatters for 0, 1 and 2 decimals. The parallel and meridian at 0 degrees
   * are drawn in blue.
   */
  public TLspLonLatGridStyler() {
    this(TLspLineStyle.newBuilder().color(Color.white).opacity(0.4f).blendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS).elevationMode(ILspWorldElevationStyle.ElevationMode
                                                                                                                             .ON_TERRAIN).build(),
         TLspTextStyle.newBuilder().font(Font.decode("Default-BOLD-11")).textColor(Color.white).haloColor(Color.black).haloThickness(1.0f).build(),
         TLspLabelBoxStyle.newBuilder().build(),
         TLspLabelOpacityStyle.newBuilder().opacity(0.4f).build(),
         new TLcdLonLatFormatter("xx°xx.xx',xxx°xx.xx'"));
    Color darkBlue = new Color(0.5f, 0.5f, 0.8f);
    // These per-line styles replace only the default line style for the equator and the prime
    // meridian. Text and label styles still come from the defaults.
    setStyles(ILspLonLatGridLine.Category.PARALLEL, 0, TLspLineStyle.newBuilder().color(darkBlue)
      .opacity(0.6f)
      .blendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS)
      .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
      .build());
    setStyles(ILspLonLatGridLine.Category.MERIDIAN, 0, TLspLineStyle.newBuilder().color(darkBlue)
      .opacity(0.6f)
      .blendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS)
      .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
      .build());
    // These replace the constructor's formatter for 0, 1 and 2 decimals, so whole degrees show
    // only degrees and finer values show minutes.
    setCoordinateFormatter(0, new TLcdLonLatFormatter("xx°,xxx°"));
    setCoordinateFormatter(1, new TLcdLonLatFormatter("xx°xx',xxx°xx'"));
    setCoordinateFormatter(2, new TLcdLonLatFormatter("xx°xx',xxx°xx'"));
  }

  /**
   * Creates a styler with only the specified line style.
   *
   * @param aLineStyle the line style used to render the grid lines.
   */
  public TLspLonLatGridStyler(TLspLineStyle aLineStyle) {
    // No text style and no formatter are given, so labels need a formatter set before they can be
    // produced.
    this(aLineStyle, null, null, null, null);
  }

  /**
   * Creates a styler with the specified label styles and formatter, without a line style.
   *
   * @param aTextStyle       the text style used to render grid labels
   * @param aLabelBoxStyle   the label box used to render grid labels.
   * @param aOpacityStyle    the label opacity used to render grid labels.
   * @param aFormatter       the formatter used to define the coordinate label text, does accept {@code null} in which case no coordinate formatters will be
   *                         present
   * @see #setCoordinateFormatter(int, ILcdLonLatFormatter)
   */
  public TLspLonLatGridStyler(TLspTextStyle aTextStyle, TLspLabelBoxStyle aLabelBoxStyle,
                              TLspLabelOpacityStyle aOpacityStyle, ILcdLonLatFormatter aFormatter) {
    this(null, aTextStyle, aLabelBoxStyle, aOpacityStyle, aFormatter);
  }

  /**
   * Creates a styler with the specified line style, label styles, and formatter. Styles that are {@code null} are left out.
   *
   * @param aLineStyle     the line style used to render grid lines.
   * @param aTextStyle     the text style used to render grid labels.
   * @param aLabelBoxStyle the label boxStyle used to render grid labels
   * @param aOpacityStyle  the opacity style used to render the labels.
   * @param aFormatter     the formatter used to define the coordinate label text, does accept {@code null} in which case no coordinate formatters will be
   *                       present.
   * @see #setCoordinateFormatter(int, ILcdLonLatFormatter)
   */
  public TLspLonLatGridStyler(TLspLineStyle aLineStyle,
                              TLspTextStyle aTextStyle,
                              TLspLabelBoxStyle aLabelBoxStyle,
                              TLspLabelOpacityStyle aOpacityStyle,
                              ILcdLonLatFormatter aFormatter) {
    // A null formatter leaves the map empty, so labels fail until a formatter is set with
    // setCoordinateFormatter.
    if (aFormatter != null) {
      coordinateFormatters.put(0, aFormatter);
      coordinateFormatters.put(1, aFormatter);
      coordinateFormatters.put(2, aFormatter);
      coordinateFormatters.put(3, aFormatter);
    }
    // Styles must be stored before updateLabelSettings, because that call reads the text style
    // font from stylesByKey.
    setDefaultStyles(aLineStyle, aTextStyle, aLabelBoxStyle, aOpacityStyle);
    updateLabelSettings();
  }

  private ALspLabelTextProviderStyle createLabelTextProvider() {
    //Dynamically create the label text so that the number of decimals is updated when the grid level changes.
    return new ALspLabelTextProviderStyle() {

      @Override
      public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
        ILspLonLatGridLine gridLine = (ILspLonLatGridLine) aDomainObject;
        // new BigDecimal(double) keeps the exact binary value, so the scale counts its real
        // decimals. For example 10.0 gives 0, 0.5 gives 1 and 0.25 gives 2. A value such as 0.1
        // has a long exact expansion, so its scale is well above 2 and is clamped below.
        int decimals = new BigDecimal(gridLine.getDegrees()).scale();
        // Only keys 0, 1 and 2 of coordinateFormatters are ever looked up, because finer values
        // fall back to the 2-decimal formatter.
        if (decimals > 2) {
          decimals = 2;
        }
        ILcdLonLatFormatter formatter = coordinateFormatters.get(decimals);
        // This happens when no formatter was registered for this decimal count, for example after
        // a constructor call with a null formatter and no setCoordinateFormatter call. Labelling
        // such a line then fails instead of showing empty text.
        if (formatter == null) {
          throw new IllegalStateException("No formatter found for " + decimals + " decimals");
        } else if (gridLine.getCategory() == ILspLonLatGridLine.Category.MERIDIAN) {
          return new String[]{formatter.formatLon(gridLine.getDegrees())};
        } else {
          return new String[]{formatter.formatLat(gridLine.getDegrees())};
        }
      }
    };
  }

  // ILspCustomizableStyler implementation

  /**
   * Returns all styles that have been set for this styler. By enabling and disabling
   * the {@link TLspCustomizableStyle} objects, the visualization of the grid and the grid labels is influenced.
   * @return an unmodifiable list of styles that have been set for this styler.
   */
  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    Collection<TLspCustomizableStyle> styles = new ArrayList<TLspCustomizableStyle>();
    for (Collection<TLspCustomizableStyle> styleCollection : stylesByKey.values()) {
      styles.addAll(styleCollection);
    }
    // The returned list is a snapshot copy. Later setStyles calls do not show up in it, but the
    // elements are the live stored styles.
    return Collections.unmodifiableList((List<TLspCustomizableStyle>) styles);
  }

  /**
   * Sets the styling for the specified grid line.
   *
   * @param aCategory the grid line category to be matched
   * @param aDegrees  the grid line degree value to be matched
   * @param aStyles   the styles to be applied
   *
   * @see TLspLonLatGridStyler
   */
  public void setStyles(ILspLonLatGridLine.Category aCategory, double aDegrees, ALspStyle... aStyles) {
    // A fresh LonLatGridLine serves as the map key. A later call with the same category and
    // degrees replaces the earlier styles only when the two keys are equal.
    LonLatGridLine key = new LonLatGridLine(aCategory, aDegrees);
    putStyles(key, createCustomizableStyles(key, aStyles));
  }

  /**
   * Sets the styling for the specified gridline. In contrast to
   * {@link #setStyles(ILspLonLatGridLine.Category, double, ALspStyle[])}, this method takes the customizable styles as they are.
   *
   * @param aCategory the grid line category to be matched
   * @param aDegrees  the grid line degree value to be matched
   * @param aStyles   the styles to apply.
   */
  public void setStyles(ILspLonLatGridLine.Category aCategory, double aDegrees, TLspCustomizableStyle... aStyles) {
    LonLatGridLine key = new LonLatGridLine(aCategory, aDegrees);
    putStyles(key, Arrays.asList(aStyles));
  }

  /**
   * Sets the styling for a specified grid line category.
   *
   * @param aCategory the grid line category to be matched
   * @param aStyles   the styles to apply.
   */
  public void setStyles(ILspLonLatGridLine.Category aCategory, ALspStyle... aStyles) {
    // Null is rejected here because it would otherwise become a map key, and
    // createCustomizableStyles calls toString() on the key.
    if (aCategory == null) {
      throw new IllegalArgumentException("Category can not be null");
    }
    putStyles(aCategory, createCustomizableStyles(aCategory, aStyles));
  }

  /**
   * Sets the styling for a specified gridline category. In contrast to
   * {@link #setStyles(ILspLonLatGridLine.Category, ALspStyle[])}, this method takes the customizable styles as they are.
   *
   * @param aCategory the grid line category to be matched
   * @param aStyles   the styles to be applied in the order specified.
   */
  public void setStyles(ILspLonLatGridLine.Category aCategory, TLspCustomizableStyle... aStyles) {
    if (aCategory == null) {
      throw new IllegalArgumentException("Category can not be null");
    }
    putStyles(aCategory, Arrays.asList(aStyles));
  }

  /**
   * Sets the default style to apply to grid lines.
   * @param aStyles   the styles to apply.
   */
  public void setDefaultStyles(ALspStyle... aStyles) {
    putStyles(DEFAULT, createCustomizableStyles(DEFAULT, aStyles));
  }

  /**
   * Sets the default style to apply to grid lines and labels. In contrast to
   * {@link #setDefaultStyles(ALspStyle[])}, this method takes the customizable styles as they are.
   *
   * @param aStyles   the styles to be applied.
   */
  public void setDefaultStyles(TLspCustomizableStyle... aStyles) {
    putStyles(DEFAULT, Arrays.asList(aStyles));
  }

  private void putStyles(Object aKey, Collection<TLspCustomizableStyle> aStyles) {
    // The listener is taken off the replaced styles, so toggling a style that is no longer stored
    // fires no further change events.
    Collection<TLspCustomizableStyle> oldStyles = stylesByKey.put(aKey, aStyles);
    if (oldStyles != null) {
      for (TLspCustomizableStyle oldStyle : oldStyles) {
        oldStyle.removePropertyChangeListener(styleChangeListener);
      }
    }
    // Each stored style is listened to, so enabling or disabling it through getStyles() triggers a
    // restyle.
    for (TLspCustomizableStyle newStyle : aStyles) {
      newStyle.addPropertyChangeListener(styleChangeListener);
    }
    // Change events fire on every put, including the ones made from the constructors.
    fireStyleChangeEvent();
  }

  //wraps the non-null styles in enabled customizable styles for the given key
  private Collection<TLspCustomizableStyle> createCustomizableStyles(Object aKey, ALspStyle[] aStyles) {
    Collection<TLspCustomizableStyle> newStyles = new ArrayList<TLspCustomizableStyle>();
    for (ALspStyle style : aStyles) {
      if (style != null) {
        // The key's toString() becomes the style's identifier, so all styles set under one key
        // share it. Null entries in the array are dropped rather than wrapped.
        TLspCustomizableStyle newCustomizableStyle = new TLspCustomizableStyle(style, true, aKey.toString(), getDisplayName(aKey));
        newStyles.add(newCustomizableStyle);
      }
    }
    return newStyles;
  }

  private String getDisplayName(Object aKey) {
    String category = DEFAULT;
    double degrees = Double.NaN;
    if (aKey instanceof ILspLonLatGridLine.Category) {
      ILspLonLatGridLine.Category category1 = (ILspLonLatGridLine.Category) aKey;
      category = category1.name();
    }
    if (aKey instanceof LonLatGridLine) {
      LonLatGridLine line = (LonLatGridLine) aKey;
      category = line.getCategory().name();
      degrees = line.getDegrees();
    }
    // Category and DEFAULT keys leave degrees at NaN. NaN == 0 is false, so only exact grid line
    // keys can get the special names below.
    if (degrees == 0 && PARALLEL.equals(category)) {
      return capitalize("Equator");
    }
    if (degrees == 0 && MERIDIAN.equals(category)) {
      return capitalize("Prime meridian");
    }
    // Both +180 and -180 are named the date line, because they are the same meridian.
    if ((degrees == 180 || degrees == -180) && MERIDIAN.equals(category)) {
      return capitalize("Date line");
    }
    if (Double.isNaN(degrees)) {
      return capitalize(category);
    }
    // For example, a meridian key at 30 gives "Meridian 30.0", since the double is appended as is.
    return capitalize(category) + " " + degrees;
  }

  private String capitalize(String aString) {
    if (aString == null || aString.length() == 0) {
      return aString;
    }
    // The first character is upper-cased and the rest lower-cased, so "MERIDIAN" becomes
    // "Meridian".
    return aString.toUpperCase().substring(0, 1) + aString.toLowerCase().substring(1, aString.length());
  }

  private class StyleChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      fireStyleChangeEvent();
    }
  }

  /**
   * Sets the label formatter for grid lines whose degree value has the given number of decimals. Degree values with
   * more than 2 decimals use the formatter for 2 decimals.
   *
   * @param aDecimals  the number of decimals for which the formatter is specified
   * @param aFormatter the formatter to be used to format labels with aDecimal fraction degrees.
   */
  public void setCoordinateFormatter(int aDecimals, ILcdLonLatFormatter aFormatter) {
    coordinateFormatters.put(aDecimals, aFormatter);
    fireStyleChangeEvent();
  }

  /**
   * Sets the label line position and uses the given offset for all four label edge offsets.
   * @param aPosition the position of the labels relative to the grid line.
   * @param aGridOffset the offset used for the left, right, bottom and top edge offsets.
   */
  public void setPosition(Position aPosition, int aGridOffset) {
    labelLinePosition = aPosition;
    // One offset is copied into all four edges. The old line offset is kept.
    labelEdgeOffsetLeft = labelEdgeOffsetRight = labelEdgeOffsetBottom = labelEdgeOffsetTop = aGridOffset;
    updateLabelSettings();
  }

  /**
   * Sets the label position relative to the grid line.
   * @param aPosition the position of the label on the grid line
   */
  public void setLabelLinePosition(Position aPosition) {
    labelLinePosition = aPosition;
    updateLabelSettings();
  }

  /**
   * Set the distance between the grid line and the label.
   * @param aLineOffset the number of pixels between the grid line and the label.
   */
  public void setLabelLineOffset(double aLineOffset) {
    labelLineOffset = aLineOffset;
    updateLabelSettings();
  }

  /**
   * Sets the distance between the labels and the left, right, bottom and top border of the view.
   *
   * @param aEdgeOffsetLeft   the offset to the left border.
   * @param aEdgeOffsetRight  the offset to the right border.
   * @param aEdgeOffsetBottom the offset to the bottom border.
   * @param aEdgeOffsetTop    the offset to the top border.
   */
  public void setLabelEdgeOffsets(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetBottom, double aEdgeOffsetTop) {
    labelEdgeOffsetLeft = aEdgeOffsetLeft;
    labelEdgeOffsetRight = aEdgeOffsetRight;
    labelEdgeOffsetBottom = aEdgeOffsetBottom;
    labelEdgeOffsetTop = aEdgeOffsetTop;
    updateLabelSettings();
  }

  /**
   * Set the orientation of the labels.
   * @param aOrientation the orientation to use for the labels.
   */
  public void setOrientation(Orientation aOrientation) {
    labelOrientation = aOrientation;
    updateLabelSettings();
  }

  /**
   * Set the positioning of the label into one of the 4 corners.
   * @param aLabelPosition the position to use for the labels.
   */
  public void setLabelPosition(LabelPosition aLabelPosition) {
    labelPosition = aLabelPosition;
    updateLabelSettings();
  }

  private void updateLabelSettings() {
    ELinGridLabelLinePosition position = labelLinePosition.getLinePosition();
    ELinGridLabelOrientation orientation = labelOrientation.getInternalOrientation();
    ELinGridLabelPosition labelPosition = this.labelPosition.getInternalPosition();
    TLinLabelSettings labelSettings = new TLinLabelSettings(orientation, labelPosition, position, labelLineOffset, labelEdgeOffsetLeft, labelEdgeOffsetRight, labelEdgeOffsetTop, labelEdgeOffsetBottom);
    // The label font and settings are pushed into the labeler each time, because placement depends
    // on them as well as on the styles.
    gridLabeler.setLabelSettings(getLabelFont(), labelSettings, true);
    fireStyleChangeEvent();
  }

  //uses the font of the last text style found, or the default font if there is none
  private Font getLabelFont() {
    // stylesByKey is a HashMap, so when several text styles exist, the one whose font is used
    // follows map iteration order. It does not follow the DEFAULT, category, line priority.
    // Disabled text styles are also considered.
    Font font = DEFAULT_FONT;
    for (Object key : stylesByKey.keySet()) {
      Collection<TLspCustomizableStyle> styles = stylesByKey.get(key);
      for (TLspCustomizableStyle style : styles) {
        if (style.getStyle() instanceof TLspTextStyle) {
          font = ((TLspTextStyle) style.getStyle()).getFont();
        }
      }
    }
    return font;
  }

  private List<ALspStyle> stylesFor(Object aObject) {
    ILspLonLatGridLine gridLine = (ILspLonLatGridLine) aObject;
    // Keys run from generic to specific, and mergeStyles lets later keys win. A style set for this
    // exact line therefore overrides its category, which in turn overrides DEFAULT. The last key
    // only matches when the grid line equals a stored LonLatGridLine key.
    Object[] keys = new Object[]{DEFAULT, gridLine.getCategory(), gridLine};
    List<ALspStyle> styles = mergeStyles(keys);
    //Intentionally add the provider to the style collector so that the number of decimals is updated if the grid level changes. If you use a cached style
    //list you loose this functionality.
    styles.add(labelTextProvider);
    return styles;
  }

  //Merges the enabled styles of the given keys in order; a later style replaces an earlier style of the same class
  private List<ALspStyle> mergeStyles(Object[] aKeys) {
    List<ALspStyle> merge = new ArrayList<ALspStyle>(8);
    for (Object key : aKeys) {
      Collection<TLspCustomizableStyle> styles = stylesByKey.get(key);
      if (styles != null) {
        for (TLspCustomizableStyle customizableStyle : styles) {
          // Disabled styles are skipped here, so toggling a TLspCustomizableStyle takes effect on
          // the next styling pass without rebuilding the maps.
          if (customizableStyle.isEnabled()) {
            ALspStyle currentStyle = customizableStyle.getStyle();
            boolean found = false;
            for (int i = 0; i < merge.size(); i++) {
              ALspStyle mergedStyle = merge.get(i);
              // Styles are matched on their exact class, so a subclass of a style type is kept
              // next to its parent type instead of replacing it.
              if (mergedStyle.getClass().equals(currentStyle.getClass())) {
                merge.set(i, currentStyle);
                found = true;
                break;
              }
            }
            if (!found) {
              merge.add(currentStyle);
            }
          }
        }
      }
    }
    return merge;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Label collectors get the overload that also registers the grid labeling algorithm. Other
    // collectors only receive per-object styles.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      style(aObjects, (ALspLabelStyleCollector) aStyleCollector, aContext);
    } else {
      for (Object object : aObjects) {
        aStyleCollector.object(object).styles(stylesFor(object)).submit();
      }
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    // One algorithm, group and priority are set for the whole batch before the per-object styles
    // are submitted.
    aStyleCollector.objects(aObjects)
                   .algorithm(new TLspLabelingAlgorithm(gridLabeler))
                   .group("defaultGridGroup")
                   .priority(labelPriority)
                   .submit();
    for (Object object : aObjects) {
      aStyleCollector.object(object).styles(stylesFor(object)).submit();
    }
  }

  private static class EdgeOffsetLabelFilter extends TLspGridLineLabelLocationProvider {

    public EdgeOffsetLabelFilter(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetTop, double aEdgeOffsetBottom) {
      super(createLabelSettings(aEdgeOffsetLeft, aEdgeOffsetRight, aEdgeOffsetTop, aEdgeOffsetBottom), true);
    }

    private static TLinLabelSettings createLabelSettings(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetTop, double aEdgeOffsetBottom) {
      // The orientation, positions and line offset of 2 here are only starting values.
      // updateLabelSettings replaces them from the constructor onward.
      return new TLinLabelSettings(ELinGridLabelOrientation.ALONG_LINE,
                                                                           ELinGridLabelPosition.WEST_AND_SOUTH,
                                                                           ELinGridLabelLinePosition.ABOVE_OR_LEFT,
                                                                           2,
                                                                           aEdgeOffsetLeft,
                                                                           aEdgeOffsetRight,
                                                                           aEdgeOffsetTop,
                                                                           aEdgeOffsetBottom);
    }

    //true for the northern label positions of meridians and the eastern label positions of parallels
    @Override
    public boolean isReversedLabelPosition(ELinGridLabelPosition aLabelPosition, ILcdShape aShape, ILcdModelReference aShapeReference) {
      // Shapes that are not LonLatGridLine are never reversed.
      if (aShape instanceof LonLatGridLine) {
        LonLatGridLine gridLine = (LonLatGridLine) aShape;
        if (gridLine.getCategory() == ILspLonLatGridLine.Category.MERIDIAN) {
          // Meridian labels are reversed at the northern positions and parallel labels at the
          // eastern ones. This gives the label text the same reading direction at either end.
          return (aLabelPosition == ELinGridLabelPosition.EAST_AND_NORTH || aLabelPosition == ELinGridLabelPosition.WEST_AND_NORTH);
        } else if (gridLine.getCategory() == ILspLonLatGridLine.Category.PARALLEL) {
          return (aLabelPosition == ELinGridLabelPosition.EAST_AND_SOUTH || aLabelPosition == ELinGridLabelPosition.EAST_AND_NORTH);
        } else {
          // Only MERIDIAN and PARALLEL are handled, so any other category value is rejected.
          throw new IllegalArgumentException("Unknown Category returned by TLcdLonLatGridLine#getCategory() : " + gridLine.getCategory());
        }
      }
      return false;
    }

  }

}
