/*
 * Supplies the editor for layers painted by an IconPainter. It wraps one IconStyleEditor in a
 * composite panel under an "Icon style" heading. The editor's keys are the layer label followed by
 * the prefix given at construction.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A Style property customizer, which can be used to display editors for
 * the properties of {@link com.luciad.view.gxy.painter.IconPainter}.
 */
public class IconStyleProvider implements StyleCustomizerFactory {

  private final String keyPrefix;
  private final ILcyLucyEnv env;

  public IconStyleProvider(String aKeyPrefix, ILcyLucyEnv aEnv) {
    keyPrefix = aKeyPrefix;
    env = aEnv;
  }

  public boolean accepts(ILcdGXYLayer aLayer, String aLayerLabel, ILcdGXYEditor aEditor) {
    return aEditor instanceof com.luciad.view.gxy.painter.IconPainter;
  }

  public ILcyCustomizerPanel createEditor(ILcdGXYLayer aLayer, String aLayerLabel, String aTitle, ILcdGXYEditor aEditor) {

    // The composite panel owns the icon editor as a child customizer and also gets the form layout
    // that displays it.
    CompositeCustomizerPanel panel = new CompositeCustomizerPanel(aTitle);

    IconStyleEditor iconEditor = new IconStyleEditor(aTitle, env, aLayerLabel + keyPrefix);
    panel.addCustomizerPanel(iconEditor, false);

    FormBuilder formBuilder = FormBuilder.create();
    // The form has a heading row and then a row holding the editor, and it is populated into the
    // composite panel that is returned.
    formBuilder.addLabel(Language.getString("Icon style"))
               .row().addComponent(iconEditor).endRow();
    formBuilder.populate(panel);

    return panel;
  }
}
