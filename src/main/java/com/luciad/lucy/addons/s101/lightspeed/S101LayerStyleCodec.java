package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.lucy.map.i;
import com.luciad.lucy.map.j;
import com.luciad.lucy.util.e.a.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Both capability methods accept exactly the same layer type, so reading and writing are possible
 * for the same layers.
 */
class S101LayerStyleCodec implements j {

  @Override
  public String getDisplayName() {
    return "Lightspeed S-101 layer style codec";
  }

  @Override
  public boolean b( ILcdLayer aView, i aLayer ) {
    return isSupportedStyle( aLayer );
  }

  private boolean isSupportedStyle( i aLayer ) {
    return aLayer instanceof com.luciad.internal.lucy.addons.j.b.a.a;
  }

  @Override
  public void a( ILcdLayer aView, i aLayer, InputStream aInputStream ) throws IOException, UnsupportedOperationException {
    // The whole stream is parsed first, then applied with an empty prefix. The cast throws
    // ClassCastException for layers that fail the capability check.
    a_2 e = new f().av( aInputStream );
    ( (com.luciad.internal.lucy.addons.j.b.a.a) aLayer ).g( e, "" );
  }

  @Override
  public boolean a( ILcdLayer aView, i aLayer ) {
    return isSupportedStyle( aLayer );
  }

  @Override
  public void a( ILcdLayer aView, i aLayer, OutputStream aOutputStream ) throws IOException, UnsupportedOperationException {
    com.luciad.lucy.util.j e = new com.luciad.lucy.util.j();
    ( (com.luciad.internal.lucy.addons.j.b.a.a) aLayer ).f( e, "" );
    // Writing uses the same empty prefix as reading, so saved keys load back unchanged.
    new f().a( e, aOutputStream );
  }

}
