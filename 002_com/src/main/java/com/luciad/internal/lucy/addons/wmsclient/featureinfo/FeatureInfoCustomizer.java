/*
 * Customizer with one "Feature info" check box under a "Selection" heading. setObject resolves the
 * WMS model behind the object's layer, updateCustomizerPanelFromObject copies the model's state
 * into the box, and applyChangesImpl writes the box state back. Clicks reach FeatureInfoListener,
 * which marks changes pending unless the updating flag is set.
 */
package com.luciad.internal.lucy.addons.wmsclient.featureinfo;

import com.luciad.internal.lucy.addons.wmsclient.WmsModelUtil;
import com.luciad.lucy.gui.a.a_2;
import com.luciad.lucy.util.e_2;
import com.luciad.util.ILcdFilter;
import com.luciad.util.aZ;
import com.luciad.wms.a.a.s;
import com.luciad.wms.client.model.f;

import java.util.Optional;

import javax.swing.JCheckBox;

public class FeatureInfoCustomizer extends a_2 {

  /**
   * Keeps its earlier value when setObject gets an object of another type; while it is null, apply
   * and update do nothing.
   */
  private f wmsModel;
  private final JCheckBox featureInfoBox;
  /**
   * Package-private so that FeatureInfoListener can read it.
   */
  boolean updating = false;

  public FeatureInfoCustomizer(ILcdFilter<Object> aFeatureEventManager) {
    super(new e_2(aFeatureEventManager, new SinglePointWrapper()));
    featureInfoBox = new JCheckBox(com.luciad.lucy.util.language.TLcyLang.getString("Feature info"));
    initGUI();
  }

  private void initGUI() {
    com.luciad.internal.lucy.gui.a_2.b(this, com.luciad.lucy.util.language.TLcyLang.getString("Selection"), featureInfoBox);

    featureInfoBox.addActionListener(new FeatureInfoListener(this));
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof com.luciad.lucy.util.a.b) {
      // Assigned before super.setObject, so the model is already current if that call refreshes
      // the panel.
      wmsModel = WmsModelUtil.retrieveWmsModel(((com.luciad.lucy.util.a.b) aObject).getLayer().getModel());
    }
    super.setObject(aObject);
  }

  @Override
  protected boolean applyChangesImpl() {
    if (wmsModel != null) {
      setFeatureInfoEnabled(wmsModel, featureInfoBox.isSelected());
    }
    // Reports success even when there is no model to write to.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    boolean oldFlag = updating;
    updating = false;

    try {
      if (wmsModel != null) {
        featureInfoBox.setSelected(isFeatureInfoEnabled(wmsModel));
      }
    } finally {
      // Restored in finally so the flag keeps its earlier value even if reading the model throws.
      updating = oldFlag;
    }
  }

  private boolean isFeatureInfoEnabled(f aModel) {
    // First checks entries from the styled layer descriptor that pass gLD and returns gLD of the
    // first key. If there is none, it falls back to the second list and returns false when nothing
    // matches there either.
    Optional<s> base = com.luciad.internal.wms.client.model.a.a(aModel, aModel.getStyledLayerDescriptor(), false).stream().filter(e -> e.getValue().gLD()).map(aZ::getKey).findFirst();
    if (base.isPresent()) {
      return base.get().gLD();
    } else {
      return com.luciad.internal.wms.client.model.a.a(aModel, false, false).stream().filter(l -> l.gMC().gLD()).findFirst().map(com.luciad.wms.client.model.G::gLD).orElse(false);
    }
  }

  private void setFeatureInfoEnabled(f aModel, boolean aEnabled) {
    // Writes xh(aEnabled) to every match in both lists, whereas the read path stops at the first
    // match.
    com.luciad.internal.wms.client.model.a.a(aModel, aModel.getStyledLayerDescriptor(), false).stream().filter(e -> e.getValue().gLD()).map(aZ::getKey).forEach(l -> l.xh(aEnabled));
    com.luciad.internal.wms.client.model.a.a(aModel, false, false).stream().filter(l -> l.gMC().gLD()).forEach(l -> l.xh(aEnabled));
  }
}
