/*
 * Matches instruction strings by a fixed prefix and splits their arguments. A string is accepted
 * when it equals the prefix or starts with the prefix followed by ':'. The text after the colon is
 * split on commas, entries reading "nil" become null, and the array goes to the subclass
 * parseArguments.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.geometry.StyleAttributes;

import java.util.Arrays;

abstract class NamedInstruction implements InstructionParser {

  private static final String PREFIX_SEPARATOR = ":";
  private static final String ARGUMENT_SEPARATOR = ",";
  public static final String NIL = "nil";

  private final String prefix;

  protected NamedInstruction(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public final boolean canParse(String instruction) {
    // Example: with prefix "ColorFill", "ColorFill" and "ColorFill:A" match, but "ColorFillX" does
    // not.
    return instruction.equals(this.prefix) || instruction.startsWith(this.prefix + PREFIX_SEPARATOR);
  }

  @Override
  public final boolean parse(String instruction, StyleAttributes style, RenderContext context, Renderer collector) {
    if (!canParse(instruction)) {
      throw new IllegalArgumentException("canCreateStyle returned false for " + instruction);
    }

    // A bare prefix with no colon yields an empty argument array.
    String[] args = new String[0];
    if (instruction.startsWith(this.prefix + PREFIX_SEPARATOR)) {
      // Limit -1 keeps trailing empty strings: "P:a,," gives ["a","",""] and "P:" gives [""].
      // Arguments are not trimmed except for the nil test.
      args = replaceNilValues(instruction.substring((this.prefix + PREFIX_SEPARATOR).length()).split(ARGUMENT_SEPARATOR, -1));
    }

    return parseArguments(args, style, context, collector);
  }

  // arguments that read "nil" (ignoring case and surrounding whitespace) become null
  private static String[] replaceNilValues(String[] args) {
    return Arrays.stream(args)
                 .map(
                     arg -> {
                       if (NIL.equalsIgnoreCase(arg.trim())) {
                         return null;
                       }
                       return arg;
                     }
                 )
                 .toArray(String[]::new);
  }

  protected abstract boolean parseArguments(String[] arguments, StyleAttributes style, RenderContext context, Renderer collector);

}
