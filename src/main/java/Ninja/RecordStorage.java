/*
 * Stores strings in an RMS record store, one string per record, encoded with writeUTF. The
 * constructor opens the named store, creating it if it is absent; append adds a record, while
 * readLast and replaceLast act on the record whose ID is one below getNextRecordID. Exceptions
 * from the store are caught and printed instead of being passed to callers.
 */
package Ninja;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class stores strings as records in an RMS record store.
 */
public class RecordStorage {
	private RecordStore store = null;
	public RecordStorage(String name){
		try{
			// The true argument creates the store if it doesn't exist.
			store=RecordStore.openRecordStore(name, true );
		}
		catch ( RecordStoreException e )
		{
			System.out.println("[RMS] " + e);
			e.printStackTrace();
		}
	}
	

	public void close(){
		try{
			store.closeRecordStore();
		}
		catch ( RecordStoreException e )
		{
			System.out.println("[RMS] " + e);
			e.printStackTrace();
		}
	}
	
	public void append(String code) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream( );
		
		DataOutputStream dOut = new DataOutputStream( bOut );
		try {
			// writeUTF adds a two-byte length before the text, which readUTF needs to decode it.
			dOut.writeUTF( code );
		} catch (IOException e) {
			System.out.println( e );
			e.printStackTrace();
		}
		byte[] data = bOut.toByteArray( );
		
		try{
			store.addRecord( data, 0, data.length );
		}
		catch ( RecordStoreException e )
		{
			System.out.println( e );
			e.printStackTrace( );
		}
	}
	
	/**
	 * @return the string stored in the last record
	 */
	public String readLast() {
		byte[] code = null;
		try{
			// Record IDs rise by one with each add, so this is the ID of the newest record as long
			// as it hasn't been deleted.
			int index=store.getNextRecordID()-1;
			code=store.getRecord(index);
		}
		catch ( RecordStoreException e )
		{
			System.out.println( e );
			e.printStackTrace( );
		}
		
		ByteArrayInputStream bIn = new ByteArrayInputStream( code );
		
		DataInputStream dIn = new DataInputStream( bIn );
		String text ="";
		try {
			text = dIn.readUTF( );
		}
		catch ( Exception e )
		{
			System.out.println( e );
			e.printStackTrace( );
		}
		return text;	
	}
	
	public void replaceLast(String code) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream( );
		
		DataOutputStream dOut = new DataOutputStream( bOut );
		try {
			dOut.writeUTF( code );
		} catch (IOException e) {
			System.out.println( e );
			e.printStackTrace();
		}
		byte[] data = bOut.toByteArray( );
		
		try{
			
			int index=store.getNextRecordID()-1;
			// Overwrites that newest record in place, so the record count stays the same.
			store.setRecord(index,data,0,data.length);
		}
		catch ( RecordStoreException e )
		{
			System.out.println( e );
			e.printStackTrace( );
		}
		
	}
	
	public int getRecordCount(){
		int n=0;
		// Returns 0 if the store can't be queried.
		try {n=store.getNumRecords();} catch (Exception e) {}
		return n;
	}
}
