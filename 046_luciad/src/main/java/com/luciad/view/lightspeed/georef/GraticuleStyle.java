package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.internal.view.labeling.position.AnchorPosition;
import com.luciad.internal.view.labeling.position.LabelAlignment;
import com.luciad.internal.view.labeling.position.LabelLayout;
import com.luciad.internal.view.labeling.GridLineLabelProvider;
import com.luciad.internal.view.label.location.LabelConfig;
import com.luciad.internal.view.lonlatgrid.GridPriorityProvider;
import com.luciad.util.LonLatFormat;
import com.luciad.util.LonLatPointFormat;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.painter.label.text.LabelTextFormatter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.FillStyle2;
import com.luciad.view.lightspeed.style.HaloStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.AbstractStyler;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.composite.StylesProvider;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This controller class allows you to style the different types of grid lines and set the label style for the grid.
 */
public class GraticuleStyle extends AbstractStyler implements StylesProvider {
  /**
   * Font of a TLspTextStyle built with no settings. The default constructor derives its 11-point label
   * font from it, and currentFont falls back to it when no TLspTextStyle is registered.
   */
  private static final Font DEFAULT_FONT = TLspTextStyle.newBuilder().build().getFont();

  private static final String ABOVE_NAME = "ABOVE";
  private static final LabelPosition ABOVE_PLACEMENT = LabelPosition.valueOf(ABOVE_NAME);
  /**
   * SMALL_GAP sets the four gaps of the text renderer and the default offset. LARGE_GAP sets the
   * four default margins.
   */
  private static final int SMALL_GAP = 2;
  private static final int LARGE_GAP = 4;

  private static final String ALONG_LINE_NAME = "ALONG_LINE";
  private static final LabelOrientation ALONG_LINE_ORIENTATION = LabelOrientation.valueOf(ALONG_LINE_NAME);

  private static final String WEST_AND_SOUTH_NAME = "WEST_AND_SOUTH";
  private static final GridCorner WEST_AND_SOUTH_POSITION = GridCorner.valueOf(WEST_AND_SOUTH_NAME);

  /**
   * Package-private. It is built once and then reconfigured in place by every refresh call, using
   * the current font and label layout.
   */
  GridLineLabelProvider textRenderer = new GridLineFilter(SMALL_GAP, SMALL_GAP, SMALL_GAP, SMALL_GAP);
  private final GridPriorityProvider gridGroupStyle = new GridPriorityProvider();

  private LabelPosition placement = ABOVE_PLACEMENT;
  private LabelOrientation orientation = ALONG_LINE_ORIENTATION;
  private GridCorner alignment = WEST_AND_SOUTH_POSITION;
  private double offset = SMALL_GAP;
  private double topMargin = LARGE_GAP;
  private double rightMargin = LARGE_GAP;
  private double bottomMargin = LARGE_GAP;
  private double leftMargin = LARGE_GAP;
  /**
   * Added to every style stored in stylesByCategory, and removed again when putStyles replaces
   * that style's collection.
   */
  private final StyleChangeForwarder styleListener = new StyleChangeForwarder(this);

  /**
   * The key is the number of decimal digits of a grid line value. LabelFormatter only reads keys 0
   * to 2 and throws when the key it needs is absent.
   */
  final Map<Integer, LonLatFormat> formatters = new HashMap<Integer, LonLatFormat>();
  /**
   * This runs during field initialisation, so the formatter receives this before any constructor
   * body has run. It only stores the reference.
   */
  private final LabelTextFormatter labelFormatter = createLabelFormatter();

  public static final String DEFAULT_CATEGORY = "DEFAULT";
  public static final String PARALLEL_CATEGORY = GridCategory.PARALLEL.toString();
  public static final String MERIDIAN_CATEGORY = GridCategory.MERIDIAN.toString();
  /**
   * Keys are DEFAULT_CATEGORY, a GridCategory or a GridLineKey. computeStyles looks them up in
   * that order, from least to most specific.
   */
  private final Map<Object, Collection<EnableableStyle>> stylesByCategory = new HashMap<Object, Collection<EnableableStyle>>();

  public GraticuleStyle() {
    this(TLspLineStyle.newBuilder().color(Color.white).opacity(0.4f).blendOverlapMode(TLspLineStyle.BlendOverlapMode.ALWAYS).elevationMode(ElevationMode.ON_TERRAIN).build(),
         TLspTextStyle.newBuilder().font(DEFAULT_FONT.deriveFont(11f)).textColor(Color.white).haloColor(Color.black).haloThickness(1f).build(),
         HaloStyle.createBuilder().build(),
         FillStyle2.createBuilder().opacity(0.4f).build(),
         new LonLatPointFormat("xx°xx.xx',xxx°xx.xx'")
         );

    // The equator (parallel 0) and the prime meridian (meridian 0) both get this colour.
    Color parallelColor = new Color(.5f, .5f, .8f);
    setLevelStyles(GridCategory.PARALLEL, 0, TLspLineStyle.newBuilder().color(parallelColor).opacity(0.6f).blendOverlapMode(TLspLineStyle.BlendOverlapMode.ALWAYS).elevationMode(ElevationMode.ON_TERRAIN).build());
    setLevelStyles(GridCategory.MERIDIAN, 0, TLspLineStyle.newBuilder().color(parallelColor).opacity(0.6f).blendOverlapMode(TLspLineStyle.BlendOverlapMode.ALWAYS).elevationMode(ElevationMode.ON_TERRAIN).build());

    // Overrides keys 0 to 2, which the delegated constructor filled. Key 3 keeps the format passed
    // there.
    setFormatter(0, new LonLatPointFormat("xx°,xxx°"));
    setFormatter(1, new LonLatPointFormat("xx°xx',xxx°xx'"));
    setFormatter(2, new LonLatPointFormat("xx°xx',xxx°xx'"));
  }

  public GraticuleStyle(TLspLineStyle lineStyle) {
    this(lineStyle, null, null, null, null);
  }

  public GraticuleStyle(TLspTextStyle textStyle, HaloStyle haloStyle, FillStyle2 labelPositionFillStyle, LonLatFormat labelFormatter) {
    this(null, textStyle, haloStyle, labelPositionFillStyle, labelFormatter);
  }

  public GraticuleStyle(TLspLineStyle lineStyle, TLspTextStyle textStyle, HaloStyle haloStyle, FillStyle2 labelPositionFillStyle, LonLatFormat labelFormatter) {

    // With a null formatter nothing is registered here. Labels then fail with
    // IllegalStateException until setFormatter is called for the digit counts they need.
    if (labelFormatter != null) {
      formatters.put(0, labelFormatter);
      formatters.put(1, labelFormatter);
      formatters.put(2, labelFormatter);
      formatters.put(3, labelFormatter);
    }

    // createStyles skips null arguments, so the constructors that take fewer styles register only
    // the styles they get.
    setDefaultStyles(lineStyle, textStyle, haloStyle, labelPositionFillStyle);
    // Must follow setDefaultStyles, so that currentFont can pick up the TLspTextStyle just registered.
    refresh();
  }

  private LabelTextFormatter createLabelFormatter() {
    return new LabelFormatter(this);
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    // A copy made at call time, so later putStyles calls do not change the returned collection.
    // The order follows HashMap iteration.
    Collection<EnableableStyle> result = new ArrayList<EnableableStyle>();
    for (Collection<EnableableStyle> categoryStyles : this.stylesByCategory.values()) {
      result.addAll(categoryStyles);
    }
    return Collections.unmodifiableList((List<EnableableStyle>) result);
  }

  /**
   * Associates one or more styles with the grid lines of the given type and interval.
   * Null styles are skipped.
   *
   * @param category the <code>GridCategory</code> for which to set the styles
   * @param lineValue the lineValue defining the level of the grid
   * @param styles the styles to configure
   */
  public void setLevelStyles(GridCategory category, double lineValue, ALspStyle... styles) {
    GridLineKey key = new GridLineKey(category, lineValue);
    putStyles(key, createStyles(key, styles));
  }

  /**
   * Associates one or more styles with the grid lines of the given type and interval.
   *
   * @param category the <code>GridCategory</code> for which to set the styles
   * @param lineValue the lineValue defining the level of the grid
   * @param styles the styles to configure
   */
  public void setLevelStyles(GridCategory category, double lineValue, EnableableStyle... styles) {
    GridLineKey key = new GridLineKey(category, lineValue);
    // Arrays.asList keeps the caller's array as backing store, so writing to that array later
    // changes the registered styles. Elements must not be null, because putStyles registers a
    // listener on each one.
    putStyles(key, Arrays.asList(styles));
  }

  /**
   * Associates one or more styles with all grid lines of the given {@link GridCategory}.
   *
   * @param category the <code>GridCategory</code> for which to set the styles.
   * @param styles the styles to configure.
   */
  public void setCategoryStyles(GridCategory category, ALspStyle... styles) {
    if (category == null) {
      throw new IllegalArgumentException("Category can not be null");
    }
    putStyles(category, createStyles(category, styles));
  }

  /**
   * Associates one or more styles with all grid lines of the given {@link GridCategory}.
   *
   * @param category the <code>GridCategory</code> for which to set the styles.
   * @param styles the styles to configure.
   */
  public void setCategoryStyles(GridCategory category, EnableableStyle... styles) {
    if (category == null) {
      throw new IllegalArgumentException("Category can not be null");
    }
    putStyles(category, Arrays.asList(styles));
  }

  /**
   * Associates a set of styles with the default type of grid lines.
   *
   * @param styles the style of the default grid line
   */
  public void setDefaultStyles(ALspStyle... styles) {
    putStyles(DEFAULT_CATEGORY, createStyles(DEFAULT_CATEGORY, styles));
  }

  /**
   * Associates a set of styles with the default type of grid lines.
   *
   * @param styles the style of the default grid line
   */
  public void setDefaultStyleObjects(EnableableStyle... styles) {
    putStyles(DEFAULT_CATEGORY, Arrays.asList(styles));
  }

  /**
   * Replaces the styles that are bound to the given key, with the given collection of styles and fires a change event.
   *
   * @param key the category or GridLineKey to set the styles on
   * @param styles the styles
   */
  private void putStyles(Object key, Collection<EnableableStyle> styles) {
    // The listener moves from the replaced collection to the new one, so a style dropped from the
    // map no longer triggers change events.
    Collection<EnableableStyle> previousStyles = this.stylesByCategory.put(key, styles);
    if (previousStyles != null) {
      for (EnableableStyle style : previousStyles) {
        style.removePropertyChangeListener(this.styleListener);
      }
    }
    for (EnableableStyle style : styles) {
      style.addPropertyChangeListener(this.styleListener);
    }
    // Fired even when the new collection is empty, as it is when every given ALspStyle was null.
    fireStyleChangeEvent();
  }

  private Collection<EnableableStyle> createStyles(Object key, ALspStyle[] styles) {
    Collection<EnableableStyle> result = new ArrayList<EnableableStyle>();
    for (ALspStyle style : styles) {
      if (style != null) {
        result.add(new EnableableStyle(style, true, key.toString(), getDisplayName(key)));
      }
    }
    return result;
  }

  private String getDisplayName(Object key) {
    String groupName = DEFAULT_CATEGORY;
    // NaN marks a key without a line value. NaN == 0 is false, so the special names below only
    // match GridLineKey values.
    double lineValue = Double.NaN;
    if (key instanceof GridCategory) {
      GridCategory category = (GridCategory) key;
      groupName = category.name();
    }
    if (key instanceof GridLineKey) {
      GridLineKey category = (GridLineKey) key;
      groupName = category.getCategory().name();
      lineValue = category.getLineValue();
    }
    if (lineValue == 0 && PARALLEL_CATEGORY.equals(groupName)) return capitalize("Equator");
    if (lineValue == 0 && MERIDIAN_CATEGORY.equals(groupName)) return capitalize("Prime meridian");
    if ((lineValue == 180 || lineValue == -180) && MERIDIAN_CATEGORY.equals(groupName)) return capitalize("Date line");
    if (Double.isNaN(lineValue)) {
      return capitalize(groupName);
    } else {
      // For example, MERIDIAN at 15.0 gives "Meridian 15.0", and the DEFAULT_CATEGORY string gives
      // "Default".
      return capitalize(groupName) + " " + lineValue;
    }
  }

  private String capitalize(String toCapitalize) {
    if (toCapitalize == null || toCapitalize.length() == 0) {
      return toCapitalize;
    }
    // First character upper case, the rest lower case: "PARALLEL" becomes "Parallel". Null and
    // empty strings come back unchanged.
    return toCapitalize.toUpperCase().charAt(0) +
           toCapitalize.toLowerCase().substring(1, toCapitalize.length());
  }

  /**
   * Sets the formatter for the labels of grid lines whose value has the given number of decimal digits.
   * Values with more than two decimal digits use the formatter for two decimal digits.
   */
  public void setFormatter(int lowestDecimalDigit, LonLatFormat formatter) {
    // Keys above 2 are stored, but LabelFormatter never looks them up, because it clamps the digit
    // count to 2.
    formatters.put(lowestDecimalDigit, formatter);
    fireStyleChangeEvent();
  }

  /**
   * Sets the <code>LabelPosition</code> of the grid labels and the inner margin of the label positioning rectangle.
   *
   * @param placement the <code>LabelPosition</code> of the grid labels.
   * @param margin the inner margin of the label positioning rectangle.
   */
  public void setPlacementAndMargin(LabelPosition placement, int margin) {
    this.placement = placement;
    // One int margin sets all four sides.
    topMargin = margin;
    rightMargin = margin;
    bottomMargin = margin;
    leftMargin = margin;
    refresh();
  }

  /**
   * Sets the <code>LabelPosition</code> of the grid labels.
   *
   * @param placement the <code>LabelPosition</code> of the grid labels.
   */
  public void setPlacement(LabelPosition placement) {
    this.placement = placement;
    refresh();
  }

  /**
   * Sets the offset between the labels and the grid lines.
   *
   * @param offset the offset.
   */
  public void setOffset(double offset) {
    this.offset = offset;
    refresh();
  }

  /**
   * Sets the inner margin of the label positioning rectangle (the rectangle within which the labels get placed).
   *
   * @param topMargin the distance between the top side of the label positioning rectangle and the closest label
   * @param rightMargin the distance between the right side of the label positioning rectangle and the closest label
   * @param bottomMargin the distance between the bottom side of the label positioning rectangle and the closest label
   * @param leftMargin the distance between the left side of the label positioning rectangle and the closest label
   */
  public void setMargins(double topMargin, double rightMargin, double bottomMargin, double leftMargin) {
    this.topMargin = topMargin;
    this.rightMargin = rightMargin;
    this.bottomMargin = bottomMargin;
    this.leftMargin = leftMargin;
    refresh();
  }

  /**
   * Sets the <code>LabelOrientation</code> of the grid labels.
   *
   * @param orientation the <code>LabelOrientation</code> of the grid labels.
   */
  public void setOrientation(LabelOrientation orientation) {
    this.orientation = orientation;
    refresh();
  }

  /**
   * Sets the alignment of the grid labels on the view.
   *
   * @param alignment the {@link GridCorner}.
   */
  public void setAlignment(GridCorner alignment) {
    this.alignment = alignment;
    refresh();
  }

  private void refresh() {
    LabelPosition labelPlace = this.placement;
    AnchorPosition pos = labelPlace.getPosition();
    LabelAlignment lineMode = this.orientation.getLineMode();
    LabelLayout layout = this.alignment.getCorner();
    // The margins are passed as top, right, left, bottom. Keep this order when editing either side
    // of the call.
    LabelConfig config = new LabelConfig(lineMode, layout, pos, this.offset, this.topMargin, this.rightMargin, this.leftMargin, this.bottomMargin);
    // putStyles does not call refresh. A TLspTextStyle registered later reaches the text renderer only
    // on the next setter that calls this method.
    this.textRenderer.configure(currentFont(), config, true);
    this.fireStyleChangeEvent();
  }

  private Font currentFont() {
    // With several TextStyles, the last one in HashMap iteration order wins. Disabled styles count
    // as well.
    Font font = DEFAULT_FONT;
    for (Object key : this.stylesByCategory.keySet()) {
      Collection<EnableableStyle> styles = stylesByCategory.get(key);
      for (EnableableStyle style : styles) {
        if (style.getStyle() instanceof TLspTextStyle) {
          font = ((TLspTextStyle) style.getStyle()).getFont();
        }
      }
    }
    return font;
  }

  /**
   * Computes the active styles applying to the given context.
   *
   * @param context a <code>LabelContext</code> informing about what line and level to paint
   * @param includeFormatter false if the label formatter should not be added.
   * @return the list of active styles.
   */
  private List<ALspStyle> computeStyles(Object context, boolean includeFormatter) {
    // The context must be a LabelContext. Its style is the grid category and its scale is the line
    // value; together they form the most specific key.
    LabelContext ctx = (LabelContext) context;
    Object[] styleCategories = new Object[]{DEFAULT_CATEGORY, ctx.getStyle(), new GridLineKey(ctx.getStyle(), ctx.getScale())};
    List<ALspStyle> styles = collectStyles(styleCategories);
    if (includeFormatter) {
      // Appended after merging, so no stored style can replace the label formatter. Only label
      // requests get it.
      styles.add(labelFormatter);
    }
    return styles;
  }

  // a later style of the same class replaces an earlier one
  private List<ALspStyle> collectStyles(final Object[] categories) {
    // A replacing style takes the earlier one's slot. A line-level style therefore overrides a
    // category style of the same class, which in turn overrides the default one. Subclasses count
    // as different classes. Disabled styles neither appear nor replace anything.
    List<ALspStyle> styles = new ArrayList<ALspStyle>(8);
    for (Object category : categories) {
      Collection<EnableableStyle> styleResources = stylesByCategory.get(category);
      if (styleResources != null) {
        for (EnableableStyle styleResource : styleResources) {
          if (styleResource.isEnabled()) {
            ALspStyle style = styleResource.getStyle();
            boolean found = false;
            for (int i = 0; i < styles.size(); i++) {
              ALspStyle existingStyle = styles.get(i);
              if (existingStyle.getClass().equals(style.getClass())) {
                styles.set(i, style);
                found = true;
                break;
              }
            }
            if (!found) {
              styles.add(style);
            }
          }
        }
      }
    }
    return styles;
  }

  /**
   * Submits the styles of the given grid objects. Label builders are handed to the label variant of this method.
   *
   * @param coordinates the objects to style
   * @param builder The builder to which styles can be submitted
   * @param layerViewRef describes where the request is coming from
   */
  @Override
  public void style(Collection<?> coordinates, ALspStyleCollector builder, TLspContext layerViewRef) {
    // Label builders go to the overload below. Every other builder gets one submission per object,
    // without the label formatter.
    if (builder instanceof AbstractLabelBuilder) {
      style(coordinates, (AbstractLabelBuilder) builder, layerViewRef);
    } else {
      for (Object coordinate : coordinates) {
        builder.object(coordinate)
               .styles(computeStyles(coordinate, false))
               .submit();
      }
    }
  }

  @Override
  public void style(Collection<?> coordinates, AbstractLabelBuilder labelBuilder, TLspContext layerViewRef) {
    // First submits the placement strategy, group and priority provider for the whole collection,
    // then one style list per object.
    labelBuilder.withObjects(coordinates)
                .withAlgorithm(new PlacementStrategy(textRenderer))
                .withGroup("defaultGridGroup")
                .withPriorityProvider(gridGroupStyle)
                .submit();
    for (Object coordinate : coordinates) {
      labelBuilder.withObject(coordinate)
                  .withStyleList(computeStyles(coordinate, true))
                  .submit();
    }
  }
}
