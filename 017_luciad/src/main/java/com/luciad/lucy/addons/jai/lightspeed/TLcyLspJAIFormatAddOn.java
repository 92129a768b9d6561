package com.luciad.lucy.addons.jai.lightspeed;

import com.luciad.format.raster.TLcdJAIModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelJAIModelDescriptor;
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
 The JAI format add-on enables rendering of single-resolution and multilevel JAI raster models in Lightspeed views.
 </p>
 */
public class TLcyLspJAIFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspJAIFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspJAIFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspJAIFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter limits this raster format to models with a single-resolution or multilevel JAI
    // descriptor.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return isJAIModel(aObject);
      }

      public boolean isJAIModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        // Both descriptor types are listed separately, so each kind is matched by its own
        // instanceof test.
        return (modelDescriptor instanceof TLcdJAIModelDescriptor) || (modelDescriptor instanceof TLcdMultilevelJAIModelDescriptor);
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
