/*
 * Keeps one date holder per map layer, created on the first forLayer call for that layer and
 * cached in a weak map, so every camera path of a layer takes its start date from the same holder
 * when applyDate is called.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.gui.ALinSetDateAction;
import com.luciad.internal.lucy.gui.ILinDateHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

class CameraPathDateHolder {

  /**
   * Weak keys let an entry disappear once its layer is no longer strongly referenced elsewhere; a
   * later forLayer call for that layer then builds a fresh holder.
   */
  private static Map<ILcdLayer, CameraPathDateHolder> pathDateHolders = new WeakHashMap<ILcdLayer, CameraPathDateHolder>();

  private ILinDateHolder dateHolder;

  public static CameraPathDateHolder forLayer(ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    // The environment argument is only used when the layer has no holder yet; later calls ignore
    // it.
    CameraPathDateHolder result = pathDateHolders.get(aLayer);
    if (result == null) {
      result = new CameraPathDateHolder(aLucyEnv);
      pathDateHolders.put(aLayer, result);
    }
    return result;
  }

  private CameraPathDateHolder(ILcyLucyEnv aLucyEnv) {
    dateHolder = ALinSetDateAction.createPreviewDateHolder(aLucyEnv);
  }

  public ILinDateHolder getDateHolder() {
    return dateHolder;
  }

  public void setDateHolder(ILinDateHolder aStartDate) {
    dateHolder = aStartDate;
  }

  public void applyDate(CameraPath aCameraPath) {
    Date start_date = getDateHolder().getDate();
    // The path's start time is set before its model start time, both from the same date.
    aCameraPath.setStartTimeAndMove(start_date);
    aCameraPath.setModelStartTime(start_date);
  }
}
