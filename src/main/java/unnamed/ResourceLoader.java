package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Reads the game's resources from the application's jar and records from the record store.
 */
public final class ResourceLoader {

    public InputStream load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Resource not found: " + path);
        }
        return in;
    }

    /**
     * @return the first record of the store, as MazeCanvas.endGame writes it, or null when the
     *         store or its record does not exist
     */
    public static String readRecord(String store) throws RecordStoreException, IOException {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(store, false);
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
        try {
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (!re.hasNextElement()) {
                return null;
            }
            return new DataInputStream(new ByteArrayInputStream(re.nextRecord())).readUTF();
        } finally {
            rs.closeRecordStore();
        }
    }
}
