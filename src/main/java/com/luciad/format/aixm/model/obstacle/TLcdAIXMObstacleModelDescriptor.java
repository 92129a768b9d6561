/*
 * Describes an obstacle model by passing the caller's feature names and classes to the obstacle
 * descriptor, together with the fixed strings "AIXM" and "Obstacle".
 */
package com.luciad.format.aixm.model.obstacle;

import com.luciad.ais.model.obstacle.TLcdObstacleModelDescriptor;

/**
 * Describes an AIXM 4.5 model of obstacles (Obs features).
 */
public class TLcdAIXMObstacleModelDescriptor extends TLcdObstacleModelDescriptor {

  public TLcdAIXMObstacleModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Obstacle", aFeatureNames, aFeatureClasses);
  }
}
