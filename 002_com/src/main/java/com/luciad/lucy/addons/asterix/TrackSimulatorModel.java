/*
 * Simulator model for ASTERIX tracks. The descriptor hook u casts the source descriptor to aJ and
 * builds an f from the source name, the type name "ASTERIX Tracks" and a title. For example,
 * display name radar1 gives "Tracks for radar1". It also gets a SourceElementResolver, which gives
 * aC objects the source's Hl() descriptor and asks the source for all others. Each aE element is
 * wrapped in an a together with eru().
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.aC;
import com.luciad.format.asterix.aE;
import com.luciad.format.asterix.aJ;

/**
 * Simulator model for ASTERIX track data.
 */
class TrackSimulatorModel
    extends com.luciad.internal.samples.decoder.a.b {

  TrackSimulatorModel(com.luciad.model.ILcdModel aModel) {
    super(aModel);
  }

  protected com.luciad.model.ILcdModelDescriptor u(com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    return a((aJ) aModelDescriptor);
  }

  protected com.luciad.internal.samples.decoder.a.g a(aJ aSourceModel) {
    com.luciad.util.ILcdFeaturedDescriptor descriptor = aSourceModel.Hl();

    com.luciad.util.ILcdFeaturedDescriptorProvider dataObjectDescriptorFinder = new SourceElementResolver(this, descriptor, aSourceModel);

    return new com.luciad.internal.lucy.addons.asterix.f(
        aSourceModel.getSourceName(),
        "ASTERIX Tracks",
        TrackModelFactory.titleFormat.format(new Object[]{aSourceModel.getDisplayName()}),
        descriptor, dataObjectDescriptorFinder, this, aSourceModel.Hm());
  }

  protected aC a(aE aElement) {
    return new com.luciad.internal.lucy.addons.asterix.a(aElement, eru());
  }
}
