/*
 * Contract for instruction handlers: canParse accepts or rejects a string, and parse draws it.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.geometry.StyleAttributes;

public interface InstructionParser {

  boolean canParse(String instruction);

  boolean parse(String instruction, StyleAttributes style, RenderContext context, Renderer collector);
}
