/*
 * Registers the LVDB military add-on's codecs and services in a new LucyEnvImpl. It finds the
 * ExportHandler that accepts an MS2525b model and resolves the model into data objects. It then
 * builds a MilitarySymbolStyle from one object and round-trips that style through a
 * MilitarySymbolCodec style key. Two smaller tests check SymbolStyle's label switches and
 * MilitarySymbolStyle equality after a hash code was taken. The nested Unit class supplies a
 * minimal coded and styled MS2525b object at one point.
 */
package com.luciad.lucy.addons.lvdb.military;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.lvdb.ExportHandler;
import com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The LVDB military add-on's services, registered as its plugInto registers them: the export
 * handler turns an MS2525b model into "Symbol" data objects with the symbol's style, a military
 * symbol codec writes that style and reads it back. (The painter service's MS2525b painters start
 * behind the licence check.)
 */
class LvdbMilitaryServicesTest {

  @Test
  void exportsAnMS2525bSymbolWithItsStyle() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // The export handler and the symbol codec looked up below are found only among the services
    // registered here.
    lucyEnv.addService(new MilitaryShapeStyleCodec());
    lucyEnv.addService(new MilitaryIconStyleCodec());
    lucyEnv.addService(new MilitaryStyleJsonCodec());
    lucyEnv.addService(new SymbolLabelService());
    lucyEnv.addService(new SymbolLayerService(lucyEnv));

    // The default style is cloned before its fill is changed, so the change goes to the copy and
    // not to the instance getInstance returns.
    TLcdDefaultMS2525bStyle symbolStyle = (TLcdDefaultMS2525bStyle) TLcdDefaultMS2525bStyle.getInstance().clone();
    symbolStyle.setFillPercentage(0.5);
    Unit symbol = new Unit(symbolStyle);
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdMS2525bModelDescriptor());
    model.addElement(symbol, ILcdModel.NO_EVENT);

    // The first export handler whose isStyleApplicable accepts the model, with null as the second
    // argument, is used. orElseThrow fails the test if no handler does.
    ExportHandler handler = lucyEnv.getServices(ExportHandler.class).stream()
                                   .filter(h -> h.isStyleApplicable(model, null)).findFirst().orElseThrow();
    List<?> symbols = Collections.list(handler.resolveModel(model).elements());
    assertEquals(1, symbols.size());
    ILcdDataObject symbolObject = (ILcdDataObject) symbols.get(0);
    // The data object's code property carries the unit's MS2525 code unchanged.
    assertEquals("SFGPUCI----D***", symbolObject.getValue(MilitarySymbolProperties.CODE_PROPERTY));

    Style style = handler.getStyleCodec(model, null).create(symbolObject);
    // The fill percentage of 0.5 set on the library style arrives in the MilitarySymbolStyle as
    // 0.5f.
    assertEquals(0.5f, ((MilitarySymbolStyle) style).getFillPercentage());
    MilitarySymbolCodec codec = lucyEnv.getServices(MilitarySymbolCodec.class).stream()
                                       .filter(c -> c.isStyleApplicable(symbolObject, style)).findFirst().orElseThrow();
    String styleKey = codec.encodeStyleKey(symbolObject, style);
    assertTrue(codec.canDecodeStyle(styleKey));
    // Decoding the key must give a style equal to the encoded one, so this check relies on
    // MilitarySymbolStyle's equals.
    assertEquals(style, codec.decodeStyle(styleKey));
  }

  /**
   * The APP6A symbol style that the painter service draws with: its location label is off, and the
   * symbol style's modifier switch turns all labels off.
   */
  @Test
  void app6aSymbolStyleShowsLabelsByTheModifierSwitch() {
    SymbolStyle style = new SymbolStyle();
    MilitarySymbolStyle symbolStyle = new MilitarySymbolStyle();
    symbolStyle.setModifiersEnabled(true);
    style.setDelegate(symbolStyle);
    // LocationLabel stays off even while modifiers are enabled, whereas UniqueDesignation follows
    // the modifier switch.
    assertFalse(style.isLabelEnabled("LocationLabel"));
    assertTrue(style.isLabelEnabled("UniqueDesignation"));
    symbolStyle.setModifiersEnabled(false);
    assertFalse(style.isLabelEnabled("UniqueDesignation"));
  }

  /**
   * Two styles set to the same values are equal, also when one had its hash code taken before a
   * setter changed it.
   */
  @Test
  void stylesWithTheSameValuesAreEqual() {
    MilitarySymbolStyle style = new MilitarySymbolStyle();
    style.hashCode();
    style.setFillPercentage(0.5f);
    MilitarySymbolStyle other = new MilitarySymbolStyle();
    other.setFillPercentage(0.5f);
    assertEquals(style, other);
  }

  /**
   * A styled MS2525b unit at one point (the library's own MS2525b objects start behind the licence
   * check).
   */
  private static final class Unit extends TLcdLonLatPolyline implements ILcdMS2525bCoded, ILcdMS2525bStyled {
    /**
     * The style that getMS2525bStyle returns; the test sets its fill percentage to 0.5.
     */
    private final ILcdMS2525bStyle fStyle;

    Unit(ILcdMS2525bStyle aStyle) {
      // A polyline of the single point at longitude 4.35, latitude 50.85.
      super(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{new TLcdLonLatPoint(4.35, 50.85)}, false));
      fStyle = aStyle;
    }

    public String getMS2525Code() { return "SFGPUCI----D***"; }
    public ELcdMS2525Standard getMS2525Standard() { return ELcdMS2525Standard.MIL_STD_2525b; }
    public int getTextModifierCount() { return 1; }
    /**
     * Every index gives the same key, so the one reported modifier is always that key.
     */
    public String getTextModifierKey(int aIndex) { return sUniqueDesignation; }
    public String getTextModifierKeyDisplayName(String aModifierCode) { return aModifierCode; }
    /**
     * Only that key has the value "1st"; any other code gives the empty string. The index overload
     * returns "1st" for any index.
     */
    public String getTextModifierValue(String aModifierCode) { return sUniqueDesignation.equals(aModifierCode) ? "1st" : ""; }
    public String getTextModifierValue(int aModifierIndex) { return "1st"; }
    public ILcdMS2525bStyle getMS2525bStyle() { return fStyle; }
  }
}
