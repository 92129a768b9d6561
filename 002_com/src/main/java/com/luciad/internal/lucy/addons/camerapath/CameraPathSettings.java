/*
 * Keeps one settings object per layer, holding the start date given to newly created camera paths.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.gui.AbstractDateAction;
import com.luciad.internal.lucy.gui.DateSetting;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-layer settings for camera path creation. These include the start date.
 */
class CameraPathSettings {

  /**
   * Weak keys let an entry go once its layer is no longer otherwise reachable; forView creates
   * settings lazily, starting from the environment's shared date setting.
   */
  private static Map<ILcdLayer, CameraPathSettings> settingsByView = new WeakHashMap<ILcdLayer, CameraPathSettings>();

  public static CameraPathSettings forView(ILcdLayer aView, ILcyLucyEnv aLucyEnv) {
    CameraPathSettings result = settingsByView.get(aView);
    if (result == null) {
      result = new CameraPathSettings(aLucyEnv);
      settingsByView.put(aView, result);
    }
    return result;
  }

  private DateSetting date;

  private CameraPathSettings(ILcyLucyEnv aLucyEnv) {
    this.date = AbstractDateAction.sharedDateSetting(aLucyEnv);
  }

  public DateSetting getDate2() {
    return date;
  }

  public void setDate(DateSetting aDateSetting) {
    // Replaces the setting for this layer only; the shared setting it started from is not modified
    // here.
    date = aDateSetting;
  }

  public void applyTo(CameraPath aCameraPath) {
    Date date = getDate2().getDate();
    aCameraPath.setDate(date);
    // The path's date and timestamp both receive the same Date.
    aCameraPath.setTimestamp(date);
  }

}
