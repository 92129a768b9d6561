/*
 * Encodes military-symbol models to a binary stream through DataOutputStream, for models whose
 * descriptor type name is "APP-6A". writeModel writes a header string and the symbology value of
 * the configured standard, then passes each model element to encodeElement. encodeElement writes
 * each symbol's code, style offsets and flags, points, width and text modifiers in a fixed order
 * that any reader must consume in the same order. onModelExported runs after an export and points
 * the model's descriptor at the new source name.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALcyMilitarySymbologyModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

class TLcyAPP6AModelEncoder extends ALcyMilitarySymbologyModelEncoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyAPP6AModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "APP6AModelEncoder";

  private final ELcdAPP6Standard fStandard;

  public TLcyAPP6AModelEncoder(ELcdAPP6Standard aStandard) {
    // The filter checks only the descriptor type name "APP-6A", whatever standard is passed in, so
    // encoders built for APP-6B, C or D accept the same models.
    super(new ILcdFilter<ILcdModel>() {
      public boolean isApp6AModel(ILcdModel aModel) {
        return aModel.getModelDescriptor().getTypeName().equals("APP-6A");
      }

      @Override
      public boolean accept(ILcdModel aModel) {
        return isApp6AModel(aModel);
      }
    }, LOGGER);
    // The standard affects only the symbology value written in the header, not how elements are
    // encoded.
    fStandard = aStandard;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  protected void onModelExported(String aNewSourceName, ILcdModel aModelSFCT) {
    // Only an App6aModelDescriptor receives the new source name; any other descriptor is left
    // unchanged.
    if (aModelSFCT.getModelDescriptor() instanceof App6aModelDescriptor) {
      ((App6aModelDescriptor) aModelSFCT.getModelDescriptor()).setSourceName(aNewSourceName);
    }
  }

  @Override
  protected void writeModel(DataOutputStream aDataOutputStream, ILcdModel aModel) throws IOException {
    aDataOutputStream.writeUTF("#APP6ADecoderEncoderV4.0");
    // For example, APP_6B is written as "app6b", the value that
    // TLinAPP6AFormatUtil.retrieveSymbology maps back to the same standard.
    aDataOutputStream.writeUTF(TLinAPP6AFormatUtil.retrieveSymbologyValue(fStandard));
    Enumeration<?> e = aModel.elements();
    while (e.hasMoreElements()) {
      Object element = e.nextElement();
      encodeElement(element, aDataOutputStream);
    }
  }

  private void encodeElement(Object aElement, DataOutputStream aDataOutputStream) throws IOException {
    // Elements of any other type write nothing at all, so they drop out of the stream without
    // leaving a marker.
    if (aElement instanceof TLcdEditableAPP6AObject) {
      TLcdEditableAPP6AObject app6a_object = ((TLcdEditableAPP6AObject) aElement);
      aDataOutputStream.writeUTF(app6a_object.getAPP6ACode());
      int offset_x = 0;
      int offset_y = 0;
      boolean is_symbol_fill_enabled = true;
      boolean is_symbol_frame_enabled = true;
      boolean is_symbol_icon_enabled = true;
      // Without a style, the defaults are used: offsets 0 and 0, with fill, frame and icon all
      // enabled.
      if (app6a_object instanceof ILcdAPP6AStyled) {
        ILcdAPP6AStyle object_style = ((ILcdAPP6AStyled) app6a_object).getAPP6AStyle();
        offset_x = object_style.getOffsetX();
        offset_y = object_style.getOffsetY();
        is_symbol_fill_enabled = object_style.isSymbolFillEnabled();
        is_symbol_frame_enabled = object_style.isSymbolFrameEnabled();
        is_symbol_icon_enabled = object_style.isSymbolIconEnabled();
      }
      aDataOutputStream.writeInt(offset_x);
      aDataOutputStream.writeInt(offset_y);
      aDataOutputStream.writeBoolean(is_symbol_fill_enabled);
      aDataOutputStream.writeBoolean(is_symbol_frame_enabled);
      aDataOutputStream.writeBoolean(is_symbol_icon_enabled);
      ILcd2DEditablePointList point_list = app6a_object.get2DEditablePointList();
      ALcyMilitarySymbologyModelEncoder.writePointList(point_list, aDataOutputStream);
      // The width comes after the point list, so the point-list encoding from the base class fixes
      // where the width is read from.
      aDataOutputStream.writeDouble(app6a_object.getWidth());
      encodeTextModifiers(aDataOutputStream, app6a_object);
    }
  }

  private void encodeTextModifiers(DataOutputStream aDataOutputStream, TLcdEditableAPP6AObject aAPP6Aobject) throws IOException {
    // The count is stored in one byte, because writeByte keeps only the low eight bits of the int;
    // the loop then writes one UTF string per modifier.
    aDataOutputStream.writeByte(aAPP6Aobject.getTextModifierCount());
    for (int i = 0; i < aAPP6Aobject.getTextModifierCount(); i++) {
      String value = aAPP6Aobject.getTextModifierValue(i);
      // A null modifier value is written as the empty string, so a reader cannot tell null apart
      // from "".
      if (value != null) {
        aDataOutputStream.writeUTF(value);
      } else {
        aDataOutputStream.writeUTF("");
      }
    }
  }
}
