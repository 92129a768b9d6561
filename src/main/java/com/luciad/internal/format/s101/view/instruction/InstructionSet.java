/*
 * Dispatches an instruction string to the first parser in a list whose canParse accepts it, so
 * list order decides precedence. The three-argument constructor builds the standard list from the
 * shared catalogue access and symbol and image caches.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.portrayal.IconImageCache;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;

import java.util.Arrays;
import java.util.List;

public class InstructionSet implements InstructionParser {
  private final List<InstructionParser> parsers;

  public InstructionSet(PortrayalCatalogAccess symbolSource, SvgSymbolCache symbolFactory, IconImageCache imageFactory) {
    // "LineInstruction:" and "LineInstructionUnsuppressed:" do not collide, because
    // NamedInstruction requires the prefix to be followed by ':' or to end the string.
    this(
        Arrays.asList(
            new PointInstruction(symbolFactory),
            new LineInstruction(symbolSource, symbolFactory),
            new LineInstruction(symbolSource, symbolFactory, false),
            new ColorFillInstruction(symbolSource),
            new AreaFillReferenceInstruction(symbolSource, symbolFactory, imageFactory),
            new TextInstruction(symbolSource),
            new NullInstruction(),
            new InstructionRegistry()
        )
    );
  }

  public InstructionSet(List<InstructionParser> instructions) {
    // Stored without copying, so later changes to the caller's list change dispatch.
    this.parsers = instructions;
  }

  @Override
  public boolean canParse(String instruction) {
    return findParser(instruction) != null;
  }

  @Override
  public boolean parse(String instruction, StyleAttributes style, RenderContext context, Renderer collector) {
    // An unknown instruction throws IllegalArgumentException rather than returning false, so
    // callers test canParse first. The list is then scanned a second time to get the parser.
    if (!canParse(instruction)) {
      throw new IllegalArgumentException("canParse returned false for " + instruction);
    }
    return findParser(instruction).parse(instruction, style, context, collector);
  }

  private InstructionParser findParser(String instruction) {
    // Linear scan in which the first match wins; returns null when no parser accepts the string.
    for (InstructionParser parser : parsers) {
      if (parser.canParse(instruction)) {
        return parser;
      }
    }
    return null;
  }

}
