/*
 * Plugs the ASDI Lightspeed format into Lucy. plugInto first checks the ASDI and REALTIME license
 * options and forces the decoder class to load, and only then lets the superclass set up the
 * format. After that, it listens for maps and attaches the layer mediators to each Lightspeed main
 * view. The format is an AsdiLspStyleFormat wrapped in a safeguard wrapper, then a layer tree node
 * wrapper, then another safeguard wrapper.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.addons.asdi.lightspeed.ViewLayerMediatorBinder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

public class TLcyLspASDIFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspASDIFormatAddOn() {
    // Both prefixes are derived from this class and are passed on to the format through
    // getLongPrefix and getShortPrefix.
    super(ALcyTool.getLongPrefix(TLcyLspASDIFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspASDIFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // An AddOn must validate the license.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ASDI, TLinAddOnLicenseUtil.Module.REALTIME});

    //Make sure to load the decoder class explicitly.
    loadDecoderClass();

    super.plugInto(aLucyEnv);

    // configureMapView is called for each map that the combined map manager reports as added.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::configureMapView), true);
  }

  private void configureMapView(ILcyGenericMapComponent aMap) {
    ILcdView mainView = aMap.getMainView();
    // Maps whose main view is not a Lightspeed view are left unchanged.
    if (mainView instanceof ILspView) {
      ILspView view = (ILspView) mainView;
      ViewLayerMediatorBinder.attachMediatorToLayers(view);
    }
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new AsdiLspStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The base format is wrapped in a safeguard first, then in the layer tree node wrapper, then
    // in a second safeguard; the method is final, so subclasses cannot change this chain.
    return new TLcyLspSafeGuardFormatWrapper(
        new TLcyLspLayerTreeNodeFormatWrapper(
            new TLcyLspSafeGuardFormatWrapper(
                aBaseFormat
            )
        )
    );
  }

  private void loadDecoderClass() {
    //Make sure that TLcdASDIModelDecoder is loaded as soon as possible.
    TLcdASDIModelDecoder.class.getName();
  }
}
