/*
 * Registers a Lightspeed vector format for Oracle Locator models. plugInto first checks the Oracle
 * license option and makes the JVM resolve the Oracle decoder class, and only then calls the base
 * plugInto. The base format accepts models through a descriptor filter, and that format is wrapped
 * in a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.oracle.locator.lightspeed;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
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
 * Creates and registers a Lightspeed format for Oracle Locator.
 */
public class TLcyLspOracleLocatorFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspOracleLocatorFormatAddOn() {
    // Both the long and the short prefix are derived from this class. createBaseFormat passes
    // them, together with the preferences, to the vector format.
    super(ALcyTool.getLongPrefix(TLcyLspOracleLocatorFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOracleLocatorFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ORACLE});
    loadOracleDecoderClass(); // throws if the Oracle decoder classes are not available
    // Runs after both checks, so if either of them throws, the base plugInto is never reached.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(getLucyEnv(),
                                   getLongPrefix(),
                                   getShortPrefix(),
                                   getPreferences(),
                                   new IsOracleModelFilter()
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Declared final, so subclasses cannot replace the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * Fails early when the Oracle decoder classes are not on the classpath.
   */
  private void loadOracleDecoderClass() {
    // Referring to the class literal is enough to load the class, so a missing Oracle jar fails
    // here rather than later during decoding.
    TLcdOracleSpatialModelDecoder.class.getName();
  }

  /**
   * A model qualifies only through the runtime type of its descriptor, not through its type name.
   */
  private static class IsOracleModelFilter implements ILcdFilter<ILcdModel> {
    @Override
    public boolean accept(ILcdModel o) {
      return o.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
    }
  }

}
