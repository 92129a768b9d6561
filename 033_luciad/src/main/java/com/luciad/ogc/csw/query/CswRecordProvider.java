/*
 * Chooses a value extractor for a query on CSW 2.0.2 or 3.0 records and lists the property names
 * it supports for its schema version. The method a accepts a query only when eSu returns 1 and the
 * name from KP(0).aOX() is in the eQZ list. It then normalizes that name and branches on namespace
 * and local name. Every extractor gets this provider so it can read the lenient flag.
 */
package com.luciad.ogc.csw.query;

import com.luciad.format.metadata.b.a.e;
import com.luciad.internal.format.o.a.h;
import com.luciad.internal.ogc.b.b_2;
import com.luciad.ogc.b.a.f;
import com.luciad.ogc.b.a.g;
import com.luciad.ogc.b.b.A;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class CswRecordProvider implements g {

  private List<QName> supportedProperties;
  final boolean lenient;
  private final CatalogSchema version;

  public CswRecordProvider(CatalogSchema schema) {
    this(schema, false);
  }

  public CswRecordProvider(CatalogSchema schema, boolean lenient) {
    this.lenient = lenient;
    // Any other schema, null included, throws IllegalArgumentException.
    if ((schema != CatalogSchema.RECORD_CSW_3) && (schema != CatalogSchema.RECORD_CSW_2)) {
      throw new IllegalArgumentException("This provider only supports CSW 2.0.2 and CSW 3.0.0 record types");
    }
    this.version = schema;
  }

  public boolean getLenient() {
    return lenient;
  }

  @Override
  public f a(A query) {
    if (query.eSu() == 1 && eQZ().contains(query.KP(0).aOX())) {
      String namespaceUri = normalizeName(query.KP(0).aOX()).getNamespaceURI();
      String localName = query.KP(0).getLocalName();
      // Dublin Core namespaces are tested first, so their names go to the value extractor whatever
      // their local part.
      if ("http://purl.org/dc/elements/1.1/".equals(namespaceUri) || "http://purl.org/dc/terms/".equals(namespaceUri)) {
        return new RecordValueExtractor(this, query);
      } else if (namespaceUri.equals("http://www.opengis.net/ows") && localName.equals(h.xRE.getLocalPart())) {
        return new BoundsExtractor(this);
      } else if (localName.equals(b_2.FPk.getLocalPart())) {
        return new ValueCollector(this);
      } else if (localName.equals(com.luciad.internal.ogc.b.d.e.FVy.getLocalPart())) {
        return new FirstValueRetriever(this);
      }
    }
    return null;
  }

  /**
   * Folds both CSW namespaces into one shared namespace and the three OWS namespaces into the
   * plain one, keeping the local part; other names return unchanged.
   */
  static QName normalizeName(QName name) {
    String namespace = name.getNamespaceURI();
    if (namespace.equals("http://www.opengis.net/cat/csw/2.0.2") || namespace.equals("http://www.opengis.net/cat/csw/3.0")) {
      return new QName("http://www.opengis.net/cat/csw/super", name.getLocalPart());
    } else if (namespace.equals("http://www.opengis.net/ows") || namespace.equals("http://www.opengis.net/ows/1.1") || namespace.equals("http://www.opengis.net/ows/2.0")) {
      return new QName("http://www.opengis.net/ows", name.getLocalPart());
    }
    return name;
  }

  @Override
  public List<QName> eQZ() {
    // Built on the first call, then cached for this provider's life.
    if (supportedProperties == null) {
      List<QName> list = new ArrayList<>();
      list.add(e.iqD);
      list.add(e.iqE);
      list.add(e.iqF);
      list.add(e.iqX);
      list.add(e.iqH);
      list.add(e.iqI);
      list.add(e.irh);
      list.add(e.iqJ);
      list.add(e.iqK);
      list.add(e.iqL);
      list.add(e.iqM);
      list.add(e.iqN);
      list.add(e.iqO);
      list.add(e.iqP);
      list.add(e.iqR);
      // The last entries vary by version: a version-specific name, AnyText in that version's CSW
      // namespace, and one extra name for CSW 3 only.
      list.add(version == CatalogSchema.RECORD_CSW_2 ? h.xRE : com.luciad.internal.ogc.h.d.e.HxC);
      list.add(version == CatalogSchema.RECORD_CSW_2 ? new QName("http://www.opengis.net/cat/csw/2.0.2", "AnyText")
                                                     : new QName("http://www.opengis.net/cat/csw/3.0", "AnyText"));
      if (version == CatalogSchema.RECORD_CSW_3) {
        list.add(com.luciad.internal.ogc.d.a.e.Ghs);
      }
      supportedProperties = list;
    }
    return supportedProperties;
  }
}
