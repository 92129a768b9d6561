/*
 * Wraps another Transferable and passes every call through, except that text/plain flavors are
 * read fully as text and returned as a Reader with each newline replaced by a space.
 */
package selveria.cfmu.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class NewlineToSpaceTransferable implements Transferable {
	public NewlineToSpaceTransferable(Transferable delegate) {
		this.delegate = delegate;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return delegate.isDataFlavorSupported(flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return delegate.getTransferDataFlavors();
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if(flavor.getMimeType().startsWith("text/plain")) {
			Reader reader = flavor.getReaderForText(delegate);
			String s = IOUtils.readerToString(reader);
			// Only '\n' is replaced; a '\r' from CRLF text stays in the result.
			return new StringReader(s.replace('\n', ' '));
		}
		else {
			return delegate.getTransferData(flavor);
		}
	}

	private Transferable delegate;
}
