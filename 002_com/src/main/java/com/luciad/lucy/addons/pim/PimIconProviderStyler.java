/*
 * A Lightspeed styler that draws each TrajectoryTrack with an icon the provider looks up for that
 * object, submitted together with the default style. Every other object in the batch gets only the
 * default style. The two customizable styles are exposed through getStyles so they can be edited.
 * Each style call reads defaultStyle's dhQ() at that moment, so edits show up on the next styling
 * pass.
 */
package com.luciad.lucy.addons.pim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Styles tracks with an icon from the icon provider; all other objects get the default style.
 */
class PimIconProviderStyler extends com.luciad.view.lightspeed.style.styler.ALspStyler implements com.luciad.view.lightspeed.k.c.p {
  final private com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle iconStyle;
  final private com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle defaultStyle;
  final private com.luciad.gui.k iconProvider;

  PimIconProviderStyler( com.luciad.gui.k aIconProvider ) {
    iconProvider = aIconProvider;

    // iconStyle is built once without a per-object icon and is only returned by getStyles; style()
    // does not read it.
    iconStyle = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle( com.luciad.view.lightspeed.k.L.gCP()
                                                .vY( true )
                                                .a( com.luciad.view.lightspeed.k.N.WTC )
                                                .eUw(), true );
    defaultStyle = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle( com.luciad.view.lightspeed.k.aF.gEn()
                                                .gEp(), true );
  }

  @Override
  public void style( Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyler, com.luciad.view.lightspeed.TLspContext aLayerContext ) {
    List<Object> nonpim = new ArrayList<>();

    for ( Object object : aObjects ) {
      if ( object instanceof TrajectoryTrack ) {
        TrajectoryTrack track = (TrajectoryTrack) object;

        // A fresh style is built for every track because the icon depends on the object handed to
        // the provider.
        com.luciad.view.lightspeed.k.L style = com.luciad.view.lightspeed.k.L.gCP()
                 .vY( true )
                 .a( com.luciad.view.lightspeed.k.N.WTC )
                 .aj( iconProvider.getIcon( object ) )
                 .eUw();

        // The track is submitted with two styles: its icon style first, then the default style.
        aStyler.object( track )
               .styles( style, defaultStyle.dhQ() )
               .submit();
      }
      else {
        // Non-track objects are collected here and submitted together in one call after the loop;
        // an empty batch gives an empty submission.
        nonpim.add( object );
      }
    }

    // default styling for all other objects.
    aStyler.objects( nonpim ).style( defaultStyle.dhQ() ).submit();
  }

  /**
   * Returns a new fixed-size list holding both styles on each call.
   */
  @Override
  public Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> getStyles() {
    return Arrays.asList( iconStyle, defaultStyle );
  }
}
