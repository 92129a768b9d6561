/*
 * Provides an instruction that never calls the Renderer, so a rule can name it and leave the
 * feature undrawn.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.shape.ILcdShape;

/**
 * Matches "NullInstruction", draws nothing, and reports false.
 */
public class NullInstruction extends Instruction {

  private static final String NULL_INSTRUCTION    = "NullInstruction";


  public NullInstruction() {
    super(NULL_INSTRUCTION);
  }

  /**
   * Overriding the base version skips shape resolution entirely, and the false result differs from
   * the base class, which always returns true.
   */
  @Override
  protected boolean parseArguments(String[] arguments, StyleAttributes style, RenderContext context, Renderer collector) {
    return false;
  }

  /**
   * The abstract base requires this method, but the parseArguments override above never calls it.
   */
  @Override
  protected void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector) {
    // nothing to do...
  }

}
