package com.luciad.internal.lucy.workspace;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.TLcdStatusEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Abstract implementation of {@link com.luciad.lucy.gui.ILcyApplicationPane ILcyApplicationPane} codec which
 * will ensure that the next properties are <i>really</i> encoded and parsed:
 *     <li> APP_TITLE
 *     <li> APP_SIZE
 *     <li> APP_VISIBLE
 *     <li> DISPOSABLE
 *     <li> SHORT_DESCRIPTION
 *     <li> LONG_DESCRIPTION
 *     <li> HINT_AUTO_HIDE
 *     <li> HINT_FLOATING
 *     <li> HINT_FLOATING_LOCATION
 *     <li> SMALL_ICON_IMAGE
 *
 * by applying theses properties using the given pane.
 *
 * The changes to the pane during decoding are made on the AWT event thread.
 *
 * @see com.luciad.lucy.gui.ILcyApplicationPane
 * @see ALcyWorkspaceObjectCodec
 */
public abstract class ApplicationPaneCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String prefix;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Protected and not final, so subclasses may change the location used by later createObject
   * calls.
   */
  protected int defaultPaneLocation;

  private static final String TITLE = "appTitle";
  private static final String SIZE = "appSize";
  private static final String VISIBLE = "appVisible";
  private static final String DISPOSABLE = "disposable";
  private static final String SHORT_DESCRIPTION = "shortDescription";
  private static final String LONG_DESCRIPTION = "longDescription";
  private static final String HINT_AUTO_HIDE = "hintAutoHide";
  private static final String HINT_FLOATING = "hintFloating";
  private static final String HINT_FLOATING_LOCATION = "hintFloatingLocation";
  private static final String SMALL_ICON_SOURCE_NAME = "smallIconSourceName";

  /**
   * Handoff from createObject to the following decodeObject. It holds one owner at a time, so
   * create and decode for a pane must run as a pair, with no other create in between.
   */
  protected ILcyApplicationPaneOwner owner;

  /**
   * Instantiates the pane codec for the given pane type.
   *
   * @param aUID the codec instance.
   * @param aPrefix property prefix for all properties used in this application pane.
   * @param aLucyEnv the lucy environment.
   * @param aDefaultApplicationPaneLocation default location where the app pane must be created.
   */
  protected ApplicationPaneCodec(String aUID, String aPrefix, final ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    defaultPaneLocation = aDefaultApplicationPaneLocation;
  }

  /**
   * Returns the string UID of this codec.
   *
   * @return the string UID of this codec.
   */
  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Returns the prefix of all properties used in this application pane and form the basis for super class properties.
   * @return the prefix of all properties used in this application pane and form the basis for super class properties
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Returns the Lucy application environment to use.
   *
   * @return the Lucy application environment to use.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the location where the app pane must be created.
   * @return the location where the app pane must be created  
   */
  protected int getDefaultPaneLocation() {
    return defaultPaneLocation;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This codec can only write (resp read) instances of ILcyApplicationPane which supports Content.
   *
   * @see #canEncodeContent(ILcyApplicationPane, ALcyWorkspaceCodec)
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The pane type is checked before the cast. Content checks are left to the subclass.
    return (aObject instanceof ILcyApplicationPane) && canEncodeContent((ILcyApplicationPane) aObject, aWSCodec);
  }

  /**
   * Returns <code>true</code> if the given application pane content can be encoded by this codec.
   *
   * @param aApplicationPane
   * @param aWSCodec
   *
   * @return <code>true</code> if the given <code>aApplicationPane</code> can be encoded by this codec,
   *         <code>false</code> otherwise.
   */
  protected abstract boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec);

  /**
   * {@inheritDoc}
   * <p/>
   * If the given <code>aObject</code> is a correct type of object, store its internal state
   * by storing on stream the next informations about  this pane:
   * <ul>
   * <li>app title</li>
   * <li>app dimension</li>
   * <li>app visible state</li>
   * <li>app disposable state</li>
   * <li>short description</li>
   * <li>long description</li>
   * <li>hint location informations</li>
   * <li>pane small icon source name</li>
   * </ul>
   * <p/>
   * and then calls {@link ApplicationPaneCodec#encodeState(com.luciad.lucy.gui.ILcyApplicationPane, com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties)}
   * for storing its own internal state.
   *
   * @throws java.io.IOException
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    if (aObject instanceof ILcyApplicationPane) {
      ILcyApplicationPane pane = (ILcyApplicationPane) aObject;

      //prepare properties to be stored
      TLcyStringProperties config = new TLcyStringProperties();

      // Every key is prefixed, so several pane codecs can share one properties file without
      // clashing.
      config.putString(prefix + TITLE, pane.getAppTitle());
      Dimension size = pane.getAppSize();
      // Stored as [width, height], e.g. an 800x600 pane gives [800, 600]. restoreState reads the
      // array back by index in that order.
      int[] int_list = new int[]{size.width, size.height};
      config.putIntArray(prefix + SIZE, int_list);
      config.putBoolean(prefix + VISIBLE, pane.isAppVisible());
      config.putBoolean(prefix + DISPOSABLE, pane.isDisposable());

      // These values are cast to String, so any other type stored under these names throws
      // ClassCastException.
      config.putString(prefix + SHORT_DESCRIPTION, (String) pane.getValue("ShortDescription"));
      config.putString(prefix + LONG_DESCRIPTION, (String) pane.getValue("LongDescription"));

      // Hints are written only when they hold a Boolean. If they are absent, restoreState leaves
      // the pane's own value.
      Object autoHide = pane.getValue("HintAutoHide");
      if (autoHide instanceof Boolean) {
        config.putBoolean(prefix + HINT_AUTO_HIDE, ((Boolean) autoHide).booleanValue());
      }

      Object floating = pane.getValue("HintFloating");
      if (floating instanceof Boolean) {
        config.putBoolean(prefix + HINT_FLOATING, ((Boolean) floating).booleanValue());
      }

      Object floating_location = pane.getValue("HintFloatingLocation");
      // Stored as [x, y], e.g. Point(10, 20) gives [10, 20].
      if (floating_location instanceof Point) {
        config.putIntArray(prefix + HINT_FLOATING_LOCATION, new int[]{((Point) floating_location).x, ((Point) floating_location).y});
      }

      // Only a TLcdImageIcon has a source name to store. Other icon types are not saved.
      Object icon = pane.getValue("SmallIcon");
      if (icon instanceof TLcdImageIcon) {
        config.putString(prefix + SMALL_ICON_SOURCE_NAME, ((TLcdImageIcon) icon).getSourceName());
      }

      //handle specific state of the pane
      encodeState(pane, aWSCodec, (ALcyProperties) config);
      //save all properties in specified output stream
      new TLcyStringPropertiesCodec().encode(config, aOut);
    } else {
      // Nothing is written to aOut for an unsupported object.
      throw new IOException("Cannot encode object[" + aObject + "], not an ILcyApplicationPane");
    }
  }

  /**
   * Encodes the internal (pane specific) state of the given application pane into the given configuration object.
   *
   * @param aApplicationPane pane to encode.
   * @param aWSCodec encoding codec instance.
   * @param aConfiguration properties used for encoding the internal state of the given application pane.
   * @throws IOException in case an I/O exception occurred while encoding.
   */
  protected abstract void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException;

  /**
   * {@inheritDoc}
   * <p/>
   * This calls {@link #createOwner()} and {@link ILcyApplicationPaneFactory#createApplicationPane(int, com.luciad.lucy.gui.ILcyApplicationPaneOwner) }.
   * The created owner is retained and passed again to {@link #decodeState(ALcyProperties, ALcyWorkspaceCodec, ILcyApplicationPane, ILcyApplicationPaneOwner)}.
   * {@link #createOwner()} may be overriden to pass an owner with extra information to {@link #decodeState(ALcyProperties, ALcyWorkspaceCodec, ILcyApplicationPane, ILcyApplicationPaneOwner)}.
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // The owner is kept in the field so decodeObject can pass the same instance to decodeState.
    owner = createOwner();
    return PaneCreator.createPane(fLucyEnv.getApplicationPaneFactory(), getDefaultPaneLocation(), owner);
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Restores a pane previously created with {@link #createOwner()} and {@link #createObject(ALcyWorkspaceCodec, Object, InputStream)}.
   */
  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    ILcyApplicationPane pane = (ILcyApplicationPane) aObject;
    ILcyApplicationPaneOwner owner = this.owner;
    // Cleared right away so the owner is used by only one decodeObject call.
    this.owner = null;
    //create object from the attributes in the input stream
    ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
    //restore state
    restoreState(config, pane, aWSCodec, owner);
  }


  /**
   * Restores this object's general state from the given configuration, and its internal state by calling {@link #decodeState(ALcyProperties, ALcyWorkspaceCodec, ILcyApplicationPane, ILcyApplicationPaneOwner)}.
   *
   * @param aConfig        configuration to restore state from
   * @param aPane          object for which to restore state from the given config
   * @param aWSCodec       codec instance
   * @param aOwner         owner of the pane to be created, as created by {@link #createOwner()}.
   *
   * @throws IOException   in case an I/O exception occurred while restoring
   */
  protected void restoreState(ALcyProperties aConfig, final ILcyApplicationPane aPane, final ALcyWorkspaceCodec aWSCodec, final ILcyApplicationPaneOwner aOwner) throws IOException {
    //restore properties from input stream
    final String title = aConfig.getString(prefix + TITLE, aPane.getAppTitle());
    // Each read defaults to the pane's current value, so a missing key leaves that property as it
    // is.
    Dimension current_size = aPane.getAppSize();
    int[] size_arr = aConfig.getIntArray(prefix + SIZE, new int[]{current_size.width, current_size.height});
    // A stored size array is read by index, so it needs at least two entries.
    final Dimension size = new Dimension(size_arr[0], size_arr[1]);
    final boolean visible = aConfig.getBoolean(prefix + VISIBLE, aPane.isAppVisible());
    final boolean disposable = aConfig.getBoolean(prefix + DISPOSABLE, aPane.isDisposable());

    final String longDescription = aConfig.getString(prefix + LONG_DESCRIPTION, null);
    final String shortDescription = aConfig.getString(prefix + SHORT_DESCRIPTION, null);

    final Boolean hintAutoHide;
    // containsKey tells "not stored" (null, pane value kept) apart from a stored false.
    if (aConfig.containsKey(prefix + HINT_AUTO_HIDE)) {
      hintAutoHide = aConfig.getBoolean(prefix + HINT_AUTO_HIDE, false);
    } else {
      hintAutoHide = null;
    }

    final Boolean hintFloating;
    if (aConfig.containsKey(prefix + HINT_FLOATING)) {
      hintFloating = aConfig.getBoolean(prefix + HINT_FLOATING, false);
    } else {
      hintFloating = null;
    }

    // The one-element array lets the value be set conditionally while the Runnable still reads it.
    final Point[] hintFloatingLocation = {null};
    if (aConfig.containsKey(prefix + HINT_FLOATING_LOCATION)) {
      int[] loc = aConfig.getIntArray(prefix + HINT_FLOATING_LOCATION, new int[]{0, 0});
      hintFloatingLocation[0] = new Point(loc[0], loc[1]);
    }

    final ILcdIcon[] smallIcon = {null};
    if (aConfig.containsKey(prefix + SMALL_ICON_SOURCE_NAME)) {
      smallIcon[0] = TLcdIconFactory.create(aConfig.getString(prefix + SMALL_ICON_SOURCE_NAME, ""));
    }

    // The doubled quote is MessageFormat's escape for a literal apostrophe. A title of Map gives
    // "Restoring 'Map' pane" before translation.
    String message = MessageFormat.format(TLcyLang.getString("Restoring ''{0}'' pane"), title);
    TLcdStatusEvent.sendMessage(aWSCodec.getStatusListener(), this, message, TLcdStatusEvent.Severity.INFO);

    // All values are read from the config off the AWT thread. Only the pane changes run on the AWT
    // thread, and the caller waits for them to finish.
    TLcdAWTUtil.invokeAndWait(
            new Runnable() {
              @Override
              public void run() {
                //set restored properties in pane
                aPane.setAppTitle(title);
                aPane.setAppSize(size);
                aPane.setDisposable(disposable);

                // Null checks mean that absent descriptions and hints never overwrite values the
                // pane already has.
                if (longDescription != null) {
                  aPane.putValue("LongDescription", longDescription);
                }

                if (shortDescription != null) {
                  aPane.putValue("ShortDescription", shortDescription);
                }

                if (hintAutoHide != null) {
                  aPane.putValue("HintAutoHide", hintAutoHide);
                }

                if (hintFloating != null) {
                  aPane.putValue("HintFloating", hintFloating);
                }

                if (hintFloatingLocation[0] instanceof Point) {
                  aPane.putValue("HintFloatingLocation", hintFloatingLocation[0]);
                }

                if (smallIcon[0] instanceof ILcdIcon) {
                  aPane.putValue("SmallIcon", smallIcon[0]);
                }
              }
            }
    );

    //restore pane specific state
    decodeState(aConfig, aWSCodec, aPane, aOwner);

    // Visibility comes last, so the pane is shown only once both the general and the pane-specific
    // state are restored.
    TLcdAWTUtil.invokeAndWait(
            new Runnable() {

              @Override
              public void run() {
                aPane.setAppVisible(visible);//Set the pane visible, or add it to the application, at the end.
              }
            }
    );
  }

  /**
   * Restores the internal (pane specific) state of the given application pane from the given configuration object.
   *
   * @param aConfiguration properties used for decoding the internal state of the given application pane.
   * @param aApplicationPane pane to decode.
   * @param aWSCodec decoding codec instance.
   * @param aOwner the owner of the pane, as was passed to {@link ILcyApplicationPaneFactory#createApplicationPane(int, ILcyApplicationPaneOwner)} at create time.
   *
   * @throws IOException in case an I/O exception occurred while decoding.
   */
  protected abstract void decodeState(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec, ILcyApplicationPane aApplicationPane, ILcyApplicationPaneOwner aOwner) throws IOException;

  /**
   * Generates and returns an owner for the pane created in {@link #createObject(ALcyWorkspaceCodec, Object, InputStream)}.
   * <p/>
   * The owner created by this method is passed to
   * {@link ILcyApplicationPaneFactory#createApplicationPane} to create the pane, and to {@link #decodeState}.
   *
   * @return An owner for the pane to be restored in {@link #createObject}.
   */
  protected abstract ILcyApplicationPaneOwner createOwner();

  /**
   * Runs the factory on the AWT thread. invokeAndWait returns only after run() has set the pane,
   * so getPane() then sees the result.
   */
  private static class PaneCreator implements Runnable {
    private final ILcyApplicationPaneFactory factory;
    private final int location;
    private final ILcyApplicationPaneOwner owner;
    private ILcyApplicationPane pane;

    public PaneCreator(ILcyApplicationPaneFactory aFactory, int aLocation, ILcyApplicationPaneOwner aOwner) {
      factory = aFactory;
      location = aLocation;
      owner = aOwner;
    }

    @Override
    public void run() {
      pane = factory.createApplicationPane(location, owner);
    }

    public ILcyApplicationPane getPane() {
      return pane;
    }

    public static ILcyApplicationPane createPane(ILcyApplicationPaneFactory aFactory, int aLocation, ILcyApplicationPaneOwner aOwner) throws IOException {
      PaneCreator runnable = new PaneCreator(aFactory, aLocation, aOwner);
      TLcdAWTUtil.invokeAndWait(runnable);
      // Returns whatever the factory produced, without checking it.
      return runnable.getPane();
    }
  }
}
