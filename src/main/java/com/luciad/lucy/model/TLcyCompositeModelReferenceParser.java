package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;

import java.text.ParseException;
import java.util.List;

/**
 * Composite <code>ILcdModelReferenceParser</code>.
 */
public class TLcyCompositeModelReferenceParser extends TLcyGenericComposite<ILcdModelReferenceParser> implements ILcdModelReferenceParser {

  /**
   * Null when built without a Lucy environment. It only chooses which message to use when no
   * parsers are registered.
   */
  private final ILcyLucyEnv fLucyEnv;

  public TLcyCompositeModelReferenceParser() {
    fLucyEnv = null;
  }

  public TLcyCompositeModelReferenceParser(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelReferenceParser.class);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Tries to decode the given model reference by every <code>ILcdModelReferenceParser</code>.
   *
   * @param aModelReferenceAsString the model reference that needs to be decoded.
   * @return the result of the first decoding that does not throw a ParseException
   * @throws ParseException when none of the decoders was able to return a model reference
   */
  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    List<ILcdModelReferenceParser> parsers = getList();
    ParseException lastException = null;
    // The first parser that returns normally wins, even if it returns null. Any exception other
    // than ParseException stops the loop and propagates.
    for (ILcdModelReferenceParser modelReferenceParser : parsers) {
      try {
        return modelReferenceParser.parseModelReference(aModelReferenceAsString);
      } catch (ParseException exception) {
        // Only the last failure is kept; the ParseExceptions of earlier parsers are dropped.
        lastException = exception;
      }
    }
    //Rethrow the last exception thrown by the parsers.
    if (lastException != null) {
      throw lastException;
    }
    //No parsers registered.
    if (fLucyEnv != null) {
      throw new ParseException("No ILcdModelReferenceParser instances were registered on the Lucy back-end. Perhaps you forgot to load the TLcyModelReferenceAddOn. Cannot parse " +
                               "the model reference [" + aModelReferenceAsString + "]", 0);
    } else {
      throw new ParseException("No ILcdModelReferenceParser instances were registered on this composite instance. Cannot parse the model reference [" + aModelReferenceAsString + "]", 0);
    }
  }
}
