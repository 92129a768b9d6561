/*
 * Parses kernel source in a C-like language into one translation unit and picks out every
 * top-level function whose declaration specifiers carry the Kernel token. Each match is wrapped
 * with the shared translation unit and the header list it was parsed with. Before the source is
 * parsed, createKernelSymbolTable parses each header from the classpath into a fresh symbol table,
 * registering that header's extra type names first, so the kernel source is parsed against that
 * table. The Header enum names the available headers, and the two ready-made lists choose which of
 * them a kernel sees.
 */
package com.luciad.internal.imaging.filter;

import com.luciad.internal.imaging.lang.ELinCishTokenType;
import com.luciad.internal.imaging.lang.TLinCishParser;
import com.luciad.internal.imaging.lang.TLinCishSymbolTable;
import com.luciad.internal.imaging.lang.TLinCishToken;
import com.luciad.internal.imaging.lang.ast.ALinCishASTNode;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclarationSpecifiers;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDefinition;
import com.luciad.internal.imaging.lang.ast.TLinCishTranslationUnit;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TLinImageKernelDefinition {

  private final TLinCishTranslationUnit compilationUnit;
  private final TLinCishFunctionDefinition kernelFunction;
  private final List<Header> headers;

  /**
   * Opens aSourceName through the input stream factory but parses under its base name, e.g.
   * "com/luciad/imaging/convolve.c" is parsed as "convolve.c". The stream is closed afterwards,
   * and a failure to close is ignored so it cannot replace the parse result or exception.
   */
  public static List<TLinImageKernelDefinition> create(String aSourceName, List<Header> aHeaders) throws IOException {
    String name = new File(aSourceName).getName();
    InputStream is = new TLcdInputStreamFactory().createInputStream(aSourceName);
    try {
      return create(name, is, aHeaders);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          //ignore
        }
      }
    }
  }

  /**
   * Kernels are returned in source order, and all of them share the same compilation unit and
   * header list. Non-function declarations and functions without the Kernel token are skipped. The
   * stream is not closed here; the caller owns it.
   */
  public static List<TLinImageKernelDefinition> create(String aSourceName, InputStream aInputStream, List<Header> aHeaders) throws IOException {
    TLinCishTranslationUnit compilationUnit = TLinCishParser.parse(aSourceName, aInputStream, createKernelSymbolTable(aHeaders));
    List<ALinCishASTNode> kernelFunctions = compilationUnit.getChildren(TLinCishTranslationUnit.EXTERNAL_DECL);

    List<TLinImageKernelDefinition> kernels = new ArrayList<TLinImageKernelDefinition>();
    for (ALinCishASTNode node : kernelFunctions) {
      if (node instanceof TLinCishFunctionDefinition) {
        TLinCishFunctionDefinition function = (TLinCishFunctionDefinition) node;
        if (isKernelFunction(function)) {
          kernels.add(
                  new TLinImageKernelDefinition(
                          compilationUnit,
                          function,
                          aHeaders
                  )
          );
        }
      }
    }
    // Rejecting a source with no kernel function means a returned list always has at least one
    // element.
    if (kernels.isEmpty()) {
      throw new IllegalArgumentException("Could not find kernel function in " + aSourceName);
    }
    return kernels;
  }

  /**
   * Returns true as soon as any declaration specifier token has type Kernel; a function without
   * one is treated as a helper and is not exposed.
   */
  private static boolean isKernelFunction(TLinCishFunctionDefinition aFunction) {
    TLinCishDeclarationSpecifiers declSpecs = aFunction.getChild(TLinCishFunctionDefinition.DECL_SPECS);
    List<TLinCishToken> tokens = declSpecs.getTokens();
    for (TLinCishToken token : tokens) {
      if (token.getType().equals(ELinCishTokenType.Kernel)) {
        return true;
      }
    }
    return false;
  }

  public TLinImageKernelDefinition(TLinCishTranslationUnit aCompilationUnit, TLinCishFunctionDefinition aKernelFunction, List<Header> aHeaders) {
    this.compilationUnit = aCompilationUnit;
    this.kernelFunction = aKernelFunction;
    headers = aHeaders;
  }

  /**
   * Each call builds a new table, so the headers are parsed again for every kernel source. Headers
   * are loaded as classpath resources through the class loader of TLinCishSymbolTable and handled
   * in list order.
   */
  public static TLinCishSymbolTable createKernelSymbolTable(List<Header> aHeaders) throws IOException {
    TLinCishSymbolTable symbolTable = new TLinCishSymbolTable();
    for (Header header : aHeaders) {
      InputStream is = TLinCishSymbolTable.class.getClassLoader().getResourceAsStream(header.getSourceName());
      // The resource stream is closed quietly when this block ends, including when parsing throws.
      try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(is)) {
        // The extra type names must be registered before the header is parsed, so the parser
        // already knows them as types when they appear in the header text.
        for (String type : header.getAdditionalTypes()) {
          symbolTable.addBuiltinType(type);
        }
        TLinCishParser.parse(header.getName(), is, symbolTable);
      }
    }
    return symbolTable;
  }

  public TLinCishTranslationUnit getCompilationUnit() {
    return compilationUnit;
  }

  public TLinCishFunctionDefinition getKernelFunction() {
    return kernelFunction;
  }

  public List<Header> getHeaders() {
    return headers;
  }

  /**
   * DEFAULT_HEADERS gives only the public image header; INTERNAL_HEADERS adds the internal one,
   * which brings extra vector and 3D image types. Both lists are unmodifiable.
   */
  public static final List<Header> DEFAULT_HEADERS = Collections.unmodifiableList(Arrays.asList(Header.LCD_IMAGE));
  public static final List<Header> INTERNAL_HEADERS = Collections.unmodifiableList(Arrays.asList(Header.LCD_IMAGE, Header.LCD_IMAGE_INTERNAL));

  public enum Header {
    LCD_IMAGE("com/luciad/imaging/lcd_image.h", Collections.<String>emptyList()),
    LCD_IMAGE_INTERNAL("com/luciad/imaging/lcd_image_internal.h", Arrays.asList("image3d_t", "int3", "int4", "float2", "float3"));

    private final String fSourceName;
    private final String fName;
    private final List<String> additionalTypes;

    private Header(String aSourceName, List<String> aAdditionalTypes) {
      this.fSourceName = aSourceName;
      this.additionalTypes = Collections.unmodifiableList(aAdditionalTypes);
      // fName keeps only the file part of the classpath path, e.g. "lcd_image.h", and is used as
      // the source name when the header is parsed.
      this.fName = new File(this.fSourceName).getName();
    }

    String getSourceName() {
      return fSourceName;
    }

    String getName() {
      return fName;
    }

    public List<String> getAdditionalTypes() {
      return additionalTypes;
    }
  }
}
