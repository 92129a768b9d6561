/*
 * Sets up a properties codec for the extreme point settings with three converters. The first turns
 * the extreme point mode into a configuration string before encoding and back into a type after
 * decoding. The second handles the shape list under the given prefix, and the third handles the
 * linked layer key.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ShapeListCodec;
import com.luciad.internal.lucy.util.properties.codec.LinkedLayerCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

public class ExtremePointCodec extends PropertiesCodec {
  String extremePointModeKey;

  public ExtremePointCodec(String aShapeListPrefix, String aLinkedLayerKey, String aExtremePointModeKey) {
    extremePointModeKey = aExtremePointModeKey;
    addConverter(new WorkspacePropertyConverter() {
      public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // A missing mode is left unchanged; otherwise a value such as LOWEST_POINTS is written as
        // the string extremeMinima.
        Object extreme_point_mode = aPropertiesSFCT.get(extremePointModeKey, null, Object.class);
        if (extreme_point_mode != null) {
          aPropertiesSFCT.putString(extremePointModeKey, ExtremePointProperty.toConfigurationValue(extreme_point_mode));
        }
      }

      public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        String extreme_point_mode = aPropertiesSFCT.getString(extremePointModeKey, null);
        if (extreme_point_mode != null) {
          // Reverses the encoding step, and an unknown string becomes null.
          aPropertiesSFCT.put(extremePointModeKey, ExtremePointProperty.fromConfigurationValue(extreme_point_mode), Object.class);
        }
      }
    });

    addConverter(new ShapeListCodec(aShapeListPrefix));
    addConverter(new LinkedLayerCodec(aLinkedLayerKey));
  }
}
