/*
 * Receives callbacks from rule evaluation. draw replaces the held instruction list with the latest
 * strings, and the log callbacks forward to FeatureDrawingEvaluator's logger with the current
 * feature id appended. Errors are logged at warn level with a prefix.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.internal.format.s101.model.ADrawingInstructionCollector;
import com.luciad.internal.format.s101.model.StringVector;

import java.util.ArrayList;
import java.util.List;

final class InstructionCollector extends ADrawingInstructionCollector {

  final List<String> instructions = new ArrayList<>();

  /**
   * Set by the caller before each evaluation and used only to tag log messages.
   */
  private long featureId;

  public void setFeatureId(long id) {
    this.featureId = id;
  }

  @Override
  public void draw(String featureCode, StringVector instructions, StringVector featureCodeAttributes) {
    // Clearing first means only the instructions from the most recent draw call are kept.
    this.instructions.clear();
    this.instructions.addAll(instructions);
  }

  @Override
  public void error(String msg) {
    FeatureDrawingEvaluator.LOGGER.warn(formatMessage("Unable to evaluate all drawing instructions. " + msg));
  }

  @Override
  public void warn(String msg) {
    FeatureDrawingEvaluator.LOGGER.warn(formatMessage(msg));
  }

  @Override
  public void info(String msg) {
    FeatureDrawingEvaluator.LOGGER.info(formatMessage(msg));
  }

  @Override
  public void debug(String msg) {
    FeatureDrawingEvaluator.LOGGER.debug(formatMessage(msg));
  }

  @Override
  public void trace(String msg) {
    FeatureDrawingEvaluator.LOGGER.trace(formatMessage(msg));
  }

  private String formatMessage(String msg) {
    return String.format("%s (ID=%d)", msg, featureId);
  }
}
