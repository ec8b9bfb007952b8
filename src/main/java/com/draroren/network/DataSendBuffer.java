/*
 * Builds an outgoing binary message in memory: each Write method appends one value to a growing
 * byte buffer through a DataOutputStream, and getBuffer and getLength read back what has been
 * written so far. The two flags set at construction decide the byte order for shorts and ints and
 * whether strings are encoded as Cp933. The Write methods return false instead of throwing when a
 * write fails. destroy closes and releases both streams, so it must be the last call on an
 * instance.
 */
package com.draroren.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class DataSendBuffer {

    private ByteArrayOutputStream xByteArrayOS;
    private DataOutputStream      xDataOS;
    /**
     * When true, WriteShort and WriteInt swap bytes before writing. WriteUnsignedInt and
     * WriteString never read this flag.
     */
    public boolean bLittleEndian = false;
    public boolean bEbcdicMode = false;			// Cp933

    public DataSendBuffer(boolean bLittle, boolean ebcdic) {

    	this.bLittleEndian = bLittle;
    	this.bEbcdicMode = ebcdic;
        this.xByteArrayOS = new ByteArrayOutputStream();
        this.xDataOS      = new DataOutputStream(xByteArrayOS);
    }

    public DataSendBuffer() {
    	this(false, false);
    }

    /**
     * Empties the buffer so the instance can build the next message, and keeps both flags as they
     * are.
     */
    public void Clear() {
		xByteArrayOS.reset();
    }
    
    public DataOutputStream getDataObject() {
        return xDataOS;
    }
    
    /**
     * Returns a fresh copy, so later writes don't change an array that was already handed out.
     */
    public byte[] getBuffer() {
        return xByteArrayOS.toByteArray();
    }
    
    public int getLength() {
        return xByteArrayOS.size();
    }
    
    /**
     * Writes one byte: 1 for true and 0 for false.
     */
    public boolean WriteBoolean(boolean contents) {
        if (contents) {
            return WriteByte((byte) 1);
        }
    	return WriteByte((byte) 0);
    }

    public boolean WriteByte(byte contents) {
        
    	boolean br = false;
        
    	try {
            
    		xDataOS.writeByte(contents);
            br = true;
            
        } catch (Exception e) {
        	
            e.printStackTrace();
        }
        
        return br;
    }

    public boolean WriteShort(short contents) {
        
    	// Widening sign-extends the short, so the masks below keep only the wanted byte. For
    	// example, little-endian 0x1234 becomes 0x3412, and writeShort, which writes the high byte
    	// first, then sends 0x34, 0x12.
    	int nContents = (int)contents;

    	if (bLittleEndian) {
	    	int byte_0 = nContents << 8   & 0x0000FF00;
	    	int byte_1 = nContents >> 8   & 0x000000FF;
	    	nContents = byte_0 + byte_1;
    	}
        
    	boolean br = false;
        
    	try {
            
    		xDataOS.writeShort(nContents);
            br = true;
            
        } catch (Exception e) {
        	
            e.printStackTrace();
        }
            
        return br;
    }

    public boolean WriteInt(int contents) {
        
    	int nContents = contents;

    	if (bLittleEndian) {
	    	// Swaps all four bytes, so 0x11223344 becomes 0x44332211. writeInt then sends it high
	    	// byte first as 44 33 22 11, which puts the original low byte first.
	    	int byte_0 = nContents << 24  & 0xFF000000;
	    	int byte_1 = nContents << 8   & 0x00FF0000;
	    	int byte_2 = nContents >> 8   & 0x0000FF00;
	    	int byte_3 = nContents >> 24  & 0x000000FF;
	    	nContents = byte_0 + byte_1 + byte_2 + byte_3;
    	}
        
    	boolean br = false;
        
    	try {
            
    		xDataOS.writeInt(nContents);          	
            br = true;
            
        } catch (Exception e) {
        	
            e.printStackTrace();
        }
            
        return br;
    }
    
    public boolean WriteUnsignedInt(long contents) {
        
		boolean br = true;
		
		long value = contents;
        byte[] src = new byte[4];
        
		// Fills src with the low 32 bits in big-endian order, with src[3] holding the lowest byte.
		// Higher bits are dropped, so 0x100000005 stores 00 00 00 05.
		for (int i = 3; i >= 0; --i) {
            
            src[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
		
        // written low byte first
        try {
            xDataOS.writeByte(src[3]);
            xDataOS.writeByte(src[2]);
            xDataOS.writeByte(src[1]);
            xDataOS.writeByte(src[0]);
        } catch (Exception e) {
            br = false;
            e.printStackTrace();
        }
		
		return br;
    }    

    public boolean WriteDouble(double contents) {
        
    	double flBuf = contents; // 원본 변경 방지

    	if (bLittleEndian) {
    		
        	// NOT SUPPORT YET
    	}
        
    	boolean br = false;
        
        try {
            
        	xDataOS.writeDouble(flBuf);
            br = true;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return br;
    }
    
    public boolean WriteString(String contents) {
        
    	boolean br = false;
        
    	try {
    		
    		// A null string writes nothing and returns false.
    		if (contents != null) {
    			
        		int len;
        		byte[] contentBytes;
                
        		if (this.bEbcdicMode) {
        			
        			// Cp933 is used only in EBCDIC mode; otherwise the platform's default charset
        			// is used. Either way, the length prefix counts encoded bytes, not characters.
        			len = contents.getBytes("Cp933").length;
        			contentBytes = contents.getBytes("Cp933");
        		} else {
        			
        			len = contents.getBytes().length;
        			contentBytes=contents.getBytes();                      
        		}

    			// The length is written first as two bytes, high then low, whatever bLittleEndian
    			// says. A 300-byte string gives 0x01, 0x2C.
    			byte bLength1 = (byte)(len / 256); // 상위 바이트
    			byte bLength2 = (byte)(len % 256); // 하위 바이트
        
    			xDataOS.writeByte(bLength1);
    			xDataOS.writeByte(bLength2);            
    			xDataOS.write(contentBytes);
    			br = true;
    		}
            
        } catch (Exception e) {
        
        	e.printStackTrace();
        }
            
        return br;
    }

    public boolean WriteByteArray(byte[] contents) {
        
    	boolean br = false;
        
        try {
        	
        	// Appends the raw bytes with no length prefix. A null array writes nothing and returns
        	// false.
        	if (contents != null) {
	            
        		xDataOS.write(contents);
	            br = true;
        	}
            
        } catch (Exception ex) {
        	
            ex.printStackTrace();
        }

        return br;
    }  
    
    /**
     * Big-endian decode, so {0x01, 0x2C} gives 300; eight bytes give the low 32 bits of their value.
     * Any length other than 2, 4 or 8 gives 0.
     */
    public int byteToInt(byte[] byteArr) {
    	
    	int intValue = 0;
    	
    	if(byteArr.length == 2) {
    		
    		intValue =  (byteArr[0]&0xFF)<<8 | (byteArr[1]&0xFF);
    	    
    	} else if(byteArr.length == 4) {
    		
    		intValue =  (byteArr[0]&0xFF)<<24 | (byteArr[1]&0xFF)<<16 | (byteArr[2]&0xFF)<<8 | (byteArr[3]&0xFF);
    		
    	} else if(byteArr.length == 8) {
		    intValue =  (int)((long)(byteArr[0]&0xFF)<<56 | (long)(byteArr[1]&0xFF)<<48 | (long)(byteArr[2]&0xFF)<<40 | (long)(byteArr[3]&0xFF)<<32
		    		  |(byteArr[4]&0xFF)<<24 | (byteArr[5]&0xFF)<<16 | (byteArr[6]&0xFF)<<8 | (byteArr[7]&0xFF));
    	}

		    return intValue;
	  }

    public void destroy() {

		try {

			if (xByteArrayOS != null) {
				xByteArrayOS.close();
			}

			if (xDataOS != null) {
				xDataOS.close();
			}

		} catch (Exception e) {
			Log.e("DataSendBuffer.java", e.toString());
			e.printStackTrace();
		} finally {
			// Both fields are nulled in finally even if closing throws, so any Write or getter
			// called afterwards fails with a NullPointerException.
			xByteArrayOS = null;
			xDataOS = null;
		}
	}

}
