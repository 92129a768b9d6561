/*
 * Builds, once, a map from a cell's base name to the absolute paths of update files in the cell's
 * directory tree. An update file is one with a three-character numeric extension other than 000,
 * and each list is sorted by that number. findCompanionFiles strips the last four characters and
 * the directory from a cell URI and returns the matching list's iterator, or an empty one.
 */
package com.luciad.format.s57;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class UpdateFileIndex implements S57FileFinder {

    private Map<String, List<String>> updateFiles = new HashMap<>();

    /**
     * Indexes the cell's directory and all its subdirectories once. A directory that cannot be
     * listed adds no files.
     */
    public UpdateFileIndex(File cellFile) {
        indexFiles(cellFile.getAbsoluteFile().getParentFile());
        sortByNumber();
    }

    @Override
    public Iterator<String> findCompanionFiles(String cellURI) {
        // remove extension and path elements if any
        String cellName = new File(cellURI.substring(0, cellURI.length() - 4)).getName();
        // For example, "x/CELL1.000" becomes "CELL1". Lookup is case-sensitive and by name only,
        // so same-named updates from different subdirectories share one list.
        List list = updateFiles.get(cellName);
        return (list != null) ? list.iterator() : new EmptyIterator<>();
    }

    private void indexFiles(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                indexFiles(file);
            } else {
                String fileName = file.getName();
                int extensionIndex = fileName.lastIndexOf('.');
                if (extensionIndex != -1) {
                    String baseName = fileName.substring(0, extensionIndex);
                    String updateNumber = fileName.substring(extensionIndex + 1);
                    // Extensions such as 001 or 012 qualify; 000 and extensions not three
                    // characters long are skipped, and parseInt rejects non-numbers such as "abc".
                    if (!updateNumber.equals("000") && updateNumber.length() == 3) {
                        try {
                            Integer.parseInt(updateNumber);
                            List set = updateFiles.get(baseName);
                            if (set == null) {
                                set = new ArrayList();
                                updateFiles.put(baseName, set);
                            }
                            // Paths are appended in listing order, which listFiles does not
                            // guarantee; sortByNumber sets the order afterwards.
                            set.add(file.getAbsolutePath());
                        } catch (NumberFormatException e) {
                            // not a nnn update file
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after indexFiles; it sorts each list by the last three characters of its paths.
     */
    private void sortByNumber() {
        UpdateNumberComparator c = new UpdateNumberComparator();
        for (List f : updateFiles.values()) {
            Collections.sort(f, c);
        }
    }
}
