/*
 * Format-bar date action that reads and sets the start date of selected PIMTrack objects and the
 * default start date for new tracks. The base class's untyped hooks cast their arguments and
 * forward to typed methods. Per-track dates are exchanged as fixed date holders; the default is
 * kept as a holder in the shared PimTrackDefaults.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.ALinSetDateAction;
import com.luciad.internal.lucy.gui.ILinDateHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

/**
 * Action used to modify the start date of a (list of) selected PIMTrack(s).
 */
class TrackStartDateAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends ALinSetDateAction {

  private final PimTrackDefaults pimStyle;

  public TrackStartDateAction(S aView,
                              ILcdFilter<T> aLayerFilter,
                              ALcyFormatBar aFormatBar,
                              ILcyLucyEnv aLucyEnv,
                              PimTrackDefaults aPIMStyle) {
    super(aView, aLayerFilter, aFormatBar, aLucyEnv);
    pimStyle = aPIMStyle;
  }

  protected boolean isValidObjectForAction(Object aObject, ILcdLayer aLayer) {
    return aObject instanceof PIMTrack;
  }

  /**
   * Wraps the track's current start date in a fixed holder, since the base action works with
   * ILinDateHolder values.
   */
  protected ILinDateHolder getStartDateHolder(PIMTrack aObject) {
    return createFixedDateHolder(aObject.getStartDate());
  }

  protected ILinDateHolder getDefaultStartDateHolder(ILcdLayer aLayer) {
    return pimStyle.getStartDate();
  }

  /**
   * Stores only the holder's current date, so the track keeps that value.
   */
  protected void setStartDate(PIMTrack aObject, ILinDateHolder aNewValue) {
    aObject.setStartDate(aNewValue.getDate());
  }

  /**
   * The default keeps the holder itself rather than one date, so new tracks get whatever the
   * holder returns when they are created.
   */
  protected void setDefaultStartDate(ILcdLayer aLayer, ILinDateHolder aNewValue) {
    pimStyle.setStartDate(aNewValue);
  }

  @Override
  protected void updatePropertyValueForNewObjects(ILcdLayer layer, Object o) {
    setDefaultStartDate(layer, (ILinDateHolder) o);
  }

  @Override
  protected Object getPropertyValueForNewObjects(ILcdLayer layer) {
    return getDefaultStartDateHolder(layer);
  }

  @Override
  protected void setPropertyValue(Object o, Object o1) {
    setStartDate((PIMTrack) o, (ILinDateHolder) o1);
  }

  @Override
  protected Object getPropertyValue(Object o) {
    return getStartDateHolder((PIMTrack) o);
  }
}
