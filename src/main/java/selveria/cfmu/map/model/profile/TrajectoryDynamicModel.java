package selveria.cfmu.map.model.profile;

import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCacheSupport;

/**
 * Dynamic model for trajectories of a given trajectory type.
 * 
 */
public class TrajectoryDynamicModel extends ADynamicModel {

  private static final long serialVersionUID = -3647205927776887184L;

  private TrajectoryType trajectoryObjectType;

  /**
   * Builds display caches for airspace subjects only.
   */
  private TAirSpaceDisplayCacheSupport airSpaceDisplayCacheSupport = new TAirSpaceDisplayCacheSupport();

  public TrajectoryDynamicModel(IEnvironmentModel pEnvironmentModel,
      TrajectoryType pTrajectoryObjectType) {
    super(pEnvironmentModel);

    trajectoryObjectType = pTrajectoryObjectType;
  }

  /**
   * @return the trajectory type of this model.
   */
  public Enum getType() {
    return trajectoryObjectType;
  }

  /**
   * Creates the cache used for displaying the passed subject of this model. Airspaces get a display cache; other
   * subjects are handled by {@link #updateCache(Object, Object)}.
   * 
   * @param subject
   *          the subject for which the cache is created
   * @return the created cache, or null if none is needed.
   * @throws InterruptedException
   */
  protected Object createCache(Object subject) throws InterruptedException {
    // Airspaces are cached with index 0 and the current date and altitude filters.
    if (subject instanceof IAirSpace) {
      IAirSpace airSpace = (IAirSpace) subject;
      return airSpaceDisplayCacheSupport.createCache(airSpace, 0, getDateFilter(),
          getAltitudeFilter());
    } else {
      // no breaking currently required for trajectories
      return updateCache(subject, null);
    }
  }

  /**
   * Updates the cache of the passed subject. Airspaces get a newly created cache; other subjects get none.
   * 
   * @param subject
   * @param oldCacheContent
   * @return the updated cache, or null if none is needed.
   * @throws InterruptedException
   */
  protected Object updateCache(Object subject, Object oldCacheContent)
      throws InterruptedException {
    if (subject instanceof IAirSpace) {
      // Airspaces are rebuilt from scratch instead of reusing oldCacheContent; createCache and
      // updateCache call each other only for non-airspace or airspace subjects, which stops the
      // recursion.
      return createCache(subject);
    }
    // Trajectories and other subjects need no cache.
    return null;
  }

  /**
   * Every subject is shown regardless of the date and altitude filters.
   */
  protected boolean acceptedByFilters(Object subject) {
    return true;
  }

}
