/*
 * Converts a MIDlet JAR and optional JAD into a PRC resource database through native methods: it
 * creates the database, adds a fixed bitmap resource, the JAD bytes, every class file and every
 * other entry as resources, then a version resource and the database flags. Resource ids are
 * hashed from entry names and stepped past ids this instance has already handed out. IOExceptions
 * from the native steps are printed rather than thrown, so convert returns normally either way.
 */
package com.ibm.ive.midp.ams;

import com.ibm.oti.connection.file.FileInputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Provides JAR to PRC conversion
 */

/*
*  1. Create empty PRC database
*  2. Add an empty splash screen resource (Tbmp)
*  3. Add the Jad as a mJad resource
*  4. Add all .class files as Clas resources; classes larger than the
*     maximum resource size are continued in chained Clat resources.
*  5. Add all other JAR entries as Rsrc resources.
*  6. Add the tver resource and set the database flags
*     (resource, launchable data, bundle).
*/
public class Jar2Prc {
	

	
	/**
	 * Ids already used for Clas and Clat resources; they persist across convert calls on the same
	 * instance.
	 */
	private Vector clasIDs = new Vector();
	/**
	 * Ids already used for Rsrc resources, kept apart from the class ids.
	 */
	private Vector rsrcIDs = new Vector();
	
	/**
	 * Most bytes written into one resource; longer class data is split into a chain.
	 */
	private static final int maxResourceSize = 65505;
	
	public static final int dbFlagResource = 0x0001;
	public static final int dbFlagLaunchableData = 0x0200;
	public static final int dbFlagBundle = 0x0800;
	
	/**
	 * h = h*5 + c for each character, cut to 16 bits at every step; e.g. "ab" gives 97*5 + 98 =
	 * 583.
	 */
	private short getHash(String name)
	{
		short h = 0;
		for (int i = 0; i < name.length(); i++)
			h = (short) (h*5 + name.charAt(i));
		return h;
	}
	
	/**
	 * Starts at the name's hash and counts up past ids already taken, so two names with the same
	 * hash get neighbouring ids; the chosen id is recorded as taken.
	 */
	private short createId(String name, Vector IDs)
	{
		short retId = getHash(name);
		while (IDs.contains(new Short(retId)))
			retId++;
		IDs.addElement(new Short(retId));
		return retId;
	}
    	
	public void convert(String PRCName, String JarName, String jadFilePath, int attributes, String versionString) {
		String type;
		try 
		{
			// The creator is packed from its four characters; the database type is "JMid".
			createPRC(PRCName, (int)getResType("j9pa"), "JMid");
			byte Tbmpdata[]={0,1,0,1,0,2,0,0,1,1,0,0,0,0,0,0,0,0};
			int rsrcId = 0x07D2;
			addResource (PRCName, "Tbmp", rsrcId , Tbmpdata, Tbmpdata.length);			
			
			if (jadFilePath != null) {
				try {
					FileInputStream jadStream = new FileInputStream (jadFilePath);
					// The array is sized from available() and filled by a single read.
					byte data [] = new byte [jadStream.available()];
					try {
						jadStream.read(data);
					} finally {
						jadStream.close();
					}
					addResource(PRCName, "mJad", 0, data, data.length);
				} catch (ConnectionNotFoundException fileNotFoundEx) {
					System.err.println("Error when adding mJad resouce : Jad File not found");
				}
			}
				
			// Class files become Clas/Clat resources, all other entries Rsrc resources
			Enumeration e = Zip.getCatalog(JarName).elements();
			Vector clasNames = new Vector();

			while (e.hasMoreElements())
			{
				type = "Clas";
			 	String filename = (String)e.nextElement();	

			 	// Directory entries hold no data and are skipped.
			 	if (filename.endsWith("/"))
			 		continue;
					
				if (filename.endsWith(".class"))
				{
					String clName = filename.substring(0, filename.length() - 6);
					byte []clNameWithNull = clName.getBytes();
					byte classData[] = Zip.read(JarName, filename);
					// Layout: class name without ".class", five zero bytes, then the class file
					// bytes.
					byte theWholeClass[] = new byte[clNameWithNull.length + 5 + classData.length];
					System.arraycopy(clNameWithNull, 0, theWholeClass, 0, clNameWithNull.length);
					for (int i = 0; i < 5; i++)
						// five zero bytes between the class name and the class data
						theWholeClass[clNameWithNull.length+i]=0;
					System.arraycopy(classData, 0, theWholeClass, clNameWithNull.length+5, classData.length);
					int offset = 0;
					short id = createId(clName, clasIDs);
					short nextId = 0;
					// The first chunk (up to 65505 bytes) is a Clas resource; each later chunk is
					// a Clat holding a 2-byte next id plus up to 65503 bytes. E.g. 200000 bytes:
					// Clas id0 with 65505, Clat id0 to id1, Clat id1 to id2, then Clat id2 with
					// the last 3489 bytes naming id2 itself.
					while (offset < theWholeClass.length)
					{
						if (offset == 0)
						{
							int size;
							if (theWholeClass.length - offset > maxResourceSize)
								size = maxResourceSize;
							else
								size = theWholeClass.length - offset;
							byte toAdd[] = new byte[size];
							System.arraycopy(theWholeClass, offset, toAdd, 0, size);
							offset += size;
							type="Clas";
							addResource (PRCName, type, id, toAdd, toAdd.length);						
						}
						else
						{
							// continuation chunk: the first two bytes hold the id of the next chunk
							int size;
							if (theWholeClass.length - offset + 2 > maxResourceSize)
								size = maxResourceSize;
							else
								size = theWholeClass.length - offset + 2;
							byte toAdd[] = new byte[size];
							System.arraycopy(theWholeClass, offset, toAdd, 2, size - 2);
							offset += size - 2;
							// The final Clat names its own id as next, which ends the chain.
							if (offset < theWholeClass.length)
								nextId = createId(clName, clasIDs);
							else
								nextId = id;
							// The next id is stored big-endian.
							toAdd[0] = (byte)(nextId >> 8);
							toAdd[1] = (byte)(nextId);
							type="Clat";
							addResource (PRCName, type, id, toAdd, toAdd.length);
							id = nextId;
						}
					}
				}
				else
				{
					// Layout: entry name, one zero byte, then the entry's bytes.
					type = "Rsrc";
					byte[] nameWithNull = filename.getBytes();
					byte[] resource = Zip.read(JarName, filename);
					byte[] resourceWithName = new byte[nameWithNull.length + resource.length + 1];
					System.arraycopy(nameWithNull, 0, resourceWithName, 0, nameWithNull.length);
					resourceWithName[nameWithNull.length] = 0;
					System.arraycopy(resource, 0, resourceWithName, nameWithNull.length + 1, resource.length);
					short id = createId(filename, rsrcIDs);
					addResource(PRCName, type, id, resourceWithName, resourceWithName.length);
			    }
			}
			
			setVersionResource(PRCName,versionString);
			setPRCflag(PRCName);
		} catch (IOException e) 
		 {
		 	System.err.println("IO Exception when writing to DB");
			System.err.println(e.getMessage());
		 	System.err.println(e.toString());
		 }
			
	}
	
	/**
	 * Packs each character as a base-256 digit, first character highest, e.g. "ABCD" gives
	 * 0x41424344; power only covers exponents up to 3, which fits four-character types.
	 */
	private long getResType(String type){
			long typeValue = 0;
			int power = type.length()-1; 
			int i = 0;
			while (i < (type.length() - 1)){ 
				typeValue += power(256,power)*type.charAt(i);
				i++;
				power--;
				}
			typeValue += type.charAt(i);
			return typeValue;
		}
		
	/**
	 * a to the power b for b from 0 to 3; any larger b gives a cubed. Computed in int, so 256
	 * cubed still fits.
	 */
	private long power (int a, int b){
		if (b == 0)
			return 1;
		else if (b==1)
			return a;
		else if (b==2)
			return a*a;
		else 
			return a*a*a;
	}
	
	
	private void createPRC(String DBName, int creator, String type) {
		try
		{
			long resType = getResType(type);
			createDBImpl(DBName, creator, resType);
		}
		catch (IOException e)
		{
			System.err.println("Problems during PRC DB creation");
			System.err.println(e.getMessage());
		}
	}
	private void addResource(String DBName, String type, int resID, byte[] data, int len) {
		try {
			long resType = getResType(type);
			addResourceImpl(DBName, resType, resID, data, len);
		}
		catch (IOException e)
		{
			System.err.println("Problems when adding Resource");
			System.err.println(e.getMessage());
		}

	}
	
	private void setPRCflag(String PRCName) {
		try 
		{
			// The three flags ORed together give 0x0A01.
			setPRCflagImpl(PRCName, dbFlagResource|dbFlagBundle| dbFlagLaunchableData);
		}
		catch(IOException e)
		{
			System.err.println("Problems during setting PRC DB flags");
		}
	}
	private void setVersionResource(String prcName, String version)
	{
		// The version text plus a trailing zero byte, in the default encoding, as resource id 1.
		addResource(prcName, "tver",1,((version+"\0").getBytes()), (version +"\0").getBytes().length);
	}

	private native void createDBImpl(String DBName, int creator, long type) throws IOException;
	private native void addResourceImpl(String DBName, long type, int resID, byte []data, int len) throws IOException;
	private native void setPRCflagImpl(String PRCName, int flag) throws IOException;
}
