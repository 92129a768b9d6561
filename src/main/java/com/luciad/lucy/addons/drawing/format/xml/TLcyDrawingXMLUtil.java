package com.luciad.lucy.addons.drawing.format.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;

import java.util.Map;

/**
 * Utility class, containing helper methods for Drawing XML encoding/decoding.
 *
 */
public class TLcyDrawingXMLUtil {

  /**
   * Private Constructor
   */
  private TLcyDrawingXMLUtil() {
  }

  /**
   * The model reference for the data, as stored in the XML document context under the "srsName" key.
   * Returns {@code null} if no model reference was stored.
   * @param aXMLDocumentContext the XML document context associated with the decoder
   * @return the model reference stored in the XML document context.
   */
  public static ILcdModelReference getModelReference(Map aXMLDocumentContext) {
    // Cast without a check, so a value of another type under "srsName" throws ClassCastException;
    // a missing key gives null.
    return (ILcdModelReference) aXMLDocumentContext.get("srsName");
  }

  /**
   * <p>Returns the drawing model stored in the given XML document context.
   *
   * @param aXMLDocumentContext the XML document context associated with the marshaller.
   * @return the drawing model. {@code null} if no drawing model was stored in the XML document context.
   */
  public static ILcdModel getModel(ILcdXMLDocumentContext aXMLDocumentContext) {
    // Read from global scope, so a model stored under "model" in another scope is not found and
    // null is returned.
    return (ILcdModel) aXMLDocumentContext.get("model", ILcdXMLDocumentContext.Scope.GLOBAL);
  }

  /**
   * Returns the next GML id for the given XML document context.
   */
  public static String nextGmlId(ILcdXMLDocumentContext aXMLDocumentContext) {
    // Delegates to GmlIdUtil, which uses this document context to produce the next id.
    return GmlIdUtil.nextId(aXMLDocumentContext);
  }

  /**
   * <p>
   * Returns the data type that is available for encoding or decoding in the XML document context.
   * </p>
   *
   * @return the data type. {@code null} if no data type was stored in the XML document context.
   */
  public static TLcdDataType getDataType(ILcdXMLDocumentContext aXMLDocumentContext) {
    // Read from global scope under the key DrawingXmlTypes defines; a value that is not a
    // TLcdDataType throws ClassCastException.
    return (TLcdDataType) aXMLDocumentContext.get(DrawingXmlTypes.dataTypeKey, ILcdXMLDocumentContext.Scope.GLOBAL);
  }
}
