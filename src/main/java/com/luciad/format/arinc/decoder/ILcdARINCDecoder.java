/*
 * Lets callers choose which record kinds a decoder builds by adding, counting, indexing and
 * clearing its handlers.
 */
package com.luciad.format.arinc.decoder;

/**
 * An ARINC 424 decoder whose record kinds are set by the handlers it holds.
 */
public interface ILcdARINCDecoder {

  void addHandlerForTypeToBeDecoded(ILcdARINCHandler aHandler);

  int getHandlerForTypeToBeDecodedCount();

  ILcdARINCHandler getHandlerForTypeToBeDecoded(int aIndex);

  void removeAllHandlersForTypeToBeDecoded();
}
