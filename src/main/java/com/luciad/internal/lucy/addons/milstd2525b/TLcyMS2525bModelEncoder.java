/*
 * Writes the MS2525 objects of a model to a binary stream in a fixed field order. The encoder
 * accepts only models whose descriptor type name is exactly "MilStd2525b". writeModel first writes
 * a version header and the symbology string for the configured standard. Each element is then
 * passed to encodeElement, which writes code, style, points, width and text modifiers in that
 * order. A reader must consume the fields in the same sequence, since nothing marks where one
 * element ends. Elements that are not TLcdEditableMS2525bObject add nothing to the stream.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALcyMilitarySymbologyModelEncoder;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Encodes MS2525B objects that are in the specified model, to the "ims" file format.
 */
class TLcyMS2525bModelEncoder extends ALcyMilitarySymbologyModelEncoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyMS2525bModelEncoder.class.getName());

  public static final String TYPE_NAME = "MilStd2525b";

  private static final String DISPLAY_NAME = "MS2525ModelEncoder";

  private final ELcdMS2525Standard fStandard;

  public TLcyMS2525bModelEncoder(ELcdMS2525Standard aStandard) {
    // The intersection cast makes the lambda serializable, so the filter can be serialized
    // together with the encoder; getTypeName must not return null or equals throws.
    super((ILcdFilter<ILcdModel> & Serializable) aModel -> aModel.getModelDescriptor().getTypeName().equals(TYPE_NAME),
          LOGGER);
    fStandard = aStandard;
  }

  @Override
  public String getDisplayName(){
    return DISPLAY_NAME;
  }

  @Override
  protected void onModelExported(String aNewSourceName, ILcdModel aModel) {
    if ( aModel.getModelDescriptor() instanceof ShpModelDescriptor ){
      ( (ShpModelDescriptor) aModel.getModelDescriptor() ).setSourceName(aNewSourceName);
    }
  }

  @Override
  protected void writeModel(DataOutputStream aDataOutputStream, ILcdModel aModel) throws IOException {
    // Both strings are written with writeUTF, so each carries a two-byte length prefix.
    aDataOutputStream.writeUTF(MS2525bConstants.MS2525bFileVersion.V7.getHeader());
    // Throws IllegalArgumentException if the standard is not b, c or d, before any element is
    // written.
    aDataOutputStream.writeUTF(TLinMS2525bFormatUtil.retrieveSymbologyValue(fStandard));

    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      encodeElement(element, aDataOutputStream);
    }
  }

  private void encodeElement(Object aElement, DataOutputStream aDataOutputStream) throws IOException {
    // Other element types are skipped with no marker, so the element count in the stream can be
    // lower than the model's count.
    if (aElement instanceof TLcdEditableMS2525bObject) {
      TLcdEditableMS2525bObject ms2525_object = (TLcdEditableMS2525bObject) aElement;
      aDataOutputStream.writeUTF(ms2525_object.getMS2525Code());

      // These defaults are used when the object carries no MS2525b style: zero offsets and all
      // three symbol parts enabled.
      int offset_x = 0;
      int offset_y = 0;
      boolean is_symbol_fill_enabled = true;
      boolean is_symbol_frame_enabled = true;
      boolean is_symbol_icon_enabled = true;
      if (ms2525_object instanceof ILcdMS2525bStyled) {
        ILcdMS2525bStyle object_style = ((ILcdMS2525bStyled) ms2525_object).getMS2525bStyle();
        offset_x = object_style.getOffsetX();
        offset_y = object_style.getOffsetY();
        is_symbol_fill_enabled = object_style.isSymbolFillEnabled();
        is_symbol_frame_enabled = object_style.isSymbolFrameEnabled();
        is_symbol_icon_enabled = object_style.isSymbolIconEnabled();
      }
      // The offsets and flags are written whether or not a style was present, so every element has
      // the same fixed-size block here.
      aDataOutputStream.writeInt(offset_x);
      aDataOutputStream.writeInt(offset_y);
      aDataOutputStream.writeBoolean(is_symbol_fill_enabled);
      aDataOutputStream.writeBoolean(is_symbol_frame_enabled);
      aDataOutputStream.writeBoolean(is_symbol_icon_enabled);

      ILcd2DEditablePointList point_list = ms2525_object.get2DEditablePointList();
      writePointList(point_list, aDataOutputStream);
      aDataOutputStream.writeDouble(ms2525_object.getWidth());
      encodeTextModifiers(aDataOutputStream, ms2525_object);
    }
  }

  private void encodeTextModifiers(DataOutputStream aDataOutputStream, TLcdEditableMS2525bObject aMs2525_object) throws IOException {
    TLcyStringProperties props = new TLcyStringProperties();
    for (int i = 0; i < aMs2525_object.getTextModifierCount(); i++) {
      String key = aMs2525_object.getTextModifierKey(i);
      String value = aMs2525_object.getTextModifierValue(i);
      props.putString(key, value);
    }
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    new TLcyStringPropertiesCodec().encode(props, os);
    byte[] bytes = os.toByteArray();
    // The codec output is buffered in memory first because its length must come before it. For
    // example, a 40-byte encoding is written as the int 40 followed by those 40 bytes.
    aDataOutputStream.writeInt(bytes.length);
    aDataOutputStream.write(bytes, 0, bytes.length);
  }
}
