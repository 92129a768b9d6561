package com.luciad.internal.lucy.escaping;

import com.luciad.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter that wraps the actual readpart implementation. This so we can extend the abstract class and wrap it
 * into our newly created filter.
 */
class PartReaderAdapter extends AbstractPartReader {

  final SinglePointWrapper delegate;

  final PartInputStream owner;

  PartReaderAdapter( PartInputStream aOwner, ControlAwareInputStream aInput, Logger aLogger, SinglePointWrapper aReader ) {
    super( aInput, aLogger );
    owner = aOwner;
    delegate = aReader;
  }

  @Override
  protected void readPart( String aUID, InputStream aInputPart ) throws IOException {
    // Forwards each part to the wrapped reader; the enclosing onPartStart drains and closes the
    // part afterwards.
    delegate.readPart( aUID, aInputPart );
  }
}
