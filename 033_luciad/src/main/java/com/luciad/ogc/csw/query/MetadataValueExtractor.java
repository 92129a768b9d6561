package com.luciad.ogc.csw.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.Q;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Extractor for metadata values. Given a list of XPath expressions, evaluates these expressions on each metadata object and
 * returns the collected and extracted values.
 */
class MetadataValueExtractor implements com.luciad.ogc.b.a.f {

  private static final com.luciad.format.xml.u namespaces;

  static {
    namespaces = new Q();
    // Mapped to the empty prefix, so unprefixed names in the XPath queries resolve to this
    // namespace.
    namespaces.X("http://www.isotc211.org/2005/gmd", "");
    namespaces.X("http://www.isotc211.org/2005/gco", "gco");
    namespaces.X("http://www.isotc211.org/2005/srv", "srv");
    namespaces.X("http://www.opengis.net/gml/3.2", "gml");
  }

  private final List<com.luciad.ogc.b.a.f> filters = new ArrayList<>();
  private final Class<?> resultType;

  /**
   * One filter is built per query, and the order of the queries fixes the order of the extracted
   * values. With no queries every result is empty.
   */
  MetadataValueExtractor(Class<?> aResultType, com.luciad.internal.format.xml.bind.schema.q<com.luciad.internal.format.xml.model.c> aMetadataTypeSchema, String... aXPathQueries) {
    resultType = aResultType;
    for (String query : aXPathQueries) {
      final com.luciad.ogc.b.b.A xPath = new com.luciad.ogc.b.b.A(query, namespaces);
      final com.luciad.internal.ogc.filter.a.e filter = new com.luciad.internal.ogc.filter.a.e(xPath, aMetadataTypeSchema);
      filters.add(filter);
    }
  }

  @Override
  public final Object N(Object aObject) {
    // Null and any other type are rejected here with IllegalArgumentException.
    if (!(aObject instanceof com.luciad.format.metadata.model.p.b)) {
      throw new IllegalArgumentException("Expected object of type TLcdISO19115Metadata, but got " + aObject + " instead.");
    }

    com.luciad.format.metadata.model.p.b metadata = (com.luciad.format.metadata.model.p.b) aObject;

    /*
     * Collect all the values in a list
     */
    Object result = collectValues(metadata);

    /*
     * Transform the collected values into the expected result type. This will take care of constructs where
     * only, one value is allowed, but multiple are defined, and vice versa. The result is null, an object
     * or a list.
     */
    if (resultType.isAssignableFrom(List.class) && result != null && !(result instanceof List)) {
      // A single value becomes a one-element list when a list is expected; a null result stays
      // null and is not wrapped.
      result = Collections.singletonList(result);
    } else if (!resultType.isAssignableFrom(List.class) && result instanceof List) {
      // When a single value is expected, only the first collected value is kept and an empty list
      // yields null, so any further values are lost.
      result = ((List) result).isEmpty() ? null : ((List) result).get(0);
    }
    return result;
  }

  protected Object collectValues(com.luciad.format.metadata.model.p.b aMetadata) {
    return extractValues(aMetadata).collect(Collectors.toList());
  }

  /**
   * Evaluates all filters on the metadata, unwraps the resulting values and converts enum values into strings.
   */
  protected Stream<?> extractValues(com.luciad.format.metadata.model.p.b metadata) {
    var filters = getFilters();
    Stream<?> stream = new ArrayList<>().stream();
    for (var filter : filters) {
      // The filter result is turned into a list before concatenation so that single and multiple
      // hits are handled alike.
      final var list = com.luciad.internal.util.b.z.mf(filter.N(metadata));
      stream = Stream.concat(stream, list.stream());
    }

    return stream.
        map(obj -> {
          if (obj instanceof com.luciad.format.metadata.model.x.n) {
            return ((com.luciad.format.metadata.model.x.n) obj).aDM();
          } else {
            return obj;
          }
        }).
        map(obj -> {
          if (obj instanceof com.luciad.format.metadata.model.x.j) {
            return ((com.luciad.format.metadata.model.x.j) obj).GT();
          } else {
            return obj;
          }
        }).
        map(obj -> {
          if (com.luciad.internal.format.xml.bind.schema.y.fc(obj)) {
            return com.luciad.internal.format.xml.bind.schema.y.T((ILcdDataObject) obj);
          } else {
            return obj;
          }
        }).
        map(obj -> {
          // Enum constants are returned as their toString text, so callers receive strings, not
          // enum values.
          if (obj.getClass().isEnum()) {
            return obj.toString();
          } else {
            return obj;
          }
        });
  }

  private List<com.luciad.ogc.b.a.f> getFilters() {
    return filters;
  }

  public final Class mS() {
    return resultType;
  }
}
