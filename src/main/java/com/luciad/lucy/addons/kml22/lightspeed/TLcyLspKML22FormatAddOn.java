package com.luciad.lucy.addons.kml22.lightspeed;

import com.luciad.format.kml22.view.lightspeed.TLspKML22ViewFitAction;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ViewFitActionService;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.kml22.TLcyKML22AddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>
 * This add-on supports KML files in Lucy for Lightspeed views.
 * </p>
 * <p>
 * It introduces new objects:
 * <ul>
 * <li/>{@link TLcyLspKML22GeneralFormat KML format}
 * </ul>
 * </p>
 * <p>
 * The {@link TLcyKML22AddOn} must be loaded before this add-on.
 * </p>
 */
public class TLcyLspKML22FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Create a new add-on.
   */
  public TLcyLspKML22FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspKML22FormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspKML22FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check and the class reference both run before super.plugInto, so a missing
    // license or KML library stops the add-on before any format is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.KML});
    checkKmlDecoderAvailable();

    super.plugInto(aLucyEnv);

    // This lookup fails if TLcyKML22AddOn was not plugged in earlier, because retrieveAddOnByClass
    // only finds add-ons already in the environment.
    TLcyKML22AddOn kml22AddOn = aLucyEnv.retrieveAddOnByClass(TLcyKML22AddOn.class);
    TLinCheck.checkAddOnNotNull(kml22AddOn, "Please load TLcyKML22AddOn before this add-on");

    aLucyEnv.addService(new ViewFitActionService(new TLspKML22ViewFitAction()));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspKML22GeneralFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * References the KML decoder class so that a missing KML library fails early.
   */
  private void checkKmlDecoderAvailable() {
    // Touching the class literal forces it to load here, so a missing library surfaces during
    // plug-in instead of on first decode.
    TLcdKML22ModelDecoder.class.getName();
  }
}
