package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;

import java.awt.Dimension;
import java.text.Format;

import javax.swing.BoxLayout;

/**
 * Panel for allowing the user to edit a color map.
 */
class ColorMapPanel extends DerivedPropertiesCustomizer {
  private ILcyLucyEnv fLucyEnv;
  private String prefix;
  private Format levelFormat;
  /**
   * Only the boolean constructor sets this. The Format constructor leaves it false.
   */
  private boolean autoLevelFormat = false;

  /**
   * Creates a customizer panel for editing a color map which supports auto level format.
   * @param aTitle  the panel title
   * @param aLucyEnv the Lucy environment
   * @param aPrefix the style parameter prefix, which helps to distinguish between several renderers.
   * @param aHasLevelFormat true when ColorMapPanel should create a level format automatically
   */
  ColorMapPanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix, boolean aHasLevelFormat) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
    autoLevelFormat = aHasLevelFormat;
    initGUI();
  }

  /**
   * Creates a customizer panel for editing a color map.
   * @param aTitle  the panel title
   * @param aLucyEnv the Lucy environment
   * @param aPrefix the style parameter prefix, which helps to distinguish between several renderers.
   * @param aLevelFormat the format to use for the levels in the color map
   */
  ColorMapPanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix, Format aLevelFormat) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
    levelFormat = aLevelFormat;
    initGUI();
  }


  private void initGUI() {
    ColorMapEditor mapEditor = new ColorMapEditor(new PropertyMap(), prefix);
    PropertyCustomizerPanel customizer = new PropertyCustomizerPanel(mapEditor);
    addCustomizerPanel(customizer, false);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(customizer);

    // An explicit level format wins. The automatic one is used only when it was requested and none
    // was given. If neither holds, setLevelFormat is not called.
    if (autoLevelFormat && levelFormat == null) {
      // Keeps the current preferred width and fixes the preferred height at 400 pixels.
      setPreferredSize(new Dimension(getPreferredSize().width, 400));
      mapEditor.setLevelFormat(ColorMapEditor.createLevelFormat(fLucyEnv));
      // Keeps the editor's level format in step with environment property changes. The listener is
      // added to fLucyEnv and not removed here.
      fLucyEnv.addPropertyChangeListener(new LevelFormatUpdater(fLucyEnv, mapEditor));
    } else if (levelFormat != null){
      mapEditor.setLevelFormat(levelFormat);
    }
  }
}
