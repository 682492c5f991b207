/*
 * Static helpers for an Android game shell: a key/value config read from the assets, package,
 * process, network and storage queries, copying assets and files to storage, unpacking zip
 * archives, and ending the app. loadTextByAssets must run first, because getTextString,
 * clearResFile and isAdvChannel all read the shared PROPERTIES table it fills. The copy loops in
 * copyAssets and copyFile add each chunk's byte count to GameContext.I_PROGRESS_VALUE so other
 * code can follow progress, while unZipFolder does not. unzipApkExFile chains getVersionCode, the
 * expansion-file library and unZipFolder to extract into GameContext.PATH_SDCARD_RES.
 */
package shell.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import shell.gamelib.GameContext;

public class AppUtil {
	
	/**
	 * Process-wide table filled by loadTextByAssets. Each load adds to it, and a later value for
	 * the same key replaces the earlier one.
	 */
	private static Properties PROPERTIES = new Properties();

	/**
	 * Parses config.dat from the assets as key=value lines. An IOException is only printed and
	 * leaves the table as it was, so later lookups fall back to their defaults.
	 */
	public static void loadTextByAssets(Context mContext) {
		
		try {
			InputStream in = mContext.getAssets().open("config.dat");
			BufferedReader br=new BufferedReader(new InputStreamReader(in));
			PROPERTIES.load(br);
			br.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getTextString(String key){
		
		// An absent key gives the empty default rather than null, so callers can split the result
		// without a null check.
		return PROPERTIES.getProperty(key, "");
	}
	
    public static String getAppName(Context mContext){
    	
    	ApplicationInfo applicationInfo = mContext.getApplicationInfo();
    	return applicationInfo.loadLabel(mContext.getPackageManager()).toString();
    }
    
	 public static String getVersionName(Context context){
		 
        PackageInfo packageInfo;
        String versionName = "";
        
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return versionName;
    }
    
    public static int getVersionCode(Context context){
    	
        PackageInfo packageInfo;
        int versionCode = 0;
        
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return versionCode;
    }
    
    public static String getPackageName(Context context) {
    	return context.getPackageName();
    }
    
    /**
     * Scans the running processes for one whose process name equals packageName exactly. The first
     * match wins, and 0 is returned when none matches.
     */
    public static int getPid(Context context,String packageName) {
    	
    	int pid = 0;  
    	ActivityManager tasksManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
    	List<ActivityManager.RunningAppProcessInfo> infos = tasksManager.getRunningAppProcesses();  
    	for (ActivityManager.RunningAppProcessInfo info : infos) 
    	{  
    		if (packageName.equals(info.processName)) 
    		{  
    			pid = info.pid;  
    			break;  
    		}  
    	}
    	
    	return pid;
    }
    
    public static boolean networkConnected(Context context){
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();  
        // With no active network, getActiveNetworkInfo gives null, which counts as not connected.
        if (activeNetInfo != null) { 
            return activeNetInfo.isConnected();  
        }
        return false;
    }
    
	public static void installApk(Context context,String path){
		
		File file = new File(path);
		
        Intent intent = new Intent();  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setAction(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");  
        context.startActivity(intent); 
        
	    // The process is killed right after the intent is handed off, so no code after this call
	    // runs and the caller never gets control back.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static String getSDCardPath(Context context){
		
		context.getFilesDir().getPath();
		
		// Returns the app-specific external files directory.
		return context.getExternalFilesDir("").getAbsolutePath();
	}
	
	@SuppressLint("NewApi")
	public static boolean haveEnoughFree(String path,int needSize){
		
		File file = new File(path);
		if(!file.exists()){
			return false;
		}
		
		StatFs stat = new StatFs(path);
		long sectorSize;
		long availableSectors;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
			sectorSize = stat.getBlockSizeLong();
			availableSectors = stat.getAvailableBlocksLong();
		}else{
			sectorSize = stat.getBlockSize();
			availableSectors = stat.getAvailableBlocks();
		}
		
		// The product is divided as long values, so bytes are truncated to whole MiB before the
		// conversion to double. Example: 4096-byte blocks × 51200 free gives 200 MiB, and needSize
		// 180 needs 198, so the result is true.
		double Free=sectorSize*availableSectors/1024/1024;
		if(Free>=needSize*1.1){
			return true;
		}
		
		return false;
	}
	
	public static boolean heroInfoFinish=true,serverListFinish=true;
	/**
	 * Deletes every name in the comma-separated delete config entry under res_path. Each name is
	 * appended directly, so res_path needs its trailing separator. An empty name, which a missing
	 * entry gives, is skipped, since it would name res_path itself. A media-scan broadcast for the
	 * directory follows, and nothing is done if res_path is missing.
	 */
	public static void clearResFile(Context context, String res_path) {
		
		File file = new File(res_path);
        if (!file.exists()) {
        	return;
        }
        
        String[] deleteNames = getTextString("delete").split(",");
		for (int i = 0; i < deleteNames.length; i++) {
			if (deleteNames[i].length() != 0) {
				delete(new File(res_path + deleteNames[i]));
			}
		}
		
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
	
	/**
	 * Removes a file, or a directory tree depth first, so each directory is already empty when its
	 * own delete runs.
	 */
	public static void delete(final File file) {
		
		if (!file.exists()) {
			return;
		}
		
		if(file.isFile()){
			file.delete();
		}
		
		if(file.isDirectory()){
			File[] files=file.listFiles();
			if(files==null||files.length==0){
				file.delete();
			}else{
				for(int i=0;i<files.length;i++){
					delete(files[i]);
				}
				file.delete();
			}
		}
	}
	
	/**
	 * Recursively copies the asset folder filePath, where an empty path means the asset root, into
	 * target_path. Directories are created as needed, and an existing file is replaced.
	 */
	public static void copyAssets(Context context,String filePath,String target_path) {
		
		String[] fileNames=null;
		
		try {
			fileNames = context.getResources().getAssets().list(filePath);
		} catch (IOException e) {
			return;
		}
		
		File files=new File(target_path);
		if(!files.exists()){
			files.mkdirs();
		}
		
		for(int i=0; i<fileNames.length;i++){
			
			try {
				String fileName=fileNames[i];
				// Asset listings do not mark directories, so a name containing a dot is taken as a
				// file and any other name as a subfolder to recurse into.
				if(fileName.contains(".")){
					
					InputStream fis;
					File file = new File(files, fileName);
					if (file.exists()) {
						file.delete();
					}
					
					// At the asset root, names are opened without a leading slash.
					if(filePath.length()!=0){
						fis = context.getAssets().open(filePath+"/"+fileName);
					}else{
						fis = context.getAssets().open(fileName);
					}
					
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[512* 1024];
					int count = 0;
					// Every chunk also advances the shared progress counter.
					while ((count = fis.read(buffer)) > 0) {
						GameContext.I_PROGRESS_VALUE+=count;
						fos.write(buffer, 0, count);
					}
					
					fis.close();
					fos.close();
				}else{
					// The child target is target_path + name + "/", so target_path must already
					// end with a separator.
					if(filePath.length()==0){
						copyAssets(context,fileName,target_path+fileName+"/");
					}else{
						copyAssets(context, filePath+"/"+fileName, target_path+fileName+"/");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies source_path to target_path and adds the bytes to the shared progress counter. A
	 * missing source returns without doing anything, and I/O errors are only printed.
	 */
	public static void copyFile(String source_path,String target_path) {
		
		File source_file=new File(source_path);
		if(!source_file.exists()){
			return;
		}
		
		InputStream is;
		try {
			is = new FileInputStream(source_file);
			
			FileOutputStream fos = new FileOutputStream(target_path);
			byte[] buffer = new byte[512* 1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				GameContext.I_PROGRESS_VALUE+=count;
				fos.write(buffer, 0, count);
			}
			
			is.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Extracts every entry of the archive under outPathString. Returns true if the archive had at
	 * least one entry and false if it was empty. I/O errors propagate to the caller.
	 */
	public static boolean unZipFolder(String zipFileString, String outPathString) throws Exception {
		
		boolean result;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		
		ZipEntry zipEntry;
		
		String szName = "", filePath = "";
		
		result = false;
		while ((zipEntry = inZip.getNextEntry()) != null) {
			
			result = true;
			szName = zipEntry.getName();
			
			if (zipEntry.isDirectory()) {
				// Directory entry names end with a slash, so "a/b/" becomes "a/b" before the
				// folders are created.
				szName = szName.substring(0, szName.length() - 1);
				resolveZipEntry(outPathString, szName).mkdirs();
			} else {
				
				filePath = outPathString + File.separator + szName;
				
				// Every output path goes through resolveZipEntry, so an entry that would land
				// outside outPathString stops the extraction with an IOException.
				File file = resolveZipEntry(outPathString, szName);
				// An archive need not list a folder before the files in it.
				file.getParentFile().mkdirs();
				file.createNewFile();
				
				FileOutputStream out = new FileOutputStream(file);
				byte[] b = new byte[512* 1024];
				int len;
				while ((len = inZip.read(b)) != -1) {
					out.write(b, 0, len);
					out.flush();
				}
				
				out.close();
				out = null;
			}
		}
		
		inZip.close();
		return result;
	}
	
	private static File resolveZipEntry(String outPathString, String szName) throws IOException {
		
		// Compares canonical paths, so "..", "." and symbolic links are resolved first. Example:
		// base /res with entry "../x" resolves to /x, which fails the prefix test and throws.
		// Entry "a/x" gives /res/a/x and passes.
		File base = new File(outPathString + File.separator).getCanonicalFile();
		File target = new File(outPathString + File.separator + szName).getCanonicalFile();
		String basePath = base.getPath();
		// The separator is appended so that a sibling such as /res2 does not pass the prefix test
		// for /res.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry outside target directory: " + szName);
		}
		return target;
	}
	
	/**
	 * Adds up the lengths of all files below f. If listFiles returns null, as it does for a
	 * non-directory, the exception is caught and the total so far is returned.
	 */
	public static long getFolderSize(File f) {
        
		long size = 0;
        try {
        	File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return size;
	}
	
	/**
	 * Children are deleted before the directory itself, because a directory must be empty to be
	 * removed.
	 */
	public static void deleteFile(File file) {
		
		if(!file.exists()){
			return;
		}
		
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (File f:files) {
				deleteFile(f);
			}
		}
		
		file.delete();
	}
	
	/**
	 * Sizes the buffer from available() and decodes it with encoding. Any failure gives back the
	 * empty initial string.
	 */
	public static String readAssetsFile(Context context,String fileName,String encoding){
		
		String result="";
		
		try {
			InputStream inputStream=context.getAssets().open(fileName);
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght];
			inputStream.read(buffer, 0, lenght);
			inputStream.close();
			result=new String(buffer,encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Concatenates every "w" value from each word's "cw" list in a speech grammar result. Example:
	 * ws=[{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab".
	 */
	public static String parseGrammarResult(String json) {
    	
    	StringBuffer ret = new StringBuffer();
    	
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                
            	// 拼接每个词的所有转写结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    // If a candidate contains nomatch, the no-match text is appended to whatever
                    // was collected so far and returned right away.
                    if (obj.getString("w").contains("nomatch")) {
                        ret.append("没有匹配结果.");
                        return ret.toString();
                    }
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure also appends the no-match text after any words already collected.
            ret.append("没有匹配结果.");
        }
        
        return ret.toString();
    }
	
	/**
	 * Reads a whole file into a buffer sized by available(). The result is null when the file
	 * cannot be opened.
	 */
	public static byte[] readFile(String fileName) {
		
		byte []buffer = null;
		File file=new File(fileName);
		
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return buffer;
	}
	
	/**
	 * Splits the first length bytes of array into chunks of at most chunkSize. Example: length 10
	 * with chunkSize 4 gives chunks of 4, 4 and 2. Bad arguments, or an array shorter than length,
	 * give an empty list.
	 */
	public static ArrayList<byte[]> splitBuffer(byte[] array, int length, int chunkSize) {
		
		ArrayList<byte[]> result=new ArrayList<byte[]>();
		if(chunkSize<=0||length<=0||array==null||array.length<length){
			return result;
		}
		
		int bufferLength=0;
		while(bufferLength<length){
			
			int temLength=length-bufferLength;
			
			byte[] temBuffer;
			if(chunkSize<temLength){
				
				temBuffer = new byte[chunkSize];
				System.arraycopy(array, bufferLength, temBuffer, 0, chunkSize);
				bufferLength+=chunkSize;
				
			}else{
				
				temBuffer = new byte[temLength];
				System.arraycopy(array, bufferLength, temBuffer, 0, temLength);
				bufferLength+=temLength;
			}
			
			result.add(temBuffer);
		}
		
		return result;
    }
	
	/**
	 * Reads the first line of the wlan0 address through a shell cat and removes the colons. Any
	 * failure gives an empty string.
	 */
	public static String getMacAddress(Context context) {
		
		String result = "";
		
		try {
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			String str = input.readLine();
			if (str != null) {
				result = str.trim();
			}
			input.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result.replace(":", "");
	}
	
	/**
	 * Fills result[0] with the first /proc/cpuinfo line from its third whitespace-separated token
	 * onward, joined with a trailing space. Example: "Processor : ARMv7 rev 1" gives "ARMv7 rev 1
	 * ". result[1] gets the third token of the second line.
	 */
	public static String[] getCpuInfo(){
		
		String[] result=new String[]{"",""};
		
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				result[0] = result[0] + arrayOfString[i] + " ";
			}
			arrayOfString = localBufferedReader.readLine().split("\\s+");
			result[1]+= arrayOfString[2];
			
			localBufferedReader.close();
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when the system brightness setting cannot be read.
	 */
	public static int getBrightness(Context context){
		
		ContentResolver localContentResolver = context.getContentResolver();
		int brightness=0;
		try
		{
			brightness = Settings.System.getInt(localContentResolver, Settings.System.SCREEN_BRIGHTNESS);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return brightness;
	}
	
	public static void setBrightness(final Activity activity,final float brightness){
		
		// The change is posted to GameContext.HANDLER, so the window attributes are updated on
		// that handler's thread rather than the caller's.
		GameContext.HANDLER.post(new Runnable() {
			
			@Override
			public void run() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				if(brightness<=0){
					params.screenBrightness=100;
				}else{
					params.screenBrightness=brightness;
				}
				activity.getWindow().setAttributes(params);
			}
		});
	}
	
	/**
	 * Checks whether channel exactly equals one of the comma-separated names in the advChannel
	 * config entry.
	 */
	public static boolean isAdvChannel(String channel){
		
		String[] advChannel=AppUtil.getTextString("advChannel").split(",");
		
		if (advChannel.length < 1) {
			return false;
		}
		
		Set<String> advChannelSet = new HashSet<String>();
		Collections.addAll(advChannelSet, advChannel);
		// An empty entry names no channel.
		advChannelSet.remove("");
		
		return advChannelSet.contains(channel);
	}
	
	public static void unzipApkExFile(Context context){
		
		try {
			// Opens the main expansion file for the current version code, with patch version 0.
			// The zip file name of its first entry is then extracted into the resource path.
			ZipResourceFile xAPKFile=APKExpansionSupport.getAPKExpansionZipFile(context, getVersionCode(context), 0);
			ZipResourceFile.ZipEntryRO xAPKZipFile=xAPKFile.getAllEntries()[0];
			unZipFolder(xAPKZipFile.mZipFileName,GameContext.PATH_SDCARD_RES);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the task to the back, finishes the activity, brings up the home screen, and then kills
	 * the process, so nothing after this call runs.
	 */
	public static void activityFinish(Activity activity){
		
		activity.moveTaskToBack(true);
		activity.finish();
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
