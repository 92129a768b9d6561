package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.s57.BaseS57Model;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This {@link com.luciad.model.ILcdModelDescriptor model descriptor} describes models
 * from {@link TLcdS57ModelDecoder model decoders}.
 * @see ILcdS57Object
 * @see TLcdS57ModelDecoder
 */
public class TLcdS57ModelDescriptor extends TLcdModelDescriptor
    implements
    ILcdDataModelDescriptor, ILcdFeaturedDescriptorProvider, Serializable {

  /**
   * Fixed so serialized descriptors stay readable by this class; change it only when the
   * serialized form is meant to break.
   */
  static final long serialVersionUID = -8543277908126519140L;

  /**
   * The name for this type of model descriptor.
   */
  public static final String TYPE_NAME = "S-57";

  /**
   * The product type (ENC or AML)
   */
  private ELcdS57ProductType productType;
  /**
   * FIELD 00001 DSPM:76:(1) Exchange Usage
   */
  private int exchangeUsage;
  /**
   * FIELD 00002 DSPM:   77:(1) Intended Usage
   */
  private int intendedUsage;
  /**
   * FIELD 00003 DSID:10:(1) Title of Dataset
   */
  private String dataSetName;
  /**
   * FIELD 00004 DSID:   5:(1) Edition Number of Dataset
   */
  private String editionNumber;
  /**
   * FIELD 00005 DSID:   18:(1) Update Number of data set
   */
  private String updateNumber;
  /**
   * FIELD 00006 DSID:   12:(1) Update Application Date of data set
   * Extracted from Update Application and Issue Date (40)
   */
  private Date updateApplicationDate;
  /**
   * FIELD 00007 DSID:   11:(1) Issue Date of Data set
   * First possible date the data set can be distributed.
   */
  private Date issueDate;
  /**
   * FIELD 00008 DSID:   9:(1) Edition Number of S-57
   */
  private String editionNumberOfS57;
  /**
   * FIELD 00009 DSPM:   80:(1) Product Specification
   */
  private int productSpecification;
  /**
   * FIELD 00010 DSPM:2:(1) Product Specification Description
   */
  private String productSpecificationDescription;
  /**
   * FIELD 00011 DSPM:4:(1) Product Specification Edition Number
   */
  private String productSpecificationEditionNumber;
  /**
   * FIELD 00012 DSPM:5:(1) Application profile identification
   * Extracted from the field to the left of : in Application Profile/Identification (87)
   */
  private int applicationProfileIdentification;
  /**
   * FIELD 00013 DSPM:6:(1) Producing Agency
   * Extracted from the field to the right of : in Application Profile/Identification (87)
   */
  private int producingAgency;
  /**
   * FIELD 00014 DSPM:7:(1) Comment
   */
  private String comment;
  /**
   * FIELD 00015 DSPM:8:(1) Horizontal Geodetic Datum
   */
  private int horizontalGeodeticDatum;
  /**
   * FIELD 00016 DSPM:9:(1) Vertical Datum
   */
  private int verticalDatum;
  /**
   * FIELD 00017 DSPM:10:(1) Sounding Datum
   */
  private int soundingDatum;
  /**
   * FIELD 00018 DSPM:11:(1) Compilation Scale
   */
  private int compilationScale;
  /**
   * FIELD 00019 DSPM:12:(1) Units of Depth Measurement
   */
  private int unitsOfDepthMeasurement;
  /**
   * FIELD 00020 DSPM:13:(1) Units of Height Measurement
   */
  private int unitsOfHeightMeasurement;
  /**
   * FIELD 00021 DSPM:11a Units of Positional Accuracy
   */
  private int unitsOfPositionalAccuracy;
  /**
   * FIELD 00022 DSPM:14:(1) Absolute Positional Accuracy
   */
  private double absolutePositionalAccuracy;
  /**
   * FIELD 00023 DSPM:14a:(1) Absolute Measurement Accuracy
   */
  private double absoluteMeasurementAccuracy;
  /**
   * FIELD 00024 DSPM:15:(1) Absolute Sounding Accuracy
   */
  private double absoluteSoundingAccuracy;
  /**
   * Number of nodes.
   */
  private int nodeCount;
  /**
   * Number of edges.
   */
  private int edgeCount;
  /**
   * Number of faces.
   */
  private int faceCount;
  /**
   * FIELD 00028 DSSI:30:(1) Attribute Text Format Lexical Class Level:
   */
  private int ATTFLexicalLevel;
  /**
   * FIELD 00029 DSSI:30:(1) National Text Format Lexical Class Level:
   */
  private int NATFLexicalLevel;
  /**
   * The data model descriptor for the data model; will be returned
   * by the data model descriptor interface methods.
   */

  private final TLcdDataModelDescriptor dataModelDescriptor;
  /**
   * This list is returned by getWarnings itself, not a copy. It starts empty rather than null, so
   * callers need no null checks. It is not consulted once a delegate resolves.
   */
  private List<Exception> warnings;

  /**
   * Descriptor to which all properties are delegated, if set or resolved from the delegate model.
   */
  private TLcdS57ModelDescriptor delegateDescriptor;
  /**
   * Model from which the delegate descriptor is resolved.
   */
  private BaseS57Model delegateModel;

  static {
    // Runs once at class initialization. It hands the internal package an accessor for the
    // package-private delegate setters, so that package can attach a delegate without public
    // setters. Any descriptor instance is created only after this registration.
    TLinS57Friendly.setS57ModelDescriptorFriendly( new TLinS57Friendly.S57ModelDescriptorFriendly() {
      @Override
      public void setDelegateDescriptor(TLcdS57ModelDescriptor aModelDescriptor, TLcdS57ModelDescriptor aDelegate) {
        aModelDescriptor.setDelegateDescriptor2(aDelegate);
      }

      @Override
      public void setDelegateModel(TLcdS57ModelDescriptor aModelDescriptor, BaseS57Model aModel) {
        aModelDescriptor.setDelegateModel2(aModel);
      }
    } );
  }

  /**
   * The feature names are ignored. The data model, element types and model types are all passed on
   * as null.
   */
  public TLcdS57ModelDescriptor(String aSourceName, String aDisplayName, String[] /*unused*/ aFeatureNames) {
    this(aSourceName, aDisplayName, null, null, null);
  }

  /**
   * Source and display names go to both the base descriptor and the data model descriptor, so both
   * report the same names. The type name is always TYPE_NAME.
   */
  public TLcdS57ModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
    super(aSourceName, TYPE_NAME, aDisplayName);
    dataModelDescriptor = new TLcdDataModelDescriptor(
        aSourceName, TYPE_NAME, aDisplayName, aDataModel, aModelElementTypes, aModelTypes
    );

    // Capacity 0 allocates no backing array until the first warning is added.
    warnings = new ArrayList<Exception>(0);
  }

  /**
   * Returns the product type of the dataset, either {@link ELcdS57ProductType#ENC} or
   * {@link ELcdS57ProductType#AML}.
   * @return the product type.
   */
  public ELcdS57ProductType getProductType() {
    // Every property accessor follows this pattern. Once a delegate resolves, reads and writes go
    // only to it and this instance's own field is left untouched. Values set before the delegate
    // appeared are not copied over, so they are no longer visible.
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getProductType() : productType;
  }

  /**
   * Sets the product type for this dataset.
   * @param aProductType the product type.
   */
  public void setProductType(ELcdS57ProductType aProductType) {
    // Resolving the delegate may load the delegate model. Even a setter can therefore do I/O and
    // throw IllegalStateException.
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setProductType(aProductType);
    } else
      productType = aProductType;
  }

  /**
   * Returns a list of warnings that occurred during decoding.
   * @return a list of warnings that occurred during decoding.
   */
  public List<Exception> getWarnings() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    // This is the live list, so callers that add to or clear it change the stored warnings, or the
    // delegate's once one resolves.
    return delegate != null ? delegate.getWarnings() : warnings;
  }

  /**
   * Adds warnings to this model descriptor.
   * @param aWarnings warnings to add.
   */
  public void addWarnings(Collection<? extends Exception> aWarnings) {
    // A null collection makes addAll throw NullPointerException. Duplicates are kept, since the
    // list does no filtering.
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.addWarnings(aWarnings);
    } else
      warnings.addAll(aWarnings);
  }

  /**
   * Counts are plain ints with no range check, so negative values are stored as given.
   */
  public void setNodeCount(int aNodeCount) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setNodeCount(aNodeCount);
    } else
      nodeCount = aNodeCount;
  }

  public int getNodeCount() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getNodeCount() : nodeCount;
  }

  public void setEdgeCount(int aEdgeCount) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setEdgeCount(aEdgeCount);
    } else
      edgeCount = aEdgeCount;
  }

  public int getEdgeCount() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getEdgeCount() : edgeCount;
  }

  public void setFaceCount(int aFaceCount) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setFaceCount(aFaceCount);
    } else
      faceCount = aFaceCount;
  }

  public int getFaceCount() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getFaceCount() : faceCount;
  }

  // FIELD 00001 DSPM:76:(1) Exchange Usage
  public void setExchangeUsage(int aExchangeUsage) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setExchangeUsage(aExchangeUsage);
    } else
      exchangeUsage = aExchangeUsage;
  }

  public int getExchangeUsage() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getExchangeUsage() : exchangeUsage;
  }

  // FIELD 00002 DSPM:   77:(1) Intended Usage
  public void setIntendedUsage(int aIntendedUsage) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setIntendedUsage(aIntendedUsage);
    } else
      intendedUsage = aIntendedUsage;
  }

  public int getIntendedUsage() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getIntendedUsage() : intendedUsage;
  }

  // FIELD 00003 DSID:10:(1) Title of Dataset
  public void setDataSetName(String aDataSetName) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setDataSetName(aDataSetName);
    } else
      dataSetName = aDataSetName;
  }

  public String getDataSetName() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getDataSetName() : dataSetName;
  }

  // FIELD 00004 DSID:   5:(1) Edition Number of Dataset
  public void setEditionNumber(String aEditionNumber) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setEditionNumber(aEditionNumber);
    } else
      editionNumber = aEditionNumber;
  }

  public String getEditionNumber() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getEditionNumber() : editionNumber;
  }

  // FIELD 00005 DSID:   18:(1) Update Number of data set
  public void setUpdateNumber(String aUpdateNumber) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setUpdateNumber(aUpdateNumber);
    } else
      updateNumber = aUpdateNumber;
  }

  public String getUpdateNumber() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getUpdateNumber() : updateNumber;
  }

  // FIELD 00006 DSID:40:(1) Update Application and Issue Date (LSUI)
  public void setUpdateApplicationDate(Date aUpdateApplicationDate) {
    // The caller's Date object itself is stored. Mutating it afterwards, or mutating the object
    // the getter returns, changes this property. The issue date behaves the same way.
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setUpdateApplicationDate(aUpdateApplicationDate);
    } else
      updateApplicationDate = aUpdateApplicationDate;
  }

  public Date getUpdateApplicationDate() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getUpdateApplicationDate() : updateApplicationDate;
  }

  public void setIssueDate(Date aIssueDate) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setIssueDate(aIssueDate);
    } else
      issueDate = aIssueDate;
  }

  public Date getIssueDate() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getIssueDate() : issueDate;
  }

  // FIELD 00008 DSID:   9:(1) Edition Number of S-57
  public void setEditionNumberOfS57(String aEditionNumberOfS57) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setEditionNumberOfS57(aEditionNumberOfS57);
    } else
      editionNumberOfS57 = aEditionNumberOfS57;
  }

  public String getEditionNumberOfS57() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getEditionNumberOfS57() : editionNumberOfS57;
  }

  // FIELD 00009 DSPM:   80:(1) Product Specification
  public void setProductSpecification(int aProductSpecification) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setProductSpecification(aProductSpecification);
    } else
      productSpecification = aProductSpecification;
  }

  public int getProductSpecification() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getProductSpecification() : productSpecification;
  }

  // FIELD 00010 DSPM:2:(1) Product Specification Description
  public void setProductSpecificationDescription(String aProductSpecificationDescription) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setProductSpecificationDescription(aProductSpecificationDescription);
    } else
      productSpecificationDescription = aProductSpecificationDescription;
  }

  public String getProductSpecificationDescription() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getProductSpecificationDescription() : productSpecificationDescription;
  }

  // FIELD 00011 DSPM:4:(1) Product Specification Edition Number
  public void setProductSpecificationEditionNumber(String aProductSpecificationEditionNumber) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setProductSpecificationEditionNumber(aProductSpecificationEditionNumber);
    } else
      productSpecificationEditionNumber = aProductSpecificationEditionNumber;
  }

  public String getProductSpecificationEditionNumber() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getProductSpecificationEditionNumber() : productSpecificationEditionNumber;
  }

  // FIELD 00012 DSPM:5:(1) Application profile identification
  public void setApplicationProfileIdentification(int aApplicationProfileIdentification) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setApplicationProfileIdentification(aApplicationProfileIdentification);
    } else
      applicationProfileIdentification = aApplicationProfileIdentification;
  }

  public int getApplicationProfileIdentification() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getApplicationProfileIdentification() : applicationProfileIdentification;
  }

  // FIELD 00013 DSPM:6:(1) Producing Agency
  public void setProducingAgency(int aProducingAgency) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setProducingAgency(aProducingAgency);
    } else
      producingAgency = aProducingAgency;
  }

  public int getProducingAgency() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getProducingAgency() : producingAgency;
  }

  // FIELD 00014 DSPM:7:(1) Comment
  public void setComment(String aComment) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setComment(aComment);
    } else
      comment = aComment;
  }

  public String getComment() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getComment() : comment;
  }

  // FIELD 00015 DSPM:8:(1) Horizontal Geodetic Datum
  public void setHorizontalGeodeticDatum(int aHorizontalGeodeticDatum) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setHorizontalGeodeticDatum(aHorizontalGeodeticDatum);
    } else
      horizontalGeodeticDatum = aHorizontalGeodeticDatum;
  }

  public int getHorizontalGeodeticDatum() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getHorizontalGeodeticDatum() : horizontalGeodeticDatum;
  }

  // FIELD 00016 DSPM:9:(1) Vertical Datum
  public void setVerticalDatum(int aVerticalDatum) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setVerticalDatum(aVerticalDatum);
    } else
      verticalDatum = aVerticalDatum;
  }

  public int getVerticalDatum() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getVerticalDatum() : verticalDatum;
  }

  // FIELD 00017 DSPM:10:(1) Sounding Datum
  public void setSoundingDatum(int aSoundingDatum) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setSoundingDatum(aSoundingDatum);
    } else
      soundingDatum = aSoundingDatum;
  }

  public int getSoundingDatum() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getSoundingDatum() : soundingDatum;
  }

  // FIELD 00018 DSPM:11:(1) Compilation Scale
  public void setCompilationScale(int aCompilationScale) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setCompilationScale(aCompilationScale);
    } else
      compilationScale = aCompilationScale;
  }

  public int getCompilationScale() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getCompilationScale() : compilationScale;
  }

  // FIELD 00019 DSPM:12:(1) Units of Depth Measurement
  public void setUnitsOfDepthMeasurement(int aUnitsOfDepthMeasurement) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setUnitsOfDepthMeasurement(aUnitsOfDepthMeasurement);
    } else
      unitsOfDepthMeasurement = aUnitsOfDepthMeasurement;
  }

  public int getUnitsOfDepthMeasurement() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getUnitsOfDepthMeasurement() : unitsOfDepthMeasurement;
  }

  // FIELD 00020 DSPM:13:(1) Units of Height Measurement
  public void setUnitsOfHeightMeasurement(int aUnitsOfHeightMeasurement) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setUnitsOfHeightMeasurement(aUnitsOfHeightMeasurement);
    } else
      unitsOfHeightMeasurement = aUnitsOfHeightMeasurement;
  }

  public int getUnitsOfHeightMeasurement() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getUnitsOfHeightMeasurement() : unitsOfHeightMeasurement;
  }

  // FIELD 00021 DSPM:11a Units of Positional Accuracy
  public void setUnitsOfPositionalAccuracy(int aUnitsOfPositionalAccuracy) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setUnitsOfPositionalAccuracy(aUnitsOfPositionalAccuracy);
    } else
      unitsOfPositionalAccuracy = aUnitsOfPositionalAccuracy;
  }

  public int getUnitsOfPositionalAccuracy() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getUnitsOfPositionalAccuracy() : unitsOfPositionalAccuracy;
  }

  // FIELD 00022 DSPM:14:(1) Absolute Positional Accuracy
  public void setAbsolutePositionalAccuracy(double aAbsolutePositionalAccuracy) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setAbsolutePositionalAccuracy(aAbsolutePositionalAccuracy);
    } else
      absolutePositionalAccuracy = aAbsolutePositionalAccuracy;
  }

  public double getAbsolutePositionalAccuracy() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getAbsolutePositionalAccuracy() : absolutePositionalAccuracy;
  }

  // FIELD 00023 DSPM:14a:(1) Absolute Measurement Accuracy
  public void setAbsoluteMeasurementAccuracy(double aAbsoluteMeasurementAccuracy) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setAbsoluteMeasurementAccuracy(aAbsoluteMeasurementAccuracy);
    } else
      absoluteMeasurementAccuracy = aAbsoluteMeasurementAccuracy;
  }

  public double getAbsoluteMeasurementAccuracy() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getAbsoluteMeasurementAccuracy() : absoluteMeasurementAccuracy;
  }

  // FIELD 00024 DSPM:15:(1) Absolute Sounding Accuracy
  public void setAbsoluteSoundingAccuracy(double aAbsoluteSoundingAccuracy) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setAbsoluteSoundingAccuracy(aAbsoluteSoundingAccuracy);
    } else
      absoluteSoundingAccuracy = aAbsoluteSoundingAccuracy;
  }

  public double getAbsoluteSoundingAccuracy() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getAbsoluteSoundingAccuracy() : absoluteSoundingAccuracy;
  }

  // FIELD 00028 DSSI:30:(1) Attribute Text Format Lexical Class Level:
  public int getATTFLexicalLevel() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getATTFLexicalLevel() : ATTFLexicalLevel;
  }

  public void setATTFLexicalLevel(int aATTFLexicalLevel) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setATTFLexicalLevel(aATTFLexicalLevel);
    } else
      ATTFLexicalLevel = aATTFLexicalLevel;
  }

  // FIELD 00029 DSSI:30:(1) National Text Format Lexical Class Level:
  public int getNATFLexicalLevel() {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    return delegate != null ? delegate.getNATFLexicalLevel() : NATFLexicalLevel;
  }

  public void setNATFLexicalLevel(int aNATFLexicalLevel) {
    TLcdS57ModelDescriptor delegate = resolveDelegate();
    if (delegate != null) {
      delegate.setNATFLexicalLevel(aNATFLexicalLevel);
    } else
      NATFLexicalLevel = aNATFLexicalLevel;
  }

  // Interface ILcdDataModelDescriptor

  public TLcdDataModel getDataModel() {
    // Data model queries never delegate. They always answer from this instance's own data model
    // descriptor, even when the property accessors forward to a delegate.
    return dataModelDescriptor.getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return dataModelDescriptor.getModelElementTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return dataModelDescriptor.getModelTypes();
  }

  // Interface ILcdFeaturedDescriptorProvider

  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // Every featured object passed in must be an ILcdS57Object whose identifier is a
    // TLcdS57Identifier; anything else fails with ClassCastException. The descriptor comes from
    // the object's class, not from this model's data model.
    return ((TLcdS57Identifier) ((ILcdS57Object) aFeatured).getIdentifier()).getObjectClassDescriptor();
  }

  private TLcdS57ModelDescriptor resolveDelegate() {
    // Resolution is lazy and cached. The delegate model is loaded on the first accessor call after
    // it is set, and a non-null result is kept. A delegate descriptor that was set directly takes
    // precedence, and the model is then never loaded.
    if (delegateDescriptor == null && delegateModel != null) {
      try {
        // if we have a delegate model, get the delegate descriptor from there
        ILcd2DBoundsIndexedModel model = delegateModel.loadModel(true);
        // A null model leaves the delegate unresolved. The next accessor call tries loading again,
        // and this instance's own fields are used in the meantime.
        if(model != null){
          // Fails with ClassCastException if the loaded model's descriptor is not a
          // TLcdS57ModelDescriptor.
          delegateDescriptor = (TLcdS57ModelDescriptor) model.getModelDescriptor();
        }
      } catch(IOException e) {
        // Accessors declare no checked exceptions, so a load failure surfaces as an unchecked
        // IllegalStateException from any getter or setter.
        throw new IllegalStateException(e);
      }
    }
    return delegateDescriptor;
  }

  /**
   * Reached from the internal package through the accessor registered in the static block. Setting
   * null while a delegate model is set lets resolveDelegate load that model again on the next
   * call.
   */
  void setDelegateDescriptor2(TLcdS57ModelDescriptor aDelegate) {
    delegateDescriptor = aDelegate;
  }

  /**
   * This does not clear a delegate descriptor that has already resolved. The new model is only
   * loaded while no delegate descriptor is set.
   */
  void setDelegateModel2(BaseS57Model aModel){
    delegateModel = aModel;
  }
}
