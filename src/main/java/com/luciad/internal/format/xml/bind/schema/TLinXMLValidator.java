/*
 * Validates an XML source against the schemas found through its own location hints, fetching them
 * through a caller-supplied EntityResolver2. toResourceResolver adapts that resolver to the
 * LSResourceResolver form that the validator requires. The data-model overload also rewrites the
 * system id for a namespace. It takes the schema location from the
 * TLcdXMLSchemaTypeMappingAnnotation of the model's dependencies first and of the model itself
 * after that.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.EntityResolver2;

public class TLinXMLValidator {
  public static void validate(Source aSource, EntityResolver2 aEntityResolver, TLcdDataModel aDataModel) throws IOException, SAXException {
    // Wraps the caller's resolver so that only the system id changes; the other arguments are
    // forwarded as they are.
    EntityResolver2 entityResolver2 = new EntityResolver2() {
      @Override
      public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException, IOException {
        // The public id is the lookup key here and the base URI is null, so the same-directory
        // check in resolveSystemId never applies on this path.
        return aEntityResolver.resolveEntity(aPublicId, resolveSystemId(aPublicId, null, aSystemId));
      }

      @Override
      public InputSource getExternalSubset(String aName, String aBaseURI) throws SAXException, IOException {
        return null;
      }

      @Override
      public InputSource resolveEntity(String aName, String aPublicId, String aBaseURI, String aSystemId) throws SAXException, IOException {
        // aName carries the namespace URI, because toResourceResolver passes it as the name, and
        // it serves as the key that matches the annotation's namespace.
        return aEntityResolver.resolveEntity(aName, aPublicId, aBaseURI, resolveSystemId(aName, aBaseURI, aSystemId));
      }

      private String resolveSystemId(String aPublicId, String aBaseURI, String aSystemId) {
        if (aPublicId == null) {
          return aSystemId;
        }

        //Look for the namespace id in the dependencies of the data model.
        String result = null;
        // Dependencies are searched before the model itself, and the first annotation whose
        // namespace matches wins.
        for (TLcdDataModel d : aDataModel.getDependencies()) {
          result = findSchemaLocation(d, aPublicId);
          if (result != null) {
            break;
          }
        }

        // Also look for the namespace id in the data model itself.
        if (result == null) {
          result = findSchemaLocation(aDataModel, aPublicId);
        }

        // If the annotated location lies in the same directory as the referring document, the
        // system id from the document is kept instead of the annotated one.
        if (result != null && isSameDirectory(result, aBaseURI)) {
          result = aSystemId;
        }
        return result == null ? aSystemId : result;
      }

      private boolean isSameDirectory(String aResult, String aBaseURI) {
        if (aBaseURI == null) {
          return false;
        }
        // Drops everything after the last '/'; for example "dir/a.xsd" and "dir/b.xsd" both become
        // "dir" and count as the same directory. A string with no '/' is compared whole.
        int index = aResult.lastIndexOf('/');
        if (index >= 0) {
          aResult = aResult.substring(0, index);
        }
        index = aBaseURI.lastIndexOf('/');
        if (index >= 0) {
          aBaseURI = aBaseURI.substring(0, index);
        }
        return aBaseURI.equals(aResult);
      }

      private String findSchemaLocation(TLcdDataModel aDataModel, String aPublicId) {
        TLcdXMLSchemaTypeMappingAnnotation annotation = aDataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
        if (annotation == null || !aPublicId.equals(annotation.getNamespaceURI())) {
          return null;
        }
        return annotation.getSchemaLocation();
      }
    };

    SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    // newSchema() with no arguments gives a schema that loads grammars from the location hints in
    // the validated document, which is why every fetch goes through the resolver.
    Validator validator = schemaFactory.newSchema().newValidator();
    validator.setResourceResolver(toResourceResolver(entityResolver2));
    validator.validate(aSource);
  }

  private static LSResourceResolver toResourceResolver(final EntityResolver2 aEntityResolver) {
    return new LSResourceResolver() {
      @Override
      public LSInput resolveResource(String aType, String aNamespaceURI, String aPublicId, String aSystemId, String aBaseURI) {
        try {
          // The namespace URI is passed as the entity name, and it also stands in as the public id
          // when the request has none.
          final InputSource input = aEntityResolver.resolveEntity(aNamespaceURI, aPublicId != null ? aPublicId : aNamespaceURI, aBaseURI, aSystemId);
          if (input == null) {
            return null;
          }
          // The resolved content reaches the validator only through the input's byte stream,
          // system id and public id, plus the original base URI. The setters ignore their
          // arguments.
          return new LSInput() {
            @Override
            public void setSystemId(String aSystemId) {
            }

            @Override
            public void setStringData(String aStringData) {
            }

            @Override
            public void setPublicId(String aPublicId) {
            }

            @Override
            public void setEncoding(String aEncoding) {
            }

            @Override
            public void setCharacterStream(Reader aCharacterStream) {
            }

            @Override
            public void setCertifiedText(boolean aCertifiedText) {
            }

            @Override
            public void setByteStream(InputStream aByteStream) {
            }

            @Override
            public void setBaseURI(String aBaseURI) {
            }

            @Override
            public String getSystemId() {
              return input.getSystemId();
            }

            @Override
            public String getStringData() {
              return null;
            }

            @Override
            public String getPublicId() {
              return input.getPublicId();
            }

            @Override
            public String getEncoding() {
              return null;
            }

            @Override
            public Reader getCharacterStream() {
              return null;
            }

            @Override
            public boolean getCertifiedText() {
              return false;
            }

            @Override
            public InputStream getByteStream() {
              return input.getByteStream();
            }

            @Override
            public String getBaseURI() {
              return aBaseURI;
            }
          };
        } catch (SAXException | IOException e) {
          // The resolver interface cannot throw checked exceptions, so failures are wrapped in an
          // unchecked exception.
          throw new RuntimeException(e);
        }
      }
    };
  }

  public static void validate(Source aSource, EntityResolver2 aEntityResolver) throws IOException {
    try {
      SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      Validator validator = schemaFactory.newSchema().newValidator();
      validator.setResourceResolver(toResourceResolver(aEntityResolver));
      validator.validate(aSource);
    } catch (SAXParseException ex) {
      // Parse errors become an IOException whose message gives the document's system id, line and
      // column.
      throw new IOException(ex.getSystemId() + ":, line " + ex.getLineNumber() + ", pos " + ex.getColumnNumber() + ": " + ex.getMessage(), ex);
    } catch (SAXException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }
}
