/*
 * Plugs Lucy's default set of file formats. plugInto reads one boolean preference per format,
 * defaulting to true, and wraps each enabled format in a SharedModelsFormatWrapper. It collects
 * the wrappers in a list and plugs them in list order once all are built. unplugFrom unplugs the
 * same list in the same order and then clears it. The SHP and MIF formats are also kept in fields,
 * and getSHPFormat exposes the SHP one.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.Pluggable;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.TLcdModelReferenceDecoder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TLcyDefaultDecodersAddOn extends ALcyPreferencesAddOn {

  /**
   * Shadowed by a local variable of the same name in plugInto and unplugFrom, so those methods
   * write this. to reach the field; adding and removing rely on passing this same instance.
   */
  private final TLcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();

  private List<Pluggable> formats;
  /**
   * Holds the unwrapped SHP format; it stays null when SHPFormat is disabled and is not reset by
   * unplugFrom.
   */
  private ALcyFormat shpFormat;
  private TLcyMIFFormat mifFormat;

  public TLcyDefaultDecodersAddOn() {
    super(Pluggable.getLongPrefixWithClassName(TLcyDefaultDecodersAddOn.class), "");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    // Register the model reference decoder.
    TLcyCompositeModelReferenceDecoder modelReferenceDecoder = new TLcyCompositeModelReferenceDecoder(aLucyEnv);
    // A composite is built for this environment and the field's decoder is added to it; unplugFrom
    // builds another composite and removes the same instance.
    modelReferenceDecoder.addReferenceDecoder(this.modelReferenceDecoder);

    // Create file formats
    ALcyProperties preferences = getPreferences();
    // A fresh list is made on each plug-in; a format key missing from the preferences counts as
    // enabled.
    formats = new LinkedList<Pluggable>();
    if (preferences.getBoolean("SHPFormat", true)) {
      // Built through the overridable createSHPFormat; getFormat returns the unwrapped format,
      // which is kept for getSHPFormat.
      SharedModelsFormatWrapper lFormat = SharedModelsFormatWrapper.ofPlain(createSHPFormat());
      formats.add(lFormat);
      shpFormat = lFormat.getFormat();
    }
    if (preferences.getBoolean("GMLFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new UniversalGMLFileFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("GML2Format", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new Gml2Format(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("GML3Format", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new GML31FileFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("GML32Format", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new GML32FileFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("SVGFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new SvgFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("MIFFormat", true)) {
      mifFormat = new TLcyMIFFormat(aLucyEnv, preferences);
      formats.add(SharedModelsFormatWrapper.ofPlain(mifFormat));
    }
    if (preferences.getBoolean("CGMFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new CgmFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("BILFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new BilFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("DEMFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new DemFormat(aLucyEnv, preferences)));
    }
    // Three keys share one format: it is added if any of JaiFormat, TABFormat or TFWFormat is
    // true, and left out only when all three are false.
    if (preferences.getBoolean("JaiFormat", true)
        || preferences.getBoolean("TABFormat", true)
        || preferences.getBoolean("TFWFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new JaiTabTfwModelFormat(aLucyEnv, preferences)));
    }
    // Same rule for two keys: DMED is left out only when both DMEDFormat and DMEDShadowFormat are
    // false.
    if (preferences.getBoolean("DMEDFormat", true)
        || preferences.getBoolean("DMEDShadowFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new DMEDFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("DTEDFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new DtedFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("ETOPOFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new EtopoFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("RstFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new RSTDecoderFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("GeoTIFFFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new GeoTiffModelFormat(aLucyEnv, preferences)));
    }
    if (preferences.getBoolean("MTMFormat", true)) {
      formats.add(SharedModelsFormatWrapper.ofPlain(new MultilevelTiledFormat(aLucyEnv, preferences)));
    }

    // Plug the formats.
    for (Iterator i = formats.iterator(); i.hasNext(); ) {
      // Plugging starts only after every enabled format has been created, and follows insertion
      // order.
      Pluggable format = (Pluggable) i.next();
      format.plugInto(aLucyEnv);
    }
  }

  /**
   * Subclasses may override this to supply another SHP format; all three prefixes end in
   * SHPFormat., and the long one spells out this class's qualified name as a literal.
   */
  protected ALcyFormat createSHPFormat() {
    String prefix1 = "SHPFormat.";
    return new ShpFormat(getLucyEnv(), "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + prefix1, "TLcyDefaultDecodersAddOn." + prefix1, prefix1, getPreferences());
  }

  public final ALcyFormat getSHPFormat() {
    return shpFormat;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Unplugs in the order plugInto plugged; because the list is cleared afterwards, a second
    // unplug finds nothing to unplug.
    for (Iterator i = formats.iterator(); i.hasNext(); ) {
      Pluggable format = (Pluggable) i.next();
      format.unplugFrom(aLucyEnv);
    }
    formats.clear();

    // Unplug the model reference decoder.
    TLcyCompositeModelReferenceDecoder modelReferenceDecoder = new TLcyCompositeModelReferenceDecoder(aLucyEnv);
    modelReferenceDecoder.removeReferenceDecoder(this.modelReferenceDecoder);

    // The superclass is unplugged last, after the formats and the reference decoder, which
    // reverses plugInto's order.
    super.unplugFrom(aLucyEnv);
  }
}
