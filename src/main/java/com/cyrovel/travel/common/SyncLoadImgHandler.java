/*
 * Loads one image for an ImageView on whichever thread runs it, then hands the result to a Handler
 * that applies it on the thread that built this object. run() calls
 * ImgLoader.LoadImageFromNetwork. A non-null bitmap is posted as an mImgFromNet message; a null
 * result posts mImgFromLocal so the view gets the mDefault resource instead. With mWithTag set,
 * the bitmap is applied only if the view's tag still equals mPosition, so a view reused for
 * another row keeps its newer image.
 */
package com.cyrovel.travel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

/**
 * @function：同步加载图片的runnable
 * 
 */
public class SyncLoadImgHandler implements Runnable{
    private final String mTag = "SyncLoadImgHandler";
    private Context mContext;
    private ImageView mImg;
    private String mUri;
    private int mDefault;
    
    private final int mImgFromNet = 10;
    private final int mImgFromLocal = 11;
    
    private int id;
    
    private int mImgType = 0;
    private int mPosition;
    private boolean mWithTag = false;
    
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so that
     * thread, normally the UI thread, must create it; all ImageView changes then happen there.
     */
    @SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try
        	{
	            switch (msg.what) {
	            	case mImgFromNet:
	            	{	
	            		if (mWithTag) {
	            			// A null tag becomes the string "null", parseInt throws, and the catch
	            			// below logs it without setting the image.
	            			int tag = Integer.parseInt(String.valueOf(mImg.getTag()));
		        			// The early return also skips removeMessages below.
		        			if (tag != mPosition) {
		    					return;
		    				}
						}
	            		
	            		Bitmap bitmap = (Bitmap) msg.obj;
	            		
	            		mImg.setImageBitmap(bitmap);
	            		
		            	break;
	            	}
	            	case mImgFromLocal:
	            	{
	            		mImg.setImageResource(mDefault);
		            	break;
	            	}
	            	default:
	            		break;
	            }
	            
	            // Drops any further pending messages of the same kind still queued on this
	            // instance's handler.
	            removeMessages(msg.what);			//清空这类消息
        	}
        	catch(Exception e)
        	{
        		Log.e(mTag, "" + e);
        	} catch (Throwable e) {
                Log.e(mTag, "" + e);
            }
       }
    };
    
    public SyncLoadImgHandler(Context ctx, ImageView imgView, String uri, int default_img, 
    		int imgType, boolean withTag, int position)
    {
    	mContext = ctx;
    	mImg = imgView;
        mUri = uri;
        mDefault = default_img;
        mImgType = imgType;
        mWithTag = withTag;
        mPosition = position;
    }

    public void run() 
    {
    	// With no ImageView nothing is loaded and no message is sent.
    	if(mImg != null)
    	{
	    	try
	        {
	    		Log.d(mTag, "will download img:" + mUri);
	
	            // If loading throws, the catch only logs, so neither the bitmap nor the default
	            // image is set.
	            Bitmap bitmap = ImgLoader.LoadImageFromNetwork(mContext, mUri, mImgType);
	            if (bitmap != null) 
	            {
	            	Message msg = Message.obtain();
	                msg.what = mImgFromNet;
	                msg.obj = bitmap;
	                mHandler.sendMessage(msg);
	            } 
	            else 
	            {
					setDefaultImg();
	            }
	        } 
	    	catch(Exception e)
	    	{
	    		Log.e(mTag, "" + e);
	    	} catch (Throwable e) {
	            Log.e(mTag, "" + e);
	        }
    	}
    }
    
    /**
	 * @function：给imageView设置默认图片
	 *
	 */
    private void setDefaultImg()
    {
    	try
    	{
    		Message msg = new Message();
            msg.what = mImgFromLocal;
            mHandler.sendMessage(msg);
    	}
    	catch(Exception e)
    	{
    		Log.e(mTag, "" + e);
    	} catch (Throwable e) {
            Log.e(mTag, "" + e);
        }
    }
}
