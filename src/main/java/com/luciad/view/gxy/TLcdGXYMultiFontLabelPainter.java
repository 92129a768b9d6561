package com.luciad.view.gxy;

import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Label painter which renders each line of a label in its own {@link java.awt.Font Font} and
 * with its own color. This enables for example the ability to render numeric values (number of kg for example) of a point in a smaller font than its name.
 * </p>
 * <p>
 * The label consists of different strings. The fonts are put together in an array.
 * The indexes of the labels correspond to the indexes of the corresponding fonts.
 * </p>
 * <p>
 * It is possible to have more labels than fonts. In this case, the default font is used for all the labels that have no corresponding font at
 * the processed index. Likewise, for all the labels that have no corresponding foreground color the default foreground color is used (which may be changed by setting
 * it).
 * </p>
 * <p>
 * When rendered, a group of labels is rendered line below line, each line shifted downwards by an amount that depends on its font.
 * </p>
 * <p>
 * This label painter supports positioning the label relative to the indicated location in the point. Therefor {@link #MAXIMUM_AVAILABLE_LOCATIONS} fixed
 * positions are defined. There will always be a buffer (determined by {@link #setShiftLabelPosition(int)})
 * between the border of the bounds and the indicated point.
 * </p>
 */
public class TLcdGXYMultiFontLabelPainter
    extends TLcdGXYStampLabelPainter {
  // fixed position for locations relative to the indicated point
  public static final int SOUTH_EAST = 0;
  public static final int NORTH_WEST = 1;
  public static final int NORTH_EAST = 2;
  public static final int SOUTH_WEST = 3;
  public static final int EAST = 4;
  public static final int WEST = 5;
  public static final int NORTH = 6;
  public static final int SOUTH = 7;
  public static final int CENTER = 8;

  public static int MAXIMUM_AVAILABLE_LOCATIONS = TLcdGXYStampLabelPainter.MAXIMUM_AVAILABLE_LOCATIONS;

  private Color backgroundColor = Color.white;
  private Color selectionColor = Color.red;
  private boolean withFrame = true;
  private boolean filled = false;
  private int verticalSpacing = 1;
  private int padding = 2;

  private String[] labels = new String[1];
  private Font[] fonts = new Font[0];
  /**
   * Starts out as the same array as fonts. retrieveFonts replaces it with a new array when its
   * length differs from the requested label count. It can therefore be returned to callers and
   * then overwritten by a later call that asks for the same size.
   */
  private Font[] scratchFonts = fonts; // shares memory with fonts if possible
  private Font defaultFont = new Font( "Dialog", Font.PLAIN, 10 );

  private Color[] foregroundColors = new Color[0];
  /**
   * Starts out as the same array as foregroundColors. It is only rebuilt when the length no longer
   * matches the requested label count, so a returned array may be refilled by a later call of the
   * same size.
   */
  private Color[] scratchForegroundColors = foregroundColors; // shares memory with foregroundColors if possible
  private Color defaultForegroundColor = Color.black;

  // stores information about anchor point during painting
  private transient Point rotatedAnchor;


  /*
   * Caching
   */

  private transient String[] cachedLabels;
  private transient Font[] cachedFonts;
  private transient Color[] cachedForegroundColors;

  /**
   * Creates a new instance of TLcdGXYMultiFontLabelPainter.
   */
  public TLcdGXYMultiFontLabelPainter() {
    installLabelStamp(createLabelStamp());
    initTransientState();
  }

  public TLcdGXYMultiFontLabelPainter(TLcdGXYMultiFontLabelPainter aPainter) {
    this();

    fonts = Arrays.copyOf(aPainter.fonts, aPainter.fonts.length);
    defaultFont = aPainter.defaultFont;

    foregroundColors = Arrays.copyOf(aPainter.foregroundColors, aPainter.foregroundColors.length);
    defaultForegroundColor = aPainter.defaultForegroundColor;

    backgroundColor = aPainter.backgroundColor;
    selectionColor = aPainter.selectionColor;
    withFrame = aPainter.withFrame;
    filled = aPainter.filled;
    verticalSpacing = aPainter.verticalSpacing;
    padding = aPainter.padding;

    setShiftLabelPosition(aPainter.getShiftLabelPosition());
    setWithAnchorPoint(aPainter.isWithAnchorPoint());
    setWithPin(aPainter.isWithPin());
    setConsiderPinForBounds(aPainter.isConsiderPinForBounds());
    setPositionList(Arrays.copyOf(aPainter.getPositionList(), aPainter.getPositionList().length));
    setDisplayName(aPainter.getDisplayName());
    setHaloAlgorithm(aPainter.getHaloAlgorithm());
    setHaloColor(aPainter.getHaloColor());
    setHaloEnabled(aPainter.isHaloEnabled());
    setHaloPinColor(aPainter.getHaloPinColor());
    setHaloPinEnabled(aPainter.isHaloPinEnabled());
    setHaloThickness(aPainter.getHaloThickness());
    setMakeLabelsStickyOnEdit(aPainter.isMakeLabelsStickyOnEdit());
    setPinColor(aPainter.getPinColor());
    setSelectedPinColor(aPainter.getSelectedPinColor());
    setUseImageCache(aPainter.isUseImageCache());
  }

  private void initTransientState() {
    rotatedAnchor = new Point();
    cachedLabels = null;
    cachedFonts = null;
    scratchFonts = null;
    scratchForegroundColors = null;
  }

  /**
   * Always throws the exception because the label stamp of this painter should not be changed.
   * @param aGXYLabelStamp the label stamp to use
   * @exception UnsupportedOperationException
   */
  @Override
  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  private void installLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    super.setGXYLabelStamp(aGXYLabelStamp);
  }

  private ALcdGXYLabelStamp createLabelStamp() {
    return new MultiFontLabelStamp();
  }

  //    Serialization & cloning

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initTransientState();
  }

  @Override
  public Object clone() {
    // super.clone() copies every field reference, so the clone starts out sharing this painter's
    // arrays and its stamp. That is why the clone gets a fresh stamp of its own and its own copies
    // of the labels, fonts and colors arrays.
    TLcdGXYMultiFontLabelPainter clone = (TLcdGXYMultiFontLabelPainter) super.clone();
    clone.initTransientState();
    clone.cachedForegroundColors = null;
    // The inner MultiFontLabelStamp is bound to the painter that created it. A stamp copied over
    // from this painter would resolve the labels, fonts and colors of this painter instead of the
    // clone's.
    clone.installLabelStamp(clone.createLabelStamp());
    clone.labels = new String[labels.length];
    System.arraycopy(labels, 0, clone.labels, 0, clone.labels.length);
    clone.fonts = new Font[fonts.length];
    System.arraycopy(fonts, 0, clone.fonts, 0, fonts.length);
    clone.foregroundColors = new Color[foregroundColors.length];
    System.arraycopy(foregroundColors, 0, clone.foregroundColors, 0, foregroundColors.length);
    return clone;
  }


  //    Convenience methods

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    cachedLabels = null;
    cachedFonts = null;
    cachedForegroundColors = null;
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    cachedLabels = null;
    cachedFonts = null;
    cachedForegroundColors = null;
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    super.setSubLabelIndex(aSubLabelIndex);
    cachedLabels = null;
    cachedFonts = null;
    cachedForegroundColors = null;
  }

  /**
   * Returns an array with the different labels lines which should be rendered. A <code>null</code> array or an array with length zero indicates
   * that nothing should be rendered. A {@link #resolveLabels(int, ILcdGXYContext)} call makes use of {@link #retrieveLabels(int,
   * ILcdGXYContext)}; the result is cached until the object, label index or sublabel index changes.
   * @param aMode the rendering mode
   * @param aGXYContext the GXY context in which painting is requested
   * @return the labels that need to be rendered
   */
  private String[] resolveLabels(int aMode, ILcdGXYContext aGXYContext) {
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(aMode, aGXYContext);
    }
    return cachedLabels;
  }

  /**
   * Returns an array with the different labels lines which should be rendered. A <code>null</code> array or an array with length zero indicates
   * that nothing should be rendered.
   * By default only a single label line is used and this is the result of <code>getObject().toString()</code>.
   * @param aMode the rendering mode
   * @param aGXYContext the GXY context in which painting is requested
   * @return the labels that need to be rendered
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    // The label is always written into slot 0 of the shared labels field. The array returned here
    // is therefore the same instance on every call, and its content changes with the current
    // object.
    labels[0] = getObject().toString();
    // A null or empty string yields null, which paintLabel and labelBoundsSFCT treat as "nothing
    // to render".
    return labels[0] == null || labels[0].length() == 0 ? null : labels;
  }

  /**
   * Returns an array with different fonts which can be used. It must have at least
   * <code>aLabelSize</code> number of elements if it intends to successfully render the labels.
   * A {@link #resolveFonts(int, int, ILcdGXYContext)} call makes use of
   * {@link #retrieveFonts(int, int, ILcdGXYContext)}; the result is cached as long as the
   * requested size does not change.
   * @param aLabelSize count of the elements in the array that must contain valid fonts
   * @param aMode rendering mode in which the labels should be rendered
   * @param aGXYContext the GXY context in which painting is requested
   * @return the fonts to render the labels with
   */
  private Font[] resolveFonts(int aLabelSize, int aMode, ILcdGXYContext aGXYContext) {
    // Fonts are fetched again when the line count changes, even if the object did not change.
    // setObject, setLabelIndex and setSubLabelIndex also clear this cache.
    if (cachedFonts == null || cachedFonts.length != aLabelSize) {
      cachedFonts = retrieveFonts(aLabelSize, aMode, aGXYContext);
    }
    return cachedFonts;
  }

  /**
   * Returns an array with different fonts which can be used. It must have at least
   * <code>aLabelSize</code> number of elements if it intends to successfully render the labels.
   * By default the fonts of {@link #getFonts()} are used, completed with the value
   * of {@link #getDefaultFont()} as many times as needed in the array.
   * @param aLabelSize count of the elements in the array that must contain valid fonts
   * @param aMode rendering mode in which the labels should be rendered
   * @param aGXYContext the GXY context in which painting is requested
   * @return the fonts that are possible to be used for rendering the labels
   */
  protected Font[] retrieveFonts(int aLabelSize, int aMode, ILcdGXYContext aGXYContext) {
    // When there are at least as many configured fonts as lines, the configured array itself is
    // returned, not a copy. It may then be longer than aLabelSize. Callers only index up to the
    // label count.
    if (fonts.length >= aLabelSize) {
      return fonts;
    }

    // The scratch array is kept across calls of the same size so that no new array is allocated on
    // each paint.
    if (scratchFonts == null || scratchFonts.length != aLabelSize) {
      scratchFonts = new Font[aLabelSize];
    }
    // The array is padded with the default font. For example, with 2 configured fonts and 4 lines
    // the result is [f0, f1, default, default].
    for (int i = 0; i < aLabelSize; i++) {
      if (i < fonts.length) {
        scratchFonts[i] = fonts[i];
      } else {
        scratchFonts[i] = defaultFont;
      }
    }
    return scratchFonts;
  }

  /**
   * Returns an array with different colors to be used as foreground color while painting every single label. It must have at least
   * <code>aLabelSize</code> number of elements if it intends to successfully render the labels.
   * A {@link #resolveForegroundColors(int, int, ILcdGXYContext)} call makes use of
   * {@link #retrieveForegroundColors(int, int, ILcdGXYContext)}; the result is cached as long as
   * the requested size does not change.
   * @param aLabelSize count of the elements in the array that must contain valid colors
   * @param aMode rendering mode in which the labels should be rendered
   * @param aGXYContext the GXY context in which painting is requested
   * @return the foreground colors to render the labels with
   */
  private Color[] resolveForegroundColors(int aLabelSize, int aMode, ILcdGXYContext aGXYContext) {
    if (cachedForegroundColors == null || cachedForegroundColors.length != aLabelSize) {
      cachedForegroundColors = retrieveForegroundColors(aLabelSize, aMode, aGXYContext);
    }
    return cachedForegroundColors;
  }

  /**
   * Returns an array with different colors to be used as foreground color while painting every single label. It must have at least
   * <code>aLabelSize</code> number of elements if it intends to successfully render the labels.
   * By default this array is either an array with exactly <code>aLabelSize</code> times the color of {@link #getSelectionColor()} or, if the painter
   * is not selected, the entries from {@link #getForegroundColors()}, completed with as many
   * {@link #getDefaultForegroundColor()} as needed.
   * @param aLabelSize count of the elements in the array that must contain valid colors
   * @param aMode rendering mode in which the labels should be rendered
   * @param aGXYContext the GXY context in which painting is requested
   * @return the foreground colors to render the labels with
   */
  protected Color[] retrieveForegroundColors(int aLabelSize, int aMode, ILcdGXYContext aGXYContext) {
    // selected mode
    if ((aMode & 0x20) != 0) {
      Color[] selectionColors = new Color[aLabelSize];
      for (int i = 0; i < aLabelSize; i++) {
        selectionColors[i] = selectionColor;
      }
      return selectionColors;
    }

    // As with the fonts, the configured array is returned as is when it is long enough.
    if (foregroundColors.length >= aLabelSize) {
      return foregroundColors;
    }

    // Missing entries are padded with defaultForegroundColor. For example, with 1 configured color
    // and 3 lines the result is [c0, default, default].
    if (scratchForegroundColors == null || scratchForegroundColors.length != aLabelSize) {
      scratchForegroundColors = new Color[aLabelSize];
    }
    for (int i = 0; i < aLabelSize; i++) {
      if (i < foregroundColors.length) {
        scratchForegroundColors[i] = foregroundColors[i];
      } else {
        scratchForegroundColors[i] = defaultForegroundColor;
      }
    }
    return scratchForegroundColors;
  }

  /**
   * Returns the color that should be used for transition between the bounds and the indicated point. Actually there is no good color: for that reason
   * we will take the default foreground color. Important however is that the line is visible on the background of the map.
   * @param aMode which rendering mode is currently active
   * @return the suggested color
   */
  @Override
  Color getPinPaintColor(int aMode) {
    return defaultForegroundColor;
  }

  /**
   * Renders the actual label based on the {@link #resolveLabels(int, ILcdGXYContext)} and
   * {@link #resolveFonts(int, int, ILcdGXYContext)} methods. Nothing is rendered when there are
   * no labels, fonts or foreground colors.
   * @param aGraphics the graphics context to render the label on
   * @param aMode the rendering mode (consider using it to get the right colors)
   * @param aGXYContext the GXY context in which painting is requested
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    String[] labels = resolveLabels(aMode, aGXYContext);
    // The three checks below run in order. Fonts and colors are only resolved once it is known
    // that there are labels.
    if (labels == null || labels.length == 0) {
      return;
    }

    Font[] fonts = resolveFonts(labels.length, aMode, aGXYContext);
    // Nothing can be rendered
    if (fonts == null || fonts.length == 0) {
      return;
    }

    Color[] foreGroundColors = resolveForegroundColors(labels.length, aMode, aGXYContext);
    // Nothing can be rendered
    if (foreGroundColors == null || foreGroundColors.length == 0) {
      return;
    }

    // The superclass performs the actual placement and drawing through the stamp. This happens
    // only after all three arrays have been checked as non-empty.
    super.paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  double computeLabelBounds(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT)
      throws TLcdNoBoundsException {
    double rotation = super.computeLabelBounds(aGraphics, aMode, aContext, aRectangleSFCT);
    // A negative location index is taken as a label that has been placed or moved freely. In that
    // case the bounds are shifted up and left by the padding so that the box lines up with the
    // padded stamp.
    if (getEffectiveLocationIndex() < 0) {
      aRectangleSFCT.setLocation(aRectangleSFCT.x - getPadding(), aRectangleSFCT.y - getPadding());
    }
    return rotation;
  }

  @Override
  void addBoundsCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT,
                          TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addBoundsCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    // The resolved labels, fonts and colors are added to the validation list. A change in any of
    // them then invalidates the cached bounds.
    addValidationEntries(aMode, aGXYContext, aValidationListSFCT);
  }

  @Override
  void addLocationCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT,
                            TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addLocationCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    addValidationEntries(aMode, aGXYContext, aValidationListSFCT);
  }

  private void addValidationEntries(int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    String[] labels = resolveLabels(aMode, aGXYContext);

    // Clones are added rather than the live arrays. The labels and scratch arrays are reused and
    // overwritten in place, which would otherwise silently change the stored validation entry as
    // well.
    List<String> labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[]{});
    aValidationListSFCT.add(labelsCopy);

    // The copy's size is used here, so a null label array asks for 0 fonts and 0 colors.
    Font[] fonts = resolveFonts(labelsCopy.size(), aMode, aGXYContext);
    List<Font> fontsCopy = Arrays.asList(fonts != null ? fonts.clone() : new Font[]{});
    aValidationListSFCT.add(fontsCopy);

    Color[] colors = resolveForegroundColors(labelsCopy.size(), aMode, aGXYContext);
    List<Color> colorsCopy = Arrays.asList(colors != null ? colors.clone() : new Color[]{});
    aValidationListSFCT.add(colorsCopy);
  }

  /**
   * Calculates the the maximum label width.
   * @param aLabelArray the list of label
   * @param aGraphics the graphics object to check the font size.
   * @return the length of the highest label.
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Font[] aFontArray, Graphics aGraphics) {
    int max_width_label = 0;
    // aFontArray must hold at least as many entries as aLabelArray, or an
    // ArrayIndexOutOfBoundsException is thrown.
    for (int index_label = 0; index_label < aLabelArray.length; index_label++) {
      FontMetrics fm = aGraphics.getFontMetrics(aFontArray[index_label]);
      max_width_label = Math.max(max_width_label, fm.stringWidth(aLabelArray[index_label]));
    }
    return max_width_label;
  }

  /**
   * Calculates the total label height.
   * @param aLabelArray the list of label
   * @param aGraphics the graphics object to check the font size.
   * @return The label height to print out all label
   */
  protected int calculatLabelHeight(String[] aLabelArray, Font[] aFontArray, Graphics aGraphics) {
    int result = 0;
    for (int index_label = 0; index_label < aLabelArray.length; index_label++) {
      FontMetrics fm = aGraphics.getFontMetrics(aFontArray[index_label]);
      result += fm.getHeight();
    }
    // Calculate the total label height
    result += (aLabelArray.length - 1) * getVerticalSpacing();
    return result;
  }

  @Override
  double placeLabel(int aLocationIndex, int aWidth, int aHeight, Point aPointSFCT, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    String[] labels = resolveLabels(aMode, aGXYContext);
    // No null check is made here. This relies on the callers having already rejected empty labels
    // in labelBoundsSFCT or paintLabel.
    Font[]   fonts = resolveFonts(labels.length, aMode, aGXYContext);

    int halo_thickness = isHaloEnabled() ? labelHalo.getHaloThickness() : 0;

    // The padding and halo are stripped from the stamp width on both sides to recover the text
    // width alone. For example, a width of 60 with padding 2 and halo 1 gives 60 - 4 - 2 = 54.
    int max_label_width = aWidth - 2 * getPadding() - 2 * halo_thickness;

    // aPointSFCT is both the anchor that is read and the result that is written. This works
    // because getUpperLeftPointSFCT copies the anchor coordinates before it writes the result.
    getUpperLeftPointSFCT(aPointSFCT, labels, max_label_width, fonts, aGraphics, aPointSFCT);

    // This moves from the text's upper-left corner to the box's upper-left corner, which lies
    // outside the padding and halo.
    aPointSFCT.x -= getPadding() + halo_thickness;
    aPointSFCT.y -= getPadding() + halo_thickness;

    //no rotation
    return 0;
  }

  /**
   * Computes the upper left point of the box containing all labels, given the anchor point of the label
   * and the current label position.
   * @param aAnchorPoint the anchor point of the label.
   * @param aLabelArray the list of labels
   * @param aMaxLabelWidth the maximum width of a label
   * @param aFonts the font used to paint the label
   * @param aGraphics the graphics object to calculate the font size for the label
   * @param aLocationPointSFCT on exit contains the upper left point of the labels
   */
  protected void getUpperLeftPointSFCT(Point aAnchorPoint, String[] aLabelArray, int aMaxLabelWidth, Font[] aFonts, Graphics aGraphics,
                                       Point aLocationPointSFCT) {
    int height = calculatLabelHeight(aLabelArray, aFonts, aGraphics);
    aLocationPointSFCT.x = aAnchorPoint.x;
    aLocationPointSFCT.y = aAnchorPoint.y;

    // Shift the anchor position, depending on the position of the label
    int halo_thickness = isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
    // The halo is added to the gap so that the gap is kept clear of the halo drawn around the box.
    int shift_offset = getShiftLabelPosition() + halo_thickness;

    int index = getPositionForIndex(getEffectiveLocationIndex());
    int horizontal_shift;
    switch (index) {
      case WEST:
      case NORTH_WEST:
      case SOUTH_WEST:
        // Labels on the west side end shift_offset pixels left of the anchor. For example, with a
        // shift of 5 and a width of 40 the text starts at x - 45.
        horizontal_shift = -shift_offset - aMaxLabelWidth;
        break;
      case EAST:
      case NORTH_EAST:
      case SOUTH_EAST:
        horizontal_shift = shift_offset;
        break;
      default:
        // NORTH, SOUTH, CENTER and any unlisted index are centered horizontally on the anchor.
        horizontal_shift = -aMaxLabelWidth / 2;
        break;
    }

    int vertical_shift;
    switch (index) {
      case NORTH_WEST:
      case NORTH_EAST:
      case NORTH:
        // Labels on the north side end shift_offset pixels above the anchor, so their top is at y
        // - shift - height.
        vertical_shift = -shift_offset - height;
        break;
      case SOUTH_WEST:
      case SOUTH_EAST:
      case SOUTH:
        vertical_shift = shift_offset;
        break;
      case WEST:
      case EAST:
        vertical_shift = -height / 2;
        break;
      default:
        // This gives the same vertical centering as the WEST and EAST case. It applies to CENTER
        // and to any index not listed.
        vertical_shift = 0 - height / 2;
        break;
    }
    aLocationPointSFCT.x += horizontal_shift;
    aLocationPointSFCT.y += vertical_shift;
  }


  /**
   * Template for retrieving labelling information and bounds information for the
   * {@link #pinPointSFCT(Graphics, int, ILcdGXYContext, Point, Rectangle, double, Point)}
   * method.
   */
  private static abstract class PinPointStrategy {
    public abstract Object getBoundsPinPoint();
    public abstract Object getLabelPinPoint();
  }

  private Object selectPinPoint(int aMode, PinPointStrategy aFunction) {
    // We have two possibilities:
    // 1. Show the pin point corner point based on labelling information
    // 2. Show the pin point based on the given bounds

    TLcdLabelLocation location = getLabelLocation();
    // editable or edited mode
    boolean editing = (aMode & 0x40) != 0 || (aMode & 0x80) != 0;

    // Bounds are also used for a label with a negative location index, because the fixed-position
    // formulas do not describe a freely placed label.
    if (editing || location != null && location.getLocationIndex() < 0) {
      // (2)
      return aFunction.getBoundsPinPoint();
    } else {
      // (1)
      return aFunction.getLabelPinPoint();
    }
  }

  @Override
  protected boolean pinPointSFCT(Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final Point aAnchorPoint, final Rectangle aLabelBounds,
                                 final double aRotation, final Point aPinPointSFCT) {
    // Both strategies return a Boolean. The bounds variant passes on the result of
    // computePinPoint, while the label variant always reports success.
    return (Boolean) selectPinPoint(aMode, new PinPointStrategy() {
      @Override
      public Object getBoundsPinPoint() {
        int label_x = aLabelBounds.x;
        int label_y = aLabelBounds.y;
        int label_width = aLabelBounds.width;
        int label_height = aLabelBounds.height;

        // rotatedAnchor is one shared Point reused across calls to avoid allocation. The code that
        // uses it is not re-entrant.
        rotatedAnchor.setLocation(aAnchorPoint.x, aAnchorPoint.y);
        TLinLabelPainter2Util.rotatePoint(aRotation, label_x, label_y, rotatedAnchor);

        int anchor_x = rotatedAnchor.x;
        int anchor_y = rotatedAnchor.y;

        return TLcdGXYLabelPainter.movePinPointToNearestEdge(anchor_x, anchor_y,
                                                   label_x, label_width, label_y, label_height,
                                                   aPinPointSFCT);
      }

      @Override
      public Object getLabelPinPoint() {
        String[] labels = resolveLabels(aMode, aGXYContext);
        Font[] fonts = resolveFonts(labels.length, aMode, aGXYContext);
        int halo_thickness = isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
        // This mirrors placeLabel, stripping the padding and halo from both sides to get the width
        // of the text alone.
        int max_label_width = aLabelBounds.width - 2 * getPadding() - (2 * halo_thickness);

        getPinPointSFCT(aAnchorPoint, labels, max_label_width, fonts, aGraphics, aPinPointSFCT);

        return Boolean.TRUE;
      }
    });
  }

  /**
   * Computes the pin point of the label, given the anchor point of the label and the current label position.
   * @param aAnchorPoint the anchor point of the label.
   * @param aLabelArray the list of labels
   * @param aMaxLabelWidth the maximum width of a label
   * @param aFonts the font used to paint the label
   * @param aGraphics the graphics object to calculate the font size for the label
   * @param aPinLocationSFCT on exit contains the pin point of the label
   */
  protected void getPinPointSFCT(Point aAnchorPoint, String[] aLabelArray, int aMaxLabelWidth, Font[] aFonts, Graphics aGraphics,
                                 Point aPinLocationSFCT) {
    int halo_thickness = isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
    // The halo is counted on both sides, so the half-height offsets used below reach the middle of
    // the haloed box.
    int height = calculatLabelHeight(aLabelArray, aFonts, aGraphics) + 2 * halo_thickness;
    aPinLocationSFCT.x = aAnchorPoint.x;
    aPinLocationSFCT.y = aAnchorPoint.y;

    // Shift the anchor position, depending on the position of the label
    int locationIndex = getEffectiveLocationIndex();
    int index = getPositionForIndex(locationIndex);

    int horizontal_shift;
    switch (index) {
      case WEST:
      case NORTH_WEST:
      case SOUTH_WEST:
        // The pin sits on the label side of the gap, pulled back toward the anchor by the padding.
        // For example, with a shift of 5 and padding 2 it sits at x - 3.
        horizontal_shift = -getShiftLabelPosition() + getPadding();
        break;
      case EAST:
      case NORTH_EAST:
      case SOUTH_EAST:
        horizontal_shift = getShiftLabelPosition() - getPadding();
        break;
      default:
        horizontal_shift = 0;
        break;
    }

    int vertical_shift;
    switch (index) {
      case NORTH_WEST:
      case NORTH_EAST:
        // Corner positions put the pin at the box's vertical middle offset by the shift, rather
        // than at its edge.
        vertical_shift = -getShiftLabelPosition() - height / 2;
        break;
      case SOUTH_WEST:
      case SOUTH_EAST:
        vertical_shift = getShiftLabelPosition() + height / 2;
        break;
      case NORTH:
        vertical_shift = -getShiftLabelPosition() + getPadding();
        break;
      case SOUTH:
        vertical_shift = getShiftLabelPosition() - getPadding();
        break;
      default:
        vertical_shift = 0;
        break;
    }

    aPinLocationSFCT.x += horizontal_shift;
    aPinLocationSFCT.y += vertical_shift;
  }

  /**
   * Returns the bounds (in screen filter coordinates) of the label when placed given an anchor point and view context.
   * Throws a <code>TLcdNoBoundsException</code> when there are no labels, fonts or foreground colors.
   * @param aGraphics the graphics context to render the label on
   * @param aMode the rendering mode (consider using it to get the right colors)
   * @param aGXYContext the GXY context in which painting is requested
   * @param aRectangleSFCT the rectangle for putting in the bounds
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
      throws TLcdNoBoundsException {
    // The checks below match those in paintLabel, so that the bounds and the painting agree on
    // when a label exists.
    String[] labels = resolveLabels(aMode, aGXYContext);
    if (labels == null || labels.length == 0) {
      throw new TLcdNoBoundsException();
    }

    Font[] fonts = resolveFonts(labels.length, aMode, aGXYContext);
    if (fonts == null || fonts.length == 0) {
      throw new TLcdNoBoundsException();
    }

    Color[] foreGroundColors = resolveForegroundColors(labels.length, aMode, aGXYContext);
    if (foreGroundColors == null || foreGroundColors.length == 0) {
      throw new TLcdNoBoundsException();
    }

    // Now we can calculate the bounds of the label as we do always.
    return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  /**
   * Sets the background color of the label. The default is white.
   * @param aBackgroundColor the background color of the label
   */
  public void setBackgroundColor(Color aBackgroundColor) {
    Color old_background_color = backgroundColor;
    backgroundColor = aBackgroundColor;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "BackGroundColor",
                                                        old_background_color,
                                                        backgroundColor);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the background color of the label. The default is white.
   * @return the background color of the label
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Sets the color of the label when it was selected. The default is red.
   * @param aSelectionColor the color to set.
   */
  public void setSelectionColor(Color aSelectionColor) {
    Color old_selection_color = selectionColor;
    selectionColor = aSelectionColor;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "SelectionColor",
                                                        old_selection_color,
                                                        selectionColor);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the selection color of this label painter.
   * @return the selection color of this label painter
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets whether the label has a frame around it. By default, the frame is enabled.
   * @param aWithFrame <code>true</code> to enable the frame of the label, <code>false</code> to disable it
   */
  public void setWithFrame(boolean aWithFrame) {
    boolean old_frame = withFrame;
    withFrame = aWithFrame;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "Framed",
                                                        old_frame,
                                                        withFrame);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns whether the label has a frame as border.
   * @return <code>true</code> if the label has a frame as border, <code>false</code> if not
   */
  public boolean isWithFrame() {
    return withFrame;
  }

  /**
   * Sets whether this object is filled or not. When <code>true</code>,
   * the label is filled with the color defined by the
   * {@link #backgroundColor}. By default, the label is not filled.
   * @param aFilled <code>true</code> to paint a filled label.
   */
  public void setFilled(boolean aFilled) {
    boolean old_filled = filled;
    filled = aFilled;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "Filled",
                                                        old_filled,
                                                        filled);
    firePropertyChangeEvent(event);
  }

  /**
   * Check whether the label is filled or not.
   * @return <code>true</code> if the label is filled, <code>false</code> otherwise
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Sets the thickness of the padding around the label. The default is 2 pixels.
   * @param aPadding the padding of the label
   */
  public void setPadding(int aPadding) {
    int old = padding;
    padding = aPadding;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "padding", old, padding));
  }

  /**
   * Returns the thickness of the padding around the label.
   * @return the thickness of the padding around the label.
   */
  public int getPadding() {
    return padding;
  }

  /**
   * Sets the vertical spacing between the lines in the painter. The default value is 1.
   * @param aVerticalSpacing the vertical spacing to set in the label.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    int old_vertical_spacing = verticalSpacing;
    verticalSpacing = aVerticalSpacing;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "VerticalSpacing",
                                                        old_vertical_spacing,
                                                        verticalSpacing);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the vertical spacing of the label painter.
   * @return the vertical spacing of the label painter
   */
  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public void setConsiderPinForBounds(boolean aConsiderPinForBounds) {
    super.setConsiderPinForBounds(aConsiderPinForBounds);
  }

  @Override
  public boolean isConsiderPinForBounds() {
    return super.isConsiderPinForBounds();
  }

  /**
   * Returns the default font, used for every line that has no font in {@link #getFonts()}.
   * @return the font to use when no font is defined for a line
   */
  public Font getDefaultFont() {
    return defaultFont;
  }

  /**
   * Sets the default font, used for every line that has no font in {@link #getFonts()}.
   * @param aDefaultFont the font to use when no font is defined for a line
   */
  public void setDefaultFont(Font aDefaultFont) {
    Font old_default_font = defaultFont;
    defaultFont = aDefaultFont;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "defaultFont",
                                                        old_default_font,
                                                        defaultFont);
    firePropertyChangeEvent(event);
  }

  /**
   * Return the fonts the i-th part of the text should be displayed in. If only one is needed use {@link #getDefaultFont()}.
   * @return the fonts for every single part of the text that needs to be displayed
   */
  public Font[] getFonts() {
    return fonts;
  }

  /**
   * Sets the fonts to use for the parts of the text that needs to be displayed
   * @param aFonts the fonts to use for the parts of the text
   */
  public void setFonts(Font[] aFonts) {
    Font[] old_fonts = fonts;
    fonts = aFonts;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "fonts",
                                                        old_fonts,
                                                        fonts);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the default foreground color to use when there is no color defined for a line.
   * @return the default foreground color
   */
  public Color getDefaultForegroundColor() {
    return defaultForegroundColor;
  }

  /**
   * Sets the foreground color used when there are no color defined for a line.
   * @param aDefaultForegroundColor the default foreground color
   */
  public void setDefaultForegroundColor(Color aDefaultForegroundColor) {
    Color old_default_foreground_color = defaultForegroundColor;
    defaultForegroundColor = aDefaultForegroundColor;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "defaultForegroundColor",
                                                        old_default_foreground_color,
                                                        defaultForegroundColor);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the foreground colors used for rendering the parts of the text.
   * @return the foreground colors to use for rendering the parts of the text
   */
  public Color[] getForegroundColors() {
    return foregroundColors;
  }

  /**
   * Sets the color used for rendering the parts of the text.
   * @param aForegroundColors the foreground colors to use for rendering the parts of the text
   */
  public void setForegroundColors(Color[] aForegroundColors) {
    Color[] old_foreground_colors = foregroundColors;
    foregroundColors = aForegroundColors;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "foregroundColors",
                                                        old_foreground_colors,
                                                        foregroundColors);
    firePropertyChangeEvent(event);
  }

  /**
   * The label stamp that paints the label: every label line with its own font and foreground color.
   */
  private class MultiFontLabelStamp extends ALcdGXYLabelStamp implements Serializable {
    /** Alignment constants. */
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    /**
     * Get the size of the box needed to paint the label for screen filter coordinates.
     * This method calculate the size based on the maximum length of the lines
     * and how many lines that needs to be printed out in case we have multiple lines.
     *
     * @param aGraphics    the graphics object that is used to calculate the dimension.
     * @param aObject      the object to render for (redundant, here only used for convenience)
     * @param aLabelIndex  the index of the label to render
     * @param aSubLabelIndex the index of the (sub) label to render
     * @param aMode        which rendering mode is currently active
     * @param aContext     the context in which rendering is being done
     * @param aDimensionSFCT on exit contains the size of the box needed to paint the label in screen filter coordinate.
     */
    @Override
    public void dimensionSFCT(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode, ILcdGXYContext aContext, Dimension aDimensionSFCT)
        throws TLcdNoBoundsException {
      String[] labels = resolveLabels(aMode, aContext);
      // No null check is made here. This relies on labelBoundsSFCT and paintLabel having already
      // rejected empty labels before the stamp is used.
      Font[] fonts = resolveFonts(labels.length, aMode, aContext);

      // The width is the widest line plus padding on both sides. For example, with lines 40 and 55
      // wide and padding 2 the width is 59.
      int w = calculateMaxLabelWidth(labels, fonts, aGraphics) + 2 * getPadding();
      int h = calculatLabelHeight(labels, fonts, aGraphics) + 2 * getPadding();

      aDimensionSFCT.setSize(w, h);
    }

    /**
     * Paint the label on the current context in case of multiple labels.
     *
     * @param aGraphics    the graphics object to paint on
     * @param aObject      the object to render for, can be <code>null</code>
     * @param aLabelIndex  the index of the label to render
     * @param aSubLabelIndex the index of the (sub) label to render
     * @param aMode        which rendering mode is currently active
     * @param aContext     the context to render the label into
     * @param aX           the position in graphics coordinates to render the label at
     * @param aY           the position in graphics coordinates to render the label at
     * @param aRotation    the rotation to use when for rendering the label
     */
    @Override
    public void paint(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode, ILcdGXYContext aContext,
                      int aX, int aY, double aRotation) {

      String[] labels = resolveLabels(aMode, aContext);
      Font[] fonts = resolveFonts(labels.length, aMode, aContext);
      Color[] foregroundColors = resolveForegroundColors(labels.length, aMode, aContext);

      // Calculate the box width (the max label width plus double the padding)
      int w = calculateMaxLabelWidth(labels, fonts, aGraphics) + 2 * getPadding();
      // Calculate the box height (the total label height plus double the padding)
      int h = calculatLabelHeight(labels, fonts, aGraphics) + 2 * getPadding();

      // First for filled labels, we need to draw a rectangle shape and fill it with the required background color
      if (isFilled()) {
        aGraphics.setColor(getBackgroundColor());
        // Painting is relative to the stamp origin at 0,0. aX, aY and aRotation are not used here,
        // so placement depends on the graphics transform.
        aGraphics.fillRect(0, 0, w, h);
      }

      // In case the label has a framed label type we need to draw a rectangle around it with
      // the default foreground as the frame color.
      if (isWithFrame()) {
        aGraphics.setColor(defaultForegroundColor);
        // drawRect covers w+1 by h+1 pixels, so the frame reaches one pixel beyond the fill area.
        aGraphics.drawRect(0, 0, w, h);
      }


      int alignment = getAlignment();
      int x;
      // The vertical position starts at the padding and moves down line by line, by the ascent,
      // descent and leading of each line's font plus the vertical spacing.

      int y = getPadding();
      for (int index_label = 0; index_label < labels.length; index_label++) {
        String label = labels[index_label];
        // set the font and color of the graphics before printing out the label
        aGraphics.setFont(fonts[index_label]);
        aGraphics.setColor(foregroundColors[index_label]);
        FontMetrics fm = aGraphics.getFontMetrics();
        // drawString takes the baseline, so each line is moved down by its ascent before it is
        // drawn. The descent, leading and spacing are added afterwards.
        y += fm.getAscent();
        // Depending on the alignment, set the x coordinate of the text
        if (alignment == ALIGN_RIGHT) {
          // The right alignment, we just need to set the x coordinate as the maximum width, minus
          // the label width and the padding
          x = w - fm.stringWidth(label) - getPadding();
        } else if (alignment == ALIGN_CENTER) {
          // The center alignment
          x = (w - fm.stringWidth(label)) / 2;
        } else {
          x = getPadding();
        }
        // We can draw the label with the x and y coordinate
        aGraphics.drawString(label, x, y);
        // Line height here is ascent + descent + leading, which matches getHeight in
        // calculatLabelHeight, so the last line ends exactly at h minus the padding.
        y += fm.getDescent() + fm.getLeading() + getVerticalSpacing();
      }
    }

    /**
     * Get the alignment of the label lines. The lines are always centered.
     * @return The alignment
     */
    private int getAlignment() {
      return ALIGN_CENTER;
    }

  }

}
