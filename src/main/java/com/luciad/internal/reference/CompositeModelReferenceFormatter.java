/*
 * Formats a model reference by asking each formatter in list order and returning the first
 * non-null result. A formatter that throws IllegalArgumentException is skipped and its exception
 * kept. If none succeeds, one IllegalArgumentException is thrown with those failures attached as
 * suppressed exceptions.
 */
package com.luciad.internal.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CompositeModelReferenceFormatter implements ModelReferenceFormatter {

  private final List<ModelReferenceFormatter> formatters;

  public CompositeModelReferenceFormatter( List<ModelReferenceFormatter> aFormatters ) {
    formatters = Objects.requireNonNull( aFormatters );
  }

  @Override
  public String format( ILcdModelReference aReference ) {
    List<IllegalArgumentException> errors = new ArrayList<>( formatters.size() );
    for ( ModelReferenceFormatter formatter : formatters ) {
      try {
        String formattedReference = formatter.format( aReference );
        // A null result counts as not handled and moves on like a failure. With an empty list the
        // method goes straight to the throw.
        if ( formattedReference != null ) {
          return formattedReference;
        }
      } catch ( IllegalArgumentException ex ) {
        errors.add( ex );
      }
    }
    IllegalArgumentException exception = new IllegalArgumentException( "Could not format the model reference [" + aReference + "]" );
    for ( IllegalArgumentException error : errors ) {
      exception.addSuppressed( error );
    }
    throw exception;
  }
}
