/*
 * Timed trajectory of one moving unit that adds a name, a MIL-STD-2525 symbol, per-point names and
 * a speed value. It exposes name, default speed and start date as read-only data-object features.
 * The symbol's code determines the unit type, which selects one of five shared speed profiles and
 * changes how turn rate and pitch are computed. The pointNames list is kept index-aligned with the
 * points by the insert, remove and clone overrides, and is saved and restored with the rest of the
 * state in storeState and restoreState.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.DataModelFactory;
import com.luciad.internal.datamodel.DataObjectSupport;
import com.luciad.internal.lucy.addons.procedure.AircraftPerformance;
import com.luciad.internal.samples.common.state.StateException;
import com.luciad.internal.samples.symbology.common.ms2525.MilStd2525Symbol;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3d.EditablePoint3D;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.Featured;
import com.luciad.util.LineType;
import com.luciad.util.SpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.Map;

/**
 * Trajectory of a point in motion, with a name, a military symbol and named points.
 */
class PimTrajectory extends TimedTrajectory implements ILcdDataObject, Featured {

  final static String NAMESPACE_URI = "http://www.luciad.com/datamodel/PIM/1.0/";

  private static final String PIM_TYPE_URI = NAMESPACE_URI + "PIM";


  @SuppressWarnings("nls")
  private static final String PIM_DATA_TYPE_NAME = "PIMDataType";

  /**
   * Parallel to FEATURE_TYPES: index 0 is the name, 1 the default speed and 2 the start date, the
   * same order getValue(TLcdDataProperty) switches on. getFeatureCount returns this array's
   * length, which is 3.
   */
  final static String[] FEATURE_NAMES = new String[]{
      Language.getString("Name"),
      Language.getString("Default Speed"),
      Language.getString("Start Date")
  };

  /**
   * Built once when the class loads. getDataType takes the first declared type from this model,
   * and that type's property indices must match the cases in getValue(TLcdDataProperty).
   */
  static TLcdDataModel DATA_MODEL = DataModelFactory.createDataModel(new PimTrajectoryModelDescriptor("dummy", "dummy"), PIM_TYPE_URI, PIM_DATA_TYPE_NAME, PimTrajectory.class, new TLcdDataModel[0]);

  final static Class[] FEATURE_TYPES = new Class[]{
      String.class,
      ILcdISO19103Measure.class,
      Date.class,
  };


  private static final String POINT_NAMES_KEY = "";

  private static final String TYPE_KEY = "type";
  private static final String NAME_KEY = "name";

  private static final String UNIT_HEIGHT_KEY = "unitHeight";
  private static final String NAMES_KEY = "names";
  private static final String INTERPOLATION_MODE_KEY = "interpolationMode";

  /**
   * Half of the window that getPitch samples. Speeds are read this far before and after the
   * requested time, 4 seconds apart in total.
   */
  private static final int SAMPLE_INTERVAL_MS = 2000;

  private static final double GRAVITY = 9.81;  // m/s^2

  /**
   * Type codes shared by typeFromSymbol, setType, applyTypeProfile and the turn and pitch rules.
   * createProfile, setType and applyTypeProfile throw IllegalArgumentException for any other int.
   */
  static final int FIXED_WING = 0;
  static final int ROTARY_WING = 1;
  static final int GROUND = 2;
  static final int SEA_SURFACE = 3;
  static final int SUBSURFACE = 4;

  /**
   * One shared profile per type. Every trajectory of a type refers to the same instance, so
   * changing one of these objects changes the speed model of all trajectories of that type.
   */
  static final AircraftPerformance FIXED_WING_PROFILE = createProfile(FIXED_WING);
  static final AircraftPerformance ROTARY_WING_PROFILE = createProfile(ROTARY_WING);
  static final AircraftPerformance GROUND_PROFILE = createProfile(GROUND);
  static final AircraftPerformance SEA_SURFACE_PROFILE = createProfile(SEA_SURFACE);
  static final AircraftPerformance SUBSURFACE_PROFILE = createProfile(SUBSURFACE);

  private static final String MODIFIER_PREFIX_KEY = "";

  /**
   * The fixed-wing case sets only bank angle and hold speed. The other four cases also set climb
   * and descent rates.
   */
  private static AircraftPerformance createProfile(int aType) {
    switch (aType) {
      case FIXED_WING: {
        AircraftPerformance fixedWing = new AircraftPerformance();
        fixedWing.setDisplayName("Fixed Wing");
        fixedWing.setBankAngle(100);
        fixedWing.setHoldSpeed(2000);
        return fixedWing;
      }
      case ROTARY_WING: {
        AircraftPerformance rotaryWing = new AircraftPerformance();
        rotaryWing.setDisplayName("Rotary Wing");
        rotaryWing.setBankAngle(16.666666666666668); // 1000/60
        rotaryWing.setHoldSpeed(150);
        rotaryWing.setClimbRate(300);
        rotaryWing.setDescentRate(1);
        return rotaryWing;
      }
      case GROUND: {
        AircraftPerformance ground = new AircraftPerformance();
        ground.setDisplayName("Ground");
        ground.setBankAngle(8.333333333333334);   // 500/60
        ground.setHoldSpeed(30);
        ground.setClimbRate(300);
        ground.setDescentRate(5);
        return ground;
      }
      case SEA_SURFACE: {
        AircraftPerformance seaSurface = new AircraftPerformance();
        seaSurface.setDisplayName("Sea Surface");
        seaSurface.setBankAngle(4.166666666666667);   // 250/60
        seaSurface.setHoldSpeed(30);
        seaSurface.setClimbRate(300);
        seaSurface.setDescentRate(1);
        return seaSurface;
      }
      case SUBSURFACE: {
        AircraftPerformance subSurface = new AircraftPerformance();
        subSurface.setDisplayName("Subsurface");
        subSurface.setBankAngle(4.166666666666667);   // 250/60
        subSurface.setHoldSpeed(30);
        subSurface.setClimbRate(300);
        subSurface.setDescentRate(1);
        return subSurface;
      }
      default:
        throw new IllegalArgumentException("Types should be one of the defined constants!");

    }
  }

  /**
   * Static counter that gives each new instance a default name: the first is "1", the next "2",
   * and so on. The shown code never resets it.
   */
  private static int nextId = 1;

  private String name = "" + nextId++;
  private ILcdEditableMS2525bCoded symbol = new MilStd2525Symbol("");   // NON-NLS
  /**
   * Kept apart from the speed passed to the superclass constructor. It starts at 0 and changes
   * only through setSpeed or restoreState.
   */
  private float speed;

  /**
   * Holds one entry per trajectory point, where null means the default name. The insert and remove
   * overrides keep its indices aligned with the points.
   */
  private ArrayList pointNames = new ArrayList();


  @SuppressWarnings("nls")
  private static final String EMPTY_KEY = "";

  public PimTrajectory() {
    // Starts with no points and a speed of 3000/36, about 83.33.
    this(new EditablePoint3D[0], 3000f / 36f);
  }

  public PimTrajectory(EditablePoint3D[] aPoints, float aSpeed) {
    this(aPoints, aSpeed, true);
  }

  /**
   * Adds one null name per given point so the name list lines up with the points from the start.
   * The fixed-wing profile is then selected regardless of the symbol.
   */
  public PimTrajectory(EditablePoint3D[] aPoints, float aSpeed, boolean aUseSmoothTurns) {
    super(aPoints, aSpeed, aUseSmoothTurns);
    // initialize names of all points
    for (int i = 0; i < aPoints.length; i++) {
      pointNames.add(null);
    }
    setSpeedModel(FIXED_WING_PROFILE);
  }

  @Override
  public Object clone() {
    // The clone gets the result of symbol.clone() and its own copy of the name list, so renaming
    // points on one trajectory does not change the other.
    PimTrajectory clone = (PimTrajectory) super.clone();
    clone.symbol = (ILcdEditableMS2525bCoded) symbol.clone();
    clone.pointNames = (ArrayList) pointNames.clone();
    return clone;
  }

  public ILcdEditableMS2525bCoded getSymbol() {
    return symbol;
  }

  public void setSymbol(ILcdEditableMS2525bCoded aSymbol) {
    symbol = aSymbol;
    // The type is recomputed from the new code so that the speed profile follows the symbol.
    applyTypeProfile(typeFromSymbol(aSymbol.getMS2525Code()));
  }

  public int getType() {
    return typeFromSymbol(getSymbol().getMS2525Code());
  }

  /**
   * Switches on the third character and, when it is 'A', on the sixth. For example, 'A' at index 2
   * and 'H' at index 5 give ROTARY_WING. 'A' with any other sixth character, or any unlisted third
   * character, falls back to FIXED_WING. The code needs at least three characters, and six when
   * the third is 'A', or charAt throws StringIndexOutOfBoundsException.
   */
  static int typeFromSymbol(String aCode) {
    switch (aCode.charAt(2)) {
      case 'S':
        return SEA_SURFACE;
      case 'A':
        switch (aCode.charAt(5)) {
          case 'F':
            return FIXED_WING;
          case 'H':
            return ROTARY_WING;
        }
        break;
      case 'U':
        return SUBSURFACE;
      case 'G':
        return GROUND;
    }

    return FIXED_WING;
  }

  public void setType(int aType) {

    // An unknown type throws before the symbol or the profile is touched, so the trajectory keeps
    // its previous state.
    switch (aType) {
      case FIXED_WING:
        getSymbol().setMS2525Code("");
        break;
      case ROTARY_WING:
        getSymbol().setMS2525Code("");
        break;
      case GROUND:
        getSymbol().setMS2525Code("");
        break;
      case SEA_SURFACE:
        getSymbol().setMS2525Code("");
        break;
      case SUBSURFACE:
        getSymbol().setMS2525Code("");
        break;
      default:
        throw new IllegalArgumentException("The type must be one of the defined constants!");
    }
    applyTypeProfile(aType);
  }


  /**
   * Maps each type to its shared profile. An unknown value throws and leaves the current speed
   * model in place.
   */
  private void applyTypeProfile(int aType) {
    switch (aType) {
      case FIXED_WING:
        setSpeedModel(FIXED_WING_PROFILE);
        break;
      case ROTARY_WING:
        setSpeedModel(ROTARY_WING_PROFILE);
        break;
      case GROUND:
        setSpeedModel(GROUND_PROFILE);
        break;
      case SEA_SURFACE:
        setSpeedModel(SEA_SURFACE_PROFILE);
        break;
      case SUBSURFACE:
        setSpeedModel(SUBSURFACE_PROFILE);
        break;
      default:
        throw new IllegalArgumentException("The type must be one of the defined constants!");
    }
  }


  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float aSpeed) {
    speed = aSpeed;
  }

  /**
   * Falls back to the 1-based position, so an unnamed first point reads as "1". An index outside
   * the list throws IndexOutOfBoundsException.
   */
  public String getPointName(int aIndex) {
    String name = (String) pointNames.get(aIndex);
    if (name != null) {
      return name;
    }
    return "" + (aIndex + 1);
  }

  public void setPointName(int aIndex, String aPointName) {
    // Only replaces an existing slot, so the index must already be present; that is why the insert
    // overrides add a null entry first.
    pointNames.set(aIndex, aPointName);
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public void insert2DPoint(int aPointIx, double aX, double aY) {
    // The superclass inserts the point first, then a null name is added at the same index. This
    // shifts later names along with their points.
    super.insert2DPoint(aPointIx, aX, aY);
    pointNames.add(aPointIx, null);
  }

  @Override
  public void insert3DPoint(int aPointIx, double aX, double aY, double aZ) {
    super.insert3DPoint(aPointIx, aX, aY, aZ);
    pointNames.add(aPointIx, null);
  }

  @Override
  public void removePointAt(int aPointIndex) {
    // Removes the name at the same index after the point, so later names shift down together with
    // their points.
    super.removePointAt(aPointIndex);
    pointNames.remove(aPointIndex);
  }


  @Override
  public void placeAt(Date aDate, EditablePoint3D aPointToPlace) {
    // The z offset equals getSpeed(). For example, with a speed of 50 the placed point is raised
    // by 50 after the superclass has positioned it.
    super.placeAt(aDate, aPointToPlace);
    // Add an altitude offset to the placed point
    aPointToPlace.translate3D(0, 0, getSpeed());
  }

  @Override
  public Date getStartDate() {
    return super.getStartDate();
  }

  @Override
  public void setStartDate(Date aStartDate) {
    super.setStartDate(aStartDate);
  }


  @Override
  public boolean isUseSmoothTurns() {
    return super.isUseSmoothTurns();
  }

  @Override
  public void setUseSmoothTurns(boolean aUseSmoothTurns) {
    super.setUseSmoothTurns(aUseSmoothTurns);
  }

  @Override
  public double getTurnRate(Date aTime) {
    // Rotary wing turns at a tenth of the superclass rate, ground, sea surface and subsurface
    // report 0, and fixed wing gets the full superclass rate.
    int type = getType();
    if (type != GROUND && type != SEA_SURFACE && type != SUBSURFACE) {
      if (type == ROTARY_WING) {
        return super.getTurnRate(aTime) / 10;
      }
      return super.getTurnRate(aTime);
    }
    return 0.0;
  }

  @Override
  public double getPitch(Date aTime) {
    int type = getType();

    if (type == ROTARY_WING) {
      // The two outer samples are 4 seconds apart, which is the divisor on the next step.
      double prevSpeed = getSpeedAt(new Date(aTime.getTime() - SAMPLE_INTERVAL_MS));
      double speed = getSpeedAt(aTime);
      double nextSpeed = getSpeedAt(new Date(aTime.getTime() + SAMPLE_INTERVAL_MS));

      double acceleration = (nextSpeed - prevSpeed) / 4.0/*sample secs*/;

      // Acceleration and speed both push the pitch negative. With previous 10, current 50 and next
      // 18, acceleration is 2, the atan argument is -(2/9.81 + 0.05), about -0.254, and the result
      // is about -14.2 degrees.
      double pitch = Math.atan(-1 * ((acceleration / GRAVITY) + (speed / 1000.0)));

      return Math.toDegrees(pitch);
    } else if (type == SEA_SURFACE || type == SUBSURFACE) {
      return 0;
    }

    return super.getPitch(aTime);
  }

  @Override
  public void storeState(Map aStore, ILcdModel aContext) throws StateException {
    super.storeState(aStore, aContext);
    aStore.put(EMPTY_KEY, getType());
    aStore.put(EMPTY_KEY, getName());
    aStore.put(EMPTY_KEY, getSpeed());

    ILcdEditableMS2525bCoded s = getSymbol();
    aStore.put(EMPTY_KEY, s.getMS2525Code());
    for (int i = 0; i < s.getTextModifierCount(); i++) {
      String nextKey = s.getTextModifierKey(i);
      aStore.put(MODIFIER_PREFIX_KEY + nextKey, s.getTextModifierValue(nextKey));
    }

    aStore.put("TLcyPim.interpolationMode", getInterpolation());

    storePointNames(aStore, POINT_NAMES_KEY);
  }

  @Override
  public void restoreState(Map aStore, ILcdModel aContext) throws StateException {
    // Each stored value is applied only when it is present, so a partial store leaves the other
    // fields as they were. The type is set before the symbol code because setType rewrites the
    // code, and a stored code applied afterwards takes precedence.
    super.restoreState(aStore, aContext);
    Integer newType = (Integer) aStore.get(EMPTY_KEY);
    if (newType != null) {
      setType(newType);
    }
    String newName = (String) aStore.get(EMPTY_KEY);
    if (newName != null) {
      setName(newName);
    }
    Float newSpeed = (Float) aStore.get(EMPTY_KEY);
    if (newSpeed != null) {
      setSpeed(newSpeed);
    }

    ILcdEditableMS2525bCoded s = getSymbol();
    String code = (String) aStore.get(EMPTY_KEY);
    if (code != null) {
      s.setMS2525Code(code);
    }
    // Only keys the current symbol already reports are restored. Stored values for any other
    // modifier keys are ignored.
    for (int i = 0; i < s.getTextModifierCount(); i++) {
      String nextKey = s.getTextModifierKey(i);
      if (aStore.containsKey(MODIFIER_PREFIX_KEY + nextKey)) {
        s.putTextModifier(nextKey, (String) aStore.get(MODIFIER_PREFIX_KEY + nextKey));
      }
    }

    String interpolationMode = (String) aStore.get("TLcyPim.interpolationMode");
    // A missing mode (null) matches neither branch and leaves the line type as the superclass
    // restored it.
    if ("geodesic".equals(interpolationMode)) {
      setLineType(LineType.GEODESIC);
    } else if ("".equals(interpolationMode)) {
      setLineType(LineType.RHUMB);
    }

    restorePointNames(aStore, POINT_NAMES_KEY);
  }

  private void storePointNames(Map aStore, String aKey) {
    // The array is sized by the point count and filled by list index, so the name list must not be
    // longer than the point list. Unnamed points stay null in the array.
    String[] names = new String[getPointCount()];
    ListIterator it = pointNames.listIterator();
    while (it.hasNext()) {
      int i = it.nextIndex();
      names[i] = (String) it.next();
    }
    aStore.put(aKey, names);
  }

  private void restorePointNames(Map aStore, String aKey) {
    // A missing array leaves the names untouched. Each entry goes through setPointName, so the
    // array must not be longer than the current name list.
    String[] names = (String[]) aStore.get(aKey);
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        setPointName(i, names[i]);
      }
    }
  }

/*
   ILcdDataObject implementation
  * */

  /**
   * Returns the number of features of this data object.
   *
   * @return the number of features.
   * @see #getFeature(int)
   */
  public int getFeatureCount() {
    return FEATURE_NAMES.length;
  }

  /**
   * Returns the value of the feature at the specified index in this
   * data object.
   *
   * @param aIndex index of the feature to return
   * @return the feature of this data object at the specified index
   * @throws IndexOutOfBoundsException if the specified index is outside the valid range of zero through
   *                                   <code>getFeatureCount()-1</code>, inclusively.
   * @see #getDataType()
   * @see #canSetFeature(int)
   * @see #setFeature(int, Object)
   */
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // The index selects a property of the data type, and that property's own index then picks the
    // value in getValue(TLcdDataProperty). An out-of-range index throws from the property list.
    TLcdDataType dataType = getDataType();
    TLcdDataProperty property = (TLcdDataProperty) dataType.getProperties().get(aIndex);
    return getValue(property);
  }

  /**
   * Does nothing: the features of this data object cannot be set.
   *
   * @param aIndex index of the feature whose value is to be set
   * @param aValue new feature of this data object value a the specified index
   * @see #canSetFeature(int)
   * @see #getFeature(int)
   */
  public void setFeature(int aIndex, Object aValue) throws IllegalArgumentException {
    // do nothing
  }

  /**
   * Indicates whether the value of the feature at the given index is
   * mutable or not.
   *
   * @param aIndex index of the feature whose mutability is to be determined
   * @return always false
   * @see #getFeature(int)
   * @see #setFeature(int, Object)
   */
  public boolean canSetFeature(int aIndex) {
    return false;
  }

  /**
   * Returns the data type object containing properties
   * corresponding to every feature of this data object.
   *
   * @return the data type.
   * @see #getFeature(int)
   */
  public TLcdDataType getDataType() {
    // Returns the first type that DATA_MODEL declares, via its iterator.
    return (TLcdDataType) DATA_MODEL.getDeclaredTypes().iterator().next();
  }

  /**
   * Returns the value of the feature identified by the given name in this
   * data object.
   *
   * @param aName the name of the feature to return
   * @return the feature of this data object with the specified name
   * @see #getFeature(int)
   * @see #getDataType()
   * @see #setValue(TLcdDataProperty, Object)
   */
  public Object getValue(String aName) {
    return DataObjectSupport.getValueByName(this, aName);
  }

  public Object getValue(TLcdDataProperty aProperty) {
    DataObjectSupport.checkProperty(this, aProperty);
    // Index 1 reports the superclass default speed, not the speed field, as a measure in metres
    // per second. Any index other than 0, 1 or 2 returns null.
    switch (aProperty.getIndex()) {
      case 0:
        return getName();
      case 1:
        return new TLcdISO19103Measure(getDefaultSpeed(), SpeedUnit.METERS_PER_SECOND);
      case 2:
        return getStartDate();
    }
    return null;
  }

  public void setValue(String aName, Object aValue) {
    // Both setValue overloads throw, which is consistent with canSetFeature always returning
    // false.
    throw new UnsupportedOperationException("The setValue method is not supported");
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException("The setValue method is not supported");
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return DataObjectSupport.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return DataObjectSupport.hasValueByName(this, aPropertyName);
  }

}
