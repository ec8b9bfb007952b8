/*
 * Implements a small file-system interface over java.io for a caller that passes file handles
 * around as Object. fsOpen resolves a name under the constructor's base directory (aMode 1) or
 * under the external storage root, creates parent folders, and returns an open RandomAccessFile.
 * fsRead, fsWrite, fsSeek and fsClose then take that object back. Results are integer codes: 0
 * success, -1 failure, -2 invalid handle, -12 not found, -5 target exists. fsFileAttri records
 * into shared fields that fsIsDirectory and fsFileSize report afterwards, so it must be called
 * before them.
 */
package com.draroren.jlet;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

// 내부 저장소 또는 외부 저장소의 파일 입출력 처리
public class DrarorenFile {
    
    /**
     * Both fields hold the result of the last fsFileAttri call and start as false and 0.
     */
    private boolean m_bDirectory = false;
    private int m_nFileSize = 0;
    
    /**
     * Base directory that getFilePath resolves names against. fsRemove, fsRename, fsMkDir, fsRmDir
     * and fsList always use it, whatever the mode.
     */
    File mFile; //java.io.file

    public DrarorenFile(File _file) {
        mFile = _file;
    }

    /**
     * On failure the return value is the boxed Integer -1 instead of a file, so callers must check
     * its type before casting.
     */
    public Object fsOpen(String fileName, int openMode, int aMode) {
    	
    	 //folder
        CreatePath(fileName, aMode);
        
        File hFile;        
        if (aMode == 1) { // 내부 저장소 모드
        	hFile = getFilePath(fileName);	        
        } else {
        	String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        	hFile =  new File(sFileName, fileName);
		}
        
        RandomAccessFile raFile=null;
        try {
        	switch (openMode) {
        	case 4: // 새로 생성
                // Mode 4 truncates by deleting and recreating the file, then falls through to mode
                // 8 so the new file opens read-write.
                if(hFile.exists())
                    hFile.delete();
                try { 
                    hFile.createNewFile();
                }catch(Exception eee){
                    return -1;                    
                }
                // 생성 후 읽기/쓰기로 연다.
			case 8:
				// "rwd" creates a missing file and writes content changes synchronously to the
				// device. Mode 1 uses "r", which throws for an absent file, giving -1.
				raFile = new RandomAccessFile(hFile.getAbsolutePath(), "rwd");
				break;
			case 1: // 읽기
				raFile = new RandomAccessFile(hFile.getAbsolutePath(), "r");
				break;                
			case 2: // 쓰기
				raFile = new RandomAccessFile(hFile.getAbsolutePath(), "rwd");
				break;
			default:
                break;
        	}
		} catch (Exception e) {
			Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:"+e.toString()+"] 1" );
			return -1;
		}
        
        try {
			// Every handle starts at position 0. fsRead and fsWrite begin there because the
			// channel shares this file pointer.
			raFile.seek(0);  // 0부터 시작한다...
		} catch (IOException e) {
			Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:"+e.toString()+"] 2" );
			e.printStackTrace();
			return -1;
		}
        //open성공 시, random access file object리턴
        return raFile;
    }

    public int fsRead(Object id, ByteBuffer dstBuffer, int length) {
        if(id == null)
            return -2;
        if(dstBuffer == null)
            return -1;
        
        FileChannel fc = null;
        try {
            RandomAccessFile file = (RandomAccessFile) id;
            fc = file.getChannel();
            // Reads at most dstBuffer.remaining() bytes from the current file pointer and advances
            // it. The channel returns -1 at end of file, the same value used for errors.
            return fc.read(dstBuffer);
        } catch (Exception e) {
        	Log.e("tagFILE", e.toString());
            return -1;
        }
    }

    public int fsWrite(Object id, ByteBuffer srcBuffer, int length) {
        if(id == null)
            return -2;
        if(srcBuffer == null)
            return -1;
        
        FileChannel fc =null;
        try {
            RandomAccessFile file = (RandomAccessFile) id;
            fc = file.getChannel();
            // Writes the buffer's remaining bytes at the current file pointer, advances it, and
            // returns how many were written.
            return fc.write(srcBuffer);
        } catch (Exception e) {
        	Log.e("tagFILE", e.toString());
            return -1;
        } 
    }

    public int fsClose(Object id) {
        if(id == null) {
            return -2;
        }else{
            int nCode = id.hashCode();
            if(nCode < 0) {
                return -2;
            }
        }
        
        RandomAccessFile file = (RandomAccessFile) id;
        try {
            // A closed handle must not be reused; later reads or writes on it return -1.
            file.close();
            return 0;
        } catch (Exception e) {
            return -2;
        } 
    }

    public int fsSeek(Object stream, int offset, int origin) {
        if(stream == null)
            return -2;        
        
        RandomAccessFile a_file = (RandomAccessFile) stream;
        long seekPos = 0;
        
        // Origin 0 is absolute, 1 is relative to the current pointer, and 2 is relative to the
        // file length. With a 100-byte file, offset -10 and origin 2 give position 90.
        switch (origin) {
        case 0: // 처음부터
            seekPos = offset;
            break;
        case 1: // 현재 위치부터
			try {
				seekPos = a_file.getFilePointer() + offset;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            break;
        case 2: // 파일 끝
            try {
                seekPos = a_file.length() + offset;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("tagFile",e.toString());
                return -1;
            }
            break;
        default:
            break;
        }
        
        try {
            // A negative target makes seek throw, which returns -1. The long position is narrowed
            // to int for the result.
            a_file.seek(seekPos);
            return (int) seekPos;
        } catch (IOException e) {
        	e.printStackTrace();
            Log.e("tagFile", e.toString());
            return -1;
        } 
    }

    public int fsRemove(String fileName) {
        File hFile = getFilePath(fileName);
        try {
            // A missing file returns -12 before delete is tried.
            if(!hFile.exists()) {
                return -12;
            }else{
                try {
                    return hFile.delete() ? 0 : -1;
                }catch(Exception e){
                    Log.e("tagFILE", e.toString());
                    return -1;
                } 
            }
        } finally {
            hFile = null;
        }
    }

    public int fsRename(String oldname, String newname, int aMode) {
        File hOldFile = getFilePath(oldname);
        File hNewFile = getFilePath(newname);
        try {
            // The checks run in order: a missing source gives -12, an existing target gives -5,
            // and only then is renameTo attempted. Both names resolve under the base directory
            // whatever aMode is.
            if(!hOldFile.exists()) {
                return -12;
            }else{
                if(hNewFile.exists()) {
                    return -5;
                }else{
                	try{
                		return hOldFile.renameTo(hNewFile) ? 0 : -1;
                	}catch(Exception e){
	                    Log.e("tagFILE", e.toString());
	        			return -1;    	            
                    }
                }
            }     
            
        } finally {
            hOldFile = null;
        	hNewFile = null;
        }
    }

    public int fsMkDir(String dirName) {
        File hFile = getFilePath(dirName);
        // mkdir creates only the last path element, so a missing parent or an existing directory
        // gives -1.
        if (!hFile.mkdir()) { // 폴더를 생성한다.
			return -1;
		}

		return 0;
    }

    public int fsRmDir(String dirName) {
        File hFile = getFilePath(dirName);
        try {
            if(!hFile.isDirectory()) {
                return -12;
            }else{
                try {
                    // File.delete removes only empty directories, so a non-empty one returns -1.
                    return hFile.delete() ? 0 : -1;
                } catch (Exception e) {
                	//폴더 삭제 불가시,
                    Log.e("tagFILE", e.toString());
                    return -1;
                }
            }            
        } finally {
            hFile = null;
        }
    }

    public int fsList(String dirName, ByteBuffer outBuffer, int mode) {
        File hFile = getFilePath(dirName);
        
        try {
            if(!hFile.isDirectory()) {
                return -12;
            }else{
            	try{
                    // 파일 이름들을 '\0'으로 구분하고 끝에 '\0'을 하나 더 붙인다.
                    String strOutput = "";
                    String [] strFilenameList = hFile.list();
                    // Each name is followed by a '\0', and one extra '\0' ends the list. For
                    // example, [a, bc] gives a\0bc\0\0, and an empty directory gives a single \0.
                    for(int i=0; i < strFilenameList.length; i++) {
                    	strOutput = strOutput + strFilenameList[i];   	
                    	strOutput =  strOutput + "\0"; 
                    }
                    strOutput = strOutput + "\0";
                    
                    // The text is encoded as EUC-KR and written at the buffer's current position.
                    // If it does not fit, put throws and the method returns -1.
                    byte szTemp[] = strOutput.getBytes("EUC-KR");
                    outBuffer.put(szTemp);                    
            	} catch (Exception ex) {
            		ex.printStackTrace();
                	//지정 디렉토리 정보 구성 에러 발생시
            		return -1;
            	}
            	
                return 0;
            }
        } finally {
            hFile = null;
        }
    }

    public int fsTotalSpace() {
    	 // 저장소 용량은 처리하지 않는다.
        return 0;
    }

    public boolean fsIsDirectory() {
        return m_bDirectory;
    }

    public int fsFileSize() {
        return m_nFileSize;
    }

    public int fsFileAttri(String fileName, int aMode) {
        try{
            File hFile;
            if (aMode == 1) { // 내부 저장소 모드
    			hFile = getFilePath(fileName); 			
    		} else {
				String sFileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
				hFile = new File(sFileName, fileName);
			}			
                // The shared fields are reset first, so a missing file leaves them false and 0
                // when -1 is returned.
                m_bDirectory = false;
                m_nFileSize = 0;

                if (hFile.isDirectory()) {
                    m_bDirectory = true;
                    m_nFileSize = 0;
                } else {

                    m_bDirectory = false;
                    if (!hFile.exists()) {
                        return -1;
                    }
                    // Directories always report size 0. For files, the long length is narrowed to
                    // int for m_nFileSize.
                    m_nFileSize = (int) hFile.length();
                }
                
                return 0;
            
        	}catch(Exception e)
        	{
                Log.e("fsFileAttri",e.toString());
                
        		return -1;
        	}            
    }

    public int fsGetCounts(String fileName) {
        return 1;
    }

    public int fsIsExist(String fileName, int aMode) {
		File hFile;
        if (aMode == 1) { // 내부 저장소 모드
			hFile = getFilePath(fileName);	        
        } else {
        	String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        	hFile = new File(sFileName, fileName);
		}
        
        try {
            // Returns -12 for a missing entry and 0 for an existing file or directory.
            if(!hFile.exists())
                return -12;
            
            return 0;
        } finally {
            hFile = null;
        }         
            
    }
    
    /**
     * Resolves a relative name under mFile; for example, "save/a.dat" becomes the file a.dat in
     * mFile's save folder.
     */
    private File getFilePath(String a_strPath)
    {
    	// mFile를 부모로 삼아서 자식 경로를 생성한다.
    	return new File(mFile, a_strPath); 
    }   
    
    private void CreatePath(String a_strPath, int aMode)
    {
    	// '/'를 기준으로 폴더가 존재하는 경우가 있다.
    	if(a_strPath.indexOf( "/" ) != -1)
    	{
    		// Only names containing '/' need folders. For "save/d/a.dat" the text before the last
    		// '/' is save/d, and mkdirs creates every missing level of it under the chosen root,
    		// leaving existing folders as they are.
    		int idx = a_strPath.lastIndexOf("/"); 
    		String dir = a_strPath.substring(0, idx);
    		// 파일이 열릴 저장소에 상위 폴더까지 모두 생성해준다.
    		new File(aMode == 1 ? mFile : Environment.getExternalStorageDirectory(), dir).mkdirs();
    	}
    	
    	return;
    }

}
