package selveria.cfmu.map.model.sigpoint;

import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IPoint;

/**
 * A named point with a validity period and a location.
 */
public interface ISignificantPoint extends IDateConstrained, IPoint {

  /**
   * The subtype of this point.
   */
  Enum getSubtype();

  /**
   * Indicates whether this
   * point is either the oceanic entry, oceanic exit or both of a flight.
   */
  boolean isOceanicEntryExit();

  /**
   * The name of the point.
   */
  String getName();

  /**
   * The old dbe point id.
   */
  String getOldDBEPointId();

}
