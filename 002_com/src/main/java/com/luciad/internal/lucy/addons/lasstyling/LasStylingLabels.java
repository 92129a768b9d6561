/*
 * Supplies localized display names and descriptions for the LAS styling modes and the eye-dome
 * lighting settings, plus a localized message about layers a styling could not be applied to. The
 * static blocks fill the inherited static maps sDescriptions and sDisplayNames once, when the
 * class is initialized, so the entries exist before any constructor runs and every instance shares
 * them. Each text is passed through Language.getString before it is stored.
 */
package com.luciad.internal.lucy.addons.lasstyling;

import com.luciad.format.las.LasStyling;
import com.luciad.internal.samples.lightspeed.styling.EyeDomeLightingSettings;
import com.luciad.internal.samples.lightspeed.styling.StylingLabelProvider;
import com.luciad.internal.samples.lightspeed.styling.StylingSupport;
import com.luciad.lucy.util.language.Language;

import java.text.MessageFormat;

/**
 * Label provider for {@code LasStyling} objects.
 *
 * @see StylingLabelProvider
 */
public class LasStylingLabels extends StylingLabelProvider {
  static {
    // Descriptions use the same plain string keys as sDisplayNames below, so one key finds both
    // the label and its description.
    sDescriptions.put("Color", Language.getString("Use the colors from the LAS file."));
    sDescriptions.put("Height", Language.getString("A color gradient is fitted to the height range of all the LAS layers."));
    sDescriptions.put("Classification", Language.getString("Color according to the classification (water, vegetation ...)."));
    sDescriptions.put("Intensity", Language.getString("Gray-scale that matches the strength of the laser pulse return. Brighter means stronger returns."));
    sDescriptions.put("NIR", Language.getString("Color gradient for the infrared intensity (dark blue, purple, orange, white). Brighter means more intense."));
    sDescriptions.put("eyeDomeLighting.enabled", Language.getString("Enhance depth perception by applying extra shading on the view"));
    sDescriptions.put("eyeDomeLighting.window", Language.getString("Thickness of the applied shade"));
    sDescriptions.put("eyeDomeLighting.strength", Language.getString("Strength of the applied shade"));
    sDescriptions.put("eyeDomeLighting.color", Language.getString("Color of the applied shade"));
  }

  /**
   * The singular pattern is used only when aAOrE is exactly 1, so 0 and 2 both take the plural.
   * MessageFormat formats the number for the default locale, so 1500 becomes 1,500 in an English
   * locale.
   */
  protected String formatAppliedLayerCount(int aAOrE) {
    return new MessageFormat(aAOrE == 1 ?
                                 Language.getString("Could not be applied to {0} layer") :
                                 Language.getString("Could not be applied to {0} layers")).format(new Object[]{aAOrE});
  }

  public LasStylingLabels(StylingSupport aStylingSupport) {
    super(aStylingSupport);
  }

  static {
    // Class.toString() gives "class " followed by the fully qualified name, so only a lookup that
    // builds its key the same way finds these class entries. The null key gives a null lookup the
    // Automatic label, which needs a map that accepts null keys.
    sDisplayNames.put(LasStyling.class.toString(), Language.getString("Styling"));
    sDisplayNames.put(null, Language.getString("Automatic"));
    sDisplayNames.put("Color", Language.getString("Color"));
    sDisplayNames.put("Height", Language.getString("Height"));
    sDisplayNames.put("Classification", Language.getString("Classification"));
    sDisplayNames.put("Intensity", Language.getString("Intensity"));
    sDisplayNames.put("NIR", Language.getString("Infrared"));
    sDisplayNames.put(EyeDomeLightingSettings.class.toString(), Language.getString("Depth perception"));
    sDisplayNames.put("eyeDomeLighting.enabled", Language.getString("Enhance"));
    // The window setting has no display name of its own here, only its min and max ends; strength
    // has both a name and two end labels.
    sDisplayNames.put("eyeDomeLighting.window.min", Language.getString("Min"));
    sDisplayNames.put("eyeDomeLighting.window.max", Language.getString("Max"));
    sDisplayNames.put("eyeDomeLighting.strength", Language.getString("Contrast"));
    sDisplayNames.put("eyeDomeLighting.strength.min", Language.getString("Soft"));
    sDisplayNames.put("eyeDomeLighting.strength.max", Language.getString("Hard"));
    sDisplayNames.put("eyeDomeLighting.color", Language.getString("Color"));

    // Replaces the inherited default label with its translation, once, at class initialization.
    sDefaultLabel = Language.getString(sDefaultLabel);
  }

}
