/*
 * Saves and loads workspaces as files, adding three things to the blob codec it extends: a
 * rollback to the previous file when saving fails, an optional PNG snapshot of the active map
 * written next to the workspace, and conversion of embedded paths to paths relative to the
 * workspace's folder. encodeWorkspace first renames any existing file to a free backup name, then
 * lets the superclass write, then writes the image. An IOException at either of those steps puts
 * the old file back, and the backup is deleted afterwards in every case. encodePath goes through
 * toRelativePath, which splits the folder and the target into canonical name segments and strips
 * the part they share in computeRelativePath; decodePath hands stored paths to a shared resolver.
 */
package com.luciad.lucy.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.map.action.SaveMapViewAsImageAction;
import com.luciad.internal.lucy.map.lightspeed.MapImageExportAction;
import com.luciad.internal.util.TLinRelativePathResolver;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ALspAWTView;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * <p>
 * <code>TLcyFileWorkspaceCodec</code> is a
 * <code>ALcyWorkspaceCodec</code> that works with files.
 * </p>
 * <p>
 * Also, the way the codec manages relative and absolute paths, can be controlled.
 * By default, the embedded paths are stored relative. This behaviour can be overridden
 * by setting the property <code>useRelativePaths</code> to <code>false</code>.
 * Moreover, the property <code>allowUpRelativePaths</code> defines if the codec is allowed
 * to use the up-directory operator (..). By default, up-operators are not allowed.
 * </p>
 */

public class TLcyFileWorkspaceCodec extends TLcyBlobWorkspaceCodec {

  public final static String FILE_EXTENSION = "lws";

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Read by encodePath: true turns paths into paths relative to the workspace folder, and false
   * leaves them to the superclass.
   */
  private boolean useRelativePaths = true;
  /**
   * When false, a path that would need '..' to reach it from the workspace folder stays absolute.
   */
  private boolean allowUpRelativePaths = false;
  /**
   * When true, each save also writes a PNG of the active map next to the workspace file.
   */
  private boolean saveScreenshot = true;

  public TLcyFileWorkspaceCodec(ILcyLucyEnv aLucyEnv, TLcyWorkspaceManager aWorkspaceManager) {
    super(aLucyEnv, aWorkspaceManager, new ReadingInputStreamFactory(aLucyEnv, false), TLinIOUtil.createFileOutputStreamFactory(aLucyEnv));
    fLucyEnv = aLucyEnv;
  }

  public boolean canDecodeWorkspace(String aSourceName, List<String> aReasonsSFCT) {
    boolean result = super.canDecodeWorkspace(aSourceName, aReasonsSFCT);
    // The reasons are replaced only when the superclass refuses and the path is not an existing
    // file; clearing also drops any reasons the caller already put in the list. The doubled quotes
    // are MessageFormat's escape for one literal quote.
    if (!result && !new File(aSourceName).exists()) {
      aReasonsSFCT.clear();
      aReasonsSFCT.add(MessageFormat.format(TLcyLang.getString("The file ''{0}'' does not exist."), aSourceName));
    }
    return result;
  }

  public void encodeWorkspace(String aDestinationName) throws IOException, TLcyWorkspaceAbortedException {
    // Moves the current file out of the way first, so the superclass writes to a free name. Null
    // means there was nothing to move, no free backup name, or a failed rename.
    String backupBeforeSaving = backupExistingWorkspace(aDestinationName);
    try {
      super.encodeWorkspace(aDestinationName);
      if (isSaveScreenshot()) {
        writeScreenshot(aDestinationName);
      }
    } catch (IOException e) {
      // Any IOException rolls back, including TLcyWorkspaceAbortedException and a failed
      // screenshot after a good workspace write: the new file is deleted and the backup is renamed
      // back to the destination name.
      restoreBackup(backupBeforeSaving, aDestinationName);
      throw e;
    } finally {
      // On success this discards the old copy. After a restore the backup name no longer exists,
      // so there is nothing left to delete.
      deleteBackup(backupBeforeSaving, aDestinationName);
    }
  }

  private void writeScreenshot(String aWorkspaceDestinationName) throws IOException {
    File workspaceFile = com.luciad.internal.io.TLinIOUtil.getFile(aWorkspaceDestinationName);
    // A name with no parent folder gets no screenshot.
    if (workspaceFile.getParent() == null) {
      return;
    }

    String imagePath = com.luciad.internal.io.TLinIOUtil.replaceExtension(workspaceFile.getAbsolutePath(), "png");

    final AtomicReference<Image> imageReference = new AtomicReference<Image>(null);

    // The map view is read and rendered on the AWT event thread while this thread waits; the
    // AtomicReference carries the image out of the Runnable.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        ILcyGenericMapComponent activeMapComponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
        if (activeMapComponent != null) {
          // Only these two view kinds are rendered. With no active map, or with another view type,
          // the reference stays null and no file is written.
          if (activeMapComponent.getMainView() instanceof ILcdGXYView) {
            imageReference.set(SaveMapViewAsImageAction.createMapImage(activeMapComponent));
          } else if (activeMapComponent.getMainView() instanceof ALspAWTView) {
            imageReference.set(MapImageExportAction.renderOverlayImage(activeMapComponent));
          }
        }
      }
    });

    Image image = imageReference.get();
    if (image == null) {
      return;
    }

    OutputStream lOutputStream = getOutputStreamFactory().createOutputStream(imagePath);
    // Closes the stream both after the PNG is written and when writing fails.
    try (lOutputStream) {
      RenderedImage renderedImage = SaveAsImageAction.toRenderedImage(image);
      ImageIO.write(renderedImage, "png", lOutputStream);
    }
  }

  /**
   * Defines if paths should be written relative towards the workspace location
   * on file save.
   */
  public boolean isUseRelativePaths() {
    return useRelativePaths;
  }

  /**
   * Defines if paths should be written relative towards the workspace location
   * on file save.
   */
  public void setUseRelativePaths(boolean aUseRelativePaths) {
    boolean old = useRelativePaths;
    useRelativePaths = aUseRelativePaths;
    // Notifies property listeners with the old and new value; setSaveScreenshot fires no such
    // event.
    firePropertyChange("useRelativePaths", old, aUseRelativePaths);
  }

  public boolean isAllowUpRelativePaths() {
    return allowUpRelativePaths;
  }

  public void setAllowUpRelativePaths(boolean aAllowUpRelativePaths) {
    boolean old = allowUpRelativePaths;
    allowUpRelativePaths = aAllowUpRelativePaths;
    firePropertyChange("allowUpRelativePaths", old, aAllowUpRelativePaths);
  }

  public final boolean isSaveScreenshot() {
    return saveScreenshot;
  }

  public final void setSaveScreenshot(boolean aSaveScreenshot) {
    saveScreenshot = aSaveScreenshot;
  }

  /**
   * Example with relative paths on: workspace /home/u/ws/a.lws and path /home/u/ws/data/b.shp give
   * data/b.shp.
   */
  public String encodePath(String aPath) {
    if (aPath == null) {
      return null;
    }
    if (useRelativePaths) {
      return toRelativePath(getWorkspaceStorageName(), aPath, isAllowUpRelativePaths());
    } else {
      return super.encodePath(aPath);
    }
  }

  public String decodePath(String aPath) {
    if (aPath == null) {
      // Null passes through. Decoding does not consult useRelativePaths: every stored path is
      // resolved against the current storage name.
      return aPath;
    }
    return resolveWorkspacePath(getWorkspaceStorageName(), aPath, this);
  }

  static String toRelativePath(String aWorkspaceFileName, String aSourceFileName, boolean aAllowUpRelativePath) {

    // A file URI is first converted by its path part. If that path comes back unchanged, or any
    // failure occurs, such as a malformed URI, the whole string falls through to the plain-file
    // handling below.
    if (aSourceFileName.startsWith("file:")) {
      try {
        URI uri = URI.create(aSourceFileName);
        String path = uri.getPath();
        String result = toRelativePath(aWorkspaceFileName, path, aAllowUpRelativePath);
        if (!path.equals(result)) {
          return result;
        }
      } catch (Exception e) {
        // ignore
      }
    }

    File source_file = new File(aSourceFileName);
    File workspace_dir = new File(aWorkspaceFileName).getParentFile();

    // A workspace name without a parent folder leaves the source as given.
    if (workspace_dir == null) {
      return aSourceFileName;
    }

    // Relative sources come back unchanged. For absolute ones, a failure to resolve canonical
    // paths also leaves the source as given.
    if (source_file.isAbsolute()) {
      try {
        return makeRelativePath(workspace_dir, aSourceFileName, aAllowUpRelativePath);
      } catch (IOException ignore) {
        // cannot compute relative path - skip
      } catch (SecurityException ignore) {
        // cannot compute relative path - skip
      }
    }

    return aSourceFileName;
  }

  static String resolveWorkspacePath(String aWorkspaceFileName, String aSourceFileName, Object aCaller) {
    return TLinRelativePathResolver.resolveRelativePath(aWorkspaceFileName, aSourceFileName, aCaller, false);
  }

  /**
   * Returns the canonical path's names leaf first and root last, e.g. /home/u/ws gives [ws, u,
   * home, /]. The root's name is empty, so its full path is stored instead. getCanonicalFile can
   * throw IOException.
   */
  private static List getPathSegments(File aFile) throws IOException {
    List list = new ArrayList();
    File f = aFile.getCanonicalFile();
    while (f != null) {
      String name = f.getName();
      if (f.getParent() == null) {
        // the root segment is stored by its full path
        name = f.getPath();
      }
      list.add(name);
      f = f.getParentFile();
    }
    return list;
  }

  /**
   * Walks both lists from the root end while their segments match. Each leftover reference segment
   * becomes '../', and the leftover file segments are appended outward. Example: reference
   * [ws,u,home,/] and file [b.shp,other,u,home,/] match on /, home and u, leaving ref_nr 0 and
   * file_nr 1; the result is ../other/b.shp, or null when up-paths are not allowed. The file
   * [b.shp,data,ws,u,home,/] gives data/b.shp.
   */
  private static String computeRelativePath(List aReferencePath, List aFile, boolean aAllowUpRelativePath) {
    String result = "";
    int ref_nr = aReferencePath.size() - 1;
    int file_nr = aFile.size() - 1;

    while (ref_nr >= 0 && file_nr >= 0 &&
           aReferencePath.get(ref_nr).equals(aFile.get(file_nr))) {
      ref_nr--;
      file_nr--;
    }

    // If ref_nr is not negative, the reference path has segments that are not shared with the file path.
    // If file_nr is -1, the file path is identical to the shared part; "." is appended in that case.

    if (ref_nr >= 0 && !aAllowUpRelativePath) {
      return null;
    }

    // Convert to relative path using ".." paths

    while (ref_nr >= 0) {
      result += "../";
      ref_nr--;
    }

    while (file_nr >= 1) {
      result += aFile.get(file_nr) + "/";
      file_nr--;
    }
    if (file_nr == -1) {
      result += ".";
    } else {
      result += aFile.get(file_nr);
    }

    return result;

  }

  /**
   * Falls back to the absolute path string when computeRelativePath returns null, so the caller
   * always gets a usable path.
   */
  private static String makeRelativePath(File aReferencePath, String aFile, boolean aAllowUpRelativePath) throws IOException {
    List reference_path_list = getPathSegments(aReferencePath);
    List file_list = getPathSegments(new File(aFile));

    String relative_path = computeRelativePath(reference_path_list, file_list, aAllowUpRelativePath);
    if (relative_path != null) {
      return relative_path;
    }

    return aFile;
  }

  private static String backupExistingWorkspace(String aWorkspacePath) {
    String backupFileName = null;
    File destinationFile = new File(aWorkspacePath);
    if (destinationFile.exists()) {
      backupFileName = createBackupFileName(aWorkspacePath);
      if (backupFileName != null) {
        // renameTo reports failure by returning false, so a failed move means saving goes on
        // without a backup.
        boolean succeeded = destinationFile.renameTo(new File(backupFileName));
        if (!succeeded) {
          backupFileName = null;
        }
      }
    }
    return backupFileName;
  }

  private static void restoreBackup(String aPathToBackup, String aOriginalWorkspacePath) {
    boolean deleted = new File(aOriginalWorkspacePath).delete();
    // The backup is moved back only once the destination name is free, because a rename onto an
    // existing file can fail.
    if ((deleted || !new File(aOriginalWorkspacePath).exists()) && aPathToBackup != null) {
      new File(aPathToBackup).renameTo(new File(aOriginalWorkspacePath));
    }
  }

  private static void deleteBackup(String aPathToBackup, String aOriginalWorkspacePath) {
    if (aPathToBackup != null) {
      new File(aPathToBackup).delete();
    }
  }

  /**
   * Tries name~, then name~1 up to name~98, and returns null when all of them exist. Example: with
   * ws.lws~ present and ws.lws~1 free, the loop stops with count 2 and returns ws.lws~1.
   */
  private static String createBackupFileName(String aFileName) {
    String backupFileName = aFileName + "~";
    int count = 1;
    final int maxCount = 100;
    while (count < maxCount && new File(backupFileName).exists()) {
      backupFileName = aFileName + '~' + (count++);
    }
    return count == maxCount ? null : backupFileName;
  }
}
