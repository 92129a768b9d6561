/*
 * Edits a layer's label font, text color and selection text color. Each chooser is bound to a key
 * under the given prefix in its own new PropertyMap. The fields are built once, from the
 * constructor.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.FontChooserPanel;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;
import java.awt.Font;

/**
 * Simple editor used to edit font and color settings of layers.
 */
class FontStyleEditor extends DerivedPropertiesCustomizer {

  private final ILcyLucyEnv env;
  private final String keyPrefix;

  FontStyleEditor(String aTitle, ILcyLucyEnv aEnv, String aKeyPrefix) {
    super(aTitle);
    env = aEnv;
    keyPrefix = aKeyPrefix;
    initGUI();
  }

  private void initGUI() {
    // Defaults are plain Dialog at 14 points, black text, and (0, 255, 100) for selected text.
    // Keys are prefix + "fontStyle.font", "fontStyle.color" and "fontStyle.selectionColor".
    createLabel(new FontChooserPanel(env, new PropertyMap(), keyPrefix + "fontStyle.font", new Font("Dialog", Font.PLAIN, 14)), Language.getString("Font"));
    createLabel(new ColorChooserButton(env, new PropertyMap(), keyPrefix + "fontStyle.color", new Color(0x00, 0x00, 0x00)), Language.getString("Text Color"));
    createLabel(new ColorChooserButton(env, new PropertyMap(), keyPrefix + "fontStyle.selectionColor", new Color(0x00, 0xff, 0x64)), Language.getString("Selection Text Color"));
  }
}
