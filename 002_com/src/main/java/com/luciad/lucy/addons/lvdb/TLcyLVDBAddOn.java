/*
 * Registers the LVDB format with the Lucy environment. plugInto first checks the SQLite dependency
 * and touches the LVDB and earth classes, then runs the base plug-in and adds the add-on's
 * services, including the style encoder used during LVDB export. The format itself is a
 * SymbolStyle built from the add-on's prefixes and preferences and wrapped by
 * SharedModelsFormatWrapper.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.earth.core.EarthSupport;
import com.luciad.format.sqlite.lvdb.TLcdLVDBModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.Dependency;
import com.luciad.internal.lucy.util.DependencyChecker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.PrefixUtil;

/**
 * LVDB format add-on.
 */
public class TLcyLVDBAddOn extends ALcyFormatAddOn {

  public TLcyLVDBAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyLVDBAddOn.class), PrefixUtil.getShortPrefix(TLcyLVDBAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The check runs before super.plugInto, so it happens before the add-on registers anything.
    DependencyChecker.check(new Dependency[] { Dependency.SQLITE });
    touchDependencies();

    super.plugInto(aLucyEnv);
    aLucyEnv.addService(new SinglePointWrapper());
    // The style encoder gets the environment through getLucyEnv, which is read only after
    // super.plugInto has run.
    aLucyEnv.addService(new LvdbStyleEncoder(getLucyEnv()), 20000);

    aLucyEnv.addService(new AbstractSymbolAdapter());
    aLucyEnv.addService(new APP6ACodedPointWrapper(), 20000);
  }

  @Override
  protected FormatContext createBaseFormat() {
    return new SymbolStyle(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aBaseFormat) {
    // Final, so subclasses can change the base format but not this wrapping.
    return SharedModelsFormatWrapper.wrapFormat(aBaseFormat, false, false, null);
  }

  private void touchDependencies() {
    // Referencing the dependency classes only makes sure they get loaded; nothing else happens.
    EarthSupport.class.getName();
    TLcdLVDBModelDecoder.class.getName();
  }
}
