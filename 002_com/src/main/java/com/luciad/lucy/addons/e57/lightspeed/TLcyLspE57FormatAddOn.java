/*
 * Adds E57 support to Lightspeed maps. Plugging in validates the LIDAR product id and loads
 * dependent classes before the superclass plugs in. The superclass then builds the base format,
 * which uses one shared E57 model filter, and wraps it in a safeguard format wrapper.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.TLcdE57ModelDecoder;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.LspViewSupport;

/**
 * A Lucy add-on that adds the E57 format to Lightspeed maps.
 */
public class TLcyLspE57FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * E57ModelFilter has no fields, so one instance is shared by every add-on instance.
   */
  private static final ILcdFilter<ILcdModel> E57_MODEL_FILTER = new E57ModelFilter();

  // Constructor

  public TLcyLspE57FormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspE57FormatAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyLspE57FormatAddOn.class));
  }

  // Overridden methods

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validation and class loading run before super.plugInto, which is where the formats are
    // created.
    ValidationUtil.validate(new ProductId[]{ProductId.LIDAR});
    loadDependencies();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected LcyLspFormat createBaseFormat() {
    // The shared filter decides which models the format handles.
    return new TLcyLspE57Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), E57_MODEL_FILTER);
  }

  @Override
  protected final LcyLspFormat createFormatWrapper(LcyLspFormat aFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  private void loadDependencies() {
    // Loads the classes this add-on depends on before the add-on is plugged in.
    LspViewSupport.class.getName();

    // The class literal makes the JVM load the decoder class here; the result of getName is
    // discarded.
    TLcdE57ModelDecoder.class.getName();
  }
}
