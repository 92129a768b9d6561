/*
 * Writes MS2525b models as a binary stream for the format's files. The constructor's filter
 * accepts models by descriptor type name. writeModel writes a version string and then one record
 * per element: writeObject writes the fixed fields, and writeTextModifiers adds a length-prefixed
 * block of properties text. afterExport stores the export name on the descriptor.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALcyMilitarySymbologyModelEncoder;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesWriter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

class TLcyMS2525bModelEncoder extends ALcyMilitarySymbologyModelEncoder {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyMS2525bModelEncoder.class.getName());
  public static final String TYPE_NAME = "MilStd2525b";
  private static final String DISPLAY_NAME = "MS2525ModelEncoder";

  public TLcyMS2525bModelEncoder() {
    // The intersection cast makes the lambda serializable as well as a filter. It accepts a model
    // only if its descriptor's type name is exactly TYPE_NAME.
    super((ILcdFilter<ILcdModel> & Serializable) aModel -> aModel.getModelDescriptor().getTypeName().equals(TYPE_NAME), LOGGER);
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  protected void afterExport(String aName, ILcdModel aModel) {
    // Records the exported name as the descriptor's source name, but only for an
    // MS2525bModelDescriptor.
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    if (descriptor instanceof MS2525bModelDescriptor) {
      ((MS2525bModelDescriptor) descriptor).setSourceName(aName);
    }
  }

  @Override
  protected void writeModel(DataOutputStream dataOutputStream, ILcdModel aModel) throws IOException {
    // The version string comes first, so it can be read before any record. No element count
    // follows; the records run back to back.
    dataOutputStream.writeUTF(MS2525bFileVersion.CURRENT.getVersionString());
    // write the data..
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        Object object = enumeration.nextElement();
        writeObject(object, dataOutputStream);
      }
    }
  }

  private void writeObject(Object object, DataOutputStream dataOutputStream) throws IOException {
    // Elements of other classes write nothing, so they are left out of the output without notice.
    if (object instanceof TLcdEditableMS2525bObject) {
      TLcdEditableMS2525bObject object2525 = (TLcdEditableMS2525bObject) object;
      // Record order is the standard identifier and code as UTF strings, the X and Y offsets as
      // ints, the fill, frame and icon flags as booleans, the point list, the width as a double,
      // then the text modifiers. A reader must follow this order.
      dataOutputStream.writeUTF(MS2525bSymbologyUtil.getStandardIdentifier(object2525.getMS2525Standard()));
      dataOutputStream.writeUTF(object2525.getMS2525Code());

      // Unstyled objects are written with zero offsets and all three flags true, so their records
      // have the same layout as styled ones.
      int offsetX = 0;
      int offsetY = 0;
      boolean filled = true;
      boolean framed = true;
      boolean icon = true;
      if (object instanceof ILcdStyledMilitarySymbol) {
        TLcdMilitarySymbolStyle style = ((ILcdStyledMilitarySymbol) object).getMilitarySymbolStyle();
        offsetX = style.getOffsetX();
        offsetY = style.getOffsetY();
        filled = style.isSymbolFillEnabled();
        framed = style.isSymbolFrameEnabled();
        icon = style.isSymbolIconEnabled();
      }

      dataOutputStream.writeInt(offsetX);
      dataOutputStream.writeInt(offsetY);
      dataOutputStream.writeBoolean(filled);
      dataOutputStream.writeBoolean(framed);
      dataOutputStream.writeBoolean(icon);

      writePoints(object2525.get2DEditablePointList(), dataOutputStream);
      dataOutputStream.writeDouble(object2525.getWidth());
      this.writeTextModifiers(dataOutputStream, object2525);
    }
  }

  private void writeTextModifiers(DataOutputStream dataOutputStream, TLcdEditableMS2525bObject object) throws IOException {
    // The modifiers are gathered into a properties object, one setString call per index.
    TLcyStringProperties properties = new TLcyStringProperties();
    int modifierCount = object.getTextModifierCount();
    for (int index = 0; index < modifierCount; index++) {
      properties.setString(object.getTextModifierKey(index), object.getTextModifierValue(index));
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    PropertiesWriter propertyFileRepresentation = new PropertiesWriter();
    propertyFileRepresentation.write(properties, outputStream);
    byte[] outputArray = outputStream.toByteArray();
    // The byte count comes before the bytes, so a reader knows where the block ends. For example,
    // a 40-byte properties text is written as the int 40 followed by those 40 bytes.
    dataOutputStream.writeInt(outputArray.length);
    dataOutputStream.write(outputArray, 0, outputArray.length);
  }
}
