/*
 * Customizer provider that, for layers whose model descriptor is a com.luciad.format.usrp.b, wraps
 * the superclass's customizer in a compound customizer followed by one legend panel per legend;
 * other layers, or a null layer, get the superclass's customizer unchanged.
 */
package com.luciad.lucy.addons.decoders;

class UsrpCustomizerProvider extends com.luciad.internal.lucy.gui.a.b.d.C {

  public UsrpCustomizerProvider(String aName, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aName, aLucyEnv);
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel a(com.luciad.view.gxy.ILcdGXYLayer aGXYLayer, String aGroup, String aName, com.luciad.view.gxy.ILcdGXYPainter aPainter) {
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer = super.a(aGXYLayer, aGroup, aName, aPainter);
    if (aGXYLayer != null && aGXYLayer.getModel().getModelDescriptor() instanceof com.luciad.format.usrp.b) {

      // Create compound customizer with legend(s)
      com.luciad.lucy.gui.a.o compoundCust = new com.luciad.lucy.gui.a.o();
      compoundCust.addCustomizerPanel(customizer);
      com.luciad.format.usrp.b modelDesc = (com.luciad.format.usrp.b) aGXYLayer.getModel().getModelDescriptor();
      // Panels are numbered from 1, so with two legends the localized "Legend" gives "Legend 1"
      // and "Legend 2"; with zero legends the compound holds only the original customizer.
      for (int i = 0; i < modelDesc.aYT(); i++) {
        LegendImagePanel legendPanel = new LegendImagePanel(modelDesc.qi(i), com.luciad.lucy.util.language.TLcyLang.getString("Legend") + ' ' + (i + 1), new AcceptAllFilter(this));
        compoundCust.addCustomizerPanel(legendPanel);
      }
      customizer = compoundCust;
    }
    return customizer;
  }
}
