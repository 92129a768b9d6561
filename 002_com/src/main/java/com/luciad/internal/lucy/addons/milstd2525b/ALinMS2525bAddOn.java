/*
 * Abstract format add-on for MIL-STD-2525b models. Before plugging in, it makes a utility call,
 * loads the model descriptor class and only then lets the superclass plug in. It builds the format
 * as three nested wrappers, with workspace embedding switched by a preference.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.format.v;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.X;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;

/**
 * A <b>Lucy AddOn</b> that adds milstd2525b model support.
 */
public abstract class ALinMS2525bAddOn extends ALcyFormatAddOn {

  private d_2 iWorkspaceSupport;

  public ALinMS2525bAddOn(String aIcon, String aName) {
    super(aIcon, aName);
    // Using the class literal makes the JVM load ILcdMS2525bCoded. The returned name is discarded.
    ILcdMS2525bCoded.class.getName();
  }

  @Override
  public void plugInto(d aProvider) {
    // This call and the descriptor loading run before super.plugInto, so both happen before the
    // superclass does its own plug-in work.
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.MILITARY_SYMBOLOGY});

    //load model descriptor class
    initModelDescriptor();

    //plugInto format addon
    super.plugInto(aProvider);
  }

  @Override
  public void unplugFrom(d aProvider) {
    super.unplugFrom(aProvider);
    // The null check lets unplugFrom run when no workspace support was set. Resetting the field to
    // null keeps a second unplug from calling it again.
    if (iWorkspaceSupport != null) {
      iWorkspaceSupport.unplugFrom(aProvider);
      iWorkspaceSupport = null;
    }
  }

  /**{@inheritDoc}*/
  @Override
  protected b createFormatWrapper(b aFormat) {
    X xlsxFormat = new X(aFormat, false, false);

    //wrap format in order to embed data in workspace
    TLcyEmbedInWorkspaceFormatWrapper embedInWorkspaceFormat = new TLcyEmbedInWorkspaceFormatWrapper(xlsxFormat);
    // Embedding data in the workspace stays off unless the preference named by the short prefix
    // plus "saveDataInWorkspace" is true.
    embedInWorkspaceFormat.kH(getPreferences().getBoolean(
        getShortPrefix() + "saveDataInWorkspace", false));

    // The result nests three layers: v.a wraps the workspace wrapper, which wraps X, which wraps
    // aFormat.
    return v.a(embedInWorkspaceFormat, false, false, null);
  }

  /**
   * Loads the custom model descriptor class.
   */
  private void initModelDescriptor() {
    TLcdMS2525bModelDescriptor.class.getName();
  }
}
