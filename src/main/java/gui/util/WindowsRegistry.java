package gui.util;

import gui.kernel.BaseManager;
import gui.kernel.Ui;

import java.awt.Color;
import java.io.IOException;

/**
 * Used for reading and writing Windows registry entries using the windows
 * reg program.
 *
 * A whole registry key can be exported once into a block and then read
 * from multiple times rather than accessing the registry for every value.
 * Canned accesses (shell open commands) can be found by one call.
 *
 * Writing registries is similar:
 *      * Create StringBuffer for holding data to be written.
 *      * Repeat as needed:
 *          Specify key via appendKeyForWriteRegistry()
 *          Specify data(s) via appendDataForWriteRegistry()
 *      * Write the actual data via writeRegistryBlock()
 *
 * This class relies on the reg command line program supported by Windows.
 */
public class WindowsRegistry
{
   static StringBuffer sbBlock=null;
   static String lastkey=null;


   public WindowsRegistry() {}

   public static final void startWriteRegistry()
   {
      sbBlock=new StringBuffer();
      sbBlock.append("Windows Registry Editor Version 5.00\n\n");
   }

   public static final void appendKeyForWriteRegistry(String lastkey)
   {
      if (sbBlock==null)
         startWriteRegistry();
      sbBlock.append("["+lastkey+"]\n");
      WindowsRegistry.lastkey=lastkey;
   }

   public static final void appendDataForWriteRegistry(String name,String val)
   {
      appendDataForWriteRegistry(lastkey,name,val);
   }

   public static final void appendDataForWriteRegistry(String key,String name,String val)
   {
      // A new [key] header is written only when the key differs from the last one, so consecutive
      // values for one key share a section.
      if (lastkey==null||!key.equals(lastkey))
         appendKeyForWriteRegistry(key);

      if (val==null)
         val="<null>";

      // Name and value are escaped and quoted to match the .reg line format. A null value is
      // stored as the literal text <null>, not as an empty string.
      String s='"'+Convert.addEscapeCodes(name)+'"'+'='+'"'+Convert.addEscapeCodes(val)+'"'+'\n';
      sbBlock.append(s);
   }



   
   public static final boolean writeRegistryBlock()
   {
      String s=sbBlock.toString();
      // Cleared so the next append starts a new block with its own header. A block must have been
      // started or appended to before this is called.
      sbBlock=null;
      lastkey=null;
      return writeRegistryBlock(s);
   }

   /**
    * Deletes the specified key.
    */
   public static final boolean deleteRegistryKey(String key)
   {
      Process proc;
      StreamReader errorReader;
      
      try {
         // Delete example: reg delete "HKLM\TestKey" /f
         String cmd="reg delete "
                   +"\""
                   +key
                   +"\""
                   +" /f"
                   ;

         proc=Runtime.getRuntime().exec(cmd);
  
          errorReader=new StreamReader(proc.getInputStream());
          errorReader.start();

          // reg reports failures on standard error, with a non-zero exit code
          if (proc.waitFor()!=0)
             return false;
  
          errorReader.join();  
          String s=errorReader.getResult();
          
          // Check if problem:

          if (s.indexOf("\t")<0)
             return true;

          if (s.indexOf("Error")<0)
             return true;               
      } //try
      
      catch (Exception e)
      {  System.out.println("Fail"); }

      return false;
   }

   public static final boolean writeRegistryBlock(String s)
   {
      Process proc;
      StreamReader errorReader;

      // Make code standard:
      if (s.indexOf("Windows Registry Editor Version 5.00")!=0)
         s="Windows Registry Editor Version 5.00\n"+s;
      
      String f=BaseManager.getTempPath()+"temp.dat";

      // Write code out to file:
      if (!Convert.saveText(f,s,"UTF-16"))
         return false;

      try {
         String cmd="reg import \""+f+'\"';

         proc=Runtime.getRuntime().exec(cmd);

         // Output is drained on a separate thread while waiting, so a full pipe cannot stall the
         // reg process.
         errorReader=new StreamReader( proc.getInputStream());
         errorReader.start();

         if (proc.waitFor()!=0)
            return false;

         errorReader.join();
         s=errorReader.getResult();

         // Check if problem:

         if (s.indexOf("\t")<0)
            return true;

         if (s.indexOf("Error")<0)
            return true;               
      } //try
      catch (Exception e)
      {  System.out.println("Fail"); }
      finally
      { Ui.deleteFile(f); }

      return false;
   }

   public static String block=null;


   public static final void readRegistryBlock(String key)
   {
      // Cleared first so that a failed export leaves block null, and readers then return null.
      block=null;
      
      String s=BaseManager.getTempPath()+"temp.dat";
      // Any leftover file is removed before exporting, so a failed export cannot leave stale data
      // to be read.
      Ui.deleteFile(s);

      try {
        String cmd="reg export "
                  +'\"'
                  +key
                  +'\"'
                  +" "
                  +'\"'
                  +s
                  +'\"'
                  ;

         Process proc=Runtime.getRuntime().exec(cmd);
    
         StreamReader r=new StreamReader(proc.getInputStream());
         r.start();

         proc.waitFor();

         r.join();
         r.getResult();

         block=Convert.readText(s,"UTF-16");
      }
      catch (Exception e)
         {
           System.out.println("readRegistryBlock Fail:"+e);
         }
      finally
      { Ui.deleteFile(s); }
   }

   public static final Color readKeyFromBlockAsColor(String loc,String name,Color defaultColor)
   {
      String s=readKeyFromBlock(loc,name);
      if (s==null)
         return defaultColor;

      // The text must hold three integers, taken as red, green and blue. Otherwise the default is
      // returned.
      int rgb[]=Convert.getDataIntList(s,3);
      if (rgb==null)
         return defaultColor;

      return new Color(rgb[0],rgb[1],rgb[2]);
   }

   public static final boolean readKeyFromBlockAsBoolean(String loc,String name,boolean defaultVal)
   {
      String s=readKeyFromBlock(loc,name);
      if (s==null)
         return defaultVal;

      // Only the texts true and 0 give true. Anything else found gives false, not the default.
      return s.equals("true")||
              s.equals("0");
   }

   public static final int readKeyFromBlockAsInt(String loc,String name,int defaultVal)
   {
      String s=readKeyFromBlock(loc,name);
      if (s==null)
         return defaultVal;

      return Convert.getInt(s);
   }

   public static final float readKeyFromBlockAsFloat(String loc,String name,float defaultVal)
   {
      String s=readKeyFromBlock(loc,name);
      if (s==null)
         return defaultVal;

      return Convert.getFloat(s);
   }

   public static final String readKeyFromBlock(String loc,String key)
   {
      if (block==null)
      {
         System.err.println("*** ERROR: readRegistry: block null");
         return null;
      }

      int start=block.indexOf(loc);
      if (start<=0)
         return null;

      // Start of the next section; the key must be found before it
      int dash=block.indexOf("[",start);

      key=Convert.addEscapeCodes(key);
      start=block.indexOf('\"'+key+'\"',start);
      // The name only counts if it comes before the next [ section header.
      if (start<0||(dash>0&&start>dash))
         return null;

      start=block.indexOf("=",start);
      if (start<0)
         {
            System.err.println("*** ERROR: readRegistry: key data not found1:"
                               +key
                               +" loc="+loc);
            // A name with no = after it gives an empty string rather than null.
            return "";
         }

      int end=block.indexOf("\n",start);
      if (end<0)
         {
            System.err.println("*** WARNING: readRegistry: key data not found2:"
                               +key
                               +" loc="+loc);
            return null;
         }
      
      // Skip the =" after the name and the character before the line end
      String s=block.substring(start+2,end-1);

      s=s.trim();
      s=Convert.removeEscapeCodes(s);
      return s;
   }


   /* Returns
    *    true: If no problems
    *    false: if prob
    */
   public static final boolean writeRegistry(String location,
                                             String key,
                                             String val)
   {
      Process proc;
      StreamReader r;
      String s;


      try {
         // Remove trailing \
         if (val.length()>0)
         {
            char ch=val.charAt(val.length()-1);
            if (ch=='\\')
               val=val.substring(0,val.length()-1);
         }

         String cmd="reg add "
                   +"\""
                   +location
                   +"\""
                   +" /v "
                   +"\""
                   +key
                   +"\""
                   +" /d "
                   +"\""
                   +val
                   +"\""
                   +" /f"
                   ;

         proc=Runtime.getRuntime().exec(cmd);

         r=new StreamReader(proc.getInputStream());
         r.start();

         proc.waitFor();

         r.join();
         s=r.getResult();

         if (s.indexOf("\t")<0)
            return true;

         if (s.indexOf("Error")<0)
            return true;
      }
      catch (InterruptedException e)
      {
         System.out.println("writeRegistry Fail"+e);
      }
      catch (IOException e)
      {
         System.out.println("writeRegistry Fail"+e);
      }

      return false;
   }

   public static final String readRegistry(String location,
                                           String key)
   {
      Process proc;
      StreamReader r;

      try {
        String cmd="reg query \""
                  +location
                  +'\"'
                  ;

        if (key!=null&&key.length()>0)
        {
           cmd+=" /v \""
                +key
                +'\"'
                ;
        }

         proc=Runtime.getRuntime().exec(cmd);
    
         r=new StreamReader(proc.getInputStream());
         r.start();

         proc.waitFor();

         r.join();
         String s=r.getResult();

         int i;
         // Example reg query line: Personal, REG_SZ, then C:\Users\x\Documents. Parsing starts at
         // the type name and takes the text after its first space or tab. Returns "" when no value
         // type is found and null on exception.
         i=s.indexOf("REG_");
         if (i<0)
            return "";

         s=s.substring(i);
         // The following supports both space and tab as delimiter:
         int spacePos=s.indexOf(" ");
         int tabPos=s.indexOf("\t");
         int sep=spacePos;
         if (sep==-1 || (tabPos>=0&&tabPos<sep))
            sep=tabPos;
         if (sep<0)
            return "";

         s=s.substring(sep+1);
         s=s.trim();
         // The line end is cut off, so only the first value line is kept.
         int k=s.indexOf("\r");
         if (k>0)
            s=s.substring(0,k);

         return s;

      }
      catch (InterruptedException e)
      {
         System.out.println("readRegistry Fail:"+e);
      }
      catch (IOException e)
      {
         System.out.println("readRegistry Fail:"+e);
      }

      return null;
   }


   public static String getAcrobatCommand()
   { return getShellOpenCommandKey("acrobat"); }

   public static String getHTTPCommand()
   { return getShellOpenCommandKey("htmlfile"); }

   public static String getShellOpenCommandKey(String key2)
   { 
      // HKEY_CLASSES_ROOT\acrobat\shell\open\command

      String s=readRegistry("HKEY_CLASSES_ROOT\\"+key2+"\\shell\\open\\command",null);
      if (s!=null&&s.length()>0)
      {
         // The default command is expected to start with a quoted program path. Example:
         // "C:\App\app.exe" "%1" gives C:\App\app.exe. Otherwise the text is returned as read.
         if (s.charAt(0)=='"'&&s.indexOf("\"",1)>0)
         {
            s=s.substring(1);
            s=s.substring(0,s.indexOf("\""));
         }
      }

      return s;
   }

   public static void main(String args[])
   {
      boolean b;
      String s;
     
      s=readRegistry("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders","Personal");
      System.out.println(s);

      s=readRegistry("HKEY_LOCAL_MACHINE\\Software\\JavaSoft\\Java Runtime Environment\\1.7","RuntimeLib");
      System.out.println(s);

      // Caution: test writes:

      b=writeRegistry("HKEY_LOCAL_MACHINE\\Software\\JavaSoft\\Java Runtime Environment\\1.7",
                      "crap",
                      "wow");
      System.out.println("result="+b);

      b=writeRegistry("xxx\\HKEY_LOCAL_MACHINE\\Software\\JavaSoft\\Java Runtime Environment\\1.7\\abc\\xyz",
                      "crap2",
                      "wow2");
      System.out.println("result="+b);
   }

}
