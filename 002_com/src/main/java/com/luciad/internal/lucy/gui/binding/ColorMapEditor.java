package com.luciad.internal.lucy.gui.binding;

import com.luciad.format.AltitudeFormat;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.ColorMapPanel;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.TLcdPair;
import com.luciad.util.RasterLevels;

import java.awt.Component;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.JToolBar;

/**
 * Color map panel bound to one style in an ALcyProperties. Edits are written back to the
 * properties, and outside changes are read back in.
 */
public class ColorMapEditor
  extends ColorMapPanel
  implements PropertyEditor2 {

  /**
   * Shown whenever no style can be read for propertyName.
   */
  com.luciad.util.RasterLevels defaultColorMap = new com.luciad.util.RasterLevels();
  final ALcyProperties properties;
  final String propertyName;
  private final String namePrefix;
  final String enabledPropertyName;
  final ColorMapPropertyListener propertyListener;
  private final ColorMapEditorListener editorListener;
  private ColorMapPresetsAction presetsAction;
  final List<TLcdPair<String, Function<RasterLevels, RasterLevels>>> presets = new ArrayList<>();


  public ColorMapEditor(final ALcyProperties aProperties, final String aPropertyName) {
    this(aProperties, aPropertyName, null);
  }

  public ColorMapEditor(final ALcyProperties aProperties, final String aPropertyName,
                        final Format aLevelFormat) {
    this(aProperties, aPropertyName, aLevelFormat, 3);
  }

  public ColorMapEditor(final ALcyProperties aProperties, final String aPropertyName,
                        final Format aLevelFormat, int aVisibleColorCount) {
    this(aProperties, aPropertyName, null, aLevelFormat, aVisibleColorCount);
  }

  /**
   * propertyName must be non-empty, or the substring call throws. Its last character is dropped,
   * e.g. "a.map." gives namePrefix "a.map".
   */
  public ColorMapEditor(final ALcyProperties aProperties, final String aPropertyName,
                        String aEnabledPropertyName, final Format aLevelFormat, int aVisibleColorCount) {
    super(aVisibleColorCount);
    this.enabledPropertyName = aEnabledPropertyName;
    this.properties = aProperties;
    this.propertyName = aPropertyName;
    this.namePrefix = propertyName.substring(0, propertyName.length() - 1);
    this.propertyListener = new ColorMapPropertyListener(this);
    this.editorListener = new ColorMapEditorListener(this);

    setStringTranslator(com.luciad.lucy.util.language.Language.getStringTranslator());

    RasterLevels rasterLevels = com.luciad.internal.lucy.util.GxyPainterProperties
                                    .readStyle(aProperties, aPropertyName);
    if (rasterLevels == null) {
      rasterLevels = defaultColorMap;
    }
    // Set before editorListener is added at the end, so this initial value is not written back
    // into the properties.
    setColorMap(rasterLevels);
    if (aLevelFormat != null) {
      setLevelFormat(aLevelFormat);
    }

    // The enabled state follows the optional key and defaults to true when the key is absent.
    if (aEnabledPropertyName != null) {
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(aEnabledPropertyName, propertyListener);
    }
    aProperties.addPropertyChangeListener(this.propertyListener);
    this.addPropertyChangeListener(editorListener);
  }

  /**
   * Sets a list of color map presets to choose from.
   *
   * @param aPresets list of color map preset names and associated functions.
   */
  public void setPresets(List<TLcdPair<String, Function<RasterLevels, RasterLevels>>> aPresets) {
    // presetsAction is assigned only in createComponent(100), so this must run after that
    // component exists.
    presets.clear();
    presets.addAll(aPresets);
    // Falls back to defaultColorMap because a null map would hide the presets entry.
    this.presetsAction.onColorMapChanged(this.getColorMap() != null ? this.getColorMap() : this.defaultColorMap);
  }

  @Override
  protected Component createComponent(int aName) {
    // 100 identifies the tool bar component
    if (aName == 100) {
      final PropertyMap group2DisplayProps = new PropertyMap();
      // Tool bar groups in display order: presets, then levels, then scaling.
      group2DisplayProps.putStrings("groupPriorities", new String[]{"presetsGroup", "levelsGroup", "scalingGroup"});
      final JToolBar toolBar = new ColorMapToolBar(this);
      toolBar.setAlignmentX((float) 0.5);
      toolBar.setFloatable(false);
      final ToolBarHost actionBar = new ToolBarHost(toolBar);
      actionBar.setProperties(group2DisplayProps);
      // Nulls are dropped, and createAction returns null for 5, so that slot adds no button.
      Stream.of(
          getAction(0),
          getAction(1),
          getAction(2),
          getAction(5))
          .filter(Objects::nonNull)
          .forEach(mAction -> actionBar.insertAction(mAction, new TLcyGroupDescriptor("levelsGroup")));
      Stream.of(
          getAction(3),
          getAction(4))
          .filter(Objects::nonNull)
          .forEach(mAction -> actionBar.insertAction(mAction, new TLcyGroupDescriptor("scalingGroup")));

      // Each creation of component 100 replaces presetsAction, so setPresets refreshes only the
      // latest one.
      this.presetsAction = new ColorMapPresetsAction(this);
      actionBar.insertAction(this.presetsAction, new TLcyGroupDescriptor("presetsGroup"));
      return actionBar.getComponent();
    }
    return super.createComponent(aName);
  }

  @Override
  protected ILcdAction createAction(int aName) {
    // no action is created for index 5
    if (aName == 5) {
      return null;
    }
    return super.createAction(aName);
  }

  final void setColorMap(RasterLevels aColorMap) {
    setObject(aColorMap);
  }


  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return Stream.of(namePrefix, enabledPropertyName)
        .filter(Objects::nonNull)
        .toArray(String[]::new);
  }

  @Override
  public String[] getHiddenKeys() {
    // enabledPropertyName may be null here, while getKeyPrefixes drops it.
    return new String[]{enabledPropertyName};
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{namePrefix};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Creates a format for formatting the levels in the color map editor with a number of digits that's as concise as possible.
   * For example, if the color map should be applied applied to something that is always located between altitudes 0 and 0.2 kilometers,
   * only 1 digit is used, whereas e.g. if the color map should be applied to something that is always located between altitudes 0 and 20 kilometers,
   * 3 digits is the max that is used, because you don't care about meter precision in this case.
   * The displayed value has the right unit of the LcyViewer where the editor is located in.
   *
   * @param aLcyViewer             LcyViewer in which the editor will be located.
   * @return A format for displaying the levels of a color map editor with the smallest number of digits as possible.
   */
  public static Format createLevelFormat(final com.luciad.lucy.ILcyLucyEnv aLcyViewer) {
    final com.luciad.util.AltitudeUnit altitudeUnit = aLcyViewer.getDefaultUserAltitudeUnit();
    double min = altitudeUnit.convert(-20000, 0, 0);
    double max = altitudeUnit.convert(20000, 0, 0);
    // order of magnitude of the operated range. A max level of 1000 produces a range of order of magnitude 1000
    double orderOfMagnitude = Math.abs(max - min);
    // A range of 40000 gives log10(1) = 0 digits, and a range of 40 gives log10(1000) = 3 digits.
    // A range above 40000 gives a negative value, which is raised to 0 below.
    double fractionalDigits = Math.log(40000 / orderOfMagnitude) / Math.log(10);
    int maxFractionDigits = (int) fractionalDigits;
    // make sure that 0.999999999 is treated as 1
    if (fractionalDigits - maxFractionDigits > 0.9999) {
      maxFractionDigits++;
    }
    // allow at least zero digits
    maxFractionDigits = Math.max(0, maxFractionDigits);
    // format altitude in the clipboard's unit
    final AltitudeFormat levelFormat = new AltitudeFormat(AltitudeUnit.METER, altitudeUnit);
    // enforce the limited number of digits
    levelFormat.setFractionDigits(maxFractionDigits);
    return levelFormat;
  }
}
