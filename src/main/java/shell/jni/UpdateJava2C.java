/*
 * Declares the native update and download interface: version checks, resource and media package
 * download, copy and MD5 validation, server list and announcement retrieval. The methods are
 * static natives with no Java state, and C2Java passes several of them straight through to native
 * callers.
 */
package shell.jni;

/**
 * 
 * @ClassName: UpdateJava2C
 * @Description: 更新JNI接口类
 * 
 */
public class UpdateJava2C {

    //获取当前的版本号
    public native static String getCurVersion(final String strCurVersionPath);

    //代码版本发生变化
    public native static void setCodeVersionChange();

    public native static void setPlatForm(String str);
    
    public native static boolean getIsValidation();
    /**
     * getServerXml() and GetServerXml(int) differ in case and are two separate native functions,
     * not overloads.
     */
    public native static void getServerXml();
    public native static boolean GetIsForceUpdate();

    public native static int checkCodeVersion();
    public native static int updateResPak();
    public native static int updateCrossResPak();
    
    public native static void initHttpJava2C();
	
	public native static int downLoadForcePak(final String strUrl,
			final String strPackBag);
	
	/**
	 * C2Java.DownLoadSeverList calls this with 2 on a background thread.
	 */
	public native static void GetServerXml(int xWorkType);
	
	public native static int copyMediaPak(final String xPakPath,
			final String strMediaPath);
	
	public native static int getDownLoadSize();
	
	public native static int getCurDownLoadSize();
	
	public native static boolean downLoadMediaPak(int xIndex,
			final String strPakPath);
	
	/**
	 * Takes the expected MD5 as a string and returns the native result as a boolean.
	 */
	public native static boolean validationMedia(int xIndex,
			final String strMediaPath, final String strMd5);

	public native static boolean isDeletePak(final String strMediaPath,
			int xWhichMedia);

    public native static String getUpVersion();

    public native static String getAnnouncementContent();
    public native static String getUpdateFileSize(int xIndex);
    public native static boolean getAnnouncementMsgFunction(int startIndex);
    
    
    public native static int checkVersion(final String strUpLoadVersion, final String strServerVersion);
    public native static int downLoadCodePak(final String strPakPath);
    public native static int selectServerCompareVersion();

    public native static boolean checkPakBag(final String strPakPath,final String strPakName,
                                             final String strPakMd5);

}
