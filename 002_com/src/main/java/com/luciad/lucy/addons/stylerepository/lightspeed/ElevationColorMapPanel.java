/*
 * Customizer panel for editing an elevation color map. The constructor's steps must run in order:
 * first the editor is built with a level format and a "Default" preset, then it is registered with
 * the superclass editor support, then it is laid out below a short description. When no level
 * format is supplied, a weak listener on the application recomputes the editor's level format
 * whenever the application fires a property change.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.customizer.editor.EditorCustomizerPanel;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdPair;
import com.luciad.util.RasterLevels;

import java.awt.Component;
import java.awt.Dimension;
import java.text.Format;
import java.util.Collections;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class ElevationColorMapPanel extends EditorCustomizerPanel {

  private final String prefix;
  private final Format format;
  private final ILcyLucyEnv lucyEnv;
  ColorMapEditor editor;
  /**
   * The map the panel was opened with; the "Default" preset hands out a ColorMapCodec copy of it
   * instead of this instance.
   */
  final RasterLevels colorMap;

  ElevationColorMapPanel(String aPrefix,
                         Format aFormat,
                         ILcyLucyEnv aApplication,
                         RasterLevels aInitialColorMap) {
    super(Language.getString("Elevation colors"));
    prefix = aPrefix;
    format = aFormat;
    lucyEnv = aApplication;
    colorMap = aInitialColorMap;

    // Order matters: addEditorToPanel and initGUI both read the editor field, which only
    // initEditor assigns.
    initEditor();
    addEditorToPanel();
    initGUI();
  }

  private void initEditor() {
    // A null format means the level format comes from the Lucy environment, and
    // addDefaultFormatListener keeps it current afterwards.
    Format levelFormat = format != null ? format : ColorMapEditor.createLevelFormat(lucyEnv);
    editor = new ColorMapEditor(new PropertyMap(), prefix, levelFormat);
    editor.setPresets(Collections.singletonList(new TLcdPair(Language.getString("Default"), new ElevationColorMapConverter(this))));
    addDefaultFormatListener();
  }

  private void initGUI() {
    FormBuilder fb = FormBuilder.create();
    fb.row()
      .addComponent(createDescriptionPanel(Language.getString("Define the color mapping for elevation data.")))
      .endRow();
    fb.row()
      .addStretched(editor.getComponent())
      .stretchVertically(true)
      .endRow();
    fb.populate(this);
  }

  private Component createDescriptionPanel(String aMessage) {
    JTextArea mArea = ContextMenus.createTextArea(aMessage);
    JPanel mDescriptionPanel = new JPanel();
    mDescriptionPanel.setLayout(new BoxLayout(mDescriptionPanel, BoxLayout.PAGE_AXIS));
    mDescriptionPanel.add(mArea);
    return mDescriptionPanel;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Doubles both preferred dimensions, e.g. 300x200 becomes 600x400.
    return new Dimension(preferredSize.width * 2, preferredSize.height * 2);
  }

  private void addEditorToPanel() {
    createEditor(editor);
  }

  @Override
  protected ILcyCustomizerPanel wrapPanel(ILcyCustomizerPanel aPanel) {
    return aPanel;
  }

  private void addDefaultFormatListener() {
    // Add a listener on the application
    if (format == null) {
      // Registered only when no format was passed in, so an explicitly given format is not
      // replaced by this listener.
      lucyEnv.addPropertyChangeListener(new LevelFormatUpdater(editor, lucyEnv));
    }
  }
}
