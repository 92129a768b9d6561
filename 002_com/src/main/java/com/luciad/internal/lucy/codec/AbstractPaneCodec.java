package com.luciad.internal.lucy.codec;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Codec which encodes and decodes basic pane members.
 * Needs to be subclassed to give further details for each pane.
 */
public abstract class AbstractPaneCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Each key is stored with the codec prefix in front, for example prefix + "appTitle". Encoding
   * and decoding must use the same prefix, or restore finds no keys and keeps the pane's current
   * values.
   */
  private final static String appTitleKey = "appTitle";
  private final static String appSizeKey = "appSize";
  private final static String appVisibleKey = "appVisible";
  private final static String disposableKey = "disposable";
  private final static String shortDescriptionKey = "shortDescription";
  private final static String longDescriptionKey = "longDescription";
  private final static String hintAutoHideKey = "hintAutoHide";
  private final static String hintFloatingKey = "hintFloating";
  private final static String hintFloatingLocationKey = "hintFloatingLocation";
  private final static String smallIconSourceNameKey = "smallIconSourceName";

  private final String uid;
  private final String prefix;
  private final ILcyLucyEnv lucyEnv;
  /**
   * paneParams is set by createObject and read and cleared by decodeObject. The two calls for one
   * pane must therefore follow each other with no other createObject in between.
   */
  protected int paneKind;
  protected ILcyApplicationPaneOwner paneParams;

  protected AbstractPaneCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aPaneKind) {
    uid = aUID;
    prefix = aPrefix;
    lucyEnv = aLucyEnv;
    paneKind = aPaneKind;
  }

  @Override
  public String getUID() {
    return uid;
  }

  public String getPrefix() {
    return prefix;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  protected int getPaneKind() {
    return paneKind;
  }

  /**
   * Creates the parameters with which the pane is created.
   *
   * @return The desired ApplicationPaneInfo
   */
  protected abstract ILcyApplicationPaneOwner createPaneParams();

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceEncoder, Object aObject, Object aOwner) {
    return (aObject instanceof ApplicationPane)
           && acceptsPane((ApplicationPane) aObject, aWorkspaceEncoder);
  }

  /**
   * Checks if the given pane can be encoded by this codec.
   *
   * @param aPane             The pane to be encoded.
   * @param aWorkspaceEncoder The WorkspaceEncoder which is saving the environment.
   * @return true iff this codec can encode the specified pane
   */
  protected abstract boolean acceptsPane(ApplicationPane aPane,
                                         ALcyWorkspaceCodec aWorkspaceEncoder);

  /**
   * {@inheritDoc}
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceEncoder, Object aObject,
                           Object aOwner, OutputStream aOutputStream) throws IOException {

    if (!(aObject instanceof ApplicationPane)) {
      throw new IOException("Cannot encode object[" + aObject + "], not an ILcyApplicationPane");
    }

    ApplicationPane pane = (ApplicationPane) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();

    // Set the application title
    properties.putString(prefix + appTitleKey, pane.getAppTitle());

    // Set the application size
    Dimension size = pane.getAppSize();
    // The size is stored as width then height, for example 800x600 as {800, 600}. restorePane
    // reads index 0 and 1 in the same order.
    int[] scalarList = new int[]{size.width, size.height};

    properties.putIntArray(prefix + appSizeKey, scalarList);

    // Encode the visibility of the pane
    properties.putBoolean(prefix + appVisibleKey, pane.isAppVisible());

    // Disposable
    properties.putBoolean(prefix + disposableKey, pane.isDisposable());

    // Set short and long description
    properties.putString(prefix + shortDescriptionKey, (String) pane.getValue("ShortDescription"));
    // Both descriptions are cast to String, so any other value type under these keys throws
    // ClassCastException.
    properties.putString(prefix + longDescriptionKey, (String) pane.getValue("LongDescription"));

    // Set hints
    Object value = pane.getValue("HintAutoHide");
    // A hint is written only when it is a Boolean, so an unset hint leaves no key. On restore the
    // missing key leaves the pane's hint untouched.
    if (value instanceof Boolean) {
      properties.putBoolean(prefix + hintAutoHideKey, (Boolean) value);
    }
    value = pane.getValue("HintFloating");
    if (value instanceof Boolean) {
      properties.putBoolean(prefix + hintFloatingKey, (Boolean) value);
    }
    value = pane.getValue("HintFloatingLocation");
    if (value instanceof Point) {
      properties.putIntArray(prefix + hintFloatingLocationKey, new int[] {((Point) value).x, ((Point) value).y});
    }

    // Small icon
    Object smallIcon = pane.getValue("SmallIcon");
    // Only a ResourceIcon has a source name to recreate it from. Other icon types are not saved.
    if (smallIcon instanceof TLcdImageIcon) {
      properties.setString(prefix + smallIconSourceNameKey, ((TLcdImageIcon) smallIcon).getSourceName());
    }

    // Subclass details go into the same properties after the base keys, so subclasses must not
    // reuse these key names with the same prefix.
    encodePaneDetails(pane, aWorkspaceEncoder, properties);

    // Save the properties to the output stream
    new PropertyFileCodec().store(properties, aOutputStream);
  }

  /**
   * Encodes the pane specific details of the given pane.
   *
   * @param aPane The pane.
   * @param aWorkspaceEncoder The workspace encoder.
   * @param aProperties The properties to store the pane details.
   * @throws IOException In case of an error.
   */
  protected abstract void encodePaneDetails(ApplicationPane aPane, ALcyWorkspaceCodec aWorkspaceEncoder, ALcyProperties aProperties) throws IOException;

  /**
   * {@inheritDoc}
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceDecoder, Object aOwner, InputStream aInputStream) throws IOException {
    paneParams = createPaneParams();
    // PaneCreator builds the pane on the event thread and blocks until it exists.
    return PaneCreator.createPane(lucyEnv.getApplicationPaneFactory(), getPaneKind(), paneParams);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void decodeObject(ALcyWorkspaceCodec aWorkspaceDecoder, Object aObject, Object aOwner,
                           InputStream aInputStream) throws IOException {
    // This cast is unchecked, so aObject must be the pane returned by createObject.
    ApplicationPane pane = (ApplicationPane) aObject;
    ILcyApplicationPaneOwner paneInfo = paneParams;
    // The field is cleared so a later pane never reuses these parameters. A decodeObject without a
    // preceding createObject passes null.
    paneParams = null;

    restorePane(new PropertyFileCodec().loadFromStream(aInputStream), pane, aWorkspaceDecoder, paneInfo);
  }

  protected void restorePane(ALcyProperties aProperties, ApplicationPane aPane, ALcyWorkspaceCodec aWorkspaceDecoder, ILcyApplicationPaneOwner aInfo) throws IOException {
    // Every value defaults to the pane's current state, so a missing key leaves that attribute
    // unchanged.
    String appTitle = aProperties.getString(prefix + appTitleKey, aPane.getAppTitle());

    Dimension dim = aPane.getAppSize();
    int[] defaultDim = new int[]{dim.width, dim.height};
    // The stored array must hold at least two ints, or building the Dimension throws
    // ArrayIndexOutOfBoundsException.
    int[] appSize = aProperties.getIntArray(prefix + appSizeKey, defaultDim);
    Dimension size = new Dimension(appSize[0], appSize[1]);

    boolean appVisible = aProperties.getBoolean(prefix + appVisibleKey, aPane.isAppVisible());
    boolean disposable = aProperties.getBoolean(prefix + disposableKey, aPane.isDisposable());

    String longDescription = aProperties.getString(prefix + longDescriptionKey, null);
    String shortDescription = aProperties.getString(prefix + shortDescriptionKey, null);

    // These are tri-state: null means the key is absent, and PaneRestoreTask then leaves the hint
    // alone.
    Boolean hintAutoHide = aProperties.containsKey(prefix + hintAutoHideKey) ? aProperties.getBoolean(prefix + hintAutoHideKey, false) : null;
    Boolean hintFloating = aProperties.containsKey(prefix + hintFloatingKey) ? aProperties.getBoolean(prefix + hintFloatingKey, false) : null;
    // This is a one-element holder whose element stays null when the key is absent.
    // PaneRestoreTask skips a null element.
    Point[] hintFloatingLocation = new Point[]{null};
    if (aProperties.containsKey(prefix + hintFloatingLocationKey)) {
      int[] loc = aProperties.getIntArray(prefix + hintFloatingLocationKey, new int[] {0, 0});
      hintFloatingLocation[0] = new Point(loc[0], loc[1]);
    }

    ILcdIcon[] smallIcon = new ILcdIcon[]{null};
    if (aProperties.containsKey(prefix + smallIconSourceNameKey)) {
      smallIcon[0] = TLcdIconFactory.create(aProperties.getString(prefix + smallIconSourceNameKey, ""));
    }

    // In MessageFormat a doubled apostrophe yields one literal quote, so the title appears in
    // single quotes.
    String restoreMessage = MessageFormat.format(Language.getString("Restoring ''{0}'' pane"), appTitle);

    StatusEvent.send(aWorkspaceDecoder.getStatusListener(), this, restoreMessage, MessageType.INFO);

    // invokeAndWait runs the task on the event thread and blocks. Title, size and hints are
    // therefore set before the pane details are restored.
    TLcdAWTUtil.invokeAndWait(new PaneRestoreTask(this, aPane, appTitle, size, disposable, longDescription, shortDescription, hintAutoHide, hintFloating, hintFloatingLocation, smallIcon));

    // Restores the details of the specific pane type.
    restorePaneDetails(aProperties, aWorkspaceDecoder, aPane, aInfo);

    // Visibility is applied last, after the details, so the pane only appears once it is fully
    // restored.
    TLcdAWTUtil.invokeAndWait(new PaneVisibilityTask(this, aPane, appVisible));
  }

  /**
   * Restores the details for the pane.
   *
   * @param aProperties The properties that store the pane details.
   * @param aWorkspaceDecoder The workspace decoder.
   * @param aPane The pane.
   * @param aInfo the pane info parameters.
   * @throws IOException In case of errors.
   */
  protected abstract void restorePaneDetails(ALcyProperties aProperties, ALcyWorkspaceCodec aWorkspaceDecoder, ApplicationPane aPane, ILcyApplicationPaneOwner aInfo) throws IOException;
}
