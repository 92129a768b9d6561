package com.luciad.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.format.metadata.model.usage.TLcdISO19115MXAggregate;
import com.luciad.internal.format.s57.CellResourceResolver;
import com.luciad.internal.format.s57.S57MetadataDecoder;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * <p>
 * The <code>TLcdS57ModelDecoder</code> decodes S-57 cells into models. It also implements the
 * interface <code>ILcdMetadataDecoder</code> for decoding the metadata of S-57 base and update cells.
 * </p>
 * <p>
 * An object class map with a data model must be set before decoding; the product type of that
 * object class map (ENC or AML) must match the type of the cell.
 * </p>
 */
public class TLcdS57ModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable, ILcdModelDecoder, ILcdCloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdS57ModelDecoder.class.getName() );

  /**
   * Computed once when the class loads. When false, canDecodeSource and canDecodeMetadata always
   * return false, whatever the source.
   */
  private static final boolean decodingEnabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -94, -9, 89, 91, -16}); //$NON-NLS-1$
  public static final String DEFAULT_DISPLAY_NAME = "S-57"; //$NON-NLS-1$

  /** The default extension for the decoder. */
  public static final String DEFAULT_EXTENSION = ".000"; //$NON-NLS-1$

  // by default, use normal input stream factory.
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  private TLcdS57ObjectClassMap objectClassMap;
  private TLcdS57AttributeClassMap attributeClassMap;
  private int[] objectClassSelection;
  private int[] excludedObjectClasses;
  private boolean preprocess = true;
  private CellResourceResolver updateFileLocator = null;

  static {
    // Registers the accessor at class load so internal code can reach the package-private methods
    // below, including injecting a shared update file locator.
    TLinS57Friendly.setS57ModelDecoderFriendly(new TLinS57Friendly.S57ModelDecoderFriendly() {
      @Override
      public ILcdInputStreamFactory getInternalInputStreamFactory(TLcdS57ModelDecoder aModelDecoder) {
        return aModelDecoder.getInternalInputStreamFactory2();
      }

      @Override
      public void setUpdateFileLocator(TLcdS57ModelDecoder aModelDecoder, CellResourceResolver aUpdateFileLocator) {
        aModelDecoder.setUpdateFileLocator2(aUpdateFileLocator);
      }

      @Override
      public CellResourceResolver getUpdateFileLocator(TLcdS57ModelDecoder aModelDecoder, String aSourceName) throws IOException {
        return aModelDecoder.getUpdateFileLocator2(aSourceName);
      }
    });
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Used for every later read, including the cell type check in canDecodeSource.
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * This method has the same effect as <code>setObjectClassSelection(null)</code>.
   */
  public void resetObjectClassSelection() {
    // With null, no object class selection is applied.
    objectClassSelection = null;
  }

  /**
   * Sets the object classes that are selected when decoding a model.
   * @param aObjectClasses an array of object class identifiers, or <code>null</code> for no selection.
   */
  public void setObjectClassSelection(int[] aObjectClasses) {
    // The array is stored as given and not copied, so later changes to it affect later decodes.
    objectClassSelection = aObjectClasses;
  }

  /**
   * This method has the same effect as <code>setExcludedObjectClasses(null)</code>.
   */
  public void resetExcludedObjectClasses() {
    excludedObjectClasses = null;
  }

  /**
   * Sets the object classes that are excluded when decoding a model.
   * @param aExcludedObjectClasses an array of object class identifiers, or
   *                               <code>null</code> to exclude no object classes.
   */
  public void setExcludedObjectClasses(int[] aExcludedObjectClasses) {
    // The array is stored as given and not copied. With null, no object classes are excluded.
    excludedObjectClasses = aExcludedObjectClasses;
  }

  /**
   * Sets the S-57 object class map for this model decoder. The object class map supplies
   * the data model and the product type used by this decoder.
   * @param aObjectClassMap S-57 object class map
   */
  public void setObjectClassMap(TLcdS57ObjectClassMap aObjectClassMap) {
    objectClassMap = aObjectClassMap;
  }

  /**
   * Returns the S-57 object class map that is used by this model decoder.
   *
   * @return a S-57 object class map
   */
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return objectClassMap;
  }

  /**
   * Sets the attribute class map that is used by this model decoder.
   * @param aAttributeClassMap a map of S-57 attribute classes.
   */
  public void setAttributeClassMap(TLcdS57AttributeClassMap aAttributeClassMap) {
    attributeClassMap = aAttributeClassMap;
  }

  /**
   * Returns the attribute class map that is used by this model decoder.
   * @return a map of S-57 attribute classes.
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  /**
   * Returns whether this S-57 model decoder preprocesses the decoded data.
   * @return <code>true</code> if this S-57 model decoder preprocesses,
   *         <code>false</code> otherwise. The default value is <code>true</code>.
   */
  public boolean isPreprocess() {
    return preprocess;
  }

  /**
   * Configures whether this S-57 model decoder preprocesses the decoded data.
   * @param aPreprocess a boolean value to configure whether to preprocess.
   */
  public void setPreprocess(boolean aPreprocess) {
    preprocess = aPreprocess;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Throws IllegalStateException instead of returning false when the object class map or its
    // data model is missing.
    checkConfiguration();
    if (!decodingEnabled || !TLinS57Util.isBaseCellOrBaseCellArchive(aSourceName)) {
      return false;
    }

    return matchesProductType(aSourceName);
  }

  private boolean matchesProductType(String aSourceName) {
    // Only an ENC cell with an ENC map, or an AML cell with an AML map, matches. Any other cell
    // type yields false.
    ELcdS57ProductType productType = objectClassMap.getProductType();
    TLinS57Util.CellType cellType = TLinS57Util.getCellType(aSourceName, inputStreamFactory);
    return cellType == TLinS57Util.CellType.ENC && productType == ELcdS57ProductType.ENC
           || cellType == TLinS57Util.CellType.AML && productType == ELcdS57ProductType.AML;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    checkConfiguration();
    // Started before the resolver is built, so the measured time includes path resolution as well
    // as decoding.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    // The same resolver both locates the cell file and is handed to the decoder, so the cell and
    // its updates are looked up through one resolver.
    CellResourceResolver updateFileLocator = getUpdateFileLocator2(aSourceName);
    ILcdModel model = new S57ModelDecoder(
        inputStreamFactory, objectClassMap, attributeClassMap,
        objectClassSelection, excludedObjectClasses, preprocess,updateFileLocator
    ).decode(updateFileLocator.resolveCellPath(TLinS57Util.getCellName(aSourceName)));
    return performance_logger.finish(model);
  }

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    checkConfiguration();
    // Accepts update cells too, unlike canDecodeSource, which accepts base cells only.
    if (!decodingEnabled || !TLinS57Util.isBaseOrUpdateCellOrArchiveThereof(aSourceName)) {
      return false;
    }
    return matchesProductType(aSourceName);
  }

  @Override
  public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
    TLcdISO19115MXAggregate series = new TLcdISO19115MXAggregate();
    String cellName = TLinS57Util.getCellName(aSourceName);
    // if aSourceName is a base cell file, add all resources of the cell to the aggregate. If it is an update cell file, only add
    // the file that is referred to by aSourceName.
    if (TLinS57Util.isBaseCell(aSourceName)) {
      // For a base cell, the whole resource sequence from the resolver becomes the aggregate, one
      // data set per file, named by file name only.
      for (TLinS57CellResource resource : getUpdateFileLocator2(aSourceName).getCellResourceSequence(cellName, true)) {
        series.getComposedOf().add(S57MetadataDecoder.createCellDataSet(cellName, null, TLcdIOUtil.getFileName(resource.getSource())));
      }
    } else {
      // An update cell contributes only its own file.
      series.getComposedOf().add(S57MetadataDecoder.createCellDataSet(cellName, null, TLcdIOUtil.getFileName(aSourceName)));
    }

    TLcdISO19115Metadata metadata = new TLcdISO19115Metadata();
    metadata.getSeries().add(series);
    return metadata;
  }

  @Override
  public TLcdS57ModelDecoder clone() {
    try {
      TLcdS57ModelDecoder clone = (TLcdS57ModelDecoder) super.clone();
      // A locator injected into the original is not carried over, so the clone builds a fresh
      // resolver per source. The selection arrays and class maps stay shared with the original,
      // because super.clone() copies fields shallowly.
      clone.updateFileLocator = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wraps the checked exception so that clone() needs no throws clause.
      throw new RuntimeException( e );
    }
  }

  private void checkConfiguration() {
    if (getObjectClassMap() == null) {
      throw new IllegalStateException("Object class map is null");
    }
    if (getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Data model is null");
    }
  }

  ILcdInputStreamFactory getInternalInputStreamFactory2() {
    return inputStreamFactory;
  }

  void setUpdateFileLocator2(CellResourceResolver aUpdateFileLocator) {
    this.updateFileLocator = aUpdateFileLocator;
  }

  /**
   * An injected locator is returned for every source name and aSourceName is then ignored. Without
   * one, a new resolver is created on each call, so nothing is cached between decodes.
   */
  CellResourceResolver getUpdateFileLocator2(String aSourceName) throws IOException {
    if (updateFileLocator != null) {
      return updateFileLocator;
    }
    return new CellResourceResolver(aSourceName, inputStreamFactory);
  }
}
