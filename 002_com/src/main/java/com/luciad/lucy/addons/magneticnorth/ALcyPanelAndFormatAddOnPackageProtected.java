/*
 * Base for add-ons that bundle a preferences tool, an optional file format and an optional GUI
 * panel, all built in plugInto through overridable create hooks. plugInto stores the environment
 * and then builds and plugs in each piece in a fixed order, so later hooks can read the
 * environment and preferences set up by earlier steps. unplugFrom unplugs the pieces in reverse
 * order. The package-private getters expose the results to subclasses and to other classes in this
 * package.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.lucy.format.B;
import com.luciad.lucy.gui.s;

abstract class ALcyPanelAndFormatAddOnPackageProtected<T> extends com.luciad.lucy.addons.ALcyAddOn {

  /**
   * Suffix appended to the short prefix to form the property key for the object made by
   * createGUIFactory.
   */
  private static final String guiFactoryKey = "GUIFactory";

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  private com.luciad.lucy.util.d.b preferencesTool;
  private B formatTool;
  private com.luciad.lucy.format.ALcyFormat wrappedFormat;
  private s<T> guiFactory;
  private com.luciad.lucy.gui.l guiPanel;

  private String longPrefix;
  private String shortPrefix;

  protected ALcyPanelAndFormatAddOnPackageProtected(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  String getLongPrefix() {
    return longPrefix;
  }

  String getShortPrefix() {
    return shortPrefix;
  }

  com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  com.luciad.lucy.util.d.b getPreferencesTool() {
    return preferencesTool;
  }

  com.luciad.lucy.format.ALcyFormat getFormat() {
    return wrappedFormat;
  }

  s<T> getGUIFactory() {
    return guiFactory;
  }

  com.luciad.lucy.gui.l getPanel() {
    return guiPanel;
  }

  /**
   * The preferences tool is created before any other hook because createGUIFactory here and
   * TLcyMagneticNorthAddOn.createBaseFormat both read getPreferencesTool().fLs(). The format chain
   * stops at the first null: with no base format or no wrapper, formatTool stays null, and
   * unplugFrom checks for that. The GUI panel is created last and may be null.
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    com.luciad.lucy.format.ALcyFormat format = createBaseFormat();
    if (format != null) {
      wrappedFormat = createFormatWrapper(format);
      if (wrappedFormat != null) {
        formatTool = createFormatTool(wrappedFormat);
        formatTool.plugInto(aLucyEnv);
      }
    }

    guiFactory = createGUIFactory();

    guiPanel = createGUIPanel();
    if (guiPanel != null) {
      guiPanel.plugInto(aLucyEnv);
    }
  }

  /**
   * Unplugs in reverse creation order. This requires a prior plugInto, since preferencesTool is
   * used without a null check. Afterwards wrappedFormat and fLucyEnv are cleared.
   */
  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    if (guiPanel != null) {
      guiPanel.unplugFrom(aLucyEnv);
    }

    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }

    preferencesTool.unplugFrom(aLucyEnv);

    wrappedFormat = null;
    fLucyEnv = null;
  }

  B createFormatTool(com.luciad.lucy.format.ALcyFormat aFormatContext) {
    return new B(aFormatContext);
  }

  /**
   * The raw cast lets the result be returned as s<T> without a compile-time check. h.a receives
   * the fLs() preferences, the key shortPrefix + guiFactoryKey, the expected class s and the
   * environment. A null result falls back to the subclass default.
   */
  s<T> createGUIFactory() {
    s factory = (s) com.luciad.internal.lucy.util.d.h
        .a(getPreferencesTool().fLs(), getShortPrefix() + guiFactoryKey, s.class, getLucyEnv(), null);
    if (factory == null) {
      factory = createDefaultGUIFactory();
    }
    return factory;
  }

  abstract s<T> createDefaultGUIFactory();

  abstract com.luciad.lucy.format.ALcyFormat createBaseFormat();

  abstract com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aFormatContext);

  abstract com.luciad.lucy.gui.l createGUIPanel();

  /**
   * Called first in plugInto; getConfigSourceName is inherited from ALcyAddOn.
   */
  com.luciad.lucy.util.d.b createPreferencesTool() {
    return new com.luciad.lucy.util.d.b(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }

}
