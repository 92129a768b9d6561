/*
 * Helpers for the save-layer flow: resolving a model's source name to an existing file, asking the
 * user which layer to save, and exporting a model with an encoder off the event thread. Each
 * dialog is wrapped in a small Runnable task that is run with TLcdAWTUtil.invokeAndWait and keeps
 * its answer in a field, so the caller can read the user's choice once the call returns. saveLayer
 * hands the export to the Lucy background executor and reports the outcome as status messages. On
 * success it registers the file with the connection manager; on failure it deletes the partial
 * file and shows an error dialog on the event thread.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;

class SaveUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SaveUtil.class.getName());

  /**
   * Resolves a (possibly relative) path against the working directory.
   *
   * @param aPath the path, for example the source name of a model
   * @return the existing file the path points to, or null if the path is null or no such file exists
   */
  public static File resolveFile(String aPath) {
    if (aPath == null) {
      return null;
    }
    // A relative path such as "data/a.shp" is made absolute against the current working directory
    // before the existence check.
    File file = new File(aPath);
    if (!file.isAbsolute()) {
      file = file.getAbsoluteFile();
    }
    return file.exists() ? file : null;
  }

  public static void sortFileTypeList(List<ALcyFileTypeDescriptor> aListSFCT) {
    //Sort the list of supported file types based on their display names.
    Collections.sort(aListSFCT, new FileTypeComparator());
  }

  public static void sortFileTypeArray(ALcyFileTypeDescriptor[] aArray) {
    //Sort the list of supported file types based on their display names.
    Arrays.sort(aArray, new FileTypeComparator());
  }

  /**
   * Returns the layer to save, or null. An empty list shows an information dialog and returns
   * null. A single layer is confirmed with a yes/no dialog. Two or more layers open a list chooser
   * with aSelectedLayer preselected, showing each layer by its label. Every dialog goes through
   * invokeAndWait, so the answer is ready when this method returns.
   */
  static <T extends ILcdLayer> T chooseLayerToSave(List<T> aLayerList, T aSelectedLayer, Frame aParentFrame, String aTitle, ILcyLucyEnv aLucyEnv) {
    if (aLayerList.isEmpty()) {
      TLcdAWTUtil.invokeAndWait(new MessageDialogTask(aParentFrame, aTitle, TLcyLang.getString("No layer can be saved."), JOptionPane.INFORMATION_MESSAGE));
    } else if (aLayerList.size() == 1) {
      T layer = aLayerList.get(0);
      if (layer != null) {
        // Two single quotes are MessageFormat's escape for one literal quote, so with the
        // untranslated pattern a layer labelled Roads gives the message Save 'Roads' ?
        String pattern = TLcyLang.getString("Save ''{0}'' ?");
        String message = MessageFormat.format(pattern, layer.getLabel());

        ConfirmDialogTask runnable = new ConfirmDialogTask(aParentFrame, aTitle, message, aLucyEnv);
        TLcdAWTUtil.invokeAndWait(runnable);

        // Any button value other than YES_OPTION (0) yields null.
        return runnable.getButtonPressed() == ConfirmDialogTask.YES_OPTION ? layer : null;
      } else {
        return null;
      }
    } else {
      LayerChooserTask<T> runnable = new LayerChooserTask<T>(aParentFrame, aTitle, TLcyLang.getString("Choose layer to save:"),
                                                             aLayerList, aSelectedLayer, new LayerCellRenderer(), false,
                                                             null, aLucyEnv);

      TLcdAWTUtil.invokeAndWait(runnable);
      // 2 is the cancel button of the list chooser dialog
      if (runnable.chooserResult != null && runnable.chooserResult.getButtonPressed() != 2) {
        return (T) runnable.chooserResult.getChosenValue();
      }
    }
    return null;
  }

  /**
   * Returns right away; the export runs later on the background executor obtained for aLucyEnv.
   * With a null encoder only an error dialog is shown and nothing is written.
   */
  public static void saveLayer(final File aFile, final ILcdModelEncoder aEncoder, final ILcdModel aModel, final Frame aParentFrame, final ILcyLucyEnv aLucyEnv) {
    if (aEncoder == null) {
      TLcdAWTUtil.invokeAndWait(new MessageDialogTask(aParentFrame, TLcyLang.getString("Error"),
                                                      TLcyLang.getString("Don't know how to encode this layer."),
                                                      JOptionPane.ERROR_MESSAGE)
      );
    } else {
      BackgroundExecutors.getExecutor(aLucyEnv).execute(new Runnable() {
        @Override
        public void run() {
          try {
            // The export writes to the absolute path. Success is reported, and the file registered
            // as a connection source, only after export returns without throwing.
            aEncoder.export(aModel, aFile.getAbsolutePath());
            reportStatus(TLcyLang.getString("Layer successfully saved to {0}"), new Object[]{aFile.getAbsolutePath()}, TLcdStatusEvent.Severity.INFO);
            ConnectionManager.getInstance(aLucyEnv).addConnections(ConnectionContainer.createFromSource(aFile.getAbsolutePath()));
          } catch (InterruptedIOException interruptedException) {
            reportStatus(TLcyLang.getString("Cancelled saving layer to {0}"), new Object[]{aFile.getAbsolutePath()}, TLcdStatusEvent.Severity.INFO);
          } catch (final Exception aException) {
            // The throwable returned by TLinExceptionUtil.getBaseThrowable is logged here and also
            // passed to the error dialog below.
            final Throwable baseThrowable = TLinExceptionUtil.getBaseThrowable(aException);
            sLogger.error(baseThrowable.getMessage(), baseThrowable);
            reportStatus(TLcyLang.getString("Failed to save layer to {0}"), new Object[]{aFile.getAbsolutePath()}, TLcdStatusEvent.Severity.ERROR);
            // Any file left behind by the failed export is removed. If delete returns false
            // nothing is logged; an exception thrown by delete is logged at debug level and
            // swallowed.
            if (aFile.exists()) {
              String path = aFile.getAbsolutePath();
              try {
                boolean delete = aFile.delete();
                if (delete) {
                  sLogger.debug("Deleted file [" + path + "] since the saving of the layer to that file failed.");
                }
              } catch (Exception deleteException) {
                sLogger.debug("Exception when attempting to delete file [" + path + "]", deleteException);
              }
            }
            // This code runs on a background thread, so the Swing dialog is posted to the event
            // queue; invokeLater also keeps the worker from waiting on the user.
            EventQueue.invokeLater(new Runnable() {
              @Override
              public void run() {
                JOptionPane.showMessageDialog(aParentFrame, TLcyLang.getString("Could not save: ") +
                                                            TLcyLang.getString(ExceptionFormatter.getRootCauseMessage(baseThrowable)),
                                              TLcyLang.getString("Error"),
                                              JOptionPane.ERROR_MESSAGE);
              }
            });
          }
        }

        // No status message is sent without a Lucy environment. The pattern is filled by
        // MessageFormat, so "Failed to save layer to {0}" with "/data/roads.shp" gives "Failed to
        // save layer to /data/roads.shp". The encoder is used as the event source.
        private void reportStatus(String aPattern, Object[] aObjects, TLcdStatusEvent.Severity aSeverity) {
          if (aLucyEnv != null) {
            String fail_message = MessageFormat.format(aPattern, aObjects);
            TLcdStatusEvent.sendMessage(aLucyEnv, aEncoder, fail_message, aSeverity);
          }
        }
      });
    }
  }

  /**
   * Runnable that holds every argument for the list chooser dialog. After run, chooserResult holds
   * the dialog's return info, which chooseLayerToSave reads once invokeAndWait has returned.
   */
  private static class LayerChooserTask<T> implements Runnable {
    private Frame parentFrame = null;
    private String title = null;
    private String fMessage = null;
    private List<T> layers = null;
    private T selectedLayer = null;
    public TLinUserDialog.ListChooserReturnInfo chooserResult = null;
    private DefaultListCellRenderer cellRenderer = null;
    private boolean okForAll = false;
    private String dialogId = null;
    private final ILcyLucyEnv fLucyEnv;

    public LayerChooserTask(Frame aParentFrame, String aTitle, String aMessage, List<T> aObjectVector,
                            T aSelectedObject, DefaultListCellRenderer aCellRenderer,
                            boolean aOkForAll, String aID, ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
      parentFrame = aParentFrame;
      title = aTitle;
      fMessage = aMessage;
      layers = aObjectVector;
      selectedLayer = aSelectedObject;
      cellRenderer = aCellRenderer;
      okForAll = aOkForAll;
      dialogId = aID;
    }


    @Override
    public void run() {

      chooserResult = TLinUserDialog.getSharedInstance(fLucyEnv).showListChooserDialog(
          parentFrame,
          title,
          fMessage,
          layers,
          selectedLayer,
          cellRenderer,
          okForAll,
          dialogId);
    }
  }


  /**
   * Shows a JOptionPane message dialog; as a Runnable it can be passed to invokeAndWait so the
   * dialog opens on the event thread.
   */
  private static class MessageDialogTask implements Runnable {
    private Frame parentFrame = null;
    private String title = null;
    private String fMessage = null;
    private int messageType = JOptionPane.INFORMATION_MESSAGE;

    public MessageDialogTask(Frame aParentFrame, String aTitle,
                             String aMessage, int aMessageType) {
      parentFrame = aParentFrame;
      title = aTitle;
      fMessage = aMessage;
      messageType = aMessageType;
    }


    @Override
    public void run() {
      JOptionPane.showMessageDialog(parentFrame,
                                    fMessage,
                                    title,
                                    messageType);
    }

  }


  /**
   * Yes/no confirmation that is run on the event thread. buttonPressed starts as NO_OPTION, so a
   * task that has not run reads as No.
   */
  private static class ConfirmDialogTask implements Runnable {

    /**
     * These have the same values as JOptionPane.YES_OPTION and JOptionPane.NO_OPTION.
     */
    public static final int YES_OPTION = 0;
    public static final int NO_OPTION = 1;

    private Frame parentFrame = null;
    private String title = null;
    private String fMessage = null;
    private int buttonPressed = NO_OPTION;
    private final ILcyLucyEnv fLucyEnv;

    public ConfirmDialogTask(Frame aParentFrame, String aTitle, String aMessage, ILcyLucyEnv aLucyEnv) {
      parentFrame = aParentFrame;
      title = aTitle;
      fMessage = aMessage;
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void run() {
      TLinUserDialog sharedInstance = TLinUserDialog.getSharedInstance(fLucyEnv);
      buttonPressed = sharedInstance.showConfirmDialog(
          parentFrame,
          fMessage,
          title,
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE);
    }


    public int getButtonPressed() {
      return buttonPressed;
    }
  }


  /**
   * Lets the superclass handle colours and selection, then replaces the text with the layer label
   * or with the display name of a decoder or data source handler. Any other value keeps the
   * superclass text.
   */
  private static class LayerCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof ILcdLayer) {
        setText(((ILcdLayer) value).getLabel());
      } else if (value instanceof ILcdModelDecoder) {
        setText(((ILcdModelDecoder) value).getDisplayName());
      } else if (value instanceof ALcyDataSourceHandler) {
        setText(((ALcyDataSourceHandler) value).getDisplayName());
      }
      return this;
    }
  }


  /**
   * Raw Comparator; any element that is not an ALcyFileTypeDescriptor fails the cast with a
   * ClassCastException.
   */
  private static class FileTypeComparator implements Comparator {
    //Compare two FileTypeDescriptors alphabetically.
    public int compareDisplayNames(ALcyFileTypeDescriptor o1, ALcyFileTypeDescriptor o2) {
      // Two non-null descriptors are ordered by String.compareTo on their display names, which is
      // case-sensitive. A null first argument gives -1; otherwise a null second argument gives 1.
      if (o1 != null && o2 != null) {
        return o1.getDisplayName().compareTo(o2.getDisplayName());
      } else {
        return o1 == null ? -1 : 1;
      }
    }

    @Override
    public int compare(Object o, Object o1) {
      return compareDisplayNames((ALcyFileTypeDescriptor) o, (ALcyFileTypeDescriptor) o1);
    }
  }

  /**
   * Resolves the specified source name/path into a file.
   * The resolution of the file happens in the following order:<br/>
   * - the source name as a file path
   * - the source name as a URI
   * - the source name relative to the URLs of the class loader
   *
   * @param aSourceName The source name to resolve.
   * @return The resolved file, or null if no existing file was found.
   */
  public static File resolveSourceFile(String aSourceName) {
    // First attempt: the name as a plain path, with relative names resolved against the working
    // directory.
    File file = new File(aSourceName);
    if (file.exists()) {
      return file;
    }

    try {
      // Second attempt covers file URIs. A string that is not a URI, or a URI that File cannot
      // accept, throws; the exception is caught so the search continues.
      file = new File(new URI(aSourceName));
      if (file.exists()) {
        return file;
      }
    } catch (Exception uriException) {
      // Not a usable file URI, continue with the class loader
    }

    try {
      // The third attempt runs only with a URLClassLoader; with any other class loader the method
      // returns null. Each class path URL is joined with the name as a parent path, so the URL
      // file:/app/lib/ with data/a.shp gives /app/lib/data/a.shp. A URL string that is not a valid
      // URI is rethrown as an unchecked exception.
      if (SaveUtil.class.getClassLoader() instanceof URLClassLoader) {
        URLClassLoader url_class_loader = (URLClassLoader) SaveUtil.class.getClassLoader();
        URL[] urls = url_class_loader.getURLs();
        for (int index = 0; index < urls.length; index++) {
          URL url = urls[index];
          File url_file = new File(new File(new URI(url.toString())), aSourceName);
          if (url_file.exists()) {
            return url_file; // Stop searching
          }
        }
        return null;
      }
    } catch (URISyntaxException uriSyntaxException) {
      throw new RuntimeException(uriSyntaxException);
    }
    return null;
  }

}
