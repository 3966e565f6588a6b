/*
 * Sends a label print job to a separate printer service by binding to it through an intent action,
 * and turns a bitmap into the image map that job uses. GetPrintHashMap wraps one PNG-encoded image
 * with fixed offsets. PrintContent_H50 packs the job into intent extras and binds; on connection
 * it calls the service once, unbinds and shows the returned text as a toast. conn and connState
 * let the unbind run once per bind, whether from the callback or from Close.
 */
package cn.com.ixvodor.extapi.declare;

import Jack.WewinPrinterHelper.IService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PrinterH50 {
	/**
	 * Returns a map whose "image" key holds a one-element list describing the bitmap at left 5,
	 * top 10, rotation 0, with its PNG bytes.
	 */
	public static HashMap<String, Object> GetPrintHashMap(Bitmap bm){
		HashMap<String, Object> printHash = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> printImgList = new ArrayList<HashMap<String, Object>>();		
		HashMap<String, Object> hm = new HashMap<String, Object>();		
		hm.put("left", 5); // 相对左边的偏移量
		hm.put("top", 10); // 相对顶边的偏移量
		hm.put("rotate", 0);
		hm.put("img", Bitmap2Bytes(bm)); // 图片byte数组
		printImgList.add(hm);
		printHash.put("image", printImgList);
		return printHash;
	}
	private static byte[] Bitmap2Bytes(Bitmap bm) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 does not change the bytes.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    return baos.toByteArray();
	}
	private IService iService;  
	private ServiceConnection conn ;
	/**
	 * 0 means a bind is pending or active; 1 means it has already been unbound.
	 */
	private int connState = 0;
	private  Context context;
	private String result;
	public int PrintContent_H50(ArrayList<HashMap<String, Object>> list,int printCount,Context context,int modelWidth,int modelHeight,int ddfGap){
		this.context = context;
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setAction("com.ixvodor.server.Printer");
		intent.putExtra("modelWidth",modelWidth ); //打印标签的宽，必填
		intent.putExtra("modelHeight",modelHeight);
		intent.putExtra("printCount",printCount); //打印联数
		intent.putExtra("ddfGap",ddfGap);                                         
		intent.putExtra("printHashtable",list);						 
		// Resetting to 0 lets the unbind for this new bind run.
		connState = 0;
		conn = new ServiceConnection() { 
            @Override  
            public void onServiceDisconnected(ComponentName name) {  
                iService = null;  
            }   
            // 捕获Service与Activity连接后的信号  
            @Override  
            public void onServiceConnected(ComponentName name, IBinder service) {  
                try{  
                   iService = IService.Stub.asInterface(service);  
                   if(iService != null){  
                       result = iService.callMethodInService();
                   }else{  
                	   result = "访问打印接口为空"; 
                   }  
                }catch(RemoteException e1){  
                    result = e1.getMessage();  
                }finally{  
                	// Unbinding in finally releases the service even when the remote call throws.
                	unBindServiceConnect();
                }
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();  
            }
        };
		//Android 5.0 起服务 Intent 须显式：按 action 找到打印服务并指定组件
		for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
			// If several services answer the action, the last one matched is used.
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Returns before printing happens, since binding and the service call finish later in
		// onServiceConnected.
		return 3;		  
    }
	private void  unBindServiceConnect(){
	   // After the first unbind, conn is null and connState is 1, so repeated calls do nothing.
	   if(context != null && conn != null && connState != 1){  
            context.unbindService(conn);
            conn = null;
            connState = 1;	       
	   } 
	}
	public void Close(){
		unBindServiceConnect();
	}
}
