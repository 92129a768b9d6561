package com.luciad.lucy.addons.jpip;

import com.luciad.format.raster.TLcdJPIPModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>
 * The JPIP add-on enables decoding of JPIP raster data using a
 * {@link com.luciad.format.raster.TLcdJPIPModelDecoder}.
 * </p>
 */
public class TLcyJPIPDecoderAddOn extends ALcyFormatAddOn {

  public TLcyJPIPDecoderAddOn() {
    // The long prefix includes the class name, unlike the short prefix, which does not.
    super(ALcyTool.getLongPrefixWithClassName(TLcyJPIPDecoderAddOn.class), ALcyTool.getShortPrefix(TLcyJPIPDecoderAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Loading the decoder class comes before super.plugInto, so it is loaded before the format is
    // created.
    ensureDecoderLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new JPIPFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final, so subclasses cannot change how the JPIP format is wrapped.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }


  // References the decoder class so that it is loaded before the add-on is plugged in.
  private void ensureDecoderLoaded() {
    TLcdJPIPModelDecoder.class.getName();
  }

}
