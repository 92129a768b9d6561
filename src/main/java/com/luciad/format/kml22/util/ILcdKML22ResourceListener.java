/*
 * ResourceCache calls exactly one of these two methods for each waiting listener, on the
 * background loader thread once reading ends.
 */
package com.luciad.format.kml22.util;

/**
 * Told when a resource asked for in the background is read, or could not be read.
 */
public interface ILcdKML22ResourceListener {

  void resourceAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, Object aNewResource);

  void resourceNotAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, String aReason, Exception aException);
}
