package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.util.logging.TraceLoggerSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The data directory builder builds up a {@link DataRepositoryTree} by scanning a data directory.
 *
 */
class FileSystemRepositoryBuilder
    implements RepositoryBuilder {

  // -------------------------------------------------------------------------
  // Members
  // -------------------------------------------------------------------------

  /**
   * Logger
   */
  private static Logger logger = LoggerFactory.getLogger(FileSystemRepositoryBuilder.class.getName());

  /**
   * Recognized file suffixes per directory suffix.
   */
  private Hashtable dirFileSuffixes;     // Vector in Hashtable per dir

  /**
   * Recognizes the file that contains the table of contents for a directory.
   */
  private Vector tocFileSuffixes;

  /**
   * Recognizes leaf-directories: an end node in the navigation tree
   */
  private Vector leafDirectoryNames;

  /**
   * Used to check loadability of a file. (Is there a model decoder for the file?)
   */
  private ILcyLucyEnv lucyEnv;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Default constructor
   */
  public FileSystemRepositoryBuilder() {
    // Keys are directory suffixes. The "" key used by addRootFileSuffix matches every directory,
    // since any string ends with "".
    dirFileSuffixes = new Hashtable();
    tocFileSuffixes = new Vector();
    leafDirectoryNames = new Vector();
  }

  public FileSystemRepositoryBuilder(ILcyLucyEnv aLucyEnv) {
    this();
    lucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------

  /**
   * Add a fileSuffix to the list of recognized files for a directorySuffix.<br>
   * A file is labeled as loadable if its parent directory ends with a registered directory suffix
   * and its name ends with one of the file suffixes registered for that directory suffix.
   *
   * @param aDirectorySuffix   directory name pattern
   * @param aFileSuffix        file name patterns that appear as the lowest subtree result
   */
  public void addFileSuffix(String aDirectorySuffix, String aFileSuffix) {
    Vector suffixes = (Vector) dirFileSuffixes.get(aDirectorySuffix);
    if (suffixes == null) {
      suffixes = new Vector();
      dirFileSuffixes.put(aDirectorySuffix, suffixes);
    }

    // File suffixes are stored in lower case because matching compares them with lower-cased file
    // names.
    suffixes.add(aFileSuffix.toLowerCase());
  }

  public void addRootFileSuffix(String aFileSuffix) {
    addFileSuffix("", aFileSuffix);
  }

  /**
   * Identifies subtree roots.
   */
  public void addTocFileSuffix(String aFileSuffix) {
    tocFileSuffixes.add(aFileSuffix.toLowerCase());
  }

  public void addLeafDirectoryName(String aDirectoryName) {
    leafDirectoryNames.add(aDirectoryName.toLowerCase());
  }

  /**
   * Check if model source a directory
   * @param aSourceName The source name
   * @param aLayerSourceName The layer source name (that was used)
   * @return true if the source is a directory
   */
  @Override
  public boolean isDirectory2( String aSourceName, String aLayerSourceName ) {
    // The layer source name plays no part in this check.
    return new File( aSourceName ).isDirectory();
  }

  /**
   * Initiates the creation of the repository tree
   */
  @Override
  public DataRepositoryTree buildRepository(String aRootDirectory, String aLayerSourceName )
      throws IOException {
    // Returns null when the root does not exist or nothing loadable lies beneath it. The root is
    // marked expanded, so MenuBuilder does not push its name onto a non-empty menu path.
    File rootDirectory = new File(aRootDirectory);
    RepositoryNode tRoot = buildNode(rootDirectory, aLayerSourceName, 0);
    if (tRoot != null) {
      tRoot.setExpanded(true);
      DataRepositoryTree tRepositoryTree = new DataRepositoryTree();
      tRepositoryTree.setRoot(tRoot);
      return tRepositoryTree;
    }
    return null;
  }

  /**
   * @param aFile a file
   * @return true if a model decoder accepts the file or it has a registered suffix
   */
  protected boolean isLoadableFile(File aFile) {
    // The decoder check runs only when an environment is set and the file is a regular file. It
    // stops at the first matching descriptor and falls back to the registered suffixes.
    boolean loadable = false;

    // File is loadable if one of the model decoders accepts it
    if (lucyEnv != null && aFile.isFile()) {
      TLcyCompositeModelDecoder tModelDecoderFactory = new TLcyCompositeModelDecoder(lucyEnv);
      for (int i = 0; i < tModelDecoderFactory.getDecoderCount() && !loadable; i++) {
        SourceDescriptor desc = tModelDecoderFactory.getDescriptor(i);
        if (desc != null) {
          loadable = desc.matchesSource(aFile.getAbsolutePath());
        }
      }
    }

    return loadable || matchesFileSuffix(aFile);
  }

  private boolean matchesFileSuffix(File aFile) {
    boolean loadable = false;

    String tDirectory = aFile.getParent().toLowerCase();
    String tFileName = aFile.getName().toLowerCase();

    // We only treat a file as loadable in case it is a file.
    if (aFile.isFile()) {
      // A directory suffix that matches but whose file suffixes do not match lets the search go on
      // with other keys.
      Enumeration tKeys = dirFileSuffixes.keys();
      while (tKeys.hasMoreElements() && !loadable) {
        String tDirSuffix = (String) tKeys.nextElement();
        if (tDirectory.endsWith(tDirSuffix)) {
          loadable = endsWithAny(tFileName, (List) dirFileSuffixes.get(tDirSuffix));
        }
      }
    }

    return loadable;
  }

  private boolean endsWithAny(String aString, List aPatterns) {
    for (int i = 0; i < aPatterns.size(); i++) {
      if (aString.endsWith(aPatterns.get(i).toString())) {
        return true;
      }
    }

    return false;
  }

  /**
   * This is an exact, case-insensitive name match: "VMAP" matches "vmap", but "vmap2" does not.
   */
  protected boolean isLeafDirectory(File aDirectory) {
    String tNormalizedName = aDirectory.getName().toLowerCase();
    for (int i = 0; i < leafDirectoryNames.size(); i++) {
      String tPattern = leafDirectoryNames.get(i).toString();
      if (tNormalizedName.equals(tPattern)) return true;
    }

    return false;
  }

  /**
   * This is a case-insensitive suffix match. For example, "lib.A.TOC" matches "a.toc", and any
   * name ending in "dmed" matches.
   */
  protected boolean isTocFile(File aFile) {
    String tNormalizedName = aFile.getName().toLowerCase();
    for (int i = 0; i < tocFileSuffixes.size(); i++) {
      String tNamePattern = tocFileSuffixes.get(i).toString();
      if (tNormalizedName.endsWith(tNamePattern)) return true;
    }

    return false;
  }

  /**
   * @param aDirectory a directory
   * @return the table of contents file in the directory
   */
  protected File findTocFile(File aDirectory) {
    // Returns the first TOC file in listFiles order, or null if the argument is not a directory or
    // holds none.
    File tTocFile = null;

    if (aDirectory.isDirectory()) {
      // Look in the directory for the TOC-file.
      File[] tFiles = aDirectory.listFiles();
      for (int i = 0; i < tFiles.length && tTocFile == null; i++) {
        if (isTocFile(tFiles[i])) {
          tTocFile = tFiles[i];
        }
      }
    }

    return tTocFile;
  }

  /**
   * Build a data repository tree node structure and returns the root node.
   * For the successive children call this method recursively.
   *
   * @return created data repository node
   * @param aDepth  call level
   */
  private RepositoryNode buildNode(File aFile, String aLayerSourceName, int aDepth) {
    // Leaf directories and TOC directories become single selected nodes and are not scanned
    // further. Other directories are scanned recursively. Plain files become nodes only when
    // loadable.
    RepositoryNode tNewNode = null;

    if (!aFile.exists()) {
      logger.error("buildDataRepositoryNode(): File or directory [" + aFile + "] does not exist.");
      return null;
    }

    // loads from a directory structure
    if (aFile.isDirectory()) {
      if (isLeafDirectory(aFile)) {
        tNewNode = createNode(aFile, aLayerSourceName, true);
        logger.traceLazy(() -> "buildDataRepositoryNode: leaf directory[" + aFile.getAbsolutePath() + "][" +
                aFile.getName() + "]");
      } else {

        File tTocFile = findTocFile(aFile);
        if (tTocFile != null) {
          logger.traceLazy(() -> "buildDataRepositoryNode[" + aDepth + "]: [" + tTocFile.getAbsolutePath() +
                "][" + tTocFile.getName() + "] is a TOC.");

          // The node points at the TOC file but shows the directory name.
          tNewNode = createNode(tTocFile, aLayerSourceName, true);
          tNewNode.setDisplayName(aFile.getName());
        } else {
          // Recurse, maybe we can do something with its children
          File[] files = aFile.listFiles();
          for (int i = 0; i < files.length; i++) {
            RepositoryNode tChildNode = buildNode(files[i], aLayerSourceName, aDepth + 1);
            if (tChildNode != null) {
              // The directory node is created only once a child yields a node, so branches with
              // nothing loadable are pruned. It is unselected, which makes it a menu level rather
              // than an entry.
              if (tNewNode == null) {
                tNewNode = createNode(aFile, aLayerSourceName, false);
              }

              attachNode(tChildNode, tNewNode);
            }
          }
        }
      }
    } else {
      if (isLoadableFile(aFile)) {
        tNewNode = createNode(aFile, aLayerSourceName, true);

        logger.traceLazy(() -> "buildDataRepositoryNode: leaf[" + aFile.getAbsolutePath() + "][" +
              aFile.getName() + "]");
      }
    }

    return tNewNode;
  }

  protected RepositoryNode createNode(File aFile, String aLayerSourceName, boolean isSelected) {
    RepositoryNode tNewNode = new RepositoryNode();
    // Selected nodes are loadable entries. Unselected nodes group children.
    tNewNode.setSelected(isSelected);
    // The separator is appended so getDirectory() + getFileName() forms the full path.
    tNewNode.setDirectory(aFile.getParent() + File.separator);
    tNewNode.setFileName(aFile.getName());
    tNewNode.setDisplayName(aFile.getName());
    tNewNode.setLayerFileName(aLayerSourceName);
    return tNewNode;
  }


  protected void attachNode(RepositoryNode aChildNode,
                            RepositoryNode aParentNode) {
    aParentNode.addChild(aChildNode);
  }

  /**
   * Is trace currently on or off?
   *
   * @return the value <code>true</code> if the trace level is set, <code>false</code>
   * otherwise.
   * @deprecated Use the methods of the {@link Logger} class instead.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return logger.isTraceEnabled();
  }

  /**
   * Activates/deactivates TRACE logging level for this implementation.
   *
   * @param aTraceOn the value <code>true</code> to set the trace level, <code>false</code>
   *                 otherwise.
   * @deprecated Use the methods of the {@link Logger} class instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    logger = TraceLoggerSupport.withClassTrace(logger, aTraceOn);
  }
}
