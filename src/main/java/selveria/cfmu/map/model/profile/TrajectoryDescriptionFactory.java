/*
 * Hands out one shared TrajectoryDescription per preference key, so each key registers a single
 * settings listener.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.preference.PreferenceKey;

import java.util.Hashtable;

public class TrajectoryDescriptionFactory {

  private static Hashtable descriptions = new Hashtable();

  public static TrajectoryDescription createTrajectoryDescription(
      PreferenceKey<String> pProperty) {
    TrajectoryDescription trajectoryDescription = (TrajectoryDescription) descriptions
        .get(pProperty);
    // The first request for a key builds and stores the description; later requests with an equal
    // key return the cached instance.
    if (trajectoryDescription == null) {
      trajectoryDescription = new TrajectoryDescription(pProperty);
      descriptions.put(pProperty, trajectoryDescription);
    }
    return trajectoryDescription;
  }

  private TrajectoryDescriptionFactory() {
  }
}
