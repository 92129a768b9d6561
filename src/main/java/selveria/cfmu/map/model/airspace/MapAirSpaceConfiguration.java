package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapAirSpaceConfiguration;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyAlwaysApplicability;

import java.util.Date;

/**
 * MapAirSpaceConfiguration is a Configuration of AirSpace built as a copy of another configuration.
 */
public class MapAirSpaceConfiguration extends Configuration implements IMapAirSpaceConfiguration
{
  private static final long serialVersionUID = 8714929808517460418L;

  /**
   * Builds a configuration from the given configuration.
   */
  public MapAirSpaceConfiguration(IConfiguration configuration)
  {
    // The weekly applicability is the shared always-applicable instance, so the copy is not
    // limited to any weekday period.
    super(configuration.getMasterAS(), WeeklyAlwaysApplicability.getSharedInstance());

    // The elements are copied into a new array in their original order. The cast to IAirSpaceBlock
    // fails with ClassCastException if the source holds any other element type.
    final IAirSpaceBlock[] composition = new IAirSpaceBlock[configuration.getAirSpaceElementCount()];
    for(int i=0; i< composition.length; i++)
    {
      composition[i] = (IAirSpaceBlock)configuration.getAirSpaceElement(i);
    }

    setAirSpaceElement(composition);
    // Identification is defined with the configuration id.
    setBusinessId(configuration.getConfigurationId());
  }

  /**
   * Returns the lower date bound of this configuration.
   *
   * @return {@link DateHelper#EPOCH}
   */
  public DateTime getBoundsMinDate()
  {
    // The fixed bounds EPOCH and ETERNITY match isValidForDate, which accepts every date.
    return DateHelper.EPOCH;
  }

  /**
   * Returns the upper date bound of this configuration.
   *
   * @return {@link DateHelper#ETERNITY}
   */
  public DateTime getBoundsMaxDate()
  {
    return DateHelper.ETERNITY;
  }

  /**
   * Returns whether this configuration is valid for the given date.
   *
   * @param aDate The date to test.
   * @return Always <code>true</code>.
   */
  public boolean isValidForDate(Date aDate)
  {
    return true;
  }

  /**
   * Returns the identifier of the owning airspace of this configuration.
   *
   * @return Air space id.
   */
  public IUniqueIdentifier getOwningAirSpaceId()
  {
    // This throws NullPointerException if the source configuration had no master airspace.
    return getMasterAS().getSystemId();
  }


}
