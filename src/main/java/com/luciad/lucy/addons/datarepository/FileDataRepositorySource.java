package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The <code>FileDataRepositorySource</code> allows you to create a
 * <code>DataRepository</code> from a directory on the file system. <br/> When
 * decoding a directory on the file system:
 * <ul>
 * <li> When encountering a leaf directory, the decoder creates a leaf node
 * for that directory. Directories can be identified as a leaf directory
 * with the <code>addLeafDirectoryName()</code> method.</li>
 * <li> When encountering a directory with a toc file the decoder creates
 * a leaf node for this toc. Toc files are recognized by their
 * extension given with <code>addTocExtension()</code>.</li>
 * <li> When encountering a file, the decoder creates a leaf node for the
 * file. The file is recognized as decodable by
 * <ul>
 * <li> its extension. (see also <code>addLeafExtension()</code>)</li>
 * <li> using a real model decoder. The <code>ILcyLucyEnv</code> should be set
 * by calling <code>setLucyEnv()</code>. If this is not done, the decoder will
 * only use the extension</li>
 * </ul>
 * </li>
 * </ul>
 */
class FileDataRepositorySource implements RepositoryDecoderApi {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FileDataRepositorySource.class.getName());

  /**
   * Maps a parent-path suffix to the lowercased leaf extensions accepted under it; the empty key
   * matches every parent, since any string ends with "".
   */
  private Hashtable<String, Vector<String>> extensionsByPath = new Hashtable<String, Vector<String>>();
  /**
   * Lowercased TOC file suffixes; a directory holding any file ending in one of these collapses to
   * a single leaf node.
   */
  private Vector tocExtensions = new Vector();
  /**
   * Lowercased directory names matched exactly, ignoring case, against a directory's own name.
   */
  private Vector leafDirectoryNames = new Vector();
  private ILcyLucyEnv fLucyEnv;

  public FileDataRepositorySource() {
  }

  public FileDataRepositorySource(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Allows you to restrict the extensions of leaf files (data files) to search
   * for to only those located in the specified path.
   */
  public void addLeafExtensionForPath(String aPath, String aExtension) {
    Vector<String> validLeafExtensionVector = extensionsByPath.get(aPath);
    if (validLeafExtensionVector == null) {
      validLeafExtensionVector = new Vector<String>();
      extensionsByPath.put(aPath, validLeafExtensionVector);
    }
    // Extensions are stored lowercased because matching lowercases the file name, so "SHP" and
    // "shp" behave the same.
    validLeafExtensionVector.add(aExtension.toLowerCase());
  }

  /**
   * Adds an extension for data files to search for anywhere.
   */
  public void addLeafExtension(String aExtension) {
    // The empty path key matches every parent, because every string ends with "", so this
    // extension is accepted anywhere.
    addLeafExtensionForPath("", aExtension);
  }

  /**
   * Adds an extension for TOC files (Table Of Contents)
   */
  public void addTocExtension(String aExtension) {
    tocExtensions.add(aExtension.toLowerCase());
  }

  /**
   * Adds a directory name for leaf directories.
   */
  public void addLeafDirectoryName(String aDirectoryName) {
    leafDirectoryNames.add(aDirectoryName.toLowerCase());
  }

  /********************************************************************************
   * RepositoryDecoderApi implementation.
   ********************************************************************************/
  @Override
  public boolean canDecode(String aDataRepositorySourceName, String aLayerSourceName) {
    File file = new File(aDataRepositorySourceName);

    // Only directories are decodable; a path to a single file is rejected even if it would be
    // accepted as a leaf inside a directory.
    return (file.isDirectory());
  }

  @Override
  public DataRepository decode(String aDataRepositorySourceName, String aLayerSourceName) throws IOException {
    File file = new File(aDataRepositorySourceName);
    // A null root means the path does not exist or no file under it was accepted, and the caller
    // then gets null instead of an empty repository.
    DataRepositoryNode root_repository_node = buildNode(file, aLayerSourceName, 0);
    if (root_repository_node != null) {
      // The root flag lets the menu builder skip adding the root's own name when a submenu prefix
      // was already supplied.
      root_repository_node.setRoot(true);
      DataRepository data_repository = new DataRepository();
      data_repository.setRootNode(root_repository_node);

      return data_repository;
    }

    return null;
  }

  /********************************************************************************
   * ID/Property methods.
   ********************************************************************************/
  /**
   * Returns true if the specified file can be decoded by a
   * <code>ILcdModelDecoder</code> or if it has a valid extension.
   */
  protected boolean acceptsFile(File aFile) {
    boolean acceptFile = false;

    // Without a Lucy environment only the registered extensions decide, as the class documentation
    // describes.
    if (fLucyEnv != null) {
      if (aFile.isFile()) {
        // A new composite decoder is built for every file visited, so this cost grows with the
        // number of files scanned.
        TLcyCompositeModelDecoder compositeModelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
        // Stops at the first decoder whose file type descriptor includes the absolute path.
        for (int index = 0; index < compositeModelDecoder.getModelDecoderCount() && !acceptFile; index++) {
          ALcyFileTypeDescriptor file_type_descriptor = compositeModelDecoder.getDecoderFileTypeDescriptor(index);

          if ((file_type_descriptor != null) && (file_type_descriptor.includes(aFile.getAbsolutePath()))) {
            acceptFile = true;
          }
        }
      }
    }

    return (acceptFile || acceptsLeafFileByExtension(aFile));
  }

  private boolean acceptsLeafFileByExtension(File aFile) {
    boolean acceptFile = false;

    // Matching is by lowercased suffix, so a key "maps" accepts files under both ".../Maps" and
    // ".../oldmaps".
    String parent = aFile.getParent().toLowerCase();
    String fileName = aFile.getName().toLowerCase();

    if (aFile.isFile()) {
      Enumeration keys = extensionsByPath.keys();
      // Stops at the first key that yields a match; a key matching the parent but not the
      // extension does not end the search.
      while (keys.hasMoreElements() && !acceptFile) {
        String possibleParent = (String) keys.nextElement();
        if (parent.endsWith(possibleParent)) {
          List extensionList = (List) extensionsByPath.get(possibleParent);
          acceptFile = endsWithAnyExtension(fileName, extensionList);
        }
      }
    }

    return acceptFile;
  }

  private boolean endsWithAnyExtension(String aFileName, List aValidLeafExtensionList) {
    for (int index = 0; index < aValidLeafExtensionList.size(); index++) {
      // Plain suffix test with no dot required, so an entry "shp" also matches a name like
      // "fooshp".
      if (aFileName.endsWith(aValidLeafExtensionList.get(index).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the name of the specified directory is a registered leaf
   * directory name.
   */
  protected boolean isLeafDirectory(File aDirectory) {
    String fileName = aDirectory.getName().toLowerCase();
    for (int index = 0; index < leafDirectoryNames.size(); index++) {
      if (fileName.equals(leafDirectoryNames.get(index).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the specified file is a TOC file (<code>Table Of Contents</code>).
   */
  protected boolean isTocFile(File aFile) {
    String fileName = aFile.getName().toLowerCase();
    for (int index = 0; index < tocExtensions.size(); index++) {
      if (fileName.endsWith(tocExtensions.get(index).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the TOC(Table Of Contents) file for the specified directory. Returns
   * null if no toc file is found.
   */
  protected File findTocFile(File aFile) {
    File tocFile = null;
    if (aFile.isDirectory()) {
      File[] children_file_array = aFile.listFiles();
      // Takes the first TOC file in listFiles() order, which the platform does not define, so with
      // several TOC files the pick can vary.
      for (int index = 0; children_file_array != null && index < children_file_array.length && tocFile == null; index++) {
        if (isTocFile(children_file_array[index])) {
          tocFile = children_file_array[index];
        }
      }
    }

    return tocFile;
  }

  /**
   * Builds a <code>DataRepositoryNode</code> for the given file or directory.
   * <p/>
   * Depending on the attributes of the <code>File</code> and several internal
   * parameters a corresponding node is build that represents a file in the file
   * system.
   */
  private DataRepositoryNode buildNode(File aFile, String aLayerSourceName, int aDepth) {
    // Missing paths are logged and yield no node, so a vanished child is just left out of its
    // parent.
    if (!aFile.exists()) {
      sLogger.error("buildDataRepositoryNode(): File or directory [" + aFile + "] does not exist.");
      return null;
    }

    DataRepositoryNode dataRepositoryNode = null;

    if (aFile.isDirectory()) {
      // A leaf directory check runs before the TOC search, so a leaf-named directory never
      // descends into its contents.
      if (isLeafDirectory(aFile)) {
        // Leaf directory.
        dataRepositoryNode = createNode(aFile, aLayerSourceName, true);
        sLogger.trace(() -> "buildDataRepositoryNode: leaf directory[" + aFile.getAbsolutePath() + "][" + aFile.getName() + "]");
      } else {
        // A directory with a TOC file becomes a single leaf node for that TOC file.
        File tocFile = findTocFile(aFile);
        if (tocFile != null) {
          sLogger.trace(() -> "buildDataRepositoryNode[" + aDepth + "]: [" + tocFile.getAbsolutePath() + "][" + tocFile.getName() + "] is a TOC.");
          dataRepositoryNode = createNode(tocFile, aLayerSourceName, true);
          // The node keeps the TOC file's path and name but shows the directory name, e.g.
          // "roads/roads.toc" appears as "roads".
          dataRepositoryNode.setDisplayName(aFile.getName());
        } else {
          File[] children_file_array = aFile.listFiles();
          for (int index = 0; children_file_array != null && index < children_file_array.length; index++) {
            DataRepositoryNode childNode = buildNode(children_file_array[index], aLayerSourceName, aDepth + 1);
            if (childNode != null) {
              // The branch node is created lazily, only when at least one child produced a node,
              // so directories with nothing decodable are pruned.
              if (dataRepositoryNode == null) {
                dataRepositoryNode = createNode(aFile, aLayerSourceName, false);
              }
              attachChild(childNode, dataRepositoryNode);
            }
          }
        }
      }
    } else if (acceptsFile(aFile)) {
      // Leaf file.
      dataRepositoryNode = createNode(aFile, aLayerSourceName, true);
      sLogger.trace(() -> "buildDataRepositoryNode: leaf[" + aFile.getAbsolutePath() + "][" + aFile.getName() + "]");
    }

    return dataRepositoryNode;
  }

  protected DataRepositoryNode createNode(File aFile, String aLayerSourceName, boolean aLeafNode) {
    DataRepositoryNode dataRepositoryNode = new DataRepositoryNode();
    dataRepositoryNode.setLeaf(aLeafNode);
    // The path always ends in a separator, e.g. "/data/maps/" for "/data/maps/a.shp", so name and
    // path can be joined directly.
    dataRepositoryNode.setNodePath(aFile.getParent() + File.separator);
    dataRepositoryNode.setNodeName(aFile.getName());
    dataRepositoryNode.setDisplayName(aFile.getName());
    dataRepositoryNode.setLayerFileName(aLayerSourceName);

    return dataRepositoryNode;
  }

  protected void attachChild(DataRepositoryNode aChildNode, DataRepositoryNode aDataRepositoryNodeSFCT) {
    aDataRepositoryNodeSFCT.addChild(aChildNode);
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so the change affects every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

}
