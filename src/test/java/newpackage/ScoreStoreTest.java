/*
 * Checks the GAMESCORE record store the MIDlet fills at start: there are at least three records
 * and record 3 holds four zero bytes. Writing 42 as a big-endian int into record 2 must make
 * loadScore(1) return it, so index i reads record i + 1.
 */
package newpackage;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreStoreTest {
    @Test
    public void scoresWrittenAtStartAndReadBackByIndex() throws Exception {
        Phone.start();
        RecordStore store = RecordStore.openRecordStore("GAMESCORE", false);
        assertTrue(store.getNumRecords() >= 3);
        assertArrayEquals(new byte[4], store.getRecord(3));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(42);
        store.setRecord(2, bytes.toByteArray(), 0, 4);
        assertEquals(42, new ScoreStore().loadScore(1));
        assertEquals(0, new ScoreStore().loadScore(0));
    }
}
