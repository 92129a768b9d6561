package com.luciad.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.gxy.ALinGXYTextLabelStamp;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Color;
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

public class TLcdGXYLabelPainter
    extends TLcdGXYStampLabelPainter {

  //Constants
  //Horizontal Label text alignment
  /**
   * The default label text alignment based on layout mode.
   */
  public static final int LABEL_TEXT_ALIGNMENT_DEFAULT = 0;

  /**
   * Used to display the label's text at the left.
   */
  public static final int LABEL_TEXT_ALIGNMENT_LEFT = 1;

  /**
   * Used to display the label's text centered.
   */
  public static final int LABEL_TEXT_ALIGNMENT_CENTER = 2;

  /**
   * Used to display the label's text at the right.
   */
  public static final int LABEL_TEXT_ALIGNMENT_RIGHT = 3;

  private String[] labelHolder = new String[1];
  private int labelTextAlignmentMode = LABEL_TEXT_ALIGNMENT_DEFAULT;
  private boolean antiAliased = true;
  private transient Point rotatedAnchorPoint = new Point();
  private transient String[] currentLabels;

  public TLcdGXYLabelPainter() {
    this( (ALcdGXYInteractiveLabelProvider) null );
  }

  public TLcdGXYLabelPainter( ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider ) {
    // The internal stamp is created after super() and installed through super.setGXYLabelStamp,
    // because this class's override always throws.
    super( null, aGXYInteractiveLabelProvider );
    resetCaches();
    ParentPainterLabelStamp labelStamp = new ParentPainterLabelStamp( this );
    labelStamp.setPadding( 2 );
    super.setGXYLabelStamp( labelStamp );
    initPinColors();
  }

  public TLcdGXYLabelPainter( TLcdGXYLabelPainter aGXYLabelPainter ) {
    this();
    setFont( aGXYLabelPainter.getFont() );
    setForeground( aGXYLabelPainter.getForeground() );
    setBackground( aGXYLabelPainter.getBackground() );
    setSelectionColor( aGXYLabelPainter.getSelectionColor() );
    setFrame( aGXYLabelPainter.isFrame() );
    setFilled( aGXYLabelPainter.isFilled() );
    setShiftLabelPosition( aGXYLabelPainter.getShiftLabelPosition() );
    setVerticalSpacing( aGXYLabelPainter.getVerticalSpacing() );
    setWithAnchorPoint( aGXYLabelPainter.isWithAnchorPoint() );
    setWithPin( aGXYLabelPainter.isWithPin() );
    setConsiderPinForBounds( aGXYLabelPainter.isConsiderPinForBounds() );
    setPositionList( aGXYLabelPainter.getPositionList() );
    setHaloEnabled( aGXYLabelPainter.isHaloEnabled() );
    setHaloColor( aGXYLabelPainter.getHaloColor() );
    setHaloThickness( aGXYLabelPainter.getHaloThickness() );
    setUseImageCache( aGXYLabelPainter.isUseImageCache() );
    setAntiAliased( aGXYLabelPainter.isAntiAliased() );
    setLabelTextAlignmentMode( aGXYLabelPainter.getLabelTextAlignmentMode() );
    // A new array is made so the two painters do not overwrite each other's reused label holder.
    labelHolder = new String[]{ aGXYLabelPainter.labelHolder[ 0 ] };
  }

  private void resetCaches() {
    rotatedAnchorPoint = new Point();
    currentLabels = null;
  }

  private void initPinColors() {
    setPinColor( null );
    setSelectedPinColor( null );
  }

  /**
   * Sets the anti-aliased property on this label painter. If this property is set to
   * {@code true}, the label rendering is performed in an anti-aliased way resulting in smooth edges.
   * <p>
   * The default value is {@code true}.
   *
   * @param aAntiAliased a boolean indicating whether the label painter should be anti-aliased.
   */
  public final void setAntiAliased( boolean aAntiAliased ) {
    boolean oldAntiAliased = antiAliased;
    if ( aAntiAliased != antiAliased ) {
      antiAliased = aAntiAliased;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "antiAliased", oldAntiAliased, aAntiAliased ) );
    }
  }

  /**
   * Returns the anti-aliased property of this label painter. If this property is set to
   * {@code true}, the label rendering is performed in an anti-aliased way resulting in smooth edges.
   *
   * @return a boolean indicating whether the label painter is anti-aliased.
   */
  public final boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Always throws: this label painter uses its own internal label stamp, and therefore does not support setting an external one.
   */
  @Override
  public void setGXYLabelStamp( ALcdGXYLabelStamp aGXYLabelStamp ) {
    // All style accessors cast getGXYLabelStamp() to ParentPainterLabelStamp, so allowing another
    // stamp would break them.
    throw new UnsupportedOperationException( "This label painter uses its own internal label stamp" );
  }

  private ParentPainterLabelStamp getLabelStamp() {
    return (ParentPainterLabelStamp) getGXYLabelStamp();
  }

  private void installLabelStamp( ParentPainterLabelStamp aLabelStamp ) {
    super.setGXYLabelStamp( aLabelStamp );
  }

  /**
   * The transient scratch point and label cache are rebuilt after deserialisation, because they
   * come back null.
   */
  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    resetCaches();
  }

  @Override
  public Object clone() {
    // super.clone() shares the stamp reference, so the clone gets its own stamp with the same style
    // and the clone's labelHolder is made its own. Caches are reset here as well.
    TLcdGXYLabelPainter clone = (TLcdGXYLabelPainter) super.clone();
    resetCaches();
    clone.installLabelStamp( new ParentPainterLabelStamp( clone ) );
    clone.setFont( getFont() );
    clone.setForeground( getForeground() );
    clone.setBackground( getBackground() );
    clone.setSelectionColor( getSelectionColor() );
    clone.setFrame( isFrame() );
    clone.setFrameColor( getFrameColor() );
    clone.setPadding( getPadding() );
    clone.setFilled( isFilled() );
    clone.setVerticalSpacing( getVerticalSpacing() );
    clone.labelHolder = new String[]{ this.labelHolder[ 0 ] };
    return clone;
  }

  /**
   * Retrieves the labels array that will be displayed for the
   * provided mode and context.
   *
   * @param aMode     The painting mode associated with the labels
   * @param aGXYContext The painting context associated with the labels
   * @return The labels for the current model element
   */
  private String[] getCurrentLabels( int aMode, ILcdGXYContext aGXYContext ) {
    // Labels are retrieved lazily once and reused until the object, label index or sub-label index
    // changes. Each of those setters resets this field to null.
    if ( currentLabels == null ) {
      currentLabels = retrieveLabels( aMode, aGXYContext );
    }
    return currentLabels;
  }

  /**
   * Sets the model element of this label painter, and clears the cached labels.
   *
   * @param aObject the model element to be displayed by this label painter
   */
  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    currentLabels = null;
  }

  @Override
  public void setLabelIndex( int aLabelIndex ) {
    super.setLabelIndex( aLabelIndex );
    currentLabels = null;
  }

  @Override
  public void setSubLabelIndex( int aSubLabelIndex ) {
    super.setSubLabelIndex( aSubLabelIndex );
    currentLabels = null;
  }

  /**
   * Retrieves the label text that will be displayed for this painter's model
   * element in the provided mode and context.
   * This method may return null if no label text can be retrieved
   *
   * @param aMode     label painting mode
   * @param aGXYContext the painting context used to paint the labels
   * @return the label texts, or null if none
   * @see #retrieveLabels(com.luciad.view.gxy.ILcdGXYContext)
   */
  protected String[] retrieveLabels( int aMode, ILcdGXYContext aGXYContext ) {
    return retrieveLabels( aGXYContext );
  }

  /**
   * Retrieves the labels that will be displayed for this painter's model element
   * in the provided mode and context.
   * This method may return null if no label text can be retrieved
   *
   * @param aGXYContext the painting context used to paint the labels
   * @return the label texts, or null if none
   */
  protected String[] retrieveLabels( ILcdGXYContext aGXYContext ) {
    // The single-element labelHolder array is reused for every object, so the returned array is
    // overwritten on the next retrieval. Callers that keep it must copy it, as the cache-key
    // methods do. An empty string yields null, meaning nothing is painted.
    labelHolder[ 0 ] = this.getObject().toString();
    return ( labelHolder[ 0 ] == null ||
             labelHolder[ 0 ].length() == 0 ) ? null : labelHolder;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    setObject( aObject );
    return this;
  }

  @Override
  protected void paintPin( Graphics aGraphics, int aMode, int aStartPointX, int aStartPointY, int aEndPointX, int aEndPointY ) {

    super.paintPin( aGraphics, aMode, aStartPointX, aStartPointY, aEndPointX, aEndPointY );
  }

  @Override
  Color resolvePinColor( int aMode ) {
    Color pin_color;
    // With selection bit 0x20 set, the selected pin colour is used if one is set, and the
    // selection colour otherwise. Without it, the pin colour is used if set, and the foreground
    // otherwise. Pin colours start as null, so by default the pin follows the label colours.
    if ( ( aMode & 0x20 ) != 0 ) {
      pin_color = getSelectedPinColor() != null ? getSelectedPinColor() : getSelectionColor();
    } else {
      pin_color = getPinColor() != null ? getPinColor() : getForeground();
    }
    return pin_color;
  }

  /**
   * Paints the label at the provided location index.
   *
   * @param aLocationIndex Index of the location where to draw.
   * @param aGraphics      The Graphics object on which to paint.
   * @param aMode          The paint mode.
   * @param aGXYContext      The painting contexts.
   */
  public void paintLabel( int aLocationIndex, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    setLocationIndex( aLocationIndex );
    paintLabel( aGraphics, aMode, aGXYContext );
  }

  /**
   * Returns the length (in pixels) of the longest label in the given string array.
   */
  protected int calculateMaxLabelWidth( String[] aLabelArray, Graphics aGraphics ) {
    aGraphics.setFont( getFont() );
    FontMetrics fm = aGraphics.getFontMetrics();
    int max_width_label = 0;
    // stringWidth is called on each element, so the array must not contain null entries. An empty
    // array gives 0.
    for ( String anALabelArray : aLabelArray ) {
      max_width_label = Math.max( max_width_label, fm.stringWidth( anALabelArray ) );
    }
    return max_width_label;
  }

  private static abstract class PinPointComputation {
    public abstract Object computeRotatedPinPoint();

    public abstract Object computeLabelPinPoint();
  }

  private Object selectPinPointComputation( int aMode, PinPointComputation aFunction ) {
    TLcdLabelLocation location = getLabelLocation();
    // Modes with bits 0x40 or 0x80 set, or a free location (index < 0), use the actual label
    // bounds and rotation. Positioned labels instead derive the pin from the fixed position grid.
    boolean editing = ( ( aMode & 0x40 ) != 0 ||
                        ( ( aMode & 0x80 ) != 0 ) );
    if ( editing || ( location != null && location.getLocationIndex() < 0 ) ) {
      return aFunction.computeRotatedPinPoint();
    } else {
      return aFunction.computeLabelPinPoint();
    }
  }

  /**
   * Overridden to compute the label position from the anchor point by adding on both sides the label padding, a
   * configured shift and the halo thickness (if applicable).
   */
  @Override
  protected double labelPositionForLocationIndexSFCT( int aLocationIndex,
                                                      int aWidth,
                                                      int aHeight,
                                                      Point aAnchorPoint,
                                                      int aMode,
                                                      ILcdGXYContext aGXYContext,
                                                      Graphics aGraphics,
                                                      Point aPointSFCT ) {

    // Always report no rotation for now.
    String[] labels = getCurrentLabels( aMode, aGXYContext );
    aGraphics.setFont( getFont() );
    int halo_thickness = isHaloEnabled() ? haloStyle.getHaloThickness() : 0;
    // aWidth includes the padding and halo on both sides. They are stripped here to get the text
    // width used by the placement maths, and then added back as the outer offset below. Example:
    // width 60, padding 2, halo 1 gives text width 54.
    int text_width = aWidth - 2 * getPadding() - 2 * halo_thickness;
    int text_height = aGraphics.getFontMetrics().getHeight();

    getUpperLeftPointSFCT( aAnchorPoint, labels, text_width, text_height, aPointSFCT );
    // getUpperLeftPointSFCT returns the corner of the text. Moving up and left by padding plus
    // halo gives the corner of the whole stamp.
    aPointSFCT.x -= getPadding() + halo_thickness;
    aPointSFCT.y -= getPadding() + halo_thickness;

    // The rotation returned is always 0.
    return 0;
  }

  /**
   * Given an anchor point and label text information, returns the position of the upper left point of the corresponding
   * label, depending on the current location index.
   *
   * @param aAnchorPoint      Anchor point
   * @param aLabelArray       The label text (split by line)
   * @param aMaxLabelWidth    The width of the widest label
   * @param aSingleLabelHeight The height of a single label
   * @param aLocationPointSFCT Return parameter to be filled with the location point
   */
  protected void getUpperLeftPointSFCT( Point aAnchorPoint,
                                        String[] aLabelArray,
                                        int aMaxLabelWidth,
                                        int aSingleLabelHeight,
                                        Point aLocationPointSFCT ) {
    // This is the total text height of n lines with n-1 gaps. Example: 3 lines of 15 px with
    // spacing 2 give 45+4=49. An empty array gives -spacing.
    int height = ( aSingleLabelHeight * aLabelArray.length ) + ( aLabelArray.length - 1 ) * getVerticalSpacing();
    aLocationPointSFCT.x = aAnchorPoint.x;
    aLocationPointSFCT.y = aAnchorPoint.y;

    int halo_thickness = isHaloEnabled() ? haloStyle.getHaloThickness() : 0;
    int shift_offset = getShiftLabelPosition() + getPadding() + halo_thickness;

    int horizontal_shift;
    // Position indices 0/2/4 place the label to the right of the anchor and 1/3/5 to the left; any
    // other index centres it horizontally. Vertically, 0/3/7 place it below, 1/2/6 above, 4/5
    // centre on the first line, and any other index centres the whole block.
    int index = toPositionIndex( resolveLocationIndex() );
    switch ( index ) {
    case 0:
    case 2:
    case 4: {
      horizontal_shift = shift_offset;
      break;
    }
    case 1:
    case 3:
    case 5: {
      // Shifting by the text width as well puts the label's right edge shift_offset pixels left of
      // the anchor.
      horizontal_shift = -shift_offset - aMaxLabelWidth;
      break;
    }
    default: {
      horizontal_shift = -aMaxLabelWidth / 2;
    }
    }
    int vertical_shift;
    switch ( index ) {
    case 0:
    case 3:
    case 7: {
      vertical_shift = shift_offset;
      break;
    }
    case 1:
    case 2:
    case 6: {
      vertical_shift = -shift_offset - height;
      break;
    }
    case 4:
    case 5: {
      vertical_shift = -aSingleLabelHeight / 2;
      break;
    }
    default: {
      vertical_shift = 0 - height / 2;
    }
    }
    aLocationPointSFCT.x += horizontal_shift;
    aLocationPointSFCT.y += vertical_shift;
  }

  /**
   * Returns the location of the pin point of this label.
   *
   * @param aGraphics        The {@link Graphics} to draw the pen on.
   * @param aMode            The mode the pen is drawn in.
   * @param aGXYContext        The ILcdGXYContext that can be used to transform the geometries
   *                         into other coordinate representations.
   * @param aAnchorPoint     the point where the line of the pin ends, in screen coordinates; must not be <code>null</code>
   * @param aLabelBounds     the bounds of this label, in screen coordinates; must not be <code>null</code>
   * @param aRotation        the rotation of this label, around its position, in radians
   * @param aPinPointSFCT      a return parameter to be filled with the pin point
   * @return true if a pin point was computed, false if none was computed (e.g. because the anchor point is inside the bounds)
   */
  @Override
  protected boolean pinPointSFCT( final Graphics aGraphics,
                                  final int aMode,
                                  final ILcdGXYContext aGXYContext,
                                  final Point aAnchorPoint,
                                  final Rectangle aLabelBounds,
                                  final double aRotation,
                                  final Point aPinPointSFCT ) {
    // The anonymous computations return Boolean.TRUE or Boolean.FALSE, so this unboxing cast
    // always holds.
    return (Boolean) selectPinPointComputation( aMode,
                                                new PinPointComputation() {
                                                  @Override
                                                  public Object computeRotatedPinPoint() {
                                                    int label_x = aLabelBounds.x;
                                                    int label_y = aLabelBounds.y;
                                                    int label_width = aLabelBounds.width;
                                                    int label_height = aLabelBounds.height;

                                                    // Get bounds while considering the possible rotation.
                                                    rotatedAnchorPoint.setLocation( aAnchorPoint.x, aAnchorPoint.y );
                                                    // The anchor is rotated about the label's top-left
                                                    // corner into the label's unrotated frame, so the
                                                    // pin can be chosen against an axis-aligned
                                                    // rectangle. The result is rotated back with
                                                    // -aRotation afterwards. The order matters: rotating
                                                    // back the wrong point would put the pin off the
                                                    // label's edge.
                                                    TLinLabelPainter2Util.rotatePoint(
                                                        aRotation,
                                                        label_x,
                                                        label_y,
                                                        rotatedAnchorPoint );

                                                    int anchor_x = rotatedAnchorPoint.x;
                                                    int anchor_y = rotatedAnchorPoint.y;

                                                    if ( computePinPointFromAnchor(
                                                        anchor_x,
                                                        anchor_y,
                                                        label_x,
                                                        label_width,
                                                        label_y,
                                                        label_height,
                                                        aPinPointSFCT )
                                                    ) {

                                                      TLinLabelPainter2Util.rotatePoint(
                                                          -aRotation,
                                                          label_x,
                                                          label_y,
                                                          aPinPointSFCT );

                                                      return true;
                                                    } else {
                                                      return false;
                                                    }
                                                  }

                                                  @Override
                                                  public Object computeLabelPinPoint() {
                                                    int halo_thickness = isHaloEnabled() ? haloStyle.getHaloThickness() : 0;
                                                    int text_width = aLabelBounds.width - 2 * getPadding() - 2 * halo_thickness;
                                                    int text_height = aGraphics.getFontMetrics( getFont() ).getHeight();

                                                    getPinPointSFCT(
                                                        aAnchorPoint,
                                                        getCurrentLabels( aMode, aGXYContext ),
                                                        text_width,
                                                        text_height,
                                                        aPinPointSFCT );
                                                    return Boolean.TRUE;
                                                  }
                                                }
    );
  }

  /**
   * Retrieves the location of the pin point.
   *
   * @param aAnchorPoint      The anchor point
   * @param aLabelArray       The String array associated with this label
   * @param aMaxLabelWidth    The maximum label width
   * @param aSingleLabelHeight The height of a single label
   * @param aPinLocationSFCT   The pin point
   */
  protected void getPinPointSFCT( Point aAnchorPoint,
                                  String[] aLabelArray,
                                  int aMaxLabelWidth,
                                  int aSingleLabelHeight,
                                  Point aPinLocationSFCT ) {

    int halo_thickness = isHaloEnabled() ? haloStyle.getHaloThickness() : 0;

    int text_height = ( aSingleLabelHeight * aLabelArray.length ) + ( aLabelArray.length - 1 ) * getVerticalSpacing();

    // This is the full stamp height, with padding and halo on both sides. Half of it, plus the
    // shift, reaches the label's vertical centre for the above and below positions.
    int height = text_height + getPadding() * 2 + halo_thickness * 2;

    aPinLocationSFCT.x = aAnchorPoint.x;
    aPinLocationSFCT.y = aAnchorPoint.y;

    int horizontal_shift;
    // The same position indices as in getUpperLeftPointSFCT are used here. The pin lands on the
    // label side nearest the anchor, offset by the shift only; it does not include padding or
    // halo.
    int index = toPositionIndex( resolveLocationIndex() );
    switch ( index ) {
    case 0:
    case 2:
    case 4: {
      horizontal_shift = getShiftLabelPosition();
      break;
    }
    case 1:
    case 3:
    case 5: {
      horizontal_shift = -getShiftLabelPosition();
      break;
    }
    default: {
      horizontal_shift = 0;
    }
    }
    int vertical_shift;
    switch ( index ) {
    case 0:
    case 3: {
      vertical_shift = getShiftLabelPosition() + height / 2;
      break;
    }
    case 1:
    case 2: {
      vertical_shift = -getShiftLabelPosition() - height / 2;
      break;
    }
    case 6: {
      vertical_shift = -getShiftLabelPosition();
      break;
    }
    case 7: {
      vertical_shift = getShiftLabelPosition();
      break;
    }
    default: {
      vertical_shift = 0;
    }
    }
    aPinLocationSFCT.x += horizontal_shift;
    aPinLocationSFCT.y += vertical_shift;
  }

  /**
   * Returns the alignment mode of the label text.
   * The default is {@link #LABEL_TEXT_ALIGNMENT_DEFAULT}
   *
   * @return the current alignment mode for the label text
   */
  public int getLabelTextAlignmentMode() {
    return labelTextAlignmentMode;
  }

  /**
   * Sets the alignment mode of the label text.
   * The default is {@link #LABEL_TEXT_ALIGNMENT_DEFAULT}
   *
   * @param aLabelTextAlignmentMode the alignment mode for the label text
   */
  public void setLabelTextAlignmentMode( int aLabelTextAlignmentMode ) {
    // Unlike setAntiAliased, this always fires an event, even when the value is unchanged. No
    // range check is made: unknown values align LEFT.
    final int label_text_alignment_mode = labelTextAlignmentMode;
    labelTextAlignmentMode = aLabelTextAlignmentMode;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "labelTextAlignmentMode", label_text_alignment_mode, labelTextAlignmentMode );
    firePropertyChangeEvent( event );
  }

  /**
   * Sets the font to be used to draw this label painter.
   *
   * @param aFont The font to be used to draw this label painter.
   */
  public void setFont( Font aFont ) {
    getLabelStamp().setFont( aFont );
  }

  /**
   * Returns the font used to draw this label painter.
   *
   * @return The font used to draw this label painter
   */
  public Font getFont() {
    return getLabelStamp().getFont();
  }

  /**
   * Sets the color to be used to draw this label painter.
   *
   * @param aForegroundColor The color to be used to draw this label painter.
   */
  public void setForeground( Color aForegroundColor ) {
    getLabelStamp().setForeground( aForegroundColor );
  }

  /**
   * Returns the color used to draw this label painter.
   *
   * @return The color used to draw this label painter.
   */
  public Color getForeground() {
    return getLabelStamp().getForeground();
  }

  /**
   * Sets the color to be used to draw the background of this painter
   * if the painter is filled.
   *
   * @see #setFilled(boolean)
   */
  public void setBackground( Color aBackgroundColor ) {
    getLabelStamp().setBackground( aBackgroundColor );
  }

  /**
   * Returns the color used to draw the background of this painter
   * if the painter is filled.
   *
   * @see #isFilled()
   */
  public Color getBackground() {
    return getLabelStamp().getBackground();
  }

  /**
   * Sets the color to be used to draw this label painter
   * if the label is selected.
   *
   * @param aSelectionColor The color to be used to draw this label painter.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    getLabelStamp().setSelectionColor( aSelectionColor );
  }

  /**
   * Returns the color to be used to draw this label painter
   * if the label is selected.
   *
   * @return The color used to draw this label painter.
   */
  public Color getSelectionColor() {
    return getLabelStamp().getSelectionColor();
  }

  /**
   * Determines wether the painter is drawn framed or not.
   *
   * @param aFramed <code>true</code> to frame the painter, <code>false</code> otherwise.
   */
  public void setFrame( boolean aFramed ) {
    getLabelStamp().setFrame( aFramed );
  }

  /**
   * Determines wether the painter is drawn framed or not.
   *
   * @return <code>true</code> if framed, <code>false</code> otherwise.
   */
  public boolean isFrame() {
    return getLabelStamp().isFrame();
  }

  /**
   * Get the color used to frame the painter when it is drawn.
   *
   * @return The color used to frame the painter when it is drawn.
   */
  public Color getFrameColor() {
    return getLabelStamp().getFrameColor();
  }

  /**
   * Set the color used to frame the painter when it is drawn.
   *
   * @param aColor The color used to frame the painter when it is drawn.
   */
  public void setFrameColor( Color aColor ) {
    getLabelStamp().setFrameColor( aColor );
  }

  /**
   * Set the padding of the painter.
   *
   * @param aPadding Set the padding of the painter.
   */
  public void setPadding( int aPadding ) {
    getLabelStamp().setPadding( aPadding );
  }

  /**
   * Retrieve the padding of the painter.
   *
   * @return The padding of the painter.
   */
  public int getPadding() {
    return getLabelStamp().getPadding();
  }

  /**
   * Determines wether the painter is drawn filled or not.
   *
   * @param aFilled <code>true</code> to draw the painter filled, <code>false</code> otherwise.
   */
  public void setFilled( boolean aFilled ) {
    getLabelStamp().setFilled( aFilled );
  }

  /**
   * Determines wether the painter is drawn filled or not.
   *
   * @return <code>true</code> to draw the painter filled, <code>false</code> otherwise.
   */
  public boolean isFilled() {
    return getLabelStamp().isFilled();
  }

  /**
   * Sets the given vertical spacing in pixels in between two rows of a label.
   *
   * @param aVerticalSpacing the spacing in pixels between two rows of a label
   */
  public void setVerticalSpacing( int aVerticalSpacing ) {
    getLabelStamp().setVerticalSpacing( aVerticalSpacing );
  }

  /**
   * Retrieves the currently set vertical spacing in pixels in between two rows of a label.
   *
   * @return the spacing in pixels in between two rows of a label
   */
  public int getVerticalSpacing() {
    return getLabelStamp().getVerticalSpacing();
  }

  /**
   * Returns true if the pin must be considered as part of the label bounds.
   *
   * @return true if the pin must be considered as part of the label bounds.
   */
  @Override
  public boolean isConsiderPinForBounds() {
    return super.isConsiderPinForBounds();
  }

  /**
   * Sets whether the pin must be considered as part of the label bounds.
   *
   * @param aConsiderPinForBounds whether the pin must be considered as part of the label bounds.
   */
  @Override
  public void setConsiderPinForBounds( boolean aConsiderPinForBounds ) {
    super.setConsiderPinForBounds( aConsiderPinForBounds );
  }

  /**
   * Paints this label on the graphics object.
   *
   * @param aGraphics the graphics to paint with
   * @param aMode     the paint mode
   * @param aContext  the gxy painting context
   */
  @Override
  public void paintLabel( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Anti-aliasing is applied only for this paint, and the previous hint is restored in finally
    // even on the early return or an exception.
    Object previous = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliased );
    try {
      String[] labels = getCurrentLabels( aMode, aContext );
      // Null or empty labels paint nothing. This also keeps getUpperLeftPointSFCT from seeing an
      // empty array.
      if ( labels == null || labels.length == 0 ) {
        return;
      }
      super.paintLabel( aGraphics, aMode, aContext );
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous );
    }
  }

  @Override
  void addCacheKeys( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT ) {
    super.addCacheKeys( aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT );
    // the retrieved labels array may be reused (see retrieveLabels),
    // so a copy of the array is added
    String[] labels = getCurrentLabels( aMode, aGXYContext );
    // A clone is taken because labelHolder is reused. Without it, the cached key would change when
    // the next object's labels are retrieved. Null labels become an empty list so the key is never
    // null.
    List labelsCopy = Arrays.asList( labels != null ? labels.clone() : new String[]{} );
    aValidationListSFCT.add( labelsCopy );

    // add the horizontal alignment of the label text to the cache keys
    ELcdHorizontalAlignment horizontalAlignment = computeHorizontalAlignment();
    // Alignment is part of the cache key, so changing the alignment mode or the location side
    // invalidates cached label images.
    aKeysSFCT.add( horizontalAlignment );
  }

  @Override
  void addValidationKeys( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT ) {
    super.addValidationKeys( aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT );
    // the retrieved labels array may be reused (see retrieveLabels),
    // so a copy of the array is added
    String[] labels = getCurrentLabels( aMode, aGXYContext );
    List labelsCopy = Arrays.asList( labels != null ? labels.clone() : new String[]{} );
    aValidationListSFCT.add( labelsCopy );
  }

  /**
   * Computes the pin point for a label anchored at the given anchor coordinates.
   *
   * @param aAnchorX        the x coordinate of the anchor
   * @param aAnchorY        the y coordinate of the anchor
   * @param aLabelX         the x coordinate of the top left corner of the label
   * @param aLabelWidth     the width of the label
   * @param aLabelY         the y coordinate of top left corner
   * @param aLabelHeight    the height of the label
   * @param aPointSFCT        a return parameter to be filled with the pin point
   * @return true if a pin point was computed, false if the anchor lies inside the label
   */
  static boolean computePinPointFromAnchor( int aAnchorX, int aAnchorY, int aLabelX, int aLabelWidth, int aLabelY, int aLabelHeight, Point aPointSFCT ) {
    // the point must be outside of the label, otherwise the pin would not be visible
    if ( aAnchorX >= aLabelX && aAnchorX <= aLabelX + aLabelWidth &&
         aAnchorY >= aLabelY && aAnchorY <= aLabelY + aLabelHeight ) {
      return false;
    }

    // we take the closest central point of an edge of the label as the pin point
    int half_x = (int) ( ( aLabelX + ( aLabelWidth / 2.0f ) ) + 0.5 );
    int half_y = (int) ( ( aLabelY + ( aLabelHeight / 2.0f ) ) + 0.5 );

    double dTop = TLcdCartesian.squaredDistance2D(
        aAnchorX, aAnchorY, half_x, aLabelY );
    double dBottom = TLcdCartesian.squaredDistance2D(
        aAnchorX, aAnchorY, half_x, aLabelY + aLabelHeight );
    double dLeft = TLcdCartesian.squaredDistance2D(
        aAnchorX, aAnchorY, aLabelX, half_y );
    double dRight = TLcdCartesian.squaredDistance2D(
        aAnchorX, aAnchorY, aLabelX + aLabelWidth, half_y );

    // is it left or right?
    boolean left = aAnchorX < aLabelX;
    boolean right = aAnchorX > aLabelX + aLabelWidth;

    // is it above or below?
    boolean above = aAnchorY < aLabelY;
    boolean below = aAnchorY > aLabelY + aLabelHeight;

    // "middle" means the anchor lies within the label's x-range or y-range. It then sits straight
    // across from one edge, and that edge is chosen without comparing distances.
    boolean middle = ( !left && !right ) || ( !above && !below );

    // next to a "corner", the edge whose central point is closest is chosen
    if ( above && ( ( left && dTop <= dLeft ) || middle || ( right && dTop <= dRight ) ) ) {
      aPointSFCT.move( half_x, aLabelY );
    } else if ( below && ( ( left && dBottom <= dLeft ) || middle || ( right && dBottom <= dRight ) ) ) {
      aPointSFCT.move( half_x, aLabelY + aLabelHeight );
    } else if ( left && ( ( above && dLeft <= dTop ) || middle || ( below && dLeft <= dBottom ) ) ) {
      aPointSFCT.move( aLabelX, half_y );
    } else if ( right && ( ( above && dRight <= dTop ) || middle || ( below && dRight <= dBottom ) ) ) {
      aPointSFCT.move( aLabelX + aLabelWidth, half_y );
    } else {
      // Both tests pass for the anchor's position relative to the label, so the anchor must lie
      // outside the label. At least one of left, right, above or below is then true, and with
      // middle or the corner comparisons one branch always matches. The exception is a guard only.
      throw new RuntimeException( "Could not compute pin point for anchor at " + aAnchorX + "," + aAnchorY +
                                  " and label at " + aLabelX + "," + aLabelY + "(" + aLabelWidth + "x" + aLabelHeight + ")" );
    }
    return true;
  }

  private ELcdHorizontalAlignment computeHorizontalAlignment() {
    int label_text_alignment_mode = getLabelTextAlignmentMode();
    switch ( label_text_alignment_mode ) {
    case LABEL_TEXT_ALIGNMENT_LEFT: {
      return ELcdHorizontalAlignment.LEFT;
    }
    case LABEL_TEXT_ALIGNMENT_CENTER: {
      return ELcdHorizontalAlignment.CENTER;
    }
    case LABEL_TEXT_ALIGNMENT_RIGHT: {
      return ELcdHorizontalAlignment.RIGHT;
    }
    case LABEL_TEXT_ALIGNMENT_DEFAULT: {
      int locationIndex = resolveLocationIndex();
      // A negative (free) location has no side, so it defaults to LEFT. Labels placed left of the
      // anchor (1/3/5) align RIGHT so the text hugs the anchor.
      if ( locationIndex >= 0 ) {
        switch ( toPositionIndex( locationIndex ) ) {
        // right aligned when the label is positioned left of the anchor
        case 1:
        case 3:
        case 5:
          return ELcdHorizontalAlignment.RIGHT;
        default:
          return ELcdHorizontalAlignment.LEFT;
        }
      } else {
        return ELcdHorizontalAlignment.LEFT;
      }
    }
    default: {
      return ELcdHorizontalAlignment.LEFT;
    }
    }
  }

  /**
   * Label stamp that retrieves its labels from, and fires its property changes through, its parent painter.
   */
  private static class ParentPainterLabelStamp extends ALinGXYTextLabelStamp implements Serializable {

    private TLcdGXYLabelPainter parentPainter;

    public ParentPainterLabelStamp( TLcdGXYLabelPainter aParentPainter ) {
      this.parentPainter = aParentPainter;
    }

    public void setParentPainter( TLcdGXYLabelPainter aParentPainter ) {
      this.parentPainter = aParentPainter;
    }

    @Override
    public String[] retrieveLabels( Object aObject, int aMode, ILcdGXYContext aContext ) {
      return parentPainter.getCurrentLabels( aMode, aContext );
    }

    @Override
    protected void firePropertyChange( String aProperty, Object aOld, Object aNew ) {
      // Stamp property changes are re-fired with the painter as their source, so listeners on the
      // painter see font, colour and padding changes.
      parentPainter.firePropertyChangeEvent( new PropertyChangeEvent( parentPainter, aProperty, aOld, aNew ) );
    }

    @Override
    public void paint( Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode, ILcdGXYContext aGXYContext, int aX, int aY, double aRotation ) {
      // The alignment is recomputed on every paint, because with the default mode it depends on
      // the current location index.
      setLabelTextAlignmentMode( parentPainter.computeHorizontalAlignment() );
      super.paint( aGraphics, aObject, aLabelIndex, aSubLabelIndex, aMode, aGXYContext, aX, aY, aRotation );
    }
  }
}
