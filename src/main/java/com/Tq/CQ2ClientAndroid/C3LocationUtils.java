/*
 * Extracts game resources and the engine native library from the installed package into a resource
 * directory, and records version markers so later launches can tell whether extraction is needed
 * again. CheckVersion does the full copy: it gathers every file under assets/data plus the one
 * library entry for the device ABI, sums their sizes into the progress totals, copies them, and
 * writes both markers last. CopySOFromApkToDst refreshes only the library, and
 * IsSOVersionCodeNeedUpdate decides when that is due by comparing the stored versionCode. The
 * progress counters are volatile, so a reader on another thread sees their updates.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * 功能：游戏资源与引擎so的释放
 * 从安装包(getPackageResourcePath)的assets/data复制游戏资源到mStrResAbsolutePath/data,
 * 释放lib/<abi>/<so>到mStrResAbsolutePath/lib/<abi>/<so>, 记录版本信息
 */
public class C3LocationUtils {

	private static final String RES_DIR			= "data";
	private static final String RES_APK_PREFIX	= "assets/" + RES_DIR + "/";
	private static final String RES_VERSION		= "version.dat";	// data内版本信息
	private static final String SO_VERSION		= "lib/soversion.dat";	// so对应的apk versionCode

	/**
	 * These hold the progress of CheckVersion in bytes: the total uncompressed size of the
	 * selected entries and the bytes written so far. Only CheckVersion resets them, and only its
	 * copies add to the current size.
	 */
	private static volatile long	mMaxCopySize = 0;
	private static volatile long	mCurCopySize = 0;
	/**
	 * These are the uncompressed library sizes for each ABI, filled by InitApkSoSize. They stay 0
	 * until then, and also when the entry is absent or its size is unknown.
	 */
	private static long				mV7aSoSize = 0;
	private static long				mV8aSoSize = 0;

	private static int GetApkVersionCode() throws PackageManager.NameNotFoundException
	{
		CQ2ClientActivity activity = CQ2ClientActivity.Instance();
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	}

	// apk版本: 补零的versionCode, 按文本比较即按版本比较
	public static String GetApkVersion()
	{
		try
		{
			// For example, versionCode 95 gives "0000000095" and 100 gives "0000000100".
			return String.format("%010d", GetApkVersionCode());
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An empty string means the version could not be read.
			return "";
		}
	}

	public static boolean IsResDateExists(String strResPath)
	{
		return new File(strResPath, RES_DIR).exists();
	}

	public static String GetDstVersion(String strResPath)
	{
		// Returns null when data/version.dat is not a file or cannot be read.
		return ReadText(new File(strResPath, RES_DIR + File.separator + RES_VERSION));
	}

	public static boolean CheckVersion(String strApkPath, String strResPath, String strApkVersion) throws PackageManager.NameNotFoundException
	{
		// The library marker stores the plain versionCode, while the data marker stores whatever
		// strApkVersion the caller passes, so the two files need not share a format.
		String strSoVersion = String.valueOf(GetApkVersionCode());
		String strSoEntry = GetSoEntry();
		CQ2ClientActivity.Instance().showLoadView();
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(strApkPath);
			List<ZipEntry> aryEntry = new ArrayList<ZipEntry>();
			long lMaxSize = 0;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				// Selects every file under assets/data and only the one library entry matching
				// this device's ABI; the other ABI's library is not copied.
				if (!entry.isDirectory() && (entry.getName().startsWith(RES_APK_PREFIX) || entry.getName().equals(strSoEntry)))
				{
					aryEntry.add(entry);
					// getSize is the uncompressed length, the same unit CopyStream counts as it
					// writes.
					lMaxSize += entry.getSize();
				}
			}
			// Resetting before any copy makes the progress for this run start at zero.
			mCurCopySize = 0;
			mMaxCopySize = lMaxSize;
			for (ZipEntry entry : aryEntry)
			{
				// Asset entries drop the assets/ prefix, so assets/data/x lands at
				// <resPath>/data/x, while the library keeps its full path and lands at
				// <resPath>/lib/<abi>/<so>.
				String strName = entry.getName().equals(strSoEntry) ? strSoEntry : entry.getName().substring("assets/".length());
				CopyStream(zip.getInputStream(entry), new File(strResPath, strName), true);
			}
			// 版本信息最后写入, 下次启动据此跳过复制
			WriteText(new File(strResPath, SO_VERSION), strSoVersion);
			WriteText(new File(strResPath, RES_DIR + File.separator + RES_VERSION), strApkVersion);
			return true;
		}
		catch (IOException e)
		{
			BaseCode.LogMsg("CheckVersion error:" + e);
			// An IOException raised before the markers are written leaves them as they were, so
			// the next check still sees the old or missing versions.
			return false;
		}
		finally
		{
			Close(zip);
		}
	}

	public static boolean IsSOVersionCodeNeedUpdate(String strResPath)
	{
		try
		{
			// Returns true when the stored versionCode is missing or differs, for example stored
			// "41" against installed 42. Returns false when the package info cannot be read, and
			// then no update is done.
			return !String.valueOf(GetApkVersionCode()).equals(ReadText(new File(strResPath, SO_VERSION)));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean CopySOFromApkToDst(String strApkPath, String strResPath) throws PackageManager.NameNotFoundException
	{
		String strSoVersion = String.valueOf(GetApkVersionCode());
		String strSoEntry = GetSoEntry();
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(strApkPath);
			// The entry is null when the package has no library for this ABI; that case returns
			// false and the marker is left untouched.
			ZipEntry entry = zip.getEntry(strSoEntry);
			if (entry == null)
			{
				return false;
			}
			// Passing false keeps this copy out of the CheckVersion progress counters.
			CopyStream(zip.getInputStream(entry), new File(strResPath, strSoEntry), false);
			WriteText(new File(strResPath, SO_VERSION), strSoVersion);
			return true;
		}
		catch (IOException e)
		{
			BaseCode.LogMsg("CopySOFromApkToDst error:" + e);
			return false;
		}
		finally
		{
			Close(zip);
		}
	}

	public static long GetMaxCopySize()
	{
		return mMaxCopySize;
	}

	public static long GetCurCopySize()
	{
		return mCurCopySize;
	}

	public static boolean copyFile(String strSrc, String strDst)
	{
		try
		{
			// CopyStream closes the FileInputStream and creates the destination's parent folders.
			CopyStream(new FileInputStream(strSrc), new File(strDst), false);
			return true;
		}
		catch (IOException e)
		{
			BaseCode.LogMsg("copyFile error:" + e);
			return false;
		}
	}

	// 读取apk内两种so的解压后大小, 不存在为0
	public static void InitApkSoSize()
	{
		CQ2ClientActivity activity = CQ2ClientActivity.Instance();
		// Both sizes are cleared first, so a failed read leaves them at 0 rather than at stale
		// values.
		mV7aSoSize = 0;
		mV8aSoSize = 0;
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(activity.getPackageResourcePath());
			mV7aSoSize = EntrySize(zip, "lib/armeabi-v7a/" + activity.getSoName());
			mV8aSoSize = EntrySize(zip, "lib/arm64-v8a/" + activity.getSoName());
		}
		catch (IOException e)
		{
			BaseCode.LogMsg("InitApkSoSize error:" + e);
		}
		finally
		{
			Close(zip);
		}
	}

	public static long GetV7aSoSize()
	{
		return mV7aSoSize;
	}

	public static long GetV8aSoSize()
	{
		return mV8aSoSize;
	}

	private static String GetSoEntry()
	{
		CQ2ClientActivity activity = CQ2ClientActivity.Instance();
		// The ABI folder follows isARMv8aSupported: lib/arm64-v8a/<soName> when it is true, and
		// lib/armeabi-v7a/<soName> otherwise.
		return "lib/" + (activity.isARMv8aSupported() ? "arm64-v8a" : "armeabi-v7a") + "/" + activity.getSoName();
	}

	private static long EntrySize(ZipFile zip, String strName)
	{
		ZipEntry entry = zip.getEntry(strName);
		// An unknown size of -1 is reported as 0, the same as a missing entry.
		return entry == null || entry.getSize() < 0 ? 0 : entry.getSize();
	}

	private static void CopyStream(InputStream in, File dst, boolean bCount) throws IOException
	{
		try
		{
			dst.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dst);
			try
			{
				byte[] buf = new byte[64 * 1024];
				int n;
				// The loop copies 64 KB at most per read and stops when read signals end of
				// stream.
				while ((n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
					if (bCount)
					{
						mCurCopySize += n;
					}
				}
			}
			finally
			{
				// The output is closed before the input, and the outer finally closes the input
				// even when the output file could not be opened.
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	private static String ReadText(File file)
	{
		if (!file.isFile())
		{
			return null;
		}
		try
		{
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static void WriteText(File file, String strText) throws IOException
	{
		// Parent folders are created first, and Files.write replaces any earlier content of the
		// marker.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), strText.getBytes(StandardCharsets.UTF_8));
	}

	private static void Close(ZipFile zip)
	{
		if (zip != null)
		{
			try
			{
				zip.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
