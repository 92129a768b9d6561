/*
 * Style panel for line-of-sight styles with two editors: a color map under los.colorMap. and a
 * drape-on-terrain checkbox under los.elevationMode. The color map offers two presets, Height
 * based visibility built by LosColorMapFunction and Ground visibility built by KeyConverter. Level
 * values use the environment's default altitude format. The constructor creates the editors,
 * registers them, lays out the form and then adds an AltitudeFormatListener to the environment.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.TLcdInterval;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.style.codec.ContextCodec;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdPair;
import com.luciad.util.LevelMode;
import com.luciad.util.RasterLevels;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.layer.ElevationMode;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Style panel for a line-of-sight style element.
 */
public class LineOfSightPanel extends AbstractStylePanel {
  private final ILcyLucyEnv lucyEnv;

  ColorMapEditor colorMapEditor;
  JTextArea descriptionArea;
  PropertyCheckBox elevationModeEditor;

  public LineOfSightPanel(String eventName, ContextCodec propertyCollector, ILcyLucyEnv aLucyEnv) {
    // With prefix los., applyPendingChanges copies all missing los. keys from the baseline
    // whenever a los. key is being written, so color map and elevation mode go out together.
    super(eventName, propertyCollector, new String[]{"los."});
    lucyEnv = aLucyEnv;
    // Editors must exist before addEditors registers them and initGUI lays them out.
    initEditors();
    addEditors();
    initGUI();
    addListeners();
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @SuppressWarnings("unchecked")
  private void initEditors() {
    PropertyMap propertySet = new PropertyMap();

    // No-data entries are left out of the editor.
    colorMapEditor = new ColorMapEditor(propertySet, "los.colorMap.", getLucyEnv().getDefaultAltitudeFormat(), 1);
    colorMapEditor.setOmitNoData(true);
    List<TLcdPair<RasterLevels>> presets = new ArrayList<TLcdPair<RasterLevels>>();
    // The preset list is raw-typed against the function objects, hence the unchecked suppression
    // above.
    presets.add(new TLcdPair<RasterLevels>(Language.getString("Height based visibility"), new LosColorMapFunction(this)));
    presets.add(new TLcdPair<RasterLevels>(Language.getString("Ground visibility"), new KeyConverter(this)));
    colorMapEditor.setPresets(presets);

    // Stores the property as a String, switching between the names of the two ElevationMode
    // constants given.
    elevationModeEditor = new PropertyCheckBox(propertySet, "los.elevationMode", String.class,
        ElevationMode.WRU.name(), ElevationMode.WRV.name(), null,
        false, false);
  }


  private void initGUI() {
    FormBuilder formBuilder = FormBuilder.create();
    descriptionArea = ContextMenus.createTextArea(
        Language.getString("Each color in the line-of-sight represents the minimum height range a person or object needs to be in to be visible. " +
                           "For example the default color map uses red to indicate objects that will always be seen by the observer, " +
                           "even when they only have a height of zero."));

    // A fixed preferred size of 100 by 100 keeps the long description from setting the form's
    // size.
    descriptionArea.setPreferredSize(new Dimension(100, 100));
    formBuilder.addLabel(Language.getString("Visibility colors")).row().add(colorMapEditor.getComponent()).endRow().row().add(descriptionArea).endRow();
    // A 10 pixel vertical gap separates the color map block from the checkbox row.
    formBuilder.row().add(Box.createVerticalStrut(10)).endRow();
    formBuilder.row().addLabeledComponent(new JLabel(Language.getString("Drape on terrain")), elevationModeEditor.getComponent()).endRow();
    formBuilder.populate(this);
  }

  /**
   * Pairs levels 0, 50, 100 and 250 with red, orange, yellow and green over the range -32768 to
   * 32767, in stepped mode with 128 samples; each call returns a new instance.
   */
  final RasterLevels createVisibilityColorMap() {
    final RasterLevels colorMap = new RasterLevels(new TLcdInterval(-32768, 32767),
        new double[]{0, 50, 100, 250},
        new Color[]{Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN});
    colorMap.setLevelMode(LevelMode.STEPPED);
    colorMap.setSampleCount(128);
    return colorMap;
  }

  /**
   * One level at 0 with two colors, red and fully transparent black (alpha 0), so there is one
   * color more than levels.
   */
  final RasterLevels createGroundColorMap() {
    final RasterLevels colorMap = new RasterLevels(new TLcdInterval(-32768, 32767),
        new double[]{0},
        new Color[]{Color.RED, new Color(0, 0, 0, 0)});
    colorMap.setLevelMode(LevelMode.STEPPED);
    colorMap.setSampleCount(128);
    return colorMap;
  }


  private void addEditors() {
    createEditor(colorMapEditor);
    createEditor(elevationModeEditor);
  }

  private void addListeners() {
    // The environment holds the only reference to this listener; the panel keeps none.
    AltitudeFormatListener altitudeFormatListener = new AltitudeFormatListener(this);
    lucyEnv.addPropertyChangeListener(altitudeFormatListener);
  }
}
