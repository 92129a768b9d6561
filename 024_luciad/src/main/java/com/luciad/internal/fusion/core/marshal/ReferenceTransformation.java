/*
 * Converts model-reference objects from 1.0.8 to 1.0.9: the delegate builds the target, and its
 * "value" string is then re-encoded. The inverse built here reads both codecs from this object
 * through the package-visible fields, so replacing latestReferenceCodec affects both directions.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.model.ILcdModelReference;

import java.text.ParseException;
import java.util.Map;

/**
 * Re-encodes the model reference in the "value" property: it is parsed with the default
 * reference encoding and formatted with the 1.0.9 reference encoding.
 */
class ReferenceTransformation implements ILcdObjectTransformation {
  /**
   * Not final and package-visible, so it can be replaced after construction; the inverse reads it
   * on every call.
   */
  MetadataContext latestReferenceCodec;
  final MetadataContext version109ReferenceCodec;
  private final ILcdObjectTransformation forward, inverse;

  ReferenceTransformation(ILcdObjectTransformation transformation) {
    latestReferenceCodec = MetadataContext.createDefault();
    version109ReferenceCodec = MetadataContext.forVersion("1.0.9");

    forward = transformation;
    // This object is passed both as the codec owner and as the inverse's inverse, so getInverse on
    // the inverse returns this.
    inverse = new InverseReferenceTransformation(this, transformation.getInverse(), this);
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject target = (ILcdDataObject) forward.transform(aSource, aContext);

    String encoded_legacy = (String) target.getValue("value");
    try {
      ILcdModelReference reference = latestReferenceCodec.parse(encoded_legacy);
      target.setValue("value", version109ReferenceCodec.format(reference));
    } catch (ParseException e) {
      throw new IllegalArgumentException("Parsing failed for reference: " + encoded_legacy, e);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Formatting failed for reference: " + encoded_legacy, e);
    }
    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}
