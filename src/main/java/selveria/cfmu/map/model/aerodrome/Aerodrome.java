/*
 * A longitude/latitude point that also carries a system identifier, business id, display name,
 * type and a validity period bounded by minDate and maxDate. The date check, the field-by-field
 * difference test and updateFrom all read the same fields, so an aerodrome refreshed with
 * updateFrom from a source afterwards reports no difference against that source. clone builds a
 * new instance through the full constructor and then restores the name, because that constructor
 * sets the name to the business id.
 */
package selveria.cfmu.map.model.aerodrome;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.util.Logger;

/**
 * Aerodrome
 */
public class Aerodrome extends TLcdLonLatFloatPoint implements IUpdateable, IAerodrome {

    private static final long serialVersionUID = 9105050338954074980L;

    /**
     * Written to only when isValidForDate catches a runtime exception.
     */
    private static final Logger LOG = new Logger(Aerodrome.class);

    private Enum objectType;
    private String bId;
    private String name;
    private IUniqueIdentifier uniqueId;
    /**
     * Start and end of the validity period; isValidForDate treats DateHelper.ETERNITY as an end
     * that never passes.
     */
    protected DateTime minDate;
    protected DateTime maxDate;

    public Aerodrome( IUniqueIdentifier uid, String  bid, double lon, double lat, Enum type, DateTime minDate, DateTime maxDate ) {
        super(lon, lat);
        objectType = type;
        bId = bid;
        name = bid;
        uniqueId = uid;
        this.minDate = minDate;
        this.maxDate = maxDate;
        hasDifference(new Object());
    }

    /**
     * Sets only the identifier and dates; the position, type, business id and name stay unset
     * until setters or updateFrom fill them.
     */
    public Aerodrome( IUniqueIdentifier uid, DateTime minDate, DateTime maxDate ) {
        uniqueId = uid;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public boolean equals (Object object) {
        if (object == this) return true;
        if (!(object instanceof Aerodrome)) return false;
        Aerodrome source = (Aerodrome)object;
        // Two aerodromes are equal only when every identifying field, both dates and the inherited
        // point comparison all match.
        return (source.objectType.equals(objectType) &&
                source.bId.equals(bId) &&
                source.name.equals(name) &&
                source.uniqueId.equals(uniqueId) &&
                source.minDate.equals(minDate) &&
                source.maxDate.equals(maxDate) &&
                super.equals(object)
               );
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 17 + hash, so after the type the value is 289 plus
        // the type's hash; the inherited point hash then multiplies the total.
        int result = 17;
        result = result * 17 + objectType.hashCode();
        result = result * 17 + bId.hashCode();
        result = result * 17 + name.hashCode();
        result = result * 17 + uniqueId.hashCode();
        result = result * 17 + minDate.hashCode();
        result = result * 17 + maxDate.hashCode();
        result = result * super.hashCode();
        return result;
    }

    public String getName() {
        return name;
    }

    public boolean isColocatedWith(IAerodrome aerodrome) {
        // Positions must match exactly as doubles; a null argument gives false.
        return (aerodrome != null) && (getX() == aerodrome.getX()) && (getY() == aerodrome.getY());
    }

    public Enum getType() {
        return objectType;
    }

    public String getBusinessId(){
        return bId;
    }

    public IUniqueIdentifier getSystemId() {
        return uniqueId;
    }

    public DateTime getBoundsMaxDate() {
        return maxDate;
    }

    public DateTime getBoundsMinDate() {
        return minDate;
    }

    public boolean isValidForDate(DateTime aDate) {
        try {
            // A missing date or either missing bound makes the aerodrome invalid rather than
            // unbounded.
            if (aDate == null) return false;
            DateTime start = getBoundsMinDate();
            DateTime end = getBoundsMaxDate();

            if ((start == null) || (end == null)) return false;
            // if start date = given date, then valid
            if (aDate.equals(start))
            {
                return true;
            }
            else if (DateHelper.after(aDate, start)) // if given date after start date
            {
                // if given date before end date
                if (DateHelper.ETERNITY.equals(end) || DateHelper.before(aDate, end))
                {
                    return true;
                }
                else { // given date after end date
                    return false;
                }
            }
            else { // given date before start date
                return false;
            }
        } catch(RuntimeException ex) {
            // Any runtime failure while comparing dates is logged and counted as not valid.
            LOG.fail(ex.getMessage());
            return false;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void setBusinessId(String bid) {
        bId = bid;
    }

    protected void setType(Enum type) {
        this.objectType = type;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getBusinessId();
    }


    @Override
    public Object clone() {
        // The dates are shared with the copy, while the identifier is cloned. The name is copied
        // too, as the constructor sets it to the business id.
        Aerodrome aerodrome = new Aerodrome((IUniqueIdentifier)uniqueId.clone(), bId, this.getX(), this.getY(), objectType, minDate, maxDate);
        aerodrome.name = name;
        return aerodrome;
    }

    @Override
    public void updateFrom(Object aObject) {
        // The argument must be an IAerodrome, otherwise the cast throws; the system identifier is
        // kept, every other field is copied.
        IAerodrome aerodrome = (IAerodrome)aObject;
        this.move2D(aerodrome.getX(), aerodrome.getY());
        bId = aerodrome.getBusinessId();
        name = aerodrome.getName();
        objectType = aerodrome.getType();
        maxDate = aerodrome.getBoundsMaxDate();
        minDate = aerodrome.getBoundsMinDate();
    }

    @Override
    public boolean hasDifference(Object object) {
        // returns false if there are no differences, true otherwise
        boolean same = false;
        // Anything that is not an IAerodrome, null included, counts as different.
        if (object instanceof IAerodrome)
        {
            IAerodrome source = (IAerodrome)object;
            // The type is compared by identity, which is enough for enum constants; the other
            // fields use equals.
            same = source.getSystemId().equals(this.getSystemId()) &&
                source.getBusinessId().equals(this.getBusinessId()) &&
                source.getName().equals(this.getName()) &&
                source.getType() == this.getType() &&
                source.getFocusPoint().equals(this.getFocusPoint()) &&
                source.getBoundsMinDate().equals(this.getBoundsMinDate()) &&
                source.getBoundsMaxDate().equals(this.getBoundsMaxDate());
        }
        return !same;
    }

}
