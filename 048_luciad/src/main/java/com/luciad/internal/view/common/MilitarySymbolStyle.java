/*
 * Holds the display settings for MIL-STD-2525 and APP-6 military symbols: colors, line widths,
 * label switches and formats, halos, offsets and affiliation colors. Most setters store the new
 * value and then report the old and new values through a single PropertyChangeSupport, whose event
 * source is fixed when the style is constructed. A style is built either from explicit values or
 * by copying another style; the copy delegates to the explicit constructor and then copies the
 * remaining settings one setter at a time. Affiliation colors live in an 18-slot array, with a
 * lazily created map for other codes and a separate map of alternates that fall back to the main
 * color. Label visibility is a name-keyed map that is seeded with known names and validated
 * against the TLinMS2525 and TLinAPP6 modifier lookups. equals and hashCode cover every setting
 * except the listener support, and clone copies the arrays and maps and gives the copy its own
 * listener support.
 */
package com.luciad.internal.view.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.TLinAPP6;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.SymbolAnchorIcon;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.common.view.TLcdEngagementBarStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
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
import java.text.Format;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Style for MIL-STD-2525 and APP-6 military symbols.
 */
public class MilitarySymbolStyle implements ILinMilitarySymbolStyle, ILcdAPP6AStyle, ILcdMS2525bStyle, Serializable {

  /**
   * Shared default colors for the four affiliation groups. The full constructor places them in
   * slots of each instance's own affiliationColors array, so replacing a slot through
   * setAffiliationColor never changes these constants or other styles.
   */
  private static final Color unknownAffiliationColor = new Color(255, 255, 128);
  private static final Color friendAffiliationColor = new Color(128, 224, 255);
  private static final Color neutralAffiliationColor = new Color(171, 255, 171);
  private static final Color hostileAffiliationColor = new Color(255, 128, 128);

  /**
   * Read and written only by the deprecated texture accessors, which report changes under the
   * property name "pattern". It still takes part in equals and hashCode, so two styles that differ
   * only in this path are not equal.
   */
  private String texturePath = null;

  private Color selectionColor = null;
  private Color color = null;
  private Color filledColor = null;
  private Color forcedColor = null;
  private int lineWidth = 1;
  /**
   * Kept separate from lineWidth, with its own setter and the event name "framelinewidth". The
   * declared 10 applies only to the full constructor; the copy constructor overwrites it with the
   * source's value.
   */
  private int symbolFrameLineWidth = 10;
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
  /**
   * Passed through unchanged: setLabelPosition checks no range and only boxes the old and new
   * values for its event.
   */
  private int labelPosition = 8;
  /**
   * Drives two derived values. getShiftLabelPosition returns half of it plus 10. When label font
   * scaling is on, getLabelFont scales the stored font by this size divided by 64.
   */
  private int sizeSymbol = 16;
  /**
   * Created in the full constructor with the caller-chosen event source, and replaced by a fresh
   * instance in clone. Every firing setter and both listener methods go through it.
   */
  private PropertyChangeSupport propertyChangeSupport;
  /**
   * Used only by the deprecated width accessors and by equals and hashCode; the same holds for
   * transparency below.
   */
  private double width = 1000.0;
  private double transparency = 1.0;
  private int offsetX = 0;
  private int offsetY = 0;
  private int selectionRectangleWidth = 1;
  private int selectionRectangleHaloWidth = 0;
  private Color selectionRectangleHaloColor = Color.BLUE;
  /**
   * Null only until the full constructor replaces all three formats with instances from
   * MilitarySymbolUtil. The matching setters can later swap them and fire an event.
   */
  private Format angleFormat = null;
  private Format distanceFormat = null;
  private Format altitudeFormat = null;
  private boolean offsetEditingEnabled = true;
  private boolean symbolFrameEnabled = true;
  private boolean symbolFillEnabled = true;
  private boolean symbolIconEnabled = true;
  /**
   * The boxed type lets null stand as a value of its own. Null is the initial value and is stored
   * and reported like any other.
   */
  private Integer forcedFrameLineStyle = null;
  private boolean labelFontScalingEnabled = true;
  private boolean affiliationColorEnabled = false;
  private double cornerSmoothness = 0.5;  //value in range [0-1]
  private double arrowCurvedness = 0;      //bulge factor in range [-1 1]
  private double fillPercentage = 1.0;
  private Color alternateFillColor = null;
  private boolean haloEnabled = false;
  private boolean labelHaloEnabled = false;
  private Color haloColor = Color.WHITE;
  private Color labelHaloColor = Color.GRAY;
  private int haloThickness = 1;
  private int labelHaloThickness = 1;
  private boolean verticalLineEnabled = true;
  /**
   * Set directly by setSpeedLeaderLengthRatio, or computed from a multiple of the symbol size and
   * a speed by setSpeedLeaderLength. Both fire under the same property name.
   */
  private double speedLeaderLengthRatio = 0.05;
  private boolean engagementBarEnabled = true;
  /**
   * Each instance builds its own default style from a fresh builder. setEngagementBarStyle rejects
   * null, and the copy constructor goes through that setter.
   */
  private TLcdEngagementBarStyle engagementBarStyle = TLcdEngagementBarStyle.newBuilder().build();
  private boolean strictSegmentationEnabled = false;
  /**
   * Indexed by affiliation code. After the full constructor, slots 0 to 15 hold the four default
   * colors in repeating pairs and slots 16 and 17 are null. Codes outside 0..17, negative ones
   * included, use extraAffiliationColors instead.
   */
  private Color[] affiliationColors;
  /**
   * Created on the first out-of-range setAffiliationColor. Reads and writes of this map
   * synchronize on this object; the array path does not lock.
   */
  private HashMap<Integer, Color> extraAffiliationColors = null;
  /**
   * A missing entry or a stored null makes getAlternateAffiliationColor fall back to the main
   * color for the same code.
   */
  private Map<Integer, Color> alternateAffiliationColors = new HashMap<>();
  /**
   * Its setter fires no event, so replacing the anchor icon does not notify listeners.
   */
  private ILcdIcon anchorSymbol = new SymbolAnchorIcon();
  /**
   * Seeded by the full constructor with known MIL-STD-2525 and APP-6 names, all set to true. Names
   * never put here read as disabled in isLabelEnabled.
   */
  private Map<String, Boolean> labelEnabledByName;

  /**
   * Passes aSymbologyStyle both as the settings source and as the event source. Events fired later
   * by the new style therefore name the style it was copied from, not itself.
   */
  public MilitarySymbolStyle(ILinMilitarySymbolStyle aSymbologyStyle) {
    this(
        aSymbologyStyle,
        aSymbologyStyle.getColor(),
        aSymbologyStyle.getSelectionColor(),
        aSymbologyStyle.getLineWidth(),
        aSymbologyStyle.getLineStyle(),
        aSymbologyStyle.isSymbolFrameEnabled(),
        aSymbologyStyle.isSymbolFillEnabled(),
        aSymbologyStyle.isSymbolIconEnabled(),
        aSymbologyStyle.retrieveLabels(),
        aSymbologyStyle.getLabelColor(),
        aSymbologyStyle.getLabelFont(),
        aSymbologyStyle.getLabelFilledColor(),
        aSymbologyStyle.isLabelWithFrame(),
        aSymbologyStyle.isLabelFilled(),
        aSymbologyStyle.isLabelWithPin(),
        aSymbologyStyle.isLabelWithAnchor(),
        aSymbologyStyle.getLabelPosition(),
        aSymbologyStyle.getSizeSymbol()
    );

    // Each remaining setting is copied through its public setter, so range and null checks apply
    // here too: an out-of-range corner smoothness or a null engagement bar style from the source
    // throws. No listener can be registered yet, so the events these setters fire reach nobody.
    setOffset(aSymbologyStyle.getOffsetX(), aSymbologyStyle.getOffsetY());
    setSelectionRectangleWidth(aSymbologyStyle.getSelectionRectangleWidth());
    setSelectionRectangleHaloWidth(aSymbologyStyle.getSelectionRectangleHaloWidth());
    setOffsetEditingEnabled(aSymbologyStyle.isOffsetEditingEnabled());
    setLabelFontScalingEnabled(aSymbologyStyle.isLabelFontScalingEnabled());
    setAffiliationColorEnabled(aSymbologyStyle.isAffiliationColorEnabled());
    setCornerSmoothness(aSymbologyStyle.getCornerSmoothness());
    setFillPercentage(aSymbologyStyle.getFillPercentage());
    setHaloEnabled(aSymbologyStyle.isHaloEnabled());
    setLabelHaloEnabled(aSymbologyStyle.isLabelHaloEnabled());
    setHaloThickness(aSymbologyStyle.getHaloThickness());
    setLabelHaloThickness(aSymbologyStyle.getLabelHaloThickness());
    setSymbolFrameLineWidth(aSymbologyStyle.getSymbolFrameLineWidth());
    setLabelFramePadding(aSymbologyStyle.getLabelFramePadding());
    setForcedFrameLineStyle(aSymbologyStyle.getForcedFrameLineStyle());
    setStrictSegmentationEnabled(aSymbologyStyle.isStrictSegmentationEnabled());
    setVerticalLineEnabled(aSymbologyStyle.isVerticalLineEnabled());
    setSpeedLeaderLengthRatio(aSymbologyStyle.getSpeedLeaderLengthRatio());
    setEngagementBarEnabled(aSymbologyStyle.isEngagementBarEnabled());
    setForcedColor(aSymbologyStyle.getForcedColor());
    setLabelFrameColor(aSymbologyStyle.getLabelFrameColor());
    setSelectionRectangleHaloColor(aSymbologyStyle.getSelectionRectangleHaloColor());
    setAltitudeFormat(aSymbologyStyle.getAltitudeFormat());
    setDistanceFormat(aSymbologyStyle.getDistanceFormat());
    setAngleFormat(aSymbologyStyle.getAngleFormat());
    setAlternateFillColor(aSymbologyStyle.getAlternateFillColor());
    setHaloColor(aSymbologyStyle.getHaloColor());
    setLabelHaloColor(aSymbologyStyle.getLabelHaloColor());
    setEngagementBarStyle(aSymbologyStyle.getEngagementBarStyle());
    setAnchorSymbol(aSymbologyStyle.getAnchorSymbol());

    // Copies the 18 array codes only. A MilitarySymbolStyle source answers
    // getAlternateAffiliationColor with the plain affiliation color where no alternate is set, so
    // the copy ends up with an explicit alternate entry for each of these codes. Later
    // setAffiliationColor calls on the copy do not change those entries.
    for (int i = 0; i < affiliationColors.length; i++) {
      setAffiliationColor(i, aSymbologyStyle.getAffiliationColor(i));
      setAlternateAffiliationColor(i, aSymbologyStyle.getAlternateAffiliationColor(i));
    }

    // replaceAll visits only the names already seeded by the delegated constructor and asks the
    // source about each one. The key set stays the seeded one, whatever other names the source
    // enables.
    labelEnabledByName.replaceAll((label, oldValue) -> aSymbologyStyle.isLabelEnabled(label));
  }

  /**
   * Stores the given values as passed; the label array is kept by reference. It then seeds the
   * label switches, the affiliation array and the three formats. Fields not among the parameters
   * keep their declared defaults.
   */
  public MilitarySymbolStyle(Object aSource,
                             Color aColor,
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
                             boolean aIsLabelPinned,
                             boolean aIsLabelAnchored,
                             int aLabelPosition,
                             int aSize) {
    // property change events are fired with aSource as their source
    propertyChangeSupport = new PropertyChangeSupport(aSource);

    color = aColor;
    selectionColor = aSelectionColor;
    lineWidth = aLineWidth;
    lineStyle = aLineStyle;
    labels = aLabel;
    labelColor = aLabelColor;
    labelFont = aLabelFont;
    labelFilledColor = aLabelFilledColor;
    labelWithFrame = aIsLabelFramed;
    labelWithAnchor = aIsLabelAnchored;
    labelWithPin = aIsLabelPinned;
    labelFilled = aIsLabelFilled;
    labelPosition = aLabelPosition;
    sizeSymbol = aSize;
    symbolFrameEnabled = aIsSymbolFrameEnabled;
    symbolFillEnabled = aIsSymbolFillEnabled;
    symbolIconEnabled = aIsSymbolIconEnabled;
    // Every seeded name starts enabled, so a fresh style shows all of these labels until
    // setLabelEnabled turns one off.
    labelEnabledByName = new HashMap<>();
    labelEnabledByName.put("DateTimeGroup", Boolean.TRUE);
    labelEnabledByName.put("Quantity", Boolean.TRUE);
    labelEnabledByName.put("ReinforcedOrReduced", Boolean.TRUE);
    labelEnabledByName.put("AltitudeDepth", Boolean.TRUE);
    labelEnabledByName.put("LocationLabel", Boolean.TRUE);
    labelEnabledByName.put("StaffComments", Boolean.TRUE);
    labelEnabledByName.put("TypeLabel", Boolean.TRUE);
    labelEnabledByName.put("AdditionalInformation", Boolean.TRUE);
    labelEnabledByName.put("UniqueDesignation", Boolean.TRUE);
    labelEnabledByName.put("HigherFormation", Boolean.TRUE);
    labelEnabledByName.put("Movement direction", Boolean.TRUE);
    labelEnabledByName.put("SpeedLabel", Boolean.TRUE);
    labelEnabledByName.put("EvaluationRating", Boolean.TRUE);
    labelEnabledByName.put("CombatEffectiveness", Boolean.TRUE);
    labelEnabledByName.put("SignatureEquipment", Boolean.TRUE);
    labelEnabledByName.put("Hostile", Boolean.TRUE);
    labelEnabledByName.put("IFFSIF", Boolean.TRUE);
    labelEnabledByName.put("Effective time", Boolean.TRUE);
    labelEnabledByName.put("FrameShapeModifier", Boolean.TRUE);
    labelEnabledByName.put("SpecialHeadquarters", Boolean.TRUE);
    labelEnabledByName.put("country", Boolean.TRUE);
    labelEnabledByName.put("PlatformType", Boolean.TRUE);
    labelEnabledByName.put("SpecialDesignator", Boolean.TRUE);
    labelEnabledByName.put("targetDesignator", Boolean.TRUE);
    labelEnabledByName.put("GuardedUnit", Boolean.TRUE);
    labelEnabledByName.put("TeardownTime", Boolean.TRUE);
    labelEnabledByName.put("CommonIdentifier", Boolean.TRUE);
    labelEnabledByName.put("hqTaskForceDummy", Boolean.TRUE);
    labelEnabledByName.put("length", Boolean.TRUE);
    labelEnabledByName.put("width", Boolean.TRUE);
    labelEnabledByName.put("attitude", Boolean.TRUE);
    labelEnabledByName.put("QuantityOfEquipment", Boolean.TRUE);
    labelEnabledByName.put("TypeOfEquipment", Boolean.TRUE);
    labelEnabledByName.put("Capacity", Boolean.TRUE);
    labelEnabledByName.put("Country", Boolean.TRUE);
    labelEnabledByName.put("targetNumberExtension", Boolean.TRUE);
    // APP-6 labels
    labelEnabledByName.put("HeadquartersElement", Boolean.TRUE);
    labelEnabledByName.put("InstallationComposition", Boolean.TRUE);
    labelEnabledByName.put("PositionAndMovement", Boolean.TRUE);
    labelEnabledByName.put("TrackNumber", Boolean.TRUE);
    labelEnabledByName.put("Name", Boolean.TRUE);

    // The array length of 18 bounds the copy loop, getAffiliationColor and setAffiliationColor.
    // Slots 16 and 17 stay null until set.
    affiliationColors = new Color[18];
    affiliationColors[0] = unknownAffiliationColor;
    affiliationColors[1] = unknownAffiliationColor;
    affiliationColors[2] = friendAffiliationColor;
    affiliationColors[3] = friendAffiliationColor;
    affiliationColors[4] = neutralAffiliationColor;
    affiliationColors[5] = neutralAffiliationColor;
    affiliationColors[6] = hostileAffiliationColor;
    affiliationColors[7] = hostileAffiliationColor;
    affiliationColors[8] = unknownAffiliationColor;
    affiliationColors[9] = unknownAffiliationColor;
    affiliationColors[10] = friendAffiliationColor;
    affiliationColors[11] = friendAffiliationColor;
    affiliationColors[12] = neutralAffiliationColor;
    affiliationColors[13] = neutralAffiliationColor;
    affiliationColors[14] = hostileAffiliationColor;
    affiliationColors[15] = hostileAffiliationColor;

    // These replace the null field initializers. hashCode calls toString on all three formats.
    angleFormat = MilitarySymbolUtil.createAngleFormat();
    distanceFormat = MilitarySymbolUtil.createDistanceFormat();
    altitudeFormat = MilitarySymbolUtil.createAltitudeFormat();
  }

  /**
   * Returns the live support object, so listeners added or events fired through it act on the same
   * listener list that addPropertyChangeListener manages.
   */
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String[] retrieveLabels() {
    return labels;
  }

  @Override
  @Deprecated
  public String getTextureFilePath() {
    return texturePath;
  }

  @Override
  @Deprecated
  public void setTextureFilePath(String aFilePath) {
    // PropertyChangeSupport delivers no event when the old and new values are equal and non-null,
    // so setting the same path again notifies no one. The same applies to the other setters that
    // report real old values.
    String old = texturePath;
    texturePath = aFilePath;
    propertyChangeSupport.firePropertyChange("pattern", old, texturePath);
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public boolean isAffiliationColorEnabled() {
    return affiliationColorEnabled;
  }

  @Override
  public Color getAffiliationColor(int aAffiliation) {
    // Codes 0 to 17 read the array without locking. Any other code consults the extra map under
    // this object's lock, and yields null when the map does not exist yet or lacks that code.
    if (aAffiliation >= 0 && aAffiliation < affiliationColors.length) {
      return affiliationColors[aAffiliation];
    } else {
      synchronized (this) {
        return extraAffiliationColors != null ? extraAffiliationColors.get(aAffiliation) : null;
      }
    }
  }

  public Color getAffiliationColorForValue(com.luciad.internal.samples.symbology.common.Symbology aSymbology, String aAffiliationValue) {
    // The string is turned into a code by MilitarySymbolUtil.parseAffiliationValue, and that code
    // is looked up exactly as getAffiliationColor would look it up.
    return getAffiliationColor(MilitarySymbolUtil.parseAffiliationValue(aAffiliationValue));
  }

  @Override
  public Color getAlternateAffiliationColor(int aAffiliation) {
    // Example: after setAlternateAffiliationColor(2, null), the map holds null for code 2, so this
    // returns affiliationColors[2], the friend color by default.
    Color alternateColor = alternateAffiliationColors.get(aAffiliation);
    return alternateColor == null ? getAffiliationColor(aAffiliation) : alternateColor;
  }

  @Override
  public double getFillPercentage() {
    return fillPercentage;
  }

  @Override
  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  @Override
  @Deprecated
  public Color getFilledColor() {
    return filledColor;
  }

  @Override
  public Color getForcedColor() {
    return forcedColor;
  }

  @Override
  public Color getSelectionColor() {
    return selectionColor;
  }

  @Deprecated
  public double getWidth() {
    return width;
  }

  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  @Override
  public int getSymbolFrameLineWidth() {
    return symbolFrameLineWidth;
  }

  @Override
  public int getLineStyle() {
    return lineStyle;
  }

  @Override
  @Deprecated
  public boolean isFilled() {
    return filled;
  }

  @Override
  @Deprecated
  public boolean getOutlined() {
    // Derived, not stored: a style with fill disabled reports true here.
    return !symbolFillEnabled;
  }

  @Override
  public Color getLabelColor() {
    return labelColor;
  }

  @Override
  public Font getLabelFont() {
    if (isLabelFontScalingEnabled() && labelFont != null) {
      // Example: a 12-point font with sizeSymbol 16 gives 12 * 16 / 64 = 3 points, and at size 64
      // the font keeps its 12 points. A new Font is derived on each call. A null font comes back
      // as null whether scaling is on or off.
      return labelFont.deriveFont(labelFont.getSize2D() * getSizeSymbol() / (64f));
    } else {
      return labelFont;
    }
  }

  @Override
  public boolean isLabelFontScalingEnabled() {
    return labelFontScalingEnabled;
  }

  @Override
  public Color getLabelFilledColor() {
    return labelFilledColor;
  }

  @Override
  public boolean isLabelWithPin() {
    return labelWithPin;
  }

  @Override
  public boolean isLabelWithAnchor() {
    return labelWithAnchor;
  }

  @Override
  public boolean isLabelWithFrame() {
    return labelWithFrame;
  }

  @Override
  public boolean isLabelFilled() {
    return labelFilled;
  }

  @Override
  public int getLabelPosition() {
    return labelPosition;
  }

  @Override
  public int getShiftLabelPosition() {
    // Integer division: the default size 16 gives 8 + 10 = 18, and size 17 gives the same 18.
    return (sizeSymbol / 2) + 10;
  }

  @Override
  public int getSizeSymbol() {
    return sizeSymbol;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT, TLcdXYBounds aBounds, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException {
    // The painter fills aBounds first. If it throws TLcdNoBoundsException, the exception
    // propagates and aPointSFCT is left unchanged.
    aGXYPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);
    // The casts truncate the center toward zero. Bounds at (10, 20) with width 5 and height 7 give
    // x = 12.5, stored as 12, and y = 23.5, stored as 23.
    aPointSFCT.x = (int) (aBounds.getLocation().getX() + (aBounds.getWidth() / 2));
    aPointSFCT.y = (int) (aBounds.getLocation().getY() + (aBounds.getHeight() / 2));
  }

  @Override
  public void setLineWidth(int aWidth) {
    int old = lineWidth;
    lineWidth = aWidth;
    // The int overload of firePropertyChange fires only when the old and new widths differ.
    propertyChangeSupport.firePropertyChange("linewidth", old, lineWidth);
  }

  @Override
  public void setSymbolFrameLineWidth(int aWidth) {
    int old = symbolFrameLineWidth;
    symbolFrameLineWidth = aWidth;
    propertyChangeSupport.firePropertyChange("framelinewidth", old, symbolFrameLineWidth);
  }

  @Override
  public void setSizeSymbol(int aSize) {
    int old = sizeSymbol;
    sizeSymbol = aSize;
    propertyChangeSupport.firePropertyChange("sizesym", old, sizeSymbol);
  }

  @Override
  public void setOffset(int aX, int aY) {
    offsetX = aX;
    offsetY = aY;
    // The literal strings "old" and "new" always differ, so this event fires on every call, even
    // when the offset is unchanged. It carries no coordinates; listeners must read getOffsetX and
    // getOffsetY.
    propertyChangeSupport.firePropertyChange("decalsym", "old", "new");
  }

  @Override
  public int getOffsetX() {
    return offsetX;
  }

  @Override
  public int getOffsetY() {
    return offsetY;
  }

  @Override
  public void setAnchorSymbol(ILcdIcon aSymbol) {
    anchorSymbol = aSymbol;
  }

  @Override
  public ILcdIcon getAnchorSymbol() {
    return anchorSymbol;
  }

  @Override
  public void setSelectionRectangleWidth(int aWidth) {
    // Like setAnchorSymbol and setOffsetEditingEnabled, this setter stores the value without
    // firing an event.
    selectionRectangleWidth = aWidth;
  }

  @Override
  public int getSelectionRectangleWidth() {
    return selectionRectangleWidth;
  }

  @Override
  public void setSelectionRectangleHaloColor(Color aColor) {
    Color old = selectionRectangleHaloColor;
    selectionRectangleHaloColor = aColor;
    propertyChangeSupport.firePropertyChange("selectionrectanglehalocolor", old, selectionRectangleHaloColor);
  }

  @Override
  public Color getSelectionRectangleHaloColor() {
    return selectionRectangleHaloColor;
  }

  @Override
  public void setSelectionRectangleHaloWidth(int aWidth) {
    int old = selectionRectangleHaloWidth;
    selectionRectangleHaloWidth = aWidth;
    propertyChangeSupport.firePropertyChange("selectionrectanglehalowidth", old, selectionRectangleHaloWidth);
  }

  @Override
  public int getSelectionRectangleHaloWidth() {
    return selectionRectangleHaloWidth;
  }

  @Override
  public void setAltitudeFormat(Format aFormat) {
    Format old = altitudeFormat;
    altitudeFormat = aFormat;
    propertyChangeSupport.firePropertyChange("altitudeformat", old, altitudeFormat);
  }

  @Override
  public Format getAltitudeFormat() {
    return altitudeFormat;
  }

  @Override
  public void setDistanceFormat(Format aDistanceFormat) {
    Format old = distanceFormat;
    distanceFormat = aDistanceFormat;
    propertyChangeSupport.firePropertyChange("distanceformat", old, distanceFormat);
  }

  @Override
  public Format getDistanceFormat() {
    return distanceFormat;
  }

  @Override
  public void setAngleFormat(Format aAngleFormat) {
    Format old = angleFormat;
    angleFormat = aAngleFormat;
    propertyChangeSupport.firePropertyChange("angleformat", old, angleFormat);
  }

  @Override
  public Format getAngleFormat() {
    return angleFormat;
  }

  @Override
  public void setOffsetEditingEnabled(boolean aOffsetEditingEnabled) {
    offsetEditingEnabled = aOffsetEditingEnabled;
  }

  @Override
  public boolean isOffsetEditingEnabled() {
    return offsetEditingEnabled;
  }

  @Deprecated
  public void setTransparency(double aTransparency) {
    // The old value is boxed because PropertyChangeSupport has no double overload. Boxed values
    // compare with equals, so an unchanged value fires nothing.
    Double old = transparency;
    transparency = aTransparency;
    propertyChangeSupport.firePropertyChange("transparency", old, Double.valueOf(transparency));
  }

  @Deprecated
  public double getTransparency() {
    return transparency;
  }

  @Override
  public void setLineStyle(int aLineStyle) {
    int old = lineStyle;
    lineStyle = aLineStyle;
    propertyChangeSupport.firePropertyChange("linestyle", old, lineStyle);
  }

  @Deprecated
  public void setWidth(double aWidth) {
    Double old = width;
    width = aWidth;
    propertyChangeSupport.firePropertyChange("width", old, Double.valueOf(width));
  }

  @Override
  @Deprecated
  public void setFilled(boolean aFilled) {
    boolean old = filled;
    filled = aFilled;
    propertyChangeSupport.firePropertyChange("filled", old, filled);
  }

  @Override
  @Deprecated
  public void setOutlined(boolean aOutlined) {
    boolean old = !symbolFillEnabled;
    // Writes the inverse into symbolFillEnabled, so setOutlined(true) leaves the same state as
    // setSymbolFillEnabled(false). The event name differs, though: "outlined" here versus
    // "symbolfillenabled" there.
    symbolFillEnabled = !aOutlined;
    propertyChangeSupport.firePropertyChange("outlined", old, !symbolFillEnabled);
  }

  @Override
  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    boolean old = symbolFrameEnabled;
    symbolFrameEnabled = aSymbolFrameEnabled;
    propertyChangeSupport.firePropertyChange("symbolframeenabled", old, symbolFrameEnabled);
  }

  @Override
  public boolean isSymbolFrameEnabled() {
    return symbolFrameEnabled;
  }

  @Override
  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    boolean old = symbolFillEnabled;
    symbolFillEnabled = aSymbolFillEnabled;
    propertyChangeSupport.firePropertyChange("symbolfillenabled", old, symbolFillEnabled);
  }

  @Override
  public boolean isSymbolFillEnabled() {
    return symbolFillEnabled;
  }

  @Override
  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    boolean old = symbolIconEnabled;
    symbolIconEnabled = aSymbolIconEnabled;
    propertyChangeSupport.firePropertyChange("symboliconenabled", old, symbolIconEnabled);
  }

  @Override
  public boolean isSymbolIconEnabled() {
    return symbolIconEnabled;
  }

  @Override
  public Integer getForcedFrameLineStyle() { return forcedFrameLineStyle; }

  @Override
  public void setForcedFrameLineStyle(Integer aForcedFrameLineStyle) {
    Integer oldForcedFrameLineStyle = forcedFrameLineStyle;
    forcedFrameLineStyle = aForcedFrameLineStyle;
    propertyChangeSupport.firePropertyChange("forcedframelinestyle", oldForcedFrameLineStyle, forcedFrameLineStyle);
  }
  @Override
  public void setLabels(String[] label) {
    String[] old = labels;
    // The array is stored by reference. The event compares arrays by identity, so passing a
    // different array with the same contents still fires.
    labels = label;
    propertyChangeSupport.firePropertyChange("label", old, labels);
  }

  @Override
  public void setLabelColor(Color aColor) {
    Color old = labelColor;
    labelColor = aColor;
    propertyChangeSupport.firePropertyChange("labelcolor", old, labelColor);
  }

  @Override
  public void setLabelFont(Font aFont) {
    Font old = labelFont;
    labelFont = aFont;
    propertyChangeSupport.firePropertyChange("labelfont", old, labelFont);
  }

  @Override
  public void setLabelFontScalingEnabled(boolean aLabelFontScalingMode) {
    Boolean old = labelFontScalingEnabled;
    labelFontScalingEnabled = aLabelFontScalingMode;
    propertyChangeSupport.firePropertyChange("labelfontresizing", old, Boolean.valueOf(labelFontScalingEnabled));
  }

  @Override
  public void setColor(Color aColor) {
    Color old = color;
    color = aColor;
    propertyChangeSupport.firePropertyChange("color", old, color);
  }

  @Override
  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled) {
    Boolean old = affiliationColorEnabled;
    affiliationColorEnabled = aAffiliationColorEnabled;
    propertyChangeSupport.firePropertyChange("affiliationcolorenabled", old, Boolean.valueOf(affiliationColorEnabled));
  }

  @Override
  public void setAffiliationColor(int aAffiliation, Color aColor) {
    // The old color is read before the write, through the same lookup the getter uses, so the
    // event reports whichever store held the code. It reports null for an extra code that was
    // never set.
    Color old = getAffiliationColor(aAffiliation);
    // Example: code 3 replaces array slot 3, while code 18 or -1 goes into the extra map, which is
    // created on first use inside the synchronized block.
    if (aAffiliation >= 0 && aAffiliation < affiliationColors.length) {
      affiliationColors[aAffiliation] = aColor;
    } else {
      synchronized (this) {
        if (extraAffiliationColors == null) {
          extraAffiliationColors = new HashMap<>();
        }

        extraAffiliationColors.put(aAffiliation, aColor);
      }
    }

    propertyChangeSupport.firePropertyChange("affiliationcolor", old, aColor);
  }

  @Override
  public void setAlternateAffiliationColor(int aAffiliation, Color aColor) {
    // The old value is the raw map entry, which can be null even when the getter returned a
    // fallback color. A null aColor is stored as well, and the getter then falls back to the main
    // color.
    Color old = alternateAffiliationColors.get(aAffiliation);
    alternateAffiliationColors.put(aAffiliation, aColor);
    propertyChangeSupport.firePropertyChange("alternateaffiliationcolor", old, aColor);
  }

  @Override
  public void setFillPercentage(double aFillPercentage) {
    Double oldFillPercentage = fillPercentage;
    fillPercentage = aFillPercentage;
    propertyChangeSupport.firePropertyChange("fillpercentage", oldFillPercentage, Double.valueOf(fillPercentage));
  }

  @Override
  public void setAlternateFillColor(Color aAlternateFillColor) {
    Color oldAlternateFillColor = alternateFillColor;
    alternateFillColor = aAlternateFillColor;
    propertyChangeSupport.firePropertyChange("alternatefillcolor", oldAlternateFillColor, alternateFillColor);
  }


  @Override
  @Deprecated
  public void setFilledColor(Color aColor) {
    Color old = filledColor;
    filledColor = aColor;
    propertyChangeSupport.firePropertyChange("filledcolor", old, filledColor);
  }

  @Override
  public void setForcedColor(Color aColor) {
    Color old = forcedColor;
    forcedColor = aColor;
    propertyChangeSupport.firePropertyChange("forcedcolor", old, forcedColor);
  }

  @Override
  public void setSelectionColor(Color aColor) {
    Color old = selectionColor;
    selectionColor = aColor;
    propertyChangeSupport.firePropertyChange("selectioncolor", old, selectionColor);
  }

  @Override
  public void setLabelFilledColor(Color color) {
    Color old = labelFilledColor;
    labelFilledColor = color;
    propertyChangeSupport.firePropertyChange("labelfilledcolor", old, labelFilledColor);
  }

  @Override
  public void setLabelWithPin(boolean aLabelWithPin) {
    boolean old = labelWithPin;
    labelWithPin = aLabelWithPin;
    propertyChangeSupport.firePropertyChange("labelwithpin", old, labelWithPin);
  }

  @Override
  public void setLabelWithAnchor(boolean aLabelWithAnchor) {
    boolean old = labelWithAnchor;
    labelWithAnchor = aLabelWithAnchor;
    propertyChangeSupport.firePropertyChange("labelwithanchor", old, labelWithAnchor);
  }

  @Override
  public void setLabelWithFrame(boolean aLabelWithFrame) {
    boolean old = labelWithFrame;
    labelWithFrame = aLabelWithFrame;
    propertyChangeSupport.firePropertyChange("labelwithframe", old, labelWithFrame);
  }

  @Override
  public Color getLabelFrameColor() {
    return labelFrameColor;
  }

  @Override
  public void setLabelFrameColor(Color aColor) {
    Color old = labelFrameColor;
    labelFrameColor = aColor;
    propertyChangeSupport.firePropertyChange("labelframecolor", old, labelFrameColor);
  }

  @Override
  public int getLabelFramePadding() {
    return labelFramePadding;
  }

  @Override
  public void setLabelFramePadding(int aPadding) {
    int old = labelFramePadding;
    labelFramePadding = aPadding;
    propertyChangeSupport.firePropertyChange("labelframepadding", old, aPadding);
  }

  @Override
  public void setLabelFilled(boolean aLabelFilled) {
    boolean old = labelFilled;
    labelFilled = aLabelFilled;
    propertyChangeSupport.firePropertyChange("labelfilled", old, labelFilled);
  }

  @Override
  public void setLabelPosition(int aLabelPosition) {
    Integer old = labelPosition;
    labelPosition = aLabelPosition;
    propertyChangeSupport.firePropertyChange("labelposition", old, Integer.valueOf(labelPosition));
  }

  @Override
  public void setLabelEnabled(String aLabel, boolean aEnabled) {
    // The TLinMS2525 lookup runs first, and TLinAPP6 is consulted only if it finds nothing.
    Optional<ILinModifier> modifier = TLinMS2525.getModifierForNameOptional(aLabel)
                                                .or(() -> TLinAPP6.getModifierForNameOptional(aLabel));
    // Validation comes before any write, so a rejected name leaves the map unchanged and fires
    // nothing. "FrameShapeModifier" is the only name accepted without a modifier match.
    if (modifier.isEmpty() &&
        !"FrameShapeModifier".equals(aLabel)) {
      throw new IllegalArgumentException("The label " + aLabel + " is not a valid MIL-STD-2525 or APP-6 label. See the static members ILcdMS2525bCoded and ILcdAPP6ACoded for all the possible labels.");
    }
    // The old value is null for a valid name that was never seeded. The event then goes from null
    // to the new value and always fires.
    Boolean old = labelEnabledByName.get(aLabel);
    labelEnabledByName.put(aLabel, aEnabled);
    propertyChangeSupport.firePropertyChange("labelenabled", old, Boolean.valueOf(aEnabled));
  }

  @Override
  public boolean isLabelEnabled(String aLabel) {
    // Names absent from the map, including those rejected by setLabelEnabled, read as false.
    return labelEnabledByName.getOrDefault(aLabel, false).booleanValue();
  }

  @Override
  public double getCornerSmoothness() {
    return cornerSmoothness;
  }

  @Override
  public void setCornerSmoothness(double aSmoothnessFactor) {
    // Both bounds are inclusive: 0 and 1 are accepted, while 1.01 throws before anything is stored
    // or fired.
    if (aSmoothnessFactor < 0 || aSmoothnessFactor > 1) {
      throw new IllegalArgumentException("Factor must be in the interval [0.0 - 1.0]!");
    } else {
      Double old = this.cornerSmoothness;
      cornerSmoothness = aSmoothnessFactor;
      propertyChangeSupport.firePropertyChange("roundedcornerssmoothnessfactor", old, Double.valueOf(cornerSmoothness));
    }
  }

  @Override
  @Deprecated
  public double getArrowCurvedness() {
    return arrowCurvedness;
  }

  @Override
  @Deprecated
  public void setArrowCurvedness(double aBulgeFactor) {
    // Same inclusive check as corner smoothness, but over the range -1 to 1.
    if (aBulgeFactor < -1 || aBulgeFactor > 1) {
      throw new IllegalArgumentException("Factor must be in the interval [-1.0 - 1.0]!");
    } else {
      Double old = this.arrowCurvedness;
      arrowCurvedness = aBulgeFactor;
      propertyChangeSupport.firePropertyChange("bulgefactor", old, Double.valueOf(arrowCurvedness));
    }
  }

  @Override
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  @Override
  public void setHaloEnabled(boolean aEnabled) {
    boolean old = haloEnabled;
    haloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("haloenabled", old, aEnabled);
  }

  @Override
  public Color getHaloColor() {
    return haloColor;
  }

  @Override
  public void setHaloColor(Color aColor) {
    Color old = haloColor;
    haloColor = aColor;
    propertyChangeSupport.firePropertyChange("halocolor", old, aColor);
  }

  @Override
  public int getHaloThickness() {
    return haloThickness;
  }

  @Override
  public void setHaloThickness(int aThickness) {
    // The local keeps the previous thickness so the event can report it after the field is
    // overwritten.
    int haloThickness = this.haloThickness;
    this.haloThickness = aThickness;
    propertyChangeSupport.firePropertyChange("halothickness", haloThickness, aThickness);
  }

  @Override
  public boolean isLabelHaloEnabled() {
    return labelHaloEnabled;
  }

  @Override
  public void setLabelHaloEnabled(boolean aEnabled) {
    boolean old = labelHaloEnabled;
    labelHaloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("labelhaloenabled", old, aEnabled);
  }

  @Override
  public Color getLabelHaloColor() {
    return labelHaloColor;
  }

  @Override
  public void setLabelHaloColor(Color aColor) {
    Color old = labelHaloColor;
    labelHaloColor = aColor;
    propertyChangeSupport.firePropertyChange("labelhalocolor", old, aColor);
  }

  @Override
  public int getLabelHaloThickness() {
    return labelHaloThickness;
  }

  @Override
  public void setLabelHaloThickness(int aThickness) {
    int haloThickness = labelHaloThickness;
    labelHaloThickness = aThickness;
    propertyChangeSupport.firePropertyChange("labelhalothickness", haloThickness, aThickness);
  }

  @Override
  public boolean isVerticalLineEnabled() {
    return verticalLineEnabled;
  }

  @Override
  public void setVerticalLineEnabled(boolean aEnabled) {
    boolean verticalLineEnabled = this.verticalLineEnabled;
    this.verticalLineEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("verticallineenabled", verticalLineEnabled, aEnabled);
  }

  @Override
  public void setSpeedLeaderLengthRatio(double aRatio) {
    double ratio = speedLeaderLengthRatio;
    speedLeaderLengthRatio = aRatio;
    propertyChangeSupport.firePropertyChange("speedleaderlengthratio", Double.valueOf(ratio), Double.valueOf(aRatio));
  }

  @Override
  public double getSpeedLeaderLengthRatio() {
    return speedLeaderLengthRatio;
  }

  @Override
  public void setSpeedLeaderLength(double aTimesSymbolSize, ILcdISO19103Measure aSpeed) {
    double ratio = speedLeaderLengthRatio;
    // MilitarySymbolUtil.getSpeedScaleFactor turns the size multiple and the speed into a ratio.
    // The ratio replaces any value set through setSpeedLeaderLengthRatio and fires under the same
    // property name.
    speedLeaderLengthRatio = MilitarySymbolUtil.getSpeedScaleFactor(aTimesSymbolSize, aSpeed);
    propertyChangeSupport.firePropertyChange("speedleaderlengthratio", Double.valueOf(ratio), Double.valueOf(speedLeaderLengthRatio));
  }

  @Override
  public boolean isEngagementBarEnabled() {
    return engagementBarEnabled;
  }

  @Override
  public void setEngagementBarEnabled(boolean aEngagementBarEnabled) {
    boolean enabled = engagementBarEnabled;
    engagementBarEnabled = aEngagementBarEnabled;
    propertyChangeSupport.firePropertyChange("engagementBarEnabled", enabled, engagementBarEnabled);
  }

  @Override
  public TLcdEngagementBarStyle getEngagementBarStyle() {
    return engagementBarStyle;
  }

  @Override
  public void setEngagementBarStyle(TLcdEngagementBarStyle aEngagementBarStyle) {
    TLcdEngagementBarStyle engagementBarStyle = this.engagementBarStyle;
    // requireNonNull throws a NullPointerException with the given message before the assignment,
    // so a null argument keeps the old style and fires nothing.
    this.engagementBarStyle = Objects.requireNonNull(aEngagementBarStyle, "engagement bar style should not be null");
    propertyChangeSupport.firePropertyChange("engagementBarStyle", engagementBarStyle, this.engagementBarStyle);
  }

  @Override
  public boolean isStrictSegmentationEnabled() {
    return strictSegmentationEnabled;
  }

  @Override
  public void setStrictSegmentationEnabled(boolean aStrictSegmentationEnabled) {
    boolean oldStrictSegmentationEnabled = strictSegmentationEnabled;
    strictSegmentationEnabled = aStrictSegmentationEnabled;
    propertyChangeSupport.firePropertyChange("strictSegmentationEnabled", oldStrictSegmentationEnabled, aStrictSegmentationEnabled);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // Requires the exact same runtime class, so an instance of a subclass never equals a plain
    // MilitarySymbolStyle.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    MilitarySymbolStyle that = (MilitarySymbolStyle) aO;
    // Compares every setting field except propertyChangeSupport, so listeners and the event source
    // do not affect equality. Doubles are compared with Double.compare, which treats NaN as equal
    // to NaN and 0.0 as different from -0.0. Arrays are compared by contents.
    return lineWidth == that.lineWidth &&
           symbolFrameLineWidth == that.symbolFrameLineWidth &&
           lineStyle == that.lineStyle &&
           filled == that.filled &&
           labelFramePadding == that.labelFramePadding &&
           labelWithPin == that.labelWithPin &&
           labelWithAnchor == that.labelWithAnchor &&
           labelWithFrame == that.labelWithFrame &&
           labelFilled == that.labelFilled &&
           labelPosition == that.labelPosition &&
           sizeSymbol == that.sizeSymbol &&
           Double.compare(that.width, width) == 0 &&
           Double.compare(that.transparency, transparency) == 0 &&
           offsetX == that.offsetX &&
           offsetY == that.offsetY &&
           selectionRectangleWidth == that.selectionRectangleWidth &&
           selectionRectangleHaloWidth == that.selectionRectangleHaloWidth &&
           offsetEditingEnabled == that.offsetEditingEnabled &&
           symbolFrameEnabled == that.symbolFrameEnabled &&
           symbolFillEnabled == that.symbolFillEnabled &&
           symbolIconEnabled == that.symbolIconEnabled &&
           labelFontScalingEnabled == that.labelFontScalingEnabled &&
           affiliationColorEnabled == that.affiliationColorEnabled &&
           Double.compare(that.cornerSmoothness, cornerSmoothness) == 0 &&
           Double.compare(that.arrowCurvedness, arrowCurvedness) == 0 &&
           Double.compare(that.fillPercentage, fillPercentage) == 0 &&
           haloEnabled == that.haloEnabled &&
           labelHaloEnabled == that.labelHaloEnabled &&
           haloThickness == that.haloThickness &&
           labelHaloThickness == that.labelHaloThickness &&
           verticalLineEnabled == that.verticalLineEnabled &&
           Double.compare(that.speedLeaderLengthRatio, speedLeaderLengthRatio) == 0 &&
           engagementBarEnabled == that.engagementBarEnabled &&
           Objects.equals(texturePath, that.texturePath) &&
           Objects.equals(selectionColor, that.selectionColor) &&
           Objects.equals(color, that.color) &&
           Objects.equals(filledColor, that.filledColor) &&
           Objects.equals(forcedColor, that.forcedColor) &&
           Arrays.equals(labels, that.labels) &&
           Objects.equals(labelColor, that.labelColor) &&
           Objects.equals(labelFont, that.labelFont) &&
           Objects.equals(labelFilledColor, that.labelFilledColor) &&
           Objects.equals(labelFrameColor, that.labelFrameColor) &&
           Objects.equals(selectionRectangleHaloColor, that.selectionRectangleHaloColor) &&
           Objects.equals(angleFormat, that.angleFormat) &&
           Objects.equals(distanceFormat, that.distanceFormat) &&
           Objects.equals(altitudeFormat, that.altitudeFormat) &&
           Objects.equals(alternateFillColor, that.alternateFillColor) &&
           Objects.equals(haloColor, that.haloColor) &&
           Objects.equals(labelHaloColor, that.labelHaloColor) &&
           Objects.equals(engagementBarStyle, that.engagementBarStyle) &&
           Arrays.equals(affiliationColors, that.affiliationColors) &&
           Objects.equals(extraAffiliationColors, that.extraAffiliationColors) &&
           Objects.equals(alternateAffiliationColors, that.alternateAffiliationColors) &&
           Objects.equals(anchorSymbol, that.anchorSymbol) &&
           Objects.equals(labelEnabledByName, that.labelEnabledByName);
  }

  @Override
  public int hashCode() {
    // Hashes the same settings as equals. The three formats contribute their toString text, and
    // the two arrays are left out of this call and folded in below.
    int result = Objects.hash(texturePath, selectionColor, color, filledColor, forcedColor, lineWidth,
                              symbolFrameLineWidth, lineStyle, filled, labelColor, labelFont, labelFilledColor,
                              labelFrameColor, labelFramePadding, labelWithPin, labelWithAnchor, labelWithFrame,
                              labelFilled, labelPosition, sizeSymbol, width, transparency, offsetX, offsetY,
                              selectionRectangleWidth, selectionRectangleHaloWidth, selectionRectangleHaloColor,
                              angleFormat.toString(), distanceFormat.toString(), altitudeFormat.toString
                                  (), offsetEditingEnabled, symbolFrameEnabled, symbolFillEnabled,
                              symbolIconEnabled, labelFontScalingEnabled, affiliationColorEnabled, cornerSmoothness,
                              arrowCurvedness, fillPercentage, alternateFillColor, haloEnabled, labelHaloEnabled,
                              haloColor, labelHaloColor, haloThickness, labelHaloThickness, verticalLineEnabled,
                              speedLeaderLengthRatio, engagementBarEnabled, engagementBarStyle,
                              extraAffiliationColors, alternateAffiliationColors, anchorSymbol, labelEnabledByName);
    // Arrays are hashed by contents to match Arrays.equals in equals. Each step turns the running
    // value r into 31 * r plus the array's hash.
    result = 31 * result + Arrays.hashCode(labels);
    result = 31 * result + Arrays.hashCode(affiliationColors);
    return result;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies references. The steps below replace the arrays and maps so the clone
      // edits its own copies, while Colors, Fonts, Formats, the icon and the engagement bar style
      // stay shared.
      Object object = super.clone();
      MilitarySymbolStyle style = (MilitarySymbolStyle) object;
      if (labels != null) {
        style.labels = Arrays.copyOf(labels, labels.length);
      }

      // affiliationColors is set in both constructors, so it is copied without a null check;
      // labels may be null and is checked.
      style.affiliationColors = Arrays.copyOf(affiliationColors, affiliationColors.length);

      if (extraAffiliationColors != null) {
        style.extraAffiliationColors = new HashMap<>(extraAffiliationColors);
      }

      if (alternateAffiliationColors != null) {
        style.alternateAffiliationColors = new HashMap<>(alternateAffiliationColors);
      }

      style.labelEnabledByName = new HashMap<>(labelEnabledByName);

      // Without this step the clone would keep the original's support, and its setters would
      // notify the original's listeners. The fresh support starts with no listeners and names the
      // clone as event source.
      style.propertyChangeSupport = new PropertyChangeSupport(style);

      return style;
    } catch (CloneNotSupportedException e) {
      // Turns a CloneNotSupportedException from super.clone into an unchecked InternalError, so
      // callers need no try block.
      throw new InternalError("Could not clone " + this.getClass());
    }
  }
}
