/*
 * Turns image URLs into local files under external storage, downloads missing ones over HTTP, and
 * decodes them with the shared options from setOptions. In LoadImageFromNetwork the steps run in
 * order: GetImgCachePath picks the local path, LoadBitmap checks the in-memory map and then the
 * file on disk, and only then is the URL fetched, written to that path, decoded and added to the
 * map. getAddImg is a separate download path that takes its cache directory from the caller and
 * returns a path, not a bitmap. The static imageCache map is shared by every caller, and blur
 * renders a blurred slice of a bitmap as a view's background.
 */
package com.cyrovel.travel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class ImgLoader {
	private static String mTag = ImgLoader.class.getSimpleName();
	/**
	 * Values are soft references, so the collector may clear a bitmap under memory pressure; the
	 * key then stays in the map with a null referent, and LoadBitmap reloads it from disk.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * In milliseconds: 5000 ms to connect and 15000 ms between reads, both applied to the
	 * HttpClient in LoadImageFromNetwork.
	 */
	private static final int connect_timeout = 5 * 1000; // 连接超时设置

	private static final int read_timeout = 15 * 1000; // 数据读取超时
	private static Bitmap mBitmap = null;
	/**
	 * Cache type used by the one-argument GetImgCachePath, so those paths land in the logo
	 * directory.
	 */
	private static int loadpic = FileHelper.cache_logo;

	/**
	 * imageUrl is treated as a local file path, not a network address. Every Exception and
	 * Throwable, including OutOfMemoryError, is swallowed, so the result is null whenever nothing
	 * could be decoded.
	 */
	public static Bitmap LoadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				// A cleared reference gives null here, and control falls through to decode the
				// file again.
				bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
			bitmap = LoadImageFromUrl(imageUrl);
			// Only successful decodes are stored, so a missing file is looked up again on the next
			// call.
			if (bitmap != null) {
				SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
				imageCache.put(imageUrl, softReference);
			}
		} catch (Exception e) {
		} catch (Throwable tt) {
		}
		return bitmap;
	}

	public static Drawable LoadDrawable(String imageUrl) {
		try {
			Bitmap bitMap = LoadBitmap(imageUrl);
			// The result is null only if building the drawable throws; a null bitmap from
			// LoadBitmap is passed on as is.
			return new BitmapDrawable(bitMap);
		} catch (Exception e) {
		} catch (Throwable tt) {
		}
		return null;
	}

	/**
	 * @param url
	 *            本地文件路径
	 *            该方法用于把文件路径转化成一个数据流，将数据流转为Bitmap返回
	 */
	private static Bitmap LoadImageFromUrl(String url) {
		// Reads a file from local storage and returns null if it does not exist or cannot be
		// decoded.
		Bitmap btp = null;
		try {
			File file = new File(url);
			if (!file.exists())
				return null;
			FileInputStream fs = new FileInputStream(file);// 文件输入流
			BufferedInputStream bs = new BufferedInputStream(fs);// 缓冲流
			// decodeStream returns null when the bytes are not a decodable image; no exception is
			// thrown for that case.
			btp = BitmapFactory.decodeStream(bs, null, setOptions());
			bs.close();
			fs.close();
			return btp;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the method asks for a collection and returns null so the caller
			// can go on.
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return btp;
	}

	/**
	 * 返回图片地址
	 * 
	 * @param imageUrl
	 *            地址为网络Url
	 */
	public static String GetImgCachePath(String imageUrl) {
		return GetImgCachePath(imageUrl, loadpic);
	}

	/**
	 * Maps the URL's last segment to a file in the directory chosen by img_type. For example,
	 * "host/img/a.jpg" with cache_produ gives <sdcard>/Selraro/evt/produ/a.jpg. URLs with the
	 * same file name share one local file. Returns null for null, "", "null", a trailing "/", or
	 * unmounted storage.
	 */
	public static String GetImgCachePath(String imageUrl, int img_type) {
		String localPath = null;
		try {
			if (imageUrl == null || imageUrl.isEmpty() || imageUrl.equals("null"))
				return null;

			String split = "/";
			if (!imageUrl.endsWith(split)) {
				String fileName = imageUrl.substring(imageUrl.lastIndexOf(split) + 1);

				// Any img_type not listed in the switch, such as 99, keeps this default and maps
				// to the logo directory.
				String filepath = FileHelper.event_img_pic_logo;
				switch (img_type) {
				case FileHelper.cache_logo:
					filepath = FileHelper.event_img_pic_logo;
					break;
				case FileHelper.cache_picheap:
					filepath = FileHelper.event_img_pic_head;
					break;
				case FileHelper.cache_produ:
					filepath = FileHelper.event_img_pic_produ;
					break;
				case FileHelper.cache_routhe:
					filepath = FileHelper.event_img_pic_routhe;
					break;
				case FileHelper.camera:
					filepath = FileHelper.event_camera;
					break;
				}

				if (FileHelper.isExistSdcard()) {
					File file;
					// GetSdcardDir creates the directory if it is missing. LoadImageFromNetwork
					// depends on this, because it opens a FileOutputStream on the returned path
					// without creating the parent first.
					File dir = FileHelper.GetSdcardDir(filepath);
					file = new File(dir, fileName);
					localPath = file.getAbsolutePath();
				}
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return localPath;
	}

	/**
	 * 通过网络 imageUrl 图片地址返回图片
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap LoadImageFromNetwork(Context context, String imageUrl) {
		// Defaults to the logo cache directory.
		return LoadImageFromNetwork(context, imageUrl, FileHelper.cache_logo);
	}

	/**
	 * 先在本地缓存中查找图片，找不到时从网络下载并缓存
	 * 
	 * @param context
	 * @param imageUrl
	 * @param img_type
	 *            缓存类型，取FileHelper中的cache_*常量
	 * @return
	 */
	public static Bitmap LoadImageFromNetwork(Context context, String imageUrl, int img_type) {
		Bitmap m_bitmap = null;
		File file = null;
		try {
			if (imageUrl == null || imageUrl.isEmpty() || imageUrl.equals("null"))
				return null;
			// 获取图片的真实地址
			String imagePath = GetImgCachePath(imageUrl, img_type);
			if (imagePath == null)
				return null;

			file = new File(imagePath);
			// The key is the local path, so a bitmap still held in memory, or a file already on
			// disk, skips the network entirely.
			m_bitmap = ImgLoader.LoadBitmap(imagePath);

			if (m_bitmap != null) {
				Log.d(mTag, "在本地找到 file:" + imagePath);
				return m_bitmap;
			}

			// 通过HttpClient对象来请求某个地址
			HttpClient client = new DefaultHttpClient();// 开启一个客户端
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connect_timeout);// 设置5秒超时
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, read_timeout);// 数据读取超时

			HttpGet httpGet = null;
			if (imageUrl.indexOf("http") == -1) {

				httpGet = new HttpGet("http://" + imageUrl);
			} else {
				// 以get方式请求该URL
				httpGet = new HttpGet(imageUrl);
			}
			// A timeout or connection failure throws here and goes to the catch below.
			HttpResponse ressponse = client.execute(httpGet);// 得到服务服务器的反馈响应
			// 通过状态去判断服务器是否响应正常
			if (ressponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = ressponse.getEntity().getContent();// 获取相应的流
				FileOutputStream fos;
				// Creates or truncates the file at imagePath; its directory already exists because
				// GetImgCachePath created it.
				fos = new FileOutputStream(file);// 初始化文件输出流

				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int len = -1;
				while (true) {
					len = is.read(buffer);
					if (len == -1)
						break;
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
				// Decoding the saved file rather than the response stream leaves the file on disk
				// as the persistent cache for later calls.
				m_bitmap = BitmapFactory.decodeFile(imagePath, setOptions());
				if (m_bitmap != null) {
					SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(m_bitmap);
					// Stored under imagePath, the same key used in the lookup above, so the next
					// call for this URL is served from memory.
					imageCache.put(imagePath, softReference);
				}

			} else {
				// A non-200 status is turned into an exception so it takes the same cleanup path
				// as a network error.
				throw new IllegalStateException("服务器状态异常");
			}

		} catch (Exception e) {
			// Removes whatever is at imagePath, whether a partial download or an existing file
			// that failed to decode. file is still null if the failure came before it was set, and
			// delete returns false for null. Errors such as OutOfMemoryError are not caught here.
			FileHelper.delete(file);
			Log.i("ZYB", "" + e.getMessage());
		}
		return m_bitmap;

	}

	/**
	 * 获取网络图片路径
	 * @param cacheUrl SDcard缓存路劲
	 * @param imgUrl 网络图片路劲
	 * */
	public static String getAddImg(String cacheUrl,String imgUrl){
		// cacheUrl must end with a separator because the file name is appended directly, e.g.
		// "/x/cache/" + "a.jpg". An existing file is returned without a download. A failed
		// download returns null and leaves no file.
		String imgFile = "";
		final String split = "/";
		//URL图片
		String fileName = imgUrl.substring(imgUrl.lastIndexOf(split) + 1);//获取网络路劲文件的一级目录(即文件名称)
		//SDcard缓存路劲
		imgFile = cacheUrl + fileName;
		File file = new File(imgFile);

		try {

			// When the file already exists, the returned value is cacheUrl plus the file name as
			// given, not converted to an absolute path.
			if (!file.exists()) {
				URL url;
				url = new URL(imgUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				//SDcard下的地址
				File CacheFile = new File(cacheUrl);
				// The directory must exist before the FileOutputStream below is opened on a file
				// inside it.
				if (!CacheFile.exists()) {
					CacheFile.mkdirs();
				}

				File photoFile = new File(cacheUrl, fileName);

				FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
				byte[] m_byte = new byte[1024];
				int length = 0;
				while ((length = inputStream.read(m_byte)) != -1) {
					fileOutputStream.write(m_byte, 0, length);
				}
				fileOutputStream.close();
				inputStream.close();
				conn.disconnect();
				//SDcard缓存路劲
				imgFile = photoFile.getAbsolutePath();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// A partly written file is removed, so a later call downloads it again.
			FileHelper.delete(file);
			imgFile = null;
		} catch (Throwable tt) {
			// Only Errors reach here, because Exceptions are caught above; they go to the caller
			// and no file is deleted.
			throw tt;
		}
		return imgFile;
	}

	/**
	 * Returns a new Options object on each call. RGB_565 stores 2 bytes per pixel instead of the 4
	 * used by ARGB_8888, so a 1000×1000 image takes about 2 MB rather than 4 MB. An inSampleSize
	 * below 1 is treated as 1, which means full resolution. outWidth and outHeight are output
	 * fields that the decoder overwrites. inPurgeable and inInputShareable are ignored from API 21
	 * onward.
	 */
	public static BitmapFactory.Options setOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 10;
		options.outHeight = 10;
		options.inSampleSize = 0;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false; // Disable Dithering mode
		return options;
	}

	@SuppressLint("NewApi")
	public static void blur(Bitmap bkg, View view, float radius) {
		try {
			// The view must already be measured; a width or height of 0 makes createBitmap throw,
			// and the catch below handles it.
			Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			// The bitmap is shifted by the view's offset, so the part behind the view lands at the
			// origin. For a view at left 40 and top 100, pixel (40,100) of bkg is drawn at (0,0).
			canvas.drawBitmap(bkg, -view.getLeft(), -view.getTop(), null);

			RenderScript rs = RenderScript.create(view.getContext());
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
			blur.setInput(overlayAlloc);
			// ScriptIntrinsicBlur accepts a radius above 0 and up to 25; any other value throws
			// and is caught below.
			blur.setRadius(radius);
			blur.forEach(overlayAlloc);
			overlayAlloc.copyTo(overlay);

			view.setBackground(new BitmapDrawable(view.getContext().getResources(), overlay));
			rs.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
