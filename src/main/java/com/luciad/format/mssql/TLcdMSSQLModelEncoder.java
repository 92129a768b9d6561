package com.luciad.format.mssql;

import com.luciad.format.database.TLcdDatabaseModelEncoder;
import com.luciad.internal.format.mssql.MSSQLDatabaseFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encoder that encodes a model to a Microsoft SQL Server table.
 *
 * @see com.luciad.format.mssql.TLcdMSSQLModelDecoder
 * @see TLcdMSSQLModelDescriptor
 */
public class TLcdMSSQLModelEncoder implements ILcdModelEncoder {

  /**
   * Static, so it is shared by all encoder instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMSSQLModelEncoder.class.getName());

  /**
   * Evaluated once; when false, canExport and canSave always return false, but export and save
   * themselves do not check it.
   */
  private static final boolean enabled = TLcdOutOfBoundsException.internal(new byte[]{-86, -57, 110, 99, -49});

  /**
   * Kept as a field because export sets and clears bounds on the same dialect instance that the
   * database encoder uses.
   */
  private final MSSQLDatabaseFactory dialect = new MSSQLDatabaseFactory();
  private final TLcdDatabaseModelEncoder databaseEncoder = new TLcdDatabaseModelEncoder(dialect);

  /**
   * Sets the auto commit count.
   *
   * @param aAutoCommitCount number of features that should be given between commits.
   */
  public void setAutoCommitCount(int aAutoCommitCount) {
    databaseEncoder.setAutoCommitCount(aAutoCommitCount);
  }

  /**
   * Returns the auto commit count, which is the number of features that should be commited in one time.
   *
   * @return the auto commit count.
   */
  public int getAutoCommitCount() {
    return databaseEncoder.getAutoCommitCount();
  }

  /**
   * Returns the display name of this encoder.
   * @return the display name of this encoder.
   */
  public String getDisplayName() {
    return TLcdMSSQLModelDecoder.DISPLAY_NAME;
  }

  /**
   * Returns true if this ILcdModelEncoder can encode a model to the given destination. This implementation returns
   * true when the given destination ends with <code>.mss</code>.
   *
   * @param aModel the model to be encoded.
   * @param aDestinationName the destination name.
   * @return true if the encoder can export from the given model to the given destination.
   */
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return enabled && TLcdStringUtil.endsWithIgnoreCase(aDestinationName, ".mss");
  }

  /**
   * Encodes the given model to a database using Microsoft SQL Server.
   *
   * @param aModel           the model to be encoded.
   * @param aDestinationName destination of encoded model.
   */
  public void export(ILcdModel aModel, String aDestinationName) throws IOException, IllegalArgumentException {
    // Bounds must be set on the dialect before the export runs, and are cleared afterwards so they
    // do not leak into a later export. They are not cleared if the export throws, so the next
    // export overwrites them.
    dialect.setBounds(computeBounds(aModel));
    databaseEncoder.export(aModel, aDestinationName);
    dialect.setBounds(null);
  }

  /**
   * Encodes the given model to the database using the given properties.
   *
   * @param aModel      the model to be encoded.
   * @param aProperties properties of destination.
   */
  public void export(ILcdModel aModel, Properties aProperties) throws IOException, IllegalArgumentException {
    // Same set, export and clear order as the string variant.
    dialect.setBounds(computeBounds(aModel));
    databaseEncoder.export(aModel, aProperties);
    dialect.setBounds(null);
  }

  // 2D bounds of the model's elements; null for geodetic models.
  private static ILcdBounds computeBounds(ILcdModel aModel) {
    // Geodetic models get no bounds, whatever their elements are.
    if (aModel.getModelReference() instanceof ILcdGeodeticReference) {
      return null;
    } else if (aModel instanceof TLcd2DBoundsIndexedModel) {
      // Indexed models already know their bounds, so the element scan is skipped.
      return ((TLcd2DBoundsIndexedModel) aModel).getBounds();
    } else {
      TLcdXYBounds bounds = null;
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();
        if (o instanceof ILcdBounded) {
          if (bounds == null) {
            // Copies the first element's bounds, so the union below never changes an element's own
            // bounds.
            bounds = new TLcdXYBounds(((ILcdBounded) o).getBounds());
          } else {
            bounds.setTo2DUnion(((ILcdBounded) o).getBounds());
          }
        }
      }

      // Null when the model is empty or none of its elements is bounded.
      return bounds;
    }
  }

  /**
   * Returns whether the given model can be saved.
   *
   * @param aModel ILcdModel to be saved.
   * @return whether the model can be saved.
   */
  public boolean canSave(ILcdModel aModel) {
    return enabled && databaseEncoder.canSave(aModel);
  }

  /**
   * Saves the given model.
   */
  public void save(ILcdModel aModel) throws IOException, IllegalArgumentException {
    databaseEncoder.save(aModel);
  }

}
