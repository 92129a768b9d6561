/*
 * A lon/lat point stored in float precision by its superclass, which also carries the identifiers,
 * type, subtype, name, oceanic entry/exit flag and a validity window of significant-point data.
 * There are two notions of sameness. equals uses the internal id plus the superclass's equality.
 * hasDifference uses the full system id, the name and the focus point. updateFrom overwrites
 * everything except the unique id, and clone copies into a fresh SigPoint.
 */
package selveria.cfmu.map.model.sigpoint;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IUpdateable;

public class SigPoint extends TLcdLonLatFloatPoint implements IUpdateable, ISignificantPoint {

  private static final long serialVersionUID = -8622175947764343502L;

  /**
   * Holds the type as a plain Enum. MapSigPoint checks it against PointType values.
   */
  private Enum objectType; // corresponding to PointType
  private Enum subType;
  private String bId;
  private String name;
  private String oldDBEPointId;
  private IUniqueIdentifier uniqueId;
  private boolean isOceanicEntryExit;

  /**
   * Together with maxDate, bounds the period checked by isValidForDate.
   */
  private DateTime minDate;
  private DateTime maxDate;

  /**
   * Leaves the coordinates at the superclass default and the type, subtype, business id and name
   * as null until they are set.
   */
  protected SigPoint(IUniqueIdentifier uid, DateTime minDate, DateTime maxDate) {
    this.uniqueId = uid;
    this.minDate = minDate;
    this.maxDate = maxDate;
  }

  public SigPoint(IUniqueIdentifier uid,
                  String bid,
                  double lon,
                  double lat,
                  Enum objectType,
                  DateTime minDate,
                  DateTime maxDate,
                  boolean isOceanicEntryExit) {

    super(lon, lat);
    this.objectType = objectType;
    this.bId = bid;
    // The name defaults to the business id.
    this.name = bid;
    this.uniqueId = uid;
    this.isOceanicEntryExit = isOceanicEntryExit;

    this.minDate = minDate;
    this.maxDate = maxDate;
  }

  public String getName() {
    return name;
  }

  public String getOldDBEPointId() {
    return oldDBEPointId;
  }

  @Override
  public boolean equals(Object object) {
    boolean same = false;

    // A point equals this one only if its internal id, business id, type, subtype, oceanic flag
    // and both dates match, and the superclass equals also holds. Name and old DBE id are not
    // compared.
    if (object instanceof ISignificantPoint) {
      ISignificantPoint source = (ISignificantPoint) object;

      same = (source.getSystemId().getInternalId().equals(this.getSystemId().getInternalId())
          && source.getBusinessId().equals(getBusinessId())
          && source.getType() == this.getType()
          && source.getSubtype() == this.getSubtype()
          && source.isOceanicEntryExit() == this.isOceanicEntryExit()
          && source.getBoundsMaxDate().equals(this.getBoundsMaxDate())
          && source.getBoundsMinDate().equals(this.getBoundsMinDate())
          && super.equals(object));
    }

    return same;
  }

  public Enum getType() {
    return objectType;
  }

  public Enum getSubtype() {
    return subType;
  }

  public boolean isOceanicEntryExit() {
    return isOceanicEntryExit;
  }

  public String getBusinessId() {
    return bId;
  }

  public IUniqueIdentifier getSystemId() {
    return uniqueId;
  }

  /**
   * @return true if the given object differs from this point
   */
  public boolean hasDifference(Object object) {
    // Any object that is not an ISignificantPoint counts as different. Compared with equals, this
    // check adds the name and the focus point, compares the whole system id rather than its
    // internal id, and still ignores the old DBE id.
    boolean same = false;

    if (object instanceof ISignificantPoint) {
      ISignificantPoint source = (ISignificantPoint) object;

      same = (source.getSystemId().equals((this.getSystemId()))
          && source.getBusinessId().equals(this.getBusinessId())
          && source.getName().equals(this.getName())
          && source.getType() == this.getType()
          && source.getFocusPoint().equals(this.getFocusPoint())
          && source.isOceanicEntryExit() == this.isOceanicEntryExit()
          && source.getSubtype() == this.getSubtype()
          && source.getBoundsMinDate().equals(getBoundsMinDate())
          && source.getBoundsMaxDate().equals(getBoundsMaxDate()));
    }
    return !same;
  }

  public DateTime getBoundsMaxDate() {
    return maxDate;
  }

  public DateTime getBoundsMinDate() {
    return minDate;
  }

  /**
   * The check covers start up to but excluding end, unless end is ETERNITY, which makes the window
   * open-ended. A date equal to start is valid. A date equal to a non-ETERNITY end is not. A null
   * date or a missing bound always gives false.
   */
  public boolean isValidForDate(DateTime date) {
    if (date == null) return false;

    DateTime start = getBoundsMinDate();
    DateTime end = getBoundsMaxDate();

    if (start == null || end == null) return false;

    if (date.equals(start)) return true;
    if (DateHelper.after(date, start) && (DateHelper.ETERNITY.equals(end) || DateHelper.before(date, end)))
      return true;

    return false;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public void setOldDBEPointId(String aOldDBEPointId) {
    oldDBEPointId = aOldDBEPointId;
  }

  protected void setBusinessId(String aBId) {
    this.bId = aBId;
  }

  protected void setOceanicEntryExit(boolean aValue) {
    isOceanicEntryExit = aValue;
  }

  public void setSubtype(Enum aObjectType) {
    this.subType = aObjectType;
  }

  protected void setType(Enum aType) {
    this.objectType = aType;
  }


  /**
   * Copies location, identifiers, types and validity dates from the given significant point.
   */
  public void updateFrom(Object aObject) {
    // A non-ISignificantPoint argument fails this cast with ClassCastException. The unique id is
    // left as it was.
    ISignificantPoint point = (ISignificantPoint) aObject;
    this.move2D(point.getX(), point.getY());
    this.bId = point.getBusinessId();
    this.name = point.getName();
    this.oldDBEPointId = point.getOldDBEPointId();
    this.isOceanicEntryExit = point.isOceanicEntryExit();
    this.subType = point.getSubtype();
    this.objectType = point.getType();

    this.maxDate = point.getBoundsMaxDate();
    this.minDate = point.getBoundsMinDate();
  }

  /**
   * Uses the business id, so it prints null before one is set.
   */
  public String toString() {
    return this.getBusinessId();
  }

  /**
   * Always returns a plain SigPoint, even when called on a subclass, so subclass state such as
   * listeners is not carried over. The identifier and date objects are shared by reference with
   * the original.
   */
  public Object clone() {
    // Builds a fresh point from the constructor arguments, then copies the name, subtype and old
    // DBE id.
    SigPoint sigPoint = new SigPoint(this.uniqueId, bId, this.getX(), this.getY(), objectType, minDate, maxDate, this.isOceanicEntryExit);
    sigPoint.name = this.name;
    sigPoint.subType = this.subType;
    sigPoint.oldDBEPointId = this.oldDBEPointId;
    return sigPoint;
  }

}
