/*
 * Supplies a band selection panel through the inherited DomainObjectWrapper logic, using an image
 * processing style codec as its property model. Unlike the base check, it refuses a
 * multi-selection: an array passes only when it holds exactly one element.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.BandSelectionPanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.internal.lucy.style.codec.ImageProcessingStyleCodec;
import com.luciad.internal.lucy.image.processing.codec.KeyMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class BandSelectionFactory extends DomainObjectWrapper {

  protected BandSelectionFactory(ILcyLucyEnv aLucyEnv) {
    // The codec comes from a static helper because an argument to super cannot call instance
    // methods.
    super(aLucyEnv, createPropertyModel(aLucyEnv));
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new BandSelectionPanel(Language.getString("Band selection"), getLucyEnv());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    boolean canCreate = super.canCreateCustomizerPanel(aObject);

    // Example: a two-element array that the base check accepts returns false here, while a
    // one-element array returns true.
    if (canCreate && aObject != null && aObject.getClass().isArray()) {
      return ((Object[]) aObject).length == 1;
    }

    return canCreate;
  }

  private static ImageProcessingStyleCodec createPropertyModel(ILcyLucyEnv aLucyEnv) {
    ImageProcessingStyleCodec codec = new ImageProcessingStyleCodec(aLucyEnv);
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }
}
