package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModelReference;
import com.luciad.lucy.model.ModelReferenceParser;

import java.text.ParseException;
import java.util.List;

/**
 * This class allows combining several ILcdModelReferenceParser's in a row. The order of the parsers
 * is counted when calling the parseReference method. If several parsers can parse the model reference,
 * only the first one in the list will be used.
 */
public class CompositeModelReferenceParser extends ElementList<ModelReferenceParser>
    implements ModelReferenceParser {

  /**
   * Null when built without an environment. It only chooses which error text is used when no
   * parser is registered.
   */
  private final ILcyLucyEnv lucyEnv;

  public CompositeModelReferenceParser() {
    lucyEnv = null;
  }

  public CompositeModelReferenceParser(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ModelReferenceParser.class);
    lucyEnv = aLucyEnv;
  }

  ///////////////////////////// ILcdModelReferenceParser implementation

  @Override
  public ILcdModelReference parseReference(String aModelReferenceString) throws ParseException {
    List list = getList();
    // Only the last parser's ParseException is kept. Earlier failures are dropped.
    ParseException exception = null;
    for (ModelReferenceParser modelReferenceParser : (List<ModelReferenceParser>) list) {
      try {
        return modelReferenceParser.parseReference(aModelReferenceString);
      } catch (ParseException e) {
        exception = e;
      }
    }
    // Null here only when there were no parsers: any parser either returns or sets this. A
    // RuntimeException from a parser propagates straight out of the loop.
    if (exception != null) {
      throw exception;
    } else {
      if (lucyEnv != null) {
        // Error offset 0 because the failure is not tied to a position in the string.
        throw new ParseException("No ILcdModelReferenceParser instances were registered on the Lucy back-end. " +
                                 "Perhaps you forgot to load the TLcyModelReferenceAddOn. " +
                                 "Cannot parse the model reference [" + aModelReferenceString + "]", 0);
      } else {
        throw new ParseException("No ILcdModelReferenceParser instances were registered on this composite instance. " +
                                 "Cannot parse the model reference [" + aModelReferenceString + "]", 0);
      }
    }
  }

}
