/*
 * Adds OBJ support to the Lightspeed format layer. The add-on builds an ObjLspGeneralFormat from
 * its environment, prefixes and preferences, and createFormatWrapper wraps that format in a
 * TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.obj.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * This add-on adds OBJ support to Lucy.
 */
public class TLcyLspOBJFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspOBJFormatAddOn() {
    // Both prefixes are derived from this class, and createBaseFormat passes the same prefixes on
    // to the format.
    super(ALcyTool.getLongPrefix(TLcyLspOBJFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOBJFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    ObjLspGeneralFormat objLspGeneralFormat = new ObjLspGeneralFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
    return objLspGeneralFormat;
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

}
