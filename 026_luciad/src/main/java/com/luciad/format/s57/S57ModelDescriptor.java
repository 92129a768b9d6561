/*
 * Holds the metadata of an S-57 model, such as edition and update numbers, dates, datums,
 * projection, origin and latitude/longitude limits, and takes the data model and type sets from a
 * delegate descriptor. Almost every metadata getter and setter first resolves a parent descriptor
 * and, when there is one, forwards to it. Since the parent runs the same code, a chain of
 * descriptors reads and writes the metadata and exceptions of its topmost member. A parent is
 * attached either directly or through a loader whose model is loaded on first access. Both come
 * from a handler that the static initializer registers with the decoder hooks.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Model descriptor of S-57 models. It provides access to the metadata of the model.
 * When a parent descriptor is available, the metadata is read from and stored in that parent.
 */
public class S57ModelDescriptor extends com.luciad.model.TLcdModelDescriptor implements com.luciad.model.ILcdDataModelDescriptor, com.luciad.util.ILcdObjectClassProvider, Serializable {
  static final long serialVersionUID = -8543277908126519140L;
  /**
   * The name of the format.
   */
  public static final String FORMAT_NAME = "S-57";

  private S57Variant catalogue;
  /**
   * -1 marks the code as not yet computed. Unlike the other metadata, it is never taken from a
   * parent.
   */
  private int cellCode = -1;
  private int editionNumber;
  private int updateNumber;

  private String dataSetName;
  private String productName;
  private String productVersion;
  private Date issueDate;
  private Date updateDate;

  private String edition;
  private int scale;
  private String agency;
  private String comment;

  private int horizontalDatum;
  private int verticalDatum;

  private String sourceVersion;
  private int soundingDatum;

  private int mapProjection;
  private int northing;
  private int easting;
  private int originX;
  private int originY;
  private int originZ;
  private double minLatitude;
  private double maxLatitude;
  private double minLongitude;

  private int maxLongitude;
  private int compilationScale;
  private int depthUnits;

  private int cellStatus;
  private int cellVersion;
  /**
   * Answers the data model and type queries even when a parent exists, so each descriptor in a
   * chain keeps its own.
   */
  private final com.luciad.model.TLcdDataModelDescriptor modelDelegate;
  /**
   * Used only while no parent resolves. Entries added here before a parent appears are not moved
   * to that parent.
   */
  private List<Exception> exceptions;

  /**
   * Once this is non-null, resolveParent returns it without consulting the loader.
   */
  private S57ModelDescriptor parent;
  /**
   * Consulted only while parent is null. The descriptor of the model it loads becomes the parent.
   */
  private com.luciad.internal.format.s57.LazyS57Model parentLoader;

  static {
    // Runs when the class is initialised and registers the handler through which decoding code
    // reaches the package-private setParent and setParentLoader.
    com.luciad.internal.format.s57.DecoderHooks.setUpdateHandler(new S57ModelDescriptorUpdater());
  }

  /**
   * Constructs a new S57ModelDescriptor.
   *
   * @param aModelName the name of the model.
   * @param aSourceName the name of the source from which the model was loaded.
   * @param aHFLines not used.
   */
  public S57ModelDescriptor(String aModelName, String aSourceName,String[] aHFLines) {
    // Passes null for the data model and both type sets, so the delegate is built without them.
    // aHFLines is ignored.
    this(aModelName, aSourceName, null, null, null);
  }

  /**
   * Constructs a new S57ModelDescriptor.
   *
   * @param aModelName the name of the model.
   * @param aSourceName the name of the source from which the model was loaded.
   * @param aDataModel the data model of the model.
   * @param aModelElementTypes the types of the elements of the model.
   * @param aModelTypes the types of the model.
   */
  public S57ModelDescriptor(String aModelName,
                            String aSourceName,
                            TLcdDataModel aDataModel,
                            Set<TLcdDataType> aModelElementTypes,
                            Set<TLcdDataType> aModelTypes) {
    // The base descriptor and the delegate receive the same name, type name and source name.
    super(aModelName, "S-57", aSourceName);
    modelDelegate = new com.luciad.model.TLcdDataModelDescriptor(aModelName, "S-57", aSourceName, aDataModel, aModelElementTypes, aModelTypes);

    exceptions = new ArrayList<Exception>(0);
  }

  /**
   * Returns the S-57 catalogue for this model.
   */
  public S57Variant getCatalogue() {
    // Resolving may load the parent's model. Once a parent exists, a catalogue stored here earlier
    // is hidden.
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getCatalogue() : catalogue;
  }

  /**
   * Sets the S-57 catalogue for this model.
   */
  public void setCatalogue(S57Variant var) {
    // With a parent, only the parent is written and this instance's field keeps its old value.
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setCatalogue(var);
    } else {
      catalogue = var;
    }
  }

  /**
   * Returns the cellcode for this model
   */
  public int getCellCode() {
    // A negative result from the source name (with its extension stripped) is stored but
    // recomputed on every call, because only non-negative values end the check.
    if (cellCode < 0) {
      cellCode = com.luciad.internal.format.s57.CellUtils.getScaleDigit(com.luciad.internal.format.s57.CellUtils.stripExtension(getSourceName()));
    }

    return cellCode;
  }

  /**
   * Returns the list itself, not a copy, so adding to it changes what later callers see. With a
   * parent, that is the parent's list.
   */
  public List<Exception> getExceptions() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getExceptions() : exceptions;
  }

  /**
   * Appends in the collection's iteration order. A null collection makes addAll throw
   * NullPointerException.
   */
  public void addExceptions(Collection<? extends Exception> aExceptions) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.addExceptions(aExceptions);
    } else {
      exceptions.addAll(aExceptions);
    }
  }

  /**
   * Each parent's setter resolves its own parent in turn, so the value lands on the last
   * descriptor in the chain.
   */
  public void setMaxLongitude(int max) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setMaxLongitude(max);
    } else {
      maxLongitude = max;
    }
  }

  /**
   * Resolution is repeated on every call. If only a loader is set and it returned no model, it is
   * asked again here.
   */
  public int getMaxLongitude() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getMaxLongitude() : maxLongitude;
  }

  /**
   * The scale is stored as given. No range is checked at any level of the chain.
   */
  public void setCompilationScale(int scale) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setCompilationScale(scale);
    } else {
      compilationScale = scale;
    }
  }

  public int getCompilationScale() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getCompilationScale() : compilationScale;
  }

  /**
   * If loading the parent fails, the IOException surfaces here as an IllegalStateException before
   * anything is stored.
   */
  public void setDepthUnits(int depth) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setDepthUnits(depth);
    } else {
      depthUnits = depth;
    }
  }

  public int getDepthUnits() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getDepthUnits() : depthUnits;
  }

  /**
   * Edition and update numbers are independent fields, and setting one leaves the other unchanged.
   */
  public void setEditionNumber(int edtn) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setEditionNumber(edtn);
    } else {
      editionNumber = edtn;
    }
  }

  /**
   * Returns 0 until a value is set on the descriptor that holds it.
   */
  public int getEditionNumber() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getEditionNumber() : editionNumber;
  }

  public void setUpdateNumber(int updn) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setUpdateNumber(updn);
    } else {
      updateNumber = updn;
    }
  }

  public int getUpdateNumber() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getUpdateNumber() : updateNumber;
  }

  /**
   * A null name is stored as is.
   */
  public void setDataSetName(String name) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setDataSetName(name);
    } else {
      dataSetName = name;
    }
  }

  /**
   * Returns null if the holding descriptor never received a name.
   */
  public String getDataSetName() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getDataSetName() : dataSetName;
  }

  public void setProductName(String name) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setProductName(name);
    } else {
      productName = name;
    }
  }

  public String getProductName() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getProductName() : productName;
  }

  public void setProductVersion(String vrsn) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setProductVersion(vrsn);
    } else {
      productVersion = vrsn;
    }
  }

  public String getProductVersion() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getProductVersion() : productVersion;
  }

  /**
   * Keeps the caller's Date object rather than a copy, so changing that object afterwards changes
   * the stored issue date.
   */
  public void setIssueDate(Date issueDate) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setIssueDate(issueDate);
    } else {
      this.issueDate = issueDate;
    }
  }

  /**
   * Returns the stored Date object itself, so mutating it alters the holder's issue date.
   */
  public Date getIssueDate() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getIssueDate() : issueDate;
  }

  /**
   * The update date uses the same reference handling as the issue date.
   */
  public void setUpdateDate(Date updateDate) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setUpdateDate(updateDate);
    } else {
      this.updateDate = updateDate;
    }
  }

  public Date getUpdateDate() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getUpdateDate() : updateDate;
  }

  /**
   * The edition string is separate from the int edition number, and neither setter updates the
   * other.
   */
  public void setEdition(String edition) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setEdition(edition);
    } else {
      this.edition = edition;
    }
  }

  public String getEdition() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getEdition() : edition;
  }

  /**
   * This scale and the compilation scale are separate fields with separate setters.
   */
  public void setScale(int scale) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setScale(scale);
    } else {
      this.scale = scale;
    }
  }

  public int getScale() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getScale() : scale;
  }

  public void setAgency(String agency) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setAgency(agency);
    } else {
      this.agency = agency;
    }
  }

  public String getAgency() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getAgency() : agency;
  }

  public void setComment(String comment) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setComment(comment);
    } else {
      this.comment = comment;
    }
  }

  public String getComment() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getComment() : comment;
  }

  /**
   * The datum code is stored as the raw int given, with no lookup or validation.
   */
  public void setHorizontalDatum(int datum) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setHorizontalDatum(datum);
    } else {
      horizontalDatum = datum;
    }
  }

  public int getHorizontalDatum() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getHorizontalDatum() : horizontalDatum;
  }

  public void setVerticalDatum(int datum) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setVerticalDatum(datum);
    } else {
      verticalDatum = datum;
    }
  }

  public int getVerticalDatum() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getVerticalDatum() : verticalDatum;
  }

  /**
   * A string field distinct from productVersion and cellVersion.
   */
  public void setSourceVersion(String vrsn) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setSourceVersion(vrsn);
    } else {
      sourceVersion = vrsn;
    }
  }

  public String getSourceVersion() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getSourceVersion() : sourceVersion;
  }

  /**
   * Kept apart from the vertical datum, and setting one does not change the other.
   */
  public void setSoundingDatum(int datum) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setSoundingDatum(datum);
    } else {
      soundingDatum = datum;
    }
  }

  public int getSoundingDatum() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getSoundingDatum() : soundingDatum;
  }

  /**
   * Stores the plain int; no projection object is created.
   */
  public void setMapProjection(int projection) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setMapProjection(projection);
    } else {
      mapProjection = projection;
    }
  }

  public int getMapProjection() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getMapProjection() : mapProjection;
  }

  /**
   * Northing and easting are separate fields, each written only by its own setter.
   */
  public void setNorthing(int value) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setNorthing(value);
    } else {
      northing = value;
    }
  }

  public int getNorthing() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getNorthing() : northing;
  }

  public void setEasting(int easting) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setEasting(easting);
    } else {
      this.easting = easting;
    }
  }

  public int getEasting() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getEasting() : easting;
  }

  /**
   * Each origin setter touches one axis, and an axis that is never set stays at 0.
   */
  public void setOriginX(int value) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setOriginX(value);
    } else {
      originX = value;
    }
  }

  public int getOriginX() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getOriginX() : originX;
  }

  public void setOriginY(int value) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setOriginY(value);
    } else {
      originY = value;
    }
  }

  public int getOriginY() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getOriginY() : originY;
  }

  public void setOriginZ(int value) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setOriginZ(value);
    } else {
      originZ = value;
    }
  }

  public int getOriginZ() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getOriginZ() : originZ;
  }

  /**
   * The minimum and maximum latitude are set independently, and nothing compares them.
   */
  public void setMinLatitude(double lat) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setMinLatitude(lat);
    } else {
      minLatitude = lat;
    }
  }

  public double getMinLatitude() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getMinLatitude() : minLatitude;
  }

  public void setMaxLatitude(double lat) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setMaxLatitude(lat);
    } else {
      maxLatitude = lat;
    }
  }

  public double getMaxLatitude() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getMaxLatitude() : maxLatitude;
  }

  public void setMinLongitude(double lon) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setMinLongitude(lon);
    } else {
      minLongitude = lon;
    }
  }

  public double getMinLongitude() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getMinLongitude() : minLongitude;
  }

  /**
   * Returns 0 until setCellStatus has stored a value on the holding descriptor.
   */
  public int getCellStatus() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getCellStatus() : cellStatus;
  }

  public void setCellStatus(int status) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setCellStatus(status);
    } else {
      cellStatus = status;
    }
  }

  public int getCellVersion() {
    S57ModelDescriptor par = resolveParent();
    return (par != null) ? par.getCellVersion() : cellVersion;
  }

  public void setCellVersion(int version) {
    S57ModelDescriptor par = resolveParent();
    if (par != null) {
      par.setCellVersion(version);
    } else {
      cellVersion = version;
    }
  }

  /**
   * Always answered by the delegate, never by a parent.
   */
  public TLcdDataModel getDataModel() {
    return modelDelegate.getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return modelDelegate.getModelElementTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return modelDelegate.getModelTypes();
  }

  /**
   * Returns the object class of the geometry of the given feature view.
   */
  public com.luciad.util.ILcdObjectClass getDataView(com.luciad.util.ILcdView aView) {
    // Throws ClassCastException unless the view is a FeatureView whose geometry is an S57Geometry.
    return ((S57Geometry) ((FeatureView) aView).getGeometry()).getObjectClass();
  }

  /**
   * Returns the direct parent only. Going further up the chain happens because the parent's own
   * accessors call this again.
   */
  private S57ModelDescriptor resolveParent() {
    // The loader is tried only while no parent is known. A null model leaves parent null, so the
    // next call tries again.
    if (parent == null && parentLoader != null) {
      try {
        com.luciad.model.ILcdModel model = parentLoader.getOrLoadModel(true);
        if (model != null) {
          // Throws ClassCastException if the loaded model's descriptor is of another type.
          parent = (S57ModelDescriptor) model.getModelDescriptor();
        }
      } catch (IOException e) {
        // Wrapping keeps the accessors free of checked exceptions, so a load failure reaches the
        // callers of any getter or setter unchecked.
        throw new IllegalStateException(e);
      }
    }

    return parent;
  }

  /**
   * An explicit parent takes precedence, and the loader is then never consulted.
   */
  void setParent(S57ModelDescriptor other) {
    parent = other;
  }

  /**
   * Has no effect on lookups while a parent is already set.
   */
  void setParentLoader(com.luciad.internal.format.s57.LazyS57Model other) {
    parentLoader = other;
  }
}
