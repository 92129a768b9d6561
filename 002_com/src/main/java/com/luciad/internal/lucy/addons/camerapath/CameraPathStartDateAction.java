/*
 * Sets the start date of camera paths on layers accepted by the format's layer filter and keeps a
 * per-layer default in CameraPathSettings. Reading and storing the shared date both go through
 * CameraPathSettings.forView, so a date stored here is the one CameraPathCreateTool stamps on the
 * next path created on that layer.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.gui.AbstractDateAction;
import com.luciad.internal.lucy.gui.DateSetting;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Action to set the start date of camera paths.
 */
class CameraPathStartDateAction extends AbstractDateAction<CameraPath, DateSetting, ILcdGXYLayer> {

  private final ILcyLucyEnv lucyEnv;

  public CameraPathStartDateAction(ILcdGXYView aInput,
                                   ALcyFormat aFormatContext,
                                   FormatBar aFormatBar,
                                   ILcyLucyEnv aLucyEnv,
                                   DateSetting[] aDateSettings) {
    super(aInput, aFormatContext.createGXYLayerOfFormatFilter(), aFormatBar, aLucyEnv, aDateSettings);
    lucyEnv = aLucyEnv;
  }

  @Override
  protected boolean isCameraPath(Object aObject, ILcdGXYLayer aView) {
    // Any CameraPath counts; the layer argument is not consulted.
    return aObject instanceof CameraPath;
  }

  @Override
  protected DateSetting getDateOf(CameraPath aObject) {
    return dateSettingOf(aObject.getDateValue());
  }

  @Override
  protected DateSetting getSharedDate(ILcdLayer aLayer) {
    return CameraPathSettings.forView(aLayer, lucyEnv).getDate2();
  }

  @Override
  protected void applyDate(CameraPath aObject, DateSetting aDateSetting) {
    // Only the date is set and the timestamp stays as it was, whereas CameraPathSettings.applyTo
    // sets both at creation.
    aObject.setDate(aDateSetting.getDate());
  }

  @Override
  protected void storeDate(ILcdLayer aLayer, DateSetting aDateSetting) {
    CameraPathSettings.forView(aLayer, lucyEnv).setDate(aDateSetting);
  }
}
