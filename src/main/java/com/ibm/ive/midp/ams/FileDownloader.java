package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class FileDownloader {

	private static final int BUFFER_SIZE = 500;

/**
 * Downloads a file from a given URL and saves it on the local filing system as
 * the targetLocalFile.
 * @param String url The URL from which the file is to be downloaded.
 * @param String targetLocalFile The local filing system file name for the downloaded file.
 * @param MidpStatus status This is the status handler for the downloading process.
 *
 * @exception AmsException if there is any problem downloading the file.
 */
	public void downloadFile(String url, String targetLocalFile, MidpStatus status) throws AmsException {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
		} catch (IOException e) {
			throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
		}
		int len = (int) connection.getLength();

		InputStream input = null;
		try {
			input = connection.openInputStream();
		} catch (IOException e) {
			closeConnection(connection);
			throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
		}

		try {
			saveFile(input, targetLocalFile, len, status);
		} finally {
			closeConnection(connection);
		}
	}

	private void closeConnection(HttpConnection connection) {
		try {
			connection.close();
		} catch (IOException e) {
		}
	}

/**
 * This routine takes an InputStream and saves it to a local filename as specified
 * by localJarFile
 * @param InputStream input The input stream is read in and saved to a file on the local file system.
 * @param String localJarFile This is the local file system file name where the input stream will be saved.
 * @param int streamLength The expected length, posted to the status handler together with the bytes downloaded.
 * @param MidpStatus status The status handler is used to post how many bytes have been downloaded in the InputStream.
 *
 * @exception AmsException if there is any problem saving the file.
 */
	public void saveFile(InputStream input, String localJarFile, int streamLength, MidpStatus status)
				throws AmsException {	

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(localJarFile, false);
			status.postBytesDownloaded(0, streamLength);			
			byte buffer[] = new byte[BUFFER_SIZE];
			int len = 0;
			int totalBytesDownloaded = 0;
			try {			
				// progress is posted at most every 500 ms
				long lastPush = System.currentTimeMillis();
				while ((len = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
					totalBytesDownloaded += len;
					if (status != null) {						
						if (System.currentTimeMillis()-lastPush > 500L) {							
							status.postBytesDownloaded(totalBytesDownloaded, streamLength);
							lastPush = System.currentTimeMillis();							
						}						
					}
					output.write(buffer, 0, len);
				}
			} catch (IOException e) {
				System.err.println("IO Exception");			
				throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
			} finally {
				try {
					if (output != null) {
					output.close();
					}
				} catch (IOException e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {}

			}

		} catch (ConnectionNotFoundException e) {
			System.err.println("ConnectionNotFoundException");
			throw new AmsException(4, MidpMsg.getString("FileDownloader.saveFile.error.ConnectionNotFoundException", e.getMessage()));
		}
	}

	protected String encodeBase64(byte[] data) {
		int len = data.length;
		int outputPart = len / 3;
		if (len%3 > 0) {
			outputPart++;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < outputPart; i++) {
			// extract the first part of the first triple byte
			byte first = data[i*3];
			first = (byte) ((first >> 2) & 0x3F);
			buffer.append(encodeByte(first));
			byte last = (byte) ((data[i*3] << 4) & 0x30);
			if ((i*3+1) < len) {
				// extract the last part of the first triple byte
				// and fill it with the first part of the second triple byte
				byte middle = (byte) ((data[3*i+1] >> 4) & 0x0F);
				last |= middle;
				buffer.append(encodeByte(last));
				last = (byte) ((data[3*i+1] << 2)& 0x3C);
				if ((i*3+2) < len) {
					// add the last part of the second triplet byte
					// and fill it with the first part of the third triple byte
					middle = (byte) ((data[3*i+2] >> 6) & 0x03);
					last |= middle;
					buffer.append(encodeByte(last));
					last = (byte) (data[3*i+2] & 0x3F);
					buffer.append(encodeByte(last));
				} else {
					buffer.append(encodeByte(last));
					buffer.append('=');
				}
			} else {
				buffer.append(encodeByte(last));
				buffer.append('=');
				buffer.append('=');
			}
		}
		return buffer.toString();		
	}

	protected char encodeByte(byte v) {
		if (v <= 25 && v >= 0) {
			return (char) (v + 'A');
		} else if (v <= 51 && v >= 26) {
			return (char) (v - 26 + 'a');
		} else if (v <= 61 && v >= 52){
			return (char) (v - 52 + '0');
		} else { // ('+','/')
			switch (v) {
				case 62:
					return '+';
				case 63:
					return '/';
				default:
					throw new IllegalArgumentException();
			}
		}
	}

	protected Hashtable parseAuthenticationParameters(String input) {
		Hashtable result = new Hashtable();
		int index = 0;
		while ((index = input.indexOf(',')) != -1 ) {
			// extract the first headerValue inbetween commata
			String extract = input.substring(0, index);
			addAuthParam(extract, result);
			input = input.substring(index + 1);
		}
		//handle the remaining part
		addAuthParam(input, result);
		return result;

	}

	protected void addAuthParam(String value, Hashtable table) {
		int index = value.indexOf('=');
		if (index == -1) {
			return;
		}
		String key = value.substring(0, index).trim();
		String val = value.substring(index + 1).trim();
		//cut off quotes
		if (val.length() > 1 && val.charAt(0) == '"' && val.endsWith("\""))
			val = val.substring(1, val.length() - 1);
		table.put(key, val);
	}

	protected String findAuthenticationRealm(Hashtable table) {
		String result = null;
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.toLowerCase().equals("realm")) {
				result = (String) table.get(key);
				break;
			}
		}

		return result;
	}

}
