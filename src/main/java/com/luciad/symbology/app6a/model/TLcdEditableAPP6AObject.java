package com.luciad.symbology.app6a.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aCodedObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierKeys;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Representation of an APP-6 object.
 * </p>
 *
 * <p>This implementation of {@link ILcdAPP6ACoded} offers features
 * that are not available through the {@link ILcdAPP6ACoded} interface. More specifically, it offers access
 * to the text modifiers and allows you to edit the symbols geometry.</p>
 *
 * <p>The number of points of the object is adjusted to the symbol whenever its code changes.</p>
 */
public class TLcdEditableAPP6AObject extends TLcdLonLatPolyline implements ILcdDataObject, ILcdEditableAPP6ACoded, ILcdEditableAPP6AShape, ILcdFeatured, ILcdOrientationSettable, ILcdOriented {
  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEditableAPP6AObject.class.getName());

  private App6aCodedObject codeModel;
  private boolean line = false;
  private double fWidth = 1000;

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-86, -57, 15, 7, -79, 53, 91});
  }

  private static ELcdAPP6Standard defaultStandard = APP6AStandardSymbology.getDefaultStandard();
  private static String defaultAPP6Code = "SUZP-----------";

  /**
   * @return the default APP-6 code, as last set through {@link #setDefaultAPP6ACode(String)}.
   */
  public static String getDefaultAPP6ACode() {
    return defaultAPP6Code;
  }

  /**
   * Sets the default APP-6 code. The code is also set as default code for every standard
   * in which it is a valid code.
   *
   * @param aDefaultAPP6Code the default code
   * @throws IllegalArgumentException if the code is null, does not have 15 characters or is not valid for any standard.
   */
  public static void setDefaultAPP6ACode(String aDefaultAPP6Code) {
    if (aDefaultAPP6Code == null) {
      throw new IllegalArgumentException("The default APP-6 code cannot be null.");
    }
    if (aDefaultAPP6Code.length() != 15) {
      throw new IllegalArgumentException("The default APP-6 code should contain exactly 15 characters.");
    }
    ELcdAPP6Standard standards[] = ELcdAPP6Standard.values();
    boolean validCodeFound = false;
    // Every standard is tried. The code becomes the default for each standard that accepts it, and
    // validity is only judged after all standards have been tried.
    for (ELcdAPP6Standard standard : standards) {
      APP6AStandardSymbology app6 = APP6AStandardSymbology.getInstance(standard);
      try {
        // The MilitarySymbol is built only to validate the code, and its constructor throws
        // IllegalArgumentException for a code the standard rejects.
        new MilitarySymbol(app6, aDefaultAPP6Code);
        defaultAPP6Code = aDefaultAPP6Code;
        app6.setCode(aDefaultAPP6Code);
        validCodeFound = true;
      } catch (IllegalArgumentException ex) {
        //I want to throw an exception if the value was not valid for any of the standards, so just ignore an exception for a specific
        //standard at this point.
      }
    }
    if (!validCodeFound) {
      throw new IllegalArgumentException("The code " + aDefaultAPP6Code + " is not an APP-6 code.");
    }
  }

  /**
   * Sets the default APP-6 code to use whenever an {@link TLcdEditableAPP6AObject} instance is created
   * for the given standard without an explicit code.
   *
   * @param aDefaultAPP6Code the default code
   * @param aAPP6Standard the standard for which to set the default code
   */
  public static void setDefaultAPP6Code(String aDefaultAPP6Code, ELcdAPP6Standard aAPP6Standard) {
    APP6AStandardSymbology.getInstance(aAPP6Standard).setCode(aDefaultAPP6Code);
  }


  /**
   * @return The default APP-6 code for the <code>aAPP6Standard</code> that is used to create {@link TLcdEditableAPP6AObject} instances
   *         if no explicit code is provided.
   */
  public static String getDefaultAPP6Code(ELcdAPP6Standard aAPP6Standard) {
    return APP6AStandardSymbology.getInstance(aAPP6Standard).getSymbolSetName();
  }

  /**
   * Creates a new {@link TLcdEditableAPP6AObject} using the default code of the APP-6A standard as the code.
   */
  public TLcdEditableAPP6AObject() {
    this(APP6AStandardSymbology.getInstance(ELcdAPP6Standard.APP_6A).getSymbolSetName(), defaultStandard);
  }

  /**
   * Creates a new {@link TLcdEditableAPP6AObject} using the {@link #getDefaultAPP6Code} as the code.
   *
   * @param aStandard the referenced standard for the created symbol.
   */
  public TLcdEditableAPP6AObject(ELcdAPP6Standard aStandard) {
    this(APP6AStandardSymbology.getInstance(aStandard).getSymbolSetName(), aStandard);
  }

  /**
   * Creates a new {@link TLcdEditableAPP6AObject} instance with the given code and the default standard.
   *
   * @param aAPP6ACode A valid APP-6 code
   *
   * @throws IllegalArgumentException if the given code was not a valid APP-6 code.
   */
  public TLcdEditableAPP6AObject(String aAPP6ACode) {
    this(aAPP6ACode, defaultStandard);
  }


  /**
   * Creates a new {@link TLcdEditableAPP6AObject} instance with the given code and standard.
   *
   * @param aAPP6Code A valid APP-6 code
   * @param aStandard       The APP-6 standard to be used
   *
   * @throws IllegalArgumentException if the given code was not a valid APP-6 code.
   */
  public TLcdEditableAPP6AObject(String aAPP6Code, ELcdAPP6Standard aStandard) {
    super(new RestrictedLengthPointList());
    initialize(aAPP6Code, aStandard);
  }

  /**
   * Creates a new instance of the <code>TLcdEditableAPP6AObject</code> class with the default code. The object is initialized
   * with height <code>0.0</code>.
   *
   * @param aLon The longitude of the symbol.
   * @param aLat The latitude of the symbol.
   */
  public TLcdEditableAPP6AObject(double aLon, double aLat) {
    this(aLon, aLat, 0);
  }

  /**
   * Creates a new instance of the <code>TLcdEditableAPP6AObject</code> class with the default code.
   *
   * @param aPoint the initial location of the symbol.
   */
  public TLcdEditableAPP6AObject(ILcdPoint aPoint) {
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Creates a new instance of the <code>TLcdEditableAPP6AObject</code> class with the default code.
   *
   * @param aLon    The longitude of the symbol.
   * @param aLat    The latitude of the symbol.
   * @param aHeight The height of the symbol.
   */
  public TLcdEditableAPP6AObject(double aLon, double aLat, double aHeight) {
    this(null, new ILcdPoint[]{new TLcdLonLatHeightPoint(aLon, aLat, aHeight)});
  }

  /**
   * Creates a new instance of the <code>TLcdEditableAPP6AObject</code> class. This constructor
   * retrieves the APP-6 code and standard from the given object, and copies all of its text modifiers
   * that have a value.
   *
   * @param aAPP6ACoded the {@link ILcdAPP6ACoded} used as the basis for this object.
   *
   * @throws IllegalArgumentException if the given code was not a valid APP-6 code.
   */
  public TLcdEditableAPP6AObject(ILcdAPP6ACoded aAPP6ACoded) {
    this(aAPP6ACoded.getAPP6ACode(), aAPP6ACoded.getAPP6Standard());
    // Only modifiers with a non-null value are copied, after the code and standard have been
    // applied.
    copyTextModifiers(aAPP6ACoded, this);
  }

  /**
   * Creates a new instance of the <code>TLcdEditableAPP6AObject</code> class.
   *
   * @param aAPP6ACode A valid APP-6 code, or <code>null</code> to use the default code
   * @param aPoints A list of points ({@link ILcdPoint}). Points beyond the number of points
   *     the symbol can have are ignored.
   *
   * @throws IllegalArgumentException if the given code was not a valid APP-6 code.
   */
  public TLcdEditableAPP6AObject(String aAPP6ACode, ILcdPoint[] aPoints) {
    // The code alone sets the required point count here; the given points then only move or extend
    // those points. This constructor always uses the default standard.
    super(new RestrictedLengthPointList());
    initialize(aAPP6ACode, null);
    if (aPoints != null) {
      int givenPointCount = aPoints.length;
      boolean morePointsAllowed = false;
      int minPointCount = ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount();
      int pointCount = getPointCount();
      // A negative min count means the symbol takes at least that many points, so all the given
      // points are used by adding the surplus first.
      if(minPointCount<0) {
        minPointCount = -minPointCount;
        morePointsAllowed = true;
      }
      if (pointCount < minPointCount) {
        sLogger.error("Did not adjust point list correctly: minimum #points = " + minPointCount + " actual point count:" + getPointCount());
      }
      // When fewer points are given than required, only those are moved; the remaining points keep
      // the positions generated by addPoints.
      if (givenPointCount < minPointCount) {
        //just move all points;
        for (int point_index = 0; point_index < givenPointCount; point_index++) {
          // Only x and y are copied; any height on the given points is dropped.
          move2DPoint(point_index, aPoints[point_index].getX(), aPoints[point_index].getY());
        }
      } else {
        //too many points given. or just the right number.
        if(morePointsAllowed){
          addPoints(givenPointCount-minPointCount);
          for (int pointIndex = 0; pointIndex < givenPointCount; pointIndex++) {
            move2DPoint(pointIndex, aPoints[pointIndex].getX(), aPoints[pointIndex].getY());
          }
        }
        else {
          // For a fixed-count symbol, points beyond the required count are ignored.
          for (int pointIndex = 0; pointIndex < minPointCount; pointIndex++) {
            move2DPoint(pointIndex, aPoints[pointIndex].getX(), aPoints[pointIndex].getY());
          }
        }
      }
    }
  }

  /**
   * The code model has to exist before setAPP6ACode runs, since applyCode and refreshFromNode read
   * the code and standard back from it. A null standard falls back to the default standard, and a
   * null code falls back to that standard's default code.
   */
  private void initialize(String aCode, ELcdAPP6Standard aStandard) {
    if(aStandard==null)
      aStandard = defaultStandard;
    if(aCode==null)
      aCode = getDefaultAPP6Code(aStandard);
    codeModel = new App6aCodedObject(aStandard, aCode); //do this first so that ...TextModifierKey() has some data
    setAPP6ACode(aCode);
  }

  //Implementation for ILcdFeatured - is delegated to the codeModel.
  @Override
  public int getFeatureCount() {
    return codeModel.getFeatureCount();
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return codeModel.getFeature(aIndex);
  }

  /**
   * The features come from the code model and are read-only here, so this setter ignores its
   * input, which matches canSetFeature returning false.
   */
  @Override
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return false;
  }


  @Override
  public ILcdPointList getPointList() {
    return super.get2DEditablePointList();
  }

  @Override
  public double getWidth() {
    return fWidth;
  }

  /**
   * Brings the point list in line with the symbol: point-like symbols keep exactly one point,
   * line-like symbols keep at least (open-ended) or exactly (fixed) the node's point count. A
   * negative min count from the list means "at least that many", so its absolute value is the
   * target here.
   */
  private void adjustPointCount() {
    int minPointCount = ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount();
    int currentPointCount = getPointCount();
    if(minPointCount<0)
      minPointCount = -minPointCount;
    // The underlying polyline cannot be left without a point, so a point-like symbol is first
    // given one point at (0,0) if empty, then trimmed down to a single point.
    if (!line) {//point like symbols should not have any points, but the underlying model won't allow a TLCdEditableAPP6AObject without a point, so give it one.
      if (currentPointCount == 0) {
        insertInitialPoint();
      }
      // With currentPointCount 0 this asks for -1 removals, which the loop skips, leaving the one
      // inserted point.
      removePoints(currentPointCount - 1);
    } else {
      //we are dealing with a line-like symbol:
      if (currentPointCount < minPointCount) {
        addPoints(minPointCount-currentPointCount);
      } else if (currentPointCount > minPointCount && ((ILcdRestrictedLengthPointList) get2DEditablePointList()).getMinPointCount() > 0) {
        removePoints(currentPointCount - minPointCount);
      }
    }
  }

  /**
   * When the list is empty, one point at (0,0) is inserted first and counts toward aNumberToAdd.
   * The rest continue east of the last point, 0.5 apart in x at the same y. For example, with a
   * last point at (4, 50) and three to add, the new points are (4.5, 50), (5, 50) and (5.5, 50).
   */
  private void addPoints(int aNumberToAdd) {
    int pointCount = getPointCount();
    int toAdd = aNumberToAdd;
    if (pointCount == 0) {
      insertInitialPoint();
      toAdd--;
    }
    pointCount = getPointCount();
    double x = getPoint(pointCount - 1).getX();
    double y = getPoint(pointCount - 1).getY();
    for (int i = pointCount; i < pointCount + toAdd; i++) {
      // On a fixed-count list, insert2DPoint does nothing once the count is reached, so this loop
      // cannot go past the exact count.
      insert2DPoint(i, x += 0.5, y);
    }
  }

  /**
   * Each call drops the last point. The point list itself refuses to go below its minimum count,
   * so asking for too many removals stops at that floor.
   */
  private void removePoints(int aNumberToRemove) {
    for (int index = 0; index < aNumberToRemove; index++) {
      int pointCount = getPointCount();
      removePointAt(pointCount - 1);
    }
  }

  private void insertInitialPoint() {
    insert2DPoint(0, 0.0, 0.0);
  }

  @Override
  public boolean isLine() {
    return line;
  }

  @Override
  public void setWidth(double width) {
    fWidth = width;
  }

  /**
   * Returns the APP-6 code of this symbol.
   * @return The APP-6 code of this symbol
   */
  @Override
  public String getAPP6ACode() {
    return codeModel.getAPP6ACode();
  }

  @Override
  public ELcdAPP6Standard getAPP6Standard() {
    return codeModel.getAPP6Standard();
  }

  /**
   * Returns the number of text modifier-value pairs in this symbol.
   * @return The number of text modifier-value pairs in this symbol
   */
  @Override
  public int getTextModifierCount() {
    return codeModel.getTextModifierCount();
  }

  /**
   * Returns the name of the modifier at index <code>index</code>.
   * @param aIndex The index of the modifier (not the modifier value) to get the name of
   * @return The name of the modifier to get the value for
   * @see #getTextModifierKeyDisplayName(String)
   */
  @Override
  public String getTextModifierKey(int aIndex) {
    return codeModel.getTextModifierKey(aIndex);
  }

  /**
   * Returns the metadata about the modifier for the given logical name.
   * @param aModifierKey the key for which to return the metadata
   * @return the metadata for the modifier with the given logical name, or <code>null</code> if this symbol does not support it
   */
  public TextModifier getTextModifier(String aModifierKey) {
    // The logical key is resolved in the symbology of this object's standard. Null is returned
    // when the key is unknown or this symbol does not support that modifier.
    ILinModifier modifier = ModifierRegistry2.getModifier(aModifierKey, CommonSymbology.fromStandard(getAPP6Standard()));
    if (modifier == null) {
      return null;
    }
    String key = modifier.getKey();
    if (getSymbolModel().getModifiers().contains(key)) {
      return createTextModifier(key);
    } else {
      return null;
    }
  }

  /**
   * Returns the name of the text modifier as it is presented to the user.
   * @param aModifierKey the key used to reference the modifier.
   * @return The display name of the modifier
   * @see #getTextModifierKey(int)
   */
  @Override
  public String getTextModifierKeyDisplayName(String aModifierKey) {
    return codeModel.getTextModifierKeyDisplayName(aModifierKey);
  }

  /**
   * Returns the value of the modifier with name <code>aModifierKey</code>.
   * @param aModifierKey The name of the modifier (not the modifier value) to get the value for
   * @return The value of the modifier with name <code>aModifierKey</code>
   * @see #getTextModifierKey(int)
   */
  @Override
  public String getTextModifierValue(String aModifierKey) {
    return codeModel.getTextModifierValue(aModifierKey);
  }

  /**
   * Returns the value of the given modifier.
   * @param aModifier The modifier to get the value for
   * @return The value of the given modifier
   * @see #getTextModifier(String)
   */
  public String getTextModifierValue(TextModifier aModifier) {
    return getTextModifierValue(aModifier.getName());
  }

  /**
   * Returns the value of the modifier on index <code>aIndex</code>.
   * @param aIndex The index of the modifier (not the modifier value) to get the value for
   * @return The value of the modifier on index <code>aIndex</code>
   * @see #getTextModifierKey(int)
   */
  @Override
  public String getTextModifierValue(int aIndex) {
    return codeModel.getTextModifierValue(aIndex);
  }

  /**
   * The symbol geometry and caches are refreshed only once the code model accepts the code. Any
   * IllegalArgumentException is rethrown with the offending code added to its message.
   */
  private void applyCode(String aAPP6Code, ELcdAPP6Standard aStandard) {
    try {
      codeModel.setCodeAndStandard(aAPP6Code, aStandard);
      refreshFromNode();
      clearCache();
    } catch (IllegalArgumentException exc) {
      throw new IllegalArgumentException("The code " + aAPP6Code + " is not a APP-6 code: " + exc.getMessage());
    }
  }

  /**
   * <p>This method changes the APP-6 code on this APP-6 symbol, keeping the current standard.</p>
   *
   * <p>The number of points is updated according to the new code.</p>
   *
   * @param aAPP6ACode The new APP-6 code for the symbol.
   *
   * @throws IllegalArgumentException if the given code is not a valid APP-6 code.
   */
  @Override
  public void setAPP6ACode(String aAPP6ACode) {
    applyCode(aAPP6ACode, getAPP6Standard());
  }

  /**
   * The order matters. The line flag and the node's point count must be stored on the list before
   * adjustPointCount reads them. A negative node count marks a line symbol that may hold more than
   * that many points.
   */
  private void refreshFromNode() {
    SymbologyNode node = APP6ANodeFactory.getAccessor().getNodeModel(getHierarchyType());
    line = node.isLine();
    int pointCount = node.getPointCount();
    ((ILcdEditableRestrictedLengthPointList) get2DEditablePointList()).setMinPointCount(pointCount);
    adjustPointCount();
  }

  /**
   * <p>Sets the given value to the modifier that is named <code>aModifierKey</code>.</p>
   *
   * @param aModifierKey the modifier key, as obtained from <code>getTextModifierKey()</code>.
   * @param aModifierValue the new value of the modifier
   */
  @Override
  public void putTextModifier(String aModifierKey, String aModifierValue) {
    codeModel.putTextModifier(aModifierKey, aModifierValue);
  }

  /**
   * Sets the value of the given modifier.
   * @param aModifier The modifier to set
   * @param aValue The new value of the modifier
   * @see #putTextModifier(String, String)
   */
  public void putTextModifier(TextModifier aModifier, String aValue) {
    this.putTextModifier(aModifier.getName(), aValue);
  }

  @Override
  public double getOrientation() {
    // Orientation is read back from the "Movement direction" text modifier that setOrientation
    // writes.
    return TLinSymbologyPainterUtility.getMovementDirection(this, sLogger);
  }

  @Override
  public void setOrientation(double aOrientation) {
    // Orientation is stored as text in the movement direction modifier rather than in a field.
    putTextModifier("Movement direction", Double.toString(aOrientation));
  }

  /**
   * Creates a clone of this object, with a cloned code model and, if possible, a cloned point list.
   * @return the clone of this object.
   */
  @Override
  public Object clone() {
    // super.clone leaves the code model and point list shared with the original, so both are
    // replaced with their own copies.
    TLcdEditableAPP6AObject clone = (TLcdEditableAPP6AObject) super.clone();
    clone.codeModel = (App6aCodedObject) codeModel.clone();
    if (getPointList() instanceof ILcdCloneable) {
      clone.set2DEditablePointList((ILcd2DEditablePointList) ((ILcdCloneable) getPointList()).clone());
    }
    return clone;
  }

  /**
   * Copies the text modifiers of <code>aSourceAPP6ACoded</code> that have a value to <code>aDestSFCT</code>.
   * @param aSourceAPP6ACoded   The aSourceAPP6ACoded from which the values are to be copied.
   * @param aDestSFCT           The SFCT to which the new values are to be copied.
   */
  static private void copyTextModifiers(ILcdAPP6ACoded aSourceAPP6ACoded, TLcdEditableAPP6AObject aDestSFCT) {
    int textModifierCount = aSourceAPP6ACoded.getTextModifierCount();
    for (int modifierIndex = 0; modifierIndex < textModifierCount; modifierIndex++) {
      String modifierKey = aSourceAPP6ACoded.getTextModifierKey(modifierIndex);
      String modifierValue = aSourceAPP6ACoded.getTextModifierValue(modifierIndex);

      if (modifierValue != null) {
      	aDestSFCT.putTextModifier(modifierKey, modifierValue);
      }
    }
  }


  @Override
  public String toString() {
    // Any NUL characters in the code are shown as '-'.
    return getAPP6ACode().replace('\0', '-');
  }

  /**
   * Returns whether the given object is this very instance.
   * @param aObject The object to compare to
   * @return <code>true</code> if <code>aObject</code> is this object
   */
  @Override
  public boolean equals(Object aObject) {
    // Identity equality is used, matching identityHashCode, because the code and geometry are
    // mutable.
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return getFeature(aProperty.getIndex());
  }

  @Override
  public TLcdDataType getDataType() {
    return TLcdAPP6ADataTypes.APP6AObjectType;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // The change is handed to setFeature, which ignores it, so values set this way are not stored.
    setFeature(aProperty.getIndex(), aValue);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  public String getFormattedSIDC() {
    return getAPP6ACode();
  }

  public TLcdAPP6AEchelonNode getEchelon() {
    return TLcdAPP6AEchelonNode.get(this);
  }

  public void setEchelon(TLcdAPP6AEchelonNode aValue) {
    aValue.applyOn(this);
  }

  public TLcdAPP6ANode getHierarchyType() {
    return TLcdAPP6ANode.get(getAPP6ACode(), getAPP6Standard());
  }

  public void setHierarchyType(TLcdAPP6ANode aType) {
    aType.applyOn(this);
  }

  private MilitarySymbol getSymbolModel() {
    return codeModel.getSymbol();
  }

   public String getCountry() {
    return getSymbolModel().getValue("country");
  }

  public Collection<String> getPossibleCountries() {
    return getSymbolModel().getPossibleValues("country");
  }

  public void setCountry(String aValue) {
    getSymbolModel().setValue("country", aValue);
  }

  public Collection<String> getPossibleStatusValues() {
    return getSymbolModel().getPossibleValues("status");
  }

  public String getStatusValue() {
    return getSymbolModel().getValue("status");
  }

  public void setStatusValue(String aValue) {
    getSymbolModel().setValue("status", aValue);
  }

  public String getOrderOfBattleValue() {
    return getSymbolModel().getValue(ModifierKeys.Key.orderOfBattle.name());
  }

  public Collection<String> getPossibleOrderOfBattleValues() {
    return getSymbolModel().getPossibleValues(ModifierKeys.Key.orderOfBattle.name());
  }

  public void setOrderOfBattleValue(String aValue) {
    getSymbolModel().setValue(ModifierKeys.Key.orderOfBattle.name(), aValue);
  }

  public Collection<String> getPossibleAffiliationValues() {
    return getSymbolModel().getPossibleValues("affiliation");
  }

  public String getAffiliationValue() {
    return getSymbolModel().getValue("affiliation");
  }

  public void setAffiliationValue(String aValue) {
    getSymbolModel().setValue("affiliation", aValue);
  }

  public Collection<TextModifier> getPossibleModifiers() {
    List<String> possibleModifiers = getSymbolModel().getModifiers();
    return createTextModifiers(possibleModifiers);
  }

  public Collection<TextModifier> getPossibleSIDCModifiers() {
    List<String> possibleSIDCModifiers = getSymbolModel().getCodedModifiers();
    return createTextModifiers(possibleSIDCModifiers);
  }

  public Collection<TextModifier> getPossibleTextModifiers() {
    List<String> possibleTextModifiers = getSymbolModel().getTextModifiers();
    return createTextModifiers(possibleTextModifiers);
  }

  private Collection<TextModifier> createTextModifiers(List<String> aPossibleModifiers) {
    List<TextModifier> modifiers = new ArrayList<>();
    for (String modifierKey : aPossibleModifiers) {
      modifiers.add(createTextModifier(modifierKey));
    }
    return modifiers;
  }

  private TextModifier createTextModifier(String aModifierKey) {
    ModifierRegistry2.ModifierMetaData modifier = getSymbolModel().getModifierWithDefault(aModifierKey);
    Collection<String> possibleValues = getSymbolModel().getPossibleValues(aModifierKey);
    // This is null when the symbology has no metadata for the key, so the collections built from
    // it may contain null entries.
    return modifier == null ? null : new TextModifier(modifier, possibleValues);
  }

  /**
   * Information about the meaning of text modifiers. Instances of this class contain metadata about
   * the symbology, and tell you which types of modifiers can be set on a specific symbology, as well as
   * which values these modifiers are allowed to have.
   *
   */
  public static class TextModifier {
    private final ModifierRegistry2.ModifierMetaData delegate;
    private final Collection<String> possibleValues;

    TextModifier(ModifierRegistry2.ModifierMetaData aDelegate, Collection<String> aPossibleValues) {
      delegate = aDelegate;
      possibleValues = aPossibleValues;
    }

    /**
     * @return the (logical) name of this modifier
     */
    public String getName() {
      return ModifierRegistry2.getModifier(delegate.getKey(), delegate.getStandard()).getName();
    }

    /**
     * @return the human-readable name of this modifier, which can be used to display this modifier to the end user
     */
    public String getDisplayName() {
      return ModifierRegistry2.getModifier(delegate.getKey(), delegate.getStandard()).getDisplayName();
    }

    /**
     * @return a type hint for the type of value for this modifier
     */
    public TextModifierType getType() {
      return delegate.getType().getApp6Type();
    }

    /**
     * @return a collection of the valid values for this modifier, if it is known, otherwise <code>null</code>
     */
    public Collection<String> getPossibleValues() {
      return possibleValues;
    }

    /**
     * Returns a display name associated with a given value.
     * @param aValue the value for which to return the display name
     * @return the display name
     */
    public String getDisplayName(String aValue) {
      return delegate.getDisplayName(aValue);
    }

    /**
     * @return the (expected) maximum length of this text modifier, in number of characters
     */
    public int getLength() {
      return delegate.getLength();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TextModifier that = (TextModifier) o;

      if (!delegate.equals(that.delegate)) return false;
      // Null possible values count as equal only to null.
      return possibleValues != null ? possibleValues.equals(that.possibleValues) : that.possibleValues == null;
    }

    @Override
    public int hashCode() {
      int result = delegate.hashCode();
      result = 31 * result + (possibleValues != null ? possibleValues.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return delegate.toString();
    }
  }

  /**
   * The type of values the modifiers expect.
   */
  public enum TextModifierType {
    /**
     * Any string can be passed in this modifier. It is up to the application to verify this string.
     */
    STRING_ANY,
    /**
     * The text modifier is expected to hold a string that represents a positive integer.
     */
    STRING_POSITIVE_INTEGER,
    /**
     * The text modifier has one of the strings "true" or "false" as value.
     */
    STRING_BOOLEAN,
    /**
     * The modifier has one of a limited number of values, as determined by a modifier instance.
     */
    STRING_ENUM,
    /**
     * The modifier expects a date-time value.
     */
    STRING_DATE_TIME
  }

}
