/*
 * Replaces the editor's current color map contents in place with the result of one preset
 * function, copying levels, colors, interpolation mode, default color and color model.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.util.RasterLevels;

import java.awt.event.ActionEvent;
import java.util.function.Function;

import javax.swing.AbstractAction;

class ColorMapPresetAction
    extends AbstractAction {

  final Function function;
  final ColorMapPresetsAction group;

  ColorMapPresetAction(final ColorMapPresetsAction aGroup, Function aFunction) {
    group = aGroup;
    function = aFunction;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    final RasterLevels colorMap = group.editor.getColorMap();
    // The function receives the current map before it is cleared, so it can build the preset from
    // the existing contents.
    RasterLevels presetColorMap = (RasterLevels) function.apply(colorMap);

    colorMap.removeAll();

    for(int i = 0; i < presetColorMap.getLevelCount(); i++) {
      colorMap.insertLevel(i, presetColorMap.getLevel(i));
    }
    for(int i = 0; i < presetColorMap.getColorCount(); i++) {
      colorMap.insertColor(i, presetColorMap.getColor(i));
    }
    colorMap.setInterpolationMode(presetColorMap.getInterpolationMode());
    colorMap.setDefaultColor(presetColorMap.getDefaultColor());
    colorMap.setColorModel(presetColorMap.getColorModel());
  }
}
