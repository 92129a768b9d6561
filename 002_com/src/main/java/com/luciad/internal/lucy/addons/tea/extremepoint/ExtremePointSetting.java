package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ShapeListCodec;
import com.luciad.internal.lucy.util.workspace.settings.CompositePropertiesCodec;
import com.luciad.internal.lucy.util.workspace.settings.KeyPropertiesCodec;

/**
 * Workspace setting that also stores the extreme point type under the given key.
 */
public class ExtremePointSetting extends CompositePropertiesCodec {
  String key;

  public ExtremePointSetting(String aListNameKey, String aShapeAltitude, String aTypeName) {
    // SettingAccessor reads this key on each encode and decode.
    key = aTypeName;
    add(new SettingAccessor(this));
    add(new ShapeListCodec(aListNameKey));
    add(new KeyPropertiesCodec(aShapeAltitude));
  }
}
