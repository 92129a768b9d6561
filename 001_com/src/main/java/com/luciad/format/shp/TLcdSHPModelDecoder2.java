/*
 * Declares a model decoder that is registered as a service with priority 20000. It holds a logger,
 * an enabled flag that starts as true, a reference decoder and an input stream factory.
 */
package com.luciad.format.shp;

import com.luciad.internal.reference.TLinCompositeModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

/**
 * <p>Decodes SHP files.</p>
 */
@LcdService(priority = 20000)
public class TLcdSHPModelDecoder2 implements ILcdModelDecoder
{

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);
  private boolean enabled = true;
  /**
   * Not final, unlike the stream factory, so a decoder instance can have its reference decoder
   * replaced after construction.
   */
  private ILcdModelReferenceDecoder referenceDecoder = TLinCompositeModelReferenceDecoder.create();
  private final ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
}
