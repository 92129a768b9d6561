package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.datatransfer.DataFlavor;

/**
 * Utility class for dealing with MIME data flavors.
 */
public class MimeDataFlavors {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( MimeDataFlavors.class );

  /**
   * <p>
   * Creates a data flavor for the given MIME type.
   * </p>
   *
   * <p>
   * The data flavor will have the specified MIME type as content type. Its representation class
   * will be {@code Object.class}.
   * </p>
   *
   *
   * @param aMIMEType The content type of the data flavor.
   *
   * @return The newly constructed data flavor with the given MIME type, or {@code null} if no such
   * data flavor could be created.
   */
  public static DataFlavor createMimeDataFlavor( String aMIMEType ) {
    try {
      // The class parameter sets the flavor's representation class. For example, "text/plain"
      // becomes "text/plain;class=java.lang.Object".
      return new LayerSubsetDataFlavors.ObjectRefDataFlavor( aMIMEType + ";class=java.lang.Object" );
    } catch ( ClassNotFoundException e ) {
      // If the representation class cannot be loaded, the error is logged and null is returned, so
      // callers must check for null.
      LOGGER.error( e.getMessage(), e );
      return null;
    }
  }

  /**
   * <p>
   * Returns the default layer subset data flavor.
   * </p>
   *
   * @return the default layer subset data flavor.
   *
   * @see com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors
   */
  public static DataFlavor createDefaultDataFlavor() {
    return LayerSubsetDataFlavors.layerSubsetFlavor();
  }
}
