package com.luciad.internal.imaging.kernel;

import com.luciad.internal.imaging.ast.AstNode;
import com.luciad.internal.imaging.ast.FunctionDefinition;
import com.luciad.internal.imaging.ast.TranslationUnit;
import com.luciad.internal.imaging.ccode.CToken;
import com.luciad.internal.imaging.ccode.CishParser;
import com.luciad.internal.imaging.ccode.SymbolTable;
import com.luciad.internal.imaging.ccode.Token;
import com.luciad.internal.io.StreamUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents a parsed kernel function together with the program that defines it.
 */
public class KernelProgram {

  /**
   * Every KernelProgram parsed from one source shares this; only kernelFunction differs between
   * them.
   */
  private final TranslationUnit program;
  private final FunctionDefinition kernelFunction;
  private final List<KernelSource> sources;

  /**
   * Creates all KernelProgram instances defined in the given file.
   * @param path the path to the file
   * @param sourceNames list of built-in sources that this KernelProgram can use
   */
  public static List<KernelProgram> load(String path, List<KernelSource> sourceNames) throws IOException {
    // Only the last path element names the source for the parser.
    String name = new File(path).getName();
    InputStream stream = new TLcdInputStreamFactory().createInputStream(path);
    try {
      return parse(name, stream, sourceNames);
    } finally {
      // Errors on close are swallowed so they never replace the parse result or its exception.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
  }

  /**
   * Creates all KernelProgram instances defined in the given program.
   * @param sourceName unique name for this source
   * @param source the source stream
   * @param sourceNames list of built-in sources that this KernelProgram can use
   */
  public static List<KernelProgram> parse(String sourceName, InputStream source, List<KernelSource> sourceNames) throws IOException {
    // Headers are parsed first so their types and symbols are already known when the kernel source
    // is parsed.
    SymbolTable symbolTable = loadSources(sourceNames);
    TranslationUnit program = CishParser.parseStream(sourceName, source, symbolTable);
    List<AstNode> list = program.getChildList(TranslationUnit.externalDeclarations);
    List<KernelProgram> result = new ArrayList<>();
    for (AstNode node : list) {
      if (node instanceof FunctionDefinition) {
        FunctionDefinition kernelFunction = (FunctionDefinition)node;
        // Only functions carrying the kernel specifier count. Helper functions stay reachable
        // through the shared program.
        if (containsKernelFunction(kernelFunction)) {
          result.add(new KernelProgram(program, kernelFunction, sourceNames));
        }
      }
    }
    // A source without any kernel function fails here, before any caller looks for a name match.
    if (result.isEmpty()) {
      throw new IllegalArgumentException("Could not find kernel function in " + sourceName);
    }
    return result;
  }

  /**
   * Returns true if the given function is a kernel function, i.e. if one of its
   * specifiers is the kernel specifier.
   */
  private static boolean containsKernelFunction(FunctionDefinition fn) {
    for (Token specifier : fn.getFirstChild(FunctionDefinition.SPECIFIERS).getTokens()) {
      if (specifier.getKind().equals(CToken.Kernel)) {
        return true;
      }
    }
    return false;
  }

  public KernelProgram(TranslationUnit program, FunctionDefinition kernelFunction, List<KernelSource> sources) {
    this.program  = program;
    this.kernelFunction = kernelFunction;
    this.sources = sources;
  }

  public static SymbolTable loadSources(List<KernelSource> sourceNames) throws IOException {
    SymbolTable symbolTable = new SymbolTable();
    // All headers fill one table, so list order matters: a later header can use names from an
    // earlier one.
    for (KernelSource source : sourceNames) {
      InputStream s = null;
      try {
        // Header paths are classpath resources resolved through this class loader.
        ClassLoader classLoader = SymbolTable.class.getClassLoader();
        s = classLoader.getResourceAsStream(source.getSourceName());
        // Type names go in before the header is parsed so the parser already treats them as types
        // inside it.
        for (String name : source.getTypeNames()) {
          symbolTable.addTypeName(name);
        }
        CishParser.parseStream(source.getName(), s, symbolTable);
      } finally {
        StreamUtil.closeQuietly(s);
      }
    }
    return symbolTable;
  }

  public TranslationUnit getProgram() {
    return program;
  }

  public FunctionDefinition getKernelFunction() {
    return kernelFunction;
  }

  public List<KernelSource> getSources() {
    return sources;
  }

  public static final List<KernelSource> IMAGE_SOURCES = Collections.unmodifiableList(Arrays.asList(KernelSource.LCD_IMAGE));
  public static final List<KernelSource> IMAGE_AND_INTERNAL_SOURCES =
      Collections.unmodifiableList(Arrays.asList(KernelSource.LCD_IMAGE, KernelSource.LCD_IMAGE_INTERNAL));
}
