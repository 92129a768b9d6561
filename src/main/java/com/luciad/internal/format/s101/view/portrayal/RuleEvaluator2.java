/*
 * Wraps the rule evaluator. Before each feature is evaluated, it pushes the display settings into
 * the evaluator as catalogue context parameters, then asks the evaluator to emit drawing
 * instructions into the given collector. Settings are compared with the last applied copy, so
 * parameters are re-sent only when the settings differ. dispose releases the wrapped evaluator.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.ADrawingInstructionCollector;
import com.luciad.internal.format.s101.model.DataSet;
import com.luciad.internal.format.s101.model.RuleEvaluator;
import com.luciad.internal.format.s101.model.TLcdS101Natives;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Objects;

public class RuleEvaluator2 implements ILcdDisposable {

  private static final ILcdLogger LOGGER;

  static {
    TLcdS101Natives.loadNativeLibraries();
    LOGGER = TLcdLoggerFactory.getLogger(RuleEvaluator2.class);
  }

  private final RuleEvaluator ruleEvaluator;
  private final PortrayalCatalogAccess catalog;
  /**
   * Copy of the last applied settings. It is null until the first evaluation, so the first call
   * with non-null settings always applies parameters.
   */
  private DisplaySettings displaySettings;

  /**
   * @param dataSet the native data set used to evaluate the drawing instructions.
   */
  public RuleEvaluator2(DataSet dataSet) {
    this(new RuleEvaluator(dataSet));
  }

  public RuleEvaluator2(RuleEvaluator ruleEvaluator) {
    this.ruleEvaluator = ruleEvaluator;
    this.catalog = PortrayalCatalogAccess.getInstance();
  }

  public void evaluateFeature(long objectId, DisplaySettings displaySettings, ADrawingInstructionCollector instructionCollector) {
    // Runs before every evaluation, so the evaluator sees the settings passed in this call.
    applyContextParameters(displaySettings);
    ruleEvaluator.evaluate(objectId, instructionCollector);
  }

  private void applyContextParameters(DisplaySettings displaySettings) {
    if (Objects.equals(this.displaySettings, displaySettings)) {
      return;
    }

    // Stores the result of copy() rather than the caller's object; the next equality check
    // compares against this copy.
    this.displaySettings = displaySettings.copy();

    setContextParameter("SimplifiedSymbols", displaySettings.isSimplifiedSymbols());
    setContextParameter("PlainBoundaries", displaySettings.isPlainBoundaries());
    setContextParameter("FullLightLines", displaySettings.isFullLightLines());
    setContextParameter("RadarOverlay", displaySettings.isRadarOverlay());
    setContextParameter("IgnoreScaleMinimum", displaySettings.isIgnoreScaleMinimum());

    setContextParameter("NationalLanguage", displaySettings.getLanguage());

    setContextParameter("SafetyDepth", displaySettings.getSafetyDepth());
    setContextParameter("ShallowContour", displaySettings.getShallowContour());
    setContextParameter("SafetyContour", displaySettings.getSafetyContour());
    setContextParameter("DeepContour", displaySettings.getDeepContour());

    // The catalogue parameter is the inverse of the setting: two-shade display sets FourShades to
    // false.
    setContextParameter("FourShades", !displaySettings.isUseTwoShades());
    setContextParameter("ShallowWaterDangers", displaySettings.isDisplayIsolatedDangersInShallowWater());
  }

  private void setContextParameter(String name, Object value) {
    // Each name must exist in the catalog, or getContextParameter throws IllegalArgumentException.
    // The value is formatted by the parameter descriptor and then sent under the descriptor's id.
    ContextParameterInfo parameter = catalog.getContextParameter(name);
    String formattedValue = parameter.formatValue(value);
    LOGGER.debug(String.format("Setting context parameter %s to %s", name, formattedValue));
    ruleEvaluator.setContextParameter(parameter.getId(), formattedValue);
  }

  public void dispose() {
    ruleEvaluator.delete();
  }

}
