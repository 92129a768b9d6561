package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;

import com.luciad.internal.util.CompositeKey;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;

/**
 * Label painter that paints multiple lines of text for each label. The text lines,
 * their fonts, and their colors are provided via {@link #retrieveLabels(int, LabelContext)},
 * {@link #computeFonts(int, int, LabelContext)}, and {@link #computeColors(int, int, LabelContext)},
 * respectively.
 * <p/>
 * By default, the lines are drawn with the same color and font. The default font is plain Dialog
 * of size 10. This default font or color can be overridden by calling the respective setters,
 * or per line using the {@link #setFonts(java.awt.Font[])}
 * and {@link #setForegroundColors(java.awt.Color[])} methods. Subclasses which need more control over the
 * fonts and colors can override {@link #computeFonts(int, int, LabelContext)} and {@link #computeColors(int, int, LabelContext)}.
 * <p/>
 * If you want a frame around each label, call {@link #setFramed}.
 * If you want to fill the background of each label, call {@link #setFilled}.
 * <p/>
 * Method {@link #setPadding} can be used to add some empty space around the lines of text (mainly useful
 * when labels are either framed or filled).
 * <p/>
 * The vertical space between two consecutive lines of text can be fine-tuned using
 * {@link #setVerticalSpacing(int)}
 *
 */
public class MultiLineLabelPainter extends LabelPosition {

  // Position indices of the label relative to its anchor point, see getPositionIndex.
  public static final int POSITION_INDEX_0 = 0;

  public static final int POSITION_INDEX_1 = 1;

  public static final int POSITION_INDEX_2 = 2;

  public static final int POSITION_INDEX_3 = 3;

  public static final int POSITION_INDEX_4 = 4;

  public static final int POSITION_INDEX_5 = 5;

  public static final int POSITION_INDEX_6 = 6;

  public static final int POSITION_INDEX_7 = 7;

  public static final int POSITION_INDEX_8 = 8;

  /**
   * Contains the number of possible locations for a label relative to a shape.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = LabelPosition.MAXIMUM_AVAILABLE_LOCATIONS;

  private Color backgroundColor;
  private Color selectionColor;
  private boolean framed;
  private boolean filled;
  private int verticalSpacing;
  private int padding;

  /**
   * The array of fonts to use for displaying the labels. Subclasses should never access this array
   * directly. Use {@link #getFonts(int, int, LabelContext)} instead.
   */
  private Font[] fonts;
  /**
   * An array that can be reused by the {@link #computeFonts(int, int, LabelContext)} method.
   */
  private Font[] scratchFonts;
  /**
   * Fallback font for lines past the end of the fonts array.
   */
  private Font defaultFont;
  /**
   * The array of colors to use for painting the labels. Subclasses should never access this array
   * directly. Use {@link #getForegroundColors(int, int, LabelContext)} instead.
   */
  private Color[] foregroundColors;
  /**
   * An array that can be reused by the {@link #computeColors(int, int, LabelContext)} method.
   */
  private Color[] scratchColors;
  /**
   * Read directly by MultiLineLabelStamp for the frame and by getPinPaintColor, so the frame and
   * the pin keep this color even when the text uses the selection color.
   */
  Color defaultForegroundColor;

  /**
   * Shared scratch point for PinPointPlacement, so placing a pin allocates no Point. It is
   * transient, so initBuffers recreates it after deserialization.
   */
  transient Point scratchPoint;

  /**
   * Cache for the strings that are to be drawn for this label.
   */
  private transient String[] cachedLabels;
  /**
   * Cache for the fonts to draw this label.
   */
  private transient Font[] cachedFonts;
  /**
   * Cache for the colors to draw this label.
   */
  private transient Color[] cachedColors;

  /**
   * Defaults: white background, red selection color, framed and not filled, 1 pixel line spacing
   * and 2 pixels padding. With no per-line fonts or colors, every line uses Dialog 10 in black.
   */
  public MultiLineLabelPainter() {
    backgroundColor = Color.white;
    selectionColor = Color.red;
    framed = true;
    filled = false;
    verticalSpacing = 1;
    padding = 2;
    fonts = new Font[0];
    scratchFonts = fonts;
    defaultFont = new Font( "Dialog", Font.PLAIN, 10 );
    foregroundColors = new Color[0];
    scratchColors = foregroundColors;

    defaultForegroundColor = Color.black;

    // Goes through setInternalStamp because the public setGXYLabelStamp always throws. The stamp
    // reads text, fonts and colors back from this painter.
    setInternalStamp( createInternalStamp() );
    initBuffers();
  }

  public MultiLineLabelPainter( MultiLineLabelPainter source ) {
    // this() gives the copy its own stamp, bound to the copy rather than to source.
    this();

    // The arrays are copied so that later edits to the source's arrays do not reach this painter.
    // The Font and Color elements themselves are shared.
    fonts = Arrays.copyOf( source.fonts, source.fonts.length );
    defaultFont = source.defaultFont;
    foregroundColors = Arrays.copyOf( source.foregroundColors, source.foregroundColors.length );

    defaultForegroundColor = source.defaultForegroundColor;

    backgroundColor = source.backgroundColor;
    selectionColor = source.selectionColor;
    framed = source.framed;
    filled = source.filled;
    verticalSpacing = source.verticalSpacing;
    padding = source.padding;

    // Inherited properties:
    setShiftLabelPosition( source.getShiftLabelPosition() );
    setWithAnchorPoint( source.isWithAnchorPoint() );
    setWithPin( source.isWithPin() );
    setConsiderPinForBounds( source.isConsiderPinForBounds() );
    setPositionList( Arrays.copyOf( source.getPositionList(), source.getPositionList().length ) );

    setDisplayName( source.getDisplayName() );
    setHaloAlgorithm( source.getHaloAlgorithm() );
    setHaloColor( source.getHaloColor() );
    setHaloEnabled( source.isHaloEnabled() );
    setHaloPinColor( source.getHaloPinColor() );
    setHaloPinEnabled( source.isHaloPinEnabled() );
    setHaloThickness( source.getHaloThickness() );
    setMakeLabelsStickyOnEdit( source.isMakeLabelsStickyOnEdit() );
    setPinColor( source.getPinColor() );
    setSelectedPinColor( source.getSelectedPinColor() );
    setUseImageCache( source.isUseImageCache() );
  }

  /**
   * Recreates the transient scratch point and drops the cached labels and fonts and the scratch
   * arrays. Runs from the constructor and after deserialization, when transient fields come back
   * null.
   */
  private void initBuffers() {
    scratchPoint = new Point();

    cachedLabels = null;
    cachedFonts = null;
    scratchFonts = null;
    scratchColors = null;
  }

  /**
   * Sets the {@code GXYLabelStamp} to paint the label.
   * @param style the {@code GXYLabelStamp} instance that contains the label style.
   * @throws UnsupportedOperationException always, because every {@code
   * MultiLineLabelPainter} has only one hidden stamp.
   */
  @Override
  public void setGXYLabelStamp( AbstractSizedLabelPainter style ) {
    // Replacing the stamp would stop painting from using this painter's lines, fonts and colors.
    throw new UnsupportedOperationException( "This label painter uses its own internal label stamp" );
  }

  private void setInternalStamp( AbstractSizedLabelPainter stamp ) {
    super.setGXYLabelStamp( stamp );
  }

  private AbstractSizedLabelPainter createInternalStamp() {
    return new MultiLineLabelStamp( this );
  }

  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    // Default reading leaves the transient fields null, so initBuffers must run before painting.
    in.defaultReadObject();
    initBuffers();
  }


  @Override
  public Object clone() {
    MultiLineLabelPainter clone = ( MultiLineLabelPainter ) super.clone();

    clone.initBuffers();
    clone.cachedColors = null;
    // A stamp stays bound to the painter it was created with, so the clone needs a fresh one bound
    // to itself.
    clone.setInternalStamp( clone.createInternalStamp() );

    // array's can't share the same reference
    clone.fonts = new Font[fonts.length];
    System.arraycopy( fonts, 0, clone.fonts, 0, fonts.length );

    clone.foregroundColors = new Color[foregroundColors.length];
    System.arraycopy( foregroundColors, 0, clone.foregroundColors, 0, foregroundColors.length );

    // colors and fonts don't have to be cloned, they are immutable

    return clone;
  }

  @Override
  public void setObject( Object objectOptimizationInfo ) {
    // The caches belong to the current object, label and sub-label. Any change to these must clear
    // them, or the previous label's text, fonts and colors would be reused.
    super.setObject( objectOptimizationInfo );
    cachedLabels = null;
    cachedFonts = null;
    cachedColors = null;
  }

  // Inherited.
  @Override
  public void setLabelIndex( int index ) {
    // Same cache reset as in setObject.
    super.setLabelIndex( index );
    cachedLabels = null;
    cachedFonts = null;
    cachedColors = null;
  }

  // Inherited.
  @Override
  public void setSubLabelIndex( int index ) {
    // Same cache reset as in setObject.
    super.setSubLabelIndex( index );
    cachedLabels = null;
    cachedFonts = null;
    cachedColors = null;
  }

  /**
   * Returns the list of labels to draw. The result of {@link #retrieveLabels(int, LabelContext)} is cached.
   * <p/>
   * The default implementation retrieves the text from {@link #getObject()}.
   *
   * @param index        The paint flags.
   * @param locationObject The context of the label.
   * @return The list of labels to draw at that location.
   */
  final String[] getLabels( int index, ILcdGXYContext locationObject ) {
    // A null result is not cached, so retrieveLabels runs again on every call until it returns an
    // array. Only setObject, setLabelIndex and setSubLabelIndex clear this cache.
    if ( cachedLabels == null ) {
      cachedLabels = retrieveLabels( index, locationObject );
    }
    return cachedLabels;
  }

  /**
   * Returns the list of labels to draw; this method is only called once, and the results are cached.
   *
   * @param index        The paint flags.
   * @param locationObject The context of the label.
   * @return The list of labels to draw at that location.
   */
  protected String[] retrieveLabels( int index, ILcdGXYContext locationObject ) {
    // Wraps the object's string form as a single line. A null string gives null, which paintLabel
    // treats as nothing to draw.
    return getObject().toString() == null ? null : new String[]{getObject().toString()};
  }

  /**
   * Returns the list of fonts to draw each label.
   * <p/>
   * The result of {@link #computeFonts(int, int, LabelContext)} is cached. The default implementation
   * returns the array set by {@link #setFonts(java.awt.Font[])}.
   *
   * @param nrLabels     The number of labels to draw.
   * @param index        The paint flags.
   * @param locationObject The context of the label.
   * @return The list of fonts to use.
   * @see #setFonts(Font[])
   * @see #computeFonts(int, int, LabelContext)
   */
  final Font[] getFonts( int nrLabels, int index, ILcdGXYContext locationObject ) {
    // Also recomputed when the line count changes. The cache is keyed on length only, so flags or
    // context passed later are ignored until the cache is cleared.
    if ( cachedFonts == null || cachedFonts.length != nrLabels ) {
      cachedFonts = computeFonts( nrLabels, index, locationObject );
    }
    return cachedFonts;
  }

  /**
   * Returns the list of fonts to draw each label. This method is only called once, its result will be cached.
   * <p/>
   * The default implementation returns the array set by {@link #setFonts(java.awt.Font[])}.
   *
   * @param nrLabels     The number of labels to draw.
   * @param index        The paint flags.
   * @param locationObject The context of the label.
   * @return The list of fonts to use.
   * @see #setFonts(Font[])
   */
  protected Font[] computeFonts( int nrLabels, int index, ILcdGXYContext locationObject ) {
    // The configured array itself is returned, and it may be longer than nrLabels; callers read
    // only the first nrLabels entries. Because its length then differs from nrLabels, getFonts
    // recomputes on every call.
    if ( fonts.length >= nrLabels ) {
      return fonts;
    }

    // The scratch array is reused between calls, so an array returned earlier is overwritten by
    // the next call for the same count.
    if ( scratchFonts == null || scratchFonts.length != nrLabels ) {
      scratchFonts = new Font[nrLabels];
    }

    for ( int i = 0; i < nrLabels; i++ ) {
      // Example: fonts {bold} with nrLabels 3 gives {bold, defaultFont, defaultFont}. Null entries
      // inside fonts stay null.
      scratchFonts[i] = ( i < fonts.length ) ? fonts[i] : defaultFont;
    }

    return scratchFonts;
  }

  /**
   * Returns the list of colors to use to draw each label. The number of elements in the array must
   * be greater than or equal to the provided number of labels to draw.
   * <p/>
   * The result of {@link #computeColors(int, int, LabelContext)} is cached.
   *
   * @param nLabels      The number of labels to draw (and hence the array
   *                     length.)
   * @param flags        Sum of several OR-ed flags. See {@link Style#setupGraphics(java.awt.Graphics,
   *                     Object, int, LabelContext)} for the list of available flags.
   * @param locationObject The context of the label.
   * @return The colors to use for each of the labels.
   */
  final Color[] getForegroundColors( int nLabels, int flags, ILcdGXYContext locationObject ) {
    // Keyed on length only, so a change in the selection flag alone does not refresh the colors
    // until one of the cache-clearing setters runs.
    if ( cachedColors == null || cachedColors.length != nLabels ) {
      cachedColors = computeColors( nLabels, flags, locationObject );
    }
    return cachedColors;
  }

  /**
   * Returns the list of colors to use to draw each label. The number of elements in the array must
   * be greater than or equal to the provided number of labels to draw. This method is only called
   * once, the results are cached.
   * <p/>
   * The default implementation:
   * <ul>
   * <li>if the selection flag is on, the colors are set to be the color
   * provided by {@link #getSelectionColor} for each line of text.</li>
   * <li>if the selection flag is not on, the colors set through
   * {@code setForegroundColors()} or if none, the color set by
   * {@code setDefaultForegroundColor()}.</li>
   * </ul>
   *
   * @param nLabels      The number of labels to draw (and hence the array
   *                     length.)
   * @param flags        Sum of several OR-ed flags. See {@link Style#setupGraphics(java.awt.Graphics,
   *                     Object, int, LabelContext)} for the list of available flags.
   * @param locationObject The context of the label.
   * @return The colors to use for each of the labels.
   */
  protected Color[] computeColors( int nLabels, int flags, ILcdGXYContext locationObject ) {
    // If the item is currently selected / active, use selection color.
    if ( ( flags & 0x20 ) != 0 ) {
      // A new array is allocated on every call here, unlike the reusable scratch array below.
      Color[] selColors = new Color[nLabels];
      for ( int i = 0; i < nLabels; i++ ) {
        selColors[i] = selectionColor;
      }
      return selColors;
    }

    // As with fonts, a longer array is returned unchanged and only its first nLabels entries are
    // used.
    if ( foregroundColors.length >= nLabels ) {
      return foregroundColors;
    }

    // allocate scratch buffer if necessary
    if ( scratchColors == null || scratchColors.length != nLabels ) {
      scratchColors = new Color[nLabels];
    }

    for ( int i = 0; i < nLabels; i++ ) {
      // Example: foregroundColors {blue} with nLabels 2 gives {blue, defaultForegroundColor}.
      scratchColors[i] = ( i < foregroundColors.length ) ? foregroundColors[i] : defaultForegroundColor;
    }

    return scratchColors;
  }

  @Override
  Color getPinPaintColor( int index ) {
    // The pin always uses the default foreground color, whatever the line colors or the selection
    // state.
    return defaultForegroundColor;
  }

  @Override
  public void paintLabel( Graphics g, int idx, ILcdGXYContext obj ) {
    // The stamp indexes the font and color arrays per line without checks, so nothing is painted
    // when any of the three arrays is null or empty. Only emptiness is checked, not whether fonts
    // and colors cover every line.
    String[] labels = getLabels( idx, obj );
    if ( labels == null || labels.length == 0 ) {
      return;
    }

    Font[] fonts = getFonts( labels.length, idx, obj );
    if ( fonts == null || fonts.length == 0 ) {
      return;
    }

    Color[] fgColors = getForegroundColors( labels.length, idx, obj );
    if ( fgColors == null || fgColors.length == 0 ) {
      return;
    }

    super.paintLabel( g, idx, obj );
  }


  @Override
  double computeLabelBounds( Graphics g, int locationIndex, ILcdGXYContext locationObject, Rectangle calculatedBounds ) throws TLcdNoBoundsException {
    double angle = super.computeLabelBounds( g, locationIndex, locationObject, calculatedBounds );

    // Without a location index, shift the bounds by the padding.
    if ( getLabelLocationIndex() < 0 ) {
      calculatedBounds.setLocation( calculatedBounds.x - getPadding(), calculatedBounds.y - getPadding() );
    }
    return angle;
  }

  @Override
  void collectLabelData( Graphics g, int idx, ILcdGXYContext obj, CompositeKey labelKey,
                         CompositeKey positionKey ) {
    super.collectLabelData( g, idx, obj, labelKey, positionKey );
    fillLabelData( idx, obj, positionKey );
  }

  @Override
  void collectSubLabelData( Graphics g, int idx, ILcdGXYContext obj, CompositeKey labelKey, CompositeKey subLabelKey ) {
    super.collectSubLabelData( g, idx, obj, labelKey, subLabelKey );
    fillLabelData( idx, obj, subLabelKey );
  }

  /**
   * Clones are stored in the key because the arrays may be reusable scratch arrays, or the arrays
   * handed to setFonts and setForegroundColors, which can change later. Arrays.asList makes the
   * key compare element by element. A null array counts as empty, so "no lines" and "null lines"
   * produce equal keys.
   */
  private void fillLabelData( int idx, ILcdGXYContext obj, CompositeKey key ) {
    // the label stamp ultimately depends on the text that is rendered
    String[] labels = getLabels( idx, obj );
    List labelList = Arrays.asList( labels != null ? labels.clone() : new String[0] );
    key.add( labelList );

    // the fonts depend on the text
    Font[] fonts = getFonts( labelList.size(), idx, obj );
    key.add( Arrays.asList( fonts != null ? fonts.clone() : new Font[0] ) );

    // the color depend on the text
    Color[] colors = getForegroundColors( labelList.size(), idx, obj );
    key.add( Arrays.asList( colors != null ? colors.clone() : new Color[0] ) );
  }

  /**
   * Calculates the width of the labels drawn with the provided fonts using the supplied {@code Graphics} context.
   *
   * @param labels List of labels to draw
   * @param labelFonts List of fonts for each of the labels to draw
   * @param g The graphics context
   * @return The width (in pixels) needed for drawing the labels
   */
  protected int computeMaxWidth( String[] labels, Font[] labelFonts, Graphics g ) {
    // labelFonts must have at least labels.length entries. No lines gives 0.
    int maxWidth = 0;
    for ( int j = 0; j < labels.length; j++ ) {
      maxWidth = Math.max( maxWidth, g.getFontMetrics( labelFonts[j] ).stringWidth( labels[j] ) );
    }
    return maxWidth;
  }

  /**
   * Calculates the total height needed for drawing all labels with the provided fonts using the supplied {@code Graphics} context.
   *
   * @param labels List of labels to draw
   * @param labelFonts List of fonts for each of the labels to draw
   * @param g The graphics context
   * @return The total height (in pixels) needed for drawing all the labels, using the fonts
   */
  protected int computeTotalHeight( String[] labels, Font[] labelFonts, Graphics g ) {
    // Example: three lines of height 13 with spacing 1 give 39 + 2 = 41. With no lines, the result
    // is minus the vertical spacing.
    int height = 0;
    for ( int j = 0; j < labels.length; j++ ) {
      height += g.getFontMetrics( labelFonts[j] ).getHeight();
    }
    height += ( labels.length - 1 ) * getVerticalSpacing();
    return height;
  }

  @Override
  final protected double labelPositionForLocationIndexSFCT( int locationIndex, int boundsWidth,
                                                            int averageWidth, Point destination, int x, ILcdGXYContext obj,
                                                            Graphics g, Point labelPos ) {
    // The parameter x is passed where other callers pass the paint flags.
    String[] labels = getLabels( x, obj );
    Font[] f = getFonts( labels.length, x, obj );

    int haloThickness = isHaloEnabled() ? stampHaloPainter.getHaloThickness() : 0;

    // place the label relative to the anchor point
    // account for the padding and the halo as well
    alignLabelToPosition( destination, labels,
        boundsWidth - 2 * getPadding() - 2 * haloThickness,
        f, g, labelPos );
    // The width passed on excludes padding and halo on both sides. The point then moves up and
    // left by one padding plus one halo, so the text sits inside the frame. Example: bounds width
    // 60, padding 2 and halo 1 give a text width of 54 and a shift of -3, -3.
    labelPos.x -= getPadding() + haloThickness;
    labelPos.y -= getPadding() + haloThickness;

    // The label is never rotated here.
    return 0;
  }

  /**
   * Aligns the label to the position at the anchor point. Use the {@link #getLabelLocationIndex()} to know
   * where to position the label. Integer indices are used for the location.
   */
  protected void alignLabelToPosition( Point anchor, String[] labels, int maxWidth, Font[] fonts, Graphics g,
                                       Point labelPoint ) {
    // maxWidth is the text width without padding or halo.
    int totalHeight = computeTotalHeight( labels, fonts, g );

    labelPoint.x = anchor.x;
    labelPoint.y = anchor.y;

    int haloThickness = isHaloEnabled() ? stampHaloPainter.getHaloThickness() : 0;
    // The halo widens the gap between the anchor and the label.
    int labelShift = getShiftLabelPosition() + haloThickness;

    int locationIndex = getPositionIndex( getLabelLocationIndex() );

    int dx = 0;
    // Horizontal: indices 0, 2 and 4 put the label to the right of the anchor, 1, 3 and 5 to its
    // left, and all others centre it. Example: shift 5 and width 40 at index 1 give dx = -45.
    switch ( locationIndex ) {
      case POSITION_INDEX_0:
      case POSITION_INDEX_2:
      case POSITION_INDEX_4:
        dx = labelShift;
        break;
      case POSITION_INDEX_1:
      case POSITION_INDEX_3:
      case POSITION_INDEX_5:
        dx = -labelShift - maxWidth;
        break;
      default:
        dx = -maxWidth / 2;
        break;
    }

    int dy = 0;
    // Vertical, with y growing downward: 0, 3 and 7 put the label below the anchor, 1, 2 and 6
    // above it, and 4, 5, 8 and any other index centre it. Integer division rounds toward zero, so
    // a height of 41 gives -20.
    switch ( locationIndex ) {
      case POSITION_INDEX_0:
      case POSITION_INDEX_3:
      case POSITION_INDEX_7:
        dy = labelShift;
        break;
      case POSITION_INDEX_1:
      case POSITION_INDEX_2:
      case POSITION_INDEX_6:
        dy = -labelShift - totalHeight;
        break;
      case POSITION_INDEX_4:
      case POSITION_INDEX_5:
        dy = -totalHeight / 2;
        break;
      default:
        // Equal to -totalHeight / 2, since dy is still 0.
        dy += 0 - totalHeight / 2;
        break;
    }

    labelPoint.x += dx;
    labelPoint.y += dy;
  }

  private Object choosePlacement( int points, PlacementStrategy strategy ) {
    LabelLocation locasion = getLabelLocation();
    // Flag 0x40 or 0x80, or a current location with a negative index, selects pin placement.
    // Otherwise the label is aligned in its box.
    boolean mustUsePin = ( ( points & 0x40 ) != 0 || ( points & 0x80 ) != 0 );
    if ( mustUsePin || ( locasion != null && locasion.getLocationIndex() < 0 ) ) {
      return strategy.computePinPlacement();
    } else {
      return strategy.computeLabelPlacement();
    }
  }

  @Override
  protected boolean pinPointSFCT( Graphics g, int points, ILcdGXYContext obj, Point destination, Rectangle boundsOfLabel, double angle, Point labelPoint ) {
    PinPointPlacement strategy = new PinPointPlacement( this, boundsOfLabel, destination, angle, labelPoint, points, obj, g );
    // Both strategy methods must return a Boolean for this cast to succeed.
    return ( Boolean ) choosePlacement( points, strategy );
  }

  /**
   * Aligns the label to the position at the anchor point, within the label box. Use the
   * {@link #getLabelLocationIndex()} to know where to position the label.
   * The {@link #alignLabelToPosition(Point, String[], int, Font[], Graphics, Point)} method can be used to align the label
   * relative to the anchor point instead.
   */
  protected void alignLabelToPositionInBox( Point anchor, String[] labels, int maxWidth, Font[] fonts, Graphics g,
                                            Point labelPoint ) {
    int haloThickness = isHaloEnabled() ? stampHaloPainter.getHaloThickness() : 0;
    // The anchor here is the pin point. The height includes the halo on both sides; the horizontal
    // offsets do not.
    int totalHeight = computeTotalHeight( labels, fonts, g ) + haloThickness * 2;

    labelPoint.x = anchor.x;
    labelPoint.y = anchor.y;

    int locationIndex = getPositionIndex( getLabelLocationIndex() );

    int dx = 0;
    // Indices 0, 2 and 4 move right by the shift less the padding, and 1, 3 and 5 move left by the
    // same amount. Other indices stay on the anchor horizontally.
    switch ( locationIndex ) {
      case POSITION_INDEX_0:
      case POSITION_INDEX_2:
      case POSITION_INDEX_4:
        dx = getShiftLabelPosition() - getPadding();
        break;
      case POSITION_INDEX_1:
      case POSITION_INDEX_3:
      case POSITION_INDEX_5:
        dx = -getShiftLabelPosition() + getPadding();
        break;
      default:
        dx = 0;
        break;
    }

    int dy = 0;

    // Indices 0 and 3 move down by the shift plus half the height, and 1 and 2 move up by the same
    // amount. Index 6 moves up and 7 moves down by the shift less the padding. Other indices stay
    // put.
    switch ( locationIndex ) {
      case POSITION_INDEX_0:
      case POSITION_INDEX_3:
        dy = getShiftLabelPosition() + totalHeight / 2;
        break;
      case POSITION_INDEX_1:
      case POSITION_INDEX_2:
        dy = -getShiftLabelPosition() - totalHeight / 2;
        break;
      case POSITION_INDEX_6:
        dy = -getShiftLabelPosition() + getPadding();
        break;
      case POSITION_INDEX_7:
        dy = getShiftLabelPosition() - getPadding();
        break;
      default:
        break;
    }

    labelPoint.x += dx;
    labelPoint.y += dy;
  }

  /**
   * Returns the label bounds drawn based on the provided {@code Graphics}
   * context.
   *
   * @param g                 The {@code Graphics} instance used to retrieve the
   *                          appropriate {@code FontMetrics}.
   * @param points            Sum of several OR-ed flags. See {@link Style#setupGraphics(java.awt.Graphics,
   *                          Object, int, LabelContext)} for the list of available flags.
   * @param obj               The context of the label.
   * @param bounds            The bounds of the label.
   * @return double The rotation angle
   * @throws GXYException in case of a failure.
   */
  @Override
  public double labelBoundsSFCT( Graphics g, int points, ILcdGXYContext obj, Rectangle bounds ) throws TLcdNoBoundsException {
    // at this point the label MUST have a text to display
    String[] labels = getLabels( points, obj );
    // Throws before super computes any bounds, so the stamp's dimensionSFCT never sees a missing
    // line, font or color array.
    if ( labels == null || labels.length == 0 ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    Font[] f = getFonts( labels.length, points, obj );
    if ( f == null || f.length == 0 ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    Color[] c = getForegroundColors( labels.length, points, obj );
    if ( c == null || c.length == 0 ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    return super.labelBoundsSFCT( g, points, obj, bounds );
  }

  // -------------------------------------------------------------------
  // Property getters/setters.
  // -------------------------------------------------------------------

  /**
   * Determines the background color for this label.
   *
   * @param backgroundColor the background color for this label.
   */
  public void setBackgroundColor( Color backgroundColor ) {
    // Each setter fires a PropertyChangeEvent with the old and new value. Property names differ in
    // case (for example "BackGroundColor" and "padding"), so listeners must match them exactly.
    Color oldValue = this.backgroundColor;
    this.backgroundColor = backgroundColor;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "BackGroundColor",
                                                      oldValue, this.backgroundColor ) );
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Determines the color to use for drawing the text of the label when the
   * shape is selected.
   *
   * @param selectionColor the color for the text of a selected label.
   * @see #getSelectionColor
   */
  public void setSelectionColor( Color selectionColor ) {
    Color oldValue = this.selectionColor;
    this.selectionColor = selectionColor;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "SelectionColor",
                                                      oldValue, this.selectionColor ) );
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Determines if the label should be framed or not.
   *
   * @param framed if the label should be framed or not.
   */
  public void setFramed( boolean framed ) {
    boolean oldValue = this.framed;
    this.framed = framed;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "Framed",
                                                      oldValue, this.framed ) );
  }

  public boolean isFramed() {
    return framed;
  }

  /**
   * Determines if the label should be filled or not.
   *
   * @param filled if the label should be filled or not.
   */
  public void setFilled( boolean filled ) {
    boolean oldValue = this.filled;
    this.filled = filled;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "Filled",
                                                      oldValue, this.filled ) );
  }

  public boolean isFilled() {
    return filled;
  }

  /**
   * Allows the label to have some padding inside the frame and/or fill.
   *
   * @param padding the padding inside the frame and/or fill of the label.
   */
  public void setPadding( int padding ) {
    int oldValue = this.padding;
    // Padding is added on every side of the text, so the box grows by twice this value in each
    // direction.
    this.padding = padding;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "padding",
                                                      oldValue, this.padding ) );
  }

  public int getPadding() {
    return padding;
  }

  public void setVerticalSpacing( int verticalSpacing ) {
    int oldValue = this.verticalSpacing;
    // Added only between consecutive lines, not before the first line or after the last.
    this.verticalSpacing = verticalSpacing;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "VerticalSpacing",
                                                      oldValue, this.verticalSpacing ) );
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public void setConsiderPinForBounds( boolean enabled ) {
    super.setConsiderPinForBounds( enabled );
  }

  @Override
  public boolean isConsiderPinForBounds() {
    return super.isConsiderPinForBounds();
  }

  public Font getDefaultFont() {
    return defaultFont;
  }

  public void setDefaultFont( Font font ) {
    Font oldValue = this.defaultFont;
    defaultFont = font;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "defaultFont", oldValue,
                                                      this.defaultFont ) );
  }

  public Font[] getFonts() {
    return fonts;
  }

  /**
   * Overrides the default font for the label.
   *
   * @param labelFonts the fonts to use for the lines of the label.
   */
  public void setFonts( Font[] labelFonts ) {
    Font[] oldValue = fonts;
    // The array is kept by reference, not copied, and getFonts() returns that same array, so later
    // edits to it show up in painting. Fonts already cached for the current label stay in use
    // until the cache is cleared.
    this.fonts = labelFonts;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "fonts", oldValue, this.fonts ) );
  }

  public Color getDefaultForegroundColor() {
    return defaultForegroundColor;
  }

  public void setDefaultForegroundColor( Color c ) {
    Color oldValue = defaultForegroundColor;
    this.defaultForegroundColor = c;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "defaultForegroundColor",
                                                      oldValue, this.defaultForegroundColor ) );
  }

  public Color[] getForegroundColors() {
    return foregroundColors;
  }

  /**
   * Overrides the default colors for the label.
   *
   * @param labelColors the colors to use for the lines of the label.
   */
  public void setForegroundColors( Color[] labelColors ) {
    Color[] oldValue = foregroundColors;
    // Kept by reference, like the fonts array. Colors already cached for the current label stay in
    // use until the cache is cleared.
    foregroundColors = labelColors;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "foregroundColors", oldValue, foregroundColors ) );
  }
}
