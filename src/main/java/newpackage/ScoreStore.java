/*
 * Keeps integer scores in an RMS record store named GAMESCORE. The constructor opens the store,
 * creating it if needed. resetScores appends three records that each hold one 4-byte zero, and
 * loadScore reads the int held in record index+1, because RMS record IDs start at 1. Every failure
 * is swallowed, so loadScore returns 0 when the store or the record is unavailable.
 */
package newpackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ScoreStore {

    private RecordStore store = null;
    private String storeName = "GAMESCORE";

//*******************************************************************************
	public ScoreStore()
	{
		// If opening fails, store stays null and later calls end up in their own catch blocks.
		try {  store = RecordStore.openRecordStore( storeName, true );}
		catch (Exception gceEx) { }
	}

//*******************************************************************************
	public final void resetScores()
	{       System.out.println("Inittttttttttt");
	        int val[]=  { 0,0,0 };

		try
		{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
            	for (int i = 0; i < val.length;i++)
            	{
                	dos.writeInt(val[i]);
                	dos.flush();
	                // Each pass copies out only the int just written, and reset then empties the
	                // buffer, so every record holds exactly one value.
	                byte[] buffer = baos.toByteArray();
    			store.addRecord(buffer, 0, buffer.length);
                	baos.reset();
            	}
	            baos.close();
	            dos.close();
		}
		catch (Exception gceEx)
		{

		}
	}

//*******************************************************************************
public final int loadScore(int index)
	{ int returnInt = 0;

            try {
                // The stream wraps this same array, so the bytes that getRecord copies in
                // afterwards are what readInt reads, taken from the first four bytes.
                byte[] buffer = new byte[50];
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);
                // Read the record
                store.getRecord(index+1, buffer, 0);
                returnInt =   dis.readInt();
                bais.reset();
                bais.close();
                dis.close();
            } catch (Exception ex) {
            }
    return returnInt;
	}  // end loadScore

    // ******************************************************************************



}
