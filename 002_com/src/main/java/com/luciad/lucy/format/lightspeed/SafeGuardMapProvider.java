/*
 * Fronts a delegate map provider and passes the display name and both stream methods straight
 * through. Its two boolean methods first require the layer to be an ILspLayer that the wrapper
 * counts as being of its format, and only then ask the delegate.
 */
package com.luciad.lucy.format.lightspeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps another map provider, checks if layers are from this format before other stuff.
 */
class SafeGuardMapProvider implements com.luciad.lucy.map.j {
  final TLcyLspSafeGuardFormatWrapper wrapper;
  private final com.luciad.lucy.map.j delegate;

  SafeGuardMapProvider(TLcyLspSafeGuardFormatWrapper aWrapper, com.luciad.lucy.map.j aDelegate) {
    wrapper = aWrapper;
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean a(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyleSource) {
    // The format test runs first and short-circuits, so the delegate is never asked about null,
    // non-Lightspeed or foreign-format layers.
    return (aLayer instanceof com.luciad.view.lightspeed.layer.ILspLayer && wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) aLayer)) && delegate.a(aLayer, aStyleSource);
  }

  @Override
  public void a(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyleSource, OutputStream aOutputStream) throws IOException {
    // The stream overloads of a apply no format test of their own; the layer reaches the delegate
    // unchecked.
    delegate.a(aLayer, aStyleSource, aOutputStream);
  }

  @Override
  public boolean b(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyleSource) {
    // The same gate as the boolean overload of a, placed in front of the delegate's b.
    return (aLayer instanceof com.luciad.view.lightspeed.layer.ILspLayer && wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) aLayer)) && delegate.b(aLayer, aStyleSource);
  }

  @Override
  public void a(com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyleSource, InputStream aInputStream) throws IOException {
    delegate.a(aLayer, aStyleSource, aInputStream);
  }

  @Override
  public String toString() {
    return "SafeGuard[" + wrapper.getFormat().toString() + ", " + delegate + "]";
  }
}
