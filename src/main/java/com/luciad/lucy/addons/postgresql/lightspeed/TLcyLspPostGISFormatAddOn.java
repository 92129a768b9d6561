/*
 * Lucy add-on that registers a Lightspeed vector format for PostGIS models. plugInto checks the
 * PostgreSQL license option, references the PostGIS decoder class so that it must resolve, and
 * then calls the base add-on's plugInto. createBaseFormat builds a TLcyLspVectorFormat from the
 * add-on's environment, prefixes and preferences, plus a filter that accepts only models with a
 * TLcdPostGISModelDescriptor. createFormatWrapper wraps a format in a
 * TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.postgresql.lightspeed;

import com.luciad.format.postgresql.TLcdPostGISModelDecoder;
import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Loads a format to display PostGIS models.
 * <p>
 * This AddOn uses TLcdPostGISModelDecoder.
 */
public class TLcyLspPostGISFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspPostGISFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspPostGISFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspPostGISFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything else in plugInto.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.POSTGRESQL});

    // This must come before super.plugInto so that an unresolvable decoder class stops plug-in
    // early.
    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter is the only PostGIS-specific argument; every other argument is the add-on's own
    // environment, prefixes and preferences.
    TLcyLspVectorFormat fmt = new TLcyLspVectorFormat(getLucyEnv(),
                                                      getLongPrefix(),
                                                      getShortPrefix(),
                                                      getPreferences(),
                                                      new ILcdFilter<ILcdModel>() {
                                                        public boolean isPostGISModel(ILcdModel aModel) {
                                                          // A null descriptor is rejected, because instanceof
                                                          // is false for null.
                                                          return aModel.getModelDescriptor() instanceof TLcdPostGISModelDescriptor;
                                                        }

                                                        @Override
                                                        public boolean accept(ILcdModel o) {
                                                          return isPostGISModel(o);
                                                        }
                                                      });

    return fmt;
  }


  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot change the wrapping; each call returns a new wrapper around the
    // given format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);

  }

  /**
   * The class literal forces the decoder class to load and resolve; the name itself is unused.
   */
  private void loadDecoderClass() {
    // Make sure the postgis decoder class is referenced:
    TLcdPostGISModelDecoder.class.getName();
  }
}
