package com.luciad.internal.format.s101.nativelib;

import com.luciad.internal.format.s101.nativelib.Cell.DataSet;

import org.w3c.dom.Element;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The exchange catalogue module of the native S-100 library stand-in (S100_ExchangeCatalogDecoder):
 * an S-100 exchange catalogue (Part 4a, CATALOG.XML) with the discovery metadata of its data sets,
 * and the decoding of those data sets from the catalogue's folder. Protected (encrypted) data sets
 * are not decoded: the stand-in has no S-100 Part 15 decryption, so the permit and manufacturer
 * key are only kept.
 */
public final class Exchange {

  private Exchange() {
  }

  public static class Identifier {
    public String identifier = "";
    public String dateTime = "";
  }

  public static class ProductSpecification {
    public String name = "";
    public String version = "";
    public String date = "";
    public String productIdentifier = "";
    public String number = "";
    public String compliancyCategory = "";
  }

  public static class BoundingBox {
    public double westBoundLongitude;
    public double eastBoundLongitude;
    public double southBoundLatitude;
    public double northBoundLatitude;
  }

  public static class DataCoverage {
    public Opt boundingPolygon = new Opt();
    public Opt optimumDisplayScale = new Opt();
    public Opt maximumDisplayScale = new Opt();
    public Opt minimumDisplayScale = new Opt();
  }

  public static class DatasetFileMetadata {
    public String fileName = "";
    public String filePath = "";
    public String purpose = "";
    public String issueDate = "";
    public int editionNumber;
    public int updateNumber;
    public String producerCode = "";
    public String encodingFormat = "";
    public String navigationPurpose = "";
    public String digitalSignatureReference = "";
    public Opt digitalSignatureValue = new Opt();
    public Opt productSpecification = new Opt();
    public Opt boundingBox = new Opt();
    public Opt dataCoverage = new Opt();
    public boolean compressionFlag;
    public boolean copyright;
    public boolean dataProtection;
    public boolean notForNavigation;
  }

  public static class DatasetMetadata {
    public NVector<DatasetFileMetadata> datasetFileMetadataList = new NVector<>();
  }

  public static class SupportFileMetadata {
    public String fileName = "";
    public String filePath = "";
    public String editionNumber = "";
    public String revisionStatus = "";
    public String dataType = "";
    public String resourcePurpose = "";
  }

  public static class ExchangeCatalog {
    private final Identifier identifier = new Identifier();
    private final ProductSpecification productSpecification = new ProductSpecification();
    private final NVector<DatasetMetadata> datasets = new NVector<>();
    private final NVector<SupportFileMetadata> supportFiles = new NVector<>();
    Path folder = Paths.get(".");
    String permitSource = "";
    String manufacturerKey = "";

    public Identifier getIdentifier() {
      return identifier;
    }

    public ProductSpecification getProductSpecification() {
      return productSpecification;
    }

    public NVector<DatasetMetadata> getDatasetMetadataList() {
      return datasets;
    }

    public NVector<SupportFileMetadata> getSupportFileMetadataList() {
      return supportFiles;
    }

    public void setPermitSource(String aPermitSource) {
      permitSource = aPermitSource;
    }

    public void setManufacturerKey(String aManufacturerKey) {
      manufacturerKey = aManufacturerKey;
    }

    /**
     * Decodes the first file of the data set, relative to the folder of the catalogue.
     */
    public DataSet decodeDataSet(DatasetMetadata aMetadata) {
      DatasetFileMetadata file = aMetadata.datasetFileMetadataList.get(0);
      if (file.dataProtection) {
        throw new IllegalArgumentException("Protected data set " + file.fileName + " (permit " + permitSource + ") cannot be decrypted");
      }
      String name = file.fileName.toLowerCase().startsWith("file:/") ? file.fileName.substring("file:/".length()) : file.fileName;
      return new Cell.S100CellDecoder().decode(folder.resolve(name).toString(), true);
    }
  }

  public static class S100ExchangeCatalogDecoder {

    public ExchangeCatalog decode(String aFileName) {
      Element root;
      try {
        root = Xml.parse(Files.readString(Paths.get(aFileName), StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      ExchangeCatalog catalog = new ExchangeCatalog();
      Path parent = Paths.get(aFileName).toAbsolutePath().getParent();
      catalog.folder = parent == null ? catalog.folder : parent;
      Element identifier = Xml.child(root, "identifier");
      catalog.identifier.identifier = Xml.text(identifier, "identifier");
      catalog.identifier.dateTime = Xml.text(identifier, "dateTime");
      for (Element element : Xml.children(Xml.child(root, "datasetDiscoveryMetadata"), "S100_DatasetDiscoveryMetadata")) {
        DatasetFileMetadata file = new DatasetFileMetadata();
        file.fileName = Xml.text(element, "fileName");
        file.filePath = Xml.text(element, "filePath");
        file.purpose = Xml.text(element, "purpose");
        file.issueDate = Xml.text(element, "issueDate");
        file.editionNumber = integer(Xml.text(element, "editionNumber"));
        file.updateNumber = integer(Xml.text(element, "updateNumber"));
        file.producerCode = Xml.text(element, "producerCode");
        file.encodingFormat = Xml.text(element, "encodingFormat");
        file.navigationPurpose = Xml.text(element, "navigationPurpose");
        file.dataProtection = Boolean.parseBoolean(Xml.text(element, "dataProtection"));
        file.notForNavigation = Boolean.parseBoolean(Xml.text(element, "notForNavigation"));
        file.compressionFlag = Boolean.parseBoolean(Xml.text(element, "compressionFlag"));
        file.copyright = Boolean.parseBoolean(Xml.text(element, "copyright"));
        Element box = Xml.child(element, "boundingBox");
        if (box != null) {
          BoundingBox boundingBox = new BoundingBox();
          boundingBox.westBoundLongitude = Double.parseDouble(Xml.text(box, "westBoundLongitude"));
          boundingBox.eastBoundLongitude = Double.parseDouble(Xml.text(box, "eastBoundLongitude"));
          boundingBox.southBoundLatitude = Double.parseDouble(Xml.text(box, "southBoundLatitude"));
          boundingBox.northBoundLatitude = Double.parseDouble(Xml.text(box, "northBoundLatitude"));
          file.boundingBox = new Opt(boundingBox);
        }
        Element coverage = Xml.child(element, "dataCoverage");
        if (coverage != null) {
          DataCoverage dataCoverage = new DataCoverage();
          dataCoverage.optimumDisplayScale = scale(coverage, "optimumDisplayScale");
          dataCoverage.maximumDisplayScale = scale(coverage, "maximumDisplayScale");
          dataCoverage.minimumDisplayScale = scale(coverage, "minimumDisplayScale");
          file.dataCoverage = new Opt(dataCoverage);
        }
        DatasetMetadata metadata = new DatasetMetadata();
        metadata.datasetFileMetadataList.add(file);
        catalog.datasets.add(metadata);
      }
      for (Element element : Xml.children(Xml.child(root, "supportFileDiscoveryMetadata"), "S100_SupportFileDiscoveryMetadata")) {
        SupportFileMetadata file = new SupportFileMetadata();
        file.fileName = Xml.text(element, "fileName");
        file.filePath = Xml.text(element, "filePath");
        file.editionNumber = Xml.text(element, "editionNumber");
        file.revisionStatus = Xml.text(element, "revisionStatus");
        file.dataType = Xml.text(element, "dataType");
        file.resourcePurpose = Xml.text(element, "resourcePurpose");
        catalog.supportFiles.add(file);
      }
      return catalog;
    }

    private static Opt scale(Element aCoverage, String aName) {
      String text = Xml.text(aCoverage, aName);
      return text.isEmpty() ? new Opt() : new Opt(Integer.parseInt(text));
    }

    private static int integer(String aText) {
      return aText.isEmpty() ? 0 : Integer.parseInt(aText);
    }
  }
}
