/*
 * Prints bitmaps on a bonded Bluetooth label printer through the Bluetooth class, keeping one
 * working connection in a static field shared by all instances. The first print scans bonded
 * devices for a name match, probes the link with a clear-buffer command and reconnects between
 * failed probes, then stores the connection; later prints reuse it until Close clears it. Each
 * bitmap is packed at one bit per pixel and sent as a clear command, a GW header, the raw rows, a
 * carriage return and a copies command. 3 means success and 2 failure.
 */
package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.Set;

/*
 * W10 打印机的单实例，只实现打印功能
 * 
 */

public class PrinterW10 {

		/*  外观成员变量集合  */
		private Bluetooth bluetooth = new Bluetooth();	
		/**
		 * Address of the matched printer; it keeps its previous value, initially empty, when no
		 * bonded name matches, and connect then fails its address check.
		 */
		private String deviceMask = "";
		/**
		 * Shared across instances; null means the next print must find and connect the printer
		 * again.
		 */
		private static Bluetooth bluetooth_w10 = null;

	/*-----------------------------------------print、select（打印、查询）-----------------------------------------------------*/		
		//连续标签打印bitmap
		public int LabelPrint( List<Bitmap> list,int printCount)
		{
			// An empty list returns -1; otherwise printing stops at the first bitmap that does not
			// return 3, and that result is returned.
			int back = -1;
			for(Bitmap bitmap:list)
			{
				back = this.PrintContent_W10(bitmap,printCount, 5);
				if(back != 3){
					break;
				}
			}
			return back;
		}
		
		//关闭
		public void Close()
		{
			if(this.bluetooth!=null){
				try {
					this.bluetooth.close();
					// Clears the shared connection even though only this instance's Bluetooth was
					// closed, so every instance reconnects on its next print.
					bluetooth_w10 = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	/*-----------------------------------------send（图片/文本/编码打印方法）-----------------------------------------------------*/
		
		/**---------------------打印BitMap图片------------------------
		 * 
		 * @param print_bmp 打印的bitmap
		 * @return [逻辑/返回参数]：2:打印失败、3：打印成功
		 */
		private int PrintContent_W10(Bitmap print_bmp,int printCount,int whileCount) 
		{
			try {//如果出现 异常则判定连接失败
				if(bluetooth_w10 == null){
					BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
					Set<BluetoothDevice> bluetoothDevices = btAdapt.getBondedDevices();					
					for (BluetoothDevice device : bluetoothDevices) {
						String deviceName = device.getName();
						if (deviceName.contains("IXVODOR")) 
						{						
							this.deviceMask = device.getAddress();
							break;
						}
					}
					this.bluetooth = new Bluetooth();
					int msg=-1;
					// At least two rounds: a fresh Bluetooth has no stream, so the first probe
					// returns -1 and triggers connect, and the next probe tests the new link.
					whileCount = whileCount < 2 ? 2 : whileCount;
						
					for(int count=0;count<whileCount;count++)
					{
						msg = this.bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);
						if (msg != -1) {break;}
						this.bluetooth.connect(this.deviceMask);
					}
					if (msg == -1) {
						return 2;
					}
					bluetooth_w10 = bluetooth;
				}else{
					this.bluetooth = bluetooth_w10;
				}
				int width = print_bmp.getWidth(); // 获取位图的宽
				int height = print_bmp.getHeight(); // 获取位图的高
				// Redraws into an ARGB_8888 copy so getPixel returns 32-bit colours whatever the
				// source config.
				Bitmap bmp = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(print_bmp, 0, 0, null);
				int bitsPerByte = 8; // 设置1个字节的长度
				// Rows are padded to whole bytes; for example, width 10 gives byteWidth 2.
				int byteWidth = width / bitsPerByte;// 获取图片每一行要用到多少个字节
				if (width % bitsPerByte > 0) {
					byteWidth = byteWidth + 1;  // 增补一个字节
				}
				
				byte[] sendTempByte = new byte[byteWidth*height];
				for (int i = 0; i < height; i++) { // 循环所有行
					int tempLength = byteWidth*i;
					StringBuilder tempIntStr = new StringBuilder();
					for (int k = 0; k < width; k++) { // 循环此行的所有点
						// Pixels that are exactly 0 (fully transparent) or opaque white become 1
						// (white); every other colour becomes 0 (black), matching the printer's
						// 1-white, 0-black rule.
						if(bmp.getPixel(k, i)!=0&&bmp.getPixel(k, i)!=0xffffffff)
						{
							tempIntStr.append("0");
							
						}else{
							tempIntStr.append("1");
						}
						if(tempIntStr.length() == bitsPerByte)
						{
							int tempInt = Integer.parseInt(tempIntStr.toString(), 2);
							// When 8 bits are collected at pixel k, they land at byte (k+1)/8-1 of
							// the row; for example, pixels 0 to 7 fill byte 0 when k is 7.
							sendTempByte[tempLength+(k+1)/bitsPerByte-1]= (byte)(tempInt&0xff);
							tempIntStr = new StringBuilder();
						}
					}
					
					// Leftover bits are padded with 1s (white) and stored in the row's last byte;
					// with width 10, pixels 8 and 9 plus six padding bits form byte 1.
					if(tempIntStr.length() > 0)
					{
						for(int z = tempIntStr.length();z<bitsPerByte;z++)
						{
							tempIntStr.append("1");
						}
						int tempInt = Integer.parseInt(tempIntStr.toString(), 2);
						sendTempByte[byteWidth*(i+1)-1]= (byte)(tempInt&0xff);
					}
				}
				//清除打印缓冲区//“N\r”
				this.bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);
			     /*
			     * <BMP指令>
			     *      格式:"GW" m,n,p,q,
			     *          m,n 表示图形开始点
			     *          p,q 表示字节宽和行数
			     *          图形中1代表白色，0代表黑色
			     *          最后加 0x0D 回车打印
			     *      例："GW0,0,50,400,"
			     *
			     *两个参数：1：横向起点坐标，2：纵向起点坐标
			     */
			    this.bluetooth.SendData("GW0,0,"+byteWidth+","+height+",", Bluetooth.charsetType.GBK);
			    //发送bitmap数据
			    this.bluetooth.SendData(sendTempByte);
			    
			    //结束命令，回车
			    this.bluetooth.SendData("\r", Bluetooth.charsetType.GBK);
			    
			    //打印份数
			    if (this.bluetooth.SendData("W"+printCount+"\r", Bluetooth.charsetType.GBK) == -1) {
			    	// A failed copies command closes the link and clears the shared connection, so
			    	// the next print reconnects.
			    	this.Close();//连接已断开，下次打印重新连接
			    	return 2;
			    }
			      
			    // Reaching here means the copies command was written; 3 lets LabelPrint go on to
			    // the next bitmap.
			    return 3;//打印成功！
		    }
			catch (Exception e) {
				// Any exception, such as from a null adapter or a device with a null name, reports
				// failure without clearing the shared connection.
				return 2;
			}
		 }//向打印机输出图片数据	
		
	}
