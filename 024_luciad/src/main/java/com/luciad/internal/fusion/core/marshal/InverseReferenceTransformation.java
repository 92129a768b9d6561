/*
 * Undoes ReferenceTransformation on a model-reference object. The delegate builds the target
 * first. Its "value" string is then parsed with the owner's 1.0.9 codec and rewritten with the
 * owner's latest codec, and "encoding" is set to that codec's format name. Both codecs are read
 * from the owner on each call, so the two directions share one codec pair.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.model.ILcdModelReference;

import java.text.ParseException;
import java.util.Map;

/**
 * Inverse transformation for ReferenceTransformation
 */
class InverseReferenceTransformation implements ILcdObjectTransformation {

  final ReferenceTransformation owner;
  private final ILcdObjectTransformation forward;
  private final ILcdObjectTransformation inverse;

  InverseReferenceTransformation(ReferenceTransformation owner,
                                 ILcdObjectTransformation inverse_coverage,
                                 ILcdObjectTransformation referenceTransformation) {
    this.owner = owner;
    this.forward = inverse_coverage;
    this.inverse = referenceTransformation;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject target = (ILcdDataObject) forward.transform(aSource, aContext);

    String encoded_109 = (String) target.getValue("value");
    // parse it
    try {
      ILcdModelReference modelReference = owner.version109ReferenceCodec.parse(encoded_109);
      target.setValue("value", owner.latestReferenceCodec.format(modelReference));
      target.setValue("encoding", owner.latestReferenceCodec.getFormatName(modelReference));
    } catch (ParseException e) {
      // A ParseException means the stored string is not valid in the 1.0.9 encoding; it is
      // rethrown unchecked with the string attached.
      throw new IllegalArgumentException("Parsing failed for reference: " + encoded_109, e);
    } catch (IllegalArgumentException e) {
      // Catches an IllegalArgumentException from any step of the try block, parsing included, and
      // rewraps it under the formatting message.
      throw new IllegalArgumentException("Formatting failed for reference: " + encoded_109, e);
    }
    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}
