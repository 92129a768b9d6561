package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.vpf.VpfFeatureAccessorHolder;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.BinaryIntOperation;
import com.luciad.internal.format.vpf.model.feature.VpfFeatureFactory;
import com.luciad.internal.format.vpf.model.primitive.PrimitiveFactory;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.ColumnHeader;
import com.luciad.internal.format.vpf.table.VpfTable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * VPF feature class.
 */
public class TLcdVPFFeatureClass extends TLcdVPFDatabaseEntity {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFFeatureClass.class.getName());

  /**
   * Attribute table columns that are reserved
   */
  private static final String[] reservedAttributeNames = {"id",
                                                          "fac_id",
                                                          "edg_id",
                                                          "cnd_id",
                                                          "end_id",
                                                          "txt_id",
                                                          "tile_id",
                                                          "tile_name",
                                                          "from_to"};

  /**
   * Sorts the reserved names for binary searching and registers the internal feature accessor.
   */
  static {
    // The array is sorted once at class load so that initUserAttributeIndexes can use
    // Arrays.binarySearch; adding a name without keeping this sort would make lookups miss it.
    Arrays.sort(reservedAttributeNames);

    // Registers the accessor through which internal VPF code reaches package-private members of
    // this class; it is installed when this class is first initialized.
    VpfFeatureAccessorHolder.setAccessor(new VpfFeatureAccessorHolder.VpfFeatureAccessor() {
      @Override
      public TLcdDataType getDataType(TLcdVPFFeatureClass aFeatureClass, TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
        return aFeatureClass.getDataType(aModelElementMode);
      }

      @Override
      public Object getAttributeValue(TLcdVPFFeatureClass aFeatureClass, int aFeatureId, int aAttributeIndex) {
        return aFeatureClass.getUserAttributeRawValue(aFeatureId, aAttributeIndex);
      }

      // Despite its name, this accessor method returns the feature-class column index of a user
      // attribute, not a count.
      @Override
      public int getAttributeCount(TLcdVPFFeatureClass aFeatureClass, int aUserAttributeIndex) {
        return aFeatureClass.getColumnIndexForUserAttribute(aUserAttributeIndex);
      }
    });
  }

  /**
   * Feature type constant for point feature classes
   */
  public static final int POINT = 0;

  /**
   * Feature type constant for line feature classes
   */
  public static final int LINE = 1;

  /**
   * Feature type constant for area feature classes
   */
  public static final int AREA = 2;

  /**
   * Feature type constant for text feature classes
   */
  public static final int TEXT = 3;

  /**
   * Feature type constant for complex feature classes
   */
  public static final int COMPLEX = 4;

  // some constants for column indexes
  static final int TILE_ID_COLUMN = 6;
  static final int TILE_NAME_COLUMN = 7;
  static final int FROM_TO_COLUMN = 8;
  static final int RESERVED_COLUMN_9 = 9;
  static final int RESERVED_COLUMN_10 = 10;

  // the feature type defined at construction time:
  private int featureType;
  // the primitiveType required by this feature class for construction
  private int primitiveType;

  // strong reference to the loaded table, kept while the table is held
  private VpfTable cachedTable;
  // soft reference to the last loaded table
  private SoftReference tableCache;

  // a boolean indicating whether the full attribute table has been loaded
  private boolean attributeTableLoaded;

  // the columns and their index are stored and maintained for attribute access
  private int[] userAttributeIndexes;
  /**
   * Maps an attribute index to its user attribute index; entries for reserved columns stay 0, so
   * only indexes of non-reserved names are meaningful.
   */
  private int[] userAttributeLookup;

  // the number of holders that keep the table in memory
  private int holdCount;

  /*
   * Attributes cached if used repeatedly via this class
   */

  // if non-null, then a model for the features of this class
  private TLcdDataModel featureModel;
  // if non-null, then a model for the primitives of this feature class
  private TLcdDataModel geometryModel;

  /**
   * Selects which path getUserFeatureAttributeValue takes: with true, sentinel null encodings
   * become null; with false, raw values are decoded.
   */
  private boolean useNullValues;

  /**
   * Lazily sized to the feature count and indexed by feature id minus one; 0 means no primary
   * primitive has been recorded yet.
   */
  private int[] primaryPrimitiveIds;

  TLcdVPFFeatureClass(String aSource, VpfInputStreamFactory aInputStreamFactory,
                      String aName, String aDescription,
                      TLcdVPFCoverage aParentCoverage,
                      int aFeatureType,
                      int aPrimitiveType) throws IOException {
    super(aSource, aInputStreamFactory, aName, aDescription, aParentCoverage);
    featureType = aFeatureType;
    primitiveType = aPrimitiveType;
    // This runs inside the constructor and calls getTable(0), so building a feature class already
    // reads the table header from the stream factory.
    try {
      initUserAttributeIndexes();
    }
    catch (UncheckedIOException e) {
      throw e.getCause();
    }
  }

  /**
   * Return the {@link com.luciad.datamodel.TLcdDataModel} associated with this feature class and modelElementMode
   *
   * @param aModelElementMode the {@link com.luciad.format.vpf.TLcdVPFModelDecoder.ModelElementMode} in which the
   *                          model should be created
   * @return a {@code TLcdDataModel} for the feature class and modelElementMode. It depends on the modelElementMode which the type will be of the features.
   */
  TLcdDataModel getModel(TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    // Each mode keeps its own model, built on first use and reused afterwards; any mode outside
    // these two throws.
    switch (aModelElementMode) {
      case ELEMENT_PER_FEATURE:
        if (featureModel == null) {
          featureModel = FeatureClassDataModels.createDataModel(this, TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE);
        }
        return featureModel;
      case ELEMENT_PER_GEOMETRY:
        if (geometryModel == null) {
          geometryModel = FeatureClassDataModels.createDataModel(this, TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_GEOMETRY);
        }
        return geometryModel;
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Return the Luciad model data type, associated with the given feature class
   *
   * @param aModelElementMode the {@link com.luciad.format.vpf.TLcdVPFModelDecoder.ModelElementMode} in which the
   *                          model should be created
   * @return the TLcdDataType, from the model, that has the name of this feature class
   */
  TLcdDataType getDataType(TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    return getModel(aModelElementMode).getDeclaredType(getName() + "Type");
  }

  /**
   * Return all the {@link com.luciad.datamodel.TLcdDataType}s as a set, of the given feature class
   *
   * @param aModelElementMode the {@link com.luciad.format.vpf.TLcdVPFModelDecoder.ModelElementMode} in which the
   *                          model should be created
   * @return {@link Set} of {@link com.luciad.datamodel.TLcdDataType}s of all different
   *         data types contained in this feature class.
   */
  Set<TLcdDataType> getDataTypes(TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    Set<TLcdDataType> modelElementTypes = new HashSet<TLcdDataType>();
    modelElementTypes.add(getModel(aModelElementMode).getDeclaredType(getName() + "Type"));
    return modelElementTypes;
  }

  /**
   * Returns the path name of this feature class.
   *
   * @return this feature class' path name
   */
  public String getPathName() {
    return source;
  }

  /**
   * Returns the parent coverage
   *
   * @return the parent coverage
   */
  public TLcdVPFCoverage getCoverage() {
    return (TLcdVPFCoverage) parent;
  }

  public int getFeatureClassType() {
    return getType();
  }

  /**
   * Returns the number of features (rows) in this feature class
   *
   * @return the number of features in this feature class
   */
  public int getVPFFeatureCount() {
    VpfTable table;
    try {
      // Id 0 asks getTable for a partial load, which suffices to read the row count from the table
      // header.
      table = getTable(0);
      return table.getRowCount();
    }
    catch (IOException | UncheckedIOException e) {
      // A failed read is logged and the count is reported as 0, so callers cannot tell an
      // unreadable table from an empty one.
      sLogger.error(e.getMessage(), e);
    }
    return 0;
  }

  /**
   * Get the number of attributes for the feature(s) in this feature class, not counting
   * the key column
   *
   * @return the number of attribute(s) in this FeatureClass
   */
  public int getFeatureAttributeCount() {
    // Column 0 is the reserved key column, so attribute index i maps to column i + 1; for example,
    // 5 columns yield 4 attributes.
    return getTable(0).getHeaders().getColumnCount() - 1;
  }

  /**
   * Get the index of an attribute with a certain name
   *
   * @param aAttributeName the name of the attribute to be searched
   * @return always zero or positive, if attribute is found, the attribute index
   *         otherwise (-1), when attribute is not found in this feature class
   */
  public int getFeatureAttributeIndex(String aAttributeName) {
    int column = getTable(0).getHeaders().getColumnIndex(aAttributeName);
    if (column != -1) {
      // Converts a column index to an attribute index by skipping the key column: column 3 becomes
      // attribute 2.
      return column - 1;
    } else {
      return -1;
    }
  }

  /**
   * Retrieve the name of an attribute within this feature class
   * @param aAttributeIndex index of the attribute within this feature class
   * @return the name of the attribute
   */
  public String getFeatureAttributeName(int aAttributeIndex) {
    return getTable(0).getHeaders().getColumn(aAttributeIndex + 1).getName(); // account for reserved key column
  }

  /**
   * Get a string array with the names of the attributes
   *
   * @return an array with names of the columns in this feature class
   */
  public String[] getFeatureAttributeNames() {
    String[] names = new String[getFeatureAttributeCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getFeatureAttributeName(i);
    }
    return names;
  }

  /**
   * Get the description of an attribute with a certain attribute index.  Descriptions
   * can be empty.
   *
   * @param aAttributeIndex The index of the attribute to get the description from
   * @return a description (can be empty) of a specified attribute
   */
  public String getFeatureAttributeDescription(int aAttributeIndex) {
    return getTable(0).getHeaders().getColumn(aAttributeIndex + 1).getDescription();
  }

  /**
   * Get a String array with the descriptions (which can be empty) of all the attributes
   *
   * @return a String array with the descriptions of all attributes
   */
  public String[] getFeatureAttributeDescriptions() {
    String[] names = new String[getFeatureAttributeCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getFeatureAttributeDescription(i);
    }
    return names;
  }

  /**
   * Since we are working with a soft reference for caching, getting this class type for an attribute is
   * potentially time-consuming..
   *
   * @param aAttributeIndex index of the attribute for which the associated class should be retrieved
   * @return the class applicable for the attribute at the passed in index
   */
  public Class getFeatureAttributeClass(int aAttributeIndex) {
    return getTable(0).getHeaders().getColumn(aAttributeIndex + 1).getJavaClass();
  }

  /**
   * Get a Class array with the classes of all the attributes.
   *
   * @return a Class array with the classes of all attributes.
   */
  public Class[] getFeatureAttributeClasses() {
    Class[] classes = new Class[getFeatureAttributeCount()];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = getFeatureAttributeClass(i);
    }
    return classes;
  }

  /**
   * Returns the attribute value for the specified feature and attribute index
   *
   * @param aFeatureId a feature row id in this feature class
   * @param aAttributeIndex the index within this feature class of the attribute
   * @return the attribute value as an Object
   */
  public Object getFeatureAttributeValue(int aFeatureId, int aAttributeIndex) {
    // Feature ids are 1-based rows, so feature 1 reads row 0; any id other than 0 or 1 forces
    // getTable to load the full table.
    return getTable(aFeatureId).getValue(aFeatureId - 1, aAttributeIndex + 1);
  }

  /**
   * Return an array of objects representing the attributes of the specified feature.
   *
   * @param aFeatureId the id of the feature for which to return the values
   * @return an array of objects representing the attributes of the specified feature
   */
  public Object[] getFeatureAttributeValue(int aFeatureId) {
    Object[] values = new Object[getFeatureAttributeCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = getFeatureAttributeValue(aFeatureId, i);
    }
    return values;
  }

  /**
   * Return the character code representing the data type of the
   * specified attribute.
   *
   * @param aAttributeIndex the attribute index for which to lookup the datatype
   * @return a character code representing the data type of the specified attribute
   */
  char getAttributeDataType(int aAttributeIndex) {
    // Takes a user attribute index; it is mapped through userAttributeIndexes and then shifted
    // past the key column.
    return getTable(0).getHeaders().getColumn(userAttributeIndexes[aAttributeIndex] + 1).getDatatype();
  }


  Map<String, String> getUserAttributeLookup(int aAttributeIndex) {
    int attribute = userAttributeIndexes[aAttributeIndex] + 1; // account for reserved key column
    return getCoverage().getCharAttributeMap(this, getAttributeName(attribute));
  }

  Map<?, String> getUserAttributeCodeMap(int aAttributeIndex) {
    int attribute = userAttributeIndexes[aAttributeIndex] + 1;
    return getCoverage().getIntAttributeMap(this, getAttributeName(attribute));
  }

  /**
   * Number of user defined columns for this FeatureClass
   *
   * @return count of the number of user defined columns in this FeatureClass
   */
  public int getUserFeatureAttributeCount() {
    return userAttributeIndexes.length;
  }

  /**
   * Retrieve the index assigned to an attribute name
   *
   * @param aAttributeName the name of an attribute/column to lookup
   * @return the attribute's index or (-1) if the name is not found
   */
  public int getUserFeatureAttributeIndex(String aAttributeName) {
    int index = getFeatureAttributeIndex(aAttributeName);
    // A reserved column's name still yields a non-negative attribute index, and
    // userAttributeLookup holds 0 there, so such names map to user attribute 0.
    return (index == -1) ? -1 : userAttributeLookup[index];
  }

  /**
   * Retrieve the name of an attribute within this feature class
   *
   * @param aAttributeIndex index of the attribute within this feature class
   * @return the name of the attribute
   */
  public String getUserFeatureAttributeName(int aAttributeIndex) {
    return getFeatureAttributeName(userAttributeIndexes[aAttributeIndex]);
  }

  /**
   * Get a String array with the names of the user defined columns.
   *
   * @return an array with names of the user defined columns for this FeatureClass
   */
  public String[] getUserFeatureAttributeNames() {
    String[] names = new String[getUserFeatureAttributeCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getUserFeatureAttributeName(i);
    }
    return names;
  }

  /**
   * Get the description of an attribute with a certain attribute index.
   *
   * @param aAttributeIndex The index of the attribute to get the description from
   * @return a description (can be empty) of a specified attribute
   */
  public String getUserFeatureAttributeDescription(int aAttributeIndex) {
    return getFeatureAttributeDescription(userAttributeIndexes[aAttributeIndex]);
  }

  /**
   * Get a String array with the descriptions (which can be empty) of the user defined columns
   *
   * @return a String array with the descriptions of the user defined columns
   */
  public String[] getUserFeatureAttributeDescriptions() {
    String[] names = new String[getUserFeatureAttributeCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getUserFeatureAttributeDescription(i);
    }
    return names;
  }

  /**
   * Get the class for an attribute.  Since for each attribute which has a VDT code process the code and
   * return the description, the class will always be a String.
   *
   * @param aAttributeIndex index of the attribute for which the associated class should be retrieved
   * @return the class applicable for the attribute at the passed in index
   */
  public Class getUserFeatureAttributeClass(int aAttributeIndex) {
    String vdtName = getTable(0).getHeaders().getColumn(userAttributeIndexes[aAttributeIndex] + 1).getValueDescriptionTable();
    if (vdtName != null) {
      return String.class;
    }
    else {
      return getFeatureAttributeClass(userAttributeIndexes[aAttributeIndex]);
    }
  }

  /**
   * Get a Class array with the classes of the user defined columns
   *
   * @return a Class array with the classes of the user defined columns
   */
  public Class[] getUserFeatureAttributeClasses() {
    Class[] classes = new Class[getUserFeatureAttributeCount()];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = getUserFeatureAttributeClass(i);
    }
    return classes;
  }

  /**
   * Get the value of a user defined attribute for a feature, if the attribute
   * is encoded, return the decoded value.
   *
   * @param aFeatureId the feature's ID for which to retrieve the attribute value
   * @param aAttributeIndex the attribute's index within the feature or this feature class
   * @return the decoded value
   */
  public Object getUserFeatureAttributeValue(int aFeatureId, int aAttributeIndex) {
    // Both paths receive a column index, the user index mapped and shifted past the key column,
    // not an attribute index.
    return useNullValues ?
           getNullFilteredDecodedValue(aFeatureId, userAttributeIndexes[aAttributeIndex] + 1) :
           getDecodedAttributeValue(aFeatureId, userAttributeIndexes[aAttributeIndex] + 1);
  }

  Object getUserAttributeRawValue(int aFeatureId, int aAttributeIndex) {
    return getNullFilteredValue(aFeatureId, userAttributeIndexes[aAttributeIndex] + 1);
  }

  /**
   * Return an array of user defined attribute values in a feature
   *
   * @param aFeatureId feature's ID whose attribute values should be returned
   * @return an array of user defined attribute values in a feature
   */
  public Object[] getUserFeatureAttributeValue(int aFeatureId) {
    Object[] values = new Object[getUserFeatureAttributeCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = getUserFeatureAttributeValue(aFeatureId, i);
    }
    return values;
  }

  /**
   * Get the index in this feature class' for an index indexing the user defined columns
   *
   * @param aUserAttributeIndex index which indexes the user defined columns
   * @return the index for this attribute in this feature class
   */
  int getColumnIndexForUserAttribute(int aUserAttributeIndex) {
    return userAttributeIndexes[aUserAttributeIndex];
  }

  boolean isUseNullValues() {
    return useNullValues;
  }

  void setUseNullValues(boolean aUseNullValues) {
    useNullValues = aUseNullValues;
  }

  /**
   * Keeps an internal array of index values to access the user defined columns
   */
  private void initUserAttributeIndexes() {
    // count the number of user defined columns
    int index = 0;
    // Runs during construction. The first pass counts non-reserved names so the array gets its
    // exact size; the second pass fills both mappings. With names {id, name, fac_id, type},
    // userAttributeIndexes becomes {1, 3}.
    String[] attr_names = getFeatureAttributeNames();
    for (int i = 0; i < attr_names.length; i++) {
      if (Arrays.binarySearch(reservedAttributeNames, attr_names[i]) < 0) {
        index += 1;
      }
    }
    userAttributeIndexes = new int[index];
    userAttributeLookup = new int[attr_names.length];
    // create and fill array of column indexes
    index = 0;
    for (int i = 0; i < attr_names.length; i++) {
      if (Arrays.binarySearch(reservedAttributeNames, attr_names[i]) < 0) {
        userAttributeIndexes[index] = i;
        userAttributeLookup[i] = index;
        index += 1;
      }
    }
  }


  //--- methods for internal use ---//

  Object getRawAttributeValue(int aFeatureId, int aAttributeId) {
    return getTable(aFeatureId).getValue(aFeatureId - 1, aAttributeId);
  }

  String getAttributeName(int aAttributeId) {
    return getTable(0).getHeaders().getColumn(aAttributeId).getName();
  }

  String getAttributeDescription(int aAttributeId) {
    return getTable(0).getHeaders().getColumn(aAttributeId).getDescription();
  }

  Class getAttributeClass(int aAttributeId) {
    return getTable(0).getHeaders().getColumn(aAttributeId).getJavaClass();
  }

  /**
   * Get the column index of an attribute with a certain name
   *
   * @param aAttributecode the name of the attribute to be searched
   * @return always zero or positive, if attribute is found, the column index
   *         otherwise (-1), when attribute is not found in this feature class
   */
  int getAttributeIndexByCode(String aAttributecode) {
    int index = getTable(0).getHeaders().getColumnIndex(aAttributecode);
    return index;
  }

  Object getDecodedAttributeValue(int aFeatureId, int aAttributeId) {
    Object attribute = getRawAttributeValue(aFeatureId, aAttributeId);

    ColumnHeader column = getTable(0).getHeaders().getColumn(aAttributeId);
    String vdtName = column.getValueDescriptionTable();
    String value = null;
    // Columns without a value description table are returned unchanged; coded columns become
    // Strings.
    if (vdtName == null) {
      return attribute;
    } else if (vdtName.equals("char.vdt")) {
      value = getCoverage().getCharAttribute(this, getAttributeName(aAttributeId), (String) attribute);
    } else if (vdtName.equals("int.vdt")) {
      if (attribute instanceof Short) {
        value = getCoverage().getShortAttribute(this, getAttributeName(aAttributeId),
                                               ((Short) attribute).shortValue());
      } else if (attribute instanceof Integer) {
        value = getCoverage().getIntAttribute(this, getAttributeName(aAttributeId), ((Integer) attribute).intValue());
      }
    }
    // When no decoding applies, the raw value's text is used, so coded columns always yield a
    // String.
    if (value == null) {
      value = attribute.toString();
    }
    return value;
  }

  Object getNullFilteredValue(int aFeatureId, int aAttributeId) {
    Object attribute = getRawAttributeValue(aFeatureId, aAttributeId);
    ColumnHeader column = getTable(0).getHeaders().getColumn(aAttributeId);
    return filterNullValue(attribute, column);
  }

  Object getNullFilteredDecodedValue(int aFeatureId, int aAttributeId) {
    Object attribute = getRawAttributeValue(aFeatureId, aAttributeId);
    ColumnHeader column = getTable(0).getHeaders().getColumn(aAttributeId);

    String vdtName = column.getValueDescriptionTable();
    if (vdtName != null) {
      String value = null;
      if (vdtName.equals("char.vdt")) {
        value = getCoverage().getCharAttribute(this, getAttributeName(aAttributeId), (String) attribute);
      } else if (vdtName.equals("int.vdt")) {
        if (attribute instanceof Short) {
          // Unlike getDecodedAttributeValue, Short codes are widened and decoded through
          // decodeIntValue here.
          value = getCoverage().getIntAttribute(this, getAttributeName(aAttributeId), ((Short) attribute).intValue());
        } else if (attribute instanceof Integer) {
          value = getCoverage().getIntAttribute(this, getAttributeName(aAttributeId), ((Integer) attribute).intValue());
        }
      }
      // A successfully decoded code is returned as is; the null sentinels checked below are only
      // considered when decoding produced nothing.
      if (value != null) { //no support for null values for coded values
        return value;
      } else if (attribute instanceof String) {
        /* special case: null values in character fields
            -- for fields indicating a fixed length, the null value is "N/A".
            -- for fields indicating a variable length (length -1), the null value
               is a string of length 0.
         */
        if (column.getLength() == -1) {
          return ((String) attribute).length() == 0 ? null : attribute;
        } else {
          return "N/A".equals(attribute) ? null : attribute;
        }
      } else if (attribute instanceof Short) {
        // -32768 (0x8000) is the short null sentinel; any other non-decoded value is returned as
        // text to match the String type of coded columns.
        return ((Short) attribute).shortValue() == -32768 ? null : attribute.toString();
      } else if (attribute instanceof Integer) {
        return ((Integer) attribute).intValue() == Integer.MIN_VALUE ? null : attribute.toString();
      }
    }

    return filterNullValue(attribute, column);
  }

  private Object filterNullValue(Object aAttribute, ColumnHeader aColumn) {
    // The casts below assume the value's Java type matches the column type code; an unknown code
    // throws instead of passing the value through.
    char type = aColumn.getDatatype();
    //special cases: null values in fixed length numeric fields are encoded as NaN for
    //floats and doubles, 0x8000 for short integers and 0x80000000 for integers.
    switch (type) {
      case 'F':
        return ((Float) aAttribute).isNaN() ? null : aAttribute;
      case 'R':
        return ((Double) aAttribute).isNaN() ? null : aAttribute;
      case 'S':
        return ((Short) aAttribute).shortValue() == -32768 ? null : aAttribute;
      case 'I':
        return ((Integer) aAttribute).intValue() == Integer.MIN_VALUE ? null : aAttribute;
      case 'D':
        return aAttribute;     //no support for NULL in dynamic coordinate fields
      case 'T':
      case 'L':
      case 'M':
      case 'N':
        //special case: null values in character fields
        //for fields indicating a fixed length, the null value is "N/A".
        //for fields indicating a variable length (length -1),
        //the null value is a string of length 0.
        if (aColumn.getLength() == -1) {
          return ((String) aAttribute).length() == 0 ? null : aAttribute;
        } else {
          return "N/A".equals(aAttribute) ? null : aAttribute;
        }
      default:
        throw new IllegalStateException("Unsupported datatype: " + aColumn.getDatatype());
    }
  }

  /**
   * Return the feature type of this feature class, one of POINT, LINE, AREA, COMPLEX, or TEXT.
   *
   * @return the feature type of this feature class
   */
  int getType() {
    return featureType;
  }

  /**
   * Returns the primitive type of this feature class.
   *
   * @return the primitive type of this feature class
   */
  int getPrimitiveType() {
    return primitiveType;
  }

  Class getFeatureClass(TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    VpfFeatureFactory featureFactory = new VpfFeatureFactory(getCoverage().getLibrary().getModelReference());
    return featureFactory.featureClassFor(this, aModelElementMode, getPrimitiveTable());
  }

  Class getPrimitiveClass() {
    PrimitiveFactory primitiveFactory = new PrimitiveFactory(getCoverage().getLibrary().getModelReference());
    return primitiveFactory.primitiveClass(this, getPrimitiveTable());
  }

  private PrimitiveTable getPrimitiveTable() {
    TLcdVPFTile[] tiles = getCoverage().getTiles().getTiles();
    for (TLcdVPFTile tile : tiles) {
      PrimitiveTable primitiveTable = tile.getFeatureClassTable(this);
      if (primitiveTable != null) {
        return primitiveTable;
      }
    }
    return null;
  }

  FeatureTileIndex getPrimitiveJoin() {
    BinaryIntOperation join = getCoverage().getJoinProvider().create(this);
    return join instanceof FeatureTileIndex ? (FeatureTileIndex) join : null;
  }

  int getPrimaryPrimitiveId(int aFeatureId, int aPrimitiveId) {
    int featureIndex = aFeatureId - 1;
      
    // Fast path without locking: a non-zero entry is final once set, so it can be returned
    // directly.
    if (primaryPrimitiveIds != null) {
      // We've already allocated the array
      int primaryPrimitiveId = primaryPrimitiveIds[featureIndex];
      if (primaryPrimitiveId != 0) {
        // A primary primitive id exists for the given feature index
        return primaryPrimitiveId;
      }
    }
    
    // Allocation and first write happen under the lock so concurrent callers agree on one array
    // and the first id recorded for a feature wins.
    synchronized (this) {
      if (primaryPrimitiveIds == null) {
        // getVPFFeatureCount calls the synchronized getTable while this lock is held; this is
        // reentrant because both lock on this instance.
        primaryPrimitiveIds = new int[getVPFFeatureCount()];
      }

      if (primaryPrimitiveIds[featureIndex] == 0) {
        primaryPrimitiveIds[featureIndex] = aPrimitiveId;
      }
    }
    return primaryPrimitiveIds[featureIndex];
  }

  /**
   * Increments before loading so getTable sees holdCount > 0 and pins the full table with a strong
   * reference.
   */
  void acquireTable() {
    holdCount += 1;
    getTable(-1); // get/load the full table
  }

  void releaseTable() {
    holdCount -= 1;
    // The strong pin is dropped only when the last holder releases; the soft reference can still
    // serve the table until it is collected.
    if (holdCount == 0) {
      // release our cached (full) table, if needed again it may be
      // retrieved via a soft reference
      cachedTable = null;
    }
  }

  /**
   * Ids 0 and 1 need only a partial load (the argument 1); any other id, including the -1 used by
   * acquireTable, needs the full table, and a partial table is replaced once such an id arrives.
   */
  private synchronized VpfTable getTable(int aFeatureId) {
    VpfTable table = null;
    if (cachedTable != null) {
      table = cachedTable;
    } else if (tableCache != null) {
      table = (VpfTable) tableCache.get();
    }
    // load if necessary, partially (if possible) or fully
    boolean store = false;
    try {
      if (table == null) {
        if (aFeatureId == 0 || aFeatureId == 1) {
          table = new VpfTable(source, inputStreamFactory, 1);
          attributeTableLoaded = false;
          store = true;
        } else {
          table = new VpfTable(source, inputStreamFactory, -1);
          attributeTableLoaded = true;
          store = true;
        }
      } else if (!(aFeatureId == 0 || aFeatureId == 1) && !attributeTableLoaded) {
        table = new VpfTable(source, inputStreamFactory, -1);
        attributeTableLoaded = true;
        store = true;
      }
    }
    catch (IOException e) {
      // A read failure is logged and rethrown unchecked with the IOException as cause; nothing is
      // stored in that case.
      sLogger.error(e.getMessage(), e);
      throw new UncheckedIOException(e);
    }
    // Every new load replaces the soft reference, and it is pinned strongly only while some holder
    // has acquired the table.
    if (store) {
      tableCache = new SoftReference<VpfTable>(table);
      if (holdCount > 0) {
        cachedTable = table;
      }
    }
    return table;
  }

  @Override
  public String toString() {
    return getDescription();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdVPFFeatureClass that = (TLcdVPFFeatureClass) o;

    // Equality is by coverage and name only, matching hashCode below; feature type and source are
    // not compared.
    if (!getCoverage().equals(that.getCoverage())) {
      return false;
    }
    if (!getName().equals(that.getName())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return getCoverage().hashCode() + 31 * getName().hashCode();
  }

  /**
   * Get the number of attributes for the feature(s) in this feature class, not counting
   * the key column. Same as {@link #getFeatureAttributeCount()}.
   *
   * @return the number of attribute(s) in this FeatureClass
   */
  public int getAttributeCount() {
    return getTable(0).getHeaders().getColumnCount() - 1;
  }


  /**
   * Number of user defined columns for this FeatureClass. Same as
   * {@link #getUserFeatureAttributeCount() }
   *
   * @return count of users defined columns in this FeatureClass
   */
  public int getUserAttributeCount() {
    return userAttributeIndexes.length;
  }

  /**
   * Returns the parent coverage
   *
   * @return the parent coverage
   */
  public TLcdVPFCoverage getVPFCoverage() {
    return (TLcdVPFCoverage) parent;
  }

  /**
   * Sets the trace status on or off.
   *
   * @param aTraceOn when set to true, tracing is switched on. Otherwise, tracing is switched off.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Replaces the static logger, so the trace setting affects every feature class, not only this
    // instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Indicates if the trace status is on or off.
   *
   * @return true if tracing is on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
