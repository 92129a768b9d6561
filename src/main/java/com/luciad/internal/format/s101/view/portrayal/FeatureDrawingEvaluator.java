/*
 * Turns the features of an S-101 model into FeatureEntry drawings in two stages. First, the
 * model's rule evaluator writes instruction strings into a single InstructionCollector that is
 * reused across features. Then parseInstructions feeds those strings through an InstructionParser
 * into a new DrawingInstructionSink for each feature. The collector holds the current feature id
 * for its log messages and is deleted after the loop. Parsing skips strings the parser cannot
 * handle, and it stops early when parse returns false. Any exception is logged and rethrown as a
 * RuntimeException.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.ILcdS101CatalogCellModel;
import com.luciad.internal.format.s101.model.ILcdS101Model;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.instruction.InstructionParser;
import com.luciad.internal.format.s101.view.instruction.InstructionSet;
import com.luciad.internal.format.s101.view.instruction.RenderContext;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.MapScale;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Evaluates drawing instructions for features in an
 * {@link com.luciad.internal.format.s101.model.ILcdS101Model S-101 model}.
 */
public class FeatureDrawingEvaluator {

  static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(FeatureDrawingEvaluator.class);

  private final InstructionParser parser;

  public FeatureDrawingEvaluator(PortrayalCatalogAccess portrayalCatalogAccess) {
    this(new InstructionSet(portrayalCatalogAccess,
                            new SvgSymbolCache(portrayalCatalogAccess),
                            new IconImageCache()));
  }

  /**
   * Uses the parser as given; the public constructor instead builds an InstructionSet with a new
   * SvgSymbolCache and a new IconImageCache.
   */
  FeatureDrawingEvaluator(InstructionParser parser) {
    this.parser = parser;
  }

  /**
   * Method that performs the actual evaluation and returns the resulting feature
   * entries. By using a filter, the evaluation can be limited to a specific set
   * of features.
   */
  public List<FeatureEntry> evaluateFeatures(ILcdS101Model model, ILcdFilter filter, DisplaySettings settings) {
    RuleEvaluator2 ruleEvaluator = model.getRuleEvaluator();
    InstructionCollector instructionCollector = new InstructionCollector();

    // Only catalog cell models carry a minimum scale; any other model uses
    // MapScale.MAX_ZOOMED_OUT, which then goes into each RenderContext and sink.
    MapScale minScale = model instanceof ILcdS101CatalogCellModel ? ((ILcdS101CatalogCellModel) model).getMinScale() : MapScale.MAX_ZOOMED_OUT;

    List<FeatureEntry> entries = new ArrayList<>();
    Enumeration enumeration = model.elements();
    while (enumeration.hasMoreElements()) {
      TLcdS101Feature feature = (TLcdS101Feature) enumeration.nextElement();
      // A null filter accepts every feature.
      if (filter != null && !filter.accept(feature)) {
        continue;
      }

      long featureId = feature.getFeature().getFeatureRecordId();
      LOGGER.trace(String.format("Evaluating feature (ID=%d)", featureId));

      // Set before evaluation so that messages the collector logs during evaluateFeature carry
      // this feature's id.
      instructionCollector.setFeatureId(featureId);
      ruleEvaluator.evaluateFeature(featureId, settings, instructionCollector);

      LOGGER.trace(String.format("Parsing drawing instructions %s", instructionCollector.instructions));

      RenderContext renderContext = new RenderContext(feature, settings, minScale);
      // Reads the list that the collector's draw callback filled during evaluateFeature; the
      // collector clears that list on each draw call.
      List<FeatureEntry> drawingInstructions = parseInstructions(instructionCollector.instructions, renderContext);
      LOGGER.trace(String.format("Drawing commands: %d", drawingInstructions.size()));
      entries.addAll(drawingInstructions);
    }

    // Releases the collector through its delete method once all features have been evaluated.
    instructionCollector.delete();
    return entries;
  }

  /**
   * Runs the instructions in order against one StyleAttributes object that is shared by all
   * instructions of this feature. Returns the sink's list, which holds one entry per render
   * callback.
   */
  public List<FeatureEntry> parseInstructions(List<String> instructions, RenderContext renderContext) {
    StyleAttributes styleAttributes = new StyleAttributes();
    DrawingInstructionSink sink = new DrawingInstructionSink(renderContext.getMinScale());
    for (String instruction : instructions) {
      try {
        if (!parser.canParse(instruction)) {
          LOGGER.debug(String.format(
              "Cannot parse command %s (ID=%d) (skipping)",
              instruction,
              renderContext.getFeature().getFeature().getFeatureRecordId()));
          continue;
        }

        // A false result ends processing of this feature's remaining instructions, and the entries
        // already produced are kept.
        if (!parser.parse(instruction, styleAttributes, renderContext, sink)) {
          break;
        }
      } catch (Exception e) {
        LOGGER.error(String.format(
            "Error while parsing command %s (ID=%d)",
            instruction,
            renderContext.getFeature().getFeature().getFeatureRecordId()), e);
        // Any failure aborts the whole evaluation instead of skipping only this instruction.
        throw new RuntimeException(e);
      }
    }

    return sink.drawings;
  }
}
