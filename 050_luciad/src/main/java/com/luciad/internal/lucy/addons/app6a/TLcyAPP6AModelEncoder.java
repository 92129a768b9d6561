/*
 * Writes an APP-6A model to a binary stream as a UTF header followed by one record per
 * TLcdEditableAPP6AObject element, in the model's enumeration order. Each record holds the
 * standard identifier, the code, the symbol offsets and the fill, frame and icon flags, then the
 * point list, the width and the text modifier values. Elements of any other type are skipped
 * without writing anything.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALcyMilitarySymbologyModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.concurrent.Lock;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * <p/>This encoder can encode an APP-6A model to a *.ims file.</p>
 * <p>It provides the actual encoding functionality.</p>
 * <p/>This encoder has an associated decoder, the TLcyAPP6AModelDecoder
 */
class TLcyAPP6AModelEncoder extends ALcyMilitarySymbologyModelEncoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyAPP6AModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "APP6AModelEncoder";


  public TLcyAPP6AModelEncoder() {
    // APP6AModelFilter accepts only models whose descriptor type name is "APP-6A".
    super(new APP6AModelFilter(), LOGGER);
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  //------------------------------------------------------------------------------------------------------
  // APP6A specific functionality

  @Override
  protected void applySourceName(String aSourceName, ILcdModel aModel) {
    // Set the source name in the model descriptor
    if (aModel.getModelDescriptor() instanceof APP6AModelDescriptor) {
      ((APP6AModelDescriptor) aModel.getModelDescriptor()).setSourceName(aSourceName);
    }
  }

  /**
   * The header goes first, ahead of every element record, so the stream identifies itself before
   * its contents.
   */
  @Override
  protected void writeModel(DataOutputStream aDataOutputStream, ILcdModel aModelBase) throws IOException {
    // First write the header, this will identify this file when reading it back in.
    aDataOutputStream.writeUTF("#APP6DecoderEncoderV5.0");

    // Read-lock the model while its elements are written. Try-with-resources will automatically release it.
    try (Lock lock = TLcdLockUtil.readLock(aModelBase)) {
      // Records are written back to back with no leading count, so a reader has to read records
      // until the stream ends.
      Enumeration enumeration = aModelBase.elements();
      while (enumeration.hasMoreElements()) {
        writeObject(enumeration.nextElement(), aDataOutputStream);
      }
    }
  }

  private void writeObject(Object o, DataOutputStream aDataOutputStream) throws IOException {
    // Elements of other types fall through and add nothing to the stream.
    if (o instanceof TLcdEditableAPP6AObject) {

      //write symbol standard
      aDataOutputStream.writeUTF(APP6ASymbologyUtil.getIdentifierForStandard(((TLcdEditableAPP6AObject) o).getAPP6Standard()));

      // write code id
      aDataOutputStream.writeUTF(((TLcdEditableAPP6AObject) o).getAPP6ACode());

      // Defaults for objects without a military symbol style: zero offsets and fill, frame and
      // icon all enabled.
      int offsetX = 0;
      int offsetY = 0;
      boolean symbolFillEnabled = true;
      boolean symbolFrameEnabled = true;
      boolean symbolIconEnabled = true;

      if (o instanceof ILcdStyledMilitarySymbol) {
        TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) o).getMilitarySymbolStyle();
        offsetX = militarySymbolStyle.getOffsetX();
        offsetY = militarySymbolStyle.getOffsetY();
        symbolFillEnabled = militarySymbolStyle.isSymbolFillEnabled();
        symbolFrameEnabled = militarySymbolStyle.isSymbolFrameEnabled();
        symbolIconEnabled = militarySymbolStyle.isSymbolIconEnabled();
      }

      // Field order is fixed: offsetX and offsetY as 4-byte ints, then the fill, frame and icon
      // flags as one byte each.
      aDataOutputStream.writeInt(offsetX);
      aDataOutputStream.writeInt(offsetY);
      aDataOutputStream.writeBoolean(symbolFillEnabled);
      aDataOutputStream.writeBoolean(symbolFrameEnabled);
      aDataOutputStream.writeBoolean(symbolIconEnabled);

      // write the coordinates
      writePointList(((TLcdEditableAPP6AObject) o).get2DEditablePointList(), aDataOutputStream);

      // write the width
      aDataOutputStream.writeDouble(((TLcdEditableAPP6AObject) o).getWidth());

      // write text modifiers
      writeTextModifiers(aDataOutputStream, (TLcdEditableAPP6AObject) o);
    }

  }

  private void writeTextModifiers(DataOutputStream aDataOutputStream,
                                  TLcdEditableAPP6AObject aObject) throws IOException {
    // The count goes out as a single byte, so only its low 8 bits are kept; 300 modifiers would be
    // recorded as 44.
    aDataOutputStream.writeByte(aObject.getTextModifierCount());

    // Only values are written, not keys, so each value is identified only by its position in the
    // list.
    for (int i = 0; i < aObject.getTextModifierCount(); i++) {
      String value = aObject.getTextModifierValue(i);
      // Null values become empty strings so the record still has one entry per counted modifier.
      if (value != null) {
        aDataOutputStream.writeUTF(value);
      } else {
        aDataOutputStream.writeUTF("");
      }
    }

  }
}
