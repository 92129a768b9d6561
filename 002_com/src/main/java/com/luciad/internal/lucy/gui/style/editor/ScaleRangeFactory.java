package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.format.MultilevelRasterLayer;
import com.luciad.internal.lucy.format.ScaleRangeUtils;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.gui.binding.ChoicePanel;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanels;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Customizer factory which wraps a {@link ChoicePanel} for the scale ranges of a level source
 * in a {@link DerivedPropertiesCustomizer}.
 */
public class ScaleRangeFactory implements CustomizerProviderInterface {

  private String prefix;
  private ILcyLucyEnv fLucyEnv;
  private ScaleRanges levelSource;

  /**
   * Creates an instance.
   * @param aPrefix the style parameter prefix, which helps to distinguish between several renderers.
   * @param aLevelSource the level source defining the available levels
   * @param aLucyEnv the Lucy environment
   */
  public ScaleRangeFactory(String aPrefix, ScaleRanges aLevelSource, ILcyLucyEnv aLucyEnv) {
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    levelSource = aLevelSource;
  }

  @Override
  public boolean canCustomize(ILcdGXYLayer aLayer, String aBasePrefix, ILcdGXYPainterProvider... aStyleProviders) {
    // Only a single provider that is a MultilevelRasterLayer is accepted. Zero or several
    // providers are refused.
    return (aStyleProviders.length == 1) && (aStyleProviders[0] instanceof MultilevelRasterLayer);
  }

  @Override
  public ILcyCustomizerPanel createCustomizer(ILcdGXYLayer aLayer, String aBasePrefix, String aTitle, ILcdGXYPainterProvider... aStyleProviders) {
    DerivedPropertiesCustomizer policyCustomizer = new DerivedPropertiesCustomizer(aTitle);

    List<String> ids = new ArrayList<String>();
    List<String> labels = new ArrayList<String>();
    // ids and labels are filled by this call as output lists, alongside the returned scale values.
    double[] levelScales = ScaleRangeUtils.collectScaleValuesAndIds(levelSource, aLayer.getModel(), ids, labels);
    levelScales = ScaleRangeUtils.appendInfinity(levelScales);

    // All three keys share the base-plus-factory prefix. Scales, labels and ids are handed over as
    // parallel arrays.
    ChoicePanel choicePanel = new ChoicePanel(
        new PropertyMap(), aBasePrefix + prefix + "manualScalesActive",
        aBasePrefix + prefix + "lockedIndex", aBasePrefix + prefix + "scaleRanges",
        levelScales, labels.toArray(new String[labels.size()]), ids.toArray(new String[ids.size()]),
        fLucyEnv
    );
    CustomizerPanels.addPanel(policyCustomizer, choicePanel, true);

    return policyCustomizer;
  }
}
