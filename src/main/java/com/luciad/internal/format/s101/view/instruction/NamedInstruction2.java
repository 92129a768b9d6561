package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.geometry.StyleAttributes;

import java.util.function.BiConsumer;

/**
 * An option-less {@link NamedInstruction} whose behaviour is a {@link BiConsumer}.
 */
final class NamedInstruction2 extends NamedInstruction {
  /**
   * Receives the parameter array and state; it runs for its effect on the state and does not draw
   * anything.
   */
  private final BiConsumer<String[], StyleAttributes> _consumer;

  /**
   * Creates a new instruction with a name and the behaviour to run when it applies.
   *
   * @param name the name that is matched against the first slot in an instruction.
   * @param consumer the behaviour that receives the instruction's parameters and state.
   */
  NamedInstruction2(String name, BiConsumer<String[], StyleAttributes> consumer) {
    super(name);
    _consumer = consumer;
  }

  /**
   * {@inheritDoc}
   *
   * @return {@code true} – always, after the consumer has been run.
   */
  @Override
  protected boolean parseArguments(String[] params, StyleAttributes data, RenderContext ctx, Renderer collector) {
    // The render context and renderer are not passed on, so these instructions can only change
    // state.
    _consumer.accept(params, data);
    return true;
  }
}
