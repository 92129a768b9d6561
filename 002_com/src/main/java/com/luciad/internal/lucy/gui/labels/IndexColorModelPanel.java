/*
 * Style panel that edits the color map of index color model styles, where each value is the number
 * of times feature parts overlap. The constructor builds a codec that accepts public and private
 * keys with setIncludeDefaults(false), creates a color map editor under the
 * indexColorModelStyle.colorMap. keys with three preset ramps, registers it and lays out an italic
 * description above it.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.binding.ColorRamp;
import com.luciad.internal.lucy.gui.binding.ColorRamps;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.IndexColorModelStyleCodec;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class IndexColorModelPanel extends AbstractStylePanel {

  private final ILcyLucyEnv lucyEnv;

  ColorMapEditor colorMapEditor;

  /**
   * Static so it can run inside the super call, before any instance field exists.
   */
  public static IndexColorModelStyleCodec createPropertySet() {
    IndexColorModelStyleCodec propertySet = new IndexColorModelStyleCodec();
    propertySet.accepts(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    propertySet.setIncludeDefaults(false);
    return propertySet;
  }

  public IndexColorModelPanel(String eventName, ILcyLucyEnv lucyEnv) {
    // With this single prefix, applyPendingChanges copies all missing indexColorModelStyle. keys
    // from the baseline whenever one such key is being written.
    super(eventName, createPropertySet(), new String[]{"indexColorModelStyle."});
    this.lucyEnv = lucyEnv;
    // The editor must exist before addEditors registers it and before initGUI adds its component.
    initColorMap();
    addEditors();
    initGUI();
    finishInit();
  }

  private void initColorMap() {
    PropertyMap propertyMap = new PropertyMap();
    // The editor gets its own new PropertyMap and no value format (null), unlike the line-of-sight
    // editor.
    colorMapEditor = new ColorMapEditor(propertyMap, "indexColorModelStyle.colorMap.", null, 1);
    colorMapEditor.setPresets(ColorRamps.listRamps(ColorRamp.TWO_COLORS, ColorRamp.JET, ColorRamp.HOT));
  }

  private void initGUI() {
    FormBuilder formBuilder = FormBuilder.create();
    String dlabel = Language.getString("Configure the colors to visualize overlapping features with. " +
                                       "The associated values are the number of times that feature parts overlap.");
    JLabel jLabel = new JLabel(dlabel);
    Font font = jLabel.getFont();
    // Italic, one point smaller than the default label font, with a small empty border above and
    // below.
    jLabel.setFont(font.deriveFont(Font.ITALIC, font.getSize() - 1));
    jLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 3, 0));
    formBuilder.row().add(jLabel).endRow();
    // Only the editor row stretches; the description row keeps its preferred size.
    formBuilder.row().add(colorMapEditor.getComponent()).stretch(true).endRow();
    formBuilder.populate(this);
  }

  private void addEditors() {
    createEditor(colorMapEditor);
  }

  private void finishInit() {
  }

}
