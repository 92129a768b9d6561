package com.luciad.internal.lucy.style.layer;

import com.luciad.internal.lucy.util.properties.PropertiesConverter;
import com.luciad.internal.util.StringEncoder;
import com.luciad.io.FilePaths;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerSupport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <p>Codec for properties of a {@link Layer}.</p>
 *
 * <p><b>Note</b> that no prefix is used to store the properties.</p>
 *
 * <p>The following properties are en/decoded:</p>
 * <ul>
 * <li>Label</li>
 * <li>Editable state</li>
 * <li>Visible state</li>
 * <li>Selectable state</li>
 * </ul>
 */
public class PropertiesCodec<T extends ILcdLayer> {

  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(PropertiesCodec.class);
  /** The common extension for style files related to data. */
  public static final String STYLE_EXTENSION = "sty";
  private TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private com.luciad.io.OutputStreamFactory outputStreamFactory = new FileOutputStreamFactory(this);
  private ALcyProperties defaultStyle;
  private String header;
  private boolean internalPropertiesEnabled;

  /**
   * Creates a new PropertiesCodec.
   *
   * @param aHeader The header to use when writing to file.
   * @throws IllegalArgumentException if the header is null or empty
   */
  public PropertiesCodec(String aHeader) {
    // The header is required here because it is written as the comment line of every saved
    // properties file.
    if (aHeader == null || aHeader.isEmpty()) {
      throw new IllegalArgumentException("Header must not be null or the empty string");
    }
    header = aHeader;
    // The flag starts as true, so the data-related keys are not written until
    // setInternalPropertiesEnabled(false) is called.
    internalPropertiesEnabled = true;
  }

  /**
   * Sets the internal properties flag. The internal, data-related properties
   * are only written while this flag is {@code false}.
   *
   * @param aEnabled the new value of the flag
   */
  public void setInternalPropertiesEnabled(boolean aEnabled) {
    internalPropertiesEnabled = aEnabled;
  }

  /**
   * <p>Encodes the properties of the given layer.</p>
   *
   * @param aSelectableObject a layer to save the properties from.
   * @param aKeyModifier      the prefix to add to the properties that are set in aProps.
   * @param aProps            the properties to write to.
   */
  public void save(T aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    // The check is inverted: the internal keys are written only while the flag is false. These
    // keys are never read back by load.
    if (!internalPropertiesEnabled) {
      //Data-related properties are only saved while the internal properties flag is off
      if (aSelectableObject.getModel() != null && aSelectableObject.getModel().getModelDescriptor() != null) {
        aProps.setString(aKeyModifier + "source.internal", StringEncoder.encode(aSelectableObject.getModel().getModelDescriptor().getSourceName()));
      }
      aProps.putBoolean(aKeyModifier + "selectableSupported", aSelectableObject.isSelectableSupported());
      aProps.putBoolean(aKeyModifier + "editableSupported", aSelectableObject.isEditableSupported());
      aProps.setBoolean(aKeyModifier + "visible.enabled.internal", !LayerSupport.isVisibilityLocked(aSelectableObject));
    }
    aProps.putBoolean(aKeyModifier + "visible", aSelectableObject.isVisible());
    // The selectable and editable keys are written only when the layer supports them, and load
    // applies the same guard.
    if (aSelectableObject.isSelectableSupported()) {
      aProps.putBoolean(aKeyModifier + "selectable", aSelectableObject.isSelectable());
    }
    if (aSelectableObject.isEditableSupported()) {
      aProps.putBoolean(aKeyModifier + "editable", aSelectableObject.isEditable());
    }
    aProps.putString(aKeyModifier + "label", aSelectableObject.getLabel());
  }

  /**
   * Assigns properties to the given layer.
   *
   * @param aSelectableObject a layer to set the properties to.
   * @param aKeyModifier      the prefix to add to the properties that the method looks for.
   * @param aProps            the properties to read from.
   */
  public void load(T aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    // Each missing key falls back to the layer's current value, so a partial property set changes
    // only the keys it contains.
    aSelectableObject.setVisible(aProps.getBoolean(aKeyModifier + "visible", aSelectableObject.isVisible()));
    if (aSelectableObject.isSelectableSupported()) {
      aSelectableObject.setSelectable(aProps.getBoolean(aKeyModifier + "selectable", aSelectableObject.isSelectable()));
    }
    if (aSelectableObject.isEditableSupported()) {
      aSelectableObject.setEditable(aProps.getBoolean(aKeyModifier + "editable", aSelectableObject.isEditable()));
    }
    aSelectableObject.setLabel(aProps.getString(aKeyModifier + "label", aSelectableObject.getLabel()));
  }

  /**
   * Loads the style file that belongs to the given model, or returns the default style if there is none.
   *
   * @param aModel      the model to load the style for
   * @param aExtensions the style file extensions
   * @return a properties object ready for application to layers
   */
  public ALcyProperties loadStyleForModel(ILcdModel aModel, String[] aExtensions) {
    // Null extensions or a model without a source name give the default style, which may itself be
    // null. aModel and its descriptor must not be null.
    if (aExtensions == null) {
      return getDefaultStyle();
    }

    String modelSourceName = aModel.getModelDescriptor().getSourceName();
    if (modelSourceName == null) {
      return getDefaultStyle();
    }

    // The extensions are tried in order, and the first style file that can be read wins. A file
    // that is missing or cannot be read moves on to the next extension.
    for (String modelExtension : aExtensions) {
      if (modelExtension == null) {
        continue;
      }
      String styleFile = styleFileName(modelSourceName, modelExtension);
      try {
        // A null name means no style file applies to this extension, so the next extension is
        // tried.
        if (styleFile != null) {
          return loadProperties(styleFile);
        }
      } catch (FileNotFoundException fnfe) {
        //No style file found, that's okay
      } catch (IOException e) {
        //There seems to be a style file, but it couldn't be read
        LOG.debug("Style file[" + styleFile + "] for data file[" + modelSourceName + "] seems to exist, but could not be read: " +
                  e.getMessage() + "  Enable trace level logging to see full stack trace.");
        LOG.trace("Stack trace for above exception: ", e);
      }
    }
    return getDefaultStyle();
  }

  /**
   * Creates a style file name for the given file name and extension.
   *
   * @param aFileName  file name with an extension
   * @param aExtension the new extension for the file
   * @return the file name with the new extension or {@code null} if the style file name would be equal to the original file name
   */
  public static String styleFileName(String aFileName, String aExtension) {
    // An empty file name gives null. An empty extension still produces a name ending in a dot.
    if (aFileName == null || aExtension == null || aFileName.isEmpty()) {
      return null;
    }
    // An http URL with a query string gets no style file, because replacing the extension would
    // alter the query.
    if (aFileName.startsWith("http") && aFileName.contains("?")) {
      // URLs with query parameters get no style file
      return null;
    }
    String dir = FilePaths.getDirectory(aFileName);
    String baseName = FilePaths.getFileName(aFileName);
    String filePrefix = aFileName;
    if (baseName != null) {
      int extPos = baseName.lastIndexOf('.');
      int lastSlash = baseName.lastIndexOf('/');
      // This handles an http path whose last slash comes after its last dot, such as a host name
      // with no file extension.
      if (lastSlash > extPos && aFileName.startsWith("http")) {
        return null;
      }
      // The extension is stripped only when the dot is not the first character. For example,
      // "dir/a.shp" with "sty" becomes "dir/a.sty", while the dotfile ".cfg" is kept whole and
      // becomes ".cfg.sty".
      filePrefix = (extPos > 0) ? dir + baseName.substring(0, extPos) : filePrefix;
    }
    if (filePrefix.equals(aFileName) && filePrefix.contains("://")) {
      // Remote sources without an extension get no style file
      return null;
    }
    String file = filePrefix + "." + aExtension;
    // A result identical to the input would overwrite the data file itself, so null is returned
    // instead.
    if (file.equals(aFileName)) {
      return null;
    }
    // Backslashes are turned into forward slashes, so a Windows path comes back in slash form.
    return file.replace('\\', '/');
  }

  /**
   * Loads a set of properties from a properties file.
   *
   * @param aFileName the file to load from
   * @return the properties loaded from the file
   * @throws IOException if file fails to be found or loaded
   */
  public ALcyProperties loadProperties(String aFileName) throws IOException {
    Properties properties = new Properties();
    // The stream is closed even when loading fails. Errors, including FileNotFoundException, are
    // passed on to the caller.
    try (InputStream inputStream = getInputStreamFactory().createInputStream(aFileName)) {
      properties.load(inputStream);
      return PropertiesConverter.fromProperties(properties);
    }
  }

  /**
   * Saves the given properties to the specified file.
   * @param aProperties the properties to be saved
   * @param aFileName the file to save to
   * @throws IOException when the save does not succeed
   */
  public void saveProperties(ALcyProperties aProperties, String aFileName) throws IOException {
    Properties properties = PropertiesConverter.toProperties(aProperties);
    try (OutputStream outputStream = getOutputStreamFactory().createOutputStream(aFileName)) {
      // The header is written as the comment line at the top of the file.
      properties.store(outputStream, header);
    }
  }

  protected ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  protected com.luciad.io.OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public ALcyProperties getDefaultStyle() {
    return defaultStyle;
  }

  public void setDefaultStyle(ALcyProperties aStyle) {
    defaultStyle = aStyle;
  }

  public String getHeader() {
    return header;
  }

}
