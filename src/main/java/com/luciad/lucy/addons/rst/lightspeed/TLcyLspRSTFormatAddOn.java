/*
 * Registers a Lightspeed raster format. Its base format accepts only models whose descriptor is a
 * single-level or multilevel RST descriptor, and that base format is wrapped in a safeguard format
 * wrapper. The wrapper method is final, so subclasses can change the base format but not its
 * wrapping.
 */
package com.luciad.lucy.addons.rst.lightspeed;

import com.luciad.format.raster.TLcdMultilevelRSTModelDescriptor;
import com.luciad.format.raster.TLcdRSTModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Creates a "raster" format which covers data of the following model descriptors:
 * <ul>
 * <li>{@link TLcdRSTModelDescriptor}</li>
 * <li>{@link TLcdMultilevelRSTModelDescriptor}</li>
 * </ul>
 */
public class TLcyLspRSTFormatAddOn extends ALcyLspFormatAddOn {
  public TLcyLspRSTFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspRSTFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspRSTFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The format is built from the add-on's environment, prefixes and preferences, and is limited
    // to the models that the filter below accepts.
    return new TLcyLspRasterFormat(getLucyEnv(),
                                   getLongPrefix(),
                                   getShortPrefix(),
                                   getPreferences(),
                                   new ILcdFilter<ILcdModel>() {
                                     // Decides acceptance from the descriptor type alone; a
                                     // descriptor of any other type gives false.
                                     public boolean acceptModel(ILcdModel aObject) {
                                       ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
                                       return modelDescriptor instanceof TLcdRSTModelDescriptor
                                              || modelDescriptor instanceof TLcdMultilevelRSTModelDescriptor;
                                     }

                                     @Override
                                     public boolean accept(ILcdModel aObject) {
                                       // Routes the generic filter call to acceptModel, so both
                                       // entry points always give the same answer.
                                       return acceptModel(aObject);
                                     }
                                   }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
