/*
 * Adds point cloud format support. The base format is built from this add-on's environment,
 * prefixes and preferences, then wrapped by an internal tool.
 */
package com.luciad.lucy.addons.lpc;

import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Provides support for point cloud models.
 */
public class TLcyPointCloudAddOn extends ALcyFormatAddOn {

  public TLcyPointCloudAddOn() {
    super(ALcyTool.getLongPrefix(TLcyPointCloudAddOn.class), ALcyTool.getShortPrefix(TLcyPointCloudAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before the superclass plug-in, so the decoder class is loaded first.
    ensureDecoderLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new PointCloudFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The boolean flag is passed as false; this method is final so subclasses cannot replace the
    // wrapper.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, getPreferences(), getShortPrefix(), false);
  }

  private void ensureDecoderLoaded() {
    //Trigger loading of the decoder class
    TLcdPointCloudModelDecoder.class.getSimpleName();
  }
}
