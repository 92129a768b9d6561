/*
 * Converts one matrix-size property between its Rectangle value and a text form for workspace
 * storage. Before encoding, the Rectangle under the key is replaced by the string from
 * MatrixSizeProperty.toConfigValue. After decoding, that string is turned back into a Rectangle
 * with fromConfigValue. When the key holds no value, the properties are left untouched.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.Rectangle;

/**
 * A property converter for {@link MatrixSizeProperty}
 */
public class MatrixSizeConverter implements WorkspacePropertyConverter {

  // Field declarations

  private String key;

  // Initialization

  public MatrixSizeConverter(String aKey) {
    key = aKey;
  }

  /**
   * Both conversion methods read the current key, so changing it redirects every later conversion.
   */
  public void setKey(String aKey) {
    key = aKey;
  }

  // WorkspacePropertyConverter implementation

  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    Rectangle size = (Rectangle) aPropertiesSFCT.get(key, null, Rectangle.class);
    if (size != null) {
      aPropertiesSFCT.putString(key, MatrixSizeProperty.toConfigValue(size));
    }
  }

  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    String configValue = aPropertiesSFCT.getString(key, null);
    // Only a stored string is converted back; an unknown string maps to null through
    // fromConfigValue before being put.
    if (configValue != null) {
      aPropertiesSFCT.put(key, MatrixSizeProperty.fromConfigValue(configValue), Rectangle.class);
    }
  }

}
