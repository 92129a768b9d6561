package com.luciad.internal.lucy.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Special implementation of {@link com.luciad.lucy.gui.ILcyApplicationPane ILcyApplicationPane} codec which
 * manages application panes which contains another content.
 *
 * This codec will ensure the pane contents is properly encoded in the workspace.
 *
 * Note: try to store as little information as possible in the stored pane, the pane is made only to deliver its content.
 */
public abstract class ContentPaneCodec extends ApplicationPaneCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ContentPaneCodec.class.getName());

  // property for pane content
  private static final String CONTENT = "content";

  /**
   * Carries an exception out of the AWT Runnable, because run() cannot throw checked exceptions.
   * It is reset before each use and cleared again before rethrowing. It is an instance field, so
   * it is shared by all decodes on this codec.
   */
  private IOException pendingException = null;

  /**
   * Instantiates the pane codec for panes which contains other content
   *
   * @param aUID the codec instance.
   * @param aPrefix property prefix for all properties used in this application pane and form the basis for super class properties
   * @param aLucyEnv the lucy environment.
   * @param aDefaultApplicationPaneLocation default location where the app pane must be created.
   */
  protected ContentPaneCodec(String aUID, String aPrefix, final ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation);
  }

  /**
   * Creates or fetches the content for the given <code>aApplicationPane</code>
   * as required by this codec for final succeed of encoding in current workspace.
   *
   * @param aApplicationPane parent application pane which contains this content.
   *
   * @return content instance (if not null) for saving in workspace.
   */
  protected abstract Object createContent(ILcyApplicationPane aApplicationPane);

  /**
   * Defines content instance which has been decoded for the given <code>aApplicationPane</code>
   * as required by this codec for final succeed of restoring in current workspace.
   *
   * @param aApplicationPane parent application pane which will contains this content.
   */
  protected abstract void restoreContent(ILcyApplicationPane aApplicationPane, ILcyApplicationPaneOwner aOwner, Object aContent);

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean canEncodeContent(final ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // createContent runs here and again in encodeState, so it is called at least twice for one
    // encode and should return the same content each time.
    Object content = fetchContent(aApplicationPane);
    return content != null && aWSCodec.canEncodeReference(content);
  }

  /**
   * The single-element array lets the Runnable hand back its result. invokeAndWait blocks until
   * run() has finished, so content[0] is set before it is read.
   */
  private Object fetchContent(final ILcyApplicationPane aApplicationPane) {
    // fetch content on AWT thread to not
    // conflict with Swing data access.
    final Object[] content = new Object[1];
    TLcdAWTUtil.invokeAndWait(
            new Runnable() {
              @Override
              public void run() {
                content[0] = createContent(aApplicationPane);
              }
            }
    );
    return content[0];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void encodeState(final ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    // The checks from canEncodeContent are repeated here, because the content is fetched again and
    // may differ.
    Object content = fetchContent(aApplicationPane);
    if (content != null) {
      if (aWSCodec.canEncodeReference(content)) {
        // Stored under prefix + "content", e.g. prefix "pane." gives key "pane.content".
        aConfiguration.putString(getPrefix() + CONTENT, aWSCodec.encodeReference(content));
        // Called only after the reference has been written, so extras may rely on that key being
        // present.
        encodeExtras(aWSCodec, content, aApplicationPane, aConfiguration);
      } else {
        throw new IOException("Cannot encode object[" + aApplicationPane + "] because cannot encode content[" + content + "]");
      }
    } else {
      throw new IOException("Cannot encode object[" + aApplicationPane + "] because can't find content");
    }
  }

  /**
   * Default NOOP implementation. Sub class should override this method as required
   * or use {@link ApplicationPaneCodec} as base codec rather than this one.
   *
   * @param aWSCodec current workspace codec used by the encoding process.
   * @param aContent current content of the tested pane.
   * @param aApplicationPane tested pane for encoding.
   * @param aConfiguration workspace configuration used for encoding.
   *
   * @throws IOException in case an I/O exception occurred while encoding
   * @throws TLcyWorkspaceAbortedException if the operation has been canceled during some callback by the caller.
   */
  protected void encodeExtras(ALcyWorkspaceCodec aWSCodec, Object aContent, ILcyApplicationPane aApplicationPane, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    // NOOP
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void decodeState(final ALcyProperties aConfiguration, final ALcyWorkspaceCodec aWSCodec, final ILcyApplicationPane aApplicationPane,
                             final ILcyApplicationPaneOwner aOwner) throws IOException, TLcyWorkspaceAbortedException {
    // A missing key gives null, which is passed straight to decodeReference.
    String content_ref = aConfiguration.getString(getPrefix() + CONTENT, null);

    final Object content = aWSCodec.decodeReference(content_ref);
    // Content that cannot be decoded gives a warning and no exception. The pane then keeps no
    // restored content and decoding continues.
    if (content != null) {

      pendingException = null;
      TLcdAWTUtil.invokeAndWait(
              new Runnable() {
                @Override
                public void run() {
                  // restoreContent and decodeExtras run together on the AWT thread, so
                  // decodeExtras sees the content already in place.
                  restoreContent(aApplicationPane, aOwner, content);

                  // decode internal properties
                  try {
                    decodeExtras(aWSCodec, aApplicationPane, content, aOwner, aConfiguration);
                  } catch (TLcyWorkspaceAbortedException e) {
                    // An abort is recorded without logging. IOExceptions are logged and then
                    // recorded.
                    pendingException = e;
                  } catch (IOException e) {
                    sLogger.error(e.getMessage(), e);
                    pendingException = e;
                  }
                }
              }
      );
      if (pendingException != null) {
        // An abort is also rethrown as a plain IOException, with the original exception kept as
        // its cause, so callers must check the cause to tell an abort from a failure.
        IOException io_ex = new IOException(pendingException.getMessage());
        io_ex.initCause(pendingException);
        pendingException = null;
        throw io_ex;
      }
    } else {
      // Reported through the workspace log listener rather than sLogger, so the warning appears in
      // the workspace log.
      aWSCodec.getLogListener().warn(this, "Cannot restore application pane because cannot decode content[" + content_ref + "]");
    }
  }

  /**
   * Default NOOP implementation. Sub class should override this method as required
   * or use {@link ApplicationPaneCodec} as base codec rather than this one.
   *
   * @param aWSCodec current workspace codec used by the decode process.
   * @param aApplicationPane tested pane for decoding.
   * @param aConfiguration workspace configuration used for decoding.
   *
   * @throws IOException in case an I/O exception occurred while decoding.
   * @throws TLcyWorkspaceAbortedException if the operation has been canceled during some callback by the caller.
   */
  protected void decodeExtras(ALcyWorkspaceCodec aWSCodec, ILcyApplicationPane aApplicationPane, Object aContent, ILcyApplicationPaneOwner aOwner, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    // NOOP
  }

}
