package com.luciad.format.gml;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;

class FileNameUtils {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( FileNameUtils.class.getName() );
    /**
     * Get the extension of a file.
     */
    public static String getFileExtension(File f) {
        String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // A leading dot, as in ".profile", or a trailing dot, as in "a.", gives "". The result is
        // lower-cased, so "A.GML" gives "gml".
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /**
     * Gives the file name part of a path ( bla/bla/file.html -> file.html ).
     * @param aSourceName source to be changed.
     * @return The changed path.
     */
    public static String getFileName(String aSourceName) {
        // Splits only on the platform separator. A path ending in a separator is returned
        // unchanged.
        int i = aSourceName.lastIndexOf( File.separatorChar );
        return i >= 0 && i < aSourceName.length() - 1 ? aSourceName.substring(i +1) : aSourceName;
    }

    /**
     * Removes the file extension ( file.html -> file ).
     * @param aSourceName source to be changed.
     * @return The changed path.
     */
    public static String removeFileExtension(String aSourceName) {
        // Uses the last '.' anywhere in the string, so "a.tar.gz" gives "a.tar".
        int i = aSourceName.lastIndexOf( '.' );
        return i >= 0 ? aSourceName.substring( 0, i ) : aSourceName;
    }
}
