/*
 * Customizer panel that edits the MS2525b symbol of a selected PIM object; the superclass gets a
 * translated title, the given layer filter and a source-name filter, and asks getCodedObject for
 * the symbol to edit.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;

class MS2525bCustomizer extends SymbologyCustomizerPanel {

  public MS2525bCustomizer( com.luciad.util.ILcdFilter layerFilter ) {
    super( com.luciad.lucy.util.language.TLcyLang.getString("MS2525b Unit"), com.luciad.internal.samples.symbology.common.b.vfw,
           layerFilter, null, new SourceNameFilter(),
           com.luciad.lucy.util.language.TLcyLang.getStringTranslator() );
  }

  @Override
  protected ILcdEditableMS2525bCoded getCodedObject(com.luciad.lucy.util.context.TLcyDomainObjectContext aShapes) {
    Object shape = aShapes.getDomainObject();
    if ( shape instanceof PimTrajectory ){
      return ((PimTrajectory)shape).getSymbol();
    }
    else if ( shape instanceof TrajectoryTrack ) {
      TrajectoryTrack tt = (TrajectoryTrack) shape;
      if ( tt.getShape() instanceof ILcdEditableMS2525bCoded) {
        return (ILcdEditableMS2525bCoded) tt.getShape();
      }
    }
    // Any other domain object, or a track whose shape lacks MS2525b coding, yields null.
    return null;
  }
}
