/*
 * Parses a model reference string by trying each parser in list order and returning the first
 * non-null result. A ParseException from one parser is collected, and the next parser is tried. If
 * none succeeds, a ParseException with offset 0 is thrown, carrying every collected failure as a
 * suppressed exception.
 */
package com.luciad.internal.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CompositeModelReferenceParser implements ModelReferenceParser {

  private final List<ModelReferenceParser> parsers;

  public CompositeModelReferenceParser( List<ModelReferenceParser> aParsers ) {
    parsers = Objects.requireNonNull( aParsers );
  }

  @Override
  public ILcdModelReference parseReference( String aModelReferenceString ) throws ParseException {
    List<ParseException> errors = new ArrayList<>( parsers.size() );
    for ( ModelReferenceParser parser : parsers ) {
      try {
        ILcdModelReference modelReference = parser.parseReference( aModelReferenceString );
        // A null result counts as not handled, like a failure. An empty list goes straight to the
        // throw.
        if ( modelReference != null ) {
          return modelReference;
        }
      } catch ( ParseException ex ) {
        errors.add( ex );
      }
    }
    ParseException exception = new ParseException( "Could not parse the model reference [" + aModelReferenceString + "]", 0 );
    for ( ParseException error : errors ) {
      exception.addSuppressed( error );
    }
    throw exception;
  }
}
