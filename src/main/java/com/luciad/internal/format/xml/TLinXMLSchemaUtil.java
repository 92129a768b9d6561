package com.luciad.internal.format.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Static XML Schema-related helper methods.
 */
public class TLinXMLSchemaUtil {

  /**
   * Given an ILcdModel that has a TLcdDataModel with a TLcdXMLSchemaTypeMappingAnnotation as its
   * annotation, this method will read the schema using the entityResolver and copy it to an
   * output stream created by the given output stream factory.
   *
   * @param aModel model which model descriptor is an <code>ILcdDataModelDescriptor</code> with the
   *               annotation <code>TLcdXMLSchemaTypeMappingAnnotation</code>
   * @param aDataDestination the destination for the schema
   * @param aEntityResolver2 The EntityResolver2 which will resolve the schemaLocation in the TLcdXMLSchemaTypeMappingAnnotation
   * @param aOutputStreamFactory the factory that creates the destination outputStream to save the schema in
   * @throws IOException in case of an exception during schema conversion
   */
  public static void copySchema(ILcdModel aModel,
                                String aDataDestination,
                                EntityResolver2 aEntityResolver2,
                                ILcdOutputStreamFactory aOutputStreamFactory) throws IOException {

    // Throws ClassCastException if the model descriptor is not a data model descriptor.
    TLcdDataModel dataModel = ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel();
    TLcdXMLSchemaTypeMappingAnnotation annotation = dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
    // Models without the schema mapping annotation are left untouched and nothing is written.
    if (annotation != null) {
      String namespace = annotation.getNamespaceURI();
      String location = annotation.getSchemaLocation();

      // The namespace is passed as both name and public id so the resolver can find it by either.
      try (InputStream is = aEntityResolver2.resolveEntity(namespace, namespace, null, location).getByteStream();
           OutputStream os = aOutputStreamFactory.createOutputStream(TLinXMLStringUtil.createSchemaLocation(aDataDestination, false))) {
        // Copies byte by byte; an IOException on read, write or resolve is passed on to
        // the caller.
        int b;
        while ((b = is.read()) != -1) {
          os.write(b);
        }
      } catch (SAXException e) {
        // Parser errors are rethrown as IOException to match the method signature.
        throw new IOException(e.getMessage(), e);
      }
    }
  }
}
