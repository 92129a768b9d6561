/*
 * Decides per layer whether edits follow terrain, with a default for layers that have no explicit
 * setting. get returns the instance registered as a service in the Lucy environment, creating and
 * registering one with default true when none is there.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Defines if a layer should follow the terrain or not
 */
public final class TerrainFollowingSettings {

  private final Map<ILcdLayer, Boolean> followingByLayer;
  private boolean defaultFollowing;

  public static TerrainFollowingSettings get(ILcyLucyEnv aLucyEnv) {
    TerrainFollowingSettings result = aLucyEnv.getService(TerrainFollowingSettings.class);
    if (result == null) {
      result = new TerrainFollowingSettings(true);
      aLucyEnv.addService(result);
    }
    return result;
  }

  public TerrainFollowingSettings(boolean aDefaultFollowingTerrain) {
    defaultFollowing = aDefaultFollowingTerrain;
    // Weak keys, so a layer's entry disappears once the layer is no longer referenced elsewhere.
    followingByLayer = new WeakHashMap<>();
  }

  public void setDefault(boolean aDefault) {
    defaultFollowing = aDefault;
  }

  public boolean isFollowingTerrain(ILcdLayer aLayer) {
    Boolean result = followingByLayer.get(aLayer);
    return result == null ? defaultFollowing : result;
  }

  public void setFollowingTerrain(ILcdLayer aLayer, boolean aValue) {
    followingByLayer.put(aLayer, aValue);
  }

}
