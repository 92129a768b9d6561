/*
 * Holds the drawing settings for MIL-STD-2525b symbols: colours, line width and style, symbol size
 * and offset, label layout, halo, fill, speed leader and per-affiliation colours. Readers use the
 * getters, and most setters report each change through one shared PropertyChangeSupport, so
 * registered listeners can redraw. Each instance has its own affiliation colour array, a lazily
 * built map for other affiliation indices, and a fixed set of label names that can be switched on
 * or off. A shared default instance is built when the class loads and can be replaced, while
 * getNewInstance and clone give independent objects.
 */
package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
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
 * Mutable and not synchronized apart from the affiliation colour map, so instances shared between
 * threads need outside coordination.
 */
public class TLcdDefaultMS2525bStyle
    implements ILcdMS2525bStyle, ILcdCloneable, Serializable {

  // Optional fill pattern path
  private String textureFilePath = null;

  private Color selectionColor = null;
  private Color _color = null;
  private Color filledColor = null;
  private Color forcedColor = null;
  /**
   * Default line width, replaced by the constructor argument.
   */
  private int lineWidth = 1;
  private int lineStyle = 0;
  private boolean filled = false;

  // Label configuration variables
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

  /**
   * The constructors always overwrite this default with their size argument; getShiftLabelPosition
   * derives from it.
   */
  private int sizeSymbol = 16;

  /**
   * Created in the primary constructor and replaced in clone, so each object notifies only its own
   * listeners.
   */
  private PropertyChangeSupport propertyChangeSupport;
  /**
   * Changed by setWidth without any change event, unlike the other settings.
   */
  private double fWidth = 1000.0;
  /**
   * Any double is accepted; no range is enforced here.
   */
  private double transparency = 1.0;
  private int offsetX = 0;
  private int offsetY = 0;

  private boolean symbolFrameEnabled = true;
  private boolean symbolFillEnabled = true;
  private boolean symbolIconEnabled = true;
  private boolean labelFontScalingEnabled = true;
  private boolean affiliationColorEnabled = false;
  /**
   * Kept within [0.0, 1.0] by setCornerSmoothness.
   */
  private double cornerSmoothness = 0.5;
  /**
   * Kept within [-1.0, 1.0] by setArrowCurvedness.
   */
  private double arrowCurvedness = 0.0;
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
   * Replaced either directly by setSpeedLeaderLengthRatio or by the value computed in
   * setSpeedLeaderLength.
   */
  private double speedLeaderLengthRatio = 0.05;

  private static final Color YELLOW = new Color(255, 255, 128);
  private static final Color BLUE = new Color(128, 224, 255);
  private static final Color GREEN = new Color(171, 255, 171);
  private static final Color RED = new Color(255, 128, 128);
  /**
   * Eighteen colours, indexed directly by affiliation index 0 to 17; for example, index 5 gives
   * GREEN. Each instance owns its array, and clone copies it, so changing a colour on one style
   * does not affect another.
   */
  private Color[] affiliationColors = {
      YELLOW,
      YELLOW,
      BLUE,
      BLUE,
      GREEN,
      GREEN,
      RED,
      RED,
      YELLOW,
      YELLOW,
      BLUE,
      BLUE,
      GREEN,
      GREEN,
      RED,
      RED,
      RED,
      RED
  };

  /**
   * Holds colours for affiliation indices outside 0 to 17, including negative ones. It stays null
   * until setAffiliationColor first needs it, and it is read and written only while holding this
   * object's lock.
   */
  private HashMap<Integer, Color> affiliationColorMap = null;

  /**
   * Its key set is fixed by the primary constructor. setLabelEnabled only overwrites existing
   * keys, so the map never grows and no stored value is null.
   */
  private Map<String, Boolean> labelEnabledMap;

  /**
   * Returns the stored array itself, so changes a caller makes to its elements change this style.
   */
  public String[] retrieveLabels() {
    return labels;
  }

  /**
   * Primary constructor, which the other constructor delegates to. Fields without a parameter keep
   * their declared defaults, for example filledColor null, filled false and affiliation colours
   * off. Fields are assigned directly, so no change events are fired during construction.
   */
  public TLcdDefaultMS2525bStyle(Color aColor,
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
                                 int aSize) {
    // Must exist before any setter runs, because every firing setter goes through it.
    propertyChangeSupport = new PropertyChangeSupport(this);
    _color = aColor;
    selectionColor = aSelectionColor;
    lineWidth = aLineWidth;
    lineStyle = aLineStyle;
    labels = aLabel;
    labelColor = aLabelColor;
    labelFont = aLabelFont;
    labelFilledColor = aLabelFilledColor;
    labelWithFrame = aIsLabelFramed;
    labelWithAnchor = aIsLabelAnchored;
    labelWithPin = aIsLabelPined;
    labelFilled = aIsLabelFilled;
    labelPosition = aLabelPosition;
    sizeSymbol = aSize;
    symbolFrameEnabled = aIsSymbolFrameEnabled;
    symbolFillEnabled = aIsSymbolFillEnabled;
    symbolIconEnabled = aIsSymbolIconEnabled;
    // Registers all twenty label names as enabled. These are the only names setLabelEnabled and
    // isLabelEnabled accept; a name must also be known to the modifier registry.
    labelEnabledMap = new HashMap<String, Boolean>();
    labelEnabledMap.put("DateTimeGroup", Boolean.valueOf(true));
    labelEnabledMap.put("Quantity", Boolean.valueOf(true));
    labelEnabledMap.put("ReinforcedOrReduced", Boolean.valueOf(true));
    labelEnabledMap.put("AltitudeDepth", Boolean.valueOf(true));
    labelEnabledMap.put("LocationLabel", Boolean.valueOf(true));
    labelEnabledMap.put("StaffComments", Boolean.valueOf(true));
    labelEnabledMap.put("TypeLabel", Boolean.valueOf(true));
    labelEnabledMap.put("AdditionalInformation", Boolean.valueOf(true));
    labelEnabledMap.put("UniqueDesignation", Boolean.valueOf(true));
    labelEnabledMap.put("HigherFormation", Boolean.valueOf(true));
    labelEnabledMap.put("Movement direction", Boolean.valueOf(true));
    labelEnabledMap.put("SpeedLabel", Boolean.valueOf(true));
    labelEnabledMap.put("EvaluationRating", Boolean.valueOf(true));
    labelEnabledMap.put("CombatEffectiveness", Boolean.valueOf(true));
    labelEnabledMap.put("SignatureEquipment", Boolean.valueOf(true));
    labelEnabledMap.put("Hostile", Boolean.valueOf(true));
    labelEnabledMap.put("IFFSIF", Boolean.valueOf(true));
    labelEnabledMap.put("Effective time", Boolean.valueOf(true));
    labelEnabledMap.put("FrameShapeModifier", Boolean.valueOf(true));
    labelEnabledMap.put("SpecialHeadquarters", Boolean.valueOf(true));
  }

  public TLcdDefaultMS2525bStyle(Color aColor,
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
                                 int aSize) {
    // Delegates with frame and icon enabled and symbol fill set to the negation of aIsOutlined.
    // For example, aIsOutlined true gives symbolFillEnabled false, so getOutlined then returns
    // true.
    this(aColor,
         aSelectionColor,
         aLineWidth,
         aLineStyle,
         true,
         !aIsOutlined,
         true,
         aLabel,
         aLabelColor,
         aLabelFont,
         aLabelFilledColor,
         aIsLabelFramed,
         aIsLabelFilled,
         aIsLabelPined,
         aIsLabelAnchored,
         aLabelPosition,
         aSize);
  }

  public String getTextureFilePath() {
    return textureFilePath;
  }

  /**
   * PropertyChangeSupport sends no event when old and new are equal and non-null, so setting the
   * same path again notifies nobody.
   */
  public void setTextureFilePath(String filepath) {
    String old = textureFilePath;
    textureFilePath = filepath;
    propertyChangeSupport.firePropertyChange("pattern",
                                             (Object) old,
                                             (Object) textureFilePath);
  }

  public Color getColor() {
    return _color;
  }

  public boolean isAffiliationColorEnabled() {
    return affiliationColorEnabled;
  }

  /**
   * Indices 0 to 17 are read from the array without locking. Any other index is looked up in the
   * map under the lock and gives null until setAffiliationColor has stored a colour for it. For
   * example, 18 gives null on a new style.
   */
  public Color getAffiliationColor(int aAffiliation) {
    if (aAffiliation >= 0 && aAffiliation < affiliationColors.length) {
      return affiliationColors[aAffiliation];
    } else {
      synchronized (this) {
        return affiliationColorMap != null ? affiliationColorMap.get(aAffiliation) : null;
      }
    }
  }

  public Color getAffiliationColor(ELcdMS2525Standard aStandard,
                                   String aAffiliationValue) {
    // The result depends on the index MilitarySymbolUtil derives from the standard and value; an
    // index outside 0 to 17 falls through to the map lookup.
    return getAffiliationColor(MilitarySymbolUtil.getAffiliationIndexFromValue(aStandard,
                                                                               aAffiliationValue));

  }

  public double getFillPercentage() {
    return fillPercentage;
  }

  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  public Color getFilledColor() {
    return filledColor;
  }

  public Color getForcedColor() {
    return forcedColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public double getWidth() {
    return fWidth;
  }

  public int getLineWidth() {
    return lineWidth;
  }

  public int getLineStyle() {
    return lineStyle;
  }

  public boolean isFilled() {
    return filled;
  }

  /**
   * There is no separate outline field: this is the inverse of symbolFillEnabled. setOutlined and
   * setSymbolFillEnabled therefore change the same state.
   */
  public boolean getOutlined() {
    return !symbolFillEnabled;
  }

  public Color getLabelColor() {
    return labelColor;
  }

  public Font getLabelFont() {
    return labelFont;
  }

  public boolean isLabelFontScalingEnabled() {
    return labelFontScalingEnabled;
  }

  public Color getLabelFilledColor() {
    return labelFilledColor;
  }

  public boolean isLabelWithPin() {
    return labelWithPin;
  }

  public boolean isLabelWithAnchor() {
    return labelWithAnchor;
  }

  public boolean isLabelWithFrame() {
    return labelWithFrame;
  }

  public boolean isLabelFilled() {
    return labelFilled;
  }

  public int getLabelPosition() {
    return labelPosition;
  }

  /**
   * Half the symbol size plus ten, using integer division. For example, size 64 gives 42, size 16
   * gives 18 and size 15 gives 17.
   */
  public int getShiftLabelPosition() {
    return sizeSymbol / 2 + 10;
  }

  public int getSizeSymbol() {
    return sizeSymbol;
  }

  /**
   * Writes into both the bounds and the point that are passed in, rather than returning new
   * objects.
   */
  public void anchorPointSFCT(Graphics graphics,
                              int mode,
                              ILcdGXYContext gxyContext,
                              Point point,
                              TLcdXYBounds bounds,
                              ILcdGXYPainter gxyPainter) throws TLcdNoBoundsException {
    // The painter fills the bounds first. If it throws TLcdNoBoundsException, the exception
    // propagates before the point is touched.
    gxyPainter.boundsSFCT(graphics, mode, gxyContext, bounds);
    // The centre is truncated by the int cast. For example, location x 10 and width 5 give 12.5,
    // stored as 12.
    point.x = (int) (bounds.getLocation().getX() + bounds.getWidth() / 2.0);
    point.y = (int) (bounds.getLocation().getY() + bounds.getHeight() / 2.0);
  }

  public void setLineWidth(int width) {
    int old = lineWidth;
    lineWidth = width;
    // Equal old and new values produce no event, because PropertyChangeSupport compares them
    // before notifying.
    propertyChangeSupport.firePropertyChange("linewidth",
                                             new Integer(old),
                                             new Integer(lineWidth));
  }

  public void setSizeSymbol(int size) {
    int old = sizeSymbol;
    sizeSymbol = size;
    propertyChangeSupport.firePropertyChange("sizesym",
                                             new Integer(old),
                                             new Integer(sizeSymbol));
  }

  public void setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
    // The fixed strings "old" and "new" always differ, so an event is fired on every call, even
    // when the offsets are unchanged. Listeners must read getOffsetX and getOffsetY, because the
    // event does not carry the values.
    propertyChangeSupport.firePropertyChange("decalsym", "old", "new");
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public void setTransparency(double aTransparency) {
    Double old = new Double(transparency);
    transparency = aTransparency;
    propertyChangeSupport.firePropertyChange("transparency",
                                             old,
                                             new Double(transparency));
  }

  public double getTransparency() {
    return transparency;
  }

  public void setLineStyle(int lineStyle) {
    int old = this.lineStyle;
    this.lineStyle = lineStyle;
    propertyChangeSupport.firePropertyChange("linestyle",
                                             new Integer(old),
                                             new Integer(this.lineStyle));
  }

  public void setWidth(double width) {
    // Listeners are not told about this change.
    fWidth = width;
  }

  public void setFilled(boolean filled) {
    boolean old = this.filled;
    this.filled = filled;
    propertyChangeSupport.firePropertyChange("filled",
                                             new Boolean(old),
                                             new Boolean(this.filled));
  }

  /**
   * Writes the same field as setSymbolFillEnabled but fires under "outlined" with inverted values.
   * A listener on one property name does not see changes made through the other setter.
   */
  public void setOutlined(boolean outlined) {
    boolean old = !symbolFillEnabled;
    symbolFillEnabled = !outlined;
    propertyChangeSupport.firePropertyChange("outlined",
                                             new Boolean(old),
                                             new Boolean(!symbolFillEnabled));
  }

  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    boolean old = symbolFrameEnabled;
    symbolFrameEnabled = aSymbolFrameEnabled;
    propertyChangeSupport.firePropertyChange("symbolframeenabled",
                                             new Boolean(old),
                                             new Boolean(symbolFrameEnabled));
  }

  public boolean isSymbolFrameEnabled() {
    return symbolFrameEnabled;
  }

  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    boolean old = symbolFillEnabled;
    symbolFillEnabled = aSymbolFillEnabled;
    propertyChangeSupport.firePropertyChange("symbolfillenabled",
                                             new Boolean(old),
                                             new Boolean(symbolFillEnabled));
  }

  public boolean isSymbolFillEnabled() {
    return symbolFillEnabled;
  }

  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    boolean old = symbolIconEnabled;
    symbolIconEnabled = aSymbolIconEnabled;
    propertyChangeSupport.firePropertyChange("symboliconenabled",
                                             new Boolean(old),
                                             new Boolean(symbolIconEnabled));
  }

  public boolean isSymbolIconEnabled() {
    return symbolIconEnabled;
  }

  public void setLabels(String[] label) {
    String[] old = labels;
    labels = label;
    // The array is stored as given. Passing the same array again compares equal, so no event is
    // sent.
    propertyChangeSupport.firePropertyChange("label",
                                             (Object) old,
                                             (Object) labels);
  }

  public void setLabelColor(Color color) {
    Color old = labelColor;
    labelColor = color;
    propertyChangeSupport.firePropertyChange("labelcolor",
                                             (Object) old,
                                             (Object) labelColor);
  }

  public void setLabelFont(Font font) {
    Font old = labelFont;
    labelFont = font;
    propertyChangeSupport.firePropertyChange("labelfont",
                                             (Object) old,
                                             (Object) labelFont);
  }

  public void setLabelFontScalingEnabled(boolean aLabelFontScalingMode) {
    Boolean old = new Boolean(labelFontScalingEnabled);
    labelFontScalingEnabled = aLabelFontScalingMode;
    propertyChangeSupport.firePropertyChange("labelfontresizing",
                                             (Object) old,
                                             (Object) new Boolean(labelFontScalingEnabled));
  }

  public void setColor(Color color) {
    Color old = _color;
    _color = color;
    propertyChangeSupport.firePropertyChange("color",
                                             (Object) old,
                                             (Object) _color);
  }

  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled) {
    Boolean old = new Boolean(affiliationColorEnabled);
    affiliationColorEnabled = aAffiliationColorEnabled;
    propertyChangeSupport.firePropertyChange("affiliationcolorenabled",
                                             (Object) old,
                                             (Object) new Boolean(affiliationColorEnabled));
  }

  /**
   * The old colour is read before writing so the event carries the previous value; for an unused
   * index outside the array it is null.
   */
  public void setAffiliationColor(int aAffiliation, Color aColor) {
    Color old = getAffiliationColor(aAffiliation);
    if (aAffiliation >= 0 && aAffiliation < affiliationColors.length) {
      affiliationColors[aAffiliation] = aColor;
    } else {
      // The lock guards both the lazy creation and the put, matching the locked read in
      // getAffiliationColor. For example, index 20 creates the map and stores the colour there.
      synchronized (this) {
        if (affiliationColorMap == null) {
          affiliationColorMap = new HashMap<Integer, Color>();
        }
        affiliationColorMap.put(aAffiliation, aColor);
      }
    }
    propertyChangeSupport.firePropertyChange("affiliationcolor", old, aColor);
  }

  public void setFillPercentage(double aFillPercentage) {
    Double oldFillPercentage = new Double(fillPercentage);
    fillPercentage = aFillPercentage;
    propertyChangeSupport.firePropertyChange("fillpercentage",
                                             (Object) oldFillPercentage,
                                             (Object) new Double(fillPercentage));
  }

  public void setAlternateFillColor(Color aAlternateFillColor) {
    Color oldAlternateFillColor = alternateFillColor;
    alternateFillColor = aAlternateFillColor;
    propertyChangeSupport.firePropertyChange("alternatefillcolor",
                                             (Object) oldAlternateFillColor,
                                             (Object) alternateFillColor);
  }

  public void setFilledColor(Color color) {
    Color old = filledColor;
    filledColor = color;
    propertyChangeSupport.firePropertyChange("filledcolor",
                                             (Object) old,
                                             (Object) filledColor);
  }

  public void setForcedColor(Color color) {
    Color old = forcedColor;
    forcedColor = color;
    propertyChangeSupport.firePropertyChange("forcedcolor",
                                             (Object) old,
                                             (Object) forcedColor);
  }

  public void setSelectionColor(Color color) {
    Color old = selectionColor;
    selectionColor = color;
    propertyChangeSupport.firePropertyChange("selectioncolor",
                                             (Object) old,
                                             (Object) selectionColor);
  }

  public void setLabelFilledColor(Color color) {
    Color old = labelFilledColor;
    labelFilledColor = color;
    propertyChangeSupport.firePropertyChange("labelfilledcolor",
                                             (Object) old,
                                             (Object) labelFilledColor);
  }

  public void setLabelWithPin(boolean select) {
    boolean old = labelWithPin;
    labelWithPin = select;
    propertyChangeSupport.firePropertyChange("labelwithpin",
                                             new Boolean(old),
                                             new Boolean(labelWithPin));
  }

  public void setLabelWithAnchor(boolean select) {
    boolean old = labelWithAnchor;
    labelWithAnchor = select;
    propertyChangeSupport.firePropertyChange("labelwithanchor",
                                             new Boolean(old),
                                             new Boolean(labelWithAnchor));
  }

  public void setLabelWithFrame(boolean select) {
    boolean old = labelWithFrame;
    labelWithFrame = select;
    propertyChangeSupport.firePropertyChange("labelwithframe",
                                             new Boolean(old),
                                             new Boolean(labelWithFrame));
  }

  public Color getLabelFrameColor() {
    return labelFrameColor;
  }

  public void setLabelFrameColor(Color aColor) {
    Color old = labelFrameColor;
    labelFrameColor = aColor;
    propertyChangeSupport.firePropertyChange("labelframecolor",
                                             (Object) old,
                                             (Object) labelFrameColor);
  }

  public int getLabelFramePadding() {
    return labelFramePadding;
  }

  /**
   * The ints are autoboxed for the event; equal values fire nothing.
   */
  public void setLabelFramePadding(int aPadding) {
    int old = labelFramePadding;
    labelFramePadding = aPadding;
    propertyChangeSupport.firePropertyChange("labelframepadding",
                                             old,
                                             aPadding);
  }

  public void setLabelFilled(boolean select) {
    boolean old = labelFilled;
    labelFilled = select;
    propertyChangeSupport.firePropertyChange("labelfilled",
                                             new Boolean(old),
                                             new Boolean(labelFilled));
  }

  public void setLabelPosition(int position) {
    Integer old = new Integer(labelPosition);
    labelPosition = position;
    propertyChangeSupport.firePropertyChange("labelposition",
                                             (Object) old,
                                             (Object) new Integer(labelPosition));

  }

  /**
   * Accepts a name only if the registry knows it as a modifier under CommonSymbology.MILSTD_2525C
   * and it is one of the twenty keys built in the constructor. Otherwise it throws
   * IllegalArgumentException and leaves the map unchanged.
   */
  public void setLabelEnabled(String aLabel, boolean aEnabled) {
    ILinModifier modifier = ModifierRegistry2.findModifierByName(aLabel,
                                                             CommonSymbology.MILSTD_2525C);
    if (modifier == null || !labelEnabledMap.containsKey(aLabel)) {
      throw new IllegalArgumentException("The label " + aLabel +
                                         " is not a valid MIL-STD-2525B label.  " +
                                         "See the static members ILcdMS2525bCoded for all " +
                                         "the possible labels.");
    } else {
      Boolean old = labelEnabledMap.get(aLabel);
      // The key is already present, so this only overwrites its value and the set of names stays
      // the same.
      labelEnabledMap.put(aLabel, aEnabled);
      propertyChangeSupport.firePropertyChange("labelenabled",
                                               old,
                                               Boolean.valueOf(aEnabled));
    }
  }

  /**
   * Applies the same two checks as setLabelEnabled and throws IllegalArgumentException for unknown
   * names instead of returning false.
   */
  public boolean isLabelEnabled(String aLabel) {
    ILinModifier modifier = ModifierRegistry2.findModifierByName(aLabel,
                                                             CommonSymbology.MILSTD_2525C);
    if (modifier == null || !labelEnabledMap.containsKey(aLabel)) {
      throw new IllegalArgumentException("The label " + aLabel +
                                         " is not a valid MIL-STD-2525B label.  " +
                                         "See the static members ILcdMS2525bCoded for all " +
                                         "the possible labels.");
    } else {
      // Unboxing is always possible here, because values come only from the constructor or from
      // autoboxed setter arguments.
      return labelEnabledMap.get(aLabel).booleanValue();
    }
  }

  public double getCornerSmoothness() {
    return cornerSmoothness;
  }

  public void setCornerSmoothness(double aSmoothnessFactor) {
    // Values outside the range throw before anything changes, so no event is sent.
    if ((aSmoothnessFactor < 0.0) || (aSmoothnessFactor > 1.0)) {
      throw new IllegalArgumentException("Factor must be in the interval [0.0 - 1.0]!");
    }
    Double old = new Double(cornerSmoothness);
    cornerSmoothness = aSmoothnessFactor;
    propertyChangeSupport.firePropertyChange("roundedcornerssmoothnessfactor",
                                             (Object) old,
                                             (Object) new Double(cornerSmoothness));
  }

  public double getArrowCurvedness() {
    return arrowCurvedness;
  }

  public void setArrowCurvedness(double aBulgeFactor) {
    // The same rule applies as for corner smoothness, but negative values down to -1.0 are
    // allowed.
    if (aBulgeFactor < -1.0 || aBulgeFactor > 1.0) {
      throw new IllegalArgumentException("Factor must be in the interval [-1.0 - 1.0]!");
    }
    Double old = new Double(arrowCurvedness);
    arrowCurvedness = aBulgeFactor;
    propertyChangeSupport.firePropertyChange("bulgefactor",
                                             (Object) old,
                                             (Object) new Double(arrowCurvedness));
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aEnabled) {
    boolean old = haloEnabled;
    haloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("haloenabled", old, aEnabled);
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aColor) {
    Color old = haloColor;
    haloColor = aColor;
    propertyChangeSupport.firePropertyChange("halocolor", old, aColor);
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aThickness) {
    // This local shadows the field and keeps the previous thickness for the event.
    int haloThickness = this.haloThickness;
    this.haloThickness = aThickness;
    propertyChangeSupport.firePropertyChange("halothickness", haloThickness, aThickness);
  }

  public boolean isLabelHaloEnabled() {
    return labelHaloEnabled;
  }

  public void setLabelHaloEnabled(boolean aEnabled) {
    boolean old = labelHaloEnabled;
    labelHaloEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("labelhaloenabled", old, aEnabled);
  }

  public Color getLabelHaloColor() {
    return labelHaloColor;
  }

  public void setLabelHaloColor(Color aColor) {
    Color old = labelHaloColor;
    labelHaloColor = aColor;
    propertyChangeSupport.firePropertyChange("labelhalocolor", old, aColor);
  }

  public int getLabelHaloThickness() {
    return labelHaloThickness;
  }

  public void setLabelHaloThickness(int aThickness) {
    int haloThickness = labelHaloThickness;
    labelHaloThickness = aThickness;
    propertyChangeSupport.firePropertyChange("labelhalothickness", haloThickness, aThickness);
  }

  public boolean isVerticalLineEnabled() {
    return verticalLineEnabled;
  }

  public void setVerticalLineEnabled(boolean aEnabled) {
    // This local keeps the previous value for the event before the field is overwritten.
    boolean verticalLineEnabled = this.verticalLineEnabled;
    this.verticalLineEnabled = aEnabled;
    propertyChangeSupport.firePropertyChange("verticallineenabled", verticalLineEnabled, aEnabled);
  }

  /**
   * Any ratio is accepted; no range is checked.
   */
  public void setSpeedLeaderLengthRatio(double aRatio) {
    double ratio = speedLeaderLengthRatio;
    speedLeaderLengthRatio = aRatio;
    propertyChangeSupport.firePropertyChange("speedleaderlengthratio", Double.valueOf(ratio), Double.valueOf(aRatio));
  }

  public double getSpeedLeaderLengthRatio() {
    return speedLeaderLengthRatio;
  }

  /**
   * Replaces the ratio with the value MilitarySymbolUtil.getScaledSpeed computes from the multiple
   * and the speed. It fires under the same property name as setSpeedLeaderLengthRatio, so
   * listeners cannot tell which setter ran.
   */
  public void setSpeedLeaderLength(double aTimesSymbolSize, ILcdISO19103Measure aSpeed) {
    double ratio = speedLeaderLengthRatio;
    speedLeaderLengthRatio = MilitarySymbolUtil.getScaledSpeed(aTimesSymbolSize, aSpeed);
    propertyChangeSupport.firePropertyChange("speedleaderlengthratio", Double.valueOf(ratio), Double.valueOf(speedLeaderLengthRatio));
  }

  /**
   * Listeners are not carried over by clone or getNewInstance; each object starts with none.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * The shared default is created once when the class loads, with symbol size 64 and all three
   * symbol parts enabled. Because it is mutable and shared, a setter called through getInstance
   * changes the style seen by every other caller.
   */
  static TLcdDefaultMS2525bStyle defaultInstance = new TLcdDefaultMS2525bStyle(
      Color.blue,
      Color.red,
      1,                      // line width
      0,                      // line style
      true,                   // frame enabled
      true,                   // fill enabled
      true,                   // icon enabled
      (String[]) null,
      Color.blue,             // label color
      new Font(
          "Dialog",
          0,
          10),     // label font
      Color.blue,             // label filled color
      false,                  // label is framed
      false,                  // label filled
      false,                  // label with pin
      false,                  // label with anchor
      0,                      // label position
      64);                    // symbol size

  static {
    // The static block runs after the field initializer above, so the instance exists. No
    // listeners are registered yet, so these events reach nobody.
    defaultInstance.setLabelHaloEnabled(true);
    defaultInstance.setLabelHaloThickness(1);
  }

  /**
   * Returns the shared object, not a copy; whatever setInstance last stored, including null.
   */
  public static TLcdDefaultMS2525bStyle getInstance() {
    return defaultInstance;
  }

  /**
   * Builds a fresh style with the same starting values as the class-load default, halo settings
   * included. It ignores any later changes to, or replacement of, the shared instance.
   */
  public static TLcdDefaultMS2525bStyle getNewInstance() {
    TLcdDefaultMS2525bStyle result = new TLcdDefaultMS2525bStyle(
        Color.blue,
        Color.red,
        1,                      // line width
        0,                      // line style
        true,                   // frame enabled
        true,                   // fill enabled
        true,                   // icon enabled
        (String[]) null,
        Color.blue,             // label color
        new Font("Dialog", Font.PLAIN, 10),     // label font
        Color.blue,             // label filled color
        false,                  // label is framed
        false,                  // label filled
        false,                  // label with pin
        false,                  // label with anchor
        0,                      // label position
        64);                    // symbol size
    result.setLabelHaloEnabled(true);
    result.setLabelHaloThickness(1);
    return result;
  }

  /**
   * Affects only later getInstance calls; references already handed out keep pointing at the
   * previous object.
   */
  public static void setInstance(TLcdDefaultMS2525bStyle aInstance) {
    defaultInstance = aInstance;
  }

  /**
   * super.clone copies fields shallowly, so each mutable container is replaced next. Colours,
   * fonts and strings are shared, which is harmless because they are immutable.
   */
  public Object clone() {
    try {
      Object object = super.clone();
      TLcdDefaultMS2525bStyle style = (TLcdDefaultMS2525bStyle) object;
      if (labels != null) {
        // Without this copy, editing label entries on one style would show in the other.
        style.labels = labels.clone();
      }
      style.affiliationColors = affiliationColors.clone();
      if (affiliationColorMap != null) {
        style.affiliationColorMap = (HashMap<Integer, Color>) affiliationColorMap.clone();
      }
      // The copy gets its own label map, so enabling a label on one style leaves the other
      // unchanged.
      style.labelEnabledMap = new HashMap<String, Boolean>(labelEnabledMap);
      // Without a new support object, the copy's setters would notify the original's listeners and
      // name the original as the event source.
      style.propertyChangeSupport = new PropertyChangeSupport(style);
      return style;
    } catch (CloneNotSupportedException e) {
      // Turns the checked exception into an unchecked error, so callers of clone need no handler.
      throw new InternalError("Could not clone " + getClass());
    }
  }

}
