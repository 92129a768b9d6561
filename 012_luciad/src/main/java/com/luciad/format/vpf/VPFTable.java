package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.internal.format.vpf.TableAccess;
import com.luciad.internal.format.vpf.TableInfo;
import com.luciad.internal.format.vpf.feature.FeatureFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a VPF table representation.
 */
public class VPFTable extends AbstractVPFTable {
  private static Logger sLogger = LoggerFactory.getLogger(VPFTable.class.getName());

  /**
   * Key and tile columns hidden from the visible column view.
   */
  private static final String[] RESERVED_COLUMN_NAMES = new String[]{
          "id",
          "fac_id", "edg_id", "cnd_id", "end_id", "txt_id",
          "tile_id", "tile_name",
          "from_to"
  };

  static {
    // Sorted once here because initColumnMapping looks names up with binarySearch, which needs
    // sorted input.
    Arrays.sort(RESERVED_COLUMN_NAMES);
    // Registers the accessor when the class is loaded, before any instance is used.
    TableAccess.setAccessor(new TableDataAdapter());
  }

  public static final int KIND_SIMPLE = 0;
  public static final int KIND_INDEXED = 1;
  public static final int KIND_LINKED = 2;
  public static final int KIND_COMPOSITE = 3;
  public static final int KIND_REFERENCE = 4;

  static final int KIND_EXTENDED = 6;

  static final int KIND_SPATIAL = 7;

  static final int KIND_TEXT = 8;

  static final int KIND_TILE = 9;

  static final int KIND_TILE_NAME = 10;

  private int fType;
  private int index;

  private com.luciad.internal.format.vpf.table.TableFile cachedTable;
  private SoftReference cacheReference;
  private boolean crossTileMode;

  private int[] visibleColumns;
  private int[] visibleIndexMap;

  private int lockCount;
  private TLcdDataModel elementPerFeatureModel;
  private TLcdDataModel elementPerGeometryModel;

  private boolean formatted;

  private int[] rowCountCache;

  VPFTable(String aPath, TLcdVPFInputStreamFactory aFactory, String aName, String aDescription,
           Coverage aOwnerDatabase, int type, int index) throws IOException {

    super(aPath, aFactory, aName, aDescription, aOwnerDatabase);
    fType = type;
    this.index = index;

    // Reads the column header at construction, so the table file must be readable here.
    try {
      initColumnMapping();
    } catch (UncheckedIOException ex) {
      throw ex.getCause();
    }
  }

  /**
   * Each model kind is built once on first use and then reused.
   */
  TLcdDataModel getDataModel(ModelKind mode) {
    switch (mode) {
    case ELEMENT_PER_FEATURE:
      if (elementPerFeatureModel == null) {
        elementPerFeatureModel = DataModelFactory.createDataModel(this, ModelKind.ELEMENT_PER_FEATURE);
      }
      return elementPerFeatureModel;
    case ELEMENT_PER_GEOMETRY:
      if (elementPerGeometryModel == null) {
        elementPerGeometryModel = DataModelFactory.createDataModel(this, ModelKind.ELEMENT_PER_GEOMETRY);
      }
      return elementPerGeometryModel;
    default:
      // Only the two known model kinds are handled.
      throw new IllegalStateException();
    }
  }

  TLcdDataType getDeclaredType2(ModelKind mode) {
    final TLcdDataModel model = getDataModel(mode);
    return model.getDeclaredType(getName() + "Type");
  }

  Set<TLcdDataType> getDeclaredTypes(ModelKind mode) {
    final Set<TLcdDataType> set = new HashSet<TLcdDataType>();
    set.add(getDataModel(mode).getDeclaredType(getName() + "Type"));
    return set;
  }

  public String getPath() {
    return path;
  }

  /**
   * Returns the coverage this VPF table belongs to.
   *
   * @return the owner coverage.
   */
  public Coverage getOwnerDatabase() {
    return (Coverage) owner;
  }

  /**
   * Gets the type of this VPF table.
   *
   * @return the table type.
   */
  public int getFeatureType() {
    return getType();
  }

  /**
   * Returns the number of records in the table, or 0 if the table cannot be read.
   *
   * @return the number of records in the table.
   */
  public int getRowCount2() {
    try {
      // Row 0 opens the table in local mode without switching to cross-tile mode.
      return openTable(0).getRowCount();
    } catch (IOException | UncheckedIOException ioex) {
      sLogger.error(ioex.getMessage(), ioex);
      return 0;
    }
  }

  /**
   * Returns the number of columns in the table, not counting the first column.
   *
   * @return the number of columns in the table.
   */
  public int getColumnCount2() {
    // Raw column 0 is skipped, so public column index i maps to raw column i + 1.
    return openTable(0).getHeader().getColumnCount() -1 ;
  }

  /**
   * Finds the index of a column with a given name.
   */
  public int indexOfColumn(String aName) {
    int raw = openTable(0).getHeader().indexOf(aName);
    // Converts the raw index to the public one; a match on raw column 0 gives -1 as well, the same
    // as not found.
    return raw != -1 ? raw - 1 : -1;
  }

  /**
   * Returns the name of a column with a given index.
   *
   * @param column the index of a column.
   * @return the name of the column with the given index.
   */
  public String getColumnName(int column) {
    return openTable(0).getHeader().getColumn(column + 1).getName();
  }

  /**
   * Returns the array with table column names.
   *
   * @return an array with column names.
   */
  public String[] getColumnNames() {
    String[] names = new String[getColumnCount2()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getColumnName(i);
    }
    return names;
  }

  /**
   * Returns the column description according to a given column index.
   *
   * @param column the index of a column.
   * @return the string description of the column.
   */
  public String getColumnDescription(int column) {
    return openTable(0).getHeader().getColumn(column + 1).getDescription();
  }

  /**
   * Returns array with table column descriptions.
   *
   * @return an array with column descriptions.
   */
  public String[] getColumnDescriptions() {
    String[] names = new String[getColumnCount2()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getColumnDescription(i);
    }
    return names;
  }

  /**
   * Returns the column class according to a given column index.
   *
   * @param column the index of a column.
   * @return the column class according to the specified column.
   */
  public Class getColumnClass(int column) {
    Class type = openTable(0).getHeader().getColumn(column + 1).getValueClass();
    return type;
  }

  /**
   * Returns the array with table column classes.
   *
   * @return an array with column classes.
   */
  public Class[] getColumnClasses() {
    Class[] classes = new Class[getColumnCount2()];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = getColumnClass(i);
    }
    return classes;
  }

  /**
   * Returns the value of a specified cell.
   *
   * @param row    the row in a table.
   * @param column the column in a table.
   * @return an object representing the cell value.
   */
  public Object getValueAt(int row, int column) {
    com.luciad.internal.format.vpf.table.TableFile table = openTable(row);
    // The public row number starts at 1, so row 1 is file row 0, while the column shifts up by one
    // past raw column 0.
    return table.getValue(row - 1, column + 1);
  }

  /**
   * Returns the values in a specified row.
   *
   * @param row the row in a table.
   * @return an array with values in the specified row.
   */
  public Object[] getRowValues(int row) {
    Object[] values = new Object[getColumnCount2()];
    for (int i = 0; i < values.length; i++) {
      values[i] = getValueAt(row, i);
    }
    return values;
  }

  char getColumnDataType(int column) {
    return openTable(0).getHeader().getColumn(visibleColumns[column] + 1).getDataType();
  }

  Map<String, String> getStringMap(int column) {
    final int columnIndex = visibleColumns[column] + 1;
    return getOwnerDatabase().getStringValueMap(this, getRawColumnName(columnIndex));
  }

  Map<?, String> getValueMap(int column) {
    final int columnIndex = visibleColumns[column] + 1;
    return getOwnerDatabase().getValueMap(this, getRawColumnName(columnIndex));
  }

  /**
   * Returns the number of visible columns in the table, i.e. the columns
   * whose name is not one of the reserved key column names.
   *
   * @return the number of visible columns in the table.
   */
  public int getVisibleColumnCount() {
    return visibleColumns.length;
  }

  public int indexOfVisibleColumn(String aName) {
    int raw = indexOfColumn(aName);
    // Reserved columns are never written in visibleIndexMap, so looking one up gives 0 instead of
    // -1.
    return raw == -1 ? -1 : visibleIndexMap[raw];
  }

  /**
   * Returns the name of a visible column with a given index.
   *
   * @param column the index of a column.
   * @return the name of the column with the given index.
   */
  public String getVisibleColumnName(int column) {
    return getColumnName(visibleColumns[column]);
  }

  /**
   * Returns the array with table visible column names.
   *
   * @return an array with visible column names.
   */
  public String[] getVisibleColumnNames() {
    String[] names = new String[getVisibleColumnCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getVisibleColumnName(i);
    }
    return names;
  }

  /**
   * Returns the visible column description according to a given column index.
   *
   * @param column the index of a column.
   * @return the string description of the column.
   */
  public String getVisibleColumnDescription(int column) {
    return getColumnDescription(visibleColumns[column]);
  }

  /**
   * Returns array with table visible column descriptions.
   *
   * @return an array with visible column descriptions.
   */
  public String[] getVisibleColumnDescriptions() {
    String[] names = new String[getVisibleColumnCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getVisibleColumnDescription(i);
    }
    return names;
  }

  /**
   * Returns the visible column class according to a given column index.
   *
   * @param column the index of a column.
   * @return the column class according to the specified column.
   */
  public Class getVisibleColumnClass(int column) {
    Class clz;
    if (openTable(0).getHeader().getColumn(visibleColumns[column] + 1).getVdtName() != null) {
      clz = String.class;
    } else {
      clz = getColumnClass(visibleColumns[column]);
    }
    return clz;
  }

  /**
   * Returns the array with table visible column classes.
   *
   * @return an array with visible column classes.
   */
  public Class[] getVisibleColumnClasses() {
    Class[] classes = new Class[getVisibleColumnCount()];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = getVisibleColumnClass(i);
    }
    return classes;
  }

  /**
   * Returns the visible value of a specified cell.
   * Values of columns with a value description table are replaced by their description.
   *
   * @param row    the row in a table.
   * @param column the column in a table.
   * @return an object representing the cell value.
   */
  public Object getVisibleValueAt(int row, int column) {
    // When formatted, null markers become null and coded values become their description;
    // otherwise only descriptions replace values.
    return formatted ? getDisplayValue(row, visibleColumns[column] + 1) :
           getFormattedValue(row, visibleColumns[column] + 1);
  }


  Object getRawValue(int row, int column) {
    return getConvertedValue(row, visibleColumns[column] + 1);
  }

  /**
   * Returns the visible values of a row.
   *
   * @param row a row in a table.
   * @return the visible values of the row.
   */
  public Object[] getVisibleRowValues(int row) {
    Object[] values = new Object[getVisibleColumnCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = getVisibleValueAt(row, i);
    }
    return values;
  }

  int getAttributeIndex(int visibleIndex) {
    return visibleColumns[visibleIndex];
  }

  boolean isFormatted() {
    return formatted;
  }

  void setFormatted(boolean aFormatted) {
    formatted = aFormatted;
  }


  /**
   * Two passes: the first counts the visible columns to size the array, the second fills both
   * maps. For names [id, f_code, tile_id, nam], visibleColumns is [1, 3] and visibleIndexMap[1]=0,
   * [3]=1.
   */
  private void initColumnMapping() {
    int vc = 0;
    String[] names = getColumnNames();
    for (int i = 0; i < names.length; i++) {
      if (Arrays.binarySearch(RESERVED_COLUMN_NAMES, names[i]) < 0) {
        vc++;
      }
    }
    visibleColumns = new int[vc];
    visibleIndexMap = new int[names.length];
    for (int i = 0, p = 0; i < names.length; i++) {
      if (Arrays.binarySearch(RESERVED_COLUMN_NAMES, names[i]) < 0) {
        visibleColumns[p] = i;
        visibleIndexMap[i] = p;
        p++;
      }
    }
  }

  /**
   * The column here is a raw header index, with no shift past column 0.
   */
  Object getRawCellValue(int row, int column) {
    return openTable(row).getValue(row - 1, column);
  }

  String getRawColumnName(int column) {
    return openTable(0).getHeader().getColumn(column).getName();
  }

  String getRawColumnDescription(int column) {
    return openTable(0).getHeader().getColumn(column).getDescription();
  }

  Class getRawColumnClass(int column) {
    return openTable(0).getHeader().getColumn(column).getValueClass();
  }

  int indexOfRawColumn(String aName) {
    return openTable(0).getHeader().indexOf(aName);
  }

  /**
   * Only columns with a value description table are looked up; a missing description falls back to
   * the value's text.
   */
  Object getFormattedValue(int row, int column) {
    Object value = getRawCellValue(row, column);

    String str = openTable(0).getHeader().getColumn(column).getVdtName();
    String formattedValue = null;
    if (str == null) {
      return value;
    } else {
      String mteName = getRawColumnName(column);
      // look up the value description
      if (str.equals("char.vdt")) {
        // A char.vdt value is cast to String, so the column must hold strings.
        formattedValue = getOwnerDatabase().getValueDescription(this, mteName, (String) value);
      } else if (str.equals("int.vdt")) {
        if (value instanceof Short) {
          formattedValue = getOwnerDatabase().getValueDescription(this, mteName, ((Short) value).shortValue());
        } else if (value instanceof Integer) {
          formattedValue = getOwnerDatabase().getValueDescription(this, mteName, ((Integer) value).intValue());
        }
      }
      if (formattedValue == null) {
        // No description found - just use the original value
        formattedValue = value.toString();
      }
      value = formattedValue;
    }
    return value;
  }

  Object getConvertedValue(int row, int column) {
    return convertValue(getRawCellValue(row, column), openTable(0).getHeader().getColumn(column));
  }

  Object getDisplayValue(int row, int column) {
    Object value = getRawCellValue(row, column);

    com.luciad.internal.format.vpf.table.TableColumn vpfColumn = openTable(0).getHeader().getColumn(column);

    String str = vpfColumn.getVdtName();
    if (str == null) {
      return convertValue(value, vpfColumn);
    } else {
      String formattedValue = null;
      String mteName = getRawColumnName(column);
      // look up the value description
      if (str.equals("char.vdt")) {
        formattedValue = getOwnerDatabase().getValueDescription(this, mteName, (String) value);
      } else if (str.equals("int.vdt")) {
        if (value instanceof Short) {
          formattedValue = getOwnerDatabase().getValueDescription(this, mteName, ((Short) value).intValue());
        } else if (value instanceof Integer) {
          formattedValue = getOwnerDatabase().getValueDescription(this, mteName, ((Integer) value).intValue());
        }
      }

      // With no description, null markers are mapped to null: empty text for variable-length
      // strings, "N/A" for fixed-length ones, and the minimum value for short and int.
      if (formattedValue != null) {
        return formattedValue;
      } else if (value instanceof String) {
        if (vpfColumn.getLength() == -1) {
          return ((String) value).length() == 0 ? null : value;
        } else {
          return "N/A".equals(value) ? null : (String) value;
        }
      } else if (value instanceof Short) {
        return ((Short) value).shortValue() == -32768 ? null : value.toString();
      } else if (value instanceof Integer) {
        return ((Integer) value).intValue() == Integer.MIN_VALUE ? null : value.toString();
      }
    }
    return convertValue(value, vpfColumn);
  }

  private Object convertValue(Object value, com.luciad.internal.format.vpf.table.TableColumn vpfColumn) {
    switch (vpfColumn.getDataType()) {
    case 'D':
      return value;
    case 'F':
      return ((Float) value).isNaN() ? null : value;
    case 'I':
      return ((Integer) value).intValue() == Integer.MIN_VALUE ? null : value;
    case 'L':
    case 'M':
    case 'N':
    case 'T':
      if (vpfColumn.getLength() == -1) {
        return ((String) value).length() == 0 ? null : value;
      } else {
        return "N/A".equals(value) ? null : value;
      }
    case 'R':
      return ((Double) value).isNaN() ? null : value;
    case 'S':
      return ((Short) value).shortValue() == -32768 ? null : value;
    default:
      // A data type code outside the listed ones is rejected.
      throw new IllegalStateException("Unsupported datatype: " + vpfColumn.getDataType());
    }
  }

  int getType() {
    return fType;
  }

  int getIndex() {
    return index;
  }

  Class createModelClass(ModelKind mode) {
    return new FeatureFactory(getOwnerDatabase().getModelDescriptor().getModelReference()).classFor(this, mode, findTableReference());
  }

  Class createDataClass() {
    final com.luciad.internal.format.vpf.model.primitive.PrimitiveClassFactory ff =
        new com.luciad.internal.format.vpf.model.primitive.PrimitiveClassFactory(getOwnerDatabase().getModelDescriptor().getModelReference());
    return ff.classFor(this, findTableReference());
  }

  /**
   * Returns the first link that knows this table, or null when none does.
   */
  private com.luciad.internal.format.vpf.table.TableReference findTableReference() {
    final TableLink[] links = getOwnerDatabase().getTableLinkSet().getLinks();
    for (TableLink link : links) {
      final com.luciad.internal.format.vpf.table.TableReference ref = link.getReference(this);
      if (ref != null) {
        return ref;
      }
    }
    return null;
  }

  FeatureClassTable getFeatureTable() {
    TableInfo t = getOwnerDatabase().getTableInfos().get(this);
    return t instanceof FeatureClassTable ? (FeatureClassTable) t : null;
  }

  /**
   * Zero in the cache means not set, so a value of 0 is never kept and is stored again on the next
   * call.
   */
  int getCachedValueIndex(int row, int value) {
    final int idx = row - 1;
    if (rowCountCache != null) {
      // Quick check, no synchronization required
      final int cached = rowCountCache[idx];
      if (cached != 0) {
        return cached;
      }
    }

    synchronized (this) {
      if (rowCountCache == null) {
        // Sized by the row count; getRowCount2 returns 0 on read errors, and then any index goes
        // out of bounds.
        rowCountCache = new int[getRowCount2()];
      }
      // Already updated in between?
      if (rowCountCache[idx] == 0) {
        rowCountCache[idx] = value;
      }
      return rowCountCache[idx];
    }
  }

  /**
   * Keeps a strong reference to the open table while locks are held, so the soft reference cannot
   * be cleared in between.
   */
  void lock() {
    lockCount++;
    openTable(-1);
  }

  void unlock() {
    lockCount--;
    // The last unlock drops the strong reference, and the table stays only as softly reachable.
    if (lockCount == 0) {
      cachedTable = null;
    }
  }

  /**
   * Rows 0 and 1 open the table limited to one tile; any other row opens or reopens it across all
   * tiles. Cross-tile mode is never switched back to local mode.
   */
  private synchronized com.luciad.internal.format.vpf.table.TableFile openTable(int currentRowIndex) {
    com.luciad.internal.format.vpf.table.TableFile table = null;
    boolean created = false;

    if (cachedTable != null) {
      table = cachedTable;
    } else if (cacheReference != null) {
      table = (com.luciad.internal.format.vpf.table.TableFile) cacheReference.get();
    }

    try {
      if (table == null) {
        // Initially, open table as local to current tile, allow switching to cross-tile later on
        if (currentRowIndex == 0 || currentRowIndex == 1) {
          table = new com.luciad.internal.format.vpf.table.TableFile(path, factory, 1);
          crossTileMode = false;
        } else {
          table = new com.luciad.internal.format.vpf.table.TableFile(path, factory, -1);
          crossTileMode = true;
        }
        created = true;
      } else if (currentRowIndex != 0 && currentRowIndex != 1) {
        if (!crossTileMode) {
          // switch to cross-tile mode
          table = new com.luciad.internal.format.vpf.table.TableFile(path, factory, -1);
          crossTileMode = true;
          created = true;
        }
      }
    } catch (IOException ex) {
      // A failed open is logged and rethrown unchecked, keeping the original IOException as cause.
      sLogger.error(ex.getMessage(), ex);
      throw new UncheckedIOException(ex);
    }
    if (created) {
      // A new table is always softly cached, and strongly held only while a lock is held.
      cacheReference = new SoftReference(table);
      if (lockCount > 0) {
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
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final VPFTable table = (VPFTable) obj;

    // Equality uses only the owner coverage and name, matching hashCode.
    if (!getOwnerDatabase().equals(table.getOwnerDatabase())) {
      return false;
    }
    if (!getName().equals(table.getName())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = getOwnerDatabase().hashCode();
    result = result + 31 * getName().hashCode();
    return result;
  }


  public int getAttributeCount() {
    return getColumnCount2();
  }

  public int getVisibleAttributeCount() {
    return getVisibleColumnCount();
  }

  public Coverage getDatabase() {
    return getOwnerDatabase();
  }

  public void setTraceOn(boolean b) {
    // Trace mode is changed on the shared static logger, so it affects every table.
    sLogger = com.luciad.internal.util.logging.TraceLoggers.withTrace(sLogger, this, b);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

}
