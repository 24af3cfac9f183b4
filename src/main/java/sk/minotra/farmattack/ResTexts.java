/*
 * Provides text resources in two ways. loadTextResource reads a whole resource into stringBuffer,
 * runs it through fromUTF8 and leaves the decoded text in the buffer. getString opens text.csr in
 * the language folder from getLangDir and reads a count followed by key and value pairs. It
 * returns the trimmed value of the first matching key, or null. getHashedString puts a Hashtable
 * in front of getString and stores only non-null results, so a missing key is looked up in the
 * file on every call.
 */
package sk.minotra.farmattack;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

class ResTexts {

    public StringBuffer stringBuffer = new StringBuffer();
    public final String STRING_BIN = "text.csr";
	final Hashtable hashedStrings;

	ResTexts() {
		hashedStrings = new Hashtable();
	}
	

	// Decodes 1-3 byte UTF-8 sequences, skipping the byte order mark (U+FEFF).
	String fromUTF8(byte[] sUTF8Array) {
		int ic = 0;
		int bc = 0;
		int c2 = 0;
		int l = sUTF8Array.length;
		// Each loop pass consumes at least one byte and yields at most one char, so an array as
		// long as the input is always large enough.
		char[] cResult = new char[l];
		int iResult = 0;

		while (bc < l) {
			c2 = sUTF8Array[bc] & 0x000000FF;
			if (c2 < 0x00000080) {
				cResult[iResult++] = (char)(c2);
			} else {
				// Two-byte form: the lead 0xC3 followed by 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				if (c2 < 0x000000E0) {
					ic = ((c2 & 0x0000001F) << 6);
					bc++;
					ic |= (sUTF8Array[bc] & 0x0000003F);
					cResult[iResult++] = (char)ic;
				} else {
					// Any lead byte from 0xE0 up is read as a three-byte sequence that combines 4,
					// 6 and 6 bits.
					ic = ((c2 & 0x0000000F) << 12);
					bc++;
					ic |= ((sUTF8Array[bc] & 0x0000003F) << 6);
					bc++;
					ic |= (sUTF8Array[bc] & 0x0000003F);
					if (ic != 65279) {
						cResult[iResult++] = (char)ic;
					}
				}
			}
			bc++;
		}	
		return new String(cResult, 0, iResult);
	}

	final boolean loadTextResource(String sName) {
		System.out.println("loadTextResource() - in");
		boolean b = false;
		InputStream is;
		InputStreamReader isr;
		int ti = 0;

		// The buffer is emptied first, so only this resource's characters are collected.
		stringBuffer.setLength(0);	
		try {
			
			is = getClass().getResourceAsStream(sName);
			isr = new InputStreamReader(is);
			ti = isr.read();
			while (ti != -1) {
				stringBuffer.append((char)ti);
				ti = isr.read();
			}
			// b is set only when reading reaches the end of the stream. On an exception, the
			// characters read so far are still decoded below and false is returned.
			b = true;
			isr.close();
			is = null;
			isr = null;
			System.gc();
		} catch (Throwable t) {
			System.out.println("loadTextResource exception : " + t.toString());
		}
		// The collected chars are turned back into bytes with the platform default encoding and
		// decoded again by fromUTF8, and the result replaces the buffer contents.
		String tmpString = fromUTF8(stringBuffer.toString().getBytes());
		stringBuffer.setLength(0);
		stringBuffer.append(tmpString);
		tmpString = null;
		System.gc();
		System.out.println("loadTextResource() - out");
		return b;
	}
    
    	private String getLangDir() 
    	{
    		String strDefaultLanguage = X.getInstance().getAppProperty("locale");
    	    	boolean bSupported = false;
    	    	// Only the prefix is checked, but the whole locale string goes into the path:
    	    	// "de-DE" yields "/assets/lang/de-DE/", while "sk" falls back to
    	    	// "/assets/lang/en/".
    	    	bSupported |= strDefaultLanguage.startsWith("de");
		bSupported |= strDefaultLanguage.startsWith("en");
    	    	bSupported |= strDefaultLanguage.startsWith("es");
		bSupported |= strDefaultLanguage.startsWith("fr");
		bSupported |= strDefaultLanguage.startsWith("it");
		bSupported |= strDefaultLanguage.startsWith("pt");
		return bSupported ? ("/assets/lang/" + strDefaultLanguage + "/" ) 
				: "/assets/lang/en/";
    	}
	
	final String getString(String sName) {
		DataInputStream dis = null;
		InputStream is = null;
		String sText = null;
		String sCSRText = null;
		try {
			is = getClass().getResourceAsStream(
			getLangDir()
					+ STRING_BIN);
			dis = new DataInputStream(is);
			// Entries are scanned in file order, so the first entry with a matching key wins, and
			// each call rereads the file from the start.
			int strings = dis.readInt();
			while (strings-- > 0) {
				final String sKey = dis.readUTF();
				sText = dis.readUTF();
				
				if (sKey.equals(sName)) {
					sCSRText = sText.trim();
					break;
				}
			}
			
		} catch (Throwable t){
			System.out.println("ERROR executing getString: " + t.toString());
		} finally {
            // Closing the stream in finally runs on both success and failure.
            try {
                    if (is != null) {
                    	is.close();
                    	is = null;
                    }
            } catch (Throwable _dt) { }		
		}
		if (sCSRText == null) {
			System.out.println("WARNING getString(" + sName + ") returns null!");
		}
		return sCSRText;
	}
	
	final String getHashedString(String sName) {
		String sCSRText = null;
		
		// A hit returns the cached string without opening the file.
		if (hashedStrings.containsKey(sName)) {
			sCSRText = (String)hashedStrings.get(sName);
		} else {
			sCSRText = getString(sName);
			if (sCSRText != null) {
				hashedStrings.put(sName, sCSRText);
			}
		}
		return sCSRText;		
	}
	
}
