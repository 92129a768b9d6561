/*
 * Builds the LightSpeed format add-on for GRIB data: a GribStyleFormat limited by a model filter
 * and wrapped in a safeguard wrapper, a layer tree node wrapper and a second safeguard wrapper.
 * plugInto first references the GRIB decoder class and only then hands control to the superclass.
 * The filter accepts GRIB bulletin models outright and otherwise probes whether the GRIB layer
 * builder takes the model.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.lightspeed.TLspGRIBLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * The addon for GRIB models using LightSpeed.
 */
public class TLcyLspGRIBFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGRIBFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGRIBFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspGRIBFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This call must come before super.plugInto, so that the decoder class is resolved before the
    // superclass plug-in work runs.
    loadGribDecoder();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    String longPrefix = getLongPrefix();
    String shortPrefix = getShortPrefix();
    ALcyProperties properties = getPreferences();

    ILcdFilter<ILcdModel> justInTimeFilenameFilter = new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return isGribModel(aObject);
      }

      public boolean isGribModel(ILcdModel aModel) {
        if (aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) {
          return true;
        } else {
          // The builder is created only as a probe and then discarded. An IllegalArgumentException
          // from model() marks the model as not GRIB, while any other exception propagates out of
          // the filter.
          try {
            TLspGRIBLayerBuilder.newBuilder().model(aModel);
            return true;
          } catch (IllegalArgumentException iae) {
            return false;
          }
        }
      }
    };

    return new GribStyleFormat(lucyEnv, longPrefix, shortPrefix, properties, justInTimeFilenameFilter);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    ALcyLspFormat format = aBaseFormat;
    format = new TLcyLspSafeGuardFormatWrapper(format);
    format = new TLcyLspLayerTreeNodeFormatWrapper(format);
    format = new TLcyLspSafeGuardFormatWrapper(format);
    return format;
  }

  /**
   * References the GRIB decoder class before the add-on is plugged in.
   */
  private void loadGribDecoder() {
    // The class literal makes the JVM load the decoder class; the returned name is not used.
    TLcdGRIBModelDecoder.class.getName();
  }
}
