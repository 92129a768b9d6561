package com.luciad.symbology.app6a.view.gxy;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Style used by the APP-6(A) layer factory.
 */
public class TLcdDefaultAPP6AStyle implements ILcdAPP6AStyle, ILcdCloneable, Serializable {

  private String textureFilePath = null;
  private Color selectionColor = null;
  private Color color = null;
  private Color filledColor = null;
  private Color forcedColor = null;
  private int lineWidth = 1;
  private int lineStyle = 0;
  private boolean filled = false;
  private String[] labels = null;
  private Color labelColor = null;
  private Font labelFont = null;
  private Color labelFilledColor = null;
  private Color labelFrameColor = null;
  private int labelFramePadding = 1;
  private boolean labelWithPin = false;
  private boolean labelWithAnchor = false;
  private boolean labelWithFrame = false;
  private boolean labelFilled = false;
  private int labelPosition = 0;
  private int sizeSymbol = 16;
  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Number of pixels used to draw 1000 m; only read here, no setter changes it.
   */
  private double width = 1000;

  private double transparency = 1.0;

  private int offsetX = 0;
  private int offsetY = 0;

  private boolean symbolFrameEnabled = true;
  private boolean symbolFillEnabled = true;
  private boolean symbolIconEnabled = true;
  private boolean labelFontScalingEnabled = true;

  private boolean affiliationColorEnabled = false;

  private double cornerSmoothness = 0.5;
  private double arrowCurvedness = 0;

  private double fillPercentage = 1.0;
  private Color alternateFillColor = null;

  private boolean haloEnabled = false;
  private boolean labelHaloEnabled = false;
  private Color haloColor = Color.WHITE;
  private Color labelHaloColor = Color.GRAY;
  private int haloThickness = 1;
  private int labelHaloThickness = 1;

  private boolean verticalLineEnabled = true;

  private double speedLeaderLengthRatio = 0.05;

  // Default affiliation colors
  private static final Color YELLOW = new Color( 255, 255, 128 );
  private static final Color BLUE = new Color( 128, 224, 255 );
  private static final Color GREEN = new Color( 171, 255, 171 );
  private static final Color RED = new Color( 255, 128, 128 );

  private Color[] affiliationColors;
  private HashMap<Integer, Color> affiliationColorMap = null;

  private Map<String, Boolean> labelEnabledMap;

  @Override
  public String[] retrieveLabels() {
    return labels;
  }

  /**
   * Create a style object for the symbol given as a parameter.
   *
   * @param aColor            the symbol's main color
   * @param aSelectionColor   the color used to color symbols that are selected.
   * @param aLineWidth        width of the line used for the symbol frame
   * @param aLineStyle        style of the line used for the symbol frame
   * @param aIsSymbolFrameEnabled true if the symbol's frame need to be displayed
   * @param aIsSymbolFillEnabled true if the symbol's fill need to be displayed
   * @param aIsSymbolIconEnabled true if the symbol's icon need to be displayed
   * @param aLabel            labels
   * @param aLabelColor       color of the labels
   * @param aLabelFont        font used for the labels
   * @param aLabelFilledColor labels background color
   * @param aIsLabelFramed    if the labels are framed
   * @param aIsLabelFilled    if the labels are filled with labelFilledColor
   * @param aIsLabelPined     if the labels have a line attached to them
   * @param aIsLabelAnchored  if the labels are anchored on the symbol
   * @param aLabelPosition    position of the labels around the symbol
   * @param aSize             Size of the symbol, square side
   */
  public TLcdDefaultAPP6AStyle( Color aColor,
                                Color aSelectionColor,
                                int aLineWidth,
                                int aLineStyle,
                                boolean aIsSymbolFrameEnabled,
                                boolean aIsSymbolFillEnabled,
                                boolean aIsSymbolIconEnabled,
                                String[] aLabel,
                                Color aLabelColor,
                                Font aLabelFont,
                                Color aLabelFilledColor,
                                boolean aIsLabelFramed,
                                boolean aIsLabelFilled,
                                boolean aIsLabelPined,
                                boolean aIsLabelAnchored,
                                int aLabelPosition,
                                int aSize ) {
    // Created first so that every setter can fire events; clone gives each copy its own instance.
    propertyChangeSupport = new PropertyChangeSupport(this);
    this.color = aColor;
    this.selectionColor = aSelectionColor;
    this.lineWidth = aLineWidth;
    this.lineStyle = aLineStyle;
    this.labels = aLabel;
    this.labelColor = aLabelColor;
    this.labelFont = aLabelFont;
    labelFilledColor = aLabelFilledColor;
    labelWithFrame = aIsLabelFramed;
    labelWithAnchor = aIsLabelAnchored;
    labelWithPin = aIsLabelPined;
    labelFilled = aIsLabelFilled;
    labelPosition = aLabelPosition;
    sizeSymbol = aSize;
    this.symbolFrameEnabled = aIsSymbolFrameEnabled;
    this.symbolFillEnabled = aIsSymbolFillEnabled;
    this.symbolIconEnabled = aIsSymbolIconEnabled;

    // This key set is the full list of labels accepted by setLabelEnabled and isLabelEnabled; all
    // start enabled.
    labelEnabledMap = new HashMap<String, Boolean>();
    labelEnabledMap.put( "DateTimeGroup", Boolean.TRUE );
    labelEnabledMap.put( "QuantityOfEquipment", Boolean.TRUE );
    labelEnabledMap.put( "ReinforcedOrReduced", Boolean.TRUE );
    labelEnabledMap.put( "AltitudeDepth", Boolean.TRUE );
    labelEnabledMap.put( "LocationLabel", Boolean.TRUE );
    labelEnabledMap.put( "StaffComments", Boolean.TRUE );
    labelEnabledMap.put( "TypeOfEquipment", Boolean.TRUE );
    labelEnabledMap.put( "AdditionalInformation", Boolean.TRUE );
    labelEnabledMap.put( "UniqueDesignation", Boolean.TRUE );
    labelEnabledMap.put( "HigherFormation", Boolean.TRUE );
    labelEnabledMap.put( "Movement direction", Boolean.TRUE );
    labelEnabledMap.put( "SpeedLabel", Boolean.TRUE );
    labelEnabledMap.put( "EvaluationRating", Boolean.TRUE );
    labelEnabledMap.put( "CombatEffectiveness", Boolean.TRUE );
    labelEnabledMap.put( "SignatureEquipment", Boolean.TRUE );
    labelEnabledMap.put( "Hostile", Boolean.TRUE );
    labelEnabledMap.put( "IFFSIF", Boolean.TRUE );
    labelEnabledMap.put( "Effective time", Boolean.TRUE );
    labelEnabledMap.put( "FrameShapeModifier", Boolean.TRUE );
    labelEnabledMap.put( "Capacity", Boolean.TRUE );
    labelEnabledMap.put( "Country", Boolean.TRUE );
    labelEnabledMap.put( "PlatformType", Boolean.TRUE );
    labelEnabledMap.put( "TeardownTime", Boolean.TRUE );
    labelEnabledMap.put( "CommonIdentifier", Boolean.TRUE );
    labelEnabledMap.put( "HeadquartersElement", Boolean.TRUE );
    labelEnabledMap.put( "InstallationComposition", Boolean.TRUE );
    labelEnabledMap.put( "PositionAndMovement", Boolean.TRUE );
    labelEnabledMap.put( "TrackNumber", Boolean.TRUE );
    labelEnabledMap.put( "Name", Boolean.TRUE );
    labelEnabledMap.put( "SpecialHeadquarters", Boolean.TRUE );

    // Indices follow the affiliation index used by getAffiliationColor; the pattern repeats every
    // 8 entries (yellow, blue, green, red in pairs), and 16 and 17 are red.
    affiliationColors = new Color[18];
    affiliationColors[0] = YELLOW;
    affiliationColors[1] = YELLOW;
    affiliationColors[2] = BLUE;
    affiliationColors[3] = BLUE;
    affiliationColors[4] = GREEN;
    affiliationColors[5] = GREEN;
    affiliationColors[6] = RED;
    affiliationColors[7] = RED;
    affiliationColors[8] = YELLOW;
    affiliationColors[9] = YELLOW;
    affiliationColors[10] = BLUE;
    affiliationColors[11] = BLUE;
    affiliationColors[12] = GREEN;
    affiliationColors[13] = GREEN;
    affiliationColors[14] = RED;
    affiliationColors[15] = RED;
    affiliationColors[16] = RED;
    affiliationColors[17] = RED;
  }

  /**
   * Create a style object for the symbol given as a parameter.
   *
   * @param aColor            the symbol's main color
   * @param aSelectionColor   the color used to color symbols that are selected.
   * @param aFilledColor      not used
   * @param aLineWidth        number of pixels width for the frame
   * @param aLineStyle        style of the line
   * @param aIsFilled         not used
   * @param aIsOutlined       if true, the symbol's fill is disabled
   * @param aLabel            the labels
   * @param aLabelColor       the color of the labels
   * @param aLabelFont        the font of the labels
   * @param aLabelFilledColor the filling color of the label frames
   * @param aIsLabelFramed    indicates if the labels frame need to be draw
   * @param aIsLabelFilled    indicates if the labels need to be filled with
   *                          labelFilledColor
   * @param aIsLabelPined     indicates if the labels need a line attach to them
   * @param aIsLabelAnchored  indicates if they are anchored on the object
   * @param aLabelPosition    where the labels are going to be placed
   * @param aSize             the size of the symbol, square side
   */
  public TLcdDefaultAPP6AStyle( Color aColor,
                                Color aSelectionColor,
                                Color aFilledColor,
                                int aLineWidth,
                                int aLineStyle,
                                boolean aIsFilled,
                                boolean aIsOutlined,
                                String[] aLabel,
                                Color aLabelColor,
                                Font aLabelFont,
                                Color aLabelFilledColor,
                                boolean aIsLabelFramed,
                                boolean aIsLabelFilled,
                                boolean aIsLabelPined,
                                boolean aIsLabelAnchored,
                                int aLabelPosition,
                                int aSize ) {
    // aFilledColor and aIsFilled are ignored; frame and icon are always enabled, and fill is
    // enabled exactly when aIsOutlined is false.
    this( aColor, aSelectionColor, aLineWidth, aLineStyle, true, !aIsOutlined, true, aLabel, aLabelColor, aLabelFont, aLabelFilledColor, aIsLabelFramed, aIsLabelFilled, aIsLabelPined, aIsLabelAnchored, aLabelPosition, aSize );
  }

  /**
   * Return the filepath to the file containing the repetitive pattern used to
   * draw the object, null if not used.
   *
   * @return the file path to the file containing the pattern or null if not used.
   */
  @Override
  public String getTextureFilePath() {
    return textureFilePath;
  }

  /**
   * Definition of the filepath to the file containing the repetitive pattern
   * used to draw the object.
   *
   * @param aFilepath the new file path to the texture file
   */
  @Override
  public void setTextureFilePath( String aFilepath ) {
    String old = textureFilePath;
    textureFilePath = aFilepath;
    propertyChangeSupport.firePropertyChange( "pattern", old, textureFilePath );
  }

  /**
   * Returns the symbol's main color, which is used to draw its frame and fill if the
   * symbol is not solid.
   *
   * @return the color in which to draw the symbol.
   */
  @Override
  public Color getColor() {
    return color;
  }

  /**
   * Returns whether the color used to draw the symbol depends on the affiliation. If
   * false (default) this returns the color set in the style.
   * @return <code>true</code> to use the color map given by the style, <code>false</code> to use the
   *          color style.
   * @see #getAffiliationColor(int) 
   */
  @Override
  public boolean isAffiliationColorEnabled() {
    return affiliationColorEnabled;
  }

  /**
   * Returns the color used to draw the symbol when {@link #isAffiliationColorEnabled()} is <code>true</code> .
   * @param aAffiliation The affiliation as given by
   *          {@link com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil#getAffiliationIndexFromValue(com.luciad.symbology.app6a.model.ELcdAPP6Standard, String)}
   * @return The color used to draw the symbol for the given affiliation.
   * @see #setAffiliationColor(int, java.awt.Color)
   */
  @Override
  public Color getAffiliationColor( int aAffiliation ) {
    // Indices 0 to 17 are served from the fixed array without locking; any other index, including
    // negatives, falls through to the lazily created map.
    if( aAffiliation >= 0 && aAffiliation < affiliationColors.length ) {
      return affiliationColors[aAffiliation];
    }
    // The map is created lazily in setAffiliationColor, so reads of it take the same lock to see a
    // fully built map; a null map or an unknown index yields null.
    synchronized( this ) {
      return affiliationColorMap != null ? affiliationColorMap.get(aAffiliation) : null;
    }
  }

  /**
   * Convenience method which retrieves the color for the given symbol using the {@link #getAffiliationColor(int)} method.
   * @param aStandard The standard of the symbol.
   * @param aAffiliationValue The affiliation value of the symbol.
   * @return The color used to draw the symbol.
   * @see #getAffiliationColor(int)
   */
  public Color getAffiliationColor( ELcdAPP6Standard aStandard, String aAffiliationValue ) {
    return getAffiliationColor( MilitarySymbolUtil.getAffiliationIndexFromValue( aStandard, aAffiliationValue ) );
  }

  /**
   * Returns the percentage of the fill area (0 <= returnValue <= 1).
   *
   * @return fillPercentage the percentage of the filled area
   */
  @Override
  public double getFillPercentage() {
    return fillPercentage;
  }

  /**
   * Returns the alternate fill color. An alternate fill color is used to create two toned fill area.
   *
   * @return color
   */
  @Override
  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  /**
   * Returns the color used to fill the symbol.
   *
   * @return the color in which to fill the symbol.
   */
  @Override
  public Color getFilledColor() {
    return filledColor;
  }

  /**
   * Returns the forced color.
   * 
   * @return the forced color or null if not used.
   */
  @Override
  public Color getForcedColor() {
    return forcedColor;
  }

  /**
   * Returns the color used to color the symbol when it is selected.
   *
   * @return the color used for the selection
   */
  @Override
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Width for 1km in SF World. Width is the quantity of pixel necessary to draw
   * 1000 m for a symbol.
   *
   * @return the width
   */
  public double getWidth() {
    return width;
  }

  /**
   * Return the width of the lines, in pixels.
   *
   * @return the width in pixels of the lines.
   */
  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Return the style of the lines.
   *
   * @return the style of the lines.
   */
  @Override
  public int getLineStyle() {
    return lineStyle;
  }

  /**
   * Return true if the symbol need to be filled with filledColor
   *
   * @return a boolean indicating if the symbol need to be filled with
   *         filledColor
   */
  @Override
  public boolean isFilled() {
    return filled;
  }

  /**
   * Return true if the symbol is only outlined, i.e. its fill is disabled.
   *
   * @return true if the symbol fill is disabled
   */
  @Override
  public boolean getOutlined() {
    // Outlined is not stored separately; it is the inverse of symbolFillEnabled, so setOutlined
    // and setSymbolFillEnabled change the same state.
    return !symbolFillEnabled;
  }

  /**
   * Returns the color used to draw the labels.
   *
   * @return the color in which to draw the labels
   */
  @Override
  public Color getLabelColor() {
    return labelColor;
  }

  /**
   * Returns the font used to draw the labels.
   *
   * @return the font used to draw the labels
   */
  @Override
  public Font getLabelFont() {
    return labelFont;
  }

  /**
   * Indicates if the font size scales with the zoom level.
   *
   * @return true if the label font size scales with the zoom level.
   */
  @Override
  public boolean isLabelFontScalingEnabled() {
    return labelFontScalingEnabled;
  }

  /**
   * Returns the color used to fill the frames around the labels.
   *
   * @return the color in which to fill the frame around the labels.
   */
  @Override
  public Color getLabelFilledColor() {
    return labelFilledColor;
  }

  /**
   * Returns true if a pin need to be drawn, false otherwise.
   *
   * @return true if a pin need to be drawn relative to the label, false
   *         otherwise.
   */
  @Override
  public boolean isLabelWithPin() {
    return labelWithPin;
  }

  /**
   * Returns true if a pin need to be anchored on the symbol.
   *
   * @return true if a pin need to be anchored on the symbol, false otherwise.
   */
  @Override
  public boolean isLabelWithAnchor() {
    return labelWithAnchor;
  }

  /**
   * Returns true if a rectangle frame need to be drawn.
   *
   * @return true if a rectangle need to be drawn.
   */
  @Override
  public boolean isLabelWithFrame() {
    return labelWithFrame;
  }

  /**
   * Returns the color of the labels frame.
   *
   * @return the color of the labels frame.
   */
  @Override
  public Color getLabelFrameColor() {
    return labelFrameColor;
  }

  @Override
  public void setLabelFrameColor( Color aColor ) {
    Color old = labelFrameColor;
    labelFrameColor = aColor;
    propertyChangeSupport.firePropertyChange( "labelframecolor", old, labelFrameColor );
  }

  /**
   * Returns the padding between labels frame and the texts
   *
   * @return the padding between labels frame and the texts
   */
  @Override
  public int getLabelFramePadding() {
    return labelFramePadding;
  }

  @Override
  public void setLabelFramePadding( int aPadding ) {
    int old = labelFramePadding;
    labelFramePadding = aPadding;
    propertyChangeSupport.firePropertyChange( "labelframepadding", old, aPadding );
  }

  /**
   * Return true if the labels frame are filled with labelFilledColor.
   *
   * @return if the labels frames are filled.
   */
  @Override
  public boolean isLabelFilled() {
    return labelFilled;
  }

  /**
   * Return the position of the labels.
   *
   * @return the position of the labels around the symbol
   */
  @Override
  public int getLabelPosition() {
    return labelPosition;
  }

  /**
   * Return the shift in pixels that must be applied to correctly place labels
   * around the symbol.
   *
   * @return the shift in pixels to be applied to the labels to correctly place
   *         them around the symbol
   */
  @Override
  public int getShiftLabelPosition() {
    // The shift is half the symbol size plus a 10-pixel gap; for the default size 64 this gives 32
    // + 10 = 42.
    return sizeSymbol / 2 + 10;
  }

  /**
   * Return the size defined for the symbol, in number of elements by side for
   * the given square
   *
   * @return sizeSymbol, size in squares on the side
   */
  @Override
  public int getSizeSymbol() {
    return sizeSymbol;
  }

  /**
   * Compute the anchor point for a specific style source and store it in
   * Point p. This method first calls
   * {@link com.luciad.view.gxy.ILcdGXYPainter#boundsSFCT(java.awt.Graphics, int, com.luciad.view.gxy.ILcdGXYContext, com.luciad.shape.shape2D.TLcdXYBounds)
   * boundsSFCT} and then sets the point to the center of the resulting bounds.
   *
   * @param graphics   a graphics
   * @param mode       rendering mode: body, selection, label
   * @param context    the GXY context
   * @param p          the anchor point
   * @param bnds       an intermediate object
   * @param aBounder   the bounder
   *
   * @throws com.luciad.util.TLcdNoBoundsException if the bounder cannot compute the bounds
   */
  @Override
  public void anchorPointSFCT( Graphics graphics,
                               int mode,
                               ILcdGXYContext context,
                               Point p,
                               TLcdXYBounds bnds,
                               ILcdGXYPainter aBounder ) throws TLcdNoBoundsException {
    // If the bounder throws TLcdNoBoundsException, p is left unchanged and the exception
    // propagates.
    aBounder.boundsSFCT( graphics, mode, context, bnds );
    // The anchor is the center of the bounds the bounder filled in, truncated to int; for bounds
    // at x 10 with width 25 this gives 10 + 12.5 = 22.
    p.x = ( int ) ( bnds.getLocation().getX() + bnds.getWidth() / 2 );
    p.y = ( int ) ( bnds.getLocation().getY() + bnds.getHeight() / 2 );
  }

  /**
   * Set the line width to the new width.
   *
   * @param width the new width for the lines.
   */
  @Override
  public void setLineWidth( int width ) {
    int old = lineWidth;
    lineWidth = width;
    propertyChangeSupport.firePropertyChange( "linewidth", old, lineWidth );
  }

  /**
   * Set the size for the symbol to the given size.
   *
   * @param size the size in number of squares for the symbol given.
   */
  @Override
  public void setSizeSymbol( int size ) {
    int old = sizeSymbol;
    sizeSymbol = size;
    propertyChangeSupport.firePropertyChange( "sizesym", old, sizeSymbol );
  }

  /**
   * Set the offset for the symbol to the given values.
   *
   * @param x the offset in x to apply to the symbol.
   * @param y the offset in y to apply to the symbol.
   */
  @Override
  public void setOffset( int x, int y ) {
    offsetX = x;
    offsetY = y;
    // The event carries fixed placeholder strings rather than old and new offsets, so listeners
    // can only learn that the offset changed.
    propertyChangeSupport.firePropertyChange( "decalsym", "old", "new" );
  }

  @Override
  public int getOffsetX() {
    return offsetX;
  }

  @Override
  public int getOffsetY() {
    return offsetY;
  }

  public void setTransparency( double aTransparency ) {
    // PropertyChangeSupport does not fire when old and new values are equal, so setting the same
    // transparency notifies no one.
    Double old = new Double( transparency );
    transparency = aTransparency;
    propertyChangeSupport.firePropertyChange( "transparency", old, new Double( transparency ) );
  }

  public double getTransparency() {
    return transparency;
  }

  @Override
  public void setLineStyle( int lineStyle ) {
    int old = this.lineStyle;
    this.lineStyle = lineStyle;
    propertyChangeSupport.firePropertyChange( "linestyle", old, this.lineStyle );
  }

  @Override
  public void setFilled( boolean filled ) {
    boolean old = this.filled;
    this.filled = filled;
    propertyChangeSupport.firePropertyChange( "filled", old, this.filled );
  }

  @Override
  public void setOutlined( boolean outlined ) {
    // The event reports the outlined value, the inverse of the field, so listeners to "outlined"
    // see old and new outlined flags.
    boolean old = !symbolFillEnabled;
    symbolFillEnabled = !outlined;
    propertyChangeSupport.firePropertyChange( "outlined", old, !symbolFillEnabled );
  }

  @Override
  public void setSymbolFrameEnabled( boolean aSymbolFrameEnabled ) {
    boolean old = symbolFrameEnabled;
    symbolFrameEnabled = aSymbolFrameEnabled;
    propertyChangeSupport.firePropertyChange( "symbolframeenabled", old, symbolFrameEnabled );
  }

  @Override
  public boolean isSymbolFrameEnabled() {
    return symbolFrameEnabled;
  }

  @Override
  public void setSymbolFillEnabled( boolean aSymbolFillEnabled ) {
    boolean old = symbolFillEnabled;
    symbolFillEnabled = aSymbolFillEnabled;
    propertyChangeSupport.firePropertyChange( "symbolfillenabled", old, symbolFillEnabled );
  }

  @Override
  public boolean isSymbolFillEnabled() {
    return symbolFillEnabled;
  }

  @Override
  public void setSymbolIconEnabled( boolean aSymbolIconEnabled ) {
    boolean old = symbolIconEnabled;
    symbolIconEnabled = aSymbolIconEnabled;
    propertyChangeSupport.firePropertyChange( "symboliconenabled", old, symbolIconEnabled );
  }

  @Override
  public boolean isSymbolIconEnabled() {
    return symbolIconEnabled;
  }

  @Override
  public void setLabels( String[] label ) {
    // The array reference is stored as is, so later changes to the caller's array change this
    // style without an event.
    String[] old = labels;
    labels = label;
    propertyChangeSupport.firePropertyChange( "label", old, labels );
  }

  @Override
  public void setLabelColor( Color color ) {
    Color old = labelColor;
    labelColor = color;
    propertyChangeSupport.firePropertyChange( "labelcolor", old, labelColor );
  }

  @Override
  public void setLabelFont( Font font ) {
    Font old = labelFont;
    labelFont = font;
    propertyChangeSupport.firePropertyChange( "labelfont", old, labelFont );
  }

  @Override
  public void setLabelFontScalingEnabled( boolean aLabelFontScalingMode ) {
    Boolean old = new Boolean( labelFontScalingEnabled );
    labelFontScalingEnabled = aLabelFontScalingMode;
    propertyChangeSupport.firePropertyChange( "labelfontresizing", old, new Boolean( labelFontScalingEnabled ) );
  }

  @Override
  public void setColor( Color color ) {
    Color old = this.color;
    this.color = color;
    propertyChangeSupport.firePropertyChange( "color", old, this.color );
  }

  @Override
  public void setAffiliationColorEnabled( boolean aAffiliationColorEnabled ) {
    Boolean old = new Boolean( affiliationColorEnabled );
    affiliationColorEnabled = aAffiliationColorEnabled;
    propertyChangeSupport.firePropertyChange( "affiliationcolorenabled", old, new Boolean( affiliationColorEnabled ) );
  }

  /**
   * Sets the color used to draw symbols of the given affiliation.
   * @param aAffiliation The affiliation as given by
   *          {@link com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil#getAffiliationIndexFromValue(com.luciad.symbology.app6a.model.ELcdAPP6Standard, String)}
   * @param aColor The color to use
   */
  @Override
  public void setAffiliationColor( int aAffiliation, Color aColor ) {
    // The old value is read before either store, so the event carries the previous color whether
    // it came from the array or the map.
    Color old = getAffiliationColor(aAffiliation);
    if( aAffiliation >= 0 && aAffiliation < affiliationColors.length ) {
      affiliationColors[aAffiliation] = aColor;
    }
    else{
      // Creating and filling the overflow map happen under one lock so two callers cannot each
      // create a map and lose one of the entries.
      synchronized( this ) {
        if(affiliationColorMap == null){
          affiliationColorMap = new HashMap<Integer, Color>();
        }
        affiliationColorMap.put( aAffiliation, aColor );
      }
    }
    propertyChangeSupport.firePropertyChange( "affiliationcolor", old, aColor );
  }

  /**
   * Sets the percentage (0 to 1) of the fill area
   *
   * @param aFillPercentage the percentage of the fill area
   */
  @Override
  public void setFillPercentage( double aFillPercentage ) {
    Double oldFillPercentage = new Double( fillPercentage );
    fillPercentage = aFillPercentage;
    propertyChangeSupport.firePropertyChange( "fillpercentage", oldFillPercentage, new Double( fillPercentage ) );
  }

  /**
   * Sets the color used to paint the alternate fill area.
   *
   * @param aAlternateFillColor the fill color
   */
  @Override
  public void setAlternateFillColor( Color aAlternateFillColor ) {
    Color oldAlternateFillColor = alternateFillColor;
    alternateFillColor = aAlternateFillColor;
    propertyChangeSupport.firePropertyChange( "alternatefillcolor", oldAlternateFillColor, alternateFillColor );
  }

  @Override
  public void setFilledColor( Color color ) {
    Color old = filledColor;
    filledColor = color;
    propertyChangeSupport.firePropertyChange( "filledcolor", old, filledColor );
  }

  @Override
  public void setForcedColor( Color color ) {
    Color old = forcedColor;
    forcedColor = color;
    propertyChangeSupport.firePropertyChange( "forcedcolor", old, forcedColor );
  }

  @Override
  public void setSelectionColor( Color color ) {
    Color old = selectionColor;
    selectionColor = color;
    propertyChangeSupport.firePropertyChange( "selectioncolor", old, selectionColor );
  }

  @Override
  public void setLabelFilledColor( Color color ) {
    Color old = labelFilledColor;
    labelFilledColor = color;
    propertyChangeSupport.firePropertyChange( "labelfilledcolor", old, labelFilledColor );
  }

  @Override
  public void setLabelWithPin( boolean select ) {
    boolean old = labelWithPin;
    labelWithPin = select;
    propertyChangeSupport.firePropertyChange( "labelwithpin", old, labelWithPin );
  }

  @Override
  public void setLabelWithAnchor( boolean select ) {
    boolean old = labelWithAnchor;
    labelWithAnchor = select;
    propertyChangeSupport.firePropertyChange( "labelwithanchor", old, labelWithAnchor );
  }

  @Override
  public void setLabelWithFrame( boolean select ) {
    boolean old = labelWithFrame;
    labelWithFrame = select;
    propertyChangeSupport.firePropertyChange( "labelwithframe", old, labelWithFrame );
  }

  @Override
  public void setLabelFilled( boolean select ) {
    boolean old = labelFilled;
    labelFilled = select;
    propertyChangeSupport.firePropertyChange( "labelfilled", old, labelFilled );
  }

  @Override
  public void setLabelPosition( int position ) {
    Integer old = new Integer( labelPosition );
    labelPosition = position;
    propertyChangeSupport.firePropertyChange( "labelposition", old, new Integer( labelPosition ) );
  }

  @Override
  public void setLabelEnabled( String aLabel, boolean aEnabled ) {
    ILinModifier modifier = findModifier( aLabel );
    // A label must both be known to the modifier registry and be one of the keys seeded in the
    // constructor; either check failing raises IllegalArgumentException, so new keys cannot be
    // added here.
    if( modifier != null && labelEnabledMap.containsKey( aLabel ) ) {
      Boolean old = labelEnabledMap.get( aLabel );
      labelEnabledMap.put( aLabel, aEnabled );
      propertyChangeSupport.firePropertyChange( "labelenabled", old, Boolean.valueOf( aEnabled ) );
    }
    else {
      throw new IllegalArgumentException( "The label " + aLabel + " is not a valid APP-6 label.  See the static members ILcdAPP6ACoded for all the possible labels." );
    }
  }

  @Override
  public boolean isLabelEnabled( String aLabel ) {
    ILinModifier modifier = findModifier( aLabel );
    // Same two conditions as setLabelEnabled; because every seeded value is non-null, unboxing
    // here does not throw once both checks pass.
    if( modifier != null && labelEnabledMap.containsKey( aLabel ) ) {
      return labelEnabledMap.get( aLabel ).booleanValue();
    }
    else {
      throw new IllegalArgumentException( "The label " + aLabel + " is not a valid APP-6 label.  See the static members ILcdAPP6ACoded for all the possible labels." );
    }
  }

  // Looks the label up in APP-6B first, then in APP-6C.
  private static ILinModifier findModifier( String aLabel ) {
    ILinModifier modifier = ModifierRegistry2.findModifierByName( aLabel, CommonSymbology.APP6B );
    if( modifier == null ) {
      modifier = ModifierRegistry2.findModifierByName( aLabel, CommonSymbology.APP6C );
    }
    return modifier;
  }

  @Override
  public double getCornerSmoothness() {
    return cornerSmoothness;
  }

  @Override
  public void setCornerSmoothness( double aFactor ) {
    // Inclusive range check; a value outside it leaves the current smoothness and fires no event.
    if( aFactor < 0.0 || aFactor > 1.0 ) {
      throw new IllegalArgumentException( "Factor must be in the interval [0.0 - 1.0]!" );
    }
    Double old = new Double( cornerSmoothness );
    cornerSmoothness = aFactor;
    propertyChangeSupport.firePropertyChange( "roundedcornerssmoothnessfactor", old, new Double( cornerSmoothness ) );
  }

  @Override
  public double getArrowCurvedness() {
    return arrowCurvedness;
  }

  @Override
  public void setArrowCurvedness( double aBulgeFactor ) {
    // Inclusive range [-1, 1]; an out-of-range factor leaves the current value and fires no event.
    if( aBulgeFactor < -1.0 || aBulgeFactor > 1.0 ) {
      throw new IllegalArgumentException( "Factor must be in the interval [-1.0 - 1.0]!" );
    }
    Double old = new Double( arrowCurvedness );
    arrowCurvedness = aBulgeFactor;
    propertyChangeSupport.firePropertyChange( "bulgefactor", old, new Double( arrowCurvedness ) );
  }

  @Override
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  @Override
  public void setHaloEnabled( boolean aEnabled ) {
    boolean old = haloEnabled;
    haloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange( "haloenabled", old, aEnabled );
  }

  @Override
  public Color getHaloColor() {
    return haloColor;
  }

  @Override
  public void setHaloColor( Color aColor ) {
    Color old = haloColor;
    haloColor = aColor;
    propertyChangeSupport.firePropertyChange( "halocolor", old, aColor );
  }

  @Override
  public int getHaloThickness() {
    return haloThickness;
  }

  @Override
  public void setHaloThickness( int aThickness ) {
    int oldHaloThickness = haloThickness;
    haloThickness = aThickness;
    propertyChangeSupport.firePropertyChange( "halothickness", oldHaloThickness, aThickness );
  }

  @Override
  public boolean isLabelHaloEnabled() {
    return labelHaloEnabled;
  }

  @Override
  public void setLabelHaloEnabled( boolean aEnabled ) {
    boolean old = labelHaloEnabled;
    labelHaloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange( "labelhaloenabled", old, aEnabled );
  }

  @Override
  public Color getLabelHaloColor() {
    return labelHaloColor;
  }

  @Override
  public void setLabelHaloColor( Color aColor ) {
    Color old = labelHaloColor;
    labelHaloColor = aColor;
    propertyChangeSupport.firePropertyChange( "labelhalocolor", old, aColor );
  }

  @Override
  public int getLabelHaloThickness() {
    return labelHaloThickness;
  }

  @Override
  public void setLabelHaloThickness( int aThickness ) {
    int oldHaloThickness = labelHaloThickness;
    labelHaloThickness = aThickness;
    propertyChangeSupport.firePropertyChange( "labelhalothickness", oldHaloThickness, aThickness );
  }   

  @Override
  public boolean isVerticalLineEnabled() {
    return verticalLineEnabled;
  }

  @Override
  public void setVerticalLineEnabled( boolean aEnabled ) {
    boolean oldVerticalLineEnabled = verticalLineEnabled;
    verticalLineEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange( "verticallineenabled", oldVerticalLineEnabled, aEnabled );
  }

  @Override
  public void setSpeedLeaderLengthRatio( double aRatio ) {
    double ratio = speedLeaderLengthRatio;
    speedLeaderLengthRatio = aRatio;
    propertyChangeSupport.firePropertyChange( "speedleaderlengthratio", ratio , aRatio );
  }

  @Override
  public double getSpeedLeaderLengthRatio() {
    return speedLeaderLengthRatio;
  }

  @Override
  public void setSpeedLeaderLength( double aTimesSymbolSize, ILcdISO19103Measure aSpeed ) {
    double ratio = speedLeaderLengthRatio;
    // Replaces the stored ratio with one derived from the symbol-size multiple and the speed, and
    // fires the same property name as setSpeedLeaderLengthRatio.
    speedLeaderLengthRatio = MilitarySymbolUtil.getScaledSpeed( aTimesSymbolSize, aSpeed );
    propertyChangeSupport.firePropertyChange( "speedleaderlengthratio", ratio , speedLeaderLengthRatio );
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    propertyChangeSupport.addPropertyChangeListener( listener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    propertyChangeSupport.removePropertyChangeListener( listener );
  }

  /**
   * Shared default with symbol size 64 and a 10-point Dialog label font; setInstance can replace
   * it, so callers that need their own copy should use getNewInstance.
   */
  static TLcdDefaultAPP6AStyle defaultInstance =
      new TLcdDefaultAPP6AStyle( Color.blue, Color.red, 1, 0, true, true, true, null,
                                 Color.blue, new Font( "Dialog", Font.PLAIN, 10 ), Color.blue, false, false, false, false, 0, 64 );
  static {
    // The label halo is switched on after construction because the constructor has no parameter
    // for it.
    defaultInstance.setLabelHaloEnabled( true );
    defaultInstance.setLabelHaloThickness( 1 );
  }


  public static TLcdDefaultAPP6AStyle getInstance() {
    return defaultInstance;
  }

  public static TLcdDefaultAPP6AStyle getNewInstance() {
    // Builds a style with the same settings as the shared default, independent of any instance set
    // by setInstance.
    TLcdDefaultAPP6AStyle defaultInstance =
        new TLcdDefaultAPP6AStyle( Color.blue, Color.red, 1, 0, true, true, true, null,
                                   Color.blue, new Font( "Dialog", Font.PLAIN, 10 ), Color.blue, false, false, false, false, 0, 64 );
    defaultInstance.setLabelHaloEnabled( true );
    defaultInstance.setLabelHaloThickness( 1 );
    return defaultInstance;
  }

  /**
   * Replaces the object returned by getInstance for all later callers; existing references keep
   * the previous object.
   */
  public static void setInstance( TLcdDefaultAPP6AStyle aInstance ) {
    defaultInstance = aInstance;
  }

  @Override
  public Object clone() {
    try {
      // super.clone() copies fields shallowly, so every mutable field below is replaced or copied;
      // otherwise the clone and the original would share labels, colors, the enabled-label map and
      // listeners.
      Object object = super.clone();
      TLcdDefaultAPP6AStyle style = ( TLcdDefaultAPP6AStyle ) object;
      if( labels != null ) {
        style.labels = labels.clone();
      }
      // The 18-entry array is always non-null after construction, so it is copied without a null
      // check; without the copy, setAffiliationColor on the clone would recolor the original.
      style.affiliationColors = affiliationColors.clone();
      if( affiliationColorMap != null ) {
        style.affiliationColorMap = ( HashMap<Integer, Color> ) affiliationColorMap.clone();
      }
      // Copied so that setLabelEnabled on the clone leaves the original's label switches
      // unchanged.
      style.labelEnabledMap = new HashMap<String, Boolean>( labelEnabledMap );
      // A fresh PropertyChangeSupport is needed because the shallow copy still points to the
      // original's, which would fire events with the original as source and to the original's
      // listeners.
      style.propertyChangeSupport = new PropertyChangeSupport( style );
      return style;
    }
    catch( CloneNotSupportedException e ) {
      throw new InternalError( "Could not clone " + getClass() );
    }
  }
}
