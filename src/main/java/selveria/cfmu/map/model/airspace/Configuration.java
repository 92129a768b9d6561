package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.id.ConfigurationDetailInfo;
import selveria.cfmu.map.model.id.ExtendedUniqueIdentifier;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * A Configuration stores the between date and time during which the configuration
 * of a airspace is applicable. It also has a reference to the AS which it configures.
 * A collection of configurations form a configurable airspace.
 */
public class Configuration extends AirSpaceList implements IMapObjectProxy, IConfiguration {

    /** The weekly applicability between which the configuration of the airspace is valid. */
    private WeeklyApplicability weeklyApplicability;

    /** The AS which is configured. */
    private IAirSpace masterAS;

    /** The name by which the configuration should be displayed. */
    private String displayName;

    /** The unique identifier for this configuration */
    private IUniqueIdentifier uniqueIdentifier;

    /** keep the same version for all the conf. */
    private static final long serialVersionUID = 519497623128940236L;

    /**
     * Create a configuration for the specified airspace which has a set of space blocks overridden by the
     * ones of this configuration.
     * @param aMasterAS  the airspace which is configured by the configuration.
     * @param aWeeklyApplicability  a series of WeeklyApplicability between which he configuration of the
     * airspace is valid.
     */
    public Configuration(IAirSpace aMasterAS, WeeklyApplicability aWeeklyApplicability) {
        // setMasterAS assigns masterAS again and also derives airSpaceType, so it must run after
        // the fields are set.
        masterAS = aMasterAS;
        weeklyApplicability = aWeeklyApplicability;
        setMasterAS(aMasterAS);
    }

    /**
     * Set the airspace which is configured by the configuration.
     * This method sets the airSpaceType field to the type of the supplied airspace.
     * @param aMasterAS the airspace which is configured by the configuration.
     */
    private void setMasterAS(IAirSpace aMasterAS) {
        masterAS = aMasterAS;
        // A null master leaves the airspace type null.
        airSpaceType = (aMasterAS != null) ? aMasterAS.getType(): null; // Get the value from the referenced object
    }

    /**
     * Retrieve the airspace which has a configuration of this airspace overridden by this configuration.
     * @return the airspace which is configured by this configuration.
     */
    public IAirSpace getMasterAS() {
        return masterAS;
    }

    /**
     * Retrieve the name by which this configuration should be displayed in the UI.
     * @return the name of the configuration.
     */
    public String getConfigurationId() {
        return displayName;
    }

    /**
     * Retrieve the weekly applicability between which the airspace is configured as defined by the
     * configuration.
     * @return the time between which the configuration of the airspace is valid.
     */
    public WeeklyApplicability getWeeklyApplicability() {
        return weeklyApplicability;
    }

    /**
     * Generate a string representation of this object.
     * @return a string representation of this object.
     */
    public String toString() {
        return "Configuration[" + displayName +
            "] of AS[" + ((masterAS != null) ? masterAS.getBusinessId() : "none") + "]";
    }

    /**
     * This is equal to getWeeklyApplicability().getBoundsMinDate().
     * @return the time when the configuration starts being active.
     */
    public DateTime getBoundsMinDate() {
        return weeklyApplicability.getBoundsMinDate();
    }

    /**
     * This is equal to getWeeklyApplicability().getBoundsMaxDate().
     * @return the time when the configuration is no longer active.
     */
    public DateTime getBoundsMaxDate() {
        return weeklyApplicability.getBoundsMaxDate();
    }

    /**
     * Compare the parameters of the configuration and retrieve whether teh supplied parameter
     * has different parameters than this object.
     * @param aSource an object to compare with.
     * @return {@code true} if the supplied object has different parameters than this one
     * {@code false} if they have the same parameters.
     */
    public boolean hasDifference(Object aSource) {
        // Anything that is not an IConfiguration counts as different.
        boolean same = false;
        if (aSource instanceof IConfiguration) {
            IConfiguration source = (IConfiguration) aSource;
            // compare the master airspace, the configuration id and the weekly applicability
            same = source.getMasterAS().getSystemId().equals(getMasterAS().getSystemId()) &&
                source.getConfigurationId().equals(getConfigurationId()) &&
                ((Configuration) source).weeklyApplicability.equals(weeklyApplicability);
        }
        return !same;
    }

    /**
     * Determine whether the configuration is effect at the supplied date or not by
     * determining whether the configured airspace is valid at the supplied time and
     * whether the applicability date boundaries include the supplied time.
     * @return {@code true} if the configuration is active at the supplied date,
     * {@code false} otherwise.
     */
    public boolean isValidForDate(DateTime aDate) {
        // A null master imposes no restriction; the weekly applicability must still hold and must
        // not be null.
        return (getMasterAS() == null || getMasterAS().isValidForDate(aDate)) &&
            weeklyApplicability.isValidForDate(aDate);
    }

    /**
     * Retrieve the display name of the configuration.
     * @return the display name of the configuration.
     */
    public String getBusinessId() {
        return displayName + " of [" +
            ((masterAS != null) ? masterAS.getBusinessId() : "none") + "]";
    }

    /**
     * The id is built lazily from the master id and display name and then cached, so renaming
     * later through setBusinessId does not change an already built id.
     */
    public IUniqueIdentifier getSystemId() {
        if (uniqueIdentifier == null) {
            ExtendedUniqueIdentifier extendedId =
                new ExtendedUniqueIdentifier(masterAS.getSystemId(), getConfigurationId());
            extendedId.setDetailInfo(new ConfigurationDetailInfo(getConfigurationId()));
            uniqueIdentifier = extendedId;
        }
        return uniqueIdentifier;
    }

    /**
     * The delegating getters below throw NullPointerException when there is no master airspace.
     */
    public int getDelay() {
        return masterAS.getDelay();
    }

    public int getCapacity() {
        return masterAS.getCapacity();
    }

    public boolean isElementaryAirSpace() {
        return masterAS.isElementaryAirSpace();
    }

    public boolean isTestAirspace() {
        return masterAS.isTestAirspace();
    }

    /**
     * Set the name of the configuration as displayed in the user interface.
     * @param aName the business id of the configuration.
     */
    public void setBusinessId(String aName) {
        displayName = aName;
    }

    public WeeklyApplicability getWeeklyApplicability(int index) {
        return masterAS.getWeeklyApplicability(index);
    }

    public int getWeeklyApplicabilityCount() {
        return masterAS.getWeeklyApplicabilityCount();
    }

    /** {@see java.lang.Object#equals()} */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Configuration)) {
            return false;
        }
        Configuration configuration = (Configuration) obj;
        // Equality ignores the display name, so two configurations of one master with equal
        // applicability are equal even if named differently; hashCode uses the same two fields.
        return (masterAS == configuration.masterAS || (masterAS != null && masterAS.equals(configuration.masterAS))) &&
            (weeklyApplicability == configuration.weeklyApplicability ||
            (weeklyApplicability != null && weeklyApplicability.equals(configuration.weeklyApplicability)));
    }

    /** {@see java.lang.Object#hashCode()} */
    public int hashCode() {
        // Multiplier 17 per present field, e.g. both present gives (17*17 + masterHash)*17 +
        // waHash.
        int result = 17;
        if (masterAS != null) {
            result = result * 17 + masterAS.hashCode();
        }
        if (weeklyApplicability != null) {
            result = result * 17 + weeklyApplicability.hashCode();
        }
        return result;
    }

}
