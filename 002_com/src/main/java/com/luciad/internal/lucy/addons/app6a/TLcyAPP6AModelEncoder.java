/*
 * Writes an APP-6 model as a binary stream made of a version header followed by one record per
 * supported element, read under the model's read lock. Each record holds the standard identifier,
 * the symbol code, the style offsets and flags, the points, the width, and the text modifier
 * values. After a successful export, the descriptor's source name is set to the written file.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALcyMilitarySymbologyModelEncoder;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * <p>
 * Model encoder that writes the data of an APP6A model, one coded per object.
 * </p>
 */
class TLcyAPP6AModelEncoder extends ALcyMilitarySymbologyModelEncoder {

  private static final com.luciad.util.logging.ILcdLogger logger2 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyAPP6AModelEncoder.class.getName());
  private static final String displayName = "APP6AModelEncoder";

  public TLcyAPP6AModelEncoder() {
    // The APP6AModelFilter passed to the superclass accepts only models whose descriptor type name
    // equals APP-6A.
    super(new APP6AModelFilter(), logger2);
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  protected void afterExport(String aFileName, com.luciad.model.ILcdModel aModel) {
    // Only APP6AModelDescriptor carries a source name here; other descriptors are left unchanged.
    if (aModel.getModelDescriptor() instanceof APP6AModelDescriptor) {
      ((APP6AModelDescriptor) aModel.getModelDescriptor()).setSourceName(aFileName);
    }
  }

  @Override
  protected void writeModel(DataOutputStream aDataOutputStream, com.luciad.model.ILcdModel aModel) throws IOException {
    // The version-5 header is always written first, even for a model with no elements.
    aDataOutputStream.writeUTF(APP6AFormatConstants.HEADER_V5);
    // The read lock is held over the whole enumeration, so elements cannot change while records
    // are being written.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      Enumeration elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        encodeObject(element, aDataOutputStream);
      }
    }
  }

  private void encodeObject(Object aObject, DataOutputStream aDataOutputStream) throws IOException {
    // Elements that are not TLcdEditableAPP6AObject are skipped and leave no bytes in the stream.
    if (aObject instanceof TLcdEditableAPP6AObject) {
      TLcdEditableAPP6AObject coded = (TLcdEditableAPP6AObject) aObject;

      aDataOutputStream.writeUTF(APP6ASymbologies.getStandardIdentifier(coded.getAPP6Standard()));
      aDataOutputStream.writeUTF(coded.getAPP6ACode());

      // These defaults, zero offsets and all three parts enabled, are written when the symbol has
      // no military style, so every record keeps the same layout.
      int offsetX = 0;
      int offsetY = 0;
      boolean fillEnabled = true;
      boolean frameEnabled = true;
      boolean iconEnabled = true;

      if (coded instanceof ILcdStyledMilitarySymbol) {
        ILcdStyledMilitarySymbol styled = (ILcdStyledMilitarySymbol) coded;
        TLcdMilitarySymbolStyle style = styled.getMilitarySymbolStyle();

        offsetX = style.getOffsetX();
        offsetY = style.getOffsetY();
        fillEnabled = style.isSymbolFillEnabled();
        frameEnabled = style.isSymbolFrameEnabled();
        iconEnabled = style.isSymbolIconEnabled();
      }

      // Field order is fixed: offsetX, offsetY, fill, frame, icon. A reader must consume them in
      // exactly this order.
      aDataOutputStream.writeInt(offsetX);
      aDataOutputStream.writeInt(offsetY);
      aDataOutputStream.writeBoolean(fillEnabled);
      aDataOutputStream.writeBoolean(frameEnabled);
      aDataOutputStream.writeBoolean(iconEnabled);

      ALcyMilitarySymbologyModelEncoder.writePoints(coded.get2DEditablePointList(), aDataOutputStream);
      aDataOutputStream.writeDouble(coded.getWidth());

      writeTextModifiers(aDataOutputStream, coded);
    }
  }

  private void writeTextModifiers(DataOutputStream aDataOutputStream, TLcdEditableAPP6AObject coded) throws IOException {
    // writeByte keeps only the low eight bits of the count. Only the values are written after it,
    // not the keys, and a null value is stored as an empty string, so the record length still
    // matches the count.
    aDataOutputStream.writeByte(coded.getTextModifierCount());
    for (int i = 0; i < coded.getTextModifierCount(); i++) {
      String value = coded.getTextModifierValue(i);
      if (value != null) {
        aDataOutputStream.writeUTF(value);
      } else {
        aDataOutputStream.writeUTF("");
      }
    }
  }
}
