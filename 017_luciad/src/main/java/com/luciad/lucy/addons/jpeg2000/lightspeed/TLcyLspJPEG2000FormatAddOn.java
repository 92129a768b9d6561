package com.luciad.lucy.addons.jpeg2000.lightspeed;

import com.luciad.format.raster.TLcdJPEG2000ModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 <p>
 The JPEG2000 format add-on enables rendering of JPEG2000 raster models in Lightspeed views.
 </p>
 */
public class TLcyLspJPEG2000FormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspJPEG2000FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspJPEG2000FormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspJPEG2000FormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter limits this raster format to models with a JPEG2000 model descriptor.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return isJPEG2000Model(aObject);
      }

      public boolean isJPEG2000Model(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return (modelDescriptor instanceof TLcdJPEG2000ModelDescriptor);
      }
    }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot drop the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
