package selveria.cfmu.map.service.codec.binary;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A simple factory for creating and closing object streams
 */
public interface IObjectStreamFactory
{
    /**
     * Gets an ObjectInputStream
     *
     * @param aFilePath  path to the file
     * @return the stream or null, if can't be created
     */
    public ObjectInputStream getObjectInputStream(String aFilePath);

    /**
     * Gets an ObjectOutputStream
     *
     * @param aFilePath  path to the file
     * @return the stream or null, if can't be created
     */
    public ObjectOutputStream getObjectOutputStream(String aFilePath);


    /**
     * Called when object output stream has been used. The stream is expected to be closed
     *
     * @param aObjectOutputStream output stream
     */
    public void finishedWith(ObjectOutputStream aObjectOutputStream);

    /**
     * Called when object input stream has been used. The stream is expected to be closed
     *
     * @param aObjectInputStream input stream
     */
    public void finishedWith(ObjectInputStream aObjectInputStream);

}
