package com.luciad.internal.view.gxy;

import com.luciad.gui.TLcdBoxIcon;
import com.luciad.gui.TLcdTextIcon;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Label stamp that paints the labels of an object as lines of text inside an optional framed and
 * filled box; style settings are kept in immutable icons rebuilt on each change.
 */
public abstract class ALinGXYTextLabelStamp extends ALcdGXYLabelStamp implements Serializable {

  private TLcdTextIcon textIcon = TLcdTextIcon.newBuilder()
      .foreground( Color.BLACK )
      .horizontalAlignment( ELcdHorizontalAlignment.LEFT )
      .font( new Font( "Dialog", Font.PLAIN, 10 ) )
      .antiAliased( false )
      .build();

  private TLcdBoxIcon boxIcon = TLcdBoxIcon.newBuilder()
      .icon( textIcon )
      .frame( false )
      .frameColor( null )
      .fillColor( Color.WHITE )
      .build();

  private Color selectionColor = Color.RED;

  /**
   * Creates a new <code>ALinGXYTextLabelStamp</code> instance.
   */
  protected ALinGXYTextLabelStamp() {
    //default constructor
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ALinGXYTextLabelStamp clone = (ALinGXYTextLabelStamp) super.clone();
    // The text icon is copied and the box is rebuilt around the copy, so a clone never shares
    // icons with this stamp and later style changes do not leak between them.
    clone.textIcon = (TLcdTextIcon) textIcon.clone();
    clone.boxIcon = boxIcon.asBuilder().icon( clone.textIcon ).build();
    return clone;
  }

  /**
   * Returns the labels for the given object.
   *
   * @param aModelObject     the object to label
   * @param aInteractPaintMode the paint mode
   * @param aGXYContext      the view context.
   *
   * @return the labels for the given object, or <code>null</code> or an empty array
   * if no label needs to be painted.
   */
  public abstract String[] retrieveLabels( Object aModelObject, int aInteractPaintMode, ILcdGXYContext aGXYContext );


  /**
   * Called after each setter with the old and new value so subclasses can notify their listeners.
   */
  protected abstract void firePropertyChange( String aPropertyName, Object oldValue, Object newValue );

  @Override
  public void dimensionSFCT( Graphics aGraphics, Object aModelObject, int aStamp,
                             int aSubStamp, int aMode, ILcdGXYContext aGXYContext, Dimension aDimensionSFCT )
      throws TLcdNoBoundsException {
    String[] labels = retrieveLabels( aModelObject, aMode, aGXYContext );
    // No labels means no size; the shared exception instance is thrown instead of reporting a zero
    // dimension.
    if ( labels == null || labels.length == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      TLcdBoxIcon icon = buildLabelIcon( aGraphics, aMode, labels );
      aDimensionSFCT.width = icon.getIconWidth();
      aDimensionSFCT.height = icon.getIconHeight();
    }
  }

  @Override
  public void paint( Graphics aGraphics, Object aModelObject, int aStamp, int aSubStamp, int aMode, ILcdGXYContext aContext, int aX, int aY, double aRotation ) {
    String[] labels = retrieveLabels( aModelObject, aMode, aContext );
    //retrieve labels, or null if no label needs to be painted
    if ( labels != null && labels.length != 0) {
      TLcdBoxIcon icon = buildLabelIcon( aGraphics, aMode, labels );
      // The icon is painted at 0,0, so the caller must already have translated the graphics to the
      // label's anchor.
      icon.paintIcon( null, aGraphics, 0, 0 );
    }
  }

  private TLcdBoxIcon buildLabelIcon( Graphics aGraphics, int aMode, String[] labels ) {
    // bit 0x20 of the paint mode marks selected objects
    textIcon = textIcon.asBuilder()
        .lines( Arrays.asList( labels ))
        .foreground( (aMode & 0x20) != 0 ? selectionColor : textIcon.getForeground() )
        .build( aGraphics );

    boxIcon = boxIcon.asBuilder()
        .icon( textIcon )
        .frameColor( (boxIcon.getFrameColor() != null) ? boxIcon.getFrameColor() : textIcon.getForeground())
        .build();
    // The stored box icon is returned and kept, so dimension and paint calls share state and are
    // not independent.
    return boxIcon;
  }

  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
    return textIcon.getHorizontalAlignment();
  }

  public void setLabelTextAlignmentMode( ELcdHorizontalAlignment aAlignment ) {
    ELcdHorizontalAlignment old = textIcon.getHorizontalAlignment();
    textIcon = textIcon.asBuilder().horizontalAlignment( aAlignment ).build();
    // Every setter fires with the property names used here; listeners may depend on these exact
    // strings.
    firePropertyChange( "labelTextAlignmentMode", old, aAlignment );
  }

  /**
   * Sets the font of the label
   *
   * @param aFont the desired font of the label
   */
  public void setFont( Font aFont ) {
    Font old = textIcon.getFont();
    textIcon = textIcon.asBuilder().font( aFont ).build();
    firePropertyChange( "font", old, aFont );
  }

  /**
   * Returns the font of the label
   *
   * @return the font of the label
   */
  public Font getFont() {
    return textIcon.getFont();
  }

  /**
   * Sets the foreground color
   *
   * @param aForeground foreground color
   */
  public void setForeground( Color aForeground ) {
    Color old = textIcon.getForeground();
    textIcon = textIcon.asBuilder().foreground( aForeground ).build();
    firePropertyChange( "foreground", old, aForeground );
  }

  /**
   * Gets the foreground color
   *
   * @return the foreground color
   */
  public Color getForeground() {
    return textIcon.getForeground();
  }

  /**
   * Sets the color of the label frame
   *
   * @param aFrameColor the desired default color of the label frame
   */
  public void setFrameColor( Color aFrameColor ) {
    Color old = boxIcon.getFrameColor();
    boxIcon = boxIcon.asBuilder().frameColor( aFrameColor ).build();
    firePropertyChange( "frameColor", old, aFrameColor );
  }

  /**
   * Returns the color of the label frame
   *
   * @return the color of the label frame
   */
  public Color getFrameColor() {
    return boxIcon.getFrameColor();
  }

  /**
   * Sets the color of the box being painted
   *
   * @param aBackgroundColor the desired filling color of the box
   */
  public void setBackground( Color aBackgroundColor ) {
    Color old = boxIcon.getFillColor();
    boxIcon = boxIcon.asBuilder().fillColor( aBackgroundColor ).build();
    firePropertyChange( "background", old, aBackgroundColor );
  }

  /**
   * Returns the color of the box to be filled
   *
   * @return the color of the box to be filled
   */
  public Color getBackground() {
    return boxIcon.getFillColor();
  }

  /**
   * Sets the default color being used when a selected object is labeled.
   *
   * @param aSelectionColor the default color for labels of selected objects.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    Color old = selectionColor;
    selectionColor = aSelectionColor;
    firePropertyChange( "selectionColor", old, aSelectionColor );
  }

  /**
   * Returns the default color for labels of selected objects.
   *
   * @return the default color for labels of selected objects.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the framed mode.
   *
   * @param aFramed true to paint in framed mode; false otherwise.
   */
  public void setFrame( boolean aFramed ) {
    boolean old = boxIcon.isFrame();
    boxIcon = boxIcon.asBuilder().frame( aFramed ).build();
    firePropertyChange( "frame", old, aFramed );
  }

  /**
   * Returns whether the labels will be painted in framed mode or not.
   *
   * @return true when painting labels in framed mode; false otherwise.
   */
  public boolean isFrame() {
    return boxIcon.isFrame();
  }

  /**
   * Sets the filled mode.
   *
   * @param aFilled true to paint in filled mode, false otherwise
   */
  public void setFilled( boolean aFilled ) {
    boolean old = boxIcon.isFilled();
    boxIcon = boxIcon.asBuilder().filled( aFilled ).build();
    firePropertyChange( "filled", old, aFilled );
  }

  /**
   * Returns the filled mode.
   *
   * @return true when painting labels in filled mode; false otherwise.
   */
  public boolean isFilled() {
    return boxIcon.isFilled();
  }

  /**
   * Sets the vertical spacing (in pixels) between rows of labels being painted.
   *
   * @param aVerticalSpacing the vertical spacing (in pixels).
   */
  public void setVerticalSpacing( int aVerticalSpacing ) {
    int old = textIcon.getVerticalSpacing();
    textIcon = textIcon.asBuilder().verticalSpacing( aVerticalSpacing ).build();
    firePropertyChange( "verticalSpacing", old, aVerticalSpacing );
  }

  /**
   * Returns the vertical spacing (in pixels) between rows of labels being painted.
   *
   * @return the vertical spacing (in pixels) between rows of labels being painted.
   */
  public int getVerticalSpacing() {
    return textIcon.getVerticalSpacing();
  }

  /**
   * Sets the padding (in pixels) to use when label boxes are being painted.
   *
   * @param aPadding the desired padding (in pixels).
   */
  public void setPadding( int aPadding ) {
    int old = boxIcon.getPadding();
    boxIcon = boxIcon.asBuilder().padding( aPadding ).build();
    firePropertyChange( "padding", old, aPadding );
  }

  /**
   * Returns the padding (in pixels) to use when label boxes are being painted.
   *
   * @return the padding (in pixels) to use when label boxes are being painted.
   */
  public int getPadding() {
    return boxIcon.getPadding();
  }
}
