/*
 * Loads the EXPRESS schema of an IFC version from a named resource through TLcdInputStreamFactory.
 * The text is lexed, parsed from the schemaFile rule, and visited with a fresh
 * ExpressSchemaBuilder to produce the Schema.
 */
package com.luciad.internal.format.grammar;

import com.luciad.internal.format.express.model.Schema;
import com.luciad.internal.format.ifc.IfcVersion;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;

public class ExpressSchemaReader {

  private TLcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();

  public Schema loadSchema(IfcVersion version) throws IOException {
    return parseResource("express/" + version.getExpFileName());
  }

  public Schema parseResource(String resourceName) throws IOException {
    // CharStreams.fromStream reads the whole stream up front. Try-with-resources closes it even
    // when parsing or building throws.
    try (InputStream inputStream = streamFactory.createInputStream(resourceName)) {
      // Get our lexer
      CharStream cs = CharStreams.fromStream(inputStream);
      ExpressLexer lexer = new ExpressLexer(cs);

      // Get a list of matched tokens
      CommonTokenStream tokens = new CommonTokenStream(lexer);

      // Pass the tokens to the parser
      ExpressParser parser = new ExpressParser(tokens);

      // Specify our entry point
      ParserRuleContext schemaFile = parser.schemaFile();

      // Walk it with the schema builder
      ExpressSchemaBuilder loader = new ExpressSchemaBuilder();
      // The root's visit result must be a Schema, or the cast throws ClassCastException.
      return (Schema) loader.visit(schemaFile);
    }
  }
}
