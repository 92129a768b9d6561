package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Style target provider that uses the styled object itself as style target.
 * Edit targets are only provided by the editable instance.
 */
public class ConstantTargetProvider extends ALspStyleTargetProvider {

  /**
   * The constructor is private, so these two shared instances are the only ones.
   */
  public static final ALspStyleTargetProvider EDITABLE = new ConstantTargetProvider(true);
  public static final ALspStyleTargetProvider NON_EDITABLE = new ConstantTargetProvider(false);

  private final boolean editable;

  private ConstantTargetProvider(boolean aEditable) {
    editable = aEditable;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargetsList) {
    aStyleTargetsList.add(aStyledObject);
  }

  @Override
  public void getEditTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aEditTargetsList) {
    if (editable) {
      // The editable instance uses the base class's edit targets, while the non-editable one adds
      // none.
      super.getEditTargetsSFCT(aStyledObject, aLayerViewRef, aEditTargetsList);
    }
  }
}
