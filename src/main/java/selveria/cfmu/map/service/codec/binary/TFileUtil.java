/*
 * Provides static helpers to delete and copy files. As the object stream factory, it also opens
 * gzip-compressed object streams on a file path and closes them once callers are done. Reading
 * stacks the layers as file, gzip, buffer, then object stream, and writing stacks the same layers
 * in that order on an output file. A caller should pass each stream from a getter back to the
 * matching finishedWith, since closing the outer object stream is what closes the layers beneath
 * it.
 */
package selveria.cfmu.map.service.codec.binary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class TFileUtil implements IObjectStreamFactory {

    /**
     * Receives only debug messages from streams that fail to flush or close.
     */
    private static final Logger fLog = Logger.getLogger(TFileUtil.class);


    /**
     * Removes file
     * @param aPath Path to file.
     */
    public final static void removeFile(String aPath) {
        // Nothing happens when no file exists at the path, and the result of delete is not
        // checked.
        File file_for_path = new File(aPath);
        if (file_for_path.exists()) {
            file_for_path.delete();

        }


    }

    private static void copyFile(File sourceFile, File destFile)
            throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes into the destination starting at position zero; opening
            // the destination with FileOutputStream has already truncated any old content, so the
            // copy replaces it.
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    public final static void copyFile(String aSourcePath, String aDestinationPath) throws FileNotFoundException, IOException
    {
        copyFile(new File(aSourcePath), new File(aDestinationPath));
    }

    public ObjectInputStream getObjectInputStream(String aFilePath){
        FileInputStream file_input_stream;
        try {
            file_input_stream = new FileInputStream(aFilePath);

            // GZIPInputStream reads the gzip header here and ObjectInputStream reads its own
            // stream header next, so a file that is not a gzip object stream fails during
            // construction and yields null instead of an exception.
            GZIPInputStream zipped_stream = new GZIPInputStream(file_input_stream);

            BufferedInputStream buffer = new BufferedInputStream(zipped_stream);

            return new ObjectInputStream(buffer);


        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex){
            return null;
        }


    }

    public ObjectOutputStream getObjectOutputStream(String aFilePath){

        FileOutputStream output_stream;
        try {
            output_stream = new FileOutputStream(aFilePath);


            GZIPOutputStream zipped_stream = new GZIPOutputStream(output_stream);

            BufferedOutputStream buffer = new BufferedOutputStream(zipped_stream);

            // ObjectOutputStream writes its stream header during construction; null comes back if
            // the file cannot be opened or that first write fails.
            return new ObjectOutputStream(buffer);


        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Called when object output stream has been used. The stream is expected to be closed
     *
     * @param aObjectOutputStream output stream
     */
    public void finishedWith(ObjectOutputStream aObjectOutputStream){

        try {
            // Flushing pushes buffered object data down the chain, and close then finishes the
            // gzip stream and closes the file; a null stream is not guarded and raises
            // NullPointerException.
            aObjectOutputStream.flush();
            aObjectOutputStream.close();
        } catch (IOException ex) {
            fLog.debug("Oh dear: " + ex);
        }
    }

    /**
     * Called when object input stream has been used. The stream is expected to be closed
     *
     * @param aObjectInputStream input stream
     */
    public void finishedWith(ObjectInputStream aObjectInputStream) {
        try {
            aObjectInputStream.close();
        } catch (IOException ex) {
            fLog.debug("Oh dear: " + ex);
        }
    }
}
