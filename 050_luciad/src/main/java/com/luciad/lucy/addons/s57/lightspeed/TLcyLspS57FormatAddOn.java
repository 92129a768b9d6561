package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.util.d_2;

/**
 * Add-on that defines a Lightspeed format for S57 data, displayed with S52 layers.
 *
 * It uses the product type of the model to determine which S52 display settings to use.
 */
public class TLcyLspS57FormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspS57FormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspS57FormatAddOn.class),
          d_2.getShortPrefix(TLcyLspS57FormatAddOn.class));

  }

  @Override
  public void plugInto(d env) {
    // The required components are registered before anything else, so a missing ECDIS component is
    // reported before the format is plugged in.
    com.luciad.internal.lucy.util.d_2.a(
        new e[]{e.ECDIS}
    );

    //Load classes from the s52 lightspeed package.
    loadClasses();

    // The base plug-in runs last, after the S52 classes are loaded, because it creates the format
    // that builds S52 layers.
    super.plugInto(env);
  }

  @Override
  protected a createBaseFormat() {
    return new S57LayerFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final a createFormatWrapper(a format) {
    // Every format this add-on exposes is wrapped, and the method is final so subclasses cannot
    // drop the wrapper.
    return new TLcyLspSafeGuardFormatWrapper(format);
  }

  /**
   * Makes sure classes from the com.luciad.format.s52.lightspeed package are loaded.
   */
  private void loadClasses() {
    // Referencing the class literal forces the S52 Lightspeed classes to load before the format is
    // created; the returned name is discarded.
    TLspS52LayerBuilder.class.getSimpleName();
  }
}
