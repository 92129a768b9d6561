package selveria.cfmu.map.model.az;

/**
 * This interface gives access to all the Property Names of an aerodrome AZ, which can be listened by the user.
 */
public interface ISetOfAerodromePN
{
  /**
   * Constant representing the PN "AERODROMES".
   */
  static final String sAerodromesPN = "aerodromesPN";
}
