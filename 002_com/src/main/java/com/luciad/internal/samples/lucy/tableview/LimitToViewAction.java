/*
 * Toggle action mirroring the limitToView flag of a LightspeedLayerPresentationFactory. isActive
 * reads the flag and setActive writes it, each only while the action is enabled.
 * LimitToViewStateListener is registered on the factory.
 */
package com.luciad.internal.samples.lucy.tableview;

public class LimitToViewAction extends com.luciad.lucy.gui.ALcyActiveSettable {

  private final LightspeedLayerPresentationFactory limitToView;

  public LimitToViewAction(LightspeedLayerPresentationFactory lightspeedLayerPresentationFactory) {
    limitToView = lightspeedLayerPresentationFactory;
    setIcon(com.luciad.gui.TLcdIconFactory.create("crop"));
    setName(com.luciad.lucy.util.language.TLcyLang.getString("Limit to view"));
    limitToView.addPropertyChangeListener(new LimitToViewStateListener(this));
  }

  @Override
  public boolean isActive() {
    return isEnabled() && limitToView.isLimitToView();
  }

  @Override
  public void setActive(boolean aActive) {
    // A disabled action ignores requests and leaves the factory flag unchanged.
    if (isEnabled()) {
      limitToView.setLimitToView(aActive);
    }
  }
}
