/*
 * Parses kernel source into definitions, one per top-level function whose declaration specifiers
 * contain the kernel token. Before parsing, createKernelSymbolTable fills one symbol table by
 * parsing each requested header resource, so the source can use the types those headers declare.
 * The path-based create opens the source through TLcdInputStreamFactory, closes it afterwards and
 * delegates to the stream-based create. Every definition from one parse shares the same
 * translation unit and header list.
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
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents the definition of a LinCishKernel as defined by a kernel source file.
 */
public class TLinImageKernelDefinition {

  private final TLinCishTranslationUnit translationUnit;
  private final TLinCishFunctionDefinition kernelFunction;
  private final List<Header> headers;

  public static List<TLinImageKernelDefinition> create(String aSourceName, List<Header> aHeaders) throws IOException {
    // Only the last path segment is passed on as the parser's source name, e.g.
    // "com/luciad/imaging/crop.c" becomes "crop.c".
    String name = new File(aSourceName).getName();

    InputStream is = new TLcdInputStreamFactory().createInputStream(aSourceName);
    try {
      return create(name, is, aHeaders);
    } finally {
      // A close failure is swallowed so that it cannot hide the parse result or the exception
      // thrown by create.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          //Ignore
        }
      }
    }
  }

  /**
   * aSourceName is only used for the parser and the error message;
   * TLinOperatorKernel.createFromSourceCode passes null here.
   */
  public static List<TLinImageKernelDefinition> create(String aSourceName, InputStream aInputStream, List<Header> aHeaders) throws IOException {
    TLinCishTranslationUnit compilationUnit = TLinCishParser.parse(aSourceName, aInputStream, createKernelSymbolTable(aHeaders));
    // Only top-level external declarations are scanned; declarations that are not function
    // definitions are skipped below.
    List<ALinCishASTNode> kernelFunctions = compilationUnit.getChildren(TLinCishTranslationUnit.EXTERNAL_DECL);

    List<TLinImageKernelDefinition> kernels = new ArrayList<>();

    for (ALinCishASTNode node : kernelFunctions) {
      if (node instanceof TLinCishFunctionDefinition) {
        TLinCishFunctionDefinition function = (TLinCishFunctionDefinition) node;
        if (isKernel(function)) {
          kernels.add(new TLinImageKernelDefinition(compilationUnit, function, aHeaders));
        }
      }
    }

    // An empty result is turned into an exception, so callers always receive at least one
    // definition.
    if (kernels.isEmpty()) {
      throw new IllegalArgumentException("Could not find kernel function in " + aSourceName);
    }

    return kernels;
  }

  /**
   * A function counts as a kernel if the kernel token appears anywhere among its declaration
   * specifier tokens.
   */
  private static boolean isKernel(TLinCishFunctionDefinition aFunction) {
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
    translationUnit = aCompilationUnit;
    kernelFunction = aKernelFunction;
    headers = aHeaders;
  }


  /**
   * Headers are parsed in list order into the same table, so a later header can use types from an
   * earlier one; INTERNAL_HEADERS relies on this by listing LCD_IMAGE first.
   */
  public static TLinCishSymbolTable createKernelSymbolTable(List<Header> aHeaders) throws IOException {
    TLinCishSymbolTable symbolTable = new TLinCishSymbolTable();

    // Add the imaging typedefs to the global scope
    for (Header header : aHeaders) {
      InputStream is = null;
      try {
        is = TLinCishSymbolTable.class.getClassLoader().getResourceAsStream(header.getSourceName());
        // A header's additional types are registered as built-ins before that header is parsed, so
        // the header text can refer to them.
        for (String type : header.getAdditionalTypes()) {
          symbolTable.addBuiltinType(type);
        }
        TLinCishParser.parse(header.getName(), is, symbolTable);
      } finally {
        TLinIOUtil.closeQuietly(is);
      }
    }

    return symbolTable;
  }

  public TLinCishTranslationUnit getCompilationUnit() {
    return translationUnit;
  }

  public TLinCishFunctionDefinition getKernelFunction() {
    return kernelFunction;
  }

  public List<Header> getHeaders() {
    return headers;
  }

  /**
   * Both lists are unmodifiable because they are shared by every kernel created with them.
   */
  public static final List<Header> DEFAULT_HEADERS = Collections.unmodifiableList(Arrays.asList(Header.LCD_IMAGE));
  public static final List<Header> INTERNAL_HEADERS = Collections.unmodifiableList(Arrays.asList(Header.LCD_IMAGE, Header.LCD_IMAGE_INTERNAL));

  /**
   * Each constant names a classpath resource, loaded through the class loader, plus extra built-in
   * type names; getName gives the bare file name, e.g. "lcd_image_internal.h".
   */
  public enum Header {
    LCD_IMAGE("com/luciad/imaging/lcd_image.h", Collections.<String>emptyList()),
    LCD_IMAGE_INTERNAL("com/luciad/imaging/lcd_image_internal.h", Arrays.asList("image3d_t", "int3", "int4", "float2", "float3"));

    private final String sourceName;
    private final String fileName;
    private final List<String> additionalTypes;

    private Header(String aSourceName, List<String> aAdditionalTypes) {
      sourceName = aSourceName;
      additionalTypes = Collections.unmodifiableList(aAdditionalTypes);
      fileName = new File(sourceName).getName();
    }

    String getSourceName() {
      return sourceName;
    }

    String getName() {
      return fileName;
    }

    public List<String> getAdditionalTypes() {
      return additionalTypes;
    }
  }

}
