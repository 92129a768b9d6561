package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.model.TLcdS101ModelDescriptor;
import com.luciad.lucy.map.i;
import com.luciad.lucy.map.k;
import com.luciad.view.ILcdLayer;

/**
 * Provides S-101 layer styles backed by the shared S-101 display settings.
 */
class S101LayerStyleProvider implements k {

  private final com.luciad.lucy.d environment;

  public S101LayerStyleProvider( com.luciad.lucy.d aEnvironment ) {
    environment = aEnvironment;
  }

  @Override
  public i n( ILcdLayer l_View ) {
    // Each call builds a new style object. Callers never get the same instance twice.
    return new com.luciad.internal.lucy.addons.j.b.a.a( com.luciad.internal.lucy.addons.j.b.b.g( environment ) );
  }

  @Override
  public boolean o( ILcdLayer l_View ) {
    // Only layers whose model descriptor is a TLcdS101ModelDescriptor qualify.
    return l_View.getModel().getModelDescriptor() instanceof TLcdS101ModelDescriptor;
  }

  @Override
  public void b( i aStyle, ILcdLayer aLayer ) {
    com.luciad.internal.lucy.addons.j.b.a.a source = (com.luciad.internal.lucy.addons.j.b.a.a) aStyle;
    com.luciad.internal.lucy.addons.j.b.a.a target = (com.luciad.internal.lucy.addons.j.b.a.a) n( aLayer );

    // The copy is a round trip: the source writes into a property map and the fresh style reads
    // from it, both with an empty prefix.
    com.luciad.lucy.util.j data = new com.luciad.lucy.util.j();
    source.f( data, "" );
    target.g( data, "" );
  }

  @Override
  public boolean a( i aStyle, ILcdLayer aView ) {
    return aStyle instanceof com.luciad.internal.lucy.addons.j.b.a.a;
  }

}
