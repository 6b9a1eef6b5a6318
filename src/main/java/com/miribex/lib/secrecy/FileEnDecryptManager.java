/*
 * Encrypts or decrypts whole files or streams with SymEncrypt. The whole input is read into memory
 * and transformed in one call. The result is either written to a path through fileOperation or
 * returned as an in-memory stream. Overloads without a key and type pass the defaults "bw" and
 * "DESede". Exceptions are printed and never rethrown, so failure shows only as false or null. One
 * lazily created instance is shared through getInstance.
 */
package com.miribex.lib.secrecy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEnDecryptManager {
	private static FileEnDecryptManager instance = null;
	public static FileEnDecryptManager getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (FileEnDecryptManager.class) {
            if (null == instance) {
                instance = new FileEnDecryptManager();
            }
        } 
        return instance;
    }
	
	   /**
	    * The private constructor means instances come only from getInstance.
	    */
	   private FileEnDecryptManager(){} 
	   
	   /**
	    * 文件加密 bw  DESede 
	    * @param strSrcFile 加密的原始文件路径
	    * @param strOutFile 加密的目标文件路径
	    * @return 是否成功
	    */
	   public boolean encrypt(String strSrcFile,String strOutFile)
	   {
	      return (encrypt(strSrcFile,strOutFile,"bw","DESede"));	
	   }
	   
	   
	   /**
	    * 文件流加密 bw  DESede 
	    * @param srcStream 加密的原始文件流
	    * @param strOutFile 加密的目标文件路径
	    * @return 是否成功
	    */
	   public boolean encrypt(InputStream srcStream,String strOutFile)
	   {
	      return (encrypt(srcStream,strOutFile,"bw","DESede"));	
	   }
	   
	   
	   /**
	    * 文件加密
	    * @param strSrcFile 加密的源文件路径
	    * @param strOutFile 加密的文件路径
	    * @param key 加密的密钥
	    * @param type 加密的类型
	    * @return 是否成功
	    */
	   public boolean encrypt(String strSrcFile,String strOutFile,String key,String type)
	   {
	      boolean bDone = false;
	      int iRet = -1;
	      try
	      {
	   	  byte[] encrypted = fileOperation.readBytes(strSrcFile);
	   	  byte[] strret= SymEncrypt.encrypt(encrypted,key,type);
	   	  iRet = fileOperation.writeBytes(strOutFile,strret);
	      // Only a return of 0 from writeBytes counts as success; any other code, or an exception,
	      // leaves the result false.
	      if ( iRet == 0)
	      {
	         bDone = true;
	      }
	   	  }
	      catch(Exception e)
	      {
	        e.printStackTrace();  
	      }
	      return bDone;
	   }
	   
	   
	   
	   /**
	    * 文件流加密
	    * @param srcStream 加密的源文件流
	    * @param strOutFile 加密的文件路径
	    * @param key 加密的密钥
	    * @param type 加密的类型
	    * @return 是否成功
	    */
	   public boolean encrypt(InputStream srcStream,String strOutFile,String key,String type)
	   {
	      boolean bDone = false;
	      int iRet = -1;
	      try
	      {
	          byte[] encrypted= input2byte(srcStream);
	          byte[] strret= SymEncrypt.encrypt(encrypted,key,type);
	          iRet = fileOperation.writeBytes(strOutFile,strret);
                
	          if ( iRet == 0)
	          {
	              bDone = true;
	          }
	   	  }
	      catch(Exception e)
	      {
	        e.printStackTrace();  
	      }
	      finally
	      {
	        // The caller's stream is closed whether or not encryption succeeded; an error while
	        // closing is ignored.
	        try { srcStream.close(); } catch(IOException e2) {}
	      }
	      return bDone;
	   }
	   
	   public boolean decrypt(String strSrcFile,String strOutFile,String key,String type)
	   {
	      boolean  bDone = false;
	      int      iRet = -1;
	      
	      try
	      {
	   	  byte[] encrypted = fileOperation.readBytes(strSrcFile);
		  byte[] strret=SymEncrypt.decrypt(encrypted,key,type);
		  iRet = fileOperation.writeBytes(strOutFile,strret);  
	          if ( iRet == 0)
	          {
	             bDone = true;
	          }
	      }
	      catch(Exception e)
	      {
		e.printStackTrace(); 
	      }
	      return bDone;
	   }
	   
	   public boolean decrypt(String strSrcFile,String strOutFile)
	   {
	     return (decrypt(strSrcFile,strOutFile,"bw","DESede"));
	   }
	   
	   
	   public InputStream decrypt(String strSrcFile,String key,String type)
	   {
	      ByteArrayInputStream  arryInputStream=null;
		  try
	      {
	   	  byte[] encrypted = fileOperation.readBytes(strSrcFile);
		  byte[] strret=SymEncrypt.decrypt(encrypted,key,type);
		  // An empty decryption result returns null, the same value as a failure.
		  if(strret.length>=1){
			  arryInputStream=new ByteArrayInputStream(strret);
		  }
		  
	      }
	      catch(Exception e)
	      {
		   e.printStackTrace(); 
	      }
	      return arryInputStream;
	   }
	   
	   /**
	    * Like the path version, but it reads from the given stream and always closes it
	    * afterwards.
	    */
	   public InputStream decrypt(InputStream srcStream,String key,String type)
	   {
	      ByteArrayInputStream  arryInputStream=null;
		  try
	    {
	           byte[] encrypted= input2byte(srcStream);
	           byte[] strret=SymEncrypt.decrypt(encrypted,key,type);
	           if(strret.length>=1){
	 		  arryInputStream=new ByteArrayInputStream(strret);
	 	 }
	    }
	    catch(Exception e)
	    {
		   e.printStackTrace(); 
	    }
	    finally
	    {
	      try { srcStream.close(); } catch(IOException e2) {}
	    }
	      return arryInputStream;
	   }
	   
	   /**
	    * Reads in 100-byte chunks until read returns 0 or -1, without closing the stream. For
	    * example, 250 bytes arrive as reads of 100, 100 and 50, then -1, giving a 250-byte array.
	    */
	   public static final byte[] input2byte(InputStream inStream) throws IOException {
		    ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		    byte[] buff = new byte[100];
		    int rc = 0;
		    while ((rc = inStream.read(buff, 0, 100)) > 0) {
		        swapStream.write(buff, 0, rc);
		    }
		    return swapStream.toByteArray();
		  }
	   
	   /**
	    * 解密方法 bw  DESede
	    * @param strSrcFile 解密的源文件路径
	    * @return 解密后的流，失败时为null
	    */
	   public  InputStream decrypt(String strSrcFile){
		   // Uses the default key "bw" and type "DESede"; returns null on failure or empty output.
		   return decrypt(strSrcFile,"bw","DESede");
	   }
	   
	   /**
	    * 解密方法 bw  DESede 输入流
	    * @param srcStream 解密的源文件流
	    * @return 解密后的流，失败时为null
	    */
	   public  InputStream decrypt(InputStream srcStream){
		   // Uses the same defaults as the path version; the stream is closed by the overload it
		   // calls.
		   return decrypt(srcStream,"bw","DESede");
	   }
}
