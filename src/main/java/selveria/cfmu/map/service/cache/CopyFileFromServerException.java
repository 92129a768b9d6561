/*
 * Wraps a failure met while copying a jar file and its CRC file from server to client. It keeps
 * the underlying exception as the cause and records the source and destination path of each file,
 * so a handler can see exactly which files were involved.
 */
package selveria.cfmu.map.service.cache;

/**
 * Exception thrown when a problem occurs during copying files from the server to the client.
 *
 */
public class CopyFileFromServerException extends Exception {

    private static final long serialVersionUID = 5268752846226365837L;
    private String jarSourcePath;
    private String jarDestinationPath;
    private String crcSourcePath;
    private String crcDestinationPath;

    public CopyFileFromServerException(Exception aException, String aJarSourcePath, String aJarDestinationPath,
                                       String aCrcSourcePath, String aCrcDestinationPath) {
        // Passing the exception to super makes it the value of getCause() and uses its toString()
        // as this exception's message.
        super(aException);

        jarSourcePath = aJarSourcePath;
        jarDestinationPath = aJarDestinationPath;
        crcSourcePath = aCrcSourcePath;
        crcDestinationPath = aCrcDestinationPath;
    }

    public String getCrcDestinationPath() {
        return crcDestinationPath;
    }

    public String getCrcSourcePath() {
        return crcSourcePath;
    }

    public String getJarDestinationPath() {

        return jarDestinationPath;
    }

    public String getJarSourcePath() {

        return jarSourcePath;
    }

}
