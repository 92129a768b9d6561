/*
 * Inherits all decoding from CurveCollectionUnmarshaller and only adds the static UNMARSHALLER2
 * field, which holds a SubCurveCollectionValueUnmarshaller; the constructor passes both arguments
 * straight to the superclass.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;

/**
 * Unmarshaller for composite curve collections.
 */
public class SubCurveCollectionUnmarshaller extends CurveCollectionUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER2 = new SubCurveCollectionValueUnmarshaller();

  public SubCurveCollectionUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }
}
