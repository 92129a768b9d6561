/*
 * Converts the extremum type stored under the owner's key between its Type object and a string
 * key. encode writes "extremeMinima" or "extremeMaxima" through toKey, and decode restores the
 * Type through fromKey. An absent value is left untouched, and an unrecognised one becomes null.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.util.workspace.settings.PropertiesCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Reads/writes the type of local extreme to the workspace.
 */
class SettingAccessor implements PropertiesCodec {
  final ExtremePointSetting owner;

  SettingAccessor(ExtremePointSetting aOwner) {
    owner = aOwner;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    Object value = aProperties.get(owner.key, null, Object.class);
    if (value != null) {
      aProperties.putString(owner.key, ExtremePointParameter.toKey(value));
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    String value = aProperties.getString(owner.key, null);
    if (value != null) {
      aProperties.put(owner.key, ExtremePointParameter.fromKey(value), Object.class);
    }
  }
}
