/*
 * Declares a factory that checks a BUFR message and creates its data handler.
 */
package com.luciad.internal.format.bufr;

import ucar.nc2.iosp.bufr.Message;
import ucar.unidata.io.RandomAccessFile;

public interface BufrHandlerFactory {

  boolean accepts(Message message);

  BufrDataHandler createHandler(String fileName, Message message, RandomAccessFile raf);

}
