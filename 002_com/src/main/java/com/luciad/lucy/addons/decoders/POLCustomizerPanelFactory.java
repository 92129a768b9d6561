/*
 * Builds a PolFeatureCustomizer for a ShapeListEntry, passing it a new PolCustomizerFilter and the
 * Lucy environment stored at construction. The cast relies on the filter having accepted the
 * object first.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

class POLCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public POLCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(new PolCustomizerFilter());
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new PolFeatureCustomizer((ShapeListEntry) aObject, new PolCustomizerFilter(), fLucyEnv);
  }

}
