/*
 * A Lightspeed styler that gives each TrajectoryTrack in a batch a MIL-STD-2525b symbol style
 * built from the track's shape. Objects of any other type get no style from this styler.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;

import java.util.Collection;

class Ms2525bStyleApplier extends com.luciad.view.lightspeed.style.styler.ALspStyler {
  final TLcyLspPIMRealtimeFormat.PIMTrackLspLayerFactory factory;

  Ms2525bStyleApplier( TLcyLspPIMRealtimeFormat.PIMTrackLspLayerFactory aFactory ) {
    factory = aFactory;
  }

  @Override
  public void style( Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyler, com.luciad.view.lightspeed.TLspContext aLayerContext ) {
    for ( Object object : aObjects ) {
      if ( object instanceof TrajectoryTrack ) {
        // The shape is used as the 2525b-coded object, so the symbol follows the track's code.
        TLspMS2525bSymbolStyle.Builder builder = TLspMS2525bSymbolStyle.newBuilder().ms2525bCoded( ((TrajectoryTrack) object).getShape() );
        // The shape's own 2525b style is copied only when the shape carries one; otherwise the
        // builder keeps its default settings.
        if ( ((TrajectoryTrack) object).getShape() instanceof ILcdMS2525bStyled ) {
          builder.ms2525bStyle( ((ILcdMS2525bStyled) ((TrajectoryTrack) object).getShape()).getMS2525bStyle() );
        }
        aStyler.object( object ).style( builder.build() ).submit();
      }
    }
  }
}
