/*
 * Builds and caches one MappingEncoder per CSW version, which transforms objects from the CSW data
 * types into that version's model before writing them. Set the ResultMapper and NamespaceMapping
 * before calling getEncoder: the mapper is read from this factory on every encode, but namespace
 * prefixes are copied only when an encoder is first built. The static helpers convert qualified
 * names to and from "prefix:local" strings.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.metadata.base.model.BaseMetadataDataModel;
import com.luciad.format.metadata.model.MetadataTypesDataModel;
import com.luciad.format.xml.NamespaceMapping;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoder;
import com.luciad.format.xml.config.XmlConfiguration;
import com.luciad.internal.ogc.csw5.CswVersion;
import com.luciad.internal.ogc.csw.CswDataModel;
import com.luciad.internal.ogc.csw.CswDataModel2;
import com.luciad.opensearch.OpenSearchModel;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class CswEncoderFactory {

  /**
   * Filled lazily; an encoder built here is reused for every later request for the same version.
   */
  private final Map<CswVersion, XmlSchemaEncoder> encoderCache = new HashMap<>();
  ResultMapper resultMapper;
  private NamespaceMapping namespaceMapping;

  public void setResultMapper(ResultMapper aResultMapper) {
    this.resultMapper = aResultMapper;
  }

  public void setNamespaceMapping(NamespaceMapping aNamespaceMapping) {
    this.namespaceMapping = aNamespaceMapping;
  }

  public XmlSchemaEncoder getEncoder(CswVersion version) {
    return encoderCache.computeIfAbsent(version, this::createEncoder);
  }

  private XmlSchemaEncoder createEncoder(CswVersion version) {
    TLcdTransformer[] transformer = new TLcdTransformer[1];
    // The encoder receives the one-slot array before the slot is filled; the switch below stores
    // the transformer, and the encoder reads slot 0 only at encode time.
    XmlSchemaEncoder encoder = new MappingEncoder(this, transformer, version);
    encoder.getSchemaSettings().setXmlConfiguration(new XmlConfiguration());
    switch (version) {
      case CSW3_0_0:
        encoder.addDataModel(OpenSearchModel.getDataModel());
        encoder.addDataModel(CswDataModel2.getDataModel());
        encoder.addDataModel(BaseMetadataDataModel.getDataModel());
        transformer[0] = CswTransformers.createCsw30Transformer();
        break;
      case CSW2_0_2:
        encoder.addDataModel(CswDataModel.getDataModel());
        transformer[0] = CswTransformers.createCsw202Transformer();
        break;
      // An unsupported version throws here, so computeIfAbsent stores nothing and a later call
      // tries again.
      default:
        throw new IllegalArgumentException("Unsupported version: " + version);
    }
    encoder.addDataModel(MetadataTypesDataModel.getDataModel());
    // Keep the SMIL namespaces out of the registered namespaces.
    encoder.getNamespacePrefixes().remove("http://www.w3.org/2001/SMIL20/");
    encoder.getNamespaces().remove("http://www.w3.org/2001/SMIL20/");
    encoder.getNamespacePrefixes().remove("http://www.w3.org/2001/SMIL20/Language");
    encoder.getNamespaces().remove("http://www.w3.org/2001/SMIL20/Language");
    encoder.getNamespacePrefixes().put("http://www.opengis.net/cat/csw/apiso/1.0", "apiso");

    // Without a mapping the loop does nothing; the mapping's prefixes go in after the fixed apiso
    // entry.
    for (int i = 0; namespaceMapping != null && i < namespaceMapping.getNamespaceCount(); i++) {
      String ns = namespaceMapping.getNamespaceURI(i);
      String prefix = namespaceMapping.getPrefix(ns);
      encoder.getNamespacePrefixes().put(ns, prefix);
    }

    return encoder;
  }

  /**
   * Maps the five fixed namespaces to their prefixes, e.g. a Dublin Core elements name with local
   * part "title" becomes "dc:title"; any other namespace takes the prefix registered in the CSW
   * 3.0 encoder, building that encoder if needed, and with a null factory it throws.
   */
  public static String toPrefixedName(QName name, CswEncoderFactory aEncoderFactory) {
    String name1;
    String ns = name.getNamespaceURI();
    switch (ns) {
      case "http://www.opengis.net/cat/csw/2.0.2":
        name1 = "csw:" + name.getLocalPart();
        break;
      case "http://www.opengis.net/ows/super":
        name1 = "ows:" + name.getLocalPart();
        break;
      case "http://www.opengis.net/cat/csw/3.0":
        name1 = "csw30:" + name.getLocalPart();
        break;
      case "http://purl.org/dc/elements/1.1/":
        name1 = "dc:" + name.getLocalPart();
        break;
      case "http://purl.org/dc/terms/":
        name1 = "dct:" + name.getLocalPart();
        break;
      default:
        if (aEncoderFactory != null) {
          XmlSchemaEncoder encoder = aEncoderFactory.getEncoder(CswVersion.CSW3_0_0);
          name1 = encoder.getNamespacePrefixes().get(ns) + ":" + name.getLocalPart();
        } else {
          throw new RuntimeException("Unrecognized namespace " + ns);
        }
        break;
    }
    return name1;
  }

  /**
   * Inverse of toPrefixedName for six prefixes, including "gmd", which toPrefixedName has no fixed
   * case for: "dc:title" gives index 2, prefix "dc" and local part "title". A string without a
   * colon makes indexOf return -1 and substring throw; an unknown prefix throws a
   * RuntimeException.
   */
  public static QName fromPrefixedName(String name) {
    int index = name.indexOf(":");
    String prefix = name.substring(0, index);
    switch (prefix) {
      case "csw":
        return new QName("http://www.opengis.net/cat/csw/2.0.2", name.substring(index + 1));
      case "ows":
        return new QName("http://www.opengis.net/ows/super", name.substring(index + 1));
      case "csw30":
        return new QName("http://www.opengis.net/cat/csw/3.0", name.substring(index + 1));
      case "dc":
        return new QName("http://purl.org/dc/elements/1.1/", name.substring(index + 1));
      case "dct":
        return new QName("http://purl.org/dc/terms/", name.substring(index + 1));
      case "gmd":
        return new QName("http://www.isotc211.org/2005/gmd", name.substring(index + 1));
      default:
        throw new RuntimeException("Unrecognized prefix " + prefix);
    }
  }

}
