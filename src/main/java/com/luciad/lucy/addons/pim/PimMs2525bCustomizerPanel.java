/*
 * Customizer panel for MS2525b units: the constructor fixes the 2525b symbology, a PimStringFilter
 * and the language translator, and getEditableMS2525bCoded takes the editable symbol from the
 * context's domain object.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.ILcdFilter;

class PimMs2525bCustomizerPanel extends SymbologyCustomizerPanel {

  public PimMs2525bCustomizerPanel( ILcdFilter aContextFilter ) {
    super( TLcyLang.getString( "MS2525b Unit" ), CommonSymbology.MILSTD_2525B, aContextFilter, null, new PimStringFilter(),
           TLcyLang.getStringTranslator() );
  }

  /**
   * A PIMTrack gives its symbol; a TrajectoryTrack gives its MS2525b object only if that is
   * editable. Anything else yields null.
   */
  protected ILcdEditableMS2525bCoded getEditableMS2525bCoded( TLcyDomainObjectContext aDomainObjectContext ) {
    Object dom_obj = aDomainObjectContext.getDomainObject();

    if ( dom_obj instanceof PIMTrack ) {
      return ( (PIMTrack) dom_obj ).getSymbol();
    }
    if ( dom_obj instanceof TrajectoryTrack ) {
      TrajectoryTrack track = (TrajectoryTrack) dom_obj;
      // The instanceof test is also false when the track has no MS2525b object, so that case falls
      // through to the null return.
      if ( track.getMS2525bObject() instanceof ILcdEditableMS2525bCoded ) {
        return (ILcdEditableMS2525bCoded) track.getMS2525bObject();
      }
    }
    return null;
  }

}
